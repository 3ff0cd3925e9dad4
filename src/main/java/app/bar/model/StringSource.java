/*
 * Marker interface that declares no methods of its own.
 */
package app.bar.model;

public interface StringSource {
}
