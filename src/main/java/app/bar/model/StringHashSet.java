/*
 * Observable set of strings backed by a new, empty HashSet.
 */
package app.bar.model;

import java.util.HashSet;

public class StringHashSet extends ObservableSet<String> {

  public StringHashSet() {
    super(new HashSet<String>());
  }

}
