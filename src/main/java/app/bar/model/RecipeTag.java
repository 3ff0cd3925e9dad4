/*
 * Fixed recipe tags, each paired with the lowercase string written into records.
 */
package app.bar.model;

public enum RecipeTag implements Valued {
  OFFICIAL("official"),
  STRONG("strong"),
  MILD("mild"),
  SOFT("soft"),
  LONG("long"),
  SHOOTER("shooter"),
  NONALCOHOL("nonalcohol");
  public final String value;
  private RecipeTag(String value) {
    this.value = value;
  }
  @Override
  public String getValue() {
    return value;
  }
  /**
   * Matching ignores case, so "Strong" gives STRONG. Unknown or null input gives null.
   */
  public static RecipeTag fromValue(String value) {
    for (RecipeTag tag : RecipeTag.values()) {
      if (tag.value.equalsIgnoreCase(value)) {
        return tag;
      }
    }
    return null;
  }
}
