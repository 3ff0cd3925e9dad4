/*
 * Shows search results as a list with a header row before the recipes and a header before the bar
 * items. The lists are held by reference, and rows are rebuilt from them on each
 * notifyDataSetChanged. Header rows are Strings, view type 0, and cannot be selected. openRow
 * opens the bar item or recipe for a tapped row through MainActivity.
 */
package app.screens;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendeza.activities.MainActivity;
import com.fendeza.pro.R;

import app.bar.model.BarItem;
import app.bar.model.Recipe;
import app.barlist.ui.BarItemUiHelper;
import app.barlist.ui.RecipeUiHelper;

import java.util.ArrayList;
import java.util.List;

public class SearchResultsAdapter extends BaseAdapter {
	public final Context context;
	/**
	 * Edits to this list or to foundBarItems only show up after notifyDataSetChanged rebuilds the
	 * rows.
	 */
	public final List<Recipe> foundRecipes;
	public final List<BarItem> foundBarItems;
	/**
	 * Empty until the first notifyDataSetChanged, so getCount is 0 before then.
	 */
	public final List<Object> rows;

	public final RecipeUiHelper recipeRenderer;
	public final BarItemUiHelper barItemRenderer;

	public SearchResultsAdapter(Context context,
	                            List<Recipe> foundRecipes,
	                            List<BarItem> foundBarItems,
	                            RecipeUiHelper recipeRenderer,
	                            BarItemUiHelper barItemRenderer) {
		super();
		this.context = context;
		this.foundRecipes = foundRecipes;
		this.foundBarItems = foundBarItems;
		this.recipeRenderer = recipeRenderer;
		this.barItemRenderer = barItemRenderer;
		this.rows = new ArrayList<>();
	}

	@Override
	public void notifyDataSetChanged() {
		// The rows must be rebuilt before super notifies, because the list queries getCount and
		// getView right after.
		rows.clear();

		// Example: 2 recipes and no bar items give "found" header, recipe, recipe, "not found"
		// header, which is 4 rows.
		if (!foundRecipes.isEmpty()) {
			rows.add(context.getString(R.string.search_recipes_found));
			rows.addAll(foundRecipes);
		} else {
			rows.add(context.getString(R.string.search_recipes_not_found));
		}

		if (!foundBarItems.isEmpty()) {
			rows.add(context.getString(R.string.search_bar_items_found));
			rows.addAll(foundBarItems);
		} else {
			rows.add(context.getString(R.string.search_bar_items_not_found));
		}

		super.notifyDataSetChanged();
	}

	/**
	 * Shaped like AdapterView.OnItemClickListener.onItemClick; type 1 opens a bar item, type 2
	 * opens a recipe and header rows do nothing.
	 */
	public void openRow(AdapterView parent, View view, int position, long id) {
		if (getItemViewType(position) == 1)
			MainActivity.openBarItem(context,(BarItem) rows.get(position));
		else if (getItemViewType(position) == 2)
			MainActivity.openRecipe(context, (Recipe) rows.get(position));
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public boolean isEnabled(int position) {
		// Header rows (type 0) are disabled, so they cannot be selected or clicked.
		return getItemViewType(position) != 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Unlike the other adapters, an out-of-range position throws IndexOutOfBoundsException
		// here.
		Object item = rows.get(position);
		if (item instanceof Recipe) {
			return 2;
		}
		if (item instanceof BarItem) {
			return 1;
		}
		// It's a String
		return 0;
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		switch (getItemViewType(position)){
			case 0:
				String text = (String) rows.get(position);
				// The cast without an instanceof check relies on type 0 only ever recycling header
				// TextViews.
				TextView textView = convertView != null ? (TextView) convertView
						: (TextView) ((LayoutInflater)context.getSystemService(
								Context.LAYOUT_INFLATER_SERVICE))
									.inflate(R.layout.recipes_list_splitter_label, parent, false);

				textView.setText(text);
				return textView;
			case 1: {
				BarItemUiHelper renderer = this.barItemRenderer;
				final BarItem barItem = (BarItem) rows.get(position);
				if (convertView != null) {
					renderer.updateView(convertView, barItem);
					return convertView;
				} else {
					return renderer.createView(barItem);
				}
			}
			case 2: {
				RecipeUiHelper renderer = this.recipeRenderer;
				Recipe item = (Recipe) rows.get(position);
				if (convertView != null) {
					renderer.bindView(convertView, item);
					return convertView;
				} else {
					return renderer.createView(item);
				}
			}
			default:
				throw new IllegalArgumentException();
		}
	}
}
