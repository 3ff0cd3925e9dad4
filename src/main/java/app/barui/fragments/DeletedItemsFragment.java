/*
 * Shows the recipes and bar items whose ids are recorded as deleted in the bar settings, and lets
 * the user bring each one back with a button on its row. The adapter builds its list by resolving
 * each deleted id through the session's id maps and sorting the result by name. The hint header
 * switches between an empty and a non-empty text from the size of that list. A restore click
 * removes the id from its set, writes the set back to settings and adds the object to the data
 * source again. The shown list and hint are rebuilt by refresh, not by the restore methods
 * themselves.
 */
package app.barui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fendeza.pro.R;
import com.fendeza.views.CircleImageView;

import com.google.common.base.Joiner;
import app.backup.AccountManager;
import app.bar.model.BarItem;
import app.bar.model.Named;
import app.bar.model.Recipe;
import app.settings.BarSettings;
import app.telemetry.ErrorReporter;
import app.telemetry.RecipeComparators;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/** Fragment listing the deleted recipes and bar items so that they can be restored.
 * */
public class DeletedItemsFragment extends BarFragmentBase {

    /**
     * Wraps a single deleted object: each constructor sets one field and leaves the other null,
     * and every caller branches on which one is non-null.
     */
    public static class DeletedItem implements Named {
        public Recipe recipe;
        public BarItem barItem;

        public DeletedItem(Recipe recipe) {
            this.recipe = recipe;
        }

        public DeletedItem(BarItem barItem) {
            this.barItem = barItem;
        }

        /**
         * Returns the empty string rather than null when neither field is set.
         */
        @Override
        public String getName() {
            if (recipe != null) {
                return recipe.label;
            } else if (barItem != null) {
                return barItem.label;
            }
            return "";
        }
    }

    /**
     * The item field is set in onBindViewHolder and read by the restore listener at click time, so
     * a recycled row restores whatever it is currently bound to.
     */
    public static class DeletedItemViewHolder extends RecyclerView.ViewHolder {
        public TextView label;
        public CircleImageView image;
        public ImageButton restoreButton;

        public DeletedItem item;


        public DeletedItemViewHolder(View v) {
            super(v);
            image = v.findViewById(R.id.itemImage);
            restoreButton = v.findViewById(R.id.itemRestore);
            label = v.findViewById(R.id.itemLabel);
        }
    }

    /**
     * Assigned in onCreateView, so updateHint can only run after the view has been created.
     */
    public TextView hintView;
    public class DeletedItemsAdapter
            extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public List<DeletedItem> items = new ArrayList<>();

        public DeletedItemsAdapter() {
            loadItems();
        }

        /**
         * Rebuilds the list from scratch, appending recipes first, then bar items, then sorting
         * both together by name. An id with no matching object is logged and skipped, so the list
         * can be shorter than the two sets combined. With no store the list stays empty, but
         * observers are still notified.
         */
        public void loadItems() {
            items.clear();
            AccountManager store = DeletedItemsFragment.this.store;
            if (store != null) {
                for (String id : store.session.barSettings.getDeletedInitialRecipes()) {
                    Recipe r = store.session.options.recipesById.get(id);
                    if (r == null) {
                        ErrorReporter.logEvent("deleted_recipe_bad", "id", id);
                        continue;
                    }
                    items.add(new DeletedItem(r));
                }
                for (String id : store.session.barSettings.getDeletedInitialBarItems()) {
                    BarItem bi = store.session.options.barItemsById.get(id);
                    if (bi == null) {
                        ErrorReporter.logEvent("deleted_bar_item_bad", "id", id);
                        continue;
                    }
                    items.add(new DeletedItem(bi));
                }
                Collections.sort(items, RecipeComparators.BY_NAME);
            }
            // Notify the observers that the data set changed
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.deleted_list_item,
                    parent, false);
            DeletedItemViewHolder holder = new DeletedItemViewHolder(view);

            // Attached once per created holder. It reads holder.item when clicked, not when the
            // holder is created.
            holder.restoreButton.setOnClickListener((View v) -> {
                if (holder.item.recipe != null) {
                    DeletedItemsFragment.restoreRecipe(DeletedItemsFragment.this, holder.item.recipe);
                } else if (holder.item.barItem != null) {
                    DeletedItemsFragment.restoreBarItem(DeletedItemsFragment.this, holder.item.barItem);
                }
            });

            return holder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            DeletedItemViewHolder holder = (DeletedItemViewHolder) viewHolder;
            // Leaves the row untouched when there is no store or the index is out of range; for
            // example, with 3 items an index of 3 returns here.
            if (store == null || i < 0 || i >= items.size()) {
                return;
            }

            DeletedItem item = items.get(i);

            holder.item = item;
            holder.label.setText(item.getName());

            // Recipes and bar items get their images from different image loader methods.
            if (item.recipe != null) {
                holder.image.setImageDrawable(store.session.imageLoader.loadDrawableFromResult(item.recipe));
            } else if (item.barItem != null) {
                holder.image.setImageDrawable(store.session.imageLoader.loadDrawableFromSource(item.barItem));
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Recipes report type 1 and everything else, including out-of-range positions, reports
         * type 2. onCreateViewHolder ignores the type, so both types inflate the same row layout.
         */
        @Override
        public int getItemViewType(int position) {
            if (position < 0 || position >= items.size()) {
                return getBarItemViewType();
            }

            if (items.get(position).recipe != null) {
                return getRecipeViewType();
            }
            return getBarItemViewType();
        }
    }


    public DeletedItemsAdapter itemAdapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.deleted_list, container, false);


        hintView = view.findViewById(R.id.deletedListHintHeader);

        RecyclerView list = view.findViewById(R.id.itemsList);
        // Make sure to mark if the layout size can change or not!
        list.setHasFixedSize(true);

        list.setLayoutManager(new LinearLayoutManager(getContext()));

        // The adapter loads its items in its constructor, so updateHint on the next lines already
        // sees the real count.
        itemAdapter = new DeletedItemsAdapter();
        list.setAdapter(itemAdapter);
        updateHint();
        return view;
    }

    @Override
    public void refresh() {
        // Reloads before updating the hint, so the header matches the new list.
        itemAdapter.loadItems();
        updateHint();
    }

    public final void updateHint() {
        hintView.setText(itemAdapter.items.isEmpty() ?
                R.string.deleted_list_empty_header : R.string.deleted_list_hint_header);
    }

    /**
     * Does nothing when there is no store. If the id was not in the deleted set, it logs and
     * returns without re-adding the item. Otherwise any empty id is dropped and the rest are
     * stored as one comma-joined string; for example, {"a","b",""} after restoring "a" is stored
     * as "b". The item is then handed back to the data source.
     */
    public static void restoreBarItem(DeletedItemsFragment caller, BarItem bi) {
        AccountManager store = caller.store;
        if (store != null) {
            Set<String> deleted = store.session.barSettings.getDeletedInitialBarItems();
            if (!deleted.remove(bi.id)) {
                ErrorReporter.logError("restored_item_not_deleted", "id=" + bi.id);
                return;
            }
            BarSettings barSettings = caller.store.session.barSettings;
            // Empty ids are not stored
            deleted.remove("");
            barSettings.setString(BarSettings.deletedInitialBarItems, Joiner.on(',').join(deleted));

            store.getDataSource().addInitialBarItem(bi);
        }
    }

    /**
     * Works like restoreBarItem, but writes the remaining recipe ids back through the recipe
     * setter instead of joining them itself.
     */
    public static void restoreRecipe(DeletedItemsFragment caller, Recipe recipe) {
        AccountManager store = caller.store;
        if (store != null) {
            Set<String> deleted = store.session.barSettings.getDeletedInitialRecipes();
            if (!deleted.remove(recipe.id)) {
                ErrorReporter.logError("restored_item_not_deleted", "id=" + recipe.id);
                return;
            }
            store.session.barSettings.setDeletedInitialRecipes(deleted);

            store.getDataSource().addInitialRecipe(recipe);
        }
    }

    /**
     * The view type numbers returned by getItemViewType.
     */
    public static int getRecipeViewType() {return 1;}
    public static int getBarItemViewType() {return 2;}
}
