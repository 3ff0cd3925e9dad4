/*
 * Helpers that locate and read the signed-in user's cloud data. They cover the Firestore instance,
 * the user's document under "users", its "prefs", "objects", "images" and "cloud/deleted"
 * children, an emptiness check over the three collections, and converters from documents to local
 * records. FirestoreSync builds every cloud path through these methods, so the layout is defined
 * here.
 */
package app.storage;

import com.google.firebase.auth.FirebaseAuth;
import com.fendeza.storage.FirestoreImage;
import com.fendeza.storage.FirestoreObject;
import com.fendeza.storage.FirestorePref;

import app.telemetry.ErrorHandler;
import app.telemetry.ErrorReporter;
import app.telemetry.TimerHandle;
import f.d.a.c.e.n.w.b;
import com.google.android.gms.tasks.Task;
import f.d.c.c;
import f.d.c.i.h_2;
import f.d.c.o.d0;
import f.d.c.o.f_2;
import f.d.c.o.l_2;
import f.d.c.o.z;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class FirestoreUtils {

    /**
     * Returns true only when all three queries come back empty; a single document in any
     * collection makes it false. Failures and waits past 30 seconds are logged as warnings and
     * rethrown unchanged, so the caller chooses the error code.
     */
    public static boolean isCloudEmpty(f_2 rootRef, d0 source)
            throws InterruptedException, ExecutionException, TimeoutException {
        TimerHandle timer = ErrorReporter.startTimer("firestore_is_cloud_empty");
        final Task<z> prefsTask = FirestoreUtils.prefsCollection(rootRef).a(1L).a(source);
        final Task<z> objectsTask =
                FirestoreUtils.objectsCollection(rootRef).a(1L).a(source);
        final Task<z> imagesTask =
                FirestoreUtils.imagesCollection(rootRef).a(1L).a(source);
        Task<Boolean> deferredEmpty = b.a(new Task[]{prefsTask, objectsTask, imagesTask}).continueWith((Task<Void> result) -> {
            z prefsResult = prefsTask.getResult();
            z objectsResult = objectsTask.getResult();
            z imagesResult = imagesTask.getResult();

            return prefsResult.isEmpty() && objectsResult.isEmpty() && imagesResult.isEmpty();
        });
        try {
            boolean empty = b.a(deferredEmpty, 30L, TimeUnit.SECONDS);

            return empty;
        } catch (ExecutionException | InterruptedException | TimeoutException e) {
            b.a(ErrorHandler.LogLevel.WARN, "p", "Is cloud data empty error", e);
            throw e;
        } finally {
            timer.report("p", "Is cloud empty");
        }
    }

    /**
     * Matches the object decoding done inline in importCloudData, keyed by the document's a()
     * string.
     */
    public static KeyedBytes toObjectRecord(f.d.c.o.g_2 object) {
        FirestoreObject objectValue = object.a(FirestoreObject.class);
        return new SimpleKeyedBytes(object.a(), objectValue.bytes.b.toByteArray());
    }

    public static StoredValue toPrefRecord(f.d.c.o.g_2 document) {
        FirestorePref objectValue = document.a(FirestorePref.class);
        return objectValue.toEntry(document.a());
    }

    /**
     * Returns null for a null root rather than throwing, as do the objects and images helpers, so
     * a caller must check before using the result.
     */
    public static f.d.c.o.b prefsCollection(f_2 rootRef) {
        if (rootRef == null) {
            return null;
        }
        return rootRef.a("prefs");
    }

    public static f.d.c.o.b objectsCollection(f_2 rootRef) {
        if (rootRef == null) {
            return null;
        }
        return rootRef.a("objects");
    }

    // Document of the signed-in user in the "users" collection.
    public static f_2 currentUserRoot() {
        FirebaseAuth auth = FirebaseAuth.getInstance();
        h_2 user = auth.f_4;
        // With no signed-in user this logs and returns null; deleteCloud checks for that case.
        if (user == null) {
            b.f("p", "Null firebase account");
            return null;
        }
        String id = ((f.d.c.i.z.b0) user).c_3.b_3;
        l_2 firestore = firestoreInstance();
        if (firestore == null) {
            throw new NullPointerException();
        }
        b.b((Object) "users", (Object) "Provided collection path must not be null.");
        firestore.a();
        return new f.d.c.o.b(f.d.c.o.k0.n_2.b("users"), firestore).a(id);
    }

    public static ImageRecord toImageRecord(f.d.c.o.g_2 document) {
        FirestoreImage imageObject = document.a(FirestoreImage.class);
        return new ImageRecord(document.a(), imageObject.bytes.b.toByteArray(), imageObject.ext);
    }

    public static f.d.c.o.b imagesCollection(f_2 rootRef) {
        if (rootRef == null) {
            return null;
        }
        return rootRef.a("images");
    }

    /**
     * Throws IllegalStateException before FirebaseApp is initialized. Every call looks up the
     * "(default)" instance and applies a newly built settings object with its d field set, so the
     * settings are reapplied on each call.
     */
    public static l_2 firestoreInstance() {
        f.d.c.c app = c.g();
        if (app == null) {
            throw new IllegalStateException("You must call FirebaseApp.initializeApp first.");
        }
        b.b((Object) app, (Object) "Provided FirebaseApp must not be null.");
        app.a();
        f.d.c.o.n_2 component = app.d.a(f.d.c.o.n_2.class);
        b.b((Object) component, (Object) "Firestore component is not present.");
        l_2 firestore = component.a("(default)");
        f.d.c.o.m_2.b settingsBuilder = new f.d.c.o.m_2.b();
        settingsBuilder.d = true;
        firestore.a(settingsBuilder.a());
        return firestore;
    }

    /**
     * Marker document at cloud/deleted under the given root: importLocal deletes it and
     * deleteCloud writes deleted=true to it. Unlike the collection helpers, a null root throws
     * here.
     */
    public static f_2 cloudDeletedDoc(f_2 rootDoc) {
        f.d.c.o.b cloudCollection = rootDoc.a("cloud");
        return cloudCollection.a("deleted");
    }

}
