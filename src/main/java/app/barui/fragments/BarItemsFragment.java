/*
 * Lists bar items in three tabs that share one layout, click handling and context menu. Each
 * subclass supplies its own list helper and adapter, and onCreateView always builds the helper
 * first because the adapter takes it. Tapping a row opens that item through mainNavigator, and
 * tapping the footer row starts creation of a new item. Subclasses differ in their data loader,
 * the flags passed to BarItemUiHelper, the intro hint setting, the empty-list message, and whether
 * a footer is added to the list.
 */
package app.barui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.fendeza.activities.MainActivity;
import com.fendeza.activities.NewBarItemActivity;
import com.fendeza.pro.R;

import app.backup.AccountManager;
import app.backup.AccountSession;
import app.backup.RemoteConfig;
import app.bar.model.BarItem;
import app.bar.model.ItemTag;
import app.screens.BarListAdapter;
import app.screens.ModelBindable;
import app.settings.GeneralSettings;
import app.settings.SettingsBase.BooleanSetting;
import app.barlist.ui.BarItemUiHelper;
import app.barlist.ui.CachedItemNameResolver;
import app.barlist.ui.ViewUtils;

public abstract class BarItemsFragment extends HintedBarFragment {
    /**
     * The navigation section this fragment represents, returned by tab().
     */
    public final NavigationSection tab;
    public BarListAdapter adapter;
    public BarItemUiHelper listData;

    /**
     * Subclasses call this from public no-argument constructors, which Android needs in order to
     * re-create fragments.
     */
    public BarItemsFragment(NavigationSection tab) { this.tab = tab; }

    public abstract BarItemUiHelper createListData();
    public abstract BarListAdapter createAdapter(BarItemUiHelper listData);

    @Override
    public ModelBindable<ItemTag> adapter() {
        return adapter;
    }

    @Override
    public NavigationSection tab() {
        return tab;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Creating these in onCreateView gives each new view a fresh helper and adapter built from
        // the current store.
        listData = createListData();
        adapter = createAdapter(listData);

        View result = inflater.inflate(R.layout.bar_items, container, false);
        ListView listView = result.findViewById(R.id.itemsList);
        listView.setOnCreateContextMenuListener(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The footer row is recognised by its view id and starts the new-item screen; it has
            // no BarItem to open.
            if (view.getId() == R.id.textFooterLayout) {
                if (getActivity() != null)
                    NewBarItemActivity.start(getActivity());
                return;
            }

            // Rows that map to no item give null and are ignored.
            BarItem item = (BarItem) parent.getItemAtPosition(position);
            if (item == null) return;

            mainNavigator.showBarItem(item.id);
        });

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo) {
        // Context menus are built only for the items list; the long-pressed row's item comes from
        // the menu info position.
        if (v.getId() != R.id.itemsList) return;

        ListView lv = (ListView)v;
        AdapterView.AdapterContextMenuInfo acmi = (AdapterView.AdapterContextMenuInfo)menuInfo;

        BarItem item = (BarItem)lv.getItemAtPosition(acmi.position);
        if (item == null) return;

        // The context and manager come from the list helper made in onCreateView, so this needs a
        // created view.
        BarItemUiHelper listData = this.listData;
        Context context = listData.context;
        AccountManager manager = listData.dataSource;
        AccountSession session = manager.session;
        BarItemUiHelper.addMenuItems(context, session.dataStore, session.syncState,
                manager.getDataSource(), menu, item);
    }

    /** Fragment for the "Shopping List" tab. */
    public static class ShoppingListFragment extends BarItemsFragment {
        /**
         * Fixes the tab to SHOPPING_LIST.
         */
        public ShoppingListFragment() {
            super(NavigationSection.SHOPPING_LIST);
        }

        @Override
        public BarItemUiHelper createListData() {
            // Uses a caching name resolver and the "ShoppingList" tag, with the flag set false,
            // false, true.
            return new BarItemUiHelper(getActivity(), store,
                    new CachedItemNameResolver(getActivity(), store),
                    false, false, true, "ShoppingList");
        }

        @Override
        public BarListAdapter createAdapter(BarItemUiHelper listData) {
            final AccountManager manager = store;
            // Loads through loadFilteredBarItems, with the store captured in a local when the
            // adapter is built.
            return new BarListAdapter(getActivity(),
                    () -> BarListAdapter.loadFilteredBarItems(manager),
                    listData, "ShoppingList");
        }

        @Override
        public void updateEmptyHint() {
            View fragment = getView();
            if (fragment == null) return;

            // An empty adapter hides the list and shows the shopping-list empty message in its
            // place.
            boolean isEmpty = adapter.isEmpty();
            TextView message = fragment.findViewById(R.id.tabEmptyHint);
            message.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            if (isEmpty) message.setText(R.string.shopping_list_empty);
            fragment.findViewById(R.id.itemsList)
                    .setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        }
    }

    /** Fragment for the "Add / Remove" tab. */
    public static class AddRemoveFragment extends BarItemsFragment {
        public AddRemoveFragment() {
            super(NavigationSection.ADD_REMOVE);
        }

        @Override
        public BooleanSetting hintType() {
            // When the remote tutorial flag is on, no intro hint is shown for this tab.
            if (RemoteConfig.isTutorialEnabled()) return null;
            return GeneralSettings.shownAddIntro;
        }

        @Override
        public BarItemUiHelper createListData() {
            return new BarItemUiHelper(getActivity(), store,
                    new CachedItemNameResolver(getActivity(), store),
                    true, true, false, "AddRemove");
        }

        @Override
        public BarListAdapter createAdapter(BarItemUiHelper listData) {
            // The adapter is built by BarListAdapter.create rather than with an explicit loader.
            return BarListAdapter.create(getActivity(), store, listData);
        }

        @Override
        public int hintTextRes() { return R.string.add_intro; }

        /**
         * This tab never shows an empty message, so the list keeps its visibility.
         */
        @Override
        public void updateEmptyHint() {}

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // The base layout is built first, and the bar-items footer is then added to its list.
            View result = super.onCreateView(inflater, container, savedInstanceState);
            if (result == null) return null;

            ListView lv = result.findViewById(R.id.itemsList);
            ViewUtils.addBarItemsFooter(lv, getActivity(), inflater);
            return result;
        }
    }

    /** Fragment for the "My Bar Shelf" tab. */
    public static class BarShelfFragment extends BarItemsFragment {
        public BarShelfFragment() {
            super(NavigationSection.MY_BAR_SHELF);
        }

        @Override
        public BooleanSetting hintType() {
            // Same rule as the Add / Remove tab, but with the shelf-contents intro setting.
            if (RemoteConfig.isTutorialEnabled()) return null;
            return GeneralSettings.shownBarContentsIntro;
        }

        @Override
        public BarItemUiHelper createListData() {
            Context context = getActivity();
            final AccountManager manager = store;
            // Names are resolved through BarItemUiHelper.resolveName rather than a cached
            // resolver.
            return new BarItemUiHelper(context, manager,
                    (item) -> BarItemUiHelper.resolveName(manager, context, item),
                    false, true, false, "BarShelf");
        }

        @Override
        public BarListAdapter createAdapter(BarItemUiHelper listData) {
            final AccountManager manager = store;
            // Loads through loadBarItems, without the filtering the shopping list uses.
            return new BarListAdapter(getActivity(),
                    () -> BarListAdapter.loadBarItems(manager),
                    listData, "BarShelf");
        }

        @Override
        public int hintTextRes() { return R.string.bar_contents_intro; }

        @Override
        public void updateEmptyHint() {
            View fragment = getView();

            boolean isEmpty = adapter.isEmpty();
            TextView message = fragment.findViewById(R.id.tabEmptyHint);
            message.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            // Shows the shelf empty message when the adapter has no rows.
            if (isEmpty) message.setText(R.string.barshelf_list_empty);
            fragment.findViewById(R.id.itemsList)
                    .setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View result = super.onCreateView(inflater, container, savedInstanceState);
            if (result == null) return null;

            ListView lv = result.findViewById(R.id.itemsList);
            ViewUtils.addBarItemsFooter(lv, getActivity(), inflater);
            return result;
        }
    }
}
