/*
 * Holds the active AccountSession and passes change events from that session and from the billing
 * helper on to a list of AccountListener objects. bindSession installs a session: it hooks the
 * session's cookbook, shelves and settings to the matching listener callbacks, clears the static
 * UI caches, then reports the manager itself through onManagerChanged. switchAccount and
 * reloadAccount build a fresh session through MyBarApplication and rebind it. init enables cloud
 * sync for a SyncMode, reloading the account when remote data may have been used, and registers
 * the repository with Firestore last. Many public methods are second names for others and share
 * the same state.
 */
package app.backup;

import app.auth.AccountHelper;
import app.barlist.ui.BarItemUiHelper;
import app.barlist.ui.RecipeUiHelper;
import app.bar.model.BarItem;
import app.bar.model.CookBook;
import app.bar.model.CookBookListener;
import app.bar.model.Recipe;
import app.billing.BillingHelper;
import app.billing.BillingState;
import app.model.Profile;
import app.settings.GeneralSettings;
import app.storage.FirestoreSync;
import app.storage.InitResult;
import app.storage.SyncMode;
import app.telemetry.ErrorReporter;

import com.fendeza.MyBarApplication;

import f.d.a.c.e.n.w.b;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class AccountManager {


    public final GeneralSettings state;
    /** The same settings as state, under the names the sign-in model and main screen read. */
    public final GeneralSettings settings;
    public final GeneralSettings generalSettings;
    public final List<AccountListener> listeners = new ArrayList<>();
    public final AccountHost host;
    /**
     * Its state events reach dispatchEvent from the constructor on, and startUpgrade launches its
     * upgrade flow.
     */
    public BillingHelper eventSource;
    /**
     * Replaced only by bindSession, which also sets current. Almost every method reads it, so it
     * is set before the constructor returns.
     */
    public AccountSession session;
    /** The same bundle as session, under the name the main screen reads. */
    public AccountSession current;

    public AccountManager(GeneralSettings state, AccountHost host, AccountSession session, BillingHelper eventSource) {
        this.state = state;
        this.settings = state;
        this.generalSettings = state;
        this.host = host;
        this.eventSource = eventSource;
        // Registered before bindSession, so billing events can reach listeners from construction
        // on.
        eventSource.addListener(this::dispatchEvent);
        // bindSession also calls onManagerChanged, but the listener list is still empty here, so
        // that first notice reaches no one.
        bindSession(session);
    }

    public InitResult init(SyncMode syncMode) {
        // The default account cannot sync. It logs an error and returns INIT_ERROR with code 3
        // without touching the repository.
        boolean isBackup = AccountHelper.isDefaultAccount(session.account);
        if (isBackup) {
            ErrorReporter.logError("mybar_cloud_sync_default_account", (String) null);
            return new InitResult(InitResult.ResultCode.INIT_ERROR, 3);
        }
        // Any result other than SUCCESS is returned as it is, before reloadAccount or
        // registerFirestore can run.
        InitResult initResult = session.repository.fetchFor(syncMode);
        if (initResult.resultCode != InitResult.ResultCode.SUCCESS) {
            return initResult;
        }
        // Both remote modes may bring in fetched data, so the session is rebuilt through
        // reloadAccount before Firestore is registered.
        if (syncMode == SyncMode.USE_REMOTE || syncMode == SyncMode.USE_REMOTE_IF_NOT_EMPTY) {
            b.d("MyBar", "Used remote data, need to reload account");
            reloadAccount();
        }
        // If sync was already registered before the reload, reloadAccount has registered it once
        // already, and this registers it again.
        flushPending();
        return initResult;
    }

    public void clearLocalData() {
        // Unregisters the repository from Firestore; that is all this method does.
        session.repository.unregisterFirestore();
    }

    /** Same as clearLocalData(), under the name the main screen calls. */
    public void flush() {
        clearLocalData();
    }

    public void switchAccount(Profile serial) {
        // Closes the current session's storage before the new session for the profile is created
        // and bound.
        session.database.storage.close();
        // Assumes the host is MyBarApplication.AppAccountHost; any other AccountHost
        // implementation throws ClassCastException here.
        MyBarApplication.AppAccountHost arg = (MyBarApplication.AppAccountHost) host;
        AccountSession newSession = MyBarApplication.createSession(arg.context, arg.catalogue.getConfig(), serial, arg.owner);
        bindSession(newSession);
        b.d("MyBar", "Switched account to id=" + serial.name + " email=" + serial.owner);
    }

    public CookBook getDataSource() {
        return session.profile.store;
    }

    /** Same as getDataSource(), under the name the main screen calls. */
    public CookBook getCookBook() {
        return getDataSource();
    }

    public boolean hasCloudSync() {
        return session.repository.isRegistered();
    }

    /** Same as hasCloudSync(), under the name the main screen calls. */
    public boolean isCloudSynced() {
        return hasCloudSync();
    }

    /**
     * Locks the manager and then the list. addListener locks only the list, so the two calls are
     * serialized on the list lock.
     */
    public synchronized void removeListener(AccountListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);
            b.b("MyBar", "Listener removed (" + listener.toString() + "), " + listeners.size() + " left");
        }
    }

    public final void notifyDataChanged() {
        b.a(listeners, (AccountListener listener) -> listener.onSettingsChanged(session.settings));
    }

    public final void notifyFailure() {
        b.a(listeners, (AccountListener listener) -> listener.onSyncStateChanged(session.syncState));
    }

    public synchronized void reloadAccount() {
        // Read before the switch, because switchAccount swaps in a new session with a new
        // repository, and sync has to be registered again on that one.
        boolean reregister = hasCloudSync();
        if (reregister) {
            clearLocalData();
        }
        // Rebuilds the session for the same profile, so listeners also get onManagerChanged.
        switchAccount(session.account);
        if (reregister) {
            ErrorReporter.logEvent("account_reload_reenable_sync", (Map) null);
            flushPending();
        }
        b.d("MyBar", "Reloaded account " + session.account.name);
    }

    public synchronized BillingState getSnapshot() {
        return eventSource.getState();
    }

    /** Same as importAccountData, under the name the main screen calls. */
    public void copyDataFrom(Profile sourceAccount) {
        importAccountData(sourceAccount);
    }

    public synchronized void importAccountData(Profile sourceAccount) {
        b.d("MyBar", "Import data from account: " + sourceAccount);
        // Copies the source profile's data into the current account, then reloads so the bound
        // session reads the imported data.
        MyBarApplication.importData(((MyBarApplication.AppAccountHost) host).owner, sourceAccount, session.account);
        reloadAccount();
    }

    public void notifyListener(AccountListener listener) {
        // Reads session at call time, so a listener always gets the cookbook of the session bound
        // when the event fires.
        listener.onCookBookChanged(session.profile.store);
    }

    public final void notifyCleared() {
        b.a(listeners, (AccountListener listener) -> listener.onShelfChanged(session.dataStore));
    }

    public final synchronized void bindSession(AccountSession newSession) {
        session = newSession;
        current = newSession;
        CookBook cookBook = newSession.profile.store;
        // Changes to bar items and to recipes both end up as onCookBookChanged with the current
        // session's cookbook. The change type and the changed items are not passed on.
        cookBook.listeners.add(new CookBookListener() {
            @Override
            public void onBarItemsChanged(Collection<BarItem> items, ChangeType changeType) {
                b.a(listeners, AccountManager.this::notifyListener);
            }

            @Override
            public void onRecipesChanged(Collection<Recipe> recipes, ChangeType changeType) {
                b.a(listeners, AccountManager.this::notifyListener);
            }
        });
        // Each session part maps to one callback: dataStore to onShelfChanged, settings to
        // onSettingsChanged, syncState to onSyncStateChanged.
        newSession.dataStore.addListener(this::notifyCleared);
        newSession.settings.addListener(this::notifyDataChanged);
        newSession.syncState.addListener(this::notifyFailure);
        // Runs on every bind, including the first one from the constructor, so each session starts
        // with these static caches empty.
        RecipeUiHelper.missingLabelCache.clear();
        BarItemUiHelper.clearCaches();
        // Sent last, once the new session's listeners and caches are set up.
        b.a(listeners, (AccountListener listener) -> listener.onManagerChanged(this));
    }

    public void flushPending() {
        // Registers the repository with Firestore. init, reloadAccount and startCloudSync all
        // reach sync through this method.
        session.repository.registerFirestore();
    }

    public synchronized void deleteAccount(Profile selectedAccount) {
        // Profiles are matched by name. The account in use is never deleted; the attempt is only
        // logged.
        if (session.account.name.equals(selectedAccount.name)) {
            ErrorReporter.logError("mybar_delete_used_account", (String) null);
            return;
        }
        // Any other profile has its storage opened under the host owner and compacted.
        MyBarApplication.openAccountStorage(selectedAccount, ((MyBarApplication.AppAccountHost) host).owner).compact();
    }

    public void addListener(AccountListener listener) {
        // Only the list is locked, so adding a listener does not wait on the manager's monitor.
        synchronized (listeners) {
            listeners.add(listener);
            b.b("MyBar", "Listener added (" + listener.toString() + "), " + listeners.size() + " now");
        }
    }

    /**
     * Wraps the billing state in a ListenerNotifier, so each listener gets onStateChanged with
     * that state.
     */
    public final synchronized void dispatchEvent(BillingState event) {
        b.a(listeners, new ListenerNotifier(event));
    }

    public boolean canDeleteCloudData() {
        // Returns false without deleting while the repository is registered; otherwise it returns
        // whatever FirestoreSync.deleteCloud reports.
        boolean isLocked = false;

        if (session.repository.isRegistered()) {
            ErrorReporter.logError("delete_cloud_data_registered_controller", (String) null);
            isLocked = false;
        } else {
            isLocked = FirestoreSync.deleteCloud();
        }
        return isLocked;
    }

    public synchronized void startUpgrade(androidx.fragment.app.FragmentActivity activity) {
        this.eventSource.launchUpgradeFlow(activity);
    }

    // The main screen's names for the calls above.

    public void addBarListener(AccountListener listener) {
        addListener(listener);
    }

    public void removeBarListener(AccountListener listener) {
        removeListener(listener);
    }

    public void removeAccount(Profile account) {
        deleteAccount(account);
    }

    public void switchTo(Profile account) {
        switchAccount(account);
    }

    public void startCloudSync() {
        flushPending();
    }

    public CookBook getCatalog() {
        return getDataSource();
    }

    public InitResult enableSync(SyncMode syncMode) {
        return init(syncMode);
    }
}
