/*
 * Shows search results for the query passed in the "query" argument. filter scans the store's
 * recipes and bar items for a case-insensitive substring match and refills two lists that
 * SearchResultsAdapter reads directly. Every refill must therefore be followed by
 * notifyDataSetChanged, as refresh does.
 */
package app.barui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fendeza.pro.R;

import app.screens.SearchResultsAdapter;
import app.bar.model.BarItem;
import app.bar.model.Recipe;
import app.barlist.ui.BarItemUiHelper;
import app.barlist.ui.RecipeUiHelper;
import app.telemetry.ErrorReporter;
import app.telemetry.RecipeComparators;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchFragment extends BarFragmentBase {
  /**
   * Holds the matching Recipe objects; the adapter keeps this list, so it is cleared and refilled
   * in place and never reassigned.
   */
  public final List<Recipe> filteredItems = new ArrayList<>();

  /**
   * Holds the matching BarItem objects, shared with the adapter in the same way.
   */
  public final List<BarItem> filteredRecipes = new ArrayList<>();
  public String query;
  public SearchResultsAdapter adapter;

  @Override
  public void onResume() {
    super.onResume();
    ErrorReporter.logEvent("page_view_search", null);
    // Resuming only redraws from the current lists; it does not run filter again.
    adapter.notifyDataSetChanged();
  }

  @Override
  public void refresh() {
    filter(query);
    adapter.notifyDataSetChanged();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.search_activity, container, false);

    final ListView recipesRow = view.findViewById(R.id.recipesList);

    final RecipeUiHelper recipeUiHelper = new RecipeUiHelper(getActivity(), store, "SearchFragment");
    final BarItemUiHelper barItemUiHelper = BarItemUiHelper.createResolver(getActivity(), store);

    adapter = new SearchResultsAdapter(getActivity(), filteredItems, filteredRecipes, recipeUiHelper, barItemUiHelper);

    recipesRow.setAdapter(adapter);

    recipesRow.setOnItemClickListener(adapter::openRow);

    // onCreate runs before onCreateView, so query is already read here and the adapter's lists are
    // filled before the list first draws.
    filter(query);

    return view;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    final Bundle arguments = getArguments();

    if (arguments != null) {
      query = arguments.getString("query");
    }
  }

  public final void filter(String query) {
    // With no query argument both lists stay as they were, which on first creation means empty.
    if (query == null) {
      return;
    }

    // store comes from BarFragmentBase; while it is null nothing is cleared or filled.
    if (store == null) {
      return;
    }

    filteredItems.clear();
    for (Recipe recipe : store.getCatalog().getRecipes()) {
      // Both sides are lowercased with the default locale, so the query "gin" matches a recipe
      // labelled "Gin Fizz".
      if (!recipe.label.toLowerCase().contains(query.toLowerCase())) {
        continue;
      }

      filteredItems.add(recipe);
    }

    // Sorted after each refill, so results are ordered by name no matter how the catalog orders
    // them.
    Collections.sort(filteredItems, RecipeComparators.BY_NAME);

    filteredRecipes.clear();
    for (BarItem barItem : store.getDataSource().getBarItems()) {
      if (!barItem.label.toLowerCase().contains(query.toLowerCase())) {
        continue;
      }

      filteredRecipes.add(barItem);
    }

    Collections.sort(filteredRecipes, RecipeComparators.BY_NAME);
  }
}
