/*
 * A cocktail recipe whose fields are final and set only through the nested Builder. Equality and
 * hashing use the id alone, so two recipes with the same id but different content are equal and
 * collide as map keys. Description and steps are Providers: the builder setters wrap plain strings
 * in ConstantProvider, while the copy builder keeps the original providers.
 */
package app.bar.model;

import app.telemetry.ConstantProvider;
import app.telemetry.Provider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

/**
 * A cocktail recipe with its ingredients, tags and images.
 */
public final class Recipe
    implements Identifiable, Named, TagMatcher<Valued>, HasImages {

  public final String id;
  public final ItemSource type;
  public final String label; // stored in the record's owner field
  public final Provider<String> description;
  public final EnumSet<RecipeTag> tags;
  public final Provider<String> steps;
  public final List<Ingredient> ingredients;
  public final Product photo; // can be null
  public final ImageRef icon;
  public final ImageRef image;
  public String cache;

  /**
   * Defaults are an empty label, description and steps, no tags, an immutable empty ingredient
   * list, and the CUSTOM source. Only the id and images start as null.
   */
  public static class Builder {
    public String id;
    public ItemSource type;
    public String label = "";
    public Provider<String> description = new ConstantProvider<>("");
    public EnumSet<RecipeTag> tags = EnumSet.noneOf(RecipeTag.class);
    public Provider<String> steps = new ConstantProvider<>("");
    /**
     * This default list is immutable, so a builder that starts empty must replace it through
     * setIngredients rather than add to it.
     */
    public List<Ingredient> ingredients = Collections.emptyList();
    public Product photo;
    public ImageRef icon;
    public ImageRef image;

    public Builder() {
      this.type = ItemSource.CUSTOM;
    }

    public Builder(Recipe r) {
      id = r.id;
      label = r.label;
      description = r.description;
      tags = r.tags;
      steps = r.steps;
      // The ingredient list is copied, so editing the builder's list leaves the source recipe
      // intact. The tags EnumSet is shared, so changing it affects both.
      ingredients = new ArrayList<>(r.ingredients);
      photo = r.photo;
      icon = r.icon;
      image = r.image;
      type = r.type;
    }

    public Builder setId(String id) {
      this.id = id;
      return this;
    }

    public Builder setSource(ItemSource type) {
      this.type = type;
      return this;
    }

    public Builder setLabel(String label) {
      this.label = label;
      return this;
    }

    public Builder setDescription(String description) {
      this.description = new ConstantProvider<>(description);
      return this;
    }

    public Builder setSteps(String steps) {
      this.steps = new ConstantProvider<>(steps);
      return this;
    }

    public Builder setTags(EnumSet<RecipeTag> tags) {
      this.tags = tags;
      return this;
    }

    public Builder setIngredients(final List<Ingredient> ingredients) {
      this.ingredients = ingredients;
      return this;
    }

    public Builder setPhoto(final Product photo) {
      this.photo = photo;
      return this;
    }

    public Builder setImages(final ImageRef icon, final ImageRef image) {
      this.icon = icon;
      this.image = image;
      return this;
    }

    public Recipe build() {
      return new Recipe(this);
    }
  }

  /**
   * Any Valued that is not a RecipeTag makes the cast throw ClassCastException.
   */
  @Override
  public boolean matches(Valued valued) {
    RecipeTag tag = (RecipeTag)valued;
    return tags.contains(tag);
  }

  @Override
  public ImageRef getImage() { return image; }

  @Override
  public ImageRef getThumbnail() { return icon; }

  /**
   * References are taken as they are, so later changes to the builder's list or tag set objects
   * show through in the built recipe.
   */
  private Recipe(Builder builder) {
    this.id = builder.id;
    this.type = builder.type;
    this.label = builder.label;
    this.description = builder.description;
    this.tags = builder.tags;
    this.steps = builder.steps;
    this.ingredients = builder.ingredients;
    this.photo = builder.photo;
    this.icon = builder.icon;
    this.image = builder.image;

    cache = null;
  }

  public String getDescription() {
    return description.get();
  }

  /**
   * Missing steps read as an empty string; getDescription has no such null check.
   */
  public String getSteps() {
    return steps != null ? steps.get() : "";
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null) return false;
    if (getClass() != obj.getClass()) return false;
    Recipe other = (Recipe) obj;
    return id.equals(other.id);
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
    return "Recipe [id=" +  id + ", label=" + label + ", description=" + description + ", steps=" + steps + ", ingredients=" + ingredients + "]";
  }

  /**
   * The display name is the label, which the record stores in its owner field.
   */
  @Override
  public String getName() {
    return label;
  }
}
