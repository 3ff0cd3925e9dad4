/*
 * Runs the enable-cloud-sync step off the main thread and reports its outcome through a
 * CloudSyncState live-data field, keeping the init error code in errorCode. enableCloudSync marks
 * the state ENABLING and schedules runEnableCloudSync on the AsyncTask pool. That step asks the
 * store to enable sync, reloads the account when remote data was used, refreshes data, and maps
 * the result status to a state. reset restores UNKNOWN and -1.
 */
package com.fendeza.auth;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.os.AsyncTask;

import com.google.android.gms.tasks.Tasks;
import com.fendeza.AppContainer;
import com.fendeza.MyBarApplication;
import com.fendeza.storage.CloudInitResult;
import com.fendeza.storage.SyncMode;
import com.fendeza.util.Analytics;
import com.fendeza.util.Logger;

public class CloudSyncStateViewModel extends AndroidViewModel {
  private static final String TAG = "CloudSyncStateViewModel";

  public MutableLiveData<CloudSyncState> state = new MutableLiveData<>();
  /**
   * Declared volatile because runEnableCloudSync writes it on a pool thread; construction and
   * reset set it to -1.
   */
  public volatile int errorCode = -1;

  private final AppContainer appContainer = MyBarApplication.getAppContainer();

  public CloudSyncStateViewModel(Application application) {
    super(application);
    reset();
  }

  public final void reset() {
    errorCode = -1;
    state.b(CloudSyncState.UNKNOWN);
  }

  public final synchronized boolean isEnabling() {
    final CloudSyncState current = state.a();
    // SIGNING_IN counts as enabling too.
    return current == CloudSyncState.ENABLING || current == CloudSyncState.SIGNING_IN;
  }

  public final void enableCloudSync(final SyncMode syncMode) {
    state.a(CloudSyncState.ENABLING);
    Tasks.call(AsyncTask.THREAD_POOL_EXECUTOR, () -> runEnableCloudSync(syncMode));
  }

  private Object runEnableCloudSync(SyncMode syncMode) {
    try {
      final AppContainer container = appContainer;
      final CloudInitResult result;
      // The default account cannot sync, so an INIT_ERROR result with code 3 is built without
      // touching the store.
      if (AccountHelper.isDefault(container.store.account)) {
        Analytics.logError("mybar_cloud_sync_default_account");
        result = new CloudInitResult(CloudInitResult.Status.INIT_ERROR, 3);
      } else {
        // Enable cloud sync in the store and get the result.
        result = container.store.cloudSync.enable(syncMode);

        // If we used remote data, reload the account before refreshing.
        if (result.status == CloudInitResult.Status.SUCCESS) {
          if (syncMode == SyncMode.USE_REMOTE || syncMode == SyncMode.USE_REMOTE_IF_NOT_EMPTY) {
            Logger.info("MyBar", "Used remote data, need to reload account");
            container.reloadAccount();
          }
          container.refreshData();
        }
      }

      Logger.info(TAG, "Cloud init result code: " + result);
      // A status other than these three leaves the state at ENABLING.
      if (result.status == CloudInitResult.Status.SUCCESS) {
        state.a(CloudSyncState.ENABLED);
      } else if (result.status == CloudInitResult.Status.INIT_ERROR) {
        errorCode = result.code;
        state.a(CloudSyncState.ERROR);
      } else if (result.status == CloudInitResult.Status.CLOUD_NOT_EMPTY) {
        state.a(CloudSyncState.CLOUD_CONFLICT);
      }
    } catch (Exception e) {
      // Exceptions set ERROR without touching errorCode, so it keeps whatever value it had before.
      Analytics.logException(e, "enable_cloud_sync", "Exception enabling cloud sync");
      state.a(CloudSyncState.ERROR);
    }

    return null;
  }
}
