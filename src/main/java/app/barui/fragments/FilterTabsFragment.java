/*
 * Base for a screen that shows tabbed pages together with an action-bar drop-down of filters;
 * subclasses supply the tabs and the filter provider. The chosen filter lives in currentFilter. It
 * is saved to the instance state by its value key and looked up again through the provider when
 * the fragment is recreated. When the filter changes, a tab is selected, or the fragment resumes,
 * the visible page is found among the child fragments by class, its adapter is bound to the
 * filter, and its views are refreshed. A placeholder ad manager follows the start, resume and stop
 * calls, and its view is removed when the ads-removed setting is true.
 */
package app.barui.fragments;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fendeza.activities.NewBarItemActivity;
import com.fendeza.activities.NewRecipeActivity;
import com.fendeza.activities.SimpleActivity;
import com.fendeza.pro.R;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.backup.AccountManager;
import app.backup.BuildFlags;
import app.bar.model.Valued;
import app.screens.ModelBindable;
import app.settings.GeneralSettings;
import app.telemetry.ErrorReporter;
import app.barlist.ui.FilterOption;
import app.barlist.ui.Placeholder;
import app.barlist.ui.ViewUtils;

import java.util.List;

public abstract class FilterTabsFragment extends BarFragmentBase {

    /**
     * Pages the sections from getTabs: one page per section, titled from its string resource.
     */
    public class TabPagerAdapter extends FragmentPagerAdapter {

        public final List<NavigationSection> items;

        public TabPagerAdapter(FragmentManager fm, List<NavigationSection> items) {
            super(fm);
            this.items = items;
        }


        @Override
        public int getCount() {
            return items.size();
        }

        // Creates the page of the tab at the given position from its section's page class.
        @Override
        public Fragment getItem(int position) {
            // Instantiates a new fragment from the section's class name; getPageFragment later
            // finds it again by that class.
            return Fragment.instantiate(getContext(), items.get(position).pageClass.getName());
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(items.get(position).titleResId);
        }

        // Finds the child fragment whose class belongs to the tab at the given position
        public static HintedBarFragment getPageFragment(TabPagerAdapter adapter, int position) {
            // Matching is by exact class. If two tabs share a page class, both positions resolve
            // to the first match. The method returns null until the pager has added that page.
            Class pageClass = adapter.items.get(position).pageClass;
            FragmentManager fm = adapter.getOwner().getChildFragmentManager();
            List<Fragment> list = fm.getFragments();
            if (list != null) {
                for (Fragment f : list) {
                    if (f.getClass().equals(pageClass)) {
                        return (HintedBarFragment)f;
                    }
                }
            }
            return null;
        }

        /**
         * Lets the static lookup reach the owning fragment's child fragment manager.
         */
        private FilterTabsFragment getOwner() {
            return FilterTabsFragment.this;
        }
    }

    public static final String LOG_TAG = FilterTabsFragment.class.getSimpleName();

    public static final String KEY_STATE_FILTER = BuildFlags.packageName + ".stateFilter";


    public ViewPager viewPager;
    public TabPagerAdapter pagerAdapter;

    /**
     * Stays null until a filter is restored from saved state or picked in the drop-down.
     */
    public Valued currentFilter = null;

    public FilterProvider<Valued> filterProvider;

    public Placeholder adManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The provider must exist before restoreFilter runs, because restoreFilter calls
        // findFilter on it.
        filterProvider = createFilterProvider(getResources());
        restoreFilter(savedInstanceState);
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), getTabs());

        adManager = new Placeholder();
    }

    public abstract <T extends Valued> FilterProvider<T> createFilterProvider(
            Resources resources);

    public abstract List<NavigationSection> getTabs();

    public void restoreFilter(Bundle savedInstanceState) {
        // Only overwrites currentFilter when a saved key is present. Without one, the field keeps
        // its present value.
        if (savedInstanceState != null &&
                savedInstanceState.containsKey(KEY_STATE_FILTER)) {
            String filterKey = savedInstanceState.getString(KEY_STATE_FILTER);
            currentFilter = filterProvider.findFilter(filterKey);
        }
        f.d.a.c.e.n.w.b.d(LOG_TAG, "Restored current filter: " + currentFilter);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Subscribes barListener to the store before the first filter application.
        AccountManager asp = store;
        if (asp != null) {
            asp.addListener(barListener);
        }
        applyFilter();
    }

    @Override
    public void onResume() {
        super.onResume();
        Placeholder adManager = this.adManager;
        adManager.onResume();
        applyFilter();
    }

    @Override
    public void onStart() {
        Placeholder adManager = this.adManager;
        adManager.onStart();
        super.onStart();
    }

    @Override
    public void onStop() {
        Placeholder adManager = this.adManager;
        adManager.onStop();
        super.onStop();
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the key only when a filter is set, which is why restoreFilter checks containsKey
        // first.
        if (currentFilter != null) {
            outState.putString(KEY_STATE_FILTER, currentFilter.getValue());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.tab_fragment, container, false);

        viewPager = v.findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);


        int paddingInDp = 4;

        // convert to pixels
        int paddingInPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                paddingInDp, getResources().getDisplayMetrics());

        viewPager.setPageMargin(paddingInPx);

        TabLayout tabLayout = v.findViewById(R.id.tabs);
        tabLayout.setupWithViewPager(viewPager);
        // On selection, the listener moves the pager, animating only when animations are enabled.
        // It then logs a page view event with the tab's key, binds the current filter to that
        // page's adapter and refreshes it. These are the same steps applyFilter takes for the
        // current item.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition(), ViewUtils.areAnimationsEnabled(getContext()));
                HintedBarFragment page = TabPagerAdapter.getPageFragment(pagerAdapter, tab.getPosition());
                if (page != null) {
                    ErrorReporter.logEvent("page_view_tab_" + page.tab().key, null);

                    Valued filter = currentFilter;
                    ModelBindable adapter = page.adapter();
                    if (adapter != null) {
                        adapter.bindModel(filter);
                    }

                    page.refreshViews();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        View adView = v.findViewById(R.id.adView);
        if (adView != null) {
            // Removes the ad view from its parent when ads are removed; otherwise the ad manager
            // prepares it.
            if (store.state.getBoolean(GeneralSettings.adsRemoved)) {
                ViewGroup parent = (ViewGroup)adView.getParent();
                parent.removeView(adView);
            } else {
                Placeholder adManager = this.adManager;
                adManager.prepareView(adView);
            }
        }

        // This may be null on the very first call when the app starts
        restoreFilter(savedInstanceState);

        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (activity != null) {
            ActionBar ab = activity.getSupportActionBar();
            if (ab != null) {
                // Shows the provider's filters as a list-navigation drop-down. Picking an entry
                // replaces currentFilter and applies it to the visible page.
                List<FilterOption<Valued>> ft = filterProvider.getFilters();
                ab.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

                ArrayAdapter<FilterOption<Valued>> adapter =
                        new ArrayAdapter<>(
                                ab.getThemedContext(),
                                R.layout.support_simple_spinner_dropdown_item,
                                ft);
                adapter.setDropDownViewResource(R.layout.toolbar_spinner_dropdown_item);
                ab.setListNavigationCallbacks(adapter, (int position, long itemId) -> {
                    currentFilter = adapter.getItem(position).value;
                    applyFilter();
                    return true;
                });

                // Compares by reference, so an entry is preselected only if findFilter returned
                // the very object held in getFilters. When nothing matches, the drop-down keeps
                // its default selection.
                for (int i = 0; i < ft.size(); i++) {
                    if (ft.get(i).value == currentFilter) {
                        ab.setSelectedNavigationItem(i);
                        break;
                    }
                }
            }
        }
        return v;
    }

    public final void applyFilter() {
        // Does nothing before onCreate has built the adapter and onCreateView has set the pager,
        // or while the current page is not yet among the child fragments.
        if (pagerAdapter == null || viewPager == null) {
            return;
        }
        HintedBarFragment page = TabPagerAdapter.getPageFragment(
                pagerAdapter, viewPager.getCurrentItem());
        if (page != null) {
            Valued filter = currentFilter;

            ModelBindable adapter = page.adapter();
            if (adapter != null) {
                adapter.bindModel(filter);
            }

            page.refreshViews();
        }
    }

    @Override
    public void refresh() {
        // Only the ad manager is refreshed here, and only once the view exists and a store is set.
        if (getView() == null || store == null) {
            return;
        }
        Placeholder adManager = this.adManager;
        adManager.refresh();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Each menu entry starts its screen and returns true to mark the click as handled.
        inflater.inflate(R.menu.common, menu);
        ViewUtils.prepareMenuItem(menu, R.id.go_new_bar_item);
        menu.findItem(R.id.go_new_bar_item).setOnMenuItemClickListener(item -> {
            NewBarItemActivity.start(getActivity());
            return true;
        });

        ViewUtils.prepareMenuItem(menu, R.id.go_new_recipe);
        menu.findItem(R.id.go_new_recipe).setOnMenuItemClickListener(item -> {
            NewRecipeActivity.start(getActivity());
            return true;
        });
        ViewUtils.prepareMenuItem(menu, R.id.go_settings);
        menu.findItem(R.id.go_settings).setOnMenuItemClickListener(item -> {
            SimpleActivity.start(getActivity(), SimpleActivity.ScreenType.SETTINGS);
            return true;
        });
        ViewUtils.prepareMenuItem(menu, R.id.go_about);
        menu.findItem(R.id.go_about).setOnMenuItemClickListener(item -> {
            SimpleActivity.start(getActivity(), SimpleActivity.ScreenType.ABOUT);
            return true;
        });
    }
}
