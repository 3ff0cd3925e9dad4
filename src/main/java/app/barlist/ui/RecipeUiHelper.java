/*
 * Builds and fills recipe list rows and provides the recipe context menu and its actions. A row's
 * look depends on whether the profile's filtered recipe list contains the recipe: if so it shows a
 * cached comma list of ingredient names and a check icon; otherwise it shows the missing
 * ingredients and, when the recipe counts as available, a faded cart icon. The two static fields
 * are shared by every instance and are not synchronized.
 */
package app.barlist.ui;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendeza.activities.NewRecipeActivity;
import com.fendeza.pro.R;

import app.backup.AccountManager;
import app.bar.model.BarItem;
import app.bar.model.CookBook;
import app.bar.model.CookbookIndex;
import app.bar.model.Ingredient;
import app.bar.model.Recipe;
import app.bar.model.StringHashSet;
import app.telemetry.ErrorReporter;
import app.telemetry.Lookup;

import java.util.List;

public class RecipeUiHelper {

    /**
     * Missing-count labels by count, built once per count and shared by all rows.
     */
    public static final SparseArray<String> missingLabelCache = new SparseArray<>();

    /**
     * Reused for every two-name label to avoid new allocations; it is cleared before each use.
     */
    public static final StringBuilder labelBuffer = new StringBuilder(256);

    public final Activity activity;

    /**
     * Built on first use and reused for every row this helper binds.
     */
    public Drawable checkIcon, cartIcon;

    public final AccountManager app;

    public final String tag;

    public RecipeUiHelper(Activity activity, AccountManager app, String tag) {
        this.activity = activity;
        this.app = app;
        this.tag = tag;
    }

    /**
     * The ViewHolder set as the tag is what bindView expects, so rows must be created here before
     * being rebound.
     */
    public View createView(Recipe recipe) {
        View convertView = activity.getLayoutInflater().inflate(R.layout.recipes_list_item, null);

        ViewHolder viewHolder = new ViewHolder();
        viewHolder.nameView = (TextView) convertView.findViewById(R.id.itemLabel);
        viewHolder.imageView = (ImageView) convertView.findViewById(R.id.itemImage);
        viewHolder.detailView = (TextView) convertView.findViewById(R.id.secondaryText);
        viewHolder.statusView = (ImageView) convertView.findViewById(R.id.itemStatus);
        viewHolder.favoriteView = (ImageView) convertView.findViewById(R.id.itemFavoriteStatus);
        convertView.setTag(viewHolder);

        bindView(convertView, recipe);

        return convertView;
    }

    public void bindView(View view, Recipe recipe) {
        f.d.a.c.e.n.w.b.e("RecipeUiHelper " + tag, "updateView for recipe=" + recipe.id);
        ViewHolder viewHolder = (ViewHolder) view.getTag();

        viewHolder.nameView.setText(recipe.label);
        Drawable drawableResponse = app.session.imageLoader.getDrawable(recipe);
        viewHolder.imageView.setImageDrawable(drawableResponse);

        /* Ingredients list */
        CookbookIndex cookbookIndex = app.session.profile;
        // Membership in the filtered list decides which of the two row layouts is used.
        boolean filteredVisible = cookbookIndex.getFilteredRecipes().contains(recipe);

        if (filteredVisible) {
            /* All ingredients available - usual list */
            view.setBackgroundResource(R.drawable.list_selector_have);
            TextView detail = viewHolder.detailView;
            CookBook bi = cookbookIndex.store;
            // The ingredient summary is built once and stored on the recipe; later binds reuse it
            // as long as the cache is not null.
            if (recipe.cache == null) {
                StringBuilder buffer = new StringBuilder(64);
                for (Ingredient ingredient : recipe.ingredients) {
                    BarItem barItem = bi.getBarItem(ingredient.barItemId);
                    if (barItem == null) {
                        // unknown bar item: report it and skip
                        ErrorReporter.logError("baritem_null", null);
                        continue;
                    }
                    if (buffer.length() > 0) {
                        buffer.append(", ");
                    }
                    buffer.append(barItem.label);
                }
                if (buffer.length() > 0) {
                    // Any non-empty list ends with "...", so ingredients gin and tonic give "Gin,
                    // Tonic..."; with no known ingredients the text is empty.
                    buffer.append("...");
                }

                recipe.cache = buffer.toString();
            }
            detail.setText(recipe.cache);

            ImageView is = viewHolder.statusView;
            if (checkIcon == null) {
                Resources r = activity.getResources();
                // mutate keeps the tint from changing other users of the same drawable.
                checkIcon = r.getDrawable(R.drawable.ic_check_black_24dp).mutate();
                checkIcon.setColorFilter(r.getColor(R.color.nav_item_icon_activated), PorterDuff.Mode.SRC_ATOP);
            }
            is.setImageDrawable(checkIcon);
            viewHolder.statusView.setVisibility(View.VISIBLE);
        } else {
            /* Show missing ingredients list instead */
            view.setBackgroundResource(R.drawable.list_selector_nothave);

            Lookup<BarItem> barItemById = new IngredientLookup(this, cookbookIndex);

            String label;
            Context ctx = view.getContext();

            final List<String> missingIds = cookbookIndex.getRelevantIngredients(recipe);
            if (missingIds == null || missingIds.size() == 0) {
                label = "";
            } else {
                // More than two missing gives a count label; for example, 5 is formatted once and
                // then read from missingLabelCache under key 5.
                if (missingIds.size() > 2) {
                    label = missingLabelCache.get(missingIds.size());
                    if (label == null) {
                        label = String.format(ctx.getString(R.string.missing_label_numbers), missingIds.size());
                        missingLabelCache.put(missingIds.size(), label);
                    }
                } else {
                    String firstMissingId = missingIds.get(0);
                    BarItem item = barItemById.get(firstMissingId);
                    // An unknown first item gives an empty label; an unknown second item leaves
                    // only the first name.
                    if (item != null) {
                        labelBuffer.setLength(0);
                        labelBuffer.append(item.label);
                        if (missingIds.size() > 1) {
                            String secondFirstMissingId = missingIds.get(1);
                            BarItem secondItem = barItemById.get(secondFirstMissingId);
                            if (secondItem != null) {
                                labelBuffer.append(", ");
                                labelBuffer.append(secondItem.label);
                            }
                        }
                        label = String.format(ctx.getString(R.string.missing_label_start), labelBuffer.toString());
                    } else {
                        label = "";
                    }
                }
            }
            viewHolder.detailView.setText(label);

            // The faded cart icon marks recipes that are not in the filtered list but still count
            // as available.
            if (cookbookIndex.isAvailable(recipe)) {
                ImageView is = viewHolder.statusView;
                if (cartIcon == null) {
                    cartIcon = activity.getResources().getDrawable(R.drawable.ic_cart_activated_24dp).mutate();
                    // Alpha 128 draws the icon at about half opacity.
                    cartIcon.setAlpha(128);
                }
                is.setImageDrawable(cartIcon);
                viewHolder.statusView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the row layout the same.
                viewHolder.statusView.setVisibility(View.INVISIBLE);
            }
        }

        viewHolder.favoriteView.setVisibility(app.session.favoriteCocktails.contains(recipe.id) ? View.VISIBLE : View.GONE);
    }

    public static class ViewHolder {
        public TextView nameView;
        public ImageView imageView;
        public TextView detailView;
        public ImageView statusView;
        public ImageView favoriteView;
    }

    /**
     * Adds the menu only for the recipes ListView and only when the long-pressed item is a Recipe.
     * It offers one favorite toggle, chosen by whether the id is already a favorite, then delete
     * and edit entries.
     */
    public static void onCreateContextMenu(final Activity activity,
            final CookBook cookBook,
            final StringHashSet favorites,
            ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        if (!(v instanceof ListView)) {
            return;
        }
        ListView recipesList = (ListView) v;
        if (v.getId() != R.id.recipesList) {
            return;
        }
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        Object itemAtList = recipesList.getItemAtPosition(info.position);
        if (!(itemAtList instanceof Recipe)) {
            return;
        }

        final Recipe recipe = (Recipe) itemAtList;

        if (favorites.contains(recipe.id)) {
            menu.add(R.string.recipe_remove_from_favorites)
                    .setOnMenuItemClickListener(new ActivityItemMenuListener(activity, favorites, recipe));
        } else {
            menu.add(R.string.recipe_add_to_favorites)
                    .setOnMenuItemClickListener(new ActivityFavoriteListener(activity, favorites, recipe));
        }
        menu.setHeaderTitle(recipe.label);
        menu.add(R.string.recipe_delete_from_app)
                .setOnMenuItemClickListener(new ActivityDeleteListener(activity, cookBook, recipe));

        menu.add(R.string.recipe_edit)
                .setOnMenuItemClickListener(new ActivityEditListener(activity, recipe));
    }

    /**
     * Returns true to mark the menu click as handled.
     */
    public static boolean unfavoriteItemClick(Activity parent, StringHashSet favorites, Recipe recipe, MenuItem item) {
        setFavorite(parent, favorites, recipe, false);
        return true;
    }

    public static boolean deleteRecipeClick(Activity parent, CookBook cookBook, Recipe recipe, MenuItem item) {
        ViewUtils.showRemoveRecipeDialog(parent, cookBook, recipe);
        return true;
    }

    public static boolean editRecipeClick(Activity parent, Recipe recipe, MenuItem item) {
        NewRecipeActivity.startEdit(parent, recipe);
        return true;
    }

    /**
     * Changes the set only when the current state differs from the requested one, so repeated
     * requests do nothing and show no toast; a null recipe is ignored.
     */
    public static void setFavorite(Context activity, StringHashSet favorites, Recipe recipe, boolean favoriteNow) {
        if (recipe == null) {
            return;
        }
        boolean isFavorite = favorites.contains(recipe.id);
        if ((isFavorite ^ favoriteNow)) {
            if (favoriteNow) {
                favorites.add(recipe.id);
                Toast.makeText(activity,
                        String.format(activity.getString(R.string.added_to_favorites_message), recipe.label),
                        Toast.LENGTH_SHORT).show();
            } else {
                favorites.remove(recipe.id);
                Toast.makeText(activity,
                        String.format(activity.getString(R.string.removed_from_favorites_message), recipe.label),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

}
