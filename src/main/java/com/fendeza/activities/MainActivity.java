package com.fendeza.activities;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.FacebookException;
import com.google.android.material.tabs.TabLayout;
import com.mikepenz.materialdrawer.view.BezelImageView;
import com.mikepenz.materialize.view.ScrimInsetsRelativeLayout;
import com.fendeza.MyBarApplication;
import com.fendeza.pro.R;
import com.fendeza.views.NoAnimationDrawerLayout;

import e.l.d.r;
import e.v.z;

import f.c.f_2;
import f.c.g0.d0;
import f.c.g0.e_2;
import f.c.g_2;
import f.e.a.h_2;
import f.e.c.d_2;
import f.e.c.o_2;
import f.e.c.s;
import f.e.c.t;
import f.e.c.u;
import app.backup.AccountManager;
import app.core.BarListener;
import app.backup.BuildFlags;
import app.backup.RemoteConfig;
import app.model.Profile;
import app.auth.AccountHelper;
import app.auth.AuthError;
import app.auth.AuthState;
import app.auth.AuthViewModel;
import app.auth.CloudSyncState;
import app.auth.CloudSyncViewModel;
import app.auth.SignInResult;
import app.core.auth.SignOutError;
import app.billing.BillingState;
import app.barui.fragments.BarFragmentBase;
import app.barui.fragments.BarItemFragment;
import app.barui.fragments.BarTabsProvider;
import app.barui.fragments.FilterTabsFragment;
import app.barui.fragments.NavigationSection;
import app.barui.fragments.RecipeFragment;
import app.barui.fragments.RecipePagerFragment;
import app.core.fragments.SearchListener;
import app.core.model.BarCategory;
import app.bar.model.BarItem;
import app.core.model.BarShelf;
import app.bar.model.CookBook;
import app.bar.model.Recipe;
import app.core.model.RecipeIngredient;
import app.screens.BaseActivity;
import app.core.screens.DrawerStateListener;
import app.core.settings.AccountKeys;
import app.core.settings.GeneralKeys;
import app.settings.GeneralSettings;
import app.core.storage.CloudSyncListener;
import app.storage.SyncMode;
import app.telemetry.ErrorReporter;
import app.core.telemetry.Operation;
import app.core.ui.DeferredTarget;
import app.barlist.ui.MessageDialogFragment;
import app.barlist.ui.ProgressDialogFragment;
import app.barlist.ui.SearchQueryListener;
import app.barlist.ui.SearchSubmitListener;
import app.barlist.ui.SearchSuggestions;
import app.barlist.ui.ViewUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity {
  public static final String EXTRA_BAR_ITEM_ID =
      BuildFlags.applicationId + ".MainActivity.barItemId";
  public static final String EXTRA_RECIPE_ID =
      BuildFlags.applicationId + ".MainActivity.recipeId";

  public static boolean accountToastShown = false;

  public f.c.i0.c.a shareDialog;

  public boolean hasContentFrame;

  public AuthViewModel authViewModel;

  public CloudSyncViewModel cloudSyncViewModel;

  public f.h.a.j_2 tutorialSpotlight;

  public d_2 drawerResult;

  public Toolbar toolbar;

  public SearchView searchView;

  public f.e.c.a accountHeader;

  public MenuItem accountStatusItem;

  public AccountStatus accountStatus;

  public f_2 callbackManager;

  public final g_2<Object> facebookCallback = new g_2<Object>() {};

  public final BarListener barListener = new BarListener() {
    @Override
    public void onCookBookChanged(CookBook cookBook) {
      refreshFramesAndDrawer(MainActivity.this, true);
    }

    @Override
    public void onAccountChanged(AccountManager accountManager) {
      refreshFramesAndDrawer(MainActivity.this, true);
    }

    @Override
    public void onBillingStateChanged(BillingState status) {
      MainActivity activity = MainActivity.this;
      // drawerResult is null until onCreate has built the drawer; billing changes before that are
      // ignored.
      d_2 drawer = activity.drawerResult;
      if (drawer != null) {
        // Remove the current upgrade item before adding the one for the new status.
        f.e.a.q.d_2 itemAdapter = drawer.a.W;
        // Walks every drawer item, including those nested in h_2 items, and removes the one with
        // identifier 1113 (the upgrade item). The old item goes before the new one is added, so at
        // most one upgrade item is listed.
        f.e.a.q.c removeUpgradeItem = new f.e.a.q.c(itemAdapter, 1113L);
        int order = itemAdapter.a.g(itemAdapter.b);
        for (int i = 0; i < itemAdapter.b(); i++) {
          // The position passed on is the local index plus the offset read above.
          int position = i + order;
          f.e.a.b.d_2 relativeInfo = itemAdapter.a.h(position);
          f.e.a.m_2 item = relativeInfo.b;
          removeUpgradeItem.a(relativeInfo.a, position, item, position);
          if (item instanceof h_2) {
            ((Boolean) f.e.a.b.a(relativeInfo.a, position, (h_2) item, removeUpgradeItem, false).a).booleanValue();
          }
        }
        // createUpgradeItem returns null for a free build whose status is neither AVAILABLE,
        // PENDING nor DONE; the drawer then has no upgrade item.
        f.e.c.z.j_2 upgradeItem = activity.createUpgradeItem(status);
        if (upgradeItem != null) {
          activity.drawerResult.a.W.a(new f.e.c.z.n.a[]{upgradeItem});
        }
      }
    }

    @Override
    public void onRecipeIngredientChanged(RecipeIngredient recipeIngredient) {
    }

    @Override
    public void onShelfChanged(BarShelf shelf) {
    }

    @Override
    public void onCategoryChanged(BarCategory category) {
    }

    @Override
    public String toString() {
      return "MainActivity BarListener";
    }
  };

  /**
   * Handler to call when search is submitted
   */
  public final SearchListener searchListener = new SearchListener() {
    public void showBarItem(String barItemId) {
      closeDrawer(MainActivity.this);
      MainActivity activity = MainActivity.this;
      Fragment fragment = activity.i().b("content");
      boolean alreadyShown;
      if (fragment instanceof BarItemFragment) {
        BarItem barItem = ((BarItemFragment) fragment).barItem;
        // barItemId must be non-null. A fragment whose barItem is null never counts as already
        // shown.
        alreadyShown = barItemId.equals(barItem != null ? barItem.id : null);
      } else {
        alreadyShown = false;
      }

      // Re-showing the page already on screen is skipped, so repeated searches for the same item
      // do not stack duplicate back-stack entries.
      if (!alreadyShown) {
        SearchView searchView = activity.searchView;
        if (searchView != null) {
          searchView.clearFocus();
        }

        // Two-pane layouts put the page in contentFrame and keep the lists in mainFrame.
        // Single-pane layouts cover mainFrame.
        int container = activity.hasContentFrame ? R.id.contentFrame : R.id.mainFrame;

        r fragmentManager = activity.i();
        final e.l.d.a0 ft = new e.l.d.a(fragmentManager);
        if (ViewUtils.areAnimationsEnabled(activity)) {
          ft.a(R.anim.slide_in_right, R.anim.slide_out_left,
              R.anim.slide_in_left, R.anim.slide_out_right);
        }
        final Fragment pageFragment = new BarItemFragment();
        Bundle arguments = new Bundle();
        arguments.putString("barItemId", barItemId);
        pageFragment.f(arguments);
        // The "content" tag is how this check, validateFragment's callers and the restore in
        // onCreate find the detail page.
        ft.a(container, pageFragment, "content");
        ft.a((String) null);
        ft.b();
      }
    }

    public void showRecipe(String recipeId) {
      closeDrawer(MainActivity.this);
      MainActivity activity = MainActivity.this;
      Fragment fragment = activity.i().b("content");
      boolean alreadyShown;
      if (fragment instanceof RecipeFragment) {
        Recipe recipe = ((RecipeFragment) fragment).recipe;
        alreadyShown = recipeId.equals(recipe != null ? recipe.id : null);
      } else {
        alreadyShown = false;
      }

      if (!alreadyShown) {
        SearchView searchView = activity.searchView;
        if (searchView != null) {
          searchView.clearFocus();
        }

        int container = activity.hasContentFrame ? R.id.contentFrame : R.id.mainFrame;

        r fragmentManager = activity.i();
        final e.l.d.a0 ft = new e.l.d.a(fragmentManager);
        if (ViewUtils.areAnimationsEnabled(activity)) {
          ft.a(R.anim.slide_in_right, R.anim.slide_out_left,
              R.anim.slide_in_left, R.anim.slide_out_right);
        }
        final Fragment pageFragment = new RecipeFragment();
        Bundle arguments = new Bundle();
        // Uses the same "barItemId" argument key as the start-up recipe in onCreate; keep the two
        // in step.
        arguments.putString("barItemId", recipeId);
        pageFragment.f(arguments);
        ft.a(container, pageFragment, "content");
        ft.a((String) null);
        ft.b();
      }
    }
  };

  /**
   * Shows the given section, first making mainFrame hold a tabs fragment. Does nothing but log
   * once instance state is saved or the activity is finishing.
   */
  public static void openTab(MainActivity activity, NavigationSection section) {
    FilterTabsFragment tabsFragment = null;
    Class pageClass = section.pageClass;

    r fragmentManager = activity.i();
    if (!fragmentManager.l() && !fragmentManager.x && !activity.isFinishing()) {
      Fragment mainFragment;
      // Pops the back stack until mainFrame holds a FilterTabsFragment.
      for (mainFragment = fragmentManager.b(R.id.mainFrame);
           !(mainFragment instanceof FilterTabsFragment);
           mainFragment = fragmentManager.b(R.id.mainFrame)) {
        fragmentManager.n();
      }
      // The open tabs fragment is reused only if it is the section's page class; otherwise the
      // page class replaces it.
      if (pageClass.isInstance(mainFragment)) {
        tabsFragment = (FilterTabsFragment) mainFragment;
      } else {
        tabsFragment = activity.openFragment(pageClass);
      }
    } else {
      ErrorReporter.logEvent("statesaved_ensurebartab", (String) null);
    }

    if (tabsFragment != null) {
      f.d.a.c.e.n.w.b.d(FilterTabsFragment.TAG, "Opening tab: " + section);
      // Open the correct tab
      FilterTabsFragment.TabsAdapter tabs = tabsFragment.tabsAdapter;
      // Linear scan by identity. -1 means the section is not in this adapter, and then no tab is
      // switched.
      int tabPosition = 0;
      while (true) {
        if (tabPosition >= tabs.sections.size()) {
          tabPosition = -1;
          break;
        }
        if (tabs.sections.get(tabPosition) == section) {
          break;
        }
        tabPosition++;
      }
      if (tabPosition >= 0) {
        // Switching is animated only when animations are enabled.
        tabsFragment.viewPager.a(tabPosition, ViewUtils.areAnimationsEnabled(tabsFragment.l()));
      }
    }
  }

  public static boolean closeDrawer(MainActivity activity) {
    return activity.closeDrawer();
  }

  public final void startSignIn() {
    ProgressDialogFragment.show(this, R.string.signing_in);
    appContainer.flush();
    // If adding an account does not start, falls back to restarting cloud sync when it is enabled
    // but not running.
    if (!authViewModel.addAccount(this, false)) {
      ensureSignedIn();
    }
  }

  /**
   * Identifiers 1111 and 1112 are those given to the ingredients and cocktails items in onCreate;
   * keep them in step. Any other fragment in mainFrame matches neither item.
   */
  public final void syncNavigationSelection() {
    final Fragment frameFragment = i().b(R.id.mainFrame);
    if (frameFragment instanceof BarTabsProvider) {
      drawerResult.a(1111L, false);
    } else if (frameFragment instanceof RecipePagerFragment) {
      drawerResult.a(1112L, false);
    } else {
      drawerResult.a.U.i.b();
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // The auth view model gets the result first. When it consumes the result, the share callbacks
    // are not called for it.
    if (authViewModel.onActivityResult(this, requestCode, resultCode, data)) {
      return;
    }

    // The per-instance callback registered in onCreate is tried first, then the static one for the
    // same request code. Unknown codes are ignored.
    e_2.a callback = ((e_2) callbackManager).a.get(requestCode);
    if (callback != null) {
      callback.a(resultCode, data);
    } else {
      e_2.a staticCallback = e_2.a(Integer.valueOf(requestCode));
      if (staticCallback != null) {
        staticCallback.a(resultCode, data);
      }
    }
  }

  @Override
  public void onBackPressed() {
    // While the tutorial runs, back only closes it. The drawer and normal back handling are not
    // reached.
    final boolean isTutorialOn = tutorialSpotlight != null;
    if (tutorialSpotlight != null) {
      tutorialSpotlight.a();
      tutorialSpotlight = null;
    }
    if (!isTutorialOn) {
      // Only when no tutorial and no open drawer took the press does it continue past closeDrawer.
      if (!closeDrawer()) {
        g.a();
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    f.d.a.c.e.n.w.b.e("MainActivity", "onCreate");
    this.callbackManager = new e_2();
    f.c.i0.c.a share = shareDialog = new f.c.i0.c.a(this);
    f_2 callbackManager = this.callbackManager;
    g_2<Object> facebookCallback = this.facebookCallback;
    // Register the share result callback with the callback manager.
    if (!(callbackManager instanceof e_2)) {
      throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
    }
    e_2 callbackManagerImpl = (e_2) callbackManager;
    int shareRequestCode = share.d;
    if (!(callbackManagerImpl instanceof e_2)) {
      throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
    }
    f.c.i0.a.q shareCallback = new f.c.i0.a.q(shareRequestCode, facebookCallback);
    f.c.g0.f0.a(shareCallback, "callback");
    callbackManagerImpl.a.put(shareRequestCode, shareCallback);

    setContentView(R.layout.main_activity);

    // contentFrame exists only in layouts with room for a second pane. Its presence decides where
    // detail fragments go and makes isOnTopLevel always true.
    hasContentFrame = findViewById(R.id.contentFrame) != null;

    // Set listeners
    appContainer.addBarListener(barListener);

    final r fragmentManager = i();
    // Back-stack changes revalidate both frames without allowing state loss, unlike the
    // listener-driven refreshes, which pass true.
    r.e_2 backStackListener = () -> refreshFramesAndDrawer(false);
    if (fragmentManager.j == null) {
      fragmentManager.j = new ArrayList<>();
    }
    fragmentManager.j.add(backStackListener);

    final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    this.toolbar = toolbar;
    if (toolbar != null) {
      a(toolbar);
      final e.b.k.a supportActionBar = l();
      supportActionBar.c(true);
      supportActionBar.a((CharSequence) null);
    }

    // Build the account header
    final f.e.c.b headerBuilder = new f.e.c.b();
    headerBuilder.q_3 = this;
    headerBuilder.B = true;
    headerBuilder.y = new f.e.c.x.d_2(R.color.primary_dark);
    headerBuilder.a(R.layout.sign_in_header);
    // Returns true to consume the click while auth is busy. With accounts it returns false and the
    // header handles the click itself. Without accounts it makes the same call closeDrawer uses
    // and starts sign-in.
    headerBuilder.K = (view, profile) -> {
      f.d.a.c.e.n.w.b.d("MainActivity", "AccountHeaderSelectionViewOnClick profile ID: "
          + (profile != null ? Long.toString(profile.b()) : "null"));
      if (authViewModel.isBusy()) {
        return true;
      }

      if (authViewModel.hasAccounts()) {
        return false;
      }

      this.drawerResult.a();
      startSignIn();
      return true;
    };
    if (headerBuilder.N == null) {
      headerBuilder.a(-1);
    }
    headerBuilder.a_5 = headerBuilder.N.findViewById(s.material_drawer_account_header);
    int defaultHeaderHeight = headerBuilder.q_3.getResources()
        .getDimensionPixelSize(f.e.c.q.material_drawer_account_header_height);
    int statusBarHeight = f.d.a.c.e.n.w.b.a(headerBuilder.q_3, true);
    int headerHeight;
    if (headerBuilder.r) {
      headerHeight = headerBuilder.q_3.getResources()
          .getDimensionPixelSize(f.e.c.q.material_drawer_account_header_height_compact);
    } else {
      // Non-compact header height is 9/16 of the drawer width, e.g. a 320 px drawer gives 180 px.
      double drawerWidth = f.d.a.c.e.n.w.b.b(headerBuilder.q_3);
      headerHeight = (int) (drawerWidth * 0.5625);
      // Below API 19 the status bar height is taken off, but only if the result stays above the
      // default height less 8 dp.
      if (Build.VERSION.SDK_INT < 19) {
        int heightWithoutStatusBar = headerHeight - statusBarHeight;
        if (heightWithoutStatusBar > defaultHeaderHeight - f.d.a.c.e.n.w.b.a(8.0F, headerBuilder.q_3)) {
          headerHeight = heightWithoutStatusBar;
        }
      }
    }
    if (headerBuilder.x && Build.VERSION.SDK_INT >= 21) {
      View headerView = headerBuilder.a_5;
      headerView.setPadding(headerView.getPaddingLeft(), headerBuilder.a_5.getPaddingTop() + statusBarHeight,
          headerBuilder.a_5.getPaddingRight(), headerBuilder.a_5.getPaddingBottom());
      // With the status bar padding added, a compact header grows by the status bar height. A full
      // header keeps at least default plus status bar height, e.g. default 148 and status 24 turn
      // a computed 160 into 172.
      if (headerBuilder.r) {
        headerHeight += statusBarHeight;
      } else if (headerHeight - statusBarHeight <= defaultHeaderHeight) {
        headerHeight = defaultHeaderHeight + statusBarHeight;
      }
    }
    // The same height goes to the container, the account header and its background so they line
    // up.
    View headerContainer = headerBuilder.N;
    if (headerContainer != null) {
      ViewGroup.LayoutParams containerParams = headerContainer.getLayoutParams();
      if (containerParams != null) {
        containerParams.height = headerHeight;
        headerBuilder.N.setLayoutParams(containerParams);
      }
      View accountHeaderView = headerBuilder.N.findViewById(s.material_drawer_account_header);
      if (accountHeaderView != null) {
        ViewGroup.LayoutParams accountHeaderParams = accountHeaderView.getLayoutParams();
        accountHeaderParams.height = headerHeight;
        accountHeaderView.setLayoutParams(accountHeaderParams);
      }
      View backgroundView = headerBuilder.N.findViewById(s.material_drawer_account_header_background);
      if (backgroundView != null) {
        ViewGroup.LayoutParams backgroundParams = backgroundView.getLayoutParams();
        backgroundParams.height = headerHeight;
        backgroundView.setLayoutParams(backgroundParams);
      }
    }
    ImageView headerBackground = headerBuilder.b_3 =
        (ImageView) headerBuilder.N.findViewById(s.material_drawer_account_header_background);
    f.e.c.x.d_2 headerBackgroundImage = headerBuilder.y;
    f.e.c.a0.b.c accountHeaderTag = f.e.c.a0.b.c.ACCOUNT_HEADER;
    f.e.d.f.a.a(headerBackgroundImage, headerBackground, "ACCOUNT_HEADER");
    ImageView.ScaleType scaleType = headerBuilder.z;
    if (scaleType != null) {
      headerBuilder.b_3.setScaleType(scaleType);
    }
    int selectionTextColor = f.e.c.x.b.a(null, headerBuilder.q_3, o_2.material_drawer_header_selection_text,
        f.e.c.p.material_drawer_header_selection_text);
    if (headerBuilder.r) {
      headerBuilder.d = headerBuilder.a_5;
    } else {
      headerBuilder.d = headerBuilder.N.findViewById(s.material_drawer_account_header_text_section);
    }
    Context headerContext = headerBuilder.q_3;
    TypedValue value = new TypedValue();
    headerContext.getTheme().resolveAttribute(f.e.d.a.selectableItemBackground, value, true);
    headerBuilder.p_2 = value.resourceId;
    headerBuilder.a(headerBuilder.k, true);
    ImageView switcherView = headerBuilder.e_4 =
        (ImageView) headerBuilder.N.findViewById(s.material_drawer_account_header_text_switcher);
    f.e.b.a dropDownIcon = new f.e.b.a(headerBuilder.q_3, f.e.c.y.a.a_2.mdf_arrow_drop_down);
    int dropDownSizeRes = f.e.c.q.material_drawer_account_header_dropdown;
    int dropDownSize = dropDownIcon.a_5.getResources().getDimensionPixelSize(dropDownSizeRes);
    dropDownIcon.c = dropDownSize;
    dropDownIcon.b = dropDownSize;
    dropDownIcon.setBounds(0, 0, dropDownSize, dropDownSize);
    dropDownIcon.invalidateSelf();
    int dropDownPaddingRes = f.e.c.q.material_drawer_account_header_dropdown_padding;
    dropDownIcon.d(dropDownIcon.a_5.getResources().getDimensionPixelSize(dropDownPaddingRes));
    dropDownIcon.b(selectionTextColor);
    switcherView.setImageDrawable(dropDownIcon);
    headerBuilder.c_3 = (BezelImageView) headerBuilder.a_5.findViewById(s.material_drawer_account_header_current);
    headerBuilder.f_4 = (TextView) headerBuilder.a_5.findViewById(s.material_drawer_account_header_name);
    headerBuilder.g = (TextView) headerBuilder.a_5.findViewById(s.material_drawer_account_header_email);
    headerBuilder.f_4.setTextColor(selectionTextColor);
    headerBuilder.g.setTextColor(selectionTextColor);
    headerBuilder.h = (BezelImageView) headerBuilder.a_5.findViewById(s.material_drawer_account_header_small_first);
    headerBuilder.i = (BezelImageView) headerBuilder.a_5.findViewById(s.material_drawer_account_header_small_second);
    headerBuilder.j = (BezelImageView) headerBuilder.a_5.findViewById(s.material_drawer_account_header_small_third);
    headerBuilder.c();
    headerBuilder.b();
    d_2 headerDrawer = headerBuilder.R;
    if (headerDrawer != null) {
      View headerView = headerBuilder.N;
      boolean positionTop = headerBuilder.v;
      boolean divider = headerBuilder.w;
      headerDrawer.a.V.clear();
      if (positionTop) {
        f.e.a.n_2 headerAdapter = headerDrawer.a.V;
        f.e.c.z.n.a[] headerItems = new f.e.c.z.n.a[1];
        f.e.c.z.f_2 containerItem = new f.e.c.z.f_2();
        containerItem.k = headerView;
        containerItem.m = divider;
        containerItem.j = null;
        containerItem.l = f.e.c.z.f_2.b.TOP;
        headerItems[0] = containerItem;
        headerAdapter.a(headerItems);
      } else {
        f.e.a.n_2 headerAdapter = headerDrawer.a.V;
        f.e.c.z.n.a[] headerItems = new f.e.c.z.n.a[1];
        f.e.c.z.f_2 containerItem = new f.e.c.z.f_2();
        containerItem.k = headerView;
        containerItem.m = divider;
        containerItem.j = null;
        containerItem.l = f.e.c.z.f_2.b.NONE;
        headerItems[0] = containerItem;
        headerAdapter.a(headerItems);
      }
      ViewGroup headerRecycler = headerDrawer.a.S;
      headerRecycler.setPadding(headerRecycler.getPaddingLeft(), 0, headerDrawer.a.S.getPaddingRight(),
          headerDrawer.a.S.getPaddingBottom());
    }
    headerBuilder.q_3 = null;
    f.e.c.a header = new f.e.c.a(headerBuilder);
    // Below API 21 the signed-out invitation gets its own click handler; it closes the drawer and
    // starts sign-in like the header listener.
    if (Build.VERSION.SDK_INT < 21) {
      header.a.N.findViewById(R.id.material_drawer_account_header_signed_out).setOnClickListener(view -> {
        this.drawerResult.a();
        startSignIn();
      });
    }
    header.a.N.setFocusable(true);

    // Build the drawer
    f.e.c.m_2 drawerBuilder = new f.e.c.m_2();
    drawerBuilder.f_4 = (ViewGroup) findViewById(android.R.id.content);
    drawerBuilder.d = this;
    drawerBuilder.e = new LinearLayoutManager(this);
    drawerBuilder.x = header;
    drawerBuilder.y = false;
    // With animations off, the drawer uses the NoAnimationDrawerLayout layout.
    drawerBuilder.a(ViewUtils.areAnimationsEnabled(this) ? -1 : NoAnimationDrawerLayout.getApiDependentLayout());
    drawerBuilder.k = this.toolbar;
    drawerBuilder.h = false;
    drawerBuilder.i = true;
    drawerBuilder.z = ViewUtils.areAnimationsEnabled(this);
    drawerBuilder.c0 = true;
    drawerBuilder.O = false;
    // The toolbar's up arrow goes back when not on the top level.
    drawerBuilder.i0 = view -> {
      // Off the top level, the up arrow pops one back-stack entry and re-highlights the drawer.
      // Returning false at the top level leaves the click to the drawer.
      if (!isOnTopLevel()) {
        i().n();
        syncNavigationSelection();
        return true;
      }
      return false;
    };
    drawerBuilder.f0 = new DrawerStateListener(this);
    // Fixed order: ingredients (1111), cocktails (1112), divider, settings, about, share. The
    // upgrade item, id 1113, is appended after these.
    f.e.c.z.n.a[] drawerItems = new f.e.c.z.n.a[6];
    f.e.c.z.b ingredientsItem = createNavItem(
        R.drawable.ic_ingredients_black_24dp,
        R.string.navigation_ingredients,
        (view, position, drawerItem) -> {
          openFragment(BarTabsProvider.class);
          return false;
        });
    ingredientsItem.a_5 = 1111L;
    drawerItems[0] = ingredientsItem;
    f.e.c.z.b cocktailsItem = createNavItem(
        R.drawable.ic_cocktails_black_24dp,
        R.string.navigation_cocktails,
        (view, position, drawerItem) -> {
          openFragment(RecipePagerFragment.class);
          return false;
        });
    cocktailsItem.a_5 = 1112L;
    drawerItems[1] = cocktailsItem;
    drawerItems[2] = new f.e.c.z.g_2();
    drawerItems[3] = createNavItem(
        R.drawable.ic_settings_black_24dp,
        R.string.navigation_settings_button_label,
        (view, position, drawerItem) -> {
          // Settings is blocked while auth is busy; returning true consumes the click.
          if (authViewModel.isBusy()) {
            return true;
          }
          SimpleActivity.start(this, SimpleActivity.Screen.SETTINGS);
          return false;
        });
    drawerItems[4] = createNavItem(
        R.drawable.ic_help_black_24dp,
        R.string.navigation_about_button_label,
        (view, position, drawerItem) -> {
          SimpleActivity.start(this, SimpleActivity.Screen.ABOUT);
          return false;
        });
    drawerItems[5] = createNavItem(
        R.drawable.ic_facebook_black_24dp,
        R.string.navigation_share_button_label,
        (view, position, drawerItem) -> {
          // The share dialog is offered only if the link content can be shown natively or through
          // a supported feature. Otherwise only "cant_show" is logged.
          boolean canShow = f.c.i0.c.a.b(f.c.i0.b.f_2.class);
          if (!canShow) {
            f.c.g0.f_2 feature = f.c.i0.c.a.c(f.c.i0.b.f_2.class);
            if (feature != null && z.a(feature)) {
              canShow = true;
            }
          }
          if (canShow) {
            f.c.i0.b.f_2.b builder = new f.c.i0.b.f_2.b();
            builder.a = Uri.parse("https://play.google.com/store/apps/details?id=com.fendeza.free");
            builder.j = getString(R.string.fb_dialog_description);
            f.c.i0.b.f_2 content = new f.c.i0.b.f_2(builder, null);
            f.c.i0.c.a dialog = shareDialog;
            Object mode = f.c.g0.h_2.e_4;
            boolean isAutomatic = mode == mode;
            // The list of mode handlers is built once per dialog and then reused.
            if (dialog.c == null) {
              List<f.c.g0.h_2.a> list = new ArrayList<>();
              list.add(dialog.new e_2(null));
              list.add(dialog.new c(null));
              list.add(dialog.new g_2(null));
              list.add(dialog.new b(null));
              list.add(dialog.new f_2(null));
              dialog.c = list;
            }
            // Pick the first mode handler that can show the content.
            Iterator iterator = dialog.c.iterator();
            f.c.g0.a appCall;
            while (true) {
              if (!iterator.hasNext()) {
                appCall = null;
                break;
              }
              f.c.g0.h_2.a candidate = (f.c.g0.h_2.a) iterator.next();
              if (!isAutomatic && !d0.a(candidate.a(), mode) || !candidate.a(content, true)) {
                continue;
              }
              // A handler that throws produces an error app call instead of the share, so an
              // activity is still started below.
              try {
                appCall = candidate.a(content);
              } catch (FacebookException e) {
                appCall = dialog.a();
                z.a(appCall, e);
              }
              break;
            }
            if (appCall == null) {
              appCall = dialog.a();
              z.a(appCall, new FacebookException("Unable to show the provided content via the web or the installed version of the Facebook app. Some dialogs are only supported starting API 14."));
            }
            // The result comes back through onActivityResult under this request code and reaches
            // the callback registered in onCreate.
            dialog.a_5.startActivityForResult(appCall.b, appCall.c);
            f.c.g0.a.a(appCall);
            ErrorReporter.logEvent("fb_share", (Map) null);
            return false;
          }
          ErrorReporter.logEvent("fb_result", "result", "cant_show");
          return false;
        });
    drawerBuilder.W.a(drawerItems);
    f.e.c.z.j_2 upgradeItem = createUpgradeItem(appContainer.getBillingState());
    if (upgradeItem != null) {
      f.e.c.z.n.a[] upgradeItems = {upgradeItem};
      drawerBuilder.W.a(upgradeItems);
    }
    // A drawer builder can be built only once and needs the activity set above.
    if (drawerBuilder.a) {
      throw new RuntimeException("you must not reuse a DrawerBuilder builder");
    }
    if (drawerBuilder.d == null) {
      throw new RuntimeException("please pass an activity");
    }
    drawerBuilder.a = true;
    if (drawerBuilder.p == null) {
      drawerBuilder.a(-1);
    }
    // Move the activity content into the drawer layout.
    Activity builderActivity = drawerBuilder.d;
    ViewGroup activityContent = (ViewGroup) builderActivity.findViewById(android.R.id.content);
    ViewGroup rootView = drawerBuilder.f_4;
    boolean fullscreen = drawerBuilder.o;
    boolean translucentStatusBar = drawerBuilder.h;
    boolean translucentNavigationBar = drawerBuilder.m;
    ViewGroup drawerContainer = drawerBuilder.p;
    if (drawerContainer == null) {
      throw new RuntimeException("please pass a container");
    }
    // Moves the activity's first content view into the drawer container at full size, then puts
    // the container where that view was.
    View contentChild = rootView.getChildAt(0);
    rootView.removeView(contentChild);
    drawerContainer.addView(contentChild, new FrameLayout.LayoutParams(-1, -1));
    rootView.addView(drawerContainer, new ViewGroup.LayoutParams(-1, -1));
    if (fullscreen) {
      builderActivity.getWindow().getDecorView().setSystemUiVisibility(5894);
    }
    if (translucentNavigationBar) {
      int sdkInt = Build.VERSION.SDK_INT;
      if (sdkInt >= 21 && sdkInt >= 19) {
        f.d.a.c.e.n.w.b.a(builderActivity, 134217728, true);
      }
    }
    if (translucentStatusBar && Build.VERSION.SDK_INT >= 21) {
      builderActivity.getWindow().addFlags(Integer.MIN_VALUE);
    }
    if (translucentStatusBar) {
      int sdkInt = Build.VERSION.SDK_INT;
      if (sdkInt >= 21) {
        if (sdkInt >= 19) {
          f.d.a.c.e.n.w.b.a(builderActivity, 67108864, false);
        }
        builderActivity.getWindow().setStatusBarColor(0);
      }
    }
    Activity toggleActivity = drawerBuilder.d;
    f.e.c.f_2 navigationClickListener = new f.e.c.f_2(drawerBuilder);
    // A toggle is made only if none exists. Its slide offset starts at 1 when the drawer is
    // already open and 0 otherwise, so the icon matches.
    if (drawerBuilder.A && drawerBuilder.B == null) {
      Toolbar builderToolbar = drawerBuilder.k;
      if (builderToolbar != null) {
        e.b.k.c newToggle = new f.e.c.g_2(drawerBuilder, toggleActivity, drawerBuilder.p, builderToolbar,
            u.material_drawer_open, u.material_drawer_close);
        drawerBuilder.B = newToggle;
        if (newToggle.b.d(8388611)) {
          newToggle.a(1.0F);
        } else {
          newToggle.a(0.0F);
        }
        if (newToggle.f) {
          newToggle.a(newToggle.c, newToggle.b.d(8388611) ? newToggle.h : newToggle.g);
        }
      }
    }
    Toolbar drawerToolbar = drawerBuilder.k;
    if (drawerToolbar != null) {
      drawerToolbar.setNavigationOnClickListener(navigationClickListener);
    }
    // With a toggle, navigationClickListener is also handed to it. Without one, a separate drawer
    // listener is registered.
    e.b.k.c drawerToggle = drawerBuilder.B;
    if (drawerToggle != null) {
      drawerToggle.i = navigationClickListener;
      drawerBuilder.p.a(drawerToggle);
    } else {
      drawerBuilder.p.a(new f.e.c.h_2(drawerBuilder));
    }
    // Create the slider that holds the drawer's views.
    (drawerBuilder.q = (ScrimInsetsRelativeLayout) drawerBuilder.d.getLayoutInflater()
        .inflate(t.material_drawer_slider, drawerBuilder.p, false))
        .setBackgroundColor(f.d.a.c.e.n.w.b.b(drawerBuilder.d, o_2.material_drawer_background,
            f.e.c.p.material_drawer_background));
    DrawerLayout.e_2 sliderParams = (DrawerLayout.e_2) drawerBuilder.q.getLayoutParams();
    if (sliderParams != null) {
      sliderParams.a = drawerBuilder.w;
      Integer gravity = drawerBuilder.w;
      // For the two gravity values checked here, the margin moves from the right side to the left.
      if (gravity != null && (gravity.intValue() == 5 || drawerBuilder.w.intValue() == 8388613)) {
        sliderParams.rightMargin = 0;
        if (Build.VERSION.SDK_INT >= 17) {
          sliderParams.setMarginEnd(0);
        }
        sliderParams.leftMargin = drawerBuilder.d.getResources().getDimensionPixelSize(f.e.c.q.material_drawer_margin);
        if (Build.VERSION.SDK_INT >= 17) {
          sliderParams.setMarginEnd(drawerBuilder.d.getResources().getDimensionPixelSize(f.e.c.q.material_drawer_margin));
        }
      }
      // An explicit width (above -1) wins; otherwise the width is computed from the activity.
      int sliderWidth = drawerBuilder.v;
      if (sliderWidth > -1) {
        sliderParams.width = sliderWidth;
      } else {
        sliderParams.width = f.d.a.c.e.n.w.b.b(drawerBuilder.d);
      }
      drawerBuilder.q.setLayoutParams(sliderParams);
    }
    if (Build.VERSION.SDK_INT < 21 && drawerBuilder.p != null) {
      if (e.h.l.p.l(drawerBuilder.f_4) == 0) {
        drawerBuilder.p.b(drawerBuilder.w.intValue() == 8388611 ? f.e.c.r.material_drawer_shadow_right
            : f.e.c.r.material_drawer_shadow_left, drawerBuilder.w.intValue());
      } else {
        drawerBuilder.p.b(drawerBuilder.w.intValue() == 8388611 ? f.e.c.r.material_drawer_shadow_left
            : f.e.c.r.material_drawer_shadow_right, drawerBuilder.w.intValue());
      }
    }
    View recyclerContainer = drawerBuilder.S;
    if (recyclerContainer == null) {
      recyclerContainer = LayoutInflater.from(drawerBuilder.d).inflate(t.material_drawer_recycler_view, drawerBuilder.q, false);
      (drawerBuilder.S = (RecyclerView) recyclerContainer.findViewById(s.material_drawer_recycler_view))
          .setItemAnimator(drawerBuilder.Z);
      drawerBuilder.S.setFadingEdgeLength(0);
      drawerBuilder.S.setClipToPadding(false);
      drawerBuilder.S.setLayoutManager(drawerBuilder.e);
      Boolean displayBelowStatusBar = drawerBuilder.i;
      // Top padding is 0 when the list is not below the status bar or the drawer is fullscreen.
      // Otherwise it is the status bar height.
      int topPadding = displayBelowStatusBar != null && !displayBelowStatusBar.booleanValue() || drawerBuilder.o
          ? 0 : f.d.a.c.e.n.w.b.a(drawerBuilder.d, false);
      int orientation = drawerBuilder.d.getResources().getConfiguration().orientation;
      int bottomPadding;
      // Bottom padding for a translucent navigation bar on API 21+: portrait gets the bar height;
      // landscape gets it except on phones.
      if ((drawerBuilder.l || drawerBuilder.n) && Build.VERSION.SDK_INT >= 21 && !drawerBuilder.o) {
        if (orientation != 1) {
          if (orientation != 2) {
            bottomPadding = 0;
          } else {
            Context sliderContext = drawerBuilder.d;
            WindowManager windowManager = (WindowManager) sliderContext.getSystemService("window");
            DisplayMetrics metrics = new DisplayMetrics();
            windowManager.getDefaultDisplay().getMetrics(metrics);
            Configuration configuration = sliderContext.getResources().getConfiguration();
            // Phones in landscape have the navigation bar at the side.
            boolean landscapePhone = metrics.widthPixels != metrics.heightPixels
                && configuration.smallestScreenWidthDp < 600
                && metrics.widthPixels >= metrics.heightPixels;
            if (landscapePhone) {
              bottomPadding = 0;
            } else {
              bottomPadding = f.d.a.c.e.n.w.b.a(drawerBuilder.d);
            }
          }
        } else {
          bottomPadding = f.d.a.c.e.n.w.b.a(drawerBuilder.d);
        }
      } else {
        bottomPadding = 0;
      }
      drawerBuilder.S.setPadding(0, topPadding, 0, bottomPadding);
    }
    LinearLayout.LayoutParams recyclerParams = new LinearLayout.LayoutParams(-1, -1);
    recyclerParams.weight = 1.0F;
    drawerBuilder.q.addView(recyclerContainer, recyclerParams);
    if (drawerBuilder.j) {
      View innerShadow = drawerBuilder.q.findViewById(s.material_drawer_inner_shadow);
      innerShadow.setVisibility(0);
      innerShadow.bringToFront();
      if (drawerBuilder.w.intValue() == 8388611) {
        innerShadow.setBackgroundResource(f.e.c.r.material_drawer_shadow_left);
      } else {
        innerShadow.setBackgroundResource(f.e.c.r.material_drawer_shadow_right);
      }
    }
    // Background precedence: explicit color, color resource, drawable, drawable resource. If none
    // is set, the color from creation stays.
    int sliderBackgroundColor = drawerBuilder.r;
    if (sliderBackgroundColor != 0) {
      drawerBuilder.q.setBackgroundColor(sliderBackgroundColor);
    } else {
      int sliderBackgroundColorRes = drawerBuilder.s;
      if (sliderBackgroundColorRes != -1) {
        drawerBuilder.q.setBackgroundColor(e.h.e.a.a(drawerBuilder.d, sliderBackgroundColorRes));
      } else {
        Drawable sliderBackgroundDrawable = drawerBuilder.t_2;
        if (sliderBackgroundDrawable != null) {
          e.h.l.p.a(drawerBuilder.q, sliderBackgroundDrawable);
        } else {
          int sliderBackgroundRes = drawerBuilder.u;
          if (sliderBackgroundRes != -1) {
            View slider = drawerBuilder.q;
            e.h.l.p.a(slider, e.h.e.a.c(slider.getContext(), sliderBackgroundRes));
          }
        }
      }
    }
    f.e.c.a drawerHeader = drawerBuilder.x;
    if (drawerHeader != null) {
      // drawerBuilder.y is set false above, so the account header goes into the list as its first
      // row, not into the sticky slot.
      if (drawerBuilder.y) {
        drawerBuilder.H = drawerHeader.a.N;
      } else {
        f.e.c.b drawerHeaderBuilder = drawerHeader.a;
        drawerBuilder.D = drawerHeaderBuilder.N;
        drawerBuilder.E = drawerHeaderBuilder.w;
        drawerBuilder.F = drawerHeaderBuilder.v;
      }
    }
    if (drawerBuilder.H != null) {
      RelativeLayout.LayoutParams stickyHeaderParams = new RelativeLayout.LayoutParams(-1, -2);
      stickyHeaderParams.addRule(10, 1);
      drawerBuilder.H.setId(s.material_drawer_sticky_header);
      drawerBuilder.q.addView(drawerBuilder.H, 0, stickyHeaderParams);
      RelativeLayout.LayoutParams belowHeaderParams = (RelativeLayout.LayoutParams) drawerBuilder.S.getLayoutParams();
      belowHeaderParams.addRule(3, s.material_drawer_sticky_header);
      drawerBuilder.S.setLayoutParams(belowHeaderParams);
      drawerBuilder.H.setBackgroundColor(f.d.a.c.e.n.w.b.b(drawerBuilder.d, o_2.material_drawer_background,
          f.e.c.p.material_drawer_background));
      if (drawerBuilder.I) {
        if (Build.VERSION.SDK_INT >= 21) {
          drawerBuilder.H.setElevation(f.d.a.c.e.n.w.b.a(4.0F, drawerBuilder.d));
        } else {
          View headerShadow = new View(drawerBuilder.d);
          headerShadow.setBackgroundResource(f.e.c.r.material_drawer_shadow_bottom);
          drawerBuilder.q.addView(headerShadow, -1, (int) f.d.a.c.e.n.w.b.a(4.0F, drawerBuilder.d));
          RelativeLayout.LayoutParams headerShadowParams = (RelativeLayout.LayoutParams) headerShadow.getLayoutParams();
          headerShadowParams.addRule(3, s.material_drawer_sticky_header);
          headerShadow.setLayoutParams(headerShadowParams);
        }
      }
      drawerBuilder.S.setPadding(0, 0, 0, 0);
    }
    if (drawerBuilder.D != null) {
      if (drawerBuilder.S == null) {
        throw new RuntimeException("can't use a headerView without a recyclerView");
      }
      if (drawerBuilder.F) {
        f.e.a.n_2 headerAdapter = drawerBuilder.V;
        f.e.c.z.n.a[] headerItems = new f.e.c.z.n.a[1];
        f.e.c.z.f_2 containerItem = new f.e.c.z.f_2();
        containerItem.k = drawerBuilder.D;
        containerItem.j = drawerBuilder.G;
        containerItem.m = drawerBuilder.E;
        containerItem.l = f.e.c.z.f_2.b.TOP;
        headerItems[0] = containerItem;
        headerAdapter.a(headerItems);
      } else {
        f.e.a.n_2 headerAdapter = drawerBuilder.V;
        f.e.c.z.n.a[] headerItems = new f.e.c.z.n.a[1];
        f.e.c.z.f_2 containerItem = new f.e.c.z.f_2();
        containerItem.k = drawerBuilder.D;
        containerItem.j = drawerBuilder.G;
        containerItem.m = drawerBuilder.E;
        containerItem.l = f.e.c.z.f_2.b.NONE;
        headerItems[0] = containerItem;
        headerAdapter.a(headerItems);
      }
      ViewGroup drawerRecycler = drawerBuilder.S;
      drawerRecycler.setPadding(drawerRecycler.getPaddingLeft(), 0, drawerBuilder.S.getPaddingRight(),
          drawerBuilder.S.getPaddingBottom());
    }
    // Sticky footer
    f.e.c.i_2 footerClickListener = new f.e.c.i_2(drawerBuilder);
    Context footerContext = drawerBuilder.q.getContext();
    List<f.e.c.z.n.a> stickyItems = drawerBuilder.b0;
    if (stickyItems != null && stickyItems.size() > 0) {
      LinearLayout footer = new LinearLayout(footerContext);
      footer.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
      footer.setOrientation(1);
      footer.setBackgroundColor(f.d.a.c.e.n.w.b.b(footerContext, o_2.material_drawer_background,
          f.e.c.p.material_drawer_background));
      if (drawerBuilder.L) {
        LinearLayout footerDivider = new LinearLayout(footerContext);
        LinearLayout.LayoutParams footerDividerParams = new LinearLayout.LayoutParams(-1, -2);
        footerDivider.setMinimumHeight((int) f.d.a.c.e.n.w.b.a(1.0F, footerContext));
        footerDivider.setOrientation(1);
        footerDivider.setBackgroundColor(f.d.a.c.e.n.w.b.b(footerContext, o_2.material_drawer_divider,
            f.e.c.p.material_drawer_divider));
        footer.addView(footerDivider, footerDividerParams);
      }
      for (f.e.c.z.n.a stickyItem : drawerBuilder.b0) {
        View stickyItemView = stickyItem.a(footer.getContext(), footer);
        stickyItemView.setTag(stickyItem);
        if (stickyItem.isEnabled()) {
          stickyItemView.setOnClickListener(footerClickListener);
        }
        footer.addView(stickyItemView);
        f.d.a.c.e.n.w.b.a(stickyItemView);
      }
      footer.setPadding(0, 0, 0, 0);
      drawerBuilder.K = footer;
    }
    if (drawerBuilder.K != null) {
      RelativeLayout.LayoutParams footerParams = new RelativeLayout.LayoutParams(-1, -2);
      footerParams.addRule(12, 1);
      drawerBuilder.K.setId(s.material_drawer_sticky_footer);
      drawerBuilder.q.addView(drawerBuilder.K, footerParams);
      if ((drawerBuilder.l || drawerBuilder.n) && Build.VERSION.SDK_INT >= 19) {
        drawerBuilder.K.setPadding(0, 0, 0, f.d.a.c.e.n.w.b.a(footerContext));
      }
      RelativeLayout.LayoutParams aboveFooterParams = (RelativeLayout.LayoutParams) drawerBuilder.S.getLayoutParams();
      aboveFooterParams.addRule(2, s.material_drawer_sticky_footer);
      drawerBuilder.S.setLayoutParams(aboveFooterParams);
      if (drawerBuilder.N) {
        (drawerBuilder.M = new View(footerContext)).setBackgroundResource(f.e.c.r.material_drawer_shadow_top);
        drawerBuilder.q.addView(drawerBuilder.M, -1,
            footerContext.getResources().getDimensionPixelSize(f.e.c.q.material_drawer_sticky_footer_elevation));
        RelativeLayout.LayoutParams footerShadowParams = (RelativeLayout.LayoutParams) drawerBuilder.M.getLayoutParams();
        footerShadowParams.addRule(2, s.material_drawer_sticky_footer);
        drawerBuilder.M.setLayoutParams(footerShadowParams);
      }
      ViewGroup footerRecycler = drawerBuilder.S;
      footerRecycler.setPadding(footerRecycler.getPaddingLeft(), drawerBuilder.S.getPaddingTop(),
          drawerBuilder.S.getPaddingRight(),
          footerContext.getResources().getDimensionPixelSize(f.e.c.q.material_drawer_padding));
    }
    f.e.a.b drawerAdapter = drawerBuilder.U;
    boolean multiSelect = drawerBuilder.P;
    f.e.a.t.b selectExtension = drawerAdapter.i;
    selectExtension.c = multiSelect;
    if (multiSelect) {
      selectExtension.d = false;
      selectExtension.e = true;
    }
    drawerBuilder.S.setAdapter(drawerBuilder.U);
    // The selected position comes from an identifier if one is set. With a header row at position
    // 0, the default is 1 so the header is not selected.
    if (drawerBuilder.Q == 0) {
      long selectedIdentifier = drawerBuilder.R;
      if (selectedIdentifier != 0L) {
        drawerBuilder.Q = f.d.a.c.e.n.w.b.a(drawerBuilder, selectedIdentifier);
      }
    }
    if (drawerBuilder.D != null && drawerBuilder.Q == 0) {
      drawerBuilder.Q = 1;
    }
    drawerBuilder.U.i.b();
    f.e.a.b selectionAdapter = drawerBuilder.U;
    int selectedPosition = drawerBuilder.Q;
    selectionAdapter.i.a(selectedPosition, false, false);
    drawerBuilder.U.n = new f.e.c.k_2(drawerBuilder);
    drawerBuilder.U.p_2 = new f.e.c.l_2(drawerBuilder);
    RecyclerView drawerRecyclerView = drawerBuilder.S;
    if (drawerRecyclerView != null) {
      drawerRecyclerView.scrollToPosition(0);
    }
    // This block is skipped here because drawerBuilder.O is set false above.
    if (drawerBuilder.O && drawerBuilder.g0 != null) {
      int firstSelection;
      if (((e.f.c) drawerBuilder.U.c()).d == 0) {
        firstSelection = -1;
      } else {
        firstSelection = (Integer) ((e.f.c) drawerBuilder.U.c()).iterator().next();
      }
      drawerBuilder.g0.a(null, firstSelection, (f.e.c.z.n.a) drawerBuilder.b().e(firstSelection));
    }
    d_2 drawer = new d_2(drawerBuilder);
    f.e.c.a builderHeader = drawerBuilder.x;
    if (builderHeader != null) {
      builderHeader.a.R = drawer;
    }
    // First-run open hints are remembered in the default shared preferences under
    // "navigation_drawer_learned" and "navigation_drawer_dragged_open".
    if (drawerBuilder.d != null && drawerBuilder.p != null && (drawerBuilder.j0 || drawerBuilder.k0)) {
      SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(drawerBuilder.d);
      if (drawerBuilder.j0 && !defaultSharedPreferences.getBoolean("navigation_drawer_learned", false)) {
        drawerBuilder.p.g(drawerBuilder.q);
        SharedPreferences.Editor editor = defaultSharedPreferences.edit();
        editor.putBoolean("navigation_drawer_learned", true);
        editor.apply();
      } else if (drawerBuilder.k0 && !defaultSharedPreferences.getBoolean("navigation_drawer_dragged_open", false)) {
        drawerBuilder.p.g(drawerBuilder.q);
        drawerBuilder.p.a(new f.e.c.e_2(drawerBuilder, defaultSharedPreferences));
      }
    }
    if (!drawerBuilder.c && drawerBuilder.l0) {
      f.e.c.n_2 miniDrawer = new f.e.c.n_2();
      miniDrawer.a = drawerBuilder.x;
      drawerBuilder.m0 = miniDrawer;
    }
    // The builder drops its activity reference. The slider goes in at index 1, after the content
    // view.
    drawerBuilder.d = null;
    drawerBuilder.q.setId(s.material_drawer_slider_layout);
    drawerBuilder.p.addView(drawerBuilder.q, 1);
    this.drawerResult = drawer;
    accountHeader = header;

    int contentContainer = R.id.mainFrame;
    if (savedInstanceState == null) {
      // If room for two fragments, open a recipe as secondary.
      if (hasContentFrame) {
        // The start recipe is the one saved in settings, then "margarita", then the first recipe.
        // With no recipes, no secondary page is added.
        Recipe startRecipe = appContainer.getCookBook()
            .getRecipe(appContainer.current.settings.get(AccountKeys.START_RECIPE_ID));
        if (startRecipe == null) {
          CookBook cookBook = appContainer.getCookBook();
          startRecipe = cookBook.getRecipe("margarita");
          if (startRecipe == null && !cookBook.getRecipes().isEmpty()) {
            startRecipe = (Recipe) cookBook.getRecipes().iterator().next();
          }
        }
        if (startRecipe != null) {
          final e.l.d.a0 browseTransaction = new e.l.d.a(fragmentManager);
          String startRecipeId = startRecipe.id;
          final Fragment pageFragment = new RecipeFragment();
          Bundle arguments = new Bundle();
          arguments.putString("barItemId", startRecipeId);
          pageFragment.f(arguments);
          browseTransaction.a(R.id.contentFrame, pageFragment, "content", 1);
          browseTransaction.a((String) null);
          browseTransaction.b();
        }
      }

      // By default, start with the ingredients list
      final e.l.d.a0 ft = new e.l.d.a(fragmentManager);
      ft.a(R.id.mainFrame, new BarTabsProvider(), null, 1);
      ft.b();
      i().g();
      syncNavigationSelection();
    } else {
      if (hasContentFrame) {
        contentContainer = R.id.contentFrame;
      }
      // Take the content fragments off the back stack and put them back on the current container.
      final ArrayList<Fragment> detachedFragments = new ArrayList<>();
      while (fragmentManager.i() > 0) {
        BarFragmentBase fragment = (BarFragmentBase) fragmentManager.b("content");
        if (fragment != null) {
          detachedFragments.add(0, fragment);
          fragmentManager.n();
          continue;
        }
        ErrorReporter.logEvent("main_null_fragment_content_tag", (String) null);
        fragmentManager.n();
      }

      // Each restored fragment is re-added in its original order with its own back-stack entry, so
      // back still steps through them one at a time. The container comes from the current layout,
      // so detail pages go into contentFrame only when that frame exists now.
      if (!detachedFragments.isEmpty()) {
        for (Fragment fragment : detachedFragments) {
          final e.l.d.a0 ft = new e.l.d.a(fragmentManager);
          if (ViewUtils.areAnimationsEnabled(this)) {
            // An enter animation of 0 re-adds restored pages without sliding them in; the other
            // three animations match a normal navigation.
            ft.a(0, R.anim.slide_out_left,
                R.anim.slide_in_left, R.anim.slide_out_right);
          }
          ft.a(contentContainer, fragment, "content");
          ft.a((String) null);
          ft.b();
        }
        i().g();
      }
    }

    // Runs after the frames are filled, allowing state loss, so deleted items are popped right
    // away.
    refreshFramesAndDrawer(true);

    // This is the same lookup ViewModelProvider.get does with its default key. An existing
    // AuthViewModel in the store is reused, so the auth state survives activity recreation.
    // Otherwise a new one is made by the factory and replaces any entry under that key.
    e.o.a0 authViewModelStore = h();
    e.o.z.b authViewModelFactory = f();
    String authCanonicalName = AuthViewModel.class.getCanonicalName();
    if (authCanonicalName == null) {
      throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
    }
    Class<AuthViewModel> authViewModelClass = AuthViewModel.class;
    String authViewModelKey = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + authCanonicalName;
    e.o.y authModel = authViewModelStore.a.get(authViewModelKey);
    if (authViewModelClass.isInstance(authModel)) {
      if (authViewModelFactory instanceof e.o.z.e_2) {
        ((e.o.z.e_2) authViewModelFactory).a(authModel);
      }
    } else {
      authModel = authViewModelFactory instanceof e.o.z.c
          ? ((e.o.z.c) authViewModelFactory).a(authViewModelKey, AuthViewModel.class)
          : authViewModelFactory.a(AuthViewModel.class);
      e.o.y previousAuthModel = authViewModelStore.a.put(authViewModelKey, authModel);
      if (previousAuthModel != null) {
        previousAuthModel.b();
      }
    }
    (authViewModel = (AuthViewModel) authModel).getAuthStateData().a(this, authState -> {
      // Null states are ignored. Every other state ends in updateAccountStatus.
      f.d.a.c.e.n.w.b.d("MainActivity", "Auth state changed: " + authState);
      if (authState == null) {
        return;
      }

      if (!authViewModel.isBusy()) {
        ProgressDialogFragment.hide(this);
      } else if (this.drawerResult.b()) {
        accountHeader.a.a(this);
      }

      if (authState.status == AuthState.AuthStatus.SIGNED_IN) {
        Profile account = authState.account;
        boolean offerDataCopy;
        // A different name means the signed-in account is not the current one. Only then is data
        // copying offered, and only when the account is new; the same account never triggers the
        // offer.
        if (!f.d.a.c.e.n.w.b.c((Object) appContainer.current.account.name, (Object) account.name)) {
          f.d.a.c.e.n.w.b.b("MainActivity",
              "Account in MyBar was: " + appContainer.current.account.owner
                  + ", became: " + account.owner);
          offerDataCopy = authState.isNewAccount;
          switchAccount(account);
        } else {
          f.d.a.c.e.n.w.b.b("MainActivity",
              "Account remained the same: " + account.owner);
          offerDataCopy = false;
        }

        // If cloud sync is already enabled, only a stopped sync is restarted.
        if (authState.signInFirebase) {
          if (appContainer.current.settings.get(AccountKeys.CLOUD_SYNC_ENABLED)) {
            ErrorReporter.logEvent("main_signin_cloud_sync_enabled", (Map) null);
            ensureSignedIn();
          } else {
            ErrorReporter.logEvent("main_signin_cloud_sync_enable_new_account", (Map) null);
            ProgressDialogFragment.show(this,
                R.string.cloud_storage_inititalizing);
            CloudSyncViewModel syncViewModel = cloudSyncViewModel;
            SyncMode syncMode = SyncMode.USE_REMOTE_IF_NOT_EMPTY;
            syncViewModel.syncState.a(CloudSyncState.ENABLING);
            // CLOUD_SYNC_ENABLED is false here. The state is set to ENABLING first so the sync
            // observer keeps the progress dialog open while enableSyncBlocking runs on the thread
            // pool. USE_REMOTE_IF_NOT_EMPTY is the mode passed to it.
            f.d.a.c.e.n.w.b.a(AsyncTask.THREAD_POOL_EXECUTOR, () -> syncViewModel.enableSyncBlocking(syncMode));
          }
        } else {
          ErrorReporter.logEvent("main_signin_without_firebase", (Map) null);
          // Without the cloud sign-in, a re-sign-in is issued only when cloud sync is enabled for
          // the current account.
          if (appContainer.current.settings.get(AccountKeys.CLOUD_SYNC_ENABLED)) {
            signInAccount(account, false, false);
          }
        }

        // The dialogs are not shown once the activity is finishing.
        if (offerDataCopy && !isFinishing()) {
          // New account: offer to reuse data stored locally for another account.
          ArrayList<Profile> existingAccounts =
              (ArrayList) AccountHelper.findAccounts(appContainer.generalSettings, account.name);
          // If the only other local account is the default one, its data is copied without asking.
          // Any other count or kind of account opens the chooser dialog instead.
          if (existingAccounts.size() == 1 && AccountHelper.isDefaultAccount(existingAccounts.get(0))) {
            appContainer.copyDataFrom(existingAccounts.get(0));
            Toast.makeText(this, R.string.toast_data_copied_from_default,
                Toast.LENGTH_LONG).show();
            showMigrateCloudOffer();
          } else {
            ErrorReporter.logEvent("main_show_offer_data_migrate", (Map) null);
            r dialogFragmentManager = i();
            MigrateAccountDataDialog dialogFragment = new MigrateAccountDataDialog();
            Bundle dialogArguments = new Bundle();
            dialogArguments.putString("targetId", account.name);
            dialogFragment.f(dialogArguments);
            dialogFragment.b(dialogFragmentManager, "dialog_offer_data_migrate");
          }
        }

      } else if (authState.status == AuthState.AuthStatus.SIGNED_OUT) {
        Profile signedOutFrom = authState.account;
        if (signedOutFrom != null) {
          // Switches to the default account before removing the signed-out one, so the account
          // being removed is no longer current.
          switchAccount(AccountHelper.DEFAULT_ACCOUNT);
          signInAccount(AccountHelper.DEFAULT_ACCOUNT, false, false);

          appContainer.removeAccount(signedOutFrom);
          updateAccountStatus();
        }
      } else if (authState.status == AuthState.AuthStatus.SIGN_IN_ERROR) {
        // A failure not caused by an activity result is retried with isRetry set, but only when
        // the remote flag allows it and an account is known. Failures from an activity result
        // always go to the error branch.
        if (authState.signInSource != SignInResult.SignInSource.ACTIVITY_RESULT
            && authState.account != null
            && RemoteConfig.isSignInRetryEnabled()) {
          AuthError signInError = authState.signInError;
          ErrorReporter.logEvent("main_signin_retry_normal", "errorCode",
              String.valueOf(signInError != null ? signInError.code : -1));
          signInAccount(authState.account, authState.shouldShowError, true);
        } else {
          // An error is shown once; the flag is then cleared so a later state update does not show
          // it again.
          AuthError signInError = authState.signInError;
          if (signInError != null && authState.shouldShowError) {
            AccountHelper.showSignInError(this, signInError);
            authViewModel.clearErrorFlag();
          } else if (authState.isNewAccount) {
            // Switch back to the current account
            signInAccount(appContainer.current.account, false, false);
          }
        }
      } else if (authState.status == AuthState.AuthStatus.SIGN_OUT_ERROR) {
        SignOutError signOutError = authState.signOutError;
        if (signOutError != null && signOutError.deleteFailed) {
          MessageDialogFragment.show(this,
              R.string.error_title, R.string.cloud_data_delete_error);
        } else {
          ErrorReporter.logEvent("unkown_sign_out_error", (String) null);
        }

        // Revert to default account
        signInAccount(AccountHelper.DEFAULT_ACCOUNT, false, false);
      } else if (authState.status == AuthState.AuthStatus.SIGN_IN_CANCELED) {
        signInAccount(appContainer.current.account, false, false);
      }

      updateAccountStatus();
    });

    // Same lookup as for AuthViewModel, keyed by the CloudSyncViewModel class name.
    e.o.a0 syncViewModelStore = h();
    e.o.z.b syncViewModelFactory = f();
    String syncCanonicalName = CloudSyncViewModel.class.getCanonicalName();
    if (syncCanonicalName == null) {
      throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
    }
    Class<CloudSyncViewModel> syncViewModelClass = CloudSyncViewModel.class;
    String syncViewModelKey = "androidx.lifecycle.ViewModelProvider.DefaultKey:" + syncCanonicalName;
    e.o.y syncModel = syncViewModelStore.a.get(syncViewModelKey);
    if (syncViewModelClass.isInstance(syncModel)) {
      if (syncViewModelFactory instanceof e.o.z.e_2) {
        ((e.o.z.e_2) syncViewModelFactory).a(syncModel);
      }
    } else {
      syncModel = syncViewModelFactory instanceof e.o.z.c
          ? ((e.o.z.c) syncViewModelFactory).a(syncViewModelKey, CloudSyncViewModel.class)
          : syncViewModelFactory.a(CloudSyncViewModel.class);
      e.o.y previousSyncModel = syncViewModelStore.a.put(syncViewModelKey, syncModel);
      if (previousSyncModel != null) {
        previousSyncModel.b();
      }
    }
    (cloudSyncViewModel = (CloudSyncViewModel) syncModel).syncState.a(this, state -> {
      f.d.a.c.e.n.w.b.b("MainActivity", "New cloud sync state: " + state);
      int errorCode = cloudSyncViewModel.errorCode;
      if (state != CloudSyncState.ENABLING) {
        ProgressDialogFragment.hide(this);
        if (state == CloudSyncState.UNKNOWN) {
          return;
        }
        cloudSyncViewModel.reset();
      }
      if (state == CloudSyncState.ENABLED) {
        ErrorReporter.logEvent("main_enable_cloud_sync", "result", "true");
        appContainer.current.settings.put(AccountKeys.CLOUD_SYNC_ENABLED, true);
        updateAccountStatus();
      } else if (state == CloudSyncState.ERROR) {
        ErrorReporter.logEvent("main_enable_cloud_sync", "result", "error");
        ErrorReporter.logEvent("main_enable_cloud_sync_error",
            "code", String.valueOf(errorCode));
        MessageDialogFragment.show(this,
            getString(R.string.firebase_init_error_title),
            getString(R.string.firebase_init_error_with_code, Integer.valueOf(errorCode)));
      }
    });

    // This must run after authViewModel is assigned, because rebuildAccountHeader reads the
    // account list from it.
    rebuildAccountHeader(appContainer.current.account);

    // At start-up a signed-out state triggers a sign-in to the current account, so the persisted
    // account is restored without user action.
    if (authViewModel.getAuthState().status == AuthState.AuthStatus.SIGNED_OUT) {
      signInAccount(appContainer.current.account, false, false);
    }

    f.d.a.c.e.n.w.b.e("MainActivity", "onCreate done");
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    f.d.a.c.e.n.w.b.e("MainActivity", "onCreateOptionsMenu");

    // showAccountStatus(HIDE) overwrites accountStatus. The previous value is saved and written
    // back so the status remembered before the menu was rebuilt is applied again below.
    final AccountStatus tempStatus = accountStatus;
    showAccountStatus(AccountStatus.HIDE);
    accountStatus = tempStatus;
    updateDrawerState();

    getMenuInflater().inflate(R.menu.main, menu);

    MenuItem searchItem = menu.findItem(R.id.go_search);
    // With an action bar, search runs in the SearchView action view, which collapses when it loses
    // focus. Without one, the menu item opens the system search dialog.
    if (l() != null) {
      SearchView searchView = (SearchView) searchItem.getActionView();
      this.searchView = searchView;
      SearchListener listener = searchListener;
      SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
      // With no SearchManager, the view gets no searchable info or suggestions.
      if (searchManager != null) {
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        SearchSuggestions searchSuggestions = new SearchSuggestions(this, listener, searchView);
        searchView.setOnQueryTextListener(new SearchQueryListener(searchSuggestions));
        searchView.setOnSuggestionListener(new SearchSubmitListener(this, searchView, searchSuggestions));
        searchView.setSuggestionsAdapter(searchSuggestions.suggestionsAdapter);
      }
      this.searchView.setOnQueryTextFocusChangeListener((view, hasFocus) -> {
        if (!hasFocus) {
          searchItem.collapseActionView();
        }
      });
    } else {
      searchItem.setOnMenuItemClickListener(item -> {
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        if (searchManager == null) {
          return true;
        }
        searchManager.startSearch("", false, getComponentName(), null, false);
        return true;
      });
    }

    accountStatusItem = menu.findItem(R.id.account_status_action);
    AccountStatus currentStatus = this.accountStatus;
    if (currentStatus != null) {
      showAccountStatus(currentStatus);
    } else {
      updateAccountStatus();
    }

    // Tooltips for synced or signing-in states; any other state opens the sign-in dialog.
    accountStatusItem.getActionView().setOnClickListener(view -> {
      if (isFinishing()) {
        return;
      }

      if (appContainer.isCloudSynced()) {
        ViewUtils.showTooltip(view, R.string.account_status_tooltip_sync_ok);
      } else if (authViewModel.getAuthState().status == AuthState.AuthStatus.SIGNING_IN) {
        ViewUtils.showTooltip(view, R.string.account_status_tooltip_signing_in);
      } else {
        SignInRequiredDialog.show(this);
      }
    });

    menu.findItem(R.id.go_show_tutorial).setOnMenuItemClickListener(item -> {
      showTutorial();
      return true;
    });

    return true;
  }

  @Override
  public boolean onCreatePanelMenu(int featureId, Menu menu) {
    if (!super.onCreatePanelMenu(featureId, menu)) {
      return false;
    }
    // Show the tutorial once the toolbar has been laid out, unless it was seen before.
    final Toolbar toolbarView = (Toolbar) findViewById(R.id.toolbar);
    // The listener removes itself on the first layout, so the check runs once per menu creation.
    toolbarView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        toolbarView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        MainActivity activity = MainActivity.this;
        // The tutorial starts automatically only if none is running, none of the four shown flags
        // is set and the remote flag is on.
        if (activity.tutorialSpotlight == null) {
          final GeneralSettings settings = activity.appContainer.generalSettings;
          if (!settings.get(GeneralKeys.OLD_TUTORIAL_SHOWN)
              && !settings.get(GeneralKeys.INTRO_SHOWN)
              && !settings.get(GeneralKeys.HINTS_SHOWN)
              && !settings.get(GeneralKeys.TUTORIAL_SHOWN)) {
            if (RemoteConfig.isTutorialEnabled()) {
              ErrorReporter.logEvent("tutorial_enabled", (Map) null);
              activity.showTutorial();
            } else {
              ErrorReporter.logEvent("tutorial_disabled", (Map) null);
            }
          }
        }
      }
    });
    return true;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    appContainer.removeBarListener(barListener);
  }

  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    String barItemId = intent.getStringExtra(EXTRA_BAR_ITEM_ID);
    String recipeId = intent.getStringExtra(EXTRA_RECIPE_ID);
    // The bar-item extra wins over the recipe extra. Ids missing from the cook book are logged and
    // ignored.
    if (barItemId != null) {
      BarItem barItem = appContainer.getCookBook().getBarItem(barItemId);
      if (barItem == null) {
        ErrorReporter.logEvent("newintent_null_baritem", barItemId);
        return;
      }
      searchListener.showBarItem(barItem.id);
    } else if (recipeId != null) {
      Recipe recipe = appContainer.getCookBook().getRecipe(recipeId);
      if (recipe == null) {
        ErrorReporter.logEvent("newintent_null_recipe", recipeId);
        return;
      }
      searchListener.showRecipe(recipe.id);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    f.d.a.c.e.n.w.b.e("MainActivity", "onResume");

    syncNavigationSelection();

    // accountToastShown is static, so the current-account toast appears once per process, not once
    // per activity.
    if (!accountToastShown) {
      final Profile currentProfile = this.appContainer.current.account;
      String currentAccountOwner;
      if (AccountHelper.isNonDefaultAccount(currentProfile)) {
        currentAccountOwner = currentProfile.owner;
      } else {
        currentAccountOwner = getString(R.string.default_account_name);
      }

      Toast.makeText(this,
          String.format(getString(R.string.toast_current_account),
              currentAccountOwner),
          Toast.LENGTH_SHORT).show();
      accountToastShown = true;
    }

    // Add a cloud sync error listener, and recover from errors.
    AccountManager accountManager = this.appContainer;
    CloudSyncListener syncListener = new CloudSyncListener() {
      @Override
      public void onSyncError() {
        // The error count is stored per account and only grows here.
        int errorCount = MainActivity.this.appContainer.current.settings.get(AccountKeys.CLOUD_SYNC_ERROR_COUNT) + 1;
        MainActivity.this.appContainer.current.settings.put(AccountKeys.CLOUD_SYNC_ERROR_COUNT, errorCount);
        ErrorReporter.logEvent("cloud_sync_error",
            "count", Integer.toString(errorCount));
        refreshAccountStatus(MainActivity.this);

        // Retry signing in, except on every tenth error.
        if (errorCount % 10 != 0) {
          MainActivity activity = MainActivity.this;
          activity.signInAccount(activity.appContainer.current.account, true, false);
        }
      }

      @Override
      public void onCloudDataDeleted() {
        // Cloud data was deleted for this account: disable cloud storage.
        MainActivity.this.appContainer.current.settings.put(AccountKeys.CLOUD_SYNC_ENABLED, false);

        if (MainActivity.this.isFinishing()) {
          return;
        }
        MessageDialogFragment.show(MainActivity.this,
            R.string.cloud_data_deleted_dialog_title,
            R.string.cloud_data_deleted_dialog_content);
        refreshAccountStatus(MainActivity.this);
      }
    };
    accountManager.current.syncEvents.addListener(syncListener);

    updateAccountStatus();

    rebuildAccountHeader(this.appContainer.current.account);
  }

  /**
   * Returns true only when the drawer was open and has been closed. A missing drawer layout or
   * slider counts as closed.
   */
  public final boolean closeDrawer() {
    f.e.c.m_2 drawerController = drawerResult.a;
    DrawerLayout drawerLayout = drawerController.p;
    boolean drawerClosed = drawerLayout == null
        || drawerController.q == null
        || !drawerLayout.d(drawerController.w.intValue());
    if (!drawerClosed) {
      drawerResult.a();
      return true;
    }
    return false;
  }

  public final void ensureSignedIn() {
    if (appContainer.current.settings.get(AccountKeys.CLOUD_SYNC_ENABLED)
        && !appContainer.isCloudSynced()) {
      appContainer.startCloudSync();
    }
  }

  public final void showMigrateCloudOffer() {
    if (!RemoteConfig.isCloudSyncOfferEnabled()) {
      return;
    }
    ErrorReporter.logEvent("main_show_offer_cloud_sync", (Map) null);
    r fragmentManager = i();
    new OfferCloudSyncDialog().b(fragmentManager, "dialog_offer_cloud_sync");
  }

  public final boolean isOnTopLevel() {
    // In the two-pane layout the screen is always top level. Otherwise it is top level only with
    // an empty back stack.
    return hasContentFrame || i().i() == 0;
  }

  /**
   * Builds the spotlight steps in display order and starts them. tutorialSpotlight is set first,
   * so onBackPressed can end the tutorial.
   */
  public final void showTutorial() {
    final ViewGroup toolbarView = (Toolbar) findViewById(R.id.toolbar);

    tutorialSpotlight = new f.h.a.j_2(this);

    final long startTimeMs = System.currentTimeMillis();
    ArrayList steps = new ArrayList<>();

    TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
    if (tabs != null) {
      TabLayout.g_2 firstTab = tabs.b(0);
      steps.add(f.d.a.c.e.n.w.b.a(this, firstTab != null ? firstTab.h : null,
          R.string.tutorial_bar_shelf_title, R.string.tutorial_bar_shelf_content, new f.h.a.d_2() {
            @Override
            public void a(f.h.a.o.c target) {
              openTab(MainActivity.this, NavigationSection.MY_BAR_SHELF);
            }

            @Override
            public void b(f.h.a.o.c target) {
            }
          }));

      // The second tab is looked up only when the step is shown.
      f.d.b.a.m_2 secondTabView = () -> {
        TabLayout currentTabs = (TabLayout) findViewById(R.id.tabs);
        TabLayout.i_2 noTabView = null;
        if (currentTabs == null) {
          return null;
        }
        TabLayout.g_2 secondTab = currentTabs.b(1);
        return secondTab != null ? secondTab.h : noTabView;
      };
      steps.add(new DeferredTarget(this, secondTabView, R.string.tutorial_manage_bar_title,
          R.string.tutorial_manage_bar_content, new f.h.a.d_2() {
            @Override
            public void a(f.h.a.o.c target) {
              openTab(MainActivity.this, NavigationSection.ADD_REMOVE);
            }

            @Override
            public void b(f.h.a.o.c target) {
            }
          }));
    }

    // The toolbar's child order decides which view each of these three steps points at.
    steps.add(f.d.a.c.e.n.w.b.a(this, toolbarView.getChildAt(1), R.string.tutorial_navigation_title,
        R.string.tutorial_navigation_content));
    steps.add(f.d.a.c.e.n.w.b.a(this, toolbarView.getChildAt(0), R.string.tutorial_filter_title,
        R.string.tutorial_filter_content));
    steps.add(f.d.a.c.e.n.w.b.a(this, toolbarView.getChildAt(2), R.string.tutorial_search_menu_title,
        R.string.tutorial_search_menu_content));

    if (tabs != null) {
      TabLayout.g_2 firstTab = tabs.b(0);
      steps.add(f.d.a.c.e.n.w.b.a(this, firstTab != null ? firstTab.h : null,
          R.string.tutorial_my_cocktails_title, R.string.tutorial_my_cocktails_content, new f.h.a.d_2() {
            @Override
            public void a(f.h.a.o.c target) {
              openTab(MainActivity.this, NavigationSection.MY_RECIPES);
            }

            // Ending the last step marks the tutorial as seen, closes it and logs how long it ran.
            @Override
            public void b(f.h.a.o.c target) {
              MainActivity.this.appContainer.generalSettings.put(GeneralKeys.TUTORIAL_SHOWN, true);
              f.h.a.j_2 spotlight = MainActivity.this.tutorialSpotlight;
              if (spotlight != null) {
                spotlight.a();
                MainActivity.this.tutorialSpotlight = null;
                ErrorReporter.logEvent("tutorial_spotlight_time",
                    "time_ms", (int) (System.currentTimeMillis() - startTimeMs));
              }
            }
          }));
    }

    // Steps that came back null are dropped. With none left, nothing is shown.
    steps.removeAll(Collections.singleton(null));
    if (!steps.isEmpty()) {
      f.h.a.j_2 spotlight = tutorialSpotlight;
      spotlight.e = R.color.spotlight_background;
      spotlight.c = new DecelerateInterpolator(2.0F);
      spotlight.a = steps;
      spotlight.f_4 = true;
      // The overlay fades in over 100 ms with a decelerate factor of 2.
      spotlight.b = 100L;
      if (f.h.a.j_2.b() == null) {
        throw new RuntimeException("context is null");
      }
      // Add the spotlight view on top of the window and fade it in.
      View decorView = ((Activity) f.h.a.j_2.b()).getWindow().getDecorView();
      f.h.a.k_2 spotlightView = new f.h.a.k_2(f.h.a.j_2.b(), spotlight.e, new f.h.a.f_2(spotlight));
      f.h.a.j_2.i = new WeakReference<>(spotlightView);
      ((ViewGroup) decorView).addView(spotlightView);
      if (f.h.a.j_2.c() != null) {
        f.h.a.k_2 currentSpotlightView = f.h.a.j_2.c();
        long duration = spotlight.b;
        TimeInterpolator interpolator = spotlight.c;
        f.h.a.h_2 startListener = new f.h.a.h_2(spotlight);
        ObjectAnimator animator = ObjectAnimator.ofFloat(currentSpotlightView, "alpha", new float[]{0.0F, 1.0F});
        animator.setDuration(duration);
        animator.setInterpolator(interpolator);
        animator.addListener(startListener);
        animator.start();
      }
    }
  }

  /**
   * Ensure the hamburger / back icon on the toolbar is correct.
   */
  public final void updateDrawerState() {
    e.b.k.c drawerToggle = drawerResult.a.B;
    boolean onTopLevel = isOnTopLevel();
    // The toggle changes between drawer icon and back arrow only when the top-level state changes.
    if (onTopLevel != drawerToggle.f) {
      if (onTopLevel) {
        drawerToggle.a(drawerToggle.c, drawerToggle.b.d(8388611) ? drawerToggle.h : drawerToggle.g);
      } else {
        drawerToggle.a(drawerToggle.e_4, 0);
      }
      drawerToggle.f = onTopLevel;
    }

    boolean animationsEnabled = ViewUtils.areAnimationsEnabled(this);
    drawerToggle.d = animationsEnabled;
    // With animations off, the toggle's slide offset is pinned to 0.
    if (!animationsEnabled) {
      drawerToggle.a(0.0F);
    }

    e.b.k.a actionBar = l();
    if (actionBar != null) {
      if (isOnTopLevel()) {
        actionBar.b(1);
      } else {
        actionBar.b(0);
      }
    }
  }

  public final void updateAccountStatus() {
    // Hidden unless cloud sync is enabled. Then signing in wins over synced, and anything else is
    // a sync problem.
    if (appContainer.current.settings.get(AccountKeys.CLOUD_SYNC_ENABLED)) {
      if (authViewModel.getAuthState().status == AuthState.AuthStatus.SIGNING_IN) {
        showAccountStatus(AccountStatus.SIGNING_IN);
      } else if (appContainer.isCloudSynced()) {
        showAccountStatus(AccountStatus.SYNC_OK);
      } else {
        showAccountStatus(AccountStatus.SYNC_PROBLEM);
      }
    } else {
      showAccountStatus(AccountStatus.HIDE);
    }
  }

  public final void popFragment(boolean allowStateLoss) {
    // Once instance state is saved, nothing is popped; the call is only logged.
    if (i().l()) {
      ErrorReporter.logEvent("statesaved_popbackstack", (String) null);
      return;
    }
    if (allowStateLoss) {
      i().n();
    } else {
      r fragmentManager = i();
      fragmentManager.a(fragmentManager.new g_2(null, -1, 0), false);
    }
  }

  public final void rebuildAccountHeader(Profile newAccount) {
    f.e.c.a header = accountHeader;
    List<Profile> accounts = authViewModel.getAccounts();

    // Header entries: one profile per account, then "add account", then "logout" only when the
    // current account is not the default one.
    final ArrayList headerProfiles = new ArrayList<>(accounts.size() + 1);
    for (Profile account : accounts) {
      String subtitle;
      // Non-default accounts show their code; the default account shows its localized name.
      if (AccountHelper.isNonDefaultAccount(account)) {
        subtitle = account.code;
      } else {
        subtitle = getString(R.string.default_account_name);
      }

      f.e.c.z.k_2 accountHeaderProfile = new f.e.c.z.k_2();
      String owner = account.owner;
      accountHeaderProfile.m = new f.e.c.x.e_2(owner);
      accountHeaderProfile.l = new f.e.c.x.e_2(subtitle);
      accountHeaderProfile.j = !AccountHelper.isNonDefaultAccount(account);
      accountHeaderProfile.b_3 = account;
      // Choosing a profile switches to it and signs it in.
      accountHeaderProfile.g = (view, position, drawerItem) -> {
        switchAccount(account);
        signInAccount(account, false, false);
        return true;
      };
      // An empty summary falls back to the empty-profile drawable.
      if (!f.d.b.a.h_2.a(account.summary)) {
        String photoUrl = account.summary;
        accountHeaderProfile.k = new f.e.c.x.d_2(photoUrl);
      } else {
        accountHeaderProfile.k = new f.e.c.x.d_2(R.drawable.ic_empty_profile);
      }
      headerProfiles.add(accountHeaderProfile);
    }

    f.e.c.z.l_2 addAccountItem = new f.e.c.z.l_2();
    String addAccountLabel = getString(R.string.navigation_add_account);
    addAccountItem.k = new f.e.c.x.e_2(addAccountLabel);
    addAccountItem.j = new f.e.c.x.d_2(R.drawable.ic_add_black_36dp);
    addAccountItem.g = (view, position, drawerItem) -> {
      f.d.a.c.e.n.w.b.d("MainActivity", "Add account clicked");
      startSignIn();
      return true;
    };
    headerProfiles.add(addAccountItem);

    if (AccountHelper.isNonDefaultAccount(appContainer.current.account)) {
      f.e.c.z.l_2 logoutItem = new f.e.c.z.l_2();
      String logoutLabel = getString(R.string.navigation_logout);
      logoutItem.k = new f.e.c.x.e_2(logoutLabel);
      logoutItem.g = (view, position, drawerItem) -> {
        f.d.a.c.e.n.w.b.d("MainActivity", "Logout clicked");
        if (!isFinishing()) {
          if (appContainer.current.settings.get(AccountKeys.CLOUD_SYNC_ENABLED)) {
            CloudLogoutDialog.show(this);
          } else {
            LogoutDialog.show(this);
          }
        }
        return true;
      };
      headerProfiles.add(logoutItem);
    }

    ArrayList headerList = f.d.b.b.o_2.a(
        (f.e.c.z.n.b[]) headerProfiles.toArray(new f.e.c.z.n.b[0]));
    f.e.c.b headerBuilder = header.a;
    headerBuilder.O = headerList;
    headerBuilder.c();
    headerBuilder.b();
    if (headerBuilder.o) {
      headerBuilder.a();
    }

    if (newAccount != null) {
      // Select the new account in the header.
      Iterator<f.e.c.z.n.b> iterator = accountHeader.a.O.iterator();
      f.e.c.z.n.b accountHeaderSelection;
      do {
        if (!iterator.hasNext()) {
          accountHeaderSelection = null;
          break;
        }
        accountHeaderSelection = iterator.next();
      } while (!(accountHeaderSelection instanceof f.e.c.z.k_2)
          || !f.d.a.c.e.n.w.b.c((Object) ((Profile) ((f.e.c.z.k_2) accountHeaderSelection).b_3).name,
          (Object) newAccount.name));

      if (accountHeaderSelection != null) {
        f.e.c.a currentHeader = accountHeader;
        currentHeader.a.a(accountHeaderSelection);
        f.e.c.b currentHeaderBuilder = currentHeader.a;
        d_2 headerDrawer = currentHeaderBuilder.R;
        if (headerDrawer != null && currentHeaderBuilder.o) {
          headerDrawer.a(accountHeaderSelection.b(), false);
        }
      } else {
        ErrorReporter.logEvent("main_profile_not_found", (String) null);
      }
    }

    // Ensure header view and sign in invitation are set correctly
    int showOnView = View.VISIBLE, hideOnView = View.GONE;
    // Without any account, the signed-out invitation is shown and the account header hidden.
    if (!authViewModel.hasAccounts()) {
      int temp = hideOnView;
      hideOnView = showOnView;
      showOnView = temp;
    }
    accountHeader.a.N.findViewById(R.id.material_drawer_account_header).setVisibility(showOnView);
    accountHeader.a.N.findViewById(R.id.material_drawer_account_header_signed_out).setVisibility(hideOnView);
  }

  public static void refreshFramesAndDrawer(MainActivity activity, boolean allowStateLoss) {
    activity.refreshFramesAndDrawer(allowStateLoss);
  }

  public static void refreshAccountStatus(MainActivity activity) {
    activity.updateAccountStatus();
  }

  public static void startWithBarItem(Context context, BarItem barItem) {
    final Intent intent = new Intent(context, MainActivity.class);
    // CLEAR_TOP with SINGLE_TOP lets a running MainActivity receive the extra in onNewIntent
    // instead of a new instance starting.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    intent.putExtra(EXTRA_BAR_ITEM_ID,
        barItem.id);
    context.startActivity(intent);
  }

  public static void startWithRecipe(Context context, Recipe recipe) {
    final Intent intent = new Intent(context, MainActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    intent.putExtra(EXTRA_RECIPE_ID,
        recipe.id);
    context.startActivity(intent);
  }

  /**
   * Signs out, optionally deleting the cloud data too.
   */
  public static void deleteData(MainActivity activity, boolean deleteRemote) {
    // Local data is flushed before signing out. If sign-out does not start, cloud sync is
    // restarted when enabled.
    activity.appContainer.flush();

    boolean signedOut = activity.authViewModel.signOut(activity, deleteRemote);
    if (!signedOut) {
      activity.ensureSignedIn();
      return;
    }

    // The progress dialog is hidden by the auth observer once auth is no longer busy.
    if (deleteRemote) {
      ProgressDialogFragment.show(activity, R.string.deleting_data);
    }
  }

  public final synchronized void signInAccount(Profile account,
      boolean showError, boolean isRetry) {
    // The cloud sync flag comes from the current account's settings, not from the account being
    // signed in.
    boolean startFirebaseSync =
        appContainer.current.settings.get(AccountKeys.CLOUD_SYNC_ENABLED);
    authViewModel.signIn(this, account,
        startFirebaseSync, showError, isRetry);
  }

  /**
   * The status is stored even when the menu item does not exist yet, so onCreateOptionsMenu can
   * apply it later. Off the top level the item is always hidden.
   */
  public final void showAccountStatus(AccountStatus status) {
    f.d.a.c.e.n.w.b.e("MainActivity", "Showing account status: " + status.name());
    final MenuItem statusItem = this.accountStatusItem;
    if (statusItem != null) {
      final ImageView actionView = (ImageView) statusItem.getActionView();
      actionView.clearAnimation();
      if (isOnTopLevel()) {
        if (status.iconRes != 0) {
          actionView.setBackgroundResource(status.iconRes);
          if (status.animRes != 0) {
            // Statuses marked animateOnce animate only when the status changes; others, like
            // SIGNING_IN, animate on every call.
            if (accountStatus != status || !status.animateOnce) {
              final Animation anim = AnimationUtils.loadAnimation(this, status.animRes);
              actionView.startAnimation(anim);
            }
          }
          accountStatusItem.setVisible(true);
        } else {
          actionView.setBackgroundDrawable(null);
          accountStatusItem.setVisible(false);
        }
      } else {
        actionView.setBackgroundDrawable(null);
        accountStatusItem.setVisible(false);
      }
    }
    accountStatus = status;
  }

  public final void refreshFramesAndDrawer(boolean allowStateLoss) {
    // contentFrame is checked before mainFrame, then the toolbar icon is updated.
    if (hasContentFrame) {
      validateFragment(R.id.contentFrame, allowStateLoss);
    }
    validateFragment(R.id.mainFrame, allowStateLoss);
    updateDrawerState();
  }

  /**
   * Pops the fragment shown in the frame if its bar item or recipe no longer exists.
   */
  public final void validateFragment(int frameId, boolean allowStateLoss) {
    if (isFinishing()) {
      return;
    }

    // A bar item or recipe page whose item is no longer in the cook book is popped.
    BarFragmentBase fragment = (BarFragmentBase) i().b(frameId);
    if (fragment instanceof BarItemFragment) {
      BarItem barItem = ((BarItemFragment) fragment).barItem;
      String barItemId = barItem != null ? barItem.id : null;
      if (appContainer.getCookBook().getBarItem(barItemId) == null) {
        popFragment(allowStateLoss);
      }
    }

    if (fragment instanceof RecipeFragment) {
      Recipe recipe = ((RecipeFragment) fragment).recipe;
      String recipeId = recipe != null ? recipe.id : null;
      if (appContainer.getCookBook().getRecipe(recipeId) == null) {
        popFragment(allowStateLoss);
      }
    }
  }

  public final f.e.c.z.j_2 createNavItem(int icon, int label, d_2.a listener) {
    f.e.c.z.j_2 item = new f.e.c.z.j_2();
    item.j = new f.e.c.x.d_2(icon);
    item.m = true;
    item.r = Typeface.DEFAULT;
    item.l = new f.e.c.x.e_2(label);
    item.g = listener;
    // Each bound view gets the theme's selectable background and is made focusable.
    item.h = (drawerItem, view) -> {
      view.setFocusable(true);
      int[] attrs = new int[]{R.attr.selectableItemBackground};
      final TypedArray ta = view.getContext().obtainStyledAttributes(attrs);
      view.setBackgroundResource(ta.getResourceId(0, 0));
      ta.recycle();
    };
    return item;
  }

  public final f.e.c.z.j_2 createUpgradeItem(BillingState billingStatus) {
    f.d.a.c.e.n.w.b.d("MainActivity", "Creating upgrade drawer item for status: " + billingStatus);
    // Pro builds and DONE status get a disabled "done" item. A free build gets a clickable item
    // when AVAILABLE, a disabled one when PENDING, and null otherwise. All of them use id 1113,
    // which onBillingStateChanged removes.
    if (!BuildFlags.isPro && billingStatus != BillingState.DONE) {
      if (billingStatus == BillingState.AVAILABLE) {
        f.e.c.z.j_2 item = createNavItem(
            R.drawable.ic_upgrade_black_24dp,
            R.string.navigation_upgrade_available_button_label,
            (view, position, drawerItem) -> {
              appContainer.startUpgrade(this);
              return false;
            });
        item.a_5 = 1113L;
        if (Build.VERSION.SDK_INT >= 21) {
          item.h = (drawerItem, view) -> view.setBackgroundResource(R.drawable.upgrade_background);
        }
        return item;
      }

      if (billingStatus == BillingState.PENDING) {
        f.e.c.z.j_2 item = createNavItem(
            R.drawable.ic_upgrade_black_24dp,
            R.string.navigation_upgrade_pending_button_label,
            MainActivity::ignorePendingUpgradeClick);
        item.a_5 = 1113L;
        item.c_3 = false;
        item.e_4 = false;
        return item;
      }

      return null;
    }

    f.e.c.z.j_2 item = createNavItem(
        R.drawable.ic_upgrade_black_24dp,
        R.string.navigation_upgrade_done_button_label,
        MainActivity::ignoreDoneUpgradeClick);
    item.a_5 = 1113L;
    item.c_3 = false;
    item.e_4 = false;
    return item;
  }

  public final FilterTabsFragment openFragment(Class<? extends FilterTabsFragment> fragmentClass) {
    // The page is created by class name and replaces mainFrame without a back-stack entry. Pending
    // transactions then run, so the returned fragment is attached.
    Fragment fragment = Fragment.a(this, fragmentClass.getName(), null);
    final r fragmentManager = i();
    final e.l.d.a0 ft = new e.l.d.a(fragmentManager);
    ft.a(R.id.mainFrame, fragment, null);
    ft.b();
    i().g();
    return (FilterTabsFragment) fragment;
  }

  public final void switchAccount(Profile account) {
    final Operation operation = ErrorReporter.startOperation("switch_account");
    // The current account is flushed before switching so its data is saved. The new id is
    // persisted and the header is rebuilt with it selected.
    appContainer.flush();
    appContainer.switchTo(account);
    appContainer.generalSettings.put(GeneralKeys.CURRENT_ACCOUNT_ID, account.name);

    rebuildAccountHeader(account);

    operation.finish("MainActivity", new String[]{"Switch account"});
  }

  public static void logFacebookResult(String result) {
    ErrorReporter.logEvent("fb_result", "result", result);
  }

  /**
   * Returns null unless the dialog's owner is a MainActivity that is not finishing; dialog
   * callbacks check for that and do nothing.
   */
  public static MainActivity fromDialog(Dialog dialog) {
    MainActivity activity = null;
    if (dialog != null
        && dialog.getOwnerActivity() != null
        && dialog.getOwnerActivity() instanceof MainActivity) {
      MainActivity ownerActivity = (MainActivity) dialog.getOwnerActivity();
      if (!ownerActivity.isFinishing()) {
        activity = ownerActivity;
      }
    }
    return activity;
  }

  public static boolean ignorePendingUpgradeClick(View view, int position, f.e.c.z.n.a drawerItem) {
    return false;
  }

  public static boolean ignoreDoneUpgradeClick(View view, int position, f.e.c.z.n.a drawerItem) {
    return false;
  }

  /**
   * Asks to confirm signing out and deleting the local data of the account.
   */
  public static class LogoutDialog extends e.l.d.c {
    public static void show(e.l.d.e_2 activity) {
      if (activity != null && !activity.isFinishing()) {
        new LogoutDialog().b(activity.i(), "dialog_logout_delete_local");
      }
    }

    @Override
    public Dialog g(Bundle savedInstanceState) {
      f.a.a.g_2.a dialogBuilder = new f.a.a.g_2.a(i());
      dialogBuilder.d(R.string.logout_dialog_title);
      dialogBuilder.a(R.string.logout_dialog_content);
      dialogBuilder.c(R.string.logout_dialog_do_logout);
      dialogBuilder.b(R.string.logout_dialog_cancel);
      dialogBuilder.z_2 = (dialog, which) -> {
        MainActivity activity = fromDialog(dialog);
        if (activity == null) {
          return;
        }
        deleteData(activity, false);
      };
      return new f.a.a.g_2(dialogBuilder);
    }
  }

  /**
   * Asks whether to delete the cloud data too when signing out with cloud sync enabled.
   */
  public static class CloudLogoutDialog extends e.l.d.c {
    public static void show(e.l.d.e_2 activity) {
      if (activity != null && !activity.isFinishing()) {
        new CloudLogoutDialog().b(activity.i(), "dialog_logout_delete_cloud");
      }
    }

    @Override
    public Dialog g(Bundle savedInstanceState) {
      f.a.a.g_2.a dialogBuilder = new f.a.a.g_2.a(i());
      dialogBuilder.d(R.string.logout_dialog_title);
      dialogBuilder.a(R.string.logout_dialog_delete_cloud);
      dialogBuilder.c(R.string.logout_dialog_clear_cloud);
      // Positive clears cloud data too. The neutral "keep cloud" button signs out without deleting
      // it.
      dialogBuilder.z_2 = (dialog, which) -> {
        MainActivity activity = fromDialog(dialog);
        if (activity == null) {
          return;
        }
        deleteData(activity, true);
      };
      dialogBuilder.n = dialogBuilder.a_5.getText(R.string.logout_dialog_keep_cloud);
      dialogBuilder.B = (dialog, which) -> {
        MainActivity activity = fromDialog(dialog);
        if (activity == null) {
          return;
        }
        deleteData(activity, false);
      };
      dialogBuilder.b(R.string.logout_dialog_cancel);
      return new f.a.a.g_2(dialogBuilder);
    }
  }

  /**
   * Asks the user to sign in again when cloud sync has a problem.
   */
  public static class SignInRequiredDialog extends e.l.d.c {
    public static void show(e.l.d.e_2 activity) {
      if (activity != null && !activity.isFinishing()) {
        new SignInRequiredDialog().b(activity.i(), "dialog_signin_required");
      }
    }

    @Override
    public Dialog g(Bundle savedInstanceState) {
      f.a.a.g_2.a dialogBuilder = new f.a.a.g_2.a(i());
      dialogBuilder.d(R.string.account_sync_problem_dialog_title);
      dialogBuilder.a(R.string.account_sync_problem_dialog_content);
      dialogBuilder.c(R.string.account_sync_problem_dialog_sign_in_button);
      dialogBuilder.z_2 = (dialog, which) -> {
        MainActivity activity = fromDialog(dialog);
        if (activity == null) {
          return;
        }
        // Signs the current account in again, with errors shown.
        activity.signInAccount(activity.appContainer.current.account, true, false);
      };
      dialogBuilder.b(R.string.account_sync_problem_dialog_cancel_button);
      return new f.a.a.g_2(dialogBuilder);
    }
  }

  /**
   * Offers enabling cloud sync for the current account.
   */
  public static class OfferCloudSyncDialog extends e.l.d.c {
    @Override
    public Dialog g(Bundle savedInstanceState) {
      f.a.a.g_2.a dialogBuilder = new f.a.a.g_2.a(i());
      dialogBuilder.d(R.string.offer_cloud_sync_title);
      dialogBuilder.a(R.string.offer_cloud_sync_content);
      dialogBuilder.K = false;
      dialogBuilder.L = false;
      dialogBuilder.c(android.R.string.yes);
      dialogBuilder.z_2 = (dialog, which) -> {
        MainActivity activity = fromDialog(dialog);
        if (activity != null) {
          ErrorReporter.logEvent("main_sign_in_firebase_new_account", (Map) null);
          ProgressDialogFragment.show(activity, R.string.signing_in);
          // Signs in the current account with cloud sync started, whatever its setting is.
          activity.authViewModel.signIn(activity, activity.appContainer.current.account, true, true, false);
        }
      };
      dialogBuilder.b(android.R.string.no);
      return new f.a.a.g_2(dialogBuilder);
    }
  }

  /**
   * Lets the user pick the account whose data is copied into the newly signed-in account.
   */
  public static class MigrateAccountDataDialog extends e.l.d.c {
    @Override
    public Dialog g(Bundle savedInstanceState) {
      Activity activity = i();
      AccountManager appContainer = ((MyBarApplication) activity.getApplication()).getAccountManager();
      final String targetId = g.getString("targetId", "");
      List accounts = AccountHelper.findAccounts(appContainer.generalSettings, targetId);
      f.a.a.g_2.a dialogBuilder = new f.a.a.g_2.a(activity);
      dialogBuilder.d(R.string.choose_account_data_copy_title);
      dialogBuilder.a(R.layout.choose_account_for_copy, false);
      dialogBuilder.b(android.R.string.no);
      // Declining the copy still leads to the cloud sync offer.
      dialogBuilder.A = (dialog, which) -> {
        MainActivity mainActivity = fromDialog(dialog);
        if (mainActivity != null) {
          mainActivity.showMigrateCloudOffer();
        }
      };
      f.a.a.g_2 dialog = new f.a.a.g_2(dialogBuilder);

      ListView listView = (ListView) dialog.d_5.s.findViewById(R.id.accountList);
      f.d.b.a.d_2<Profile, String> labelFn = account -> {
        Context context = i();
        return AccountHelper.isNonDefaultAccount(account)
            ? account.owner
            : context.getString(R.string.default_account_name);
      };
      f.d.b.b.o_2.a labels = new f.d.b.b.o_2.a<>(accounts, labelFn);
      listView.setAdapter(new ArrayAdapter(activity, android.R.layout.simple_list_item_1, labels));

      listView.setOnItemClickListener((parent, view, position, id) -> {
        // Data is copied only if the dialog's target is still the current account. Otherwise the
        // click is only logged.
        if (targetId.equals(appContainer.current.account.name)) {
          appContainer.copyDataFrom((Profile) accounts.get(position));
        } else {
          ErrorReporter.logEvent("migrate_dialog_wrong_account", (String) null);
        }
        MainActivity mainActivity = fromDialog(h0);
        a(false, false);
        if (mainActivity != null) {
          mainActivity.showMigrateCloudOffer();
        }
      });

      return dialog;
    }
  }

  /**
   * iconRes 0 hides the menu item, and animRes 0 means no animation. animateOnce limits the
   * animation to a change of status.
   */
  public enum AccountStatus {
    HIDE(0, 0, false),
    SIGN_IN_PROBLEM(R.drawable.ic_problem_white_24dp, R.anim.zoom_in, true),
    SIGNING_IN(R.drawable.ic_sync_white_24dp, R.anim.rotate, false),
    SYNC_PROBLEM(R.drawable.ic_sync_problem_amber_24dp, R.anim.zoom_in, true),
    SYNC_OK(R.drawable.ic_sync_ok_white_24dp, 0, false);

    public final int iconRes;
    public final int animRes;
    public final boolean animateOnce;

    AccountStatus(int iconRes, int animRes, boolean animateOnce) {
      this.iconRes = iconRes;
      this.animRes = animRes;
      this.animateOnce = animateOnce;
    }
  }
}
