/*
 * A read-only lookup by string key; EMPTY returns null for every key, and ofMap wraps a map in a
 * MapLookup.
 */
package app.telemetry;

import java.util.Map;

public abstract class Lookup<T> {

    public static final Lookup EMPTY = new Lookup() {
        @Override
        public Object get(String _ignored) {
            return null;
        }
    };

    public static <T> Lookup<T> ofMap(Map<String, ? extends T> map) {
        return new MapLookup<>(map);
    }

    abstract public T get(String key);
}
