/*
 * Tests whether an object carries a given tag; BarItem checks its tag set.
 */
package app.bar.model;

public interface TagMatcher<T extends Valued> {

    boolean matches(T t);
}
