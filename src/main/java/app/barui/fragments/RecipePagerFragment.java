/*
 * Pager for the recipe sections, with the my, all and favorite recipe tabs in that order. Its
 * filter provider offers the options from FilterOption.createTagOptions (called with true) and
 * maps a filter key back to a tag through RecipeTag.fromValue.
 */
package app.barui.fragments;

import android.content.res.Resources;

import app.bar.model.RecipeTag;
import app.bar.model.Valued;
import app.barlist.ui.FilterOption;

import java.util.Arrays;
import java.util.List;

public class RecipePagerFragment extends FilterTabsFragment {
    @Override public List<NavigationSection> getTabs() {
        return Arrays.asList(NavigationSection.MY_RECIPES,
                NavigationSection.ALL_RECIPES,
                NavigationSection.FAVORITE_RECIPES);
    }

    @Override public FilterProvider<RecipeTag> createFilterProvider(Resources resources) {
        return new FilterProvider<RecipeTag>() {
            @Override public List<FilterOption<RecipeTag>> getFilters() {
                return FilterOption.createTagOptions(resources, true);
            }

            @Override public RecipeTag findFilter(String key) {
                return RecipeTag.fromValue(key);
            }
        };
    }
}
