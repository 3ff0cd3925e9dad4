/*
 * Wraps a Set so that each mutation runs under the wrapper's monitor and then notifies listeners
 * outside that lock. Reads synchronize on the same monitor. Iteration walks a snapshot copy, so
 * concurrent changes never disturb it. The listener list has its own lock and is copied before
 * callbacks run, so a listener may register others while being notified.
 */
package app.bar.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Set wrapper that notifies its listeners when its content changes.
 */
public class ObservableSet<T> implements Set<T> {

  public final Set<T> delegate;

  public final List<Listener> listeners = new ArrayList<>();

  public ObservableSet(Set<T> delegate) {
    this.delegate = delegate;
  }

  /**
   * Clearing and refilling happen in one locked step, so synchronized readers never see the empty
   * in-between state. Listeners are notified even when the content ends up unchanged.
   */
  public void replaceAll(final Collection<? extends T> values) {
    synchronized(this) {
      delegate.clear();
      delegate.addAll(values);
    }
    notifyListeners();
  }

  @Override
  public boolean add(T object) {
    final boolean result;
    synchronized(this) {
      result = delegate.add(object);
    }
    // Listeners hear only real changes, so adding an element already present stays silent.
    if (result) {
      notifyListeners();
    }
    return result;
  }

  @Override
  public boolean addAll(Collection<? extends T> collection) {
    final boolean result;
    synchronized(this) {
      result = delegate.addAll(collection);
    }
    if (result) {
      notifyListeners();
    }
    return result;
  }

  @Override
  public void clear() {
    synchronized(this) {
      delegate.clear();
    }
    // Unlike add and remove, clear notifies unconditionally, even when the set was already empty.
    notifyListeners();
  }

  @Override
  public synchronized boolean contains(Object object) {
    return delegate.contains(object);
  }

  @Override
  public synchronized boolean containsAll(Collection<?> collection) {
    return delegate.containsAll(collection);
  }

  @Override
  public synchronized boolean isEmpty() {
    return delegate.isEmpty();
  }

  @Override
  public synchronized Iterator<T> iterator() {
    // Iterator which iterates over a snapshot of the delegate content.
    return new Iterator<T>() {
      public final Iterator<T> copyIterator = new ArrayList<>(delegate).iterator();
      public T last;
      @Override
      public boolean hasNext() {
        return copyIterator.hasNext();
      }
      @Override
      public T next() {
        T result = copyIterator.next();
        last = result;
        return result;
      }
      @Override
      public void remove() {
        // Removes the last returned element from both the snapshot and the delegate, then
        // notifies. Calling this before next() throws from the copy's iterator.
        copyIterator.remove();
        synchronized (ObservableSet.this) {
          delegate.remove(last);
        }
        notifyListeners();
      }
    };
  }

  @Override
  public boolean remove(Object object) {
    final boolean result;
    synchronized(this) {
      result = delegate.remove(object);
    }
    if (result) {
      notifyListeners();
    }
    return result;
  }

  @Override
  public boolean removeAll(Collection<?> collection) {
    final boolean result;
    synchronized(this) {
      result = delegate.removeAll(collection);
    }
    if (result) {
      notifyListeners();
    }
    return result;
  }

  @Override
  public boolean retainAll(Collection<?> collection) {
    throw new UnsupportedOperationException();
  }

  @Override
  public synchronized int size() {
    return delegate.size();
  }

  @Override
  public synchronized Object[] toArray() {
    return delegate.toArray();
  }

  @Override
  public synchronized <E> E[] toArray(E[] other) {
    return delegate.toArray(other);
  }

  /**
   * Callbacks run on a copy and outside any lock, so a listener may call back into the set or add
   * listeners without a ConcurrentModificationException.
   */
  public final void notifyListeners() {
    final List<Listener> safeListener;
    synchronized (listeners) {
      safeListener = new ArrayList<>(listeners);
    }
    for (Listener l : safeListener) {
      l.onChanged();
    }
  }

  /**
   * Note that we don't check on adding the same listener multiple times.
   */
  public void addListener(Listener listener) {
    synchronized (listeners) {
      listeners.add(listener);
    }
  }

  public static interface Listener {
    public void onChanged();
  }
}
