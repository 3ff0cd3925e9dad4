/*
 * Reconciles the signed-in user's local storage with three cloud collections, prefs, objects and
 * images, kept under the user's root document. init picks a direction from the SyncMode.
 * importLocal wipes the cloud collections and re-uploads local data. importCloud reads all three
 * collections and hands them to importCloudData, which replaces local storage and records the
 * newest timestamps in settings. deleteCloud and importLocal share allCollectionsTask and
 * deleteCollection for the wipe, then treat the "deleted" marker document differently. Waits that
 * fail are logged and turned into an InitResult error code rather than thrown.
 */
package app.storage;

import com.google.firebase.iid.FirebaseInstanceId;
import com.fendeza.storage.BasicStorage;
import com.fendeza.storage.FirestoreImage;
import com.fendeza.storage.FirestoreObject;
import com.fendeza.storage.FirestorePref;

import app.settings.BarSettings;
import app.settings.SettingsBase;
import app.telemetry.ErrorHandler;
import app.telemetry.ErrorReporter;
import app.telemetry.TimerHandle;
import f.d.a.c.e.n.w.b;
import com.google.android.gms.tasks.Task;
import f.d.c.o.d0;
import f.d.c.o.f_2;
import f.d.c.o.l_2;
import f.d.c.o.z;
import f.d.c.o.k0.r.e_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class FirestoreSync {

    public final BarSettings settings;
    public final StorageManager storageManager;
    /**
     * Obtained through FirestoreUtils.firestoreInstance when the object is built, so constructing
     * this class throws IllegalStateException if no FirebaseApp has been initialized.
     */
    public final l_2 firestore = FirestoreUtils.firestoreInstance();

    public FirestoreSync(BarSettings settings, StorageManager storageManager) {
        this.settings = settings;
        this.storageManager = storageManager;
    }

    /**
     * Synchronized, so two init calls on the same instance run one at a time. USE_LOCAL and
     * USE_REMOTE skip the cloud check entirely, while NONE and USE_REMOTE_IF_NOT_EMPTY ask
     * isCloudEmpty first. On that path an empty cloud always leads to importLocal, so
     * USE_REMOTE_IF_NOT_EMPTY with an empty cloud uploads local data. A nonempty cloud is imported
     * for USE_REMOTE_IF_NOT_EMPTY and answered with CLOUD_NOT_EMPTY for NONE.
     */
    public synchronized InitResult init(SyncMode mode) {
        b.d("o", "Init Firestore storage");
        f_2 root = FirestoreUtils.currentUserRoot();
        if (mode == SyncMode.USE_LOCAL) {
            return importLocal(root);
        } else if (mode == SyncMode.USE_REMOTE) {
            return importCloud(root);
        }
        boolean cloudEmpty;
        try {
            try {
                cloudEmpty = FirestoreUtils.isCloudEmpty(root, d0.SERVER);
            } catch (ExecutionException | InterruptedException | TimeoutException e) {
                ErrorReporter.logException(e, "firestore_init_is_cloud_data_empty", null);
                // Wrapping in SyncException with code 4 lets the outer catch turn a failed or
                // timed-out emptiness check into InitResult.initError(4).
                throw new SyncException(4, e);
            }
        } catch (SyncException e) {
            return InitResult.initError(e.code);
        }
        if (cloudEmpty) {
            b.e("o", "Cloud data empty");

            return importLocal(root);
        } else if (mode == SyncMode.USE_REMOTE_IF_NOT_EMPTY) {

            return importCloud(root);
        } else {
            b.e("o", "Cloud data not empty");

            // Nothing is read or written on either side in this branch, and the 0 is not an error
            // code.
            return new InitResult(InitResult.ResultCode.CLOUD_NOT_EMPTY, 0);
        }
    }

    /**
     * Clears the three cloud collections, deletes the "deleted" marker document, then uploads every
     * synced pref, every object and every image. Failure codes: 1 for the delete step, 2 for the
     * upload wait.
     */
    public final InitResult importLocal(f_2 root) {
        b.b("o", "Importing local data");

        TimerHandle timer = ErrorReporter.startTimer("firestore_import_local");
        try {

            // The marker document is deleted only after all three collection deletes succeed. A
            // failed delete rethrows its exception, so the marker is kept.
            Task<Void> deleteTask = allCollectionsTask(root).continueWithTask((Task<Void> task) -> {
                if (task.getException() != null) {
                    throw task.getException();
                }

                f_2 ref = FirestoreUtils.cloudDeletedDoc(root);
                return ref.a();
            });
            // Blocks with no timeout until the delete chain finishes, which includes the marker
            // delete.
            b.a(deleteTask);
        } catch (ExecutionException | InterruptedException e) {
            ErrorReporter.logException(e, "firestore_init_import_local_cloud_delete", null);
            return InitResult.initError(1);
        }
        b.b("o", "Cloud data deleted");

        // Read once, then stamped on every pref and object document and handed to the image
        // listener.
        String currentDeviceId = FirebaseInstanceId.h().a();

        l_2 firestore = this.firestore;
        firestore.a();

        List<e_2> writes = new ArrayList<>();
        List<Task<Void>> uploads = new ArrayList<>();
        BasicStorage storage = storageManager.storage;
        List<StoredValue> prefs = storage.getAll();
        for (StoredValue pref : prefs) {
            // Only keys accepted by SettingsBase.isSyncedToCloud are uploaded; the others stay
            // local and, since the collection was just wiped, have no cloud copy.
            if (!SettingsBase.isSyncedToCloud(pref.getKey())) {
                continue;
            }

            FirestorePref prefObject = FirestorePref.fromEntry(pref, currentDeviceId);
            f.d.c.o.b prefsCollection = FirestoreUtils.prefsCollection(root);

            // Document ids are the local pref keys, so the cloud layout mirrors local keys one to
            // one.
            f_2 prefRef = prefsCollection.a(pref.getKey());
            uploads.add(prefRef.a(prefObject));
        }

        // Every stored object is uploaded under its own key, with no sync filter.
        List<KeyedBytes> objects = storage.getFiles();
        for (KeyedBytes object : objects) {
            FirestoreObject objectValue = FirestoreObject.fromObject(object, currentDeviceId);
            f_2 objectRef = FirestoreUtils.objectsCollection(root).a(object.getKey());
            uploads.add(objectRef.a(objectValue));
        }

        // The listener is given no access to uploads, so the wait below covers only the pref and
        // object writes collected above.
        storage.forEachImage(new ProtoWriteListener(currentDeviceId, root));

        try {
            Task<Void> task;
            // The writes list is never filled here; pref and object writes are issued
            // individually, and this waits for their uploads.
            if (writes.size() > 0) {
                task = firestore.h.a(writes);
            } else {
                // With no synced prefs and no objects, whenAll gets an empty list and completes at
                // once, so SUCCESS follows the wipe directly.
                task = com.google.android.gms.tasks.Tasks.whenAll(uploads);
            }
            b.a(task, 30L, TimeUnit.SECONDS);
            return new InitResult(InitResult.ResultCode.SUCCESS, 0);
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            ErrorReporter.logException(e, "firestore_init_import_local_cloud_write", null);
            // importCloud also uses code 2 for a failed wait, so the code alone does not tell an
            // upload failure from a download failure.
            return InitResult.initError(2);
        } finally {
            timer.report("o", "Firestore import local");
        }
    }

    /**
     * Writes one image under image.key in the images collection, stamped with the given device id.
     * The result of the write call is discarded, so this returns true whatever the write's
     * outcome, and the caller has nothing to wait on.
     */
    public static boolean uploadImage(String currentDeviceId, f_2 root, ImageRecord image) {
        FirestoreImage imageValue = FirestoreImage.fromImage(image, currentDeviceId);
        f.d.c.o.b imagesCollection = FirestoreUtils.imagesCollection(root);

        f_2 imageRef = imagesCollection.a(image.key);
        imageRef.a(imageValue);

        return true;
    }

    /**
     * Starts the three collection reads together and does the local import in a continuation of
     * the task that combines them. A failed read gives code 5 from inside the continuation. A wait
     * that fails, is interrupted or passes 30 seconds gives code 2.
     */
    public final InitResult importCloud(f_2 root) {
        TimerHandle timer = ErrorReporter.startTimer("firestore_import_cloud");
        Task<z> prefsTask = FirestoreUtils.prefsCollection(root).a();
        Task<z> objectsTask = FirestoreUtils.objectsCollection(root).a();
        Task<z> imagesTask = FirestoreUtils.imagesCollection(root).a();
        Task<Void> allTasks = b.a(new Task[]{prefsTask, objectsTask, imagesTask});
        Task<InitResult> readTask = allTasks.continueWith((Task<Void> task) -> {
            // Checking success first matters because getResult on a failed read would throw inside
            // the continuation instead of returning a coded error.
            if (!task.isSuccessful()) {
                ErrorReporter.logException(task.getException(), "firestore_init_cloud_read_task", null);
                return InitResult.initError(5);
            }

            TimerHandle timer1 = ErrorReporter.startTimer("firestore_import_cloud_part2");
            try {
                z prefsResult = prefsTask.getResult();
                z objectsResult = objectsTask.getResult();
                z imagesResult = imagesTask.getResult();
                // Local storage is touched only past the success check, so the code-5 path leaves
                // local data as it was.
                return importCloudData(prefsResult, objectsResult, imagesResult);
            } finally {
                timer1.report("o", "Import data to local");
            }
        });
        try {
            InitResult result = b.a(readTask, 30L, TimeUnit.SECONDS);
            return result;
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            ErrorReporter.logException(e, "firestore_init_cloud_read_wait", null);
            b.a(ErrorHandler.LogLevel.WARN, "o", "Import cloud data error", e);
            return InitResult.initError(2);
        } finally {
            timer.report("o", "Import cloud data");
        }
    }

    /**
     * Decodes all pref and object documents before clearing local storage, so if decoding throws,
     * local data is still intact; image documents are decoded only after the clear. Each timestamp
     * is the largest ts.c().getTime() over its documents, and documents without ts are ignored:
     * pref values 1000 and 2500 plus one missing ts give prefsTs 2500.
     */
    public final InitResult importCloudData(z prefsResult,
                                            z objectsResult,
                                            z imagesResult) {

        // snap is read only to presize the prefs list; the objects list is presized the same way.
        ArrayList<?> snap = (ArrayList) prefsResult.a();
        List<StoredValue> prefs = new ArrayList<>(snap.size());
        List<KeyedBytes> objects = new ArrayList<>(((ArrayList) objectsResult.a()).size());
        long prefsTs = 0;
        for (f.d.c.o.g_2 document : (ArrayList<f.d.c.o.g_2>) prefsResult.a()) {
            FirestorePref prefObject = document.a(FirestorePref.class);
            StoredValue pref = prefObject.toEntry(document.a());
            f.d.c.f_2 ts = prefObject.ts;
            if (ts != null) {
                prefsTs = Math.max(prefsTs, ts.c().getTime());
            }

            prefs.add(pref);
        }
        long objectsTs = 0;
        for (f.d.c.o.g_2 document : (ArrayList<f.d.c.o.g_2>) objectsResult.a()) {
            FirestoreObject objectValue = document.a(FirestoreObject.class);
            SimpleKeyedBytes object = new SimpleKeyedBytes(document.a(), objectValue.bytes.b.toByteArray());
            f.d.c.f_2 ts = objectValue.ts;
            if (ts != null) {
                objectsTs = Math.max(objectsTs, ts.c().getTime());
            }

            objects.add(object);
        }

        BasicStorage storage = storageManager.storage;
        // A failed clear returns code 6 before any write, so prefs, objects and settings keep
        // their previous values.
        boolean cleared = storage.clear();
        if (!cleared) {

            return new InitResult(InitResult.ResultCode.INIT_ERROR, 6);
        }

        storage.putAll(prefs);
        // The prefs timestamp is stored even when it is 0, while the objects and images timestamps
        // below are stored only when positive, so an empty objects or images collection keeps the
        // previously stored timestamp.
        settings.setLong(BarSettings.lastTimestampPrefs, prefsTs);

        storage.putEntries(objects, true);
        if (objectsTs > 0) {
            settings.setLong(BarSettings.lastTimestampObjects, objectsTs);
        }

        // Set before any image is stored, so an exception while storing images leaves the account
        // marked initialized with prefs and objects already replaced.
        settings.setBoolean(BarSettings.accountInitialized, true);

        long imagesTs = 0;
        for (f.d.c.o.g_2 document : (ArrayList<f.d.c.o.g_2>) imagesResult.a()) {
            FirestoreImage imageObject = document.a(FirestoreImage.class);
            ImageRecord imageRecord =
                    new ImageRecord(document.a(), imageObject.bytes.b.toByteArray(), imageObject.ext);
            f.d.c.f_2 ts = imageObject.ts;
            if (ts != null) {
                imagesTs = Math.max(imagesTs, ts.c().getTime());
            }

            // Images are stored one at a time as each document is decoded, not collected first.
            storage.putImage(imageRecord);
        }
        if (imagesTs > 0) {
            settings.setLong(BarSettings.lastTimestampImages, imagesTs);
        }
        return new InitResult(InitResult.ResultCode.SUCCESS, 0);
    }

    /**
     * Unlike importLocal, this wipes the three collections and then writes deleted=true into the
     * marker document instead of deleting it. It returns false without touching the cloud when no
     * user is signed in. It also returns false when any step fails or the wait passes 30 seconds.
     * Each outcome is also logged as a result event with success true or false.
     */
    public static boolean deleteCloud() {
        f_2 rootRef = FirestoreUtils.currentUserRoot();
        b.d("o", "Delete Firestore storage");
        if (rootRef == null) {
            ErrorReporter.logError("firestore_delete_cloud_null_user", null);
            return false;
        }
        TimerHandle timer = ErrorReporter.startTimer("firestore_delete_cloud");
        try {
            Task<Void> collectionsDeleteTask = allCollectionsTask(rootRef);
            Task<Void> deleteTask = collectionsDeleteTask.continueWithTask((Task<Void> task) -> {
                // Rethrowing the collection-delete failure fails deleteTask, so the marker is
                // written only after all three wipes succeed.
                if (task.getException() != null) {
                    throw task.getException();
                }

                Map<String, Object> deletedField = new HashMap<>();
                deletedField.put("deleted", true);
                f_2 ref = FirestoreUtils.cloudDeletedDoc(rootRef);
                return ref.a(deletedField);
            });
            b.a(deleteTask, 30L, TimeUnit.SECONDS);
            ErrorReporter.logEvent("firestore_delete_cloud_result", "success", "true");
            return true;
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            ErrorReporter.logException(e, "firestore_delete_cloud", null);
            ErrorReporter.logEvent("firestore_delete_cloud_result", "success", "false");
            return false;
        } finally {
            timer.report("o", "Delete cloud data");
        }
    }

    /**
     * Starts the three collection deletes together, each reading its own documents first, and
     * passes all three to b.a; callers chain the marker step on the task it returns.
     */
    public static Task<Void> allCollectionsTask(f_2 rootRef) {
        Task<Void> prefsTask = deleteCollection(FirestoreUtils.prefsCollection(rootRef));

        Task<Void> objectsTask = deleteCollection(FirestoreUtils.objectsCollection(rootRef));

        Task<Void> imagesTask = deleteCollection(FirestoreUtils.imagesCollection(rootRef));

        return b.a(new Task[]{prefsTask, objectsTask, imagesTask});
    }

    // Deletes every document of the collection in a single batch write.
    public static Task<Void> deleteCollection(f.d.c.o.b collectionRef) {
        Task<z> allDocs = collectionRef.a();

        return allDocs.continueWithTask((Task<z> task) -> {
            // getResult rethrows a failed read, which fails the returned task, so a read error
            // surfaces as a delete error.
            z collection = task.getResult();
            List<f.d.c.o.g_2> docs = collection.a();
            b.e("o", "Deleting " + docs.size() + " in collection=" + collectionRef.a_5.e.e());
            // An empty collection finishes without any write, so wiping an already empty cloud
            // costs only the reads.
            if (docs.isEmpty()) {
                return b.b(null);
            }

            l_2 db = collectionRef.b_3;
            db.a();

            List<e_2> writes = new ArrayList<>();
            // A document failing either check throws from the continuation, failing the whole task
            // before anything in this collection is written.
            for (f.d.c.o.g_2 doc : docs) {
                f.d.c.o.k0.g_2 docKey = doc.b_3;
                l_2 docFirestore = doc.a_5;
                if (docKey == null) {
                    throw new NullPointerException();
                }
                if (docFirestore != db) {
                    throw new IllegalArgumentException("Provided document reference is from a different Cloud Firestore instance.");
                }
                f.d.c.o.k0.r.k_2 writable = f.d.c.o.k0.r.k_2.c;
                writes.add(new f.d.c.o.k0.r.b(docKey, writable));
            }

            Task<Void> task1;
            if (writes.size() > 0) {
                task1 = db.h.a(writes);
            } else {
                task1 = b.b(null);
            }
            return task1;
        });
    }

    /**
     * Carries the numeric code that init returns through InitResult.initError, with the original
     * exception kept as the cause.
     */
    public static final class SyncException extends Exception {

        public final int code;

        public SyncException(int code, Throwable cause) {
            super(cause);
            this.code = code;
        }
    }
}
