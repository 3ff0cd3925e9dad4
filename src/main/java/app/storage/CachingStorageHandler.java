package app.storage;

import com.fendeza.storage.BasicStorage;

import app.telemetry.ErrorReporter;

import f.d.a.c.e.n.w.b;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Map;

/**
 * Wrapper InvocationHandler for BasicStorage that provides in-memory cache
 * for lookups and clears the cache upon any transactional operations.
 */
public class CachingStorageHandler implements InvocationHandler {

    /**
     * Lookup results are cached by their single argument and dropped entirely on any transactional
     * call.
     */
    public static final String tag = CachingStorageHandler.class.getSimpleName();

    public final Object lock = new Object();

    // Use regular HashMap because null values are actually meaningful lookups.
    public final Map<Object, Object> cache = new HashMap<>();

    // The storage instance that this handler is proxying calls to.
    public final BasicStorage storage;

    public static BasicStorage createProxy(BasicStorage storage) {
        return (BasicStorage) Proxy.newProxyInstance(
                CachingStorageHandler.class.getClassLoader(),
                new Class[]{BasicStorage.class},
                new CachingStorageHandler(storage));
    }

    public CachingStorageHandler(BasicStorage storage) {
        this.storage = storage;
    }

    /**
     * Proxy method invocation and manage clearing and caching logic.
     */
    @Override
    public Object invoke(Object proxy, Method method, Object[] args)
            throws Throwable {
        // The annotations are read from the BasicStorage interface method, so they must be
        // declared there to take effect.
        // The proxy hands in that interface method itself; Object's methods (toString, equals,
        // hashCode) carry none and go straight through.
        Method real = method;
        try {
            if (real.getAnnotation(BasicStorage.Lookup.class) != null) {
                return invokeCached(method, args);
            } else {
                if (real.getAnnotation(BasicStorage.Transactional.class) != null) {
                    // The cache is cleared before the call goes through, so a lookup made after the
                    // transaction starts reads from storage again.
                    clearCache();
                }
                return method.invoke(storage, args);
            }
        } catch (InvocationTargetException e) {
            // The storage's own exception reaches the caller, not the reflection wrapper.
            throw e.getCause();
        }
    }

    /**
     * Clear caches.
     */
    public final void clearCache() {
        synchronized (lock) {
            cache.clear();
            b.b(tag, "Cache clear");
        }
    }

    /**
     * Make a method call and cache the return value.
     */
    public final Object invokeCached(Method method, Object[] args)
            throws IllegalAccessException, InvocationTargetException {
        // Caching uses only the first argument as its key, so a lookup with any other number of
        // arguments is logged and passed through uncached.
        if (args.length != 1) {
            ErrorReporter.logError("caching_storage_wrong_args", method.getName());
            return method.invoke(storage, args);
        }
        Object key = args[0];
        // The storage call runs while the lock is held, so concurrent lookups are serialized
        // behind one another.
        synchronized (lock) {
            Object value = cache.get(key);
            if (value == null && !cache.containsKey(key)) {
                value = method.invoke(storage, args);
                cache.put(key, value);
            }
            return value;
        }
    }
}
