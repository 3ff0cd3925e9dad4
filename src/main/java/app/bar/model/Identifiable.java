/*
 * Gives access to an object's string identifier.
 */
package app.bar.model;

public interface Identifiable {
  
  String getId();
}
