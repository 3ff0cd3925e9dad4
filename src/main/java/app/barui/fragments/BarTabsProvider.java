/*
 * Supplies the tab list and filter options for the bar screens. The three tabs come back in a
 * fixed order: shelf, then add/remove, then shopping list. Filters are built from resources, and a
 * saved key is mapped back to an ItemTag through ItemTag.fromValue.
 */
package app.barui.fragments;

import android.content.res.Resources;

import app.bar.model.ItemTag;
import app.bar.model.Valued;
import app.barlist.ui.FilterOption;

import java.util.Arrays;
import java.util.List;

public class BarTabsProvider extends FilterTabsFragment {
    @Override
    public List<NavigationSection> getTabs() {
        return Arrays.asList(
                NavigationSection.MY_BAR_SHELF,
                NavigationSection.ADD_REMOVE,
                NavigationSection.SHOPPING_LIST);
    }

    @Override
    public FilterProvider<ItemTag> createFilterProvider(final Resources r) {
        // The provider keeps the Resources it is given and reads them each time getFilters is
        // called.
        return new FilterProvider<ItemTag>() {
            @Override
            public List<FilterOption<ItemTag>> getFilters() {
                return FilterOption.createItemOptions(r, true);
            }

            @Override
            public ItemTag findFilter(String key) {
                return ItemTag.fromValue(key);
            }
        };
    }
}
