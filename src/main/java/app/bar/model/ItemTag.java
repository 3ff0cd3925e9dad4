/*
 * Categories for bar items, each with a lowercase text value; fromValue matches that text ignoring
 * case and returns null for unknown or null input.
 */
package app.bar.model;

public enum ItemTag implements Valued {

    STRONG ("strong"),
    SOFT ("soft"),
    BEVERAGE ("beverage"),
    JUICE ("juice"),
    FRUIT ("fruit"),
    OTHER ("other");

    public final String value;

    ItemTag(String v) { value = v; }

    public static ItemTag fromValue(String v) {
        for (ItemTag tag : values()) {
            if (tag.value.equalsIgnoreCase(v)) {
                return tag;
            }
        }
        return null;
    }

    @Override
    public String getValue() {
        return value;
    }
}
