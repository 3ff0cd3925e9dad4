/*
 * A Lookup over a map held by reference, so later changes to that map show through get.
 */
package app.telemetry;

import java.util.Map;

public final class MapLookup<T> extends Lookup<T> {
    private final Map<String, ? extends T> map;

    public MapLookup(Map<String, ? extends T> map) {
        this.map = map;
    }

    @Override
    public T get(String key) {
        return this.map.get(key);
    }

}
