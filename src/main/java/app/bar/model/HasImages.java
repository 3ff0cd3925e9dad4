/*
 * Exposes a full-size image and a thumbnail, each as an ImageRef.
 */
package app.bar.model;

public interface HasImages {
  
  ImageRef getImage();

  ImageRef getThumbnail();
}
