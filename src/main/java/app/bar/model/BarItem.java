/*
 * Holds one bar ingredient: its id, label, tags, two images, source and a description that a
 * provider supplies. Instances are made only through the nested Builder, and the constructor
 * replaces missing values with empty defaults. Equality and hash use the id alone, so two items
 * with the same id but different labels are equal and collide in maps and sets.
 */
package app.bar.model;

import app.telemetry.ConstantProvider;
import app.telemetry.Provider;

import java.util.EnumSet;

public final class BarItem implements Identifiable, Named, TagMatcher<ItemTag>, HasImages {

    public final String id;
    public final String label;
    public final Provider<String> descriptionSource;
    public final EnumSet<ItemTag> tags;
    public final ImageRef image;
    public final ImageRef altImage;
    public final ItemSource source;


    private BarItem(Builder b) {
        // Nulls become defaults here (empty id and label, empty constant description, no tags,
        // CUSTOM source), so equals, hashCode and getDescription never see a null; the two images
        // may stay null.
        id = b.id == null ? "" : b.id;
        label = b.label == null ? "" : b.label;
        descriptionSource = b.description == null ? new ConstantProvider<>("") : b.description;
        tags = b.tags == null ? EnumSet.noneOf(ItemTag.class) : b.tags;
        image = b.image;
        altImage = b.altImage;
        source = b.source == null ? ItemSource.CUSTOM : b.source;
    }

    @Override
    public boolean matches(ItemTag itemTag) {
        return tags.contains(itemTag);
    }

    @Override
    public ImageRef getImage() {
        return image;
    }

    @Override
    public ImageRef getThumbnail() {
        return altImage;
    }

    /**
     * Delegates to the provider on every call, so the text depends on whatever that provider
     * returns at that moment.
     */
    public String getDescription() {
        return descriptionSource.get();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        // Uses an exact class check instead of instanceof; the class is final, so only another
        // BarItem passes.
        if (getClass() != obj.getClass()) {
            return false;
        }

        final BarItem rhs = (BarItem) obj;

        return id.equals(rhs.id);
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    @Override
    public String toString() {
        final StringBuilder buffer = new StringBuilder(128);

        buffer.append("BarItem [id=");
        buffer.append(id);
        buffer.append(", label=");
        buffer.append(label);
        buffer.append(", source=");
        buffer.append(source);
        buffer.append(']');

        return buffer.toString();
    }

    @Override
    public String getName() {
        return label;
    }

    public static class Builder {

        public String id;
        public String label;
        public Provider<String> description;
        public EnumSet<ItemTag> tags;
        public ImageRef image;
        public ImageRef altImage;
        public ItemSource source;

        public BarItem build() {
            return new BarItem(this);
        }

        public Builder() {}

        /**
         * Copies an item for editing; the tags set is the same instance as the item's, so changing
         * it in place also changes the source item's tags.
         */
        public Builder(BarItem item) {
            id = item.id;
            label = item.label;
            // Reads the description once and freezes it as a constant, so the copy no longer
            // follows the original provider.
            description = new ConstantProvider<>(item.getDescription());
            tags = item.tags;
            image = item.image;
            altImage = item.altImage;
            source = item.source;
        }

        public Builder withDescription(String desc) {
            description = new ConstantProvider<>(desc);
            return this;
        }

        public Builder setSource(ItemSource source) {
            this.source = source;
            return this;
        }

        public Builder setId(String id) {
            this.id = id;
            return this;
        }

        public Builder setTags(EnumSet<ItemTag> tags) {
            this.tags = tags;
            return this;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder setImages(ImageRef image, ImageRef altImage) {
            this.image = image;
            this.altImage = altImage;
            return this;
        }
    }
}
