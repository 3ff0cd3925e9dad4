/*
 * Typed image reference that serializes as a one-character source code followed by a value, and
 * parses that form back. parse uses the first character to pick the subclass, and toString writes
 * source.code plus getValue(). Any subclass whose value is non-empty therefore round-trips. Static
 * helpers return a path or name only when both the runtime class and the source tag match, and
 * null otherwise.
 */
package app.bar.model;

import app.telemetry.ErrorReporter;

public abstract class ImageRef {

  public final ImageSource source;

  public ImageRef(ImageSource source) {
    super();
    this.source = source;
  }

  /**
   * Returns null for null input, for strings shorter than two characters, for an unknown first
   * character, and for an 'r' string whose rest is not an integer. Example: "fimg/a.png" gives
   * FileRef("img/a.png"), "r12" gives ResourceOldRef(12), and "rx" gives null.
   */
  public static ImageRef parse(String s) {
    ImageRef ret = null;
    if (s != null && s.length() >= 2) {
      char discriminator = s.charAt(0);
      String data = s.substring(1);
      if (discriminator == ImageSource.FILE.code) {
        ret = new FileRef(data);
      } else if (discriminator == ImageSource.RESOURCE_OLD.code) {
        ErrorReporter.logEvent("resource_old_image_ref_string", null);
        try {
          int i = Integer.parseInt(data);
          ret = new ResourceOldRef(i);
        } catch (NumberFormatException e) {
          ret = null;
        }
      } else if (discriminator == ImageSource.RESOURCE.code) {
        ErrorReporter.logEvent("resource_image_ref_string", null);
        ret = new ResourceRef(data);
      } else if (discriminator == ImageSource.STORAGE.code) {
        ret = new StorageRef(data);
      } else if (discriminator == ImageSource.ASSET.code) {
        ret = new AssetRef(data);
      }
    }
    return ret;
  }

  public static String getResourceName(ImageRef ref) {
    if (ref instanceof ResourceRef && ref.source == ImageSource.RESOURCE) {
      return ((ResourceRef) ref).resourceName;
    } 
    return null;
  }

  public static String getStoragePath(ImageRef ref) {
    if (ref instanceof StorageRef && ref.source == ImageSource.STORAGE) {
      return ((StorageRef) ref).path;
    } 
    return null;
  }

  /**
   * Turns a ResourceRef name into an asset file name: "lime_icon" becomes
   * AssetRef("lime_icon.png") and "lime" becomes AssetRef("lime.jpg"). Any other kind of reference
   * gives null.
   */
  public static ImageRef toAssetRef(ImageRef ref) {
    String resourcename = getResourceName(ref);
    if (resourcename == null) {
      return null;
    }
    if (resourcename.endsWith("_icon")) {
      return new AssetRef(resourcename + ".png");
    }
    return new AssetRef(resourcename + ".jpg");
  }

  /**
   * To be used for serialization and display.
   */
  @Override
  public String toString() {
    // A char plus a String concatenates, so FILE with "a.png" gives "fa.png".
    return source.code + getValue();
  }
  public abstract String getValue();

  /**
   * parse matches on these characters, so each code must stay distinct and unchanged for stored
   * strings to keep reading back.
   */
  public enum ImageSource {
    FILE('f'),
    STORAGE('s'),
    RESOURCE_OLD('r'),
    RESOURCE('p'),
    ASSET('a');
    public final char code;
    ImageSource(char code) {
      this.code = code;
    }
  }


  public static class FileRef extends ImageRef {
    public final String path;
    public FileRef (String path) {
      super(ImageSource.FILE);
      this.path = path;
    }
    @Override
    public String getValue() {
      return path;
    }
  }


  public static class StorageRef extends ImageRef {
    public final String path;
    public StorageRef (String path) {
      super(ImageSource.STORAGE);
      this.path = path;
    }
    @Override
    public String getValue() {
      return path;
    }
  }


  public static String getFilePath(ImageRef ref) {
    if (ref instanceof FileRef && ref.source == ImageSource.FILE) {
      return ((FileRef) ref).path;
    }
    return null;
  }


  public static class AssetRef extends ImageRef {
    public final String path;
    public AssetRef(String resourceName) {
      super(ImageSource.ASSET);
      this.path = resourceName;
    }
    @Override
    public String getValue() {
      return path;
    }
  }

  public static class ResourceOldRef extends ImageRef {
    public final int resourceId;
    public ResourceOldRef(int resourceId) {
      super(ImageSource.RESOURCE_OLD);
      this.resourceId = resourceId;
    }
    @Override
    public String getValue() {
      return String.valueOf(resourceId);
    }
  }

  public static class ResourceRef extends ImageRef {
    public final String resourceName;
    public ResourceRef(String resourceId) {
      super(ImageSource.RESOURCE);
      this.resourceName = resourceId;
    }
    @Override
    public String getValue() {
      return resourceName;
    }
  }
}
