/*
 * Converts recipes and bar items to protobuf bytes and back. The two Function fields serialize.
 * Any source other than INTIAL is recorded as CUSTOM, but only CUSTOM items get their content
 * written. Recipe content is packed into generic Document slots: owner holds the label, summary
 * the steps, label the image, note the icon, code the photo id, and items the ingredients. Parsing
 * runs parseRecipe or parseBarItem, then toRecipe or toBarItem, then toIngredients. Lookups
 * resolve ids to built-in objects, products and units; a malformed payload or an unresolved
 * ingredient turns into a logged null.
 */
package app.bar.model;

import com.google.protobuf.InvalidProtocolBufferException;

import app.bar.proto.BarItemDocument;
import app.model.Document;
import app.model.ReaderSettings;
import app.bar.proto.Status;
import app.telemetry.ErrorReporter;
import app.telemetry.Lookup;
import f.d.a.c.e.n.w.b;
import com.google.common.base.Function;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

/**
 * Converts model objects to and from binary protobuf messages.
 */
public class ModelBinaryBridge {

  private final static String TAG = "MyBar.ModelBinaryBridge";

  /**
   * Only the id and status are written for a non-CUSTOM recipe, so on reading it back toRecipe
   * must find it by id among the built-in recipes.
   */
  public final static Function<Recipe, byte[]> recipeToBytes = recipe -> {
    Document.DocumentBuilder doc = Document.DEFAULT_INSTANCE.toBuilder();
    doc.setName(recipe.id)
        .setStatus(recipe.type == ItemSource.INTIAL ? Status.INITIAL : Status.CUSTOM);
    if (recipe.type == ItemSource.CUSTOM) {
      doc.setOwner(recipe.label)
          .setDescription(recipe.getDescription())
          .setSummary(recipe.getSteps());
      Product photo = recipe.photo;
      if (photo != null) {
        doc.setCode(photo.id);
      }
      ImageRef image = recipe.image;
      if (image != null) {
        doc.setLabel(image.toString());
      }
      ImageRef icon = recipe.icon;
      if (icon != null) {
        doc.setNote(icon.toString());
      }
      EnumSet<RecipeTag> tags = recipe.tags;
      for (RecipeTag tag : tags) {
        doc.addTags(tag.value);
      }
      // Each ingredient becomes one ReaderSettings entry. The garnish flag is stored in visible,
      // the optional flag in enabled, substitute ids as tags, the bar item id as title and the
      // unit key as subtitle.
      for (Ingredient ingredient : recipe.ingredients) {
        final ReaderSettings.Builder r =
            ReaderSettings.defaultInstance.toBuilder();
        if (ingredient.isGarnish) {
          r.setVisible(true);
        }
        if (ingredient.isOptional) {
          r.setEnabled(true);
        }
        for (String barItemId : ingredient.substitutes) {
          r.addTags(barItemId);
        }
        // The amount is written both as a float ratio and as a truncated int count, so 1.5 is
        // stored as ratio 1.5 and count 1; toIngredients reads the ratio whenever it is present.
        r.setRatio(ingredient.amount);
        r.setCount((int) ingredient.amount);
        r.setSubtitle(ingredient.amountUnit.key);
        r.setTitle(ingredient.barItemId);
        doc.addItems(r.build());
      }
    }
    return doc.build().toByteArray();
  };
  /**
   * Same status rule as recipeToBytes. Only CUSTOM bar items also carry their label, description,
   * both image strings and tag values.
   */
  public final static Function<BarItem, byte[]> barItemToBytes = barItem -> {
    BarItemDocument.BarItemDocumentBuilder doc =
        BarItemDocument.DEFAULT_INSTANCE.toBuilder();
    doc.setName(barItem.id)
        .setStatus(barItem.source == ItemSource.INTIAL ? Status.INITIAL : Status.CUSTOM);

    if (barItem.source == ItemSource.CUSTOM) {
      doc.setLabel(barItem.label)
          .setDescription(barItem.getDescription());
      ImageRef altImage = barItem.altImage;
      if (altImage != null) {
        doc.setAltImage(altImage.toString());
      }
      ImageRef image = barItem.image;
      if (image != null) {
        doc.setImage(image.toString());
      }
      Set<ItemTag> tags = barItem.tags;
      for (ItemTag tag : tags) {
        doc.addTags(tag.value);
      }
    }
    return doc.build().toByteArray();
  };

  /**
   * Returns null rather than a partial list as soon as one ingredient's bar item or unit cannot be
   * resolved, so callers must treat null as failure. toRecipe then drops the whole recipe.
   */
  public final List<Ingredient> toIngredients(List<ReaderSettings> reader, Lookup<BarItem> barItemLookup,
                                        Lookup<QuantityString> unitLookup) {
    final List<Ingredient> ingredients = new ArrayList<Ingredient>(reader.size());
    for (ReaderSettings r : reader) {
      String id = r.title;
      BarItem barItem = barItemLookup.get(id);
      if (barItem == null) {
        ErrorReporter.logError("model_find_baritem_for_ingredient", id);
        return null;
      }
      // The count is the fallback for records that carry no ratio, and it gives only whole
      // amounts.
      float amount = r.hasRatio() ? r.getRatio() : r.getCount();
      String unitId = r.getSubtitle();
      QuantityString amountUnit = unitLookup.get(unitId); //this is the id of the unit
      if (amountUnit == null) {
        ErrorReporter.logError("model_find_unit_for_ingredient", unitId);
        return null;
      }
      List<String> substitutes = new ArrayList<String>(r.getTagsList().size());
      for (String subId : r.getTagsList()) {
        // Substitutes are kept even if no such bar item exists
        if (barItemLookup.get(subId) == null) {
          ErrorReporter.logError("model_find_substitute", subId);
        }
        substitutes.add(subId);
      }
      Ingredient i = new Ingredient(id, amount, amountUnit, substitutes, r.getEnabled(), r.getVisible());
      ingredients.add(i);
    }
    return ingredients;
  }

  /**
   * Builds an asset reference from the name plus a suffix, so "x" gives "x.jpg" here and
   * "x_icon.png" in iconImage.
   */
  public final ImageRef jpgImage(String name) {
    return new ImageRef.AssetRef(name + ".jpg");
  }

  public final ImageRef iconImage(String name) {
    return new ImageRef.AssetRef(name + "_icon.png");
  }

  /**
   * Converts a bar item record. INITIAL records refer to built-in bar items,
   * which are looked up by id; CUSTOM records are built from the record's fields.
   */
  public BarItem toBarItem(BarItemDocument record, Lookup<BarItem> barItemLookup) {
    // For an INITIAL record the lookup result is returned even when it is null, after logging. For
    // a CUSTOM record, unknown tag values are skipped. Tags are set only when the record has any,
    // so otherwise the builder default stays.
    String id = record.name;
    if (record.getStatus() == Status.INITIAL) {
      BarItem initialItem = barItemLookup.get(id);
      if (initialItem == null) {
        b.f(TAG,"Could not find INITIAL bar item: " + id);
      }
      return initialItem;
    } else {
      BarItem.Builder item = new BarItem.Builder();
      item.setSource(ItemSource.CUSTOM);
      item.setId(id);
      if (record.getTagsCount() > 0) {
        EnumSet<ItemTag> tags = EnumSet.noneOf(ItemTag.class);
        for (String tagValue : record.getTagsList()) {
          ItemTag tag = ItemTag.fromValue(tagValue);
          if (tag == null) {
            b.c(TAG, "Wrong bar item tag value: " + tagValue);
          } else {
            tags.add(tag);
          }
        }
        item.setTags(tags);
      }
      if (record.hasLabel()) {
        item.setLabel(record.getLabel());
      }
      if (record.hasDescription()) {
        item.withDescription(record.getDescription());
      }
      ImageRef altImage = null, image = null;
      if (record.hasAltImage()) {
        altImage = ImageRef.parse(record.getAltImage());
      }
      if (record.hasImage()) {
        image = ImageRef.parse(record.getImage());
      }
      // Images are set only as a pair: if just one of the two is present, neither is applied.
      if (!(image == null || altImage == null)) {
        item.setImages(image, altImage);
      }
      return item.build();
    }
  }

  /**
   * Malformed bytes are logged and give null instead of throwing.
   */
  public BarItem parseBarItem(Lookup barItems, byte[] content) {
    try {
      BarItemDocument record = BarItemDocument.DEFAULT_INSTANCE.getParserForType().parseFrom(content);
      return toBarItem(record, barItems);
    } catch (InvalidProtocolBufferException e) {
      ErrorReporter.logException(e, "model_parse_bar_item", null);
      return null;
    }
  }

  /**
   * Converts a recipe record. INITIAL records refer to built-in recipes, which are looked up
   * by id. For CUSTOM records, fields missing from the record are taken from the built-in
   * recipe with the same id, if there is one.
   */
  public Recipe toRecipe(Document record, Lookup<QuantityString> measures,
      Lookup<Product> products, Lookup<BarItem> barItems, Lookup<Recipe> recipes) {
    // The built-in recipe with the same id is looked up first. It is the result for INITIAL
    // records and the fallback source for CUSTOM ones.
    String id = record.name;
    Recipe mixableInitial = recipes.get(id);
    if (record.getStatus() == Status.INITIAL) {
      if (mixableInitial == null) {
        b.f(TAG,"Could not find INITIAL recipe: " + id);
        ErrorReporter.logError("convert_recipe_no_initial", id);
      }
      return mixableInitial;
    } else {
      Recipe.Builder r = new Recipe.Builder();
      r.setSource(ItemSource.CUSTOM);
      r.setId(id);
      EnumSet<RecipeTag> tags = null;
      // A record whose tags are all unknown gives an empty tag set, not the built-in recipe's
      // tags, because the fallback applies only when the record has no tags at all.
      if (record.getTagsCount() > 0) {
        tags = EnumSet.noneOf(RecipeTag.class);
        for (String tagValue : record.getTagsList()) {
          RecipeTag tag = RecipeTag.fromValue(tagValue);
          if (tag == null) {
            b.c("BarParserPb", "Wrong recipe tag value: " + tagValue);
          } else {
            tags.add(tag);
          }
        }
      } else if (mixableInitial != null) {
        tags = mixableInitial.tags;
      }
      if (tags != null) {
        r.setTags(tags);
      }
      if (record.hasOwner()) {
        r.setLabel(record.getOwner());
      } else if (mixableInitial != null) {
        r.setLabel(mixableInitial.getName());
      }
      if (record.hasDescription()) {
        r.setDescription(record.getDescription());
      } else if (mixableInitial != null) {
        r.setDescription(mixableInitial.getDescription());
      }
      if (record.hasSummary()) {
        r.setSteps(record.getSummary());
      } else if (mixableInitial != null) {
        r.setSteps(mixableInitial.getSteps());
      }
      // The record's code overrides the photo only when it resolves to a known product. An unknown
      // code falls through to the built-in photo, or else to the "margarita" product.
      boolean override = false;
      if (record.hasCode()) {
        override = products.get(record.getCode()) != null;
      }
      if (override) {
        r.setPhoto(products.get(record.getCode()));
      } else if (mixableInitial != null) {
        r.setPhoto(mixableInitial.photo);
      } else {
        r.setPhoto(products.get("margarita"));
      }

      ImageRef icon = null, image = null;
      if (record.hasLabel()) {
        image = ImageRef.parse(record.getLabel());
      } else if (mixableInitial != null) {
        image = mixableInitial.image;
      }
      if (record.hasNote()) {
        icon = ImageRef.parse(record.getNote());
      } else if (mixableInitial != null) {
        icon = mixableInitial.icon;
      }
      // As in toBarItem, icon and image are applied only when both are known, whether from the
      // record or from the built-in recipe.
      if (!(icon == null || image == null)) {
        r.setImages(icon, image);
      }

      // If the record has items but any of them fails to resolve, the whole recipe is discarded.
      // Only a record with no items inherits the built-in ingredients.
      if (record.getItemsCount() > 0) {
        List<Ingredient> ingredients = toIngredients(record.getItemsList(), barItems, measures);
        if (ingredients == null) {
          return null;
        }
        r.setIngredients(ingredients);
      } else if (mixableInitial != null) {
        r.setIngredients(mixableInitial.ingredients);
      }
      return r.build();
    }
  }

  /**
   * The lookups are untyped here and are passed unchanged to toRecipe. A parse failure is logged
   * and gives null.
   */
  public Recipe parseRecipe(Lookup measures, Lookup products, Lookup barItems,
      Lookup recipes, byte[] content) {
    try {
      Document r = Document.DEFAULT_INSTANCE.getParserForType().parseFrom(content);
      return toRecipe(r, measures, products, barItems, recipes);
    } catch (InvalidProtocolBufferException e) {
      ErrorReporter.logException(e, "model_recipe_convert", null);
      return null;
    }
  }

}
