/*
 * Recipe list screens, one per navigation section. The base class inflates a ListView, binds the
 * adapter each subclass builds in createAdapter, opens a recipe on an item tap and the new-recipe
 * screen on a footer tap, and hands long-press menus to RecipeUiHelper. The three nested
 * subclasses differ in their adapter, their footer links and how updateEmptyHint treats an empty
 * list. adapter is created anew in every onCreateView and also serves as the model binding, so it
 * is null until the first view exists.
 */
package app.barui.fragments;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.fendeza.activities.MainActivity;
import com.fendeza.activities.NewRecipeActivity;
import com.fendeza.pro.R;

import app.backup.AccountManager;
import app.backup.RemoteConfig;
import app.bar.model.Recipe;
import app.bar.model.RecipeTag;
import app.screens.ModelBindable;
import app.screens.RecipeListAdapter;
import app.settings.GeneralSettings;
import app.settings.SettingsBase;
import app.barlist.ui.LinkSpan;
import app.barlist.ui.RecipeUiHelper;
import app.barlist.ui.SpanLinkMovementMethod;
import app.barlist.ui.ViewUtils;

public abstract class RecipeListFragment extends HintedBarFragment {
    /**
     * Section fixed by each subclass constructor and reported by tab().
     */
    public final NavigationSection listType;
    public RecipeListAdapter adapter;

    public RecipeListFragment(NavigationSection type) {
        this.listType = type;
    }

    @Override public ModelBindable<RecipeTag> adapter() {
        return adapter;
    }

    @Override public NavigationSection tab() {
        return listType;
    }

    @Override public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(
                R.layout.recipes, container, false);
        // Rebuilt on every view creation, replacing the adapter of any earlier view.
        adapter = createAdapter();
        ListView listView = (ListView) v.findViewById(R.id.recipesList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // A row with id textFooterLayout is treated as the footer rather than a recipe, and
            // tapping it starts a new recipe.
            if (view.getId() == R.id.textFooterLayout) {
                if (getActivity() == null) {
                    return;
                }
                NewRecipeActivity.startNew(getActivity());
                return;
            }
            // A position the adapter returns no recipe for is ignored.
            Recipe clickedRecipe = (Recipe) parent.getItemAtPosition(position);
            if (clickedRecipe == null) {
                return;
            }
            mainNavigator.showRecipe(clickedRecipe.id);
        });
        listView.setOnCreateContextMenuListener(this);
        return v;
    }

    @Override public void onCreateContextMenu(ContextMenu menu,
            View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        // Only long presses on the recipe list itself build a menu.
        if (v.getId() != R.id.recipesList) {
            return;
        }
        RecipeUiHelper.onCreateContextMenu(
                getActivity(), store.getDataSource(), store.session.favoriteCocktails, menu, v, menuInfo);
    }

    public abstract RecipeListAdapter createAdapter();

    public static class MyRecipesFragment extends RecipeListFragment {
        public MyRecipesFragment() {
            super(NavigationSection.MY_RECIPES);
        }

        @Override public RecipeListAdapter createAdapter() {
            return RecipeListAdapter.createMyRecipes(getActivity(), store);
        }

        @Override public int hintTextRes() {
            return R.string.my_recipes_intro;
        }

        @Override public SettingsBase.BooleanSetting hintType() {
            // No intro hint is shown while remote config enables the tutorial. Otherwise the
            // shownMyRecipesIntro setting controls the hint.
            if (RemoteConfig.isTutorialEnabled()) {
                return null;
            }
            return GeneralSettings.shownMyRecipesIntro;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = super.onCreateView(inflater, container, savedInstanceState);
            ListView listView = (ListView) view.findViewById(R.id.recipesList);
            // super.onCreateView must run first because it creates the list this footer is added
            // to. The footer links open the all-recipes tab and the new-recipe screen.
            ViewUtils.addFooter(inflater, listView, null,
                    R.string.my_recipes_footer_text,
                    new ViewUtils.FooterLink(
                            getString(R.string.my_recipes_footer_link_all_cocktails),
                            new LinkSpan() {
                                @Override
                                public void onClick(View widget) {
                                    MainActivity.openTab((MainActivity) getActivity(), NavigationSection.ALL_RECIPES);
                                }
                            }),
                    new ViewUtils.FooterLink(
                            getString(R.string.my_recipes_footer_link_new_cocktail),
                            new LinkSpan() {
                                @Override public void onClick(View widget) {
                                    NewRecipeActivity.startNew(getActivity());
                                }
                            }));
            return view;
        }

        /**
         * Hides the 'can't make any' layout when the primary provider has recipes. Otherwise it
         * shows the layout and links the manage-bar label inside the formatted message to the
         * add/remove tab.
         */
        @Override public void updateEmptyHint() {
            View labelLayout = getView().findViewById(R.id.recipesCantMakeAnyLayout);
            boolean isEmpty = adapter.primaryProvider.get().isEmpty();
            if (!isEmpty) {
                labelLayout.setVisibility(View.GONE);
                return;
            }
            labelLayout.setVisibility(View.VISIBLE);
            TextView label = (TextView) getView().findViewById(R.id.recipesCantMakeAnyLabel);
            String manageBarString = getContext().getString(
                    R.string.navigation_manage_bar_button_label);
            // The link position comes from where "%1$s" sits in the label's current text. After
            // the formatted text has been set, the placeholder is gone, so later calls return here
            // and keep the earlier linked text.
            int start = label.getText().toString().indexOf("%1$s");
            if (start < 0) {
                return;
            }
            // With the placeholder at index 10 and a 10-character label, the span covers 10 to 20
            // of the formatted string, where the label now stands.
            int end = start + manageBarString.length();
            SpannableString text_ = SpannableString.valueOf(
                    String.format(getString(R.string.recipes_cant_make_any), manageBarString));
            text_.setSpan(new LinkSpan() {
                @Override
                public void onClick(View widget) {
                    MainActivity.openTab((MainActivity) getActivity(), NavigationSection.ADD_REMOVE);
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            label.setText(text_);
            // The movement method that lets taps reach the span is set only when the label's links
            // are clickable.
            if (label.getLinksClickable()) {
                label.setMovementMethod(new SpanLinkMovementMethod());
            }
        }
    }

    public static class FavoriteRecipesFragment extends RecipeListFragment {
        public FavoriteRecipesFragment() {
            super(NavigationSection.FAVORITE_RECIPES);
        }

        @Override public RecipeListAdapter createAdapter() {
            FragmentActivity activity = getActivity();
            // store is copied into a local, so the provider lambda keeps the store present when
            // the adapter was built.
            AccountManager store_ = store;
            return new RecipeListAdapter(
                    activity,
                    () -> RecipeListAdapter.loadFavoriteRecipes(store_),
                    RecipeListAdapter.emptyProvider,
                    new RecipeUiHelper(activity, store_, "FavoriteRecipes"));
        }

        @Override public void updateEmptyHint() {
            View rootView_ = getView();
            // An empty favorites list shows the empty hint and hides the list; a non-empty one
            // does the reverse.
            boolean isEmpty = adapter.primaryProvider.get().isEmpty();
            TextView emptyHint = (TextView) rootView_.findViewById(R.id.tabEmptyHint);
            emptyHint.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            if (isEmpty) {
                emptyHint.setText(R.string.recipes_favorites_empty);
            }
            rootView_.findViewById(R.id.recipesList)
                    .setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        }
    }

    public static class AllRecipesFragment extends RecipeListFragment {
        public AllRecipesFragment() {
            super(NavigationSection.ALL_RECIPES);
        }

        @Override public RecipeListAdapter createAdapter() {
            return RecipeListAdapter.createAllRecipes(getActivity(), store);
        }

        @Override
        public View onCreateView(LayoutInflater inflater,
                ViewGroup container,
                Bundle savedInstanceState) {
            View view = super.onCreateView(inflater, container, savedInstanceState);
            // Both footer links get this fragment as their owner.
            ViewUtils.addFooter(inflater, (ListView) view.findViewById(R.id.recipesList),
                    null,
                    R.string.all_recipes_footer_text,
                    new ViewUtils.FooterLink(
                            getString(R.string.all_recipes_footer_link_tell_us),
                            new TellUsClickListener(this)),
                    new ViewUtils.FooterLink(
                            getString(R.string.all_recipes_footer_link_new_cocktail),
                                    new AddRecipeClickListener(this)));
            return view;
        }

        /**
         * The all-recipes list shows no empty hint.
         */
        @Override public void updateEmptyHint() {
        }
    }
}
