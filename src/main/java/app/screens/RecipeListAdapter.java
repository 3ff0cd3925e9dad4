/*
 * Feeds an Android list with recipes from a primary and a secondary provider, both filtered by the
 * bound tag model. update lays out the rows in order: the visible primary recipes, an info row if
 * any primary recipes were filtered out, a splitter row if the secondary list is not empty, and
 * then the secondary recipes. getView draws each of the three row kinds from its own view type.
 * The static factories build the adapter for all recipes or for the profile's recipes, and the
 * helpers search and load favorites sorted by name.
 */
package app.screens;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendeza.pro.R;

import app.bar.model.CookbookIndex;
import app.bar.model.Recipe;
import app.bar.model.RecipeTag;
import app.bar.model.Valued;
import app.barlist.ui.FilterOption;
import app.barlist.ui.RecipeUiHelper;
import app.backup.AccountManager;
import app.telemetry.Provider;
import app.telemetry.RecipeComparators;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecipeListAdapter extends BaseAdapter implements ModelBindable {

	public final Activity activity;
	public final RecipeUiHelper renderer;
	public final Provider<? extends List<Recipe>> primaryProvider;
	public final Provider<? extends List<Recipe>> secondaryProvider;

	// One item for each row
	public final List<Object> rows;
	/**
	 * Null until bindModel runs, and used by update to filter both providers.
	 */
	public RecipeTag model = null;
	/**
	 * Counts hidden rows from the primary list only, since secondary recipes that fail the filter
	 * are dropped without notice.
	 */
	public int hiddenCount = 0;
	/**
	 * Used as the secondary provider when there is no second section, so update never adds a
	 * splitter row for it.
	 */
	public static final Provider<List<Recipe>> emptyProvider = Collections::emptyList;
	/**
	 * Identity sentinel that getItemViewType checks with == to pick view type 1.
	 */
	public static final Object splitterMarker = new Object();
	public static final Object filterInfoMarker = new Object();

	public RecipeListAdapter(Activity activity,
	                         Provider<? extends List<Recipe>> primaryProvider,
	                         Provider<? extends List<Recipe>> secondaryProvider,
	                         RecipeUiHelper renderer) {
		super();
		this.activity = activity;
		this.primaryProvider = primaryProvider;
		this.secondaryProvider = secondaryProvider;
		this.rows = new ArrayList<>();
		this.renderer = renderer;
	}

	public static RecipeListAdapter createAllRecipes(Activity activity, AccountManager appContainer) {
		Provider<List<Recipe>> primaryProvider = () -> {
			// The data source list is copied before sorting, so the sort only reorders the copy.
			List<Recipe> recipeList = new ArrayList<>(appContainer.getDataSource().getRecipes());
			Collections.sort(recipeList,RecipeComparators.BY_NAME);
			return recipeList;
		};
		Provider<List<Recipe>> secondaryProvider = emptyProvider;
		return new RecipeListAdapter(activity,primaryProvider,
				secondaryProvider, new RecipeUiHelper(activity,appContainer,"AllRecipes"));
	}

	/**
	 * Recipes from the profile's filtered list come first, the rest are sorted by name.
	 */
	public static List<Recipe> searchRecipes(AccountManager source, final String searchText) {
		List<Recipe> recipes = new ArrayList<>(source.getDataSource().getRecipesForBarItem(searchText));
		// The XOR is true when exactly one of the two recipes is in the profile's filtered list,
		// and that one sorts first. Otherwise both recipes fall in the same group and are ordered
		// by label, for example filtered {B} with C, B, A gives B, A, C.
		Collections.sort(recipes, (first, second) -> {
			CookbookIndex profile = source.session.profile;
			if (profile.getFilteredRecipes().contains(first) ^ profile.getFilteredRecipes().contains(second)) {
				return profile.getFilteredRecipes().contains(first) ? -1 : 1;
			}
			return first.label.compareTo(second.label);
		});
		return recipes;
	}

	public static List loadFavoriteRecipes(AccountManager source) {
		// Raw list of the recipes whose ids are in session.favoriteCocktails, sorted in place by
		// name.
		List bar = source.getDataSource().getRecipesByIds(source.session.favoriteCocktails);
		Collections.sort(bar, RecipeComparators.BY_NAME);
		return bar;
	}

	public static RecipeListAdapter createMyRecipes(Activity activity, AccountManager appContainer) {
		Provider<List<Recipe>> primaryProvider = () -> {
			// Unlike createAllRecipes, no copy is made here: the list from getFilteredRecipes is
			// sorted in place.
			List<Recipe> result = appContainer.session.profile.getFilteredRecipes();
			Collections.sort(result, RecipeComparators.BY_NAME);
			return result;
		};
		// The secondary section uses getSortedRecipes as it is returned, with no further sorting
		// here.
		Provider<List<Recipe>> secondaryProvider = () -> appContainer.session.profile.getSortedRecipes();

		return new RecipeListAdapter(activity,primaryProvider,secondaryProvider,
				new RecipeUiHelper(activity, appContainer,"MyRecipes"));
	}

	@Override
	public void bindModel(Valued value) {
		model = (RecipeTag) value;
	}

	@Override
	public void update() {
		rows.clear();

		List<Recipe> all = primaryProvider.get();

		// We always filter by tag.
		List<Recipe> filtered = FilterOption.filterByTag(all,model);

		rows.addAll(filtered);

		// Example: 5 primary recipes with 3 passing gives 3 recipe rows, an info row, then the
		// splitter and the filtered secondary recipes if any pass.
		hiddenCount = all.size() - rows.size();
		if (hiddenCount > 0)
			rows.add(filterInfoMarker);

		// The filtered secondary recipes follow after a splitter row.
		List<Recipe> secondaryRows = FilterOption.filterByTag(secondaryProvider.get(),model);

		if (!secondaryRows.isEmpty())
			rows.add(splitterMarker);

		rows.addAll(secondaryRows);

		notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount() {
		// Three types: 0 for a recipe, 1 for the splitter and 2 for the info row. These must match
		// getItemViewType for recycling to work.
		return 3;
	}

	@Override
	public int getItemViewType(int position) {
		Object item = itemAt(position);
		if (item instanceof Recipe) {
			return 0;
		}
		if (item == splitterMarker) {
			return 1;
		}
		// The info marker falls through to type 2, and so does null for an out-of-range position.
		return 2;
	}

	public final Object itemAt(int position) {
		if (position >= 0 && position < rows.size()) {
			return rows.get(position);
		}
		return null;
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		Object item = itemAt(position);
		if (item instanceof Recipe) {
			return item;
		}
		// Both marker rows return null, so only recipe rows expose data.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		switch (getItemViewType(position)) {
			case 0:
				Recipe item = (Recipe)itemAt(position);
				if (convertView != null) {
					renderer.bindView(convertView, item);
					return convertView;
				} else {
					return renderer.createView(item);
				}

			case 1:
				// The splitter's text comes from its layout, so a recycled view is returned
				// without changes.
				return convertView instanceof TextView ? (TextView) convertView
						: (TextView) activity.getLayoutInflater().inflate(R.layout.recipes_list_splitter_label, parent, false);

			case 2:
				TextView result;
				if (convertView instanceof TextView) {
					result = (TextView) convertView;
				} else {
					LayoutInflater inflater = activity.getLayoutInflater();
					result = (TextView) inflater.inflate(R.layout.list_filter_info, parent, false);
				}
				Resources r = activity.getResources();
				// hiddenCount picks the plural form and supplies the number shown.
				String text = r.getQuantityString(R.plurals.recipes_filter_info, hiddenCount, hiddenCount);
				result.setText(text);
				return result;

			default:
				throw new IllegalStateException();
		}
	}
}
