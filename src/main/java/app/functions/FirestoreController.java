/*
 * Keeps the app's local storage and a per-user Firestore tree in sync in both directions.
 * register() hooks a StorageListener into the StorageManager. Each local pref, object or image
 * change is pushed to the matching collection under its own key, tagged with deviceId. It also
 * attaches three timestamp-filtered collection listeners and one listener on a cloud-deleted
 * document. Incoming events are written to storage and to the in-memory shelves and cookbook, with
 * the shared processingEvent flag set so the StorageListener does not echo them back. unregister()
 * tears all of this down, and the cloud-deleted and error paths both unregister before calling the
 * sync task.
 */
package app.functions;

import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.iid.FirebaseInstanceId;
import com.fendeza.storage.FirestoreImage;
import com.fendeza.storage.FirestoreObject;
import com.fendeza.storage.FirestorePref;

import app.bar.model.BarItem;
import app.bar.model.BarParser.BarModel;
import app.bar.model.CookBook;
import app.bar.model.ImmutableShelf;
import app.bar.model.NoRetainShelf;
import app.bar.model.Recipe;
import app.bar.model.StringHashSet;
import app.settings.BarSettings;
import app.settings.SettingsBase;
import app.storage.FirestoreUtils;
import app.storage.ImageRecord;
import app.storage.KeyedBytes;
import app.storage.Lifecycle;
import app.storage.PrefsWriter;
import app.storage.StorageManager;
import app.storage.StoredValue;
import app.telemetry.ErrorReporter;

import f.d.c.o.b;
import f.d.c.o.c0;
import f.d.c.o.g_2;
import f.d.c.o.h_2;
import f.d.c.o.i0.i0;
import f.d.c.o.i0.j0;
import f.d.c.o.i0.q;
import f.d.c.o.i0.s;
import f.d.c.o.r;
import f.d.c.o.x;
import f.d.d.a.h0;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * All public methods that touch registration state are synchronized on this instance;
 * addQueryListener is only called from register(), so it runs under that lock too.
 */
public class FirestoreController {

    public final BarModel appData;
    public final StorageManager storage;
    public final BarSettings keys;
    public final CookBook barItems;
    public final ImmutableShelf barContents;
    public final NoRetainShelf shoppingList;
    public final StringHashSet favoriteCocktails;
    /**
     * Both converters turn stored bytes back into model objects; ObjectsListener treats a null
     * result as a conversion failure and logs it instead of applying the change.
     */
    public final com.google.common.base.Function<byte[], BarItem> barItemConverter;
    public final com.google.common.base.Function<byte[], Recipe> recipeConverter;

    /**
     * The three collections are all derived from the same user root in the constructor, so pushes
     * and listeners for prefs, objects and images always address one user's tree.
     */
    public final f.d.c.o.f_2 firestore;
    public final b objectsCollection;
    public final b prefsCollection;
    public final b imagesCollection;

    /**
     * Doubles as the registered flag: null means not registered, so register() refuses a second
     * call, unregister() returns early and addQueryListener adds nothing.
     */
    public ArrayList<r> registrations = null;
    /**
     * The storage-side listener created by register() and removed by unregister(); it is null
     * whenever registrations is null.
     */
    public StorageListener listener;
    public Lifecycle syncTask = null;

    /**
     * Remembers that the cloud copy was marked deleted, so that a sync task installed later
     * through setSyncTask is still started.
     */
    public volatile boolean cloudDeleted = false;
    // Set while a Firestore event is applied to local storage, so the change is not written back
    public volatile boolean processingEvent = false;

    /**
     * Attached to every outgoing pref, object and image record and passed to each
     * SnapshotListener, so records can carry which device wrote them.
     */
    public final String deviceId = FirebaseInstanceId.h().a();

    public FirestoreController(BarModel appData, StorageManager storage, BarSettings keys, CookBook barItems,
                               ImmutableShelf barContents, NoRetainShelf shoppingList, StringHashSet favoriteCocktails,
                               com.google.common.base.Function<byte[], BarItem> barItemConverter, com.google.common.base.Function<byte[], Recipe> recipeConverter) {
        this.appData = appData;
        this.storage = storage;
        this.keys = keys;
        this.barItems = barItems;
        this.barContents = barContents;
        this.shoppingList = shoppingList;
        this.favoriteCocktails = favoriteCocktails;
        this.barItemConverter = barItemConverter;
        this.recipeConverter = recipeConverter;

        // Only the root and collections are resolved here; no listener is attached until
        // register() is called.
        firestore = FirestoreUtils.currentUserRoot();
        prefsCollection = FirestoreUtils.prefsCollection(firestore);
        objectsCollection = FirestoreUtils.objectsCollection(firestore);
        imagesCollection = FirestoreUtils.imagesCollection(firestore);
    }

    // Listens to the documents of the collection ordered by "ts" whose "ts" is after the listener's last timestamp
    public final void addQueryListener(b query, SnapshotListener listener) {
        // Registrations must already exist, which is why register() creates the list before
        // calling this; a call after unregister() silently does nothing.
        if (registrations == null) {
            return;
        }

        // First stage: append an ascending orderBy on "ts", after the same argument checks the
        // query builder performs, throwing if a start or end cursor was already set.
        f.d.c.o.j_2 orderPath = f.d.c.o.j_2.a("ts");
        x.a direction = x.a.ASCENDING;
        f.d.a.c.e.n.w.b.b((Object) orderPath, (Object) "Provided field path must not be null.");
        f.d.c.o.k0.j_2 orderField = orderPath.a_5;
        f.d.a.c.e.n.w.b.b((Object) direction, (Object) "Provided direction must not be null.");
        j0 baseQuery = query.a_5;
        if (baseQuery.i != null) {
            throw new IllegalArgumentException("Invalid query. You must not call Query.startAt() or Query.startAfter() before calling Query.orderBy().");
        }
        if (baseQuery.j != null) {
            throw new IllegalArgumentException("Invalid query. You must not call Query.endAt() or Query.endBefore() before calling Query.orderBy().");
        }
        // When the query has an inequality filter but no explicit orderBy, that field is checked
        // against the new ordering field before "ts" is appended.
        f.d.c.o.k0.j_2 inequalityField = baseQuery.f();
        if (query.a_5.b() == null && inequalityField != null) {
            query.a(orderField, inequalityField);
        }
        i0.a orderDirection = direction == x.a.ASCENDING ? i0.a.ASCENDING : i0.a.DESCENDING;
        j0 orderedBase = query.a_5;
        i0 orderBy = new i0(orderDirection, orderField);
        f.d.c.o.n0.a.a(!orderedBase.h(), "No ordering is allowed for document query", new Object[0]);
        // With no existing orderBy, the first ordering must be on the inequality field if one
        // exists; a mismatch fails here.
        if (orderedBase.a_5.isEmpty()) {
            f.d.c.o.k0.a firstInequality = orderedBase.f();
            if (firstInequality != null && !firstInequality.equals(orderBy.b)) {
                f.d.c.o.n0.a.a("First orderBy must match inequality field");
                throw null;
            }
        }
        // The orderBy list is copied and extended, and a new query object is built around it,
        // leaving the incoming query's own list unchanged.
        List orderBys = orderedBase.a_5;
        ArrayList newOrderBys = new ArrayList<>(orderBys);
        newOrderBys.add(orderBy);
        j0 orderedQuery = new j0(orderedBase.e, orderedBase.f_4, orderedBase.d, newOrderBys, orderedBase.g,
                orderedBase.h, orderedBase.i, orderedBase.j);
        f.d.c.o.l_2 instance = query.b_3;
        x sortedQuery = new x(orderedQuery, instance);

        // Second stage: filter on "ts" strictly greater than the listener's saved timestamp. For
        // example, a lastTimestamp of 5000 ms becomes Date(5000), so a document whose ts is
        // exactly 5000 is not delivered again, while 5001 is.
        long lastTimestamp = listener.lastTimestamp;
        Date date = new Date(lastTimestamp);
        f.d.c.f_2 timestamp = new f.d.c.f_2(date);
        f.d.c.o.j_2 filterPath = f.d.c.o.j_2.a("ts");
        s.a op = s.a.GREATER_THAN;
        f.d.a.c.e.n.w.b.b((Object) filterPath, (Object) "Provided field path must not be null.");
        f.d.a.c.e.n.w.b.b((Object) op, (Object) "Provided op must not be null.");
        h0 value;
        // The documentId branch is taken only when the field path is the document-id path; for
        // "ts" the else branch converts the Date through the query's value parser.
        if (filterPath.a_5.i()) {
            if (op == s.a.ARRAY_CONTAINS || op == s.a.ARRAY_CONTAINS_ANY) {
                String message = "Invalid query. You can't perform '" + op.b + "' queries on FieldPath.documentId().";
                throw new IllegalArgumentException(message);
            }
            if (op == s.a.IN) {
                sortedQuery.a(timestamp, op);
                f.d.d.a.a.b arrayValue = f.d.d.a.a.j();
                for (Object element : (List) (Object) timestamp) {
                    arrayValue.a(sortedQuery.a(element));
                }
                h0.b valueBuilder = h0.s();
                valueBuilder.a(arrayValue);
                value = valueBuilder.f();
            } else {
                value = sortedQuery.a(timestamp);
            }
        } else {
            if (op == s.a.IN || op == s.a.ARRAY_CONTAINS_ANY) {
                sortedQuery.a(timestamp, op);
            }
            value = sortedQuery.b_3.f_4.a(timestamp, op == s.a.IN);
        }
        f.d.c.o.i0.r filter = f.d.c.o.i0.r.a(filterPath.a_5, op, value);
        s.a filterOp = filter.a_5;
        List arrayOps = Arrays.asList(new s.a[]{s.a.ARRAY_CONTAINS, s.a.ARRAY_CONTAINS_ANY});
        List disjunctiveOps = Arrays.asList(new s.a[]{s.a.ARRAY_CONTAINS_ANY, s.a.IN});
        boolean isArrayOp = arrayOps.contains(filterOp);
        boolean isDisjunctiveOp = disjunctiveOps.contains(filterOp);
        // For an inequality filter such as GREATER_THAN, every other inequality must be on the
        // same field, and an existing first orderBy is checked against it; "ts" passes because the
        // orderBy just added is on "ts".
        if (filter.a()) {
            f.d.c.o.k0.j_2 existingInequality = sortedQuery.a_5.f();
            f.d.c.o.k0.j_2 newInequality = filter.c;
            if (existingInequality != null && !existingInequality.equals(newInequality)) {
                String message = String.format("All where filters other than whereEqualTo() must be on the same field. But you have filters on '%s' and '%s'",
                        existingInequality.c(), newInequality.c());
                throw new IllegalArgumentException(message);
            }
            f.d.c.o.k0.j_2 firstOrderBy = sortedQuery.a_5.b();
            if (firstOrderBy != null) {
                sortedQuery.a(firstOrderBy, newInequality);
            }
        } else if (isDisjunctiveOp || isArrayOp) {
            s.a conflictingOp;
            if (isDisjunctiveOp) {
                conflictingOp = sortedQuery.a_5.a(disjunctiveOps);
            } else {
                conflictingOp = null;
            }
            if (conflictingOp == null && isArrayOp) {
                conflictingOp = sortedQuery.a_5.a(arrayOps);
            }
            if (conflictingOp != null) {
                if (conflictingOp == filterOp) {
                    String message = "Invalid Query. You cannot use more than one '" + filterOp.b + "' filter.";
                    throw new IllegalArgumentException(message);
                }
                String message = "Invalid Query. You cannot use '" + filterOp.b + "' filters with '"
                        + conflictingOp.b + "' filters.";
                throw new IllegalArgumentException(message);
            }
        }
        // The filter is appended to a copied filter list and wrapped in a new query, after
        // asserting that this is not a single-document query and that ordering and inequality
        // still agree.
        j0 filterBase = sortedQuery.a_5;
        boolean isDocumentQuery = filterBase.h();
        boolean metadataEnabled = true;
        f.d.c.o.n0.a.a(!isDocumentQuery, "No filter is allowed for document query", new Object[0]);
        f.d.c.o.k0.j_2 filterInequality;
        if (filter.a()) {
            filterInequality = filter.c;
        } else {
            filterInequality = null;
        }
        f.d.c.o.k0.a queryInequality = filterBase.f();
        f.d.c.o.n0.a.a(queryInequality == null || filterInequality == null || queryInequality.equals(filterInequality),
                "Query must only have one inequality field", new Object[0]);
        f.d.c.o.n0.a.a(filterBase.a_5.isEmpty() || filterInequality == null || filterBase.a_5.get(0).b.equals(filterInequality),
                "First orderBy must match inequality field", new Object[0]);
        List filters = filterBase.d;
        ArrayList newFilters = new ArrayList<>(filters);
        newFilters.add(filter);
        j0 filteredQuery = new j0(filterBase.e, filterBase.f_4, newFilters, filterBase.a_5, filterBase.g,
                filterBase.h, filterBase.i, filterBase.j);
        f.d.c.o.l_2 queryInstance = sortedQuery.b_3;
        x finalQuery = new x(filteredQuery, queryInstance);

        ArrayList<r> registrations = this.registrations;
        // Metadata changes are excluded, so the listener is not called for changes that only touch
        // snapshot metadata; the returned handle is stored so unregister() can remove it.
        f.d.c.o.s metadataChanges = f.d.c.o.s.EXCLUDE;
        Executor executor = f.d.c.o.n0.m_2.a;
        f.d.a.c.e.n.w.b.b((Object) executor, (Object) "Provided executor must not be null.");
        f.d.a.c.e.n.w.b.b((Object) metadataChanges, (Object) "Provided MetadataChanges value must not be null.");
        f.d.a.c.e.n.w.b.b((Object) listener, (Object) "Provided EventListener must not be null.");
        q.a options = new q.a();
        options.a = metadataChanges == f.d.c.o.s.INCLUDE;
        options.b = metadataChanges != f.d.c.o.s.INCLUDE ? false : metadataEnabled;
        options.c = false;
        registrations.add(finalQuery.a(executor, options, null, listener));
    }

    /**
     * Calls onStart on the sync task if one has been set; with no task this is a no-op, and the
     * call is not deferred.
     */
    public final synchronized void stopSync() {
        if (syncTask == null) {
            return;
        }
        syncTask.onStart();
    }

    /**
     * Runs when the cloud document reports deleted=true: listening stops first, the flag is
     * recorded, and then startSync calls the task if one is present.
     */
    public final synchronized void onCloudDeleted() {
        ErrorReporter.logEvent("firestore_cloud_deleted", null);

        unregister();
        cloudDeleted = true;
        startSync();
    }

    /**
     * Any listen failure removes every registration before the task is called, so no
     * half-registered state remains.
     */
    public final synchronized void onSyncError() {
        ErrorReporter.logError("firestore_sync_error", null);

        unregister();
        stopSync();
    }

    /**
     * Order matters here: the storage listener and the registrations list must exist before
     * addQueryListener is called, or its null guard would drop every query listener.
     */
    public synchronized void register() {
        if (registrations != null) {
            ErrorReporter.logError("firestore_controller_already_registered", null);
            return;
        }

        listener = new StorageListener();
        storage.addListener(listener);

        registrations = new ArrayList<>();

        addQueryListener(prefsCollection, new PrefsListener());
        addQueryListener(objectsCollection, new ObjectsListener());
        addQueryListener(imagesCollection, new ImageListener());

        // The cloud-deleted document listener is kept in the same list, so unregister() removes it
        // together with the three collection listeners.
        registrations.add(FirestoreUtils.cloudDeletedDoc(firestore).a(new DeletedDocListener()));

        f.d.a.c.e.n.w.b.d("l", "Registered Firestore controller");
        ErrorReporter.logEvent("firestore_register", null);
    }

    public synchronized void unregister() {
        if (registrations == null) {
            return;
        }

        // Every stored handle is removed, then the storage listener is detached and both fields
        // are nulled, which lets register() run again later.
        for (r registration : registrations) {
            registration.remove();
        }

        storage.removeListener(listener);

        listener = null;
        registrations = null;

        f.d.a.c.e.n.w.b.d("l", "Unregistered Firestore controller");
        ErrorReporter.logEvent("firestore_unregister", null);
    }

    /**
     * If the cloud was already marked deleted before any task existed, installing the task
     * immediately calls startSync for it.
     */
    public synchronized void setSyncTask(Lifecycle listener) {
        syncTask = listener;
        if (cloudDeleted) {
            startSync();
        }
    }

    /**
     * Calls onStop on the sync task if one is set; the only callers are onCloudDeleted and
     * setSyncTask when cloudDeleted is true.
     */
    public final synchronized void startSync() {
        if (syncTask == null) {
            return;
        }

        syncTask.onStop();
    }

    /**
     * Watches a single per-user document whose boolean "deleted" field signals that the cloud data
     * was removed.
     */
    public class DeletedDocListener implements h_2 {

        @Override
        public void a(Object snapshot, FirebaseFirestoreException exception) {
            // Called whenever a Firebase event occurs for the deleted reference for the current user
            g_2 dataSnapshot = (g_2) snapshot;

            // A listen error is treated like any other sync failure and unregisters everything.
            if (exception != null) {
                ErrorReporter.logException(exception, "firestore_deleted_listen", null);
                onSyncError();
                return;
            }

            c0 inf = dataSnapshot.d;
            // Snapshots that still have pending local writes or that come from cache are skipped,
            // so only server-confirmed state can trigger the deletion path.
            if (inf.a_5 || inf.b) {
                f.d.a.c.e.n.w.b.b("l", "Ignoring deleted doc event, hasPendingWrites=" + inf.a_5
                        + ", isFromCache=" + inf.b);
                return;
            }

            f.d.a.c.e.n.w.b.b("l", "Deleted ref onDataChange, exists: " + (dataSnapshot.c != null));

            // The field is read only when the document exists and contains "deleted"; a missing
            // document or a false value leaves the controller registered.
            if (dataSnapshot.c != null && dataSnapshot.a("deleted")) {
                f.d.a.c.e.n.w.b.b((Object) "deleted", (Object) "Provided field must not be null.");
                g_2.a behavior = g_2.a.e;
                boolean deleted = dataSnapshot.a(dataSnapshot.a(f.d.c.o.j_2.a("deleted"), behavior), "deleted",
                        Boolean.class).booleanValue();
                if (deleted) {
                    onCloudDeleted();
                }
            }
        }
    }

    /**
     * Mirrors local storage changes into Firestore; every callback returns early while
     * processingEvent is set, so changes applied from incoming events are not written back.
     */
    public class StorageListener implements PrefsWriter {

        public final String logTag = "Firestore" + StorageListener.class.getSimpleName();

        @Override
        public void onPrefSet(StoredValue pref) {
            if (processingEvent) {
                f.d.a.c.e.n.w.b.b(logTag, "prefSet, Processing Firestore event, ignoring");
                return;
            }

            ErrorReporter.logEvent("firestore_storage_pref_set", null);

            f.d.a.c.e.n.w.b.b(logTag, "Pref set, key: " + pref.getKey());

            // Only keys accepted by SettingsBase.isSyncedToCloud leave the device; other pref
            // changes are logged and dropped.
            if (!SettingsBase.isSyncedToCloud(pref.getKey())) {
                return;
            }

            // The record is addressed by the pref key, so each pref maps to exactly one document
            // and a later set for the same key targets the same document.
            FirestorePref fbPref = FirestorePref.fromEntry(pref, deviceId);
            prefsCollection.a( pref.getKey() ).a( fbPref );
        }

        @Override
        public void onObjectsRemoved(Collection<String> keys) {
            if (processingEvent) {
                f.d.a.c.e.n.w.b.b(logTag, "objectsRemoved, processing Firestore event, ignoring");
                return;
            }

            ErrorReporter.logEvent("firestore_storage_objects_removed", null);

            // Each removed key is sent to the objects collection under the same key that local
            // storage uses, so local and remote keys must match one to one.
            for (String key : keys) {
                f.d.a.c.e.n.w.b.b(logTag, "Object removed, key: " + key);
                objectsCollection.a(key).a();
            }
        }

        @Override
        public void onObjectsSaved(Collection<KeyedBytes> entries) {
            if (processingEvent) {
                f.d.a.c.e.n.w.b.b(logTag, "objectsSaved, processing Firestore event, ignoring");
                return;
            }

            ErrorReporter.logEvent("firestore_storage_objects_saved", null);

            // Each saved entry is wrapped with deviceId and sent under its own key; an empty
            // collection sends nothing.
            for (KeyedBytes entry : entries) {
                f.d.a.c.e.n.w.b.b(logTag, "Object saved, key: " + entry.getKey());
                FirestoreObject fbobj = FirestoreObject.fromObject(entry, deviceId);
                objectsCollection.a( entry.getKey() ).a( fbobj );
            }
        }

        @Override
        public void onImageSaved(ImageRecord image) {
            if (processingEvent) {
                f.d.a.c.e.n.w.b.b(logTag, "imageSaved, processing Firestore event, ignoring");
                return;
            }

            ErrorReporter.logEvent("firestore_storage_image_saved", null);

            f.d.a.c.e.n.w.b.b(logTag, "Image saved, key: " + image.key);
            // Images use image.key as the document key, the same key ImageListener later passes to
            // removeImage on the remote side.
            FirestoreImage fbImage = FirestoreImage.fromImage(image, deviceId);
            imagesCollection.a( image.key ).a( fbImage );
        }

        @Override
        public void onImageRemoved(String key) {
            if (processingEvent) {
                f.d.a.c.e.n.w.b.b(logTag, "imageRemoved, processing Firestore event, ignoring");
                return;
            }

            ErrorReporter.logEvent("firestore_storage_image_removed", null);

            f.d.a.c.e.n.w.b.b(logTag, "Image removed, key: " + key);
            imagesCollection.a( key ).a();
        }
    }

    /**
     * Applies remote pref changes to storage and then refreshes whichever in-memory structure
     * depends on that pref.
     */
    public class PrefsListener extends SnapshotListener {

        public PrefsListener() {
            // The last-seen timestamp for prefs is kept under its own BarSettings key, separate
            // from the objects and images timestamps, so each collection resumes independently.
            super(keys, BarSettings.lastTimestampPrefs, deviceId, "FirestorePrefsListener");
        }

        @Override
        public void onDocSaved(g_2 dataSnapshot) {
            StoredValue pref = FirestoreUtils.toPrefRecord(dataSnapshot);
            f.d.a.c.e.n.w.b.b("l", "Pref event: " + pref);

            ErrorReporter.logEvent("firestore_pref_save", null);

            // Remote prefs that are not marked for cloud sync are ignored even if present in the
            // collection.
            if (!SettingsBase.isSyncedToCloud(pref.getKey())) {
                return;
            }

            // The flag is set before writeEntry so the storage callback triggered by this write is
            // ignored, and cleared in finally so an exception cannot leave outgoing sync disabled.
            try {
                processingEvent = true;
                storage.writeEntry(pref);

                if (BarSettings.barContents.key.equals(pref.getKey())) {
                    f.d.a.c.e.n.w.b.b(logTag, "Bar contents event");
                    // After the pref is written, the shelf is rebuilt from the stored value read
                    // back through keys rather than from the event itself.
                    barContents.replaceAll( keys.getBarContents() );

                } else if (BarSettings.shoppingList.key.equals(pref.getKey())) {
                    f.d.a.c.e.n.w.b.b(logTag, "Shopping list event");
                    shoppingList.replaceAll( keys.getShoppingList() );

                } else if (BarSettings.favoriteCocktails.key.equals(pref.getKey())) {
                    f.d.a.c.e.n.w.b.b(logTag, "Favorite cocktails event");
                    favoriteCocktails.replaceAll( keys.getFavoriteCocktails() );

                } else if (BarSettings.deletedInitialBarItems.key.equals(pref.getKey())) {
                    f.d.a.c.e.n.w.b.b(logTag, "Deleted initial bar item event");

                    // The pref holds a comma-separated id list. For example, "a,b" gives {a, b}:
                    // bundled item "c" missing locally is added back, and bundled item "a" still
                    // present locally is removed.
                    HashSet<String> newDeletedIds = com.google.common.collect.Sets.newHashSet(pref.getStringValue().split(","));
                    // Only bundled items from appData are examined, and each is changed only when
                    // its local presence disagrees with the list, so user-created items are never
                    // touched here.
                    for (BarItem item : appData.barItems) {
                        if (!newDeletedIds.contains(item.id) && barItems.getBarItem(item.id) == null) {
                            barItems.addInitialBarItem(item);
                        }
                        if (newDeletedIds.contains(item.id) && barItems.getBarItem(item.id) != null) {
                            f.d.a.c.e.n.w.b.b("l", "New deleted initial bar item id=" + item.id);
                            barItems.removeBarItem(item.id);
                        }
                    }

                } else if (BarSettings.deletedInitialRecipes.key.equals(pref.getKey())) {
                    f.d.a.c.e.n.w.b.b(logTag, "Deleted initial recipe event");

                    // Same reconciliation as for bar items, applied to the bundled recipes and the
                    // cookbook's recipe set.
                    HashSet<String> newDeletedIds = com.google.common.collect.Sets.newHashSet(pref.getStringValue().split(","));
                    for (Recipe item : appData.recipes) {
                        if (!newDeletedIds.contains(item.id) && barItems.getRecipe(item.id) == null) {
                            barItems.addInitialRecipe(item);
                        }
                        if (newDeletedIds.contains(item.id) && barItems.getRecipe(item.id) != null) {
                            f.d.a.c.e.n.w.b.b("l", "New deleted initial recipe id=" + item.id);
                            barItems.removeRecipe(item);
                        }
                    }

                } else {
                    f.d.a.c.e.n.w.b.b(logTag, "Other pref event: " + pref.getKey());
                }
            } finally {
                processingEvent = false;
            }
        }

        /**
         * Pref document removals are not applied locally.
         */
        @Override
        public void onDocRemoved(String docId) {
        }

        /**
         * Listen failures for this collection call onSyncError, which unregisters all listeners.
         */
        @Override
        public void onListenError() {
            onSyncError();
        }
    }

    /**
     * Applies remote object changes: the raw entry is stored, then decoded as a bar item or recipe
     * depending on its key, and merged into the cookbook.
     */
    public class ObjectsListener extends SnapshotListener {

        public ObjectsListener() {
            super(keys, BarSettings.lastTimestampObjects, deviceId, "FirestoreObjectsListener");
        }

        @Override
        public void onDocSaved(g_2 dataSnapshot) {
            KeyedBytes entry = FirestoreUtils.toObjectRecord(dataSnapshot);
            f.d.a.c.e.n.w.b.b("l", "Object event: " + entry);

            ErrorReporter.logEvent("firestore_object_save", null);

            // The early returns on conversion failure still pass through finally, so
            // processingEvent is always reset; the raw entry has already been stored at that
            // point.
            try {
                processingEvent = true;
                storage.writeEntries( Collections.singleton(entry), true);

                // Key classification uses the snapshot's document key; keys matching neither kind
                // are stored but otherwise only logged.
                if (StorageManager.isBarItemKey( dataSnapshot.a())) {
                    f.d.a.c.e.n.w.b.b(logTag, "Bar Item event");
                    BarItem item = barItemConverter.apply( entry.getBytes() );
                    if (item == null) {
                        ErrorReporter.logError("firestore_convert_baritem", null);
                        return;
                    }

                    BarItem existing = barItems.getBarItem( item.id );
                    // An existing item is updated under its own id, and an unknown one is created,
                    // so a repeated event for the same id does not duplicate it.
                    if (existing != null) {
                        barItems.updateBarItem(existing.id, new BarItem.Builder(item));
                    } else {
                        barItems.createBarItem( new BarItem.Builder(item) );
                    }
                } else if (StorageManager.isRecipeKey( dataSnapshot.a())) {
                    f.d.a.c.e.n.w.b.b(logTag, "Recipe event");
                    Recipe recipe = recipeConverter.apply( entry.getBytes() );
                    if (recipe == null) {
                        ErrorReporter.logError("firestore_convert_recipe", null);
                        return;
                    }

                    // Known recipes go through addRecipe with their id and unknown ones through
                    // createRecipe, mirroring the bar item path.
                    if (barItems.getRecipe(recipe.id) != null) {
                        barItems.addRecipe(recipe.id, new Recipe.Builder(recipe));
                    } else {
                        barItems.createRecipe( new Recipe.Builder(recipe) );
                    }
                } else {
                    f.d.a.c.e.n.w.b.b(logTag, "Other object key: " + dataSnapshot.a());
                }
            } finally {
                processingEvent = false;
            }
        }

        @Override
        public void onDocRemoved(String docId) {
            ErrorReporter.logEvent("firestore_object_remove", null);

            // The stored entry is removed before the cookbook is updated; the id is taken from the
            // key, and the lookup result is checked so a removal of something already absent does
            // nothing more.
            try {
                processingEvent = true;
                storage.storage.remove(docId);

                String id;
                if (StorageManager.isRecipeKey(docId)) {
                    id = StorageManager.isRecipeKey(docId)
                            ? StorageManager.getIdFromKey(docId) : null;
                    Recipe recipe = barItems.getRecipe(id);
                    if (recipe != null) {
                        barItems.removeRecipe(recipe);
                    }

                } else if (StorageManager.isBarItemKey(docId)) {
                    id = StorageManager.isBarItemKey(docId)
                            ? StorageManager.getIdFromKey(docId) : null;
                    BarItem item = barItems.getBarItem(id);
                    if (item != null) {
                        barItems.removeBarItem(item.id);
                    }
                } else {
                    f.d.a.c.e.n.w.b.f("l", "Unknown object key removed: " + docId);
                }
            } finally {
                processingEvent = false;
            }
        }

        @Override
        public void onListenError() {
            onSyncError();
        }
    }

    /**
     * Applies remote image saves and removals directly to image storage, without touching the
     * in-memory model.
     */
    public class ImageListener extends SnapshotListener {

        public ImageListener() {
            super(keys, BarSettings.lastTimestampImages, deviceId, "FirestoreImageListener");
        }

        @Override
        public void onDocSaved(g_2 dataSnapshot) {

            ImageRecord image = FirestoreUtils.toImageRecord(dataSnapshot);
            f.d.a.c.e.n.w.b.b("l", "Image event: " + image.key);

            ErrorReporter.logEvent("firestore_image_save", null);

            try {
                processingEvent = true;
                // putImage runs with processingEvent set, so StorageListener.onImageSaved ignores
                // it instead of pushing the same image back.
                storage.storage.putImage(image);
            } finally {
                processingEvent = false;
            }
        }

        @Override
        public void onDocRemoved(String docId) {
            ErrorReporter.logEvent("firestore_image_remove", null);

            try {
                processingEvent = true;
                // The document id is used as the local image key, matching the key that
                // onImageSaved used when the image was pushed.
                storage.storage.removeImage(docId);
            } finally {
                processingEvent = false;
            }
        }

        @Override
        public void onListenError() {
            onSyncError();
        }
    }
}
