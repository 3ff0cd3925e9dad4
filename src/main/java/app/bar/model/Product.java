/*
 * Immutable product record holding an id, a name and two image references, exposed through
 * Identifiable, Named and HasImages. CookBook sorts products by name and looks them up by id.
 */
package app.bar.model;

public class Product implements Identifiable, Named, HasImages {

  public final String id;

  public final String name;

  public final ImageRef image;

  public final ImageRef thumbnail;


  public Product(
      String id,
      String name,
      String category,
      ImageRef image,
      ImageRef thumbnail) {
    this.id = id;
    this.name = name;

    this.image = image;
    this.thumbnail = thumbnail;
  }


  @Override public String getName() {
    return name;
  }

  @Override public ImageRef getImage() {
    return image;
  }

  @Override public ImageRef getThumbnail() {
    return thumbnail;
  }

  @Override public String getId() {
    return id;
  }



}
