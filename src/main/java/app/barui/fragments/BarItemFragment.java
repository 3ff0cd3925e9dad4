/*
 * Shows one bar item as a list: a header with its label, description, picture and two status
 * checkboxes, then the recipes that use it, then either a footer link or an empty message.
 * onCreate looks the item up from the "barItemId" argument, saved state may replace it, and
 * refresh re-reads it whenever the account manager notifies. bindBarItem copies the current item
 * into the header and reloads the recipe adapter. Checkbox changes write the item id into one of
 * the session's two ObservableSets. Tapping the placeholder picture starts a capture, and
 * onActivityResult stores the resulting images on the item.
 */
package app.barui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendeza.activities.MainActivity;
import com.fendeza.activities.NewBarItemActivity;
import com.fendeza.activities.NewRecipeActivity;
import com.fendeza.pro.R;
import com.fendeza.views.ExpandableTextView;

import app.backup.AccountManager;
import app.backup.BuildFlags;
import app.bar.model.BarItem;
import app.bar.model.ObservableSet;
import app.bar.model.Recipe;
import app.screens.RecipeListAdapter;
import app.telemetry.ErrorReporter;
import app.barlist.ui.LinkSpan;
import app.barlist.ui.PictureHelper;
import app.barlist.ui.RecipeUiHelper;
import app.barlist.ui.ViewUtils;

import java.util.Map;

public class BarItemFragment extends BarFragmentBase {
    /**
     * Keys for onSaveInstanceState and restoreState, prefixed with the package name so they stay
     * distinct inside the shared Bundle.
     */
    public static final String barItemKey = BuildFlags.packageName + ".barItem";
    public static final String pictureHelperKey = BuildFlags.packageName + ".pictureHelper";
    public static final Object lock = new Object();

    public BarItem barItem;
    public RecipeListAdapter adapter;
    public PictureHelper pictureHelper;

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // onCreate skips restoreState when store or the arguments are null, so this call restores
        // saved state even in that case.
        restoreState(savedInstanceState);

        ListView list = (ListView) inflater.inflate(R.layout.bar_item, container, false);
        // When the item is unknown or has been deleted, a bare list is returned with no header,
        // adapter or listeners; later binds see no adapter and log it.
        if (barItem == null || store == null
                || store.getDataSource().getBarItem(barItem.id) == null)
            return list;

        View header = inflater.inflate(R.layout.bar_item_header, list, false);
        setListener(header);
        // Passing null data and isSelectable false makes the header unclickable, and
        // getItemAtPosition returns null for its position.
        list.addHeaderView(header, null, false);
        View noCocktails = list.findViewById(R.id.barItemNoCocktails);
        // Set listener
        noCocktails.findViewById(R.id.newCocktailButton).setOnClickListener(
                v -> NewRecipeActivity.startWithBarItem(getActivity(), barItem.id));

        // With no recipes for the item, the "no cocktails" block is shown and the divider and the
        // recipe heading are hidden; otherwise a footer link to create a recipe is added instead.
        if (store.getDataSource().getRecipesForBarItem(barItem.id).isEmpty()) {
            noCocktails.setVisibility(View.VISIBLE);
            list.setDivider(null);
            list.findViewById(R.id.cocktailsWithLayout).setVisibility(View.GONE);
        } else {
            ViewUtils.FooterLink newCocktail = new ViewUtils.FooterLink(
                    getString(R.string.bar_item_footer_link_new_cocktail),
                    new LinkSpan() {
                        @Override
                        public void onClick(View widget) {
                            NewRecipeActivity.startWithBarItem(getActivity(), barItem.id);
                        }
                    });

            ViewUtils.addLinkFooter(list, inflater, lock, R.string.bar_item_footer_text, newCocktail);
        }

        // The supplier captures locals rather than reading the fields, because onDetach sets store
        // to null and refresh reassigns barItem.
        final AccountManager manager = store;
        final String barItemId = barItem.id;
        adapter = new RecipeListAdapter(getActivity(),
                () -> RecipeListAdapter.searchRecipes(manager, barItemId),
                RecipeListAdapter.emptyProvider,
                new RecipeUiHelper(getActivity(), manager, "RecipesWith"));
        list.setAdapter(adapter);

        // Header and footer rows give null or non-Recipe items and are ignored; mainNavigator is
        // only set when the host is MainActivity.
        list.setOnItemClickListener((parent, view, position, id) -> {
                    if (parent == null) return;
                    Object item = parent.getItemAtPosition(position);
                    if (!(item instanceof Recipe)) return;
                    mainNavigator.showRecipe(((Recipe)item).id);
                });

        // Sends long-press menus to onCreateContextMenu below, which acts only for the recipes
        // list.
        list.setOnCreateContextMenuListener(this);

        bindBarItem(list);
        return list;
    }

    /**
     * Wires the header's two checkboxes and edit button; without a store or item the header stays
     * inert.
     */
    private void setListener(View view) {
        if (store == null || barItem == null) return;

        CheckBox haveStatus = view.findViewById(R.id.barItemHaveStatus);
        haveStatus.setOnCheckedChangeListener((buttonView, isChecked) -> {
            ObservableSet ids = store.session.dataStore;
            // When the set already matches the box, nothing happens; this makes the setChecked
            // calls in bindBarItem silent, with no toast and no second write.
            if (ids.contains(barItem.id) == isChecked)
                return;

            if (isChecked) {
                ids.add(barItem.id);
                Toast.makeText(getActivity(),
                        String.format(getString(R.string.added_to_bar_message), barItem.label),
                        Toast.LENGTH_SHORT).show();
            } else {
                ids.remove(barItem.id);
                Toast.makeText(getActivity(),
                        String.format(getString(R.string.removed_from_bar_message), barItem.label),
                        Toast.LENGTH_SHORT).show();
            }

            // Re-binding redraws the header and reloads the recipe list after the change.
            bindBarItem(getView());
        });

        CheckBox cartStatus = view.findViewById(R.id.barItemCartStatus);
        // Same as the other checkbox but for the syncState set, and without a re-bind afterwards.
        cartStatus.setOnCheckedChangeListener((buttonView, isChecked) -> {
            ObservableSet ids = store.session.syncState;
            if (ids.contains(barItem.id) == isChecked)
                return;

            if (isChecked) {
                ids.add(barItem.id);
                Toast.makeText(getActivity(),
                        String.format(getString(R.string.added_to_cart_message), barItem.label),
                        Toast.LENGTH_SHORT).show();
            } else {
                ids.remove(barItem.id);
                Toast.makeText(getActivity(),
                        String.format(getString(R.string.removed_from_cart_message), barItem.label),
                        Toast.LENGTH_SHORT).show();
            }
        });

        View edit = view.findViewById(R.id.editButton);
        // The edit button is made visible only once this method passes its guard.
        edit.setVisibility(View.VISIBLE);
        edit.setOnClickListener(v -> NewBarItemActivity.startEdit(getActivity(), barItem));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Without a loaded item no menu is inflated, so edit and remove are not offered.
        if (store == null || barItem == null) return;

        inflater.inflate(R.menu.bar_item, menu);

        ViewUtils.tintMenuItem(menu, R.id.menu_bar_item_edit);
        menu.findItem(R.id.menu_bar_item_edit).setOnMenuItemClickListener((item) -> {
            NewBarItemActivity.startEdit(getActivity(), barItem);
            return true;
        });

        ViewUtils.tintMenuItem(menu, R.id.menu_bar_item_remove);
        menu.findItem(R.id.menu_bar_item_remove).setOnMenuItemClickListener((item) -> {
            // Removal itself happens in the dialog, against the data source.
            ViewUtils.showRemoveItemDialog(getActivity(), store.getDataSource(), barItem);
            return true;
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // super.onAttach runs first so store is set; the helper then exists before onCreate and
        // onCreateView call restoreState.
        pictureHelper = new PictureHelper(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (store == null || getArguments() == null) return;

        // Gives null when the argument is missing or names no stored item.
        barItem = store.getDataSource().getBarItem(getArguments().getString("barItemId"));
        setHasOptionsMenu(true);

        // A saved id, if present, replaces the item taken from the arguments.
        restoreState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (barItem != null) {
            // Only the id is saved; restoreState looks the item up again, so it reflects the
            // current data.
            outState.putString(barItemKey, barItem.id);
        }
        if (pictureHelper != null) {
            outState.putBundle(pictureHelperKey, pictureHelper.saveState());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are only handled while a helper and an item exist; the helper decides whether
        // the request code and result are its own.
        if (pictureHelper == null || barItem == null) return;

        PictureHelper.CapturedImages result = pictureHelper.handleResult(
                getContext(), store, requestCode, resultCode, data);
        if (result == null || store == null)
            return;

        BarItem.Builder builder = new BarItem.Builder(barItem);
        builder.image = result.image;
        builder.altImage = result.icon;
        // The field takes the returned item so it holds the new image and icon.
        barItem = store.getDataSource().updateBarItem(barItem.id, builder);
    }

    @Override
    public void onDestroyView() {
        // super.onDestroyView removes the bar listener, so no refresh reaches the view after this.
        super.onDestroyView();
        // getView() is the fragment's root view; once it is gone there is nothing to clear.
        if (getView() == null) return;
        ImageView imageView = getView().findViewById(R.id.barItemImage);
        if (imageView != null) imageView.setImageDrawable(null);

        // The adapter belongs to the destroyed list; onCreateView builds a new one.
        adapter = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        pictureHelper = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        ErrorReporter.logEvent("page_view_baritem", (Map) null);
        // An empty string is logged as the id when no item is loaded.
        ErrorReporter.logEvent("bar_item_view",
                "id", barItem == null ? "" : barItem.id);
    }

    // Re-draw after a data update.
    @Override
    public void refresh() {
        if (store != null && barItem != null)
            barItem = store.getDataSource().getBarItem(barItem.id);
        bindBarItem(getView());
    }

    public final void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState == null) return;

        // The saved id is used only when a store is available to look it up.
        String barItemId = savedInstanceState.getString(barItemKey);
        if (barItemId != null && store != null) {
            barItem = store.getDataSource().getBarItem(barItemId);
        }
        if (pictureHelper != null) {
            pictureHelper.restoreState(savedInstanceState.getBundle(pictureHelperKey));
        }
    }

    public final void bindBarItem(View view) {
        if (view == null || barItem == null || store == null) return;

        // Guards against an item deleted since it was loaded.
        if (store.getDataSource().getBarItem(barItem.id) == null)
            return;

        if (adapter != null) {
            adapter.update();
        } else {
            // A missing adapter is logged and binding continues with the header.
            ErrorReporter.logError("fragment_baritem_null_adapter", (String) null);
        }

        if (barItem == null || getActivity() == null || store == null)
            return;

        // The main content.
        View barItemLayout = view.findViewById(R.id.barItemLayout);

        TextView barItemName = barItemLayout
                .findViewById(R.id.barItemLabel);
        barItemName.setText(barItem.label);

        CheckBox barItemHaveStatus = barItemLayout
                .findViewById(R.id.barItemHaveStatus);
        // setChecked is only called when the state differs, so the checked-change listener fires
        // only for real changes and then returns early because the set already matches.
        boolean oldState = barItemHaveStatus.isChecked();
        boolean newState = store.session.dataStore.contains(barItem.id);
        if (oldState != newState)
            barItemHaveStatus.setChecked(newState);

        CheckBox barItemCartStatus = barItemLayout
                .findViewById(R.id.barItemCartStatus);
        oldState = barItemCartStatus.isChecked();
        newState = store.session.syncState.contains(barItem.id);
        if (oldState != newState)
            barItemCartStatus.setChecked(newState);

        ExpandableTextView description = barItemLayout
                .findViewById(R.id.barItemDescription);
        description.setExpandableText(barItem.getDescription());
        // An empty or null description hides the expandable text entirely.
        if (barItem.getDescription() == null || barItem.getDescription().length() == 0)
            description.setVisibility(View.GONE);
        else
            description.setVisibility(View.VISIBLE);

        TextView cocktailsLabel = barItemLayout
                .findViewById(R.id.cocktailsWithLabel);
        cocktailsLabel.setText(getString(R.string.cocktails_with_item_message, barItem.label));

        ImageView image = barItemLayout.findViewById(R.id.barItemImage);
        // A null drawable means the item has no picture, which selects the placeholder branch.
        Drawable loaded = store.session.analytics.loadDrawableWithoutCache(barItem.image);
        if (loaded != null) {
            // Disabling the view stops a click listener set by an earlier bind from opening the
            // camera once a picture exists.
            image.setEnabled(false);
            image.setImageDrawable(loaded);
            image.setAlpha(1f);
            image.setBackgroundColor(Color.TRANSPARENT);
            image.setFocusable(false);
        } else {
            image.setEnabled(true);
            image.setImageResource(R.drawable.ic_add_photo_48dp);
            // Placeholder branch: a dimmed add-photo icon on a selectable background, clickable to
            // take a picture.
            image.setAlpha(0.54f);
            ViewUtils.setBackgroundKeepPadding(image, ViewUtils.getSelectableBackground(getActivity(), R.color.add_photo_background));
            image.setFocusable(true);
            image.setOnClickListener((v) -> {
                if (pictureHelper == null) return;
                pictureHelper.setDesiredId(barItem, null);
                Intent picture = pictureHelper.createPictureIntent();
                // Request code 1 comes back through onActivityResult, which passes it to
                // pictureHelper.handleResult.
                if (picture != null) startActivityForResult(picture, 1);
            });
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // Only long presses on the view with id recipesList get the recipe menu, which is built by
        // RecipeUiHelper.
        if (v.getId() != R.id.recipesList || store == null) return;

        RecipeUiHelper.onCreateContextMenu(getActivity(),
                store.getDataSource(), store.session.settings, menu, v, menuInfo);
    }
}
