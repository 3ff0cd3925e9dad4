/*
 * Exercises cloud sync through Firestore for a signed-in user. Setup signs in through SignInHelper
 * and opens a SQLite-backed StorageManager with BarSettings over it. Blocking Firestore calls go
 * through offMain, which runs them on another thread while the main looper keeps being idled. The
 * first test walks init through USE_LOCAL, NONE and USE_REMOTE and then deletes the cloud data.
 * The second registers FirestoreController so a settings change is uploaded and a document written
 * under the same user's path lands in local storage.
 */
package app.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.fendeza.storage.FirestoreImage;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import app.auth.SignInHelper;
import app.auth.SignInResult;
import app.functions.FirestoreController;
import app.settings.BarSettings;
import f.d.c.o.d0;
import f.d.c.o.f_2;
import f.d.c.o.l_2;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FirestoreSyncTest {
    private StorageManager storage;
    private BarSettings settings;

    @Before
    public void signInAndOpenStorage() {
        Context context = RuntimeEnvironment.getApplication();
        GoogleSignInAccount account = new GoogleSignInAccount("ann@example.com");
        Task<Void> signIn = SignInHelper.signIn(new SignInResult(SignInResult.SignInSource.ACTIVITY_RESULT, account));
        // Idling lets the sign-in task complete; storage is opened only after it has succeeded.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(signIn.isSuccessful());
        storage = new StorageManager(new SqliteStorage("sync-test.db", false, context));
        settings = new BarSettings(storage);
    }

    /** Firestore waits must not run on the main thread: run the job aside while the main looper turns. */
    private static <T> T offMain(Callable<T> job) throws Exception {
        // Polls every 5 ms, idling the main looper each round; get rethrows any failure of the job
        // wrapped in ExecutionException.
        FutureTask<T> task = new FutureTask<>(job);
        new Thread(task).start();
        while (!task.isDone()) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return task.get();
    }

    @Test
    public void enableSync_conflictChoices_deleteCloud() throws Exception {
        // Local state before the first init is bar contents lime,rum and one recipe entry, so
        // USE_LOCAL has non-empty data to upload.
        settings.setString(BarSettings.barContents, "lime,rum");
        storage.writeEntries(Collections.singleton(
                new SimpleKeyedBytes(StorageManager.makeKey("Recipe", "mojito"), new byte[]{1, 2})), false);
        FirestoreSync sync = new FirestoreSync(settings, storage);

        InitResult result = offMain(() -> sync.init(SyncMode.USE_LOCAL));

        assertEquals(InitResult.ResultCode.SUCCESS, result.resultCode);
        f_2 root = FirestoreUtils.currentUserRoot();
        assertFalse(offMain(() -> FirestoreUtils.isCloudEmpty(root, d0.SERVER)));
        // The conflict choices: do nothing keeps both sides, use cloud replaces the local data.
        settings.setString(BarSettings.barContents, "vodka");
        // With cloud data present, NONE reports CLOUD_NOT_EMPTY and leaves the local vodka value
        // alone; USE_REMOTE then overwrites it with the uploaded lime,rum.
        assertEquals(InitResult.ResultCode.CLOUD_NOT_EMPTY, offMain(() -> sync.init(SyncMode.NONE)).resultCode);
        assertEquals("vodka", settings.getString(BarSettings.barContents));
        assertEquals(InitResult.ResultCode.SUCCESS, offMain(() -> sync.init(SyncMode.USE_REMOTE)).resultCode);
        assertEquals("lime,rum", settings.getString(BarSettings.barContents));

        // deleteCloud must report true, and afterwards the cloud must read as empty.
        assertTrue(offMain(FirestoreSync::deleteCloud));
        assertTrue(offMain(() -> FirestoreUtils.isCloudEmpty(root, d0.SERVER)));
    }

    @Test
    public void liveSync_localChangeReachesCloud_cloudChangeReachesStorage() throws Exception {
        // Only storage and settings are supplied; every other argument is null in this test.
        FirestoreController controller = new FirestoreController(null, storage, settings, null, null, null, null, null, null);
        controller.register();
        // Idles after register so anything it posts runs before the first settings change.
        shadowOf(Looper.getMainLooper()).idle();

        settings.setString(BarSettings.barContents, "gin,tonic");
        f_2 root = FirestoreUtils.currentUserRoot();
        // A local setting change must leave at least one document in the preferences collection,
        // read back off the main thread.
        assertFalse(offMain(() -> FirestoreUtils.prefsCollection(root).a().getResult().isEmpty()));

        // Another device of the same user writes an image document.
        String uid = ((f.d.c.i.z.b0) FirebaseAuth.getInstance().f_4).c_3.b_3;
        l_2 otherDevice = new l_2(FirestoreUtils.firestoreInstance());
        // Writes a document at users, uid, images, img1 through a second client object built over
        // the same Firestore instance; the registered controller has to bring it into local
        // storage.
        new f.d.c.o.b(f.d.c.o.k0.n_2.b("users"), otherDevice).a(uid).a("images").a("img1")
                .a(FirestoreImage.fromImage(new ImageRecord("img1", new byte[]{7}, "png"), "other-device"));
        shadowOf(Looper.getMainLooper()).idle();

        // After idling, the image must be readable from the local storage under id img1.
        assertNotNull(storage.storage.getImage("img1"));
        controller.unregister();
    }
}
