/*
 * A HashSet-backed string set that throws UnsupportedOperationException on retainAll and keeps
 * ObservableSet's other operations.
 */
package app.bar.model;

import java.util.Collection;
import java.util.HashSet;

public class NoRetainShelf extends ObservableSet<String> {

    public NoRetainShelf() {
        super(new HashSet<String>());
    }

    @Override
    public boolean retainAll(Collection<?> collection) {
        throw new UnsupportedOperationException("Retaining from bar shelf is not support");
    }
}
