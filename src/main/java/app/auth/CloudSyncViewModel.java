/*
 * Exposes cloud-sync progress to observers as a LiveData state backed by the application's
 * AccountManager. enableCloudSync runs enableSync and posts ENABLED, ERROR or CLOUD_CONFLICT from
 * its result, storing the init error code in errorCode for ERROR. reset returns to UNKNOWN with
 * errorCode -1, and the constructor calls it so the state starts as UNKNOWN.
 */
package app.auth;

import android.app.Application;

import com.fendeza.MyBarApplication;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import app.backup.AccountManager;
import app.storage.InitResult;
import app.storage.InitResult.ResultCode;
import app.storage.SyncMode;
import app.telemetry.ErrorReporter;
import f.d.a.c.e.n.w.b;

public class CloudSyncViewModel extends AndroidViewModel {
    public final AccountManager syncManager;
    public MutableLiveData<CloudSyncState> state = new MutableLiveData<>();
    /**
     * Volatile because enableCloudSync, which posts with postValue, can write it off the main
     * thread while others read it; -1 means no error recorded.
     */
    public volatile int errorCode = -1;

    public CloudSyncViewModel(Application application) {
        super(application);
        syncManager = ((MyBarApplication) application).getAccountManager();
        reset();
    }

    /** Same as enableCloudSync, under the name the main screen calls. */
    public Object enableSyncBlocking(SyncMode mode) {
        return enableCloudSync(mode);
    }

    public Object enableCloudSync(SyncMode mode)
    {
        try {
            InitResult cloudResult = syncManager.enableSync(mode);
            b.d("q", "Cloud init result code: " + cloudResult);
            // Any other result code posts nothing, so the state keeps its previous value.
            if (cloudResult.resultCode == ResultCode.SUCCESS) {
                state.postValue(CloudSyncState.ENABLED);
            } else if (cloudResult.resultCode == ResultCode.INIT_ERROR) {
                errorCode = cloudResult.initErrorCode;
                state.postValue(CloudSyncState.ERROR);
            } else if (cloudResult.resultCode == ResultCode.CLOUD_NOT_EMPTY) {
                state.postValue(CloudSyncState.CLOUD_CONFLICT);
            }
        } catch (Exception e) {
            ErrorReporter.logException(e, "enable_cloud_sync", "Exception enabling cloud sync");
            // An exception sets ERROR but leaves errorCode at its earlier value, often -1.
            state.postValue(CloudSyncState.ERROR);
        }
        return null;
    }

    public synchronized boolean isBusy() {
        CloudSyncState current = state.getValue();
        return (current == CloudSyncState.ENABLING) || (current == CloudSyncState.SIGNING_IN);
    }

    public void reset()
    {
        errorCode = -1;
        // setValue, unlike postValue, must be called on the main thread, so reset and the
        // constructor need it.
        state.setValue(CloudSyncState.UNKNOWN);
    }
}
