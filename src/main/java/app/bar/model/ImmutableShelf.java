/*
 * A string set backed by a HashSet that refuses clear and retainAll by throwing
 * UnsupportedOperationException; its other operations come from ObservableSet.
 */
package app.bar.model;

import java.util.Collection;
import java.util.HashSet;

public class ImmutableShelf extends ObservableSet<String> {

    public ImmutableShelf() {
        super(new HashSet<String>());
    }

    @Override
    public void clear() {
        throw new UnsupportedOperationException("Clearing bar shelf is not supported");
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        throw new UnsupportedOperationException("Retaining from bar shelf is not support");
    }
}
