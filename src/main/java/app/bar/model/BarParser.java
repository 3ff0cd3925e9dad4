/*
 * Builds the in-memory bar catalog from four bundled protobuf resources: glasses, units, bar items
 * and recipes. Each kind becomes model objects in a fixed order and is kept both as an ordered
 * list and as an id-keyed map inside BarModel. The order matters because units resolve their
 * parents from units built earlier, and recipes look up units, glasses and bar items in the maps
 * filled by the earlier phases. Recipes that cannot be resolved are logged and dropped, and
 * ErrorReporter times each phase and the whole parse.
 */
package app.bar.model;

import com.fendeza.pro.R;

import app.image2.AssetStringReader;
import app.image2.ProtoResourceLoader;
import app.model.BarItemList;
import app.bar.proto.BarItemDocument;
import app.model.Document;
import app.model.DocumentList;
import app.model.PageList;
import app.model.PageRecord;
import app.bar.proto.Status;
import app.model.UnitList;
import app.model.UnitRecord;
import app.telemetry.ConstantProvider;
import app.telemetry.ErrorReporter;
import app.telemetry.Lookup;
import app.telemetry.MapLookup;
import app.telemetry.Provider;
import app.telemetry.TimerHandle;

import f.d.a.c.e.n.w.b;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BarParser {

    /**
     * Holds the result of parse, with each kind kept as a list in resource order and as a map by
     * id; with duplicate ids the list keeps every entry while the map keeps the last one.
     */
    public static class BarModel {
        public List<Product> glasses;
        public Map<String,Product> glassesById;

        public List<QuantityString> units;
        public Map<String,QuantityString> unitsById;

        public List<BarItem> barItems;
        public Map<String,BarItem> barItemsById;

        public List<Recipe> recipes;
        public Map<String, Recipe> recipesById;
    }

    /**
     * Loads and links everything in one call; the strings argument must be an AssetStringReader,
     * because it is cast to one whenever a bar item or recipe lacks an inline description or steps
     * text.
     */
    public static BarModel parse(ProtoResourceLoader protoResLoader, ModelBinaryBridge modelBridge, StringSource strings) {
        TimerHandle totalParseTime = ErrorReporter.startTimer("parse");
        BarModel model = new BarModel();

        TimerHandle tPbAll = ErrorReporter.startTimer("parse_proto_all");
        // All four resources are parsed before any model object is created, so the timer around
        // this block measures protobuf decoding alone.
        PageList glasses = protoResLoader.parseProtoResource(R.raw.glasses, PageList.getDefaultInstance());
        UnitList units = protoResLoader.parseProtoResource(R.raw.units, UnitList.getDefaultInstance());
        BarItemList baritems = protoResLoader.parseProtoResource(R.raw.ingredients, BarItemList.getDefaultInstance());
        DocumentList documents = protoResLoader.parseProtoResource(R.raw.recipes, DocumentList.getDefaultInstance());
        tPbAll.report("MyBar.BarParserPb", "Parsed all protobufs");

        TimerHandle tModelCreate = ErrorReporter.startTimer("parse_model_create_total");

        {
            TimerHandle tModelCreateGlasses = ErrorReporter.startTimer("parse_model_create_glasses");

            model.glasses = new ArrayList<>(glasses.items.size());
            model.glassesById = new HashMap<>();

            for (PageRecord ppr : glasses.items) {
                // Image names come from the record name; for example, a glass named highball uses
                // the key extra_highball for both the photo and the icon.
                ImageRef jpg = modelBridge.jpgImage("extra_" + ppr.name);
                ImageRef thumbnail = modelBridge.iconImage("extra_" + ppr.name);
                Product item = new Product(ppr.name, ppr.author, ppr.summary, jpg, thumbnail);
                model.glasses.add(item);
                model.glassesById.put(item.id, item);
            }

            tModelCreateGlasses.report("MyBar.BarParserPb", "Glasses model create");
        }

        {
            TimerHandle tModelCreateUnits = ErrorReporter.startTimer("parse_model_create_units");

            model.units = new ArrayList<>(units.items.size());
            model.unitsById = new HashMap<>();

            for (UnitRecord puq : units.items) {
                String key = puq.name;
                // The parent is looked up among units already added, so it resolves only when the
                // parent unit appears earlier in the resource; otherwise, or when there is no
                // parent, it is null.
                QuantityString parent = model.unitsById.get(puq.parent);
                QuantityString quantity = new QuantityString(key, puq.one, puq.few, puq.other, parent);
                model.unitsById.put(key, quantity);
                model.units.add(quantity);
            }

            tModelCreateUnits.report("MyBar.BarParserPb", "Units model create");
        }

        {
            TimerHandle tModelCreateBarItems = ErrorReporter.startTimer("parse_model_create_baritems");

            model.barItems = new ArrayList<>(baritems.items.size());
            model.barItemsById = new HashMap<>();

            for (BarItemDocument pbi : baritems.items) {
                EnumSet<ItemTag> tags = EnumSet.noneOf(ItemTag.class);
                for (String tagValue : pbi.tags) {
                    ItemTag tag = ItemTag.fromValue(tagValue);
                    // Tag strings that ItemTag does not recognise are skipped, and the item is
                    // still built with the tags that did match.
                    if (tag == null) {
                        b.c("BarParserPb", "Wrong bar item tag value: " + tagValue);
                        continue;
                    }
                    tags.add(tag);
                }

                String key = pbi.name;
                ImageRef jpg = modelBridge.jpgImage("ingredient_" + key);
                ImageRef thumbnail = modelBridge.iconImage("ingredient_" + key);
                Provider<String> description;
                // Inline description text in the record wins; otherwise the item uses a provider
                // that reads the ingredient_descriptions asset under this item's name.
                if (pbi.hasDescription()) {
                    description = new ConstantProvider<>(pbi.description);
                } else {
                    description = ((AssetStringReader) strings).createAssetReader("ingredient_descriptions", key);
                }

                BarItem.Builder builder = new BarItem.Builder();
                builder.id = key;
                builder.tags = tags;
                builder.label = pbi.label;
                builder.description = description;
                builder.image = jpg;
                builder.altImage = thumbnail;
                // Only CUSTOM status maps to ItemSource.CUSTOM; every other status yields INTIAL.
                builder.source = pbi.getStatus() == Status.CUSTOM ? ItemSource.CUSTOM : ItemSource.INTIAL;
                BarItem item = builder.build();

                model.barItems.add(item);
                model.barItemsById.put(item.id, item);
            }

            tModelCreateBarItems.report("MyBar.BarParserPb", "BarItems model create");
        }

        {
            TimerHandle tModelCreateRecipes = ErrorReporter.startTimer("parse_model_create_recipes");

            model.recipes = new ArrayList<>(documents.documents.size());
            model.recipesById = new HashMap<>();

            for (Document doc : documents.documents) {
                // These lookups wrap the maps built above, so a unit, glass or bar item that is
                // missing from its resource cannot resolve here.
                Lookup<QuantityString> unitLookup = Lookup.ofMap(model.unitsById);
                Lookup<Product> glassLookup = new MapLookup<>(model.glassesById);
                Lookup<BarItem> itemLookup = new MapLookup<>(model.barItemsById);
                String key = doc.name;
                // When the bridge returns null, no recipe is built and the document falls through
                // to the parse_recipe log below.
                List<Ingredient> ingredients = modelBridge.toIngredients(doc.items, itemLookup, unitLookup);

                // Stays null when ingredients or glass could not be resolved
                Recipe recipe = null;
                if (ingredients != null) {
                    String glassKey = doc.code;
                    // The glass is found by the document's code field; a missing glass logs
                    // model_find_glass with that key and drops the recipe.
                    Product glass = glassLookup.get(glassKey);
                    if (glass == null) {
                        ErrorReporter.logError("model_find_glass", glassKey);
                    } else {
                        EnumSet<RecipeTag> tags = EnumSet.noneOf(RecipeTag.class);
                        // Unknown recipe tags are skipped in the same way as bar item tags, and
                        // the recipe is still built.
                        for (String tagValue : doc.tags) {
                            RecipeTag tag = RecipeTag.fromValue(tagValue);
                            if (tag == null) {
                                b.c("BarParserPb", "Wrong bar item tag value: " + tagValue);
                            } else {
                                tags.add(tag);
                            }
                        }

                        ImageRef photo = modelBridge.jpgImage("recipe_" + key);
                        ImageRef icon = modelBridge.iconImage("recipe_" + key);
                        // Description and steps each prefer inline text from the document and
                        // otherwise fall back to the recipe_descriptions and recipe_steps assets
                        // keyed by the recipe name.
                        Provider<String> description = doc.hasDescription() ?
                                new ConstantProvider<>(doc.description) :
                                ((AssetStringReader) strings).createAssetReader("recipe_descriptions", key);
                        Provider<String> steps = doc.hasSummary() ?
                                new ConstantProvider<>(doc.summary) :
                                ((AssetStringReader) strings).createAssetReader("recipe_steps", key);

                        Recipe.Builder builder = new Recipe.Builder();
                        builder.id = key;
                        // The label comes from the document's owner field, and the photo slot
                        // holds the glass Product, while image and icon hold the recipe's own
                        // pictures.
                        builder.label = doc.owner;
                        builder.description = description;
                        builder.tags = tags;
                        builder.steps = steps;
                        builder.ingredients = ingredients;
                        builder.photo = glass;
                        builder.image = photo;
                        builder.icon = icon;
                        builder.type = doc.getStatus() == Status.CUSTOM ? ItemSource.CUSTOM : ItemSource.INTIAL;
                        recipe = builder.build();
                    }
                }

                // Each dropped recipe is logged here once, without its name, and never reaches the
                // list or the map.
                if (recipe == null) {
                    ErrorReporter.logError("parse_recipe", (String) null);
                } else {
                    model.recipes.add(recipe);
                    model.recipesById.put(recipe.id, recipe);
                }
            }

            tModelCreateRecipes.report("MyBar.BarParserPb", "Recipes model create");
        }

        // Each bar item and recipe is added to both its list and its map, so a size mismatch comes
        // only from duplicate ids; the model is still returned unchanged, and glasses and units
        // are not checked.
        if (model.barItems.size() != model.barItemsById.size()) {
            ErrorReporter.logError("parse_mapping_all_bar_items", "Wrong mapping, bar items size (" + model.barItems.size() + ") " +
                    "is different from bar items by ID size (" + model.barItemsById.size() + ")");
        }
        if (model.recipes.size() != model.recipesById.size()) {
            ErrorReporter.logError("parse_mapping_all_recipes", "Wrong mapping, recipes size (" + model.recipes.size() + ") " +
                    "is different from recipes by ID size (" + model.recipesById.size() + ")");
        }

        b.d("MyBar.BarParserPb", new StringBuilder().append("Loaded ")
                .append(model.barItems.size()).append(" bar items, ")
                .append(model.recipes.size()).append(" recipes").toString());

        // The create timer covers the four build phases and the checks, while the total timer also
        // includes protobuf parsing.
        tModelCreate.report("MyBar.BarParserPb", "Model create");
        totalParseTime.report("MyBar.BarParserPb", "Parsing time");

        return model;
    }
}
