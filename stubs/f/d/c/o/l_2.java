// Stand-in for Cloud Firestore's FirebaseFirestore (obfuscated f.d.c.o.l_2): a small local,
// in-process document store. Documents live under slash paths in one store per app (the
// "server"); each FirebaseFirestore is one client of it (getInstance() = this device; the
// public constructor gives another client of the same store, i.e. another device).
// Writes fill null @ServerTimestamp (a0) fields with the store's time (strictly increasing),
// complete at once, and notify every client's snapshot listeners through their executor with
// ViewSnapshots of the added/modified/removed documents: the writing client's listeners see its
// keys as pending writes, other clients' see server-confirmed snapshots. Nothing is cached, so
// isFromCache is false. Members the app uses: a() = ensureClientConfigured, a(settings) =
// setFirestoreSettings, f_4 = the UserDataReader, h.a(mutations) = commit a batch of deletes.
package f.d.c.o;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import f.d.c.o.i0.j0;
import f.d.c.o.i0.o_2;
import f.d.c.o.i0.x0;
import f.d.c.o.k0.d_2;
import f.d.c.o.k0.g_2;
import f.d.c.o.k0.i_2;
import f.d.d.a.h0;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.Executor;

public class l_2 {
    private final Store store;
    private final List<Listen> listens = new ArrayList<>();
    public final Client h = new Client();
    public final UserDataReader f_4 = new UserDataReader();

    private l_2(Store store) {
        this.store = store;
        store.clients.add(this);
    }

    /** Another client of the same store, as another device would be. */
    public l_2(l_2 sameStore) {
        this(sameStore.store);
    }

    static l_2 getInstance() {
        return f.d.c.c.g().d.a(Default.class).firestore;
    }

    /** The app's default client (and with it the app's store), created once per app. */
    public static final class Default {
        final l_2 firestore = new l_2(new Store());
    }

    /**
     * Does nothing, unlike the library, which sets up its client here on first use.
     */
    public void a() {
    }

    /**
     * The settings are ignored here; the library keeps them and throws if the client has already
     * started.
     */
    public void a(m_2 settings) {
    }

    public static class UserDataReader {
        /**
         * Wraps the value as is, with no parsing or type check, unlike the library, which rejects
         * unsupported values.
         */
        public h0 a(Object value, boolean allowArrays) {
            return new h0(value);
        }
    }

    public class Client {
        /**
         * Every mutation removes its document, whatever its kind or precondition, and the task
         * completes at once rather than on the backend's reply.
         */
        public Task<Void> a(List<f.d.c.o.k0.r.e_2> mutations) {
            synchronized (store) {
                Set<g_2> keys = new HashSet<>();
                for (f.d.c.o.k0.r.e_2 mutation : mutations) {
                    store.docs.remove(mutation.key.path);
                    keys.add(mutation.key);
                }
                notifyClients(keys);
            }
            return Tasks.forResult(null);
        }
    }

    Task<Void> write(String path, Object value) {
        synchronized (store) {
            if (value == null) {
                store.docs.remove(path);
            } else {
                store.docs.put(path, new d_2(new g_2(path), toData(value), ++store.lastVersion));
            }
            notifyClients(Collections.singleton(new g_2(path)));
        }
        // Completes at once; the library's task completes when the backend confirms the write.
        return Tasks.forResult(null);
    }

    private Map<String, Object> toData(Object value) {
        Map<String, Object> data = new HashMap<>();
        if (value instanceof Map) {
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                data.put(String.valueOf(entry.getKey()), entry.getValue());
            }
            return data;
        }
        try {
            // Reads only public non-static fields, unlike the library's mapper, which also uses
            // getters.
            for (Field field : value.getClass().getFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                Object fieldValue = field.get(value);
                if (fieldValue == null && field.isAnnotationPresent(a0.class)) {
                    // The library sends a server sentinel and shows the field as null by default
                    // until the backend resolves it; here the client clock is written, kept
                    // increasing.
                    store.lastTime = Math.max(System.currentTimeMillis(), store.lastTime + 1);
                    fieldValue = new f.d.c.f_2(new java.util.Date(store.lastTime));
                }
                data.put(field.getName(), fieldValue);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
        return data;
    }

    /**
     * Reads the store directly; results are never marked as from cache.
     */
    Task<z> get(j0 query) {
        synchronized (store) {
            List<d_2> documents = run(query);
            List<y> snapshots = new ArrayList<>();
            for (d_2 document : documents) {
                snapshots.add(y.a(this, document, false, false));
            }
            x0 view = new x0(query, new i_2(query.a(), new ArrayList<>()), new ArrayList<>(),
                    false, new HashSet<>(), true);
            return Tasks.forResult(new z(this, view, snapshots, new c0(false, false)));
        }
    }

    /** Documents matching the query, in its order, up to its limit. */
    private List<d_2> run(j0 query) {
        List<d_2> result = new ArrayList<>();
        for (d_2 document : store.docs.values()) {
            if (query.matches(document)) {
                result.add(document);
            }
        }
        result.sort(query.a());
        if (query.g >= 0 && result.size() > query.g) {
            result = new ArrayList<>(result.subList(0, (int) query.g));
        }
        return result;
    }

    r listen(j0 query, String docPath, h_2 listener, Executor executor) {
        Listen listen = new Listen(query, docPath, listener, executor);
        synchronized (store) {
            listens.add(listen);
            update(listen, Collections.emptySet(), true);
        }
        return () -> {
            synchronized (store) {
                listen.removed = true;
                listens.remove(listen);
            }
        };
    }

    private void notifyClients(Set<g_2> writtenKeys) {
        for (l_2 client : store.clients) {
            Set<g_2> pending = client == this ? writtenKeys : Collections.emptySet();
            for (Listen listen : new ArrayList<>(client.listens)) {
                client.update(listen, pending, false);
            }
        }
    }

    private void update(Listen listen, Set<g_2> pending, boolean initial) {
        if (listen.docPath != null) {
            d_2 document = store.docs.get(listen.docPath);
            long version = document == null ? -1L : document.version;
            if (!initial && version == listen.docVersion) {
                return;
            }
            listen.docVersion = version;
            c0 metadata = new c0(!pending.isEmpty(), false);
            deliver(listen, new f.d.c.o.g_2(this, listen.docPath, document == null ? null : document.data, metadata));
            return;
        }
        List<d_2> now = run(listen.query);
        List<o_2> changes = new ArrayList<>();
        Map<g_2, d_2> before = new HashMap<>();
        for (d_2 document : listen.documents.documents) {
            before.put(document.a_5, document);
        }
        Set<g_2> current = new HashSet<>();
        for (d_2 document : now) {
            current.add(document.a_5);
        }
        for (d_2 document : listen.documents.documents) {
            if (!current.contains(document.a_5)) {
                changes.add(new o_2(o_2.a.REMOVED, document));
            }
        }
        for (d_2 document : now) {
            d_2 old = before.get(document.a_5);
            if (old == null) {
                changes.add(new o_2(o_2.a.ADDED, document));
            } else if (old.version != document.version) {
                changes.add(new o_2(o_2.a.MODIFIED, document));
            }
        }
        if (!initial && changes.isEmpty()) {
            return;
        }
        Set<g_2> mutated = new HashSet<>(pending);
        mutated.retainAll(current);
        x0 view = new x0(listen.query, listen.documents, changes, false, mutated, true);
        listen.documents = new i_2(listen.query.a(), now);
        List<y> snapshots = new ArrayList<>();
        for (d_2 document : now) {
            snapshots.add(y.a(this, document, false, mutated.contains(document.a_5)));
        }
        deliver(listen, new z(this, view, snapshots, new c0(!pending.isEmpty(), false)));
    }

    private static void deliver(Listen listen, Object value) {
        listen.executor.execute(() -> {
            if (!listen.removed) {
                listen.listener.a(value, null);
            }
        });
    }

    private static final class Store {
        final TreeMap<String, d_2> docs = new TreeMap<>();
        final List<l_2> clients = new ArrayList<>();
        long lastVersion;
        long lastTime;
    }

    private static final class Listen {
        final j0 query;
        final String docPath;
        final h_2 listener;
        final Executor executor;
        i_2 documents;
        long docVersion = -1L;
        volatile boolean removed;

        Listen(j0 query, String docPath, h_2 listener, Executor executor) {
            this.query = query;
            this.docPath = docPath;
            this.listener = listener;
            this.executor = executor;
            this.documents = query == null ? null : new i_2(query.a(), new ArrayList<>());
        }
    }
}
