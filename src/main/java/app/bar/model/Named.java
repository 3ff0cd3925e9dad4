/*
 * Gives access to an object's display name string.
 */
package app.bar.model;

public interface Named {
  
  String getName();
}
