/*
 * Shows the bar items from a provider in an Android list, keeping only the items that pass the
 * bound tag model, and adds one trailing info row when some items are hidden. Callers pass a model
 * to bindModel and then call update, which rebuilds the rows from a fresh provider call and tells
 * the list to redraw. getView draws item rows with the renderer and draws the info row as a
 * TextView with a plural message. The static helpers load the session's bar contents or shopping
 * list, sorted by name.
 */
package app.screens;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fendeza.pro.R;

import f.d.a.c.e.n.w.b;

import app.backup.AccountManager;
import app.bar.model.BarItem;
import app.bar.model.ItemTag;
import app.bar.model.Valued;
import app.barlist.ui.BarItemUiHelper;
import app.barlist.ui.FilterOption;
import app.telemetry.Provider;
import app.telemetry.RecipeComparators;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BarListAdapter extends BaseAdapter implements ModelBindable {
	public final String tag;

	public final Context context;
	public final Provider<List<BarItem>> itemsProvider;
	public final BarItemUiHelper renderer;

	// One item for each row
	public final List<Object> rows;

	/**
	 * Stays null until bindModel is called, and is passed as is to FilterOption.filterByTag on
	 * every update.
	 */
	public ItemTag barModel = null;
	/**
	 * Set by update and read by getView as both the plural quantity and the number shown in the
	 * info row.
	 */
	public int hiddenCount = 0;
	/**
	 * Sentinel row compared by type only: anything in rows that is not a BarItem is drawn as the
	 * info row.
	 */
	public static final Object filterInfoMarker = new Object();

	public BarListAdapter(Context context, Provider<List<BarItem>> itemsProvider, BarItemUiHelper renderer, String tag) {
		this.context = context;
		this.itemsProvider = itemsProvider;
		this.renderer = renderer;
		this.rows = new ArrayList<>();
		this.tag = tag;
	}

	/**
	 * Looks up the items whose ids are in session.barContents and sorts that returned list in
	 * place by name.
	 */
	public static List<BarItem> loadBarItems(AccountManager appContainer) {
		List<BarItem> bar = appContainer.getDataSource().getBarItemsByIds(appContainer.session.barContents);
		Collections.sort(bar, RecipeComparators.BY_NAME);
		return bar;
	}

	/**
	 * Same as loadBarItems, but uses the ids in session.shoppingList.
	 */
	public static List<BarItem> loadFilteredBarItems(AccountManager appContainer) {
		List<BarItem> bar = appContainer.getDataSource().getBarItemsByIds(appContainer.session.shoppingList);
		Collections.sort(bar, RecipeComparators.BY_NAME);
		return bar;
	}

	@Override
	public void bindModel(Valued value) {
		// The cast throws ClassCastException for any Valued that is not an ItemTag.
		this.barModel = (ItemTag) value;
	}

	@Override
	public void update() {
		b.b("BarListAdapter "+tag,"Update");
		// Clearing first means rows reflect only the current provider output and never pile up
		// across calls.
		rows.clear();

		List<BarItem> all = itemsProvider.get();
		// We always filter by tag.
		List<BarItem> filtered = FilterOption.filterByTag(all, barModel);
		rows.addAll(filtered);

		// Example: the provider returns 10 items and 7 pass the tag filter, so hiddenCount is 3,
		// one marker row is added and getCount becomes 8.
		hiddenCount = all.size() - rows.size();
		if (hiddenCount > 0)
			rows.add(filterInfoMarker);

		notifyDataSetChanged();
	}

	@Override
	public int getViewTypeCount() {
		// Must match the values getItemViewType returns (0 for items, 1 for the marker), so
		// recycled views are only handed back to rows of the same type.
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		Object item = itemAt(position);
		if (item instanceof BarItem) {
			return 0;
		}
		// Out-of-range positions, where itemAt returns null, also land on type 1.
		return 1;
	}

	/**
	 * Returns null instead of throwing for positions outside 0..rows.size()-1.
	 */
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
		if (item instanceof BarItem) {
			return item;
		}
		// The info row has no data object, so callers get null for it.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Ids are just positions, so they change whenever update reorders or filters the rows.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		switch (getItemViewType(position)) {
			case 0:
				final BarItem item = (BarItem)itemAt(position);
				// Because view types keep recycling within type 0, a non-null convertView is an
				// item view that the renderer can refill in place.
				if (convertView != null) {
					renderer.updateView(convertView, item);
					return convertView;
				} else {
					return renderer.createView(item);
				}

			case 1:
				TextView result;
				if (convertView instanceof TextView) {
					result = (TextView) convertView;
				} else {
					LayoutInflater inflater = LayoutInflater.from(context);
					result = (TextView) inflater.inflate(R.layout.list_filter_info, parent, false);
				}
				Resources r = context.getResources();
				// hiddenCount both picks the plural form and fills the format argument, for
				// example 3 gives the "other" form showing 3.
				String text = r.getQuantityString(R.plurals.baritems_filter_info, hiddenCount, hiddenCount);
				result.setText(text);
				return result;

			default:
				throw new IllegalStateException();
		}
	}

	public static BarListAdapter create(Activity activity, AccountManager appContainer, BarItemUiHelper renderer) {
		// The provider copies the data source's list before sorting it, and runs again on every
		// update, so each refresh sees current data.
		Provider<List<BarItem>> itemsProvider = () -> {
			List<BarItem> items = new ArrayList<>(appContainer.getDataSource().getBarItems());
			Collections.sort(items, RecipeComparators.BY_NAME);
			return items;
		};
		return new BarListAdapter(activity,itemsProvider,renderer,"AddRemove");
	}

}
