/*
 * Turns the document changes in each Firestore snapshot into onDocSaved or onDocRemoved calls that
 * a subclass handles on the main thread. Errored and pending-write snapshots are dropped, then the
 * snapshot's change list is built unless it is already cached with the same metadata setting. For
 * saved documents the largest ts seen is kept and persisted to a long preference, which the
 * constructor reads back. Documents carrying this instance's instanceId are skipped, and
 * RemoteConfig decides whether that check comes before or after the timestamp update.
 */
package app.functions;

import static f.d.c.o.c.a.ADDED;
import static f.d.c.o.c.a.MODIFIED;
import static f.d.c.o.c.a.REMOVED;

import android.os.Handler;
import android.os.Looper;

import com.google.firebase.firestore.FirebaseFirestoreException;

import app.backup.RemoteConfig;
import app.settings.BarSettings;
import app.settings.SettingsBase;
import app.telemetry.ErrorReporter;

import f.d.a.c.e.n.w.b;
import f.d.c.o.c;
import f.d.c.o.g_2;
import f.d.c.o.h_2;
import f.d.c.o.i0.j0;
import f.d.c.o.i0.x0;
import f.d.c.o.k0.d_2;
import f.d.c.o.s;
import f.d.c.o.z;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public abstract class SnapshotListener implements h_2 {

    public final BarSettings prefs;
    public final SettingsBase.LongSetting pref;
    public final String instanceId;
    public final String logTag;
    /**
     * Largest ts seen, in milliseconds; volatile so a value written on one thread is visible to
     * others.
     */
    public volatile long lastTimestamp;

    public SnapshotListener(BarSettings prefs, SettingsBase.LongSetting pref, String instanceId, String logTag){
        this.prefs = prefs;
        this.pref = pref;
        // Starts from the stored preference, or the setting's default when nothing has been saved.
        this.lastTimestamp = prefs.store.getLong(pref.key, pref.defaultValue.longValue());
        b.b(logTag,"Last timestamp from prefs: "+lastTimestamp+", date: "+new Date(lastTimestamp));
        this.instanceId = instanceId;
        this.logTag = logTag;
    }

    public abstract void onDocSaved(g_2 doc);

    public abstract void onDocRemoved(String docId);

    public abstract void onListenError();

    /**
     * Returns true only when the document has an instanceId field and the check against this
     * listener's instanceId passes; documents without the field never count.
     */
    public final boolean isSameInstance(g_2 doc){
        if(doc.a("instanceId")){
            b.b((Object) "instanceId", (Object) "Provided field must not be null.");
            g_2.a behavior = g_2.a.e;
            if(b.c((Object) instanceId,
                    (Object) (String) doc.a(doc.a(f.d.c.o.j_2.a("instanceId"), behavior), "instanceId", String.class))) {
                b.e(logTag, "Ignoring same instance ID: " + instanceId);
                return true;
            }
        }
        return false;
    }

    @Override
    public void a(Object value, FirebaseFirestoreException error) {

        z snapshot = (z)value;

        // The error is reported and handed to onListenError, and no changes are processed for this
        // call.
        if(error != null){
            ErrorReporter.logException(error,"firestore_listen_error", null);
            onListenError();
            return;
        }

        // Such snapshots produce no callbacks and leave lastTimestamp unchanged.
        if(snapshot.g.a_5){
            b.e(logTag,"Ignoring pending writes");
            return;
        }
        boolean ignoreSameInstance = RemoteConfig.isSameInstanceRemovalIgnored();

        // Builds the document changes of the snapshot without metadata-only changes and caches them on it
        s metadataChanges = s.EXCLUDE;
        if (s.INCLUDE.equals(metadataChanges) && snapshot.c.h) {
            throw new IllegalArgumentException("To include metadata changes with your document changes, you must also pass MetadataChanges.INCLUDE to addSnapshotListener().");
        }
        // Rebuilt only when no list is cached on the snapshot or it was built with another
        // metadata setting; otherwise the cached list is reused.
        if (snapshot.e == null || snapshot.f_4 != metadataChanges) {
            f.d.c.o.l_2 firestore = snapshot.d;
            x0 viewSnapshot = snapshot.c;
            ArrayList<c> changes = new ArrayList<>();
            // When the starting document set is empty, every change must be an in-order ADDED
            // event and the new indices simply count up: three documents get 0, 1 and 2, each with
            // old index -1.
            if (viewSnapshot.c.isEmpty()) {
                d_2 lastDocument = null;
                int index = 0;
                for (f.d.c.o.i0.o_2 viewChange : viewSnapshot.d) {
                    d_2 document = viewChange.b;
                    f.d.c.o.y queryDocument = f.d.c.o.y.a(firestore, document, viewSnapshot.e,
                            viewSnapshot.f_4.contains(document.a_5));
                    f.d.c.o.n0.a.a(viewChange.a_5 == f.d.c.o.i0.o_2.a.ADDED, "Invalid added event for first snapshot",
                            new Object[0]);
                    f.d.c.o.n0.a.a(lastDocument == null || ((j0.b) viewSnapshot.a_5.a()).compare(lastDocument, document) < 0,
                            "Got added events in wrong order", new Object[0]);
                    changes.add(new c(queryDocument, ADDED, -1, index));
                    lastDocument = document;
                    index++;
                }
            } else {
                f.d.c.o.k0.i_2 documentSet = viewSnapshot.c;
                for (f.d.c.o.i0.o_2 viewChange : viewSnapshot.d) {
                    if (metadataChanges == s.EXCLUDE && viewChange.a_5 == f.d.c.o.i0.o_2.a.METADATA) {
                        continue;
                    }
                    d_2 document = viewChange.b;
                    f.d.c.o.y queryDocument = f.d.c.o.y.a(firestore, document, viewSnapshot.e,
                            viewSnapshot.f_4.contains(document.a_5));
                    // Ordinal 0 maps to REMOVED, 1 to ADDED, 2 or 3 to MODIFIED; any other ordinal
                    // throws.
                    int ordinal = viewChange.a_5.ordinal();
                    c.a type;
                    if (ordinal == 0) {
                        type = REMOVED;
                    } else if (ordinal == 1) {
                        type = ADDED;
                    } else if (ordinal == 2 || ordinal == 3) {
                        type = MODIFIED;
                    } else {
                        throw new IllegalArgumentException("Unknown view change type: " + viewChange.a_5);
                    }
                    int oldIndex;
                    // The old index is read before the document leaves the working set, and the
                    // new index after it is put back. A document at index 2 that sorts last in a
                    // five-entry set gets old 2 and new 4.
                    if (type != ADDED) {
                        oldIndex = documentSet.b(document.a_5);
                        f.d.c.o.n0.a.a(oldIndex >= 0, "Index for document not found", new Object[0]);
                        documentSet = documentSet.c(document.a_5);
                    } else {
                        oldIndex = -1;
                    }
                    int newIndex;
                    if (type != REMOVED) {
                        documentSet = documentSet.a(document);
                        newIndex = documentSet.b(document.a_5);
                        f.d.c.o.n0.a.a(newIndex >= 0, "Index for document not found", new Object[0]);
                    } else {
                        newIndex = -1;
                    }
                    changes.add(new c(queryDocument, type, oldIndex, newIndex));
                }
            }
            snapshot.e = Collections.unmodifiableList(changes);
            snapshot.f_4 = metadataChanges;
        }

        for (c doc : snapshot.e) {
            if (doc.a == REMOVED) {
                g_2 d = doc.b;
                // With the RemoteConfig flag on, own-instance documents are skipped first; with it
                // off, removals are never filtered by instance.
                if(ignoreSameInstance&&isSameInstance(d))continue;
                b.e(logTag,"Doc removed: " + d.a());
                new Handler(Looper.getMainLooper()).post(() ->  onDocRemoved(d.a()));
            } else {
                g_2 d = doc.b;
                if(ignoreSameInstance&&isSameInstance(d))continue;
                if(d.a("ts") && d.a(f.d.c.o.j_2.a("ts"),g_2.a.e) != null){
                    g_2.a behavior = g_2.a.e;
                    b.b((Object) "ts", (Object) "Provided field path must not be null.");
                    b.b((Object) behavior, (Object) "Provided serverTimestampBehavior value must not be null.");
                    long v  = d.a(d.a(f.d.c.o.j_2.a("ts").a_5, behavior, false),"ts",Date.class).getTime();
                    b.e(logTag,"Snapshot timestamp: "+v);
                    // Only a strictly larger ts is stored, so the saved value never decreases:
                    // with 1000 stored, 900 is ignored and 1200 is written.
                    if(v>lastTimestamp){
                        lastTimestamp = v;
                        b.e(logTag,"New biggest timestamp: " + lastTimestamp);
                        prefs.setLong(pref,lastTimestamp);
                    }
                }
                // With the flag off, this check comes after the timestamp update, so this
                // instance's writes still advance lastTimestamp but never reach onDocSaved.
                if(!ignoreSameInstance&&isSameInstance(d))continue;
                b.e(logTag,"Doc saved: " + d.a());
                // Posting means onDocSaved runs later on the main thread, not inside this listener
                // call.
                new Handler(Looper.getMainLooper()).post(() ->  onDocSaved(d));
            }
        }

    }
}
