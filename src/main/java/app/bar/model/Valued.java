/*
 * Supplies the text value of a constant, such as ItemTag's lowercase string.
 */
package app.bar.model;

public interface Valued {
    String getValue();
}
