/*
 * Runs the app's main screen: a navigation drawer with an account header, a main frame holding
 * tabbed lists and, on two-pane layouts, a content frame for one bar item or recipe. Changes
 * reported by barListener, back-stack changes and new intents all go through the fragment manager,
 * where validateFragment pops screens whose item has vanished and updateDrawerState sets the
 * toolbar icon to match. Sign-in runs through AuthViewModel and CloudSyncViewModel; their observed
 * states drive account switching, offers to copy data or enable cloud sync, progress dialogs and
 * the toolbar account-status icon. onCreate has to run first, because it assigns drawerResult,
 * accountHeader and both view models, which later methods use without null checks.
 */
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
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;

import com.facebook.FacebookException;
import com.google.android.material.tabs.TabLayout;
import com.mikepenz.materialdrawer.view.BezelImageView;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialize.view.ScrimInsetsRelativeLayout;
import com.mikepenz.materialdrawer.model.interfaces.IProfile;
import com.fendeza.MyBarApplication;
import com.fendeza.pro.R;
import com.fendeza.views.NoAnimationDrawerLayout;

import androidx.fragment.app.FragmentManager;
import e.v.z;

import f.c.f_2;
import f.c.g0.e_2;
import f.c.g_2;
import androidx.fragment.app.FragmentTransaction;
import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.AccountHeader;
import com.mikepenz.materialdrawer.AccountHeaderBuilder;
import com.mikepenz.materialdrawer.DrawerBuilder;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileDrawerItem;
import com.mikepenz.materialdrawer.model.ProfileSettingDrawerItem;
import app.backup.AccountManager;
import app.backup.AccountListener;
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
import app.auth.CloudDeleteResult;
import app.billing.BillingState;
import app.barui.fragments.BarFragmentBase;
import app.barui.fragments.BarItemFragment;
import app.barui.fragments.BarTabsProvider;
import app.barui.fragments.FilterTabsFragment;
import app.barui.fragments.NavigationSection;
import app.barui.fragments.RecipeFragment;
import app.barui.fragments.RecipePagerFragment;
import app.core.fragments.SearchListener;
import app.bar.model.NoRetainShelf;
import app.bar.model.BarItem;
import app.bar.model.ImmutableShelf;
import app.bar.model.CookBook;
import app.bar.model.Recipe;
import app.bar.model.StringHashSet;
import app.screens.BaseActivity;
import app.screens.FocusRowClickListener;
import app.settings.BarSettings;
import app.settings.GeneralSettings;
import app.storage.Lifecycle;
import app.storage.SyncMode;
import app.telemetry.ErrorReporter;
import app.telemetry.TimerHandle;
import app.barlist.ui.SpotlightStep;
import app.barlist.ui.MessageDialogFragment;
import app.barlist.ui.ProgressDialogFragment;
import app.barlist.ui.SearchQueryListener;
import app.barlist.ui.SearchSubmitListener;
import app.barlist.ui.SearchSuggestions;
import app.barlist.ui.ViewUtils;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.common.base.Function;
import com.google.common.base.Objects;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MainActivity extends BaseActivity {
  /**
   * Key of the intent extra that startWithBarItem writes and onNewIntent reads; the application-id
   * prefix ties the key to this app's build.
   */
  public static final String EXTRA_BAR_ITEM_ID =
      BuildFlags.applicationId + ".MainActivity.barItemId";
  /**
   * Key of the recipe extra; onNewIntent reads it only when no bar item id is present.
   */
  public static final String EXTRA_RECIPE_ID =
      BuildFlags.applicationId + ".MainActivity.recipeId";

  /**
   * Static, so the current-account toast in onResume shows once per process, not once per activity
   * instance; recreating the activity, for example on rotation, does not show it again.
   */
  public static boolean accountToastShown = false;

  /**
   * Created in onCreate; its request code is the key under which facebookCallback is registered in
   * callbackManager, and the share drawer item shows content through it.
   */
  public f.c.i0.c.a shareDialog;

  /**
   * True when the inflated layout has a contentFrame. Detail screens then go into contentFrame
   * instead of mainFrame, isOnTopLevel is always true, and onCreate opens a starting recipe there.
   */
  public boolean hasContentFrame;

  /**
   * Both view models come from ViewModelProvider in onCreate, so they outlive configuration
   * changes; they are null before onCreate reaches that point.
   */
  public AuthViewModel authViewModel;

  public CloudSyncViewModel cloudSyncViewModel;

  /**
   * Non-null while a tutorial is running; onBackPressed ends it, and the automatic tutorial in
   * onCreatePanelMenu is skipped while it is set.
   */
  public f.h.a.j_2 tutorialSpotlight;

  public Drawer drawerResult;

  public Toolbar toolbar;

  /**
   * Set only when the toolbar acts as the action bar; showBarItem and showRecipe null-check it
   * before clearing focus.
   */
  public SearchView searchView;

  public AccountHeader accountHeader;

  /**
   * Exists only once onCreateOptionsMenu has run; showAccountStatus checks for null and then just
   * records the status.
   */
  public MenuItem accountStatusItem;

  /**
   * Last status passed to showAccountStatus. It is kept even before the menu exists, so
   * onCreateOptionsMenu can reapply it, and it is compared so that one-shot animations are not
   * replayed.
   */
  public AccountStatus accountStatus;

  /**
   * Created in onCreate as an e_2; onActivityResult casts it back to look up the callback
   * registered for a request code.
   */
  public f_2 callbackManager;

  /**
   * Each outcome only logs an fb_result event with its name; onCreate registers this callback
   * under the request code of shareDialog.
   */
  public final g_2<Object> facebookCallback = new g_2<Object>() {
    @Override
    public void onSuccess(Object result) {
      logFacebookResult("success");
    }

    @Override
    public void onCancel() {
      logFacebookResult("cancel");
    }

    @Override
    public void onError(FacebookException error) {
      logFacebookResult("error");
    }
  };

  /**
   * Registered in onCreate and removed in onDestroy. Cookbook and manager changes revalidate the
   * shown fragments with allowStateLoss true, which pops at once; billing changes replace the
   * upgrade drawer item, which is identified by 1113.
   */
  public final AccountListener barListener = new AccountListener() {
    @Override
    public void onCookBookChanged(CookBook cookBook) {
      refreshFramesAndDrawer(MainActivity.this, true);
    }

    @Override
    public void onManagerChanged(AccountManager accountManager) {
      refreshFramesAndDrawer(MainActivity.this, true);
    }

    @Override
    public void onStateChanged(BillingState status) {
      MainActivity activity = MainActivity.this;
      Drawer drawer = activity.drawerResult;
      if (drawer != null) {
        // Remove the current upgrade item before adding the one for the new status.
        drawer.removeItem(1113L);
        // createUpgradeItem returns null for a non-pro build whose status is not AVAILABLE,
        // PENDING or DONE; the drawer then has no upgrade item until a later status brings one.
        PrimaryDrawerItem upgradeItem = activity.createUpgradeItem(status);
        if (upgradeItem != null) {
          drawer.addItem(upgradeItem);
        }
      }
    }

    // Favorite, shelf and shopping-list changes need no action on this screen, so these three
    // callbacks are empty.
    @Override
    public void onSettingsChanged(StringHashSet favorites) {
    }

    @Override
    public void onShelfChanged(ImmutableShelf shelf) {
    }

    @Override
    public void onSyncStateChanged(NoRetainShelf shoppingList) {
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
    // Opens a bar item's detail page unless the fragment tagged content already shows that id. A
    // two-pane layout replaces contentFrame and a single-pane layout replaces mainFrame. The
    // transaction goes on the back stack so Back returns to the previous screen, and
    // commitAllowingStateLoss does not throw when it runs after the state was saved, as it can
    // when called from onNewIntent.
    public void showBarItem(String barItemId) {
      closeDrawer(MainActivity.this);
      MainActivity activity = MainActivity.this;
      Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("content");
      boolean alreadyShown;
      if (fragment instanceof BarItemFragment) {
        BarItem barItem = ((BarItemFragment) fragment).barItem;
        // barItemId must not be null. A fragment whose barItem is null never counts as showing the
        // id, because equals(null) is false.
        alreadyShown = barItemId.equals(barItem != null ? barItem.id : null);
      } else {
        alreadyShown = false;
      }

      if (!alreadyShown) {
        SearchView searchView = activity.searchView;
        if (searchView != null) {
          // Losing focus collapses the search item through the focus listener set in
          // onCreateOptionsMenu.
          searchView.clearFocus();
        }

        int container = activity.hasContentFrame ? R.id.contentFrame : R.id.mainFrame;

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        final FragmentTransaction ft = fragmentManager.beginTransaction();
        // The four animations are enter and exit for this transaction, then the reverse pair that
        // plays when the entry is popped.
        if (ViewUtils.areAnimationsEnabled(activity)) {
          ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
              R.anim.slide_in_left, R.anim.slide_out_right);
        }
        final Fragment pageFragment = new BarItemFragment();
        Bundle arguments = new Bundle();
        arguments.putString("barItemId", barItemId);
        pageFragment.setArguments(arguments);
        ft.replace(container, pageFragment, "content");
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
      }
    }

    // Same flow as showBarItem, checking and opening a RecipeFragment instead.
    public void showRecipe(String recipeId) {
      closeDrawer(MainActivity.this);
      MainActivity activity = MainActivity.this;
      Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("content");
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

        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        final FragmentTransaction ft = fragmentManager.beginTransaction();
        if (ViewUtils.areAnimationsEnabled(activity)) {
          ft.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left,
              R.anim.slide_in_left, R.anim.slide_out_right);
        }
        final Fragment pageFragment = new RecipeFragment();
        Bundle arguments = new Bundle();
        arguments.putString("barItemId", recipeId);
        pageFragment.setArguments(arguments);
        ft.replace(container, pageFragment, "content");
        ft.addToBackStack(null);
        ft.commitAllowingStateLoss();
      }
    }
  };

  /**
   * Pops the back stack until mainFrame holds a FilterTabsFragment, then selects the pager tab
   * whose item is the section. If the fragment manager has saved state or is destroyed, or the
   * activity is finishing, it only logs an event, because popping with popBackStackImmediate after
   * state is saved throws.
   */
  public static void openTab(MainActivity activity, NavigationSection section) {
    FilterTabsFragment tabsFragment = null;
    Class navigationClass = section.navigationClass;

    FragmentManager fragmentManager = activity.getSupportFragmentManager();
    if (!fragmentManager.isStateSaved() && !fragmentManager.isDestroyed() && !activity.isFinishing()) {
      Fragment mainFragment;
      // Each pass pops one entry and reads mainFrame again.
      for (mainFragment = fragmentManager.findFragmentById(R.id.mainFrame);
           !(mainFragment instanceof FilterTabsFragment);
           mainFragment = fragmentManager.findFragmentById(R.id.mainFrame)) {
        fragmentManager.popBackStackImmediate();
      }
      // The open tabs fragment is reused only if it is the section's navigation class; otherwise
      // that class replaces it.
      if (navigationClass.isInstance(mainFragment)) {
        tabsFragment = (FilterTabsFragment) mainFragment;
      } else {
        tabsFragment = activity.openFragment(navigationClass);
      }
    } else {
      ErrorReporter.logEvent("statesaved_ensurebartab", (String) null);
    }

    if (tabsFragment != null) {
      f.d.a.c.e.n.w.b.d(FilterTabsFragment.LOG_TAG, "Opening tab: " + section);
      // Open the correct tab
      FilterTabsFragment.TabPagerAdapter tabs = tabsFragment.pagerAdapter;
      // Linear search by identity. For example, pager items [SHELF, ADD, RECIPES] and section
      // RECIPES give position 2; a section that is not in the adapter gives -1 and leaves the
      // pager where it was.
      int tabPosition = 0;
      while (true) {
        if (tabPosition >= tabs.items.size()) {
          tabPosition = -1;
          break;
        }
        if (tabs.items.get(tabPosition) == section) {
          break;
        }
        tabPosition++;
      }
      if (tabPosition >= 0) {
        // Scrolls smoothly only when system animations are enabled; otherwise it jumps to the tab.
        tabsFragment.viewPager.setCurrentItem(tabPosition, ViewUtils.areAnimationsEnabled(tabsFragment.getContext()));
      }
    }
  }

  /**
   * Static forwarder for the inner listeners; returns true only when the drawer was open and has
   * been closed.
   */
  public static boolean closeDrawer(MainActivity activity) {
    return activity.closeDrawer();
  }

  /**
   * Shows the signing-in progress dialog and flushes the account manager before the account flow
   * starts, as switchAccount and deleteData also flush before changing accounts. When addAccount
   * returns false, no flow starts, and cloud sync is restarted instead if it is enabled and not
   * synced.
   */
  public final void startSignIn() {
    ProgressDialogFragment.show(this, R.string.signing_in);
    appContainer.flush();
    if (!authViewModel.addAccount(this, false)) {
      ensureSignedIn();
    }
  }

  /**
   * Highlights the drawer item that matches mainFrame: 1111 for the ingredients tabs, 1112 for the
   * cocktails pager, nothing otherwise. Passing false keeps setSelection from firing the item's
   * click listener, which would open the fragment again.
   */
  public final void syncNavigationSelection() {
    final Fragment frameFragment = getSupportFragmentManager().findFragmentById(R.id.mainFrame);
    if (frameFragment instanceof BarTabsProvider) {
      drawerResult.setSelection(1111L, false);
    } else if (frameFragment instanceof RecipePagerFragment) {
      drawerResult.setSelection(1112L, false);
    } else {
      drawerResult.deselect();
    }
  }

  /**
   * The auth view model gets the first claim on a result. Otherwise the callback registered for
   * requestCode in callbackManager runs, and if there is none, whatever e_2.a returns for that
   * code runs. A result that nobody claims is ignored.
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    if (authViewModel.onActivityResult(this, requestCode, resultCode, data)) {
      return;
    }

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

  /**
   * With a tutorial running, Back calls its a() and clears the field, and the press does nothing
   * else. Otherwise an open drawer is closed; only when the drawer is already closed does the
   * default handling pop the stack or finish the activity.
   */
  @Override
  public void onBackPressed() {
    final boolean isTutorialOn = tutorialSpotlight != null;
    if (tutorialSpotlight != null) {
      tutorialSpotlight.a();
      tutorialSpotlight = null;
    }
    if (!isTutorialOn) {
      if (!closeDrawer()) {
        super.onBackPressed();
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    f.d.a.c.e.n.w.b.e("MainActivity", "onCreate");
    // The callback manager has to exist before the registration below, which throws
    // FacebookException for any implementation other than e_2.
    this.callbackManager = new e_2();
    f.c.i0.c.a share = shareDialog = new f.c.i0.c.a(this);
    f_2 callbackManager = this.callbackManager;
    g_2<Object> facebookCallback = this.facebookCallback;
    // Register the share result callback with the callback manager.
    if (!(callbackManager instanceof e_2)) {
      throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
    }
    e_2 callbackManagerImpl = (e_2) callbackManager;
    // The callback is stored under shareDialog's request code, so onActivityResult can route the
    // share result to facebookCallback.
    int shareRequestCode = share.d;
    if (!(callbackManagerImpl instanceof e_2)) {
      throw new FacebookException("Unexpected CallbackManager, please use the provided Factory.");
    }
    f.c.i0.a.q shareCallback = new f.c.i0.a.q(shareRequestCode, facebookCallback);
    f.c.g0.f0.a(shareCallback, "callback");
    callbackManagerImpl.a.put(shareRequestCode, shareCallback);

    setContentView(R.layout.main_activity);

    // Depends on which layout variant setContentView inflated, so it has to come after that call;
    // every choice between contentFrame and mainFrame reads it.
    hasContentFrame = findViewById(R.id.contentFrame) != null;

    // Set listeners
    appContainer.addBarListener(barListener);

    final FragmentManager fragmentManager = getSupportFragmentManager();
    // Each back-stack change revalidates the frames with allowStateLoss false, so a stale fragment
    // is removed with the queued popBackStack, and the toolbar icon is then updated.
    FragmentManager.OnBackStackChangedListener backStackListener = () -> refreshFramesAndDrawer(false);
    fragmentManager.addOnBackStackChangedListener(backStackListener);

    final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
    this.toolbar = toolbar;
    if (toolbar != null) {
      setSupportActionBar(toolbar);
      final ActionBar supportActionBar = getSupportActionBar();
      supportActionBar.setDisplayHomeAsUpEnabled(true);
      // The home button is enabled so the drawer toggle has an icon; updateDrawerState later
      // switches it between the drawer indicator and the back arrow.
      supportActionBar.setTitle(null);
    }

    // Build the account header
    final AccountHeaderBuilder headerBuilder = new AccountHeaderBuilder();
    headerBuilder.withActivity(this);
    headerBuilder.withOnlyMainProfileImageVisible(true);
    headerBuilder.withHeaderBackground(R.color.primary_dark);
    headerBuilder.withAccountHeader(R.layout.sign_in_header);
    // Returning true consumes the click. While auth is busy nothing happens; with no accounts the
    // drawer closes and sign-in starts; with accounts it returns false so the header's own
    // handling runs.
    headerBuilder.withOnAccountHeaderSelectionViewClickListener((view, profile) -> {
      f.d.a.c.e.n.w.b.d("MainActivity", "AccountHeaderSelectionViewOnClick profile ID: "
          + (profile != null ? Long.toString(profile.getIdentifier()) : "null"));
      if (authViewModel.isBusy()) {
        return true;
      }

      if (authViewModel.hasAccounts()) {
        return false;
      }

      this.drawerResult.closeDrawer();
      startSignIn();
      return true;
    });
    AccountHeader header = headerBuilder.build();
    // Below API 21 the signed-out invitation view gets its own listener, which also closes the
    // drawer and starts sign-in.
    if (Build.VERSION.SDK_INT < 21) {
      header.getView().findViewById(R.id.material_drawer_account_header_signed_out).setOnClickListener(view -> {
        this.drawerResult.closeDrawer();
        startSignIn();
      });
    }
    // Focusable so keyboard or D-pad navigation can reach the header.
    header.getView().setFocusable(true);

    // Build the drawer
    DrawerBuilder drawerBuilder = new DrawerBuilder();
    drawerBuilder.withActivity(this);
    drawerBuilder.withAccountHeader(header, false);
    // With animations disabled, a NoAnimationDrawerLayout layout chosen by API level is passed as
    // the drawer layout.
    drawerBuilder.withDrawerLayout(ViewUtils.areAnimationsEnabled(this) ? -1 : NoAnimationDrawerLayout.getApiDependentLayout());
    drawerBuilder.withToolbar(this.toolbar);
    drawerBuilder.withTranslucentStatusBar(false);
    drawerBuilder.withDisplayBelowStatusBar(true);
    drawerBuilder.withActionBarDrawerToggleAnimated(ViewUtils.areAnimationsEnabled(this));
    drawerBuilder.withCloseOnClick(true);
    // Keeps the initial selection from firing a click that would open a fragment; onCreate adds
    // the first fragment itself further below.
    drawerBuilder.withFireOnInitialOnClick(false);
    // The toolbar's up arrow goes back when not on the top level.
    drawerBuilder.withOnDrawerNavigationListener(view -> {
      if (!isOnTopLevel()) {
        getSupportFragmentManager().popBackStackImmediate();
        // The pop was not caused by a drawer click, so the highlight is resynced by hand.
        syncNavigationSelection();
        return true;
      }
      return false;
    });
    drawerBuilder.withOnDrawerListener(new FocusRowClickListener(this));
    // Six fixed entries in order: ingredients, cocktails, divider, settings, about and share. The
    // upgrade entry, if any, is appended after them.
    IDrawerItem[] drawerItems = new IDrawerItem[6];
    PrimaryDrawerItem ingredientsItem = createNavItem(
        R.drawable.ic_ingredients_black_24dp,
        R.string.navigation_ingredients,
        (view, position, drawerItem) -> {
          // Returning false lets the drawer continue its normal handling and close on click; the
          // settings item returns true instead while auth is busy.
          openFragment(BarTabsProvider.class);
          return false;
        });
    ingredientsItem.withIdentifier(1111L);
    drawerItems[0] = ingredientsItem;
    PrimaryDrawerItem cocktailsItem = createNavItem(
        R.drawable.ic_cocktails_black_24dp,
        R.string.navigation_cocktails,
        (view, position, drawerItem) -> {
          openFragment(RecipePagerFragment.class);
          return false;
        });
    cocktailsItem.withIdentifier(1112L);
    drawerItems[1] = cocktailsItem;
    drawerItems[2] = new com.mikepenz.materialdrawer.model.DividerDrawerItem();
    drawerItems[3] = createNavItem(
        R.drawable.ic_settings_black_24dp,
        R.string.navigation_settings_button_label,
        (view, position, drawerItem) -> {
          // Opening settings is blocked while authViewModel reports busy.
          if (authViewModel.isBusy()) {
            return true;
          }
          SimpleActivity.start(this, SimpleActivity.ScreenType.SETTINGS);
          return false;
        });
    drawerItems[4] = createNavItem(
        R.drawable.ic_help_black_24dp,
        R.string.navigation_about_button_label,
        (view, position, drawerItem) -> {
          SimpleActivity.start(this, SimpleActivity.ScreenType.ABOUT);
          return false;
        });
    drawerItems[5] = createNavItem(
        R.drawable.ic_facebook_black_24dp,
        R.string.navigation_share_button_label,
        (view, position, drawerItem) -> {
          // The dialog is used when f.c.i0.c.a.b accepts the content class, or else when the
          // feature from f.c.i0.c.a.c passes z.a; otherwise only a cant_show result is logged.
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
            dialog.show(content);
            ErrorReporter.logEvent("fb_share", (Map) null);
            return false;
          }
          ErrorReporter.logEvent("fb_result", "result", "cant_show");
          return false;
        });
    drawerBuilder.addDrawerItems(drawerItems);
    // The first upgrade item is built from the current billing snapshot;
    // barListener.onStateChanged later swaps it, found by identifier 1113.
    PrimaryDrawerItem upgradeItem = createUpgradeItem(appContainer.getSnapshot());
    if (upgradeItem != null) {
      IDrawerItem[] upgradeItems = {upgradeItem};
      drawerBuilder.addDrawerItems(upgradeItems);
    }
    // A drawer builder can be built only once and needs the activity set above.
    // Move the activity content into the drawer layout.
    // Moves the activity's first content view into the drawer container at full size, then puts
    // the container where that view was.
    // Create the slider that holds the drawer's views.
    Drawer drawer = drawerBuilder.build();
    // Both fields have to be set before anything below reads them: refreshFramesAndDrawer needs
    // drawerResult and rebuildAccountHeader needs accountHeader.
    this.drawerResult = drawer;
    accountHeader = header;

    int contentContainer = R.id.mainFrame;
    // Only on a fresh start; after recreation the fragment manager has already restored the
    // fragments, which the else branch rearranges.
    if (savedInstanceState == null) {
      // If room for two fragments, open a recipe as secondary.
      if (hasContentFrame) {
        // The starting recipe is the last one shown, else the recipe with id margarita, else the
        // first recipe the cookbook iterates. With an empty cookbook the content frame stays
        // empty.
        Recipe startRecipe = appContainer.getCookBook()
            .getRecipe(appContainer.session.barSettings.getString(BarSettings.lastShownRecipeId));
        if (startRecipe == null) {
          CookBook cookBook = appContainer.getCookBook();
          startRecipe = cookBook.getRecipe("margarita");
          if (startRecipe == null && !cookBook.getRecipes().isEmpty()) {
            startRecipe = (Recipe) cookBook.getRecipes().iterator().next();
          }
        }
        if (startRecipe != null) {
          final FragmentTransaction browseTransaction = fragmentManager.beginTransaction();
          String startRecipeId = startRecipe.id;
          final Fragment pageFragment = new RecipeFragment();
          Bundle arguments = new Bundle();
          arguments.putString("barItemId", startRecipeId);
          pageFragment.setArguments(arguments);
          // Added to the back stack, so Back from the first screen pops this detail pane before
          // leaving the activity.
          browseTransaction.add(R.id.contentFrame, pageFragment, "content");
          browseTransaction.addToBackStack(null);
          browseTransaction.commitAllowingStateLoss();
        }
      }

      // By default, start with the ingredients list
      final FragmentTransaction ft = fragmentManager.beginTransaction();
      ft.add(R.id.mainFrame, new BarTabsProvider(), null);
      ft.commitAllowingStateLoss();
      // Executed now so that syncNavigationSelection already sees BarTabsProvider in mainFrame and
      // highlights item 1111.
      getSupportFragmentManager().executePendingTransactions();
      syncNavigationSelection();
    } else {
      // Restored detail fragments may sit in a container of the previous layout, so they are all
      // moved into whichever container the current layout has.
      if (hasContentFrame) {
        contentContainer = R.id.contentFrame;
      }
      // Take the content fragments off the back stack and put them back on the current container.
      final ArrayList<Fragment> detachedFragments = new ArrayList<>();
      // Fragments are taken from the top of the stack and each is inserted at index 0, so the list
      // ends up bottom first. For example, a stack of A then B pops B, giving [B], then A, giving
      // [A, B], and they are re-added in that order.
      while (fragmentManager.getBackStackEntryCount() > 0) {
        // An entry with no content-tagged fragment is still popped and logged, so the count drops
        // on each pass and the loop ends.
        BarFragmentBase fragment = (BarFragmentBase) fragmentManager.findFragmentByTag("content");
        if (fragment != null) {
          detachedFragments.add(0, fragment);
          fragmentManager.popBackStackImmediate();
          continue;
        }
        ErrorReporter.logEvent("main_null_fragment_content_tag", (String) null);
        fragmentManager.popBackStackImmediate();
      }

      if (!detachedFragments.isEmpty()) {
        for (Fragment fragment : detachedFragments) {
          final FragmentTransaction ft = fragmentManager.beginTransaction();
          if (ViewUtils.areAnimationsEnabled(this)) {
            // Enter animation 0, so restored screens appear without sliding in, while their exit
            // and pop animations stay the same.
            ft.setCustomAnimations(0, R.anim.slide_out_left,
                R.anim.slide_in_left, R.anim.slide_out_right);
          }
          ft.replace(contentContainer, fragment, "content");
          ft.addToBackStack(null);
          ft.commitAllowingStateLoss();
        }
        getSupportFragmentManager().executePendingTransactions();
      }
    }

    // Pops any detail screen whose item no longer exists and sets the toolbar icon for the rebuilt
    // stack.
    refreshFramesAndDrawer(true);

    authViewModel = new ViewModelProvider(this).get(AuthViewModel.class);
    // Runs for each auth state emission and ignores null ones; every non-null state ends in
    // updateAccountStatus.
    authViewModel.getState().observe(this, authState -> {
      f.d.a.c.e.n.w.b.d("MainActivity", "Auth state changed: " + authState);
      if (authState == null) {
        return;
      }

      // Not busy: any progress dialog is dismissed. Busy while the drawer shows the profile list:
      // the list is toggled back to the normal items.
      if (!authViewModel.isBusy()) {
        ProgressDialogFragment.dismissExisting(this);
      } else if (this.drawerResult.switchedDrawerContent()) {
        accountHeader.toggleSelectionList(this);
      }

      if (authState.status == AuthState.AuthStatus.SIGNED_IN) {
        Profile account = authState.account;
        boolean offerDataCopy;
        // The account is switched only when f.d.a.c.e.n.w.b.c on the loaded and signed-in account
        // names returns false; only such a switch can lead to the data-copy offer, and only for a
        // new account.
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

        // With cloud sync already on, sync is only restarted if needed. Otherwise it is being
        // turned on for this account: the state is set to ENABLING first, so the cloud-sync
        // observer keeps the progress dialog up, and enableSyncBlocking is passed with
        // AsyncTask.THREAD_POOL_EXECUTOR to a helper.
        if (authState.signInFirebase) {
          if (appContainer.session.barSettings.getBoolean(BarSettings.cloudSyncEnabled)) {
            ErrorReporter.logEvent("main_signin_cloud_sync_enabled", (Map) null);
            ensureSignedIn();
          } else {
            ErrorReporter.logEvent("main_signin_cloud_sync_enable_new_account", (Map) null);
            ProgressDialogFragment.show(this,
                R.string.cloud_storage_inititalizing);
            CloudSyncViewModel syncViewModel = cloudSyncViewModel;
            SyncMode syncMode = SyncMode.USE_REMOTE_IF_NOT_EMPTY;
            syncViewModel.state.postValue(CloudSyncState.ENABLING);
            f.d.a.c.e.n.w.b.a(AsyncTask.THREAD_POOL_EXECUTOR, () -> syncViewModel.enableSyncBlocking(syncMode));
          }
        } else {
          ErrorReporter.logEvent("main_signin_without_firebase", (Map) null);
          // Without the cloud sign-in, the account is signed in again, silently, only when cloud
          // sync is enabled in settings.
          if (appContainer.session.barSettings.getBoolean(BarSettings.cloudSyncEnabled)) {
            signInAccount(account, false, false);
          }
        }

        if (offerDataCopy && !isFinishing()) {
          // New account: offer to reuse data stored locally for another account.
          ArrayList<Profile> existingAccounts =
              (ArrayList) AccountHelper.findAccounts(appContainer.generalSettings, account.name);
          // If exactly one other account has local data and it is the default account, its data is
          // copied automatically and the cloud offer follows. Any other count opens a chooser
          // whose item click and No button both lead to the cloud offer.
          if (existingAccounts.size() == 1 && AccountHelper.isDefaultAccount(existingAccounts.get(0))) {
            appContainer.copyDataFrom(existingAccounts.get(0));
            Toast.makeText(this, R.string.toast_data_copied_from_default,
                Toast.LENGTH_LONG).show();
            showMigrateCloudOffer();
          } else {
            ErrorReporter.logEvent("main_show_offer_data_migrate", (Map) null);
            FragmentManager dialogFragmentManager = getSupportFragmentManager();
            MigrateAccountDataDialog dialogFragment = new MigrateAccountDataDialog();
            Bundle dialogArguments = new Bundle();
            // targetId lets the dialog skip the copy if the current account has changed before the
            // user picks a source.
            dialogArguments.putString("targetId", account.name);
            dialogFragment.setArguments(dialogArguments);
            dialogFragment.show(dialogFragmentManager, "dialog_offer_data_migrate");
          }
        }

      } else if (authState.status == AuthState.AuthStatus.SIGNED_OUT) {
        // A sign-out with no account attached is ignored. Otherwise the default account is loaded
        // and signed in, the signed-out account is removed from the account manager, and the
        // status icon is refreshed.
        Profile signedOutFrom = authState.account;
        if (signedOutFrom != null) {
          switchAccount(AccountHelper.DEFAULT_ACCOUNT);
          signInAccount(AccountHelper.DEFAULT_ACCOUNT, false, false);

          appContainer.removeAccount(signedOutFrom);
          updateAccountStatus();
        }
      } else if (authState.status == AuthState.AuthStatus.SIGN_IN_ERROR) {
        // Retries automatically unless the result came from an activity result, the account is
        // unknown or RemoteConfig turns retries off; the logged error code is -1 when there is no
        // error object.
        if (authState.googleAuthMethod != SignInResult.SignInSource.ACTIVITY_RESULT
            && authState.account != null
            && RemoteConfig.isSignInRetryEnabled()) {
          AuthError signInError = authState.signInError;
          ErrorReporter.logEvent("main_signin_retry_normal", "errorCode",
              String.valueOf(signInError != null ? signInError.code : -1));
          signInAccount(authState.account, authState.shouldShowError, true);
        } else {
          AuthError signInError = authState.signInError;
          // A showable error is displayed once and its flag cleared. With nothing to show, a
          // failed new account falls back to signing in the account that is still current.
          if (signInError != null && authState.shouldShowError) {
            AccountHelper.showSignInError(this, signInError);
            authViewModel.clearErrorFlag();
          } else if (authState.isNewAccount) {
            // Switch back to the current account
            signInAccount(appContainer.current.account, false, false);
          }
        }
      } else if (authState.status == AuthState.AuthStatus.SIGN_OUT_ERROR) {
        CloudDeleteResult signOutError = authState.signOutError;
        if (signOutError != null && signOutError.deleteFailed) {
          MessageDialogFragment.showMessageRes(this,
              R.string.error_title, R.string.cloud_data_delete_error);
        } else {
          ErrorReporter.logEvent("unkown_sign_out_error", (String) null);
        }

        // Revert to default account
        signInAccount(AccountHelper.DEFAULT_ACCOUNT, false, false);
      } else if (authState.status == AuthState.AuthStatus.SIGN_IN_CANCELED) {
        // Cancelling the picker signs in the unchanged current account again, without showing
        // errors.
        signInAccount(appContainer.current.account, false, false);
      }

      // Also runs for statuses that no branch above handles, such as SIGNING_IN, so the spinning
      // sync icon appears.
      updateAccountStatus();
    });

    cloudSyncViewModel = new ViewModelProvider(this).get(CloudSyncViewModel.class);
    // Any state except ENABLING ends the progress dialog. UNKNOWN stops there without a reset;
    // other final states are reset, so each result is handled once.
    cloudSyncViewModel.state.observe(this, state -> {
      f.d.a.c.e.n.w.b.b("MainActivity", "New cloud sync state: " + state);
      // errorCode is read first because reset runs before the ERROR branch uses it.
      int errorCode = cloudSyncViewModel.errorCode;
      if (state != CloudSyncState.ENABLING) {
        ProgressDialogFragment.dismissExisting(this);
        if (state == CloudSyncState.UNKNOWN) {
          return;
        }
        cloudSyncViewModel.reset();
      }
      if (state == CloudSyncState.ENABLED) {
        ErrorReporter.logEvent("main_enable_cloud_sync", "result", "true");
        appContainer.session.barSettings.setBoolean(BarSettings.cloudSyncEnabled, true);
        updateAccountStatus();
      } else if (state == CloudSyncState.ERROR) {
        ErrorReporter.logEvent("main_enable_cloud_sync", "result", "error");
        ErrorReporter.logEvent("main_enable_cloud_sync_error",
            "code", String.valueOf(errorCode));
        MessageDialogFragment.showMessage(this,
            getString(R.string.firebase_init_error_title),
            getString(R.string.firebase_init_error_with_code, Integer.valueOf(errorCode)));
      }
    });

    // Built before the sign-in below, so the header already lists the known accounts and marks the
    // current one.
    rebuildAccountHeader(appContainer.current.account);

    // When the auth model starts as SIGNED_OUT, the stored current account is signed in with no
    // error shown and not as a retry.
    if (authViewModel.getAuthState().status == AuthState.AuthStatus.SIGNED_OUT) {
      signInAccount(appContainer.current.account, false, false);
    }

    f.d.a.c.e.n.w.b.e("MainActivity", "onCreate done");
  }

  /**
   * Runs each time the menu is created or invalidated, so it must cope with a status computed
   * before any menu item existed.
   */
  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    f.d.a.c.e.n.w.b.e("MainActivity", "onCreateOptionsMenu");

    // HIDE is applied through the old menu item to clear its icon and animation. accountStatus is
    // then restored, so the reapply below compares against it and a one-shot animation is not
    // played again.
    final AccountStatus tempStatus = accountStatus;
    showAccountStatus(AccountStatus.HIDE);
    accountStatus = tempStatus;
    updateDrawerState();

    getMenuInflater().inflate(R.menu.main, menu);

    MenuItem searchItem = menu.findItem(R.id.go_search);
    // With an action bar, search is an expanding SearchView wired to suggestions; without one,
    // tapping the item opens the system search dialog.
    if (getSupportActionBar() != null) {
      SearchView searchView = (SearchView) searchItem.getActionView();
      this.searchView = searchView;
      SearchListener listener = searchListener;
      SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
      // Without a SearchManager the view gets no searchable info, query listener or suggestions
      // adapter.
      if (searchManager != null) {
        searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        SearchSuggestions searchSuggestions = new SearchSuggestions(this, listener, searchView);
        searchView.setOnQueryTextListener(new SearchQueryListener(searchSuggestions));
        searchView.setOnSuggestionListener(new SearchSubmitListener(this, searchView, searchSuggestions));
        searchView.setSuggestionsAdapter(searchSuggestions.suggestionAdapter);
      }
      // Collapsing on focus loss is how the search closes after showBarItem or showRecipe clears
      // focus.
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

    // From here on the item exists. The stored status is shown, or one is computed if none was
    // stored yet.
    accountStatusItem = menu.findItem(R.id.account_status_action);
    AccountStatus currentStatus = this.accountStatus;
    if (currentStatus != null) {
      showAccountStatus(currentStatus);
    } else {
      updateAccountStatus();
    }

    // A synced account shows an OK tooltip, a sign-in in progress shows another tooltip, and any
    // other state opens SignInRequiredDialog; nothing happens while the activity is finishing.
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

  /**
   * The layout listener is added each time the panel menu is created and removes itself on its
   * first call, so it fires once for each registration.
   */
  @Override
  public boolean onCreatePanelMenu(int featureId, Menu menu) {
    if (!super.onCreatePanelMenu(featureId, menu)) {
      return false;
    }
    // Show the tutorial once the toolbar has been laid out, unless it was seen before.
    final Toolbar toolbarView = (Toolbar) findViewById(R.id.toolbar);
    toolbarView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
      @Override
      public void onGlobalLayout() {
        toolbarView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        MainActivity activity = MainActivity.this;
        // Skipped while a tutorial is already on screen, for example when the panel menu is
        // created again.
        if (activity.tutorialSpotlight == null) {
          final GeneralSettings settings = activity.appContainer.generalSettings;
          // Starts automatically only for a user who has seen none of the three intros and has not
          // finished the tutorial, and only when RemoteConfig allows it; both outcomes are logged.
          if (!settings.getBoolean(GeneralSettings.shownBarContentsIntro)
              && !settings.getBoolean(GeneralSettings.shownAddIntro)
              && !settings.getBoolean(GeneralSettings.shownMyRecipesIntro)
              && !settings.getBoolean(GeneralSettings.tutorialFinished)) {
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
    // barListener is removed so the account manager stops calling a destroyed activity.
    super.onDestroy();
    appContainer.removeBarListener(barListener);
  }

  /**
   * Reached when startWithBarItem or startWithRecipe finds this activity already running. A bar
   * item id takes priority over a recipe id, and an id the cookbook does not know is logged and
   * ignored.
   */
  @Override
  public void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    String barItemId = intent.getStringExtra(EXTRA_BAR_ITEM_ID);
    String recipeId = intent.getStringExtra(EXTRA_RECIPE_ID);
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

    // The toast names the current account's owner, or the localized default account name for the
    // default profile.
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
    // Set again on each resume so the repository's callbacks reach this activity.
    Lifecycle syncListener = new Lifecycle() {
      @Override
      public void onStart() {
        // The count is stored in bar settings and incremented before use, so the first error
        // counts as 1. For example, the 9th error retries with errors shown, while the 10th only
        // refreshes the status icon.
        int errorCount = MainActivity.this.appContainer.session.barSettings.getInt(BarSettings.cloudSyncErrorCount) + 1;
        MainActivity.this.appContainer.session.barSettings.setInt(BarSettings.cloudSyncErrorCount, errorCount);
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
      public void onStop() {
        // Cloud data was deleted for this account: disable cloud storage.
        MainActivity.this.appContainer.session.barSettings.setBoolean(BarSettings.cloudSyncEnabled, false);

        // Cloud sync is turned off even while finishing; only the dialog and the icon refresh need
        // a live activity.
        if (MainActivity.this.isFinishing()) {
          return;
        }
        MessageDialogFragment.showMessageRes(MainActivity.this,
            R.string.cloud_data_deleted_dialog_title,
            R.string.cloud_data_deleted_dialog_content);
        refreshAccountStatus(MainActivity.this);
      }
    };
    accountManager.session.repository.setListener(syncListener);

    updateAccountStatus();

    rebuildAccountHeader(this.appContainer.current.account);
  }

  /**
   * Returns true only when an open drawer was closed, which lets onBackPressed consume the press.
   */
  public final boolean closeDrawer() {
    if (drawerResult.isDrawerOpen()) {
      drawerResult.closeDrawer();
      return true;
    }
    return false;
  }

  /**
   * Fallback when sign-in or sign-out cannot start: restarts cloud sync only if it is enabled in
   * settings and not currently synced.
   */
  public final void ensureSignedIn() {
    if (appContainer.session.barSettings.getBoolean(BarSettings.cloudSyncEnabled)
        && !appContainer.isCloudSynced()) {
      appContainer.startCloudSync();
    }
  }

  /**
   * Offer shown only when RemoteConfig enables it; reached after a data copy, or after the copy
   * chooser is answered or declined.
   */
  public final void showMigrateCloudOffer() {
    if (!RemoteConfig.isCloudSyncOfferEnabled()) {
      return;
    }
    ErrorReporter.logEvent("main_show_offer_cloud_sync", (Map) null);
    FragmentManager fragmentManager = getSupportFragmentManager();
    new OfferCloudSyncDialog().show(fragmentManager, "dialog_offer_cloud_sync");
  }

  /**
   * A two-pane layout always counts as top level, even with back-stack entries; a single-pane
   * layout does only when the back stack is empty. This decides the drawer icon, the up-arrow
   * handler and whether the account icon shows.
   */
  public final boolean isOnTopLevel() {
    return hasContentFrame || getSupportFragmentManager().getBackStackEntryCount() == 0;
  }

  /**
   * Steps in order: first tab (its a callback opens the shelf), second tab (opens add and remove),
   * toolbar children 1, 0 and 2, then the first tab again, whose a callback opens my recipes and
   * whose b callback records tutorialFinished and ends the spotlight. Tab steps exist only when
   * the layout has tabs. The spotlight view is added to the window's decor view and faded in over
   * 100 ms.
   */
  public final void showTutorial() {
    final ViewGroup toolbarView = (Toolbar) findViewById(R.id.toolbar);

    tutorialSpotlight = new f.h.a.j_2(this);

    // Start time for the tutorial_spotlight_time event, logged when the last step ends the
    // tutorial.
    final long startTimeMs = System.currentTimeMillis();
    ArrayList steps = new ArrayList<>();

    TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
    if (tabs != null) {
      TabLayout.Tab firstTab = tabs.getTabAt(0);
      steps.add(f.d.a.c.e.n.w.b.a(this, firstTab != null ? firstTab.view : null,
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
      com.google.common.base.Supplier<View> secondTabView = () -> {
        // Looks up the tabs again, since the first step's callback may have replaced the fragment
        // that owned them.
        TabLayout currentTabs = (TabLayout) findViewById(R.id.tabs);
        if (currentTabs == null) {
          return null;
        }
        TabLayout.Tab secondTab = currentTabs.getTabAt(1);
        return secondTab != null ? secondTab.view : null;
      };
      steps.add(new SpotlightStep(this, secondTabView, R.string.tutorial_manage_bar_title,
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

    steps.add(f.d.a.c.e.n.w.b.a(this, toolbarView.getChildAt(1), R.string.tutorial_navigation_title,
        R.string.tutorial_navigation_content));
    steps.add(f.d.a.c.e.n.w.b.a(this, toolbarView.getChildAt(0), R.string.tutorial_filter_title,
        R.string.tutorial_filter_content));
    steps.add(f.d.a.c.e.n.w.b.a(this, toolbarView.getChildAt(2), R.string.tutorial_search_menu_title,
        R.string.tutorial_search_menu_content));

    if (tabs != null) {
      TabLayout.Tab firstTab = tabs.getTabAt(0);
      steps.add(f.d.a.c.e.n.w.b.a(this, firstTab != null ? firstTab.view : null,
          R.string.tutorial_my_cocktails_title, R.string.tutorial_my_cocktails_content, new f.h.a.d_2() {
            @Override
            public void a(f.h.a.o.c target) {
              openTab(MainActivity.this, NavigationSection.MY_RECIPES);
            }

            @Override
            public void b(f.h.a.o.c target) {
              MainActivity.this.appContainer.state.setBoolean(GeneralSettings.tutorialFinished, true);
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

    // Drops null entries; an empty list shows no spotlight at all.
    steps.removeAll(Collections.singleton(null));
    if (!steps.isEmpty()) {
      f.h.a.j_2 spotlight = tutorialSpotlight;
      spotlight.e = R.color.spotlight_background;
      spotlight.c = new DecelerateInterpolator(2.0F);
      spotlight.a = steps;
      spotlight.f_4 = true;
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
    // Safe only after onCreate has built drawerResult.
    ActionBarDrawerToggle drawerToggle = drawerResult.getActionBarDrawerToggle();
    boolean onTopLevel = isOnTopLevel();
    // The drawer indicator shows only at top level; otherwise the toggle shows the back arrow
    // handled by the drawer navigation listener set in onCreate.
    drawerToggle.setDrawerIndicatorEnabled(onTopLevel);

    boolean animationsEnabled = ViewUtils.areAnimationsEnabled(this);
    drawerToggle.setDrawerSlideAnimationEnabled(animationsEnabled);

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      if (isOnTopLevel()) {
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
      } else {
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
      }
    }
  }

  /**
   * With sync off the icon is hidden. With sync on, an ongoing sign-in takes priority over a
   * synced state, and any other case counts as a sync problem.
   */
  public final void updateAccountStatus() {
    if (appContainer.session.barSettings.getBoolean(BarSettings.cloudSyncEnabled)) {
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

  /**
   * Only logs once state is saved, because popping then would throw. allowStateLoss true pops
   * synchronously; false queues the pop.
   */
  public final void popFragment(boolean allowStateLoss) {
    if (getSupportFragmentManager().isStateSaved()) {
      ErrorReporter.logEvent("statesaved_popbackstack", (String) null);
      return;
    }
    if (allowStateLoss) {
      getSupportFragmentManager().popBackStackImmediate();
    } else {
      getSupportFragmentManager().popBackStack();
    }
  }

  /**
   * Rebuilds the whole profile list from authViewModel: one profile per account, then Add account,
   * then Logout only when the current account is not the default. Real accounts show only their
   * email; the default shows its localized name. It then selects newAccount by name and shows the
   * sign-in invitation instead of the header when there are no accounts.
   */
  public final void rebuildAccountHeader(Profile newAccount) {
    List<Profile> accounts = authViewModel.getAccounts();

    final ArrayList headerProfiles = new ArrayList<>(accounts.size() + 1);
    for (Profile account : accounts) {
      String subtitle;
      if (AccountHelper.isNonDefaultAccount(account)) {
        subtitle = account.code;
      } else {
        subtitle = getString(R.string.default_account_name);
      }

      ProfileDrawerItem accountHeaderProfile = new ProfileDrawerItem();
      String owner = account.owner;
      accountHeaderProfile.withEmail(owner);
      accountHeaderProfile.withName(subtitle);
      accountHeaderProfile.withNameShown(!AccountHelper.isNonDefaultAccount(account));
      accountHeaderProfile.withTag(account);
      // Clicking a profile loads that account's local data first and then signs it in silently.
      accountHeaderProfile.withOnDrawerItemClickListener((view, position, drawerItem) -> {
        switchAccount(account);
        signInAccount(account, false, false);
        return true;
      });
      // A non-empty summary is used as the profile photo URL; otherwise a placeholder icon is
      // shown.
      if (!Strings.isNullOrEmpty(account.summary)) {
        String photoUrl = account.summary;
        accountHeaderProfile.withIcon(photoUrl);
      } else {
        accountHeaderProfile.withIcon(R.drawable.ic_empty_profile);
      }
      headerProfiles.add(accountHeaderProfile);
    }

    ProfileSettingDrawerItem addAccountItem = new ProfileSettingDrawerItem();
    String addAccountLabel = getString(R.string.navigation_add_account);
    addAccountItem.withName(addAccountLabel);
    addAccountItem.withIcon(R.drawable.ic_add_black_36dp);
    addAccountItem.withOnDrawerItemClickListener((view, position, drawerItem) -> {
      f.d.a.c.e.n.w.b.d("MainActivity", "Add account clicked");
      startSignIn();
      return true;
    });
    headerProfiles.add(addAccountItem);

    if (AccountHelper.isNonDefaultAccount(appContainer.current.account)) {
      ProfileSettingDrawerItem logoutItem = new ProfileSettingDrawerItem();
      String logoutLabel = getString(R.string.navigation_logout);
      logoutItem.withName(logoutLabel);
      logoutItem.withOnDrawerItemClickListener((view, position, drawerItem) -> {
        f.d.a.c.e.n.w.b.d("MainActivity", "Logout clicked");
        if (!isFinishing()) {
          if (appContainer.session.barSettings.getBoolean(BarSettings.cloudSyncEnabled)) {
            CloudLogoutDialog.show(this);
          } else {
            LogoutDialog.show(this);
          }
        }
        return true;
      });
      headerProfiles.add(logoutItem);
    }

    ArrayList headerList = Lists.newArrayList(
        (IProfile[]) headerProfiles.toArray(new IProfile[0]));
    accountHeader.setProfiles(headerList);

    // Skips setting items and stops at the first profile whose tagged account name equals
    // newAccount's; if none matches, main_profile_not_found is logged and the active profile is
    // left unchanged.
    if (newAccount != null) {
      // Select the new account in the header.
      Iterator<IProfile> iterator = accountHeader.getProfiles().iterator();
      IProfile accountHeaderSelection;
      do {
        if (!iterator.hasNext()) {
          accountHeaderSelection = null;
          break;
        }
        accountHeaderSelection = iterator.next();
      } while (!(accountHeaderSelection instanceof ProfileDrawerItem)
          || !Objects.equal((Object) ((Profile) ((ProfileDrawerItem) accountHeaderSelection).getTag()).name,
          (Object) newAccount.name));

      if (accountHeaderSelection != null) {
        accountHeader.setActiveProfile(accountHeaderSelection);
      } else {
        ErrorReporter.logEvent("main_profile_not_found", (String) null);
      }
    }

    // Ensure header view and sign in invitation are set correctly
    int showOnView = View.VISIBLE, hideOnView = View.GONE;
    // Swapped when there are no accounts: the signed-out invitation becomes VISIBLE and the
    // account header GONE.
    if (!authViewModel.hasAccounts()) {
      int temp = hideOnView;
      hideOnView = showOnView;
      showOnView = temp;
    }
    accountHeader.getView().findViewById(R.id.material_drawer_account_header).setVisibility(showOnView);
    accountHeader.getView().findViewById(R.id.material_drawer_account_header_signed_out).setVisibility(hideOnView);
  }

  /**
   * Static forwarder used by barListener, which holds only the outer instance.
   */
  public static void refreshFramesAndDrawer(MainActivity activity, boolean allowStateLoss) {
    activity.refreshFramesAndDrawer(allowStateLoss);
  }

  public static void refreshAccountStatus(MainActivity activity) {
    activity.updateAccountStatus();
  }

  /** Same as startWithBarItem, under the name the search results call. */
  public static void openBarItem(Context context, BarItem barItem) {
    startWithBarItem(context, barItem);
  }

  /** Same as startWithRecipe, under the name the search results call. */
  public static void openRecipe(Context context, Recipe recipe) {
    startWithRecipe(context, recipe);
  }

  /**
   * CLEAR_TOP together with SINGLE_TOP reuses a running MainActivity, clears the activities above
   * it and delivers the id through onNewIntent instead of creating a new instance.
   */
  public static void startWithBarItem(Context context, BarItem barItem) {
    final Intent intent = new Intent(context, MainActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    intent.putExtra(EXTRA_BAR_ITEM_ID,
        barItem.id);
    context.startActivity(intent);
  }

  /**
   * Same flags as startWithBarItem; onNewIntent opens the recipe through
   * searchListener.showRecipe.
   */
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
    // Flushed before sign-out, as in switchAccount. If signOut does not start, cloud sync is
    // restarted when enabled. The deleting-data progress dialog appears only when remote data is
    // being deleted, and the auth observer dismisses it once auth is no longer busy.
    activity.appContainer.flush();

    boolean signedOut = activity.authViewModel.signOut(activity, deleteRemote);
    if (!signedOut) {
      activity.ensureSignedIn();
      return;
    }

    if (deleteRemote) {
      ProgressDialogFragment.show(activity, R.string.deleting_data);
    }
  }

  /**
   * Synchronized on the activity. Whether Firebase sync starts follows the current
   * cloudSyncEnabled setting; showError is true only for user-driven or error-count retries, and
   * isRetry only for the automatic retry in the auth observer.
   */
  public final synchronized void signInAccount(Profile account,
      boolean showError, boolean isRetry) {
    boolean startFirebaseSync =
        appContainer.session.barSettings.getBoolean(BarSettings.cloudSyncEnabled);
    authViewModel.signIn(this, account,
        startFirebaseSync, showError, isRetry);
  }

  /**
   * Always records the status, even with no menu item. The icon shows only at top level and for
   * statuses with an icon. An animation restarts unless the status is animateOnce and unchanged:
   * SYNC_PROBLEM shown twice zooms once, while SIGNING_IN rotates again on every call.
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

  /**
   * Checks the detail frame before the main frame, then sets the toolbar icon for the stack that
   * results.
   */
  public final void refreshFramesAndDrawer(boolean allowStateLoss) {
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

    // Any fragment in these frames is cast to BarFragmentBase; an empty frame gives null and
    // passes both checks. A fragment whose item is null is looked up with a null id and popped if
    // the cookbook returns nothing.
    BarFragmentBase fragment = (BarFragmentBase) getSupportFragmentManager().findFragmentById(frameId);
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

  /**
   * Shared look for drawer entries: tinted icon and default typeface.
   */
  public final PrimaryDrawerItem createNavItem(int icon, int label, Drawer.OnDrawerItemClickListener listener) {
    PrimaryDrawerItem item = new PrimaryDrawerItem();
    item.withIcon(icon);
    item.withIconTintingEnabled(true);
    item.withTypeface(Typeface.DEFAULT);
    item.withName(label);
    item.withOnDrawerItemClickListener(listener);
    // After each bind the row becomes focusable and gets the theme's selectableItemBackground, so
    // focus and touch are highlighted; the TypedArray must be recycled after reading.
    item.withPostOnBindViewListener((drawerItem, view) -> {
      view.setFocusable(true);
      int[] attrs = new int[]{R.attr.selectableItemBackground};
      final TypedArray ta = view.getContext().obtainStyledAttributes(attrs);
      view.setBackgroundResource(ta.getResourceId(0, 0));
      ta.recycle();
    });
    return item;
  }

  /**
   * Pro builds or DONE give a disabled done item. AVAILABLE gives a clickable upgrade item, with
   * its own background on API 21 and up. PENDING gives a disabled pending item, and any other
   * status returns null. Every item gets identifier 1113 so barListener can remove the previous
   * one.
   */
  public final PrimaryDrawerItem createUpgradeItem(BillingState billingStatus) {
    f.d.a.c.e.n.w.b.d("MainActivity", "Creating upgrade drawer item for status: " + billingStatus);
    if (!BuildFlags.isPro && billingStatus != BillingState.DONE) {
      if (billingStatus == BillingState.AVAILABLE) {
        PrimaryDrawerItem item = createNavItem(
            R.drawable.ic_upgrade_black_24dp,
            R.string.navigation_upgrade_available_button_label,
            (view, position, drawerItem) -> {
              appContainer.startUpgrade(this);
              return false;
            });
        item.withIdentifier(1113L);
        if (Build.VERSION.SDK_INT >= 21) {
          item.withPostOnBindViewListener((drawerItem, view) -> view.setBackgroundResource(R.drawable.upgrade_background));
        }
        return item;
      }

      if (billingStatus == BillingState.PENDING) {
        PrimaryDrawerItem item = createNavItem(
            R.drawable.ic_upgrade_black_24dp,
            R.string.navigation_upgrade_pending_button_label,
            MainActivity::ignorePendingUpgradeClick);
        item.withIdentifier(1113L);
        item.withEnabled(false);
        item.withSelectable(false);
        return item;
      }

      return null;
    }

    PrimaryDrawerItem item = createNavItem(
        R.drawable.ic_upgrade_black_24dp,
        R.string.navigation_upgrade_done_button_label,
        MainActivity::ignoreDoneUpgradeClick);
    item.withIdentifier(1113L);
    item.withEnabled(false);
    item.withSelectable(false);
    return item;
  }

  /**
   * Instantiates the class by reflection with no arguments and replaces mainFrame without adding
   * to the back stack. It executes at once, so the caller gets a fragment that has already been
   * added.
   */
  public final FilterTabsFragment openFragment(Class<? extends FilterTabsFragment> fragmentClass) {
    Fragment fragment = Fragment.instantiate(this, fragmentClass.getName(), null);
    final FragmentManager fragmentManager = getSupportFragmentManager();
    final FragmentTransaction ft = fragmentManager.beginTransaction();
    ft.replace(R.id.mainFrame, fragment, null);
    ft.commitAllowingStateLoss();
    getSupportFragmentManager().executePendingTransactions();
    return (FilterTabsFragment) fragment;
  }

  /**
   * Flushes before switchTo, then stores the new account name as current in general settings,
   * rebuilds the header to select it and reports the elapsed time under switch_account.
   */
  public final void switchAccount(Profile account) {
    final TimerHandle operation = ErrorReporter.startTimer("switch_account");
    appContainer.flush();
    appContainer.switchTo(account);
    appContainer.state.setString(GeneralSettings.currentAccount, account.name);

    rebuildAccountHeader(account);

    operation.report("MainActivity", new String[]{"Switch account"});
  }

  public static void logFacebookResult(String result) {
    ErrorReporter.logEvent("fb_result", "result", result);
  }

  /**
   * Returns null for a missing dialog, an owner that is not MainActivity or an owner that is
   * finishing, so dialog buttons do nothing once the activity is going away.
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

  /**
   * Click handlers for the disabled pending and done upgrade items; they do nothing and return
   * false.
   */
  public static boolean ignorePendingUpgradeClick(View view, int position, IDrawerItem drawerItem) {
    return false;
  }

  public static boolean ignoreDoneUpgradeClick(View view, int position, IDrawerItem drawerItem) {
    return false;
  }

  /** Same as ignorePendingUpgradeClick, under the name the long-press handler calls. */
  public static boolean onItemLongPress(View view, int position, IDrawerItem drawerItem) {
    return ignorePendingUpgradeClick(view, position, drawerItem);
  }

  /** Same as ignoreDoneUpgradeClick, under the name the touch handler calls. */
  public static boolean onItemTouch(View view, int position, IDrawerItem drawerItem) {
    return ignoreDoneUpgradeClick(view, position, drawerItem);
  }

  /**
   * Asks to confirm signing out and deleting the local data of the account.
   */
  public static class LogoutDialog extends DialogFragment {
    /**
     * Skipped for a null or finishing activity; the tag identifies the dialog in the fragment
     * manager.
     */
    public static void show(FragmentActivity activity) {
      if (activity != null && !activity.isFinishing()) {
        new LogoutDialog().show(activity.getSupportFragmentManager(), "dialog_logout_delete_local");
      }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(getActivity());
      dialogBuilder.title(R.string.logout_dialog_title);
      dialogBuilder.content(R.string.logout_dialog_content);
      dialogBuilder.positiveText(R.string.logout_dialog_do_logout);
      dialogBuilder.negativeText(R.string.logout_dialog_cancel);
      dialogBuilder.onPositive((dialog, which) -> {
        MainActivity activity = fromDialog(dialog);
        if (activity == null) {
          return;
        }
        // Signs out and keeps cloud data, since deleteRemote is false.
        deleteData(activity, false);
      });
      return dialogBuilder.build();
    }
  }

  /**
   * Asks whether to delete the cloud data too when signing out with cloud sync enabled.
   */
  public static class CloudLogoutDialog extends DialogFragment {
    public static void show(FragmentActivity activity) {
      if (activity != null && !activity.isFinishing()) {
        new CloudLogoutDialog().show(activity.getSupportFragmentManager(), "dialog_logout_delete_cloud");
      }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(getActivity());
      dialogBuilder.title(R.string.logout_dialog_title);
      dialogBuilder.content(R.string.logout_dialog_delete_cloud);
      dialogBuilder.positiveText(R.string.logout_dialog_clear_cloud);
      // Positive signs out and deletes cloud data, neutral signs out and keeps it, and negative
      // cancels.
      dialogBuilder.onPositive((dialog, which) -> {
        MainActivity activity = fromDialog(dialog);
        if (activity == null) {
          return;
        }
        deleteData(activity, true);
      });
      dialogBuilder.neutralText(R.string.logout_dialog_keep_cloud);
      dialogBuilder.onNeutral((dialog, which) -> {
        MainActivity activity = fromDialog(dialog);
        if (activity == null) {
          return;
        }
        deleteData(activity, false);
      });
      dialogBuilder.negativeText(R.string.logout_dialog_cancel);
      return dialogBuilder.build();
    }
  }

  /**
   * Asks the user to sign in again when cloud sync has a problem.
   */
  public static class SignInRequiredDialog extends DialogFragment {
    public static void show(FragmentActivity activity) {
      if (activity != null && !activity.isFinishing()) {
        new SignInRequiredDialog().show(activity.getSupportFragmentManager(), "dialog_signin_required");
      }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(getActivity());
      dialogBuilder.title(R.string.account_sync_problem_dialog_title);
      dialogBuilder.content(R.string.account_sync_problem_dialog_content);
      dialogBuilder.positiveText(R.string.account_sync_problem_dialog_sign_in_button);
      dialogBuilder.onPositive((dialog, which) -> {
        MainActivity activity = fromDialog(dialog);
        if (activity == null) {
          return;
        }
        // Signs the current account in again with errors shown, not as a retry.
        activity.signInAccount(activity.appContainer.current.account, true, false);
      });
      dialogBuilder.negativeText(R.string.account_sync_problem_dialog_cancel_button);
      return dialogBuilder.build();
    }
  }

  /**
   * Offers enabling cloud sync for the current account.
   */
  public static class OfferCloudSyncDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(getActivity());
      dialogBuilder.title(R.string.offer_cloud_sync_title);
      dialogBuilder.content(R.string.offer_cloud_sync_content);
      // Cannot be cancelled with Back or an outside tap, so the user has to answer yes or no.
      dialogBuilder.cancelable(false);
      dialogBuilder.canceledOnTouchOutside(false);
      dialogBuilder.positiveText(android.R.string.yes);
      dialogBuilder.onPositive((dialog, which) -> {
        MainActivity activity = fromDialog(dialog);
        if (activity != null) {
          ErrorReporter.logEvent("main_sign_in_firebase_new_account", (Map) null);
          ProgressDialogFragment.show(activity, R.string.signing_in);
          // Signs in with Firebase sync and errors shown, whatever cloudSyncEnabled currently
          // says, unlike signInAccount.
          activity.authViewModel.signIn(activity, activity.appContainer.current.account, true, true, false);
        }
      });
      dialogBuilder.negativeText(android.R.string.no);
      return dialogBuilder.build();
    }
  }

  /**
   * Lets the user pick the account whose data is copied into the newly signed-in account.
   */
  public static class MigrateAccountDataDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
      Activity activity = getActivity();
      AccountManager appContainer = ((MyBarApplication) activity.getApplication()).getAccountManager();
      // targetId is the account that was new when the auth observer opened the dialog; an empty
      // default is used when the argument is missing.
      final String targetId = getArguments().getString("targetId", "");
      List accounts = AccountHelper.findAccounts(appContainer.generalSettings, targetId);
      MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(activity);
      dialogBuilder.title(R.string.choose_account_data_copy_title);
      dialogBuilder.customView(R.layout.choose_account_for_copy, false);
      dialogBuilder.negativeText(android.R.string.no);
      dialogBuilder.onNegative((dialog, which) -> {
        MainActivity mainActivity = fromDialog(dialog);
        if (mainActivity != null) {
          mainActivity.showMigrateCloudOffer();
        }
      });
      MaterialDialog dialog = dialogBuilder.build();

      ListView listView = (ListView) dialog.getCustomView().findViewById(R.id.accountList);
      Function<Profile, String> labelFn = account -> {
        Context context = getActivity();
        return AccountHelper.isNonDefaultAccount(account)
            ? account.owner
            : context.getString(R.string.default_account_name);
      };
      // Lists.transform returns a view, so list positions line up with accounts and the item click
      // can index accounts directly.
      List labels = Lists.transform(accounts, labelFn);
      listView.setAdapter(new ArrayAdapter(activity, android.R.layout.simple_list_item_1, labels));

      listView.setOnItemClickListener((parent, view, position, id) -> {
        // Copies only if the target is still the current account; otherwise it logs and skips.
        // Either way the dialog closes and the cloud offer follows.
        if (targetId.equals(appContainer.current.account.name)) {
          appContainer.copyDataFrom((Profile) accounts.get(position));
        } else {
          ErrorReporter.logEvent("migrate_dialog_wrong_account", (String) null);
        }
        // The activity is fetched from the dialog before dismiss.
        MainActivity mainActivity = fromDialog(getDialog());
        dismiss();
        if (mainActivity != null) {
          mainActivity.showMigrateCloudOffer();
        }
      });

      return dialog;
    }
  }

  /**
   * iconRes 0 hides the item, animRes 0 means no animation, and animateOnce plays the animation
   * only when the status changes.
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
