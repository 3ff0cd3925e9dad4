/*
 * Parses the bundled catalogue through ImageConfigHolder before each test and wraps its glasses,
 * units, bar items and recipes in a CookBook. The tests then check the parsed values, the lookups,
 * what a given bar can make through CookbookIndex, a byte round trip of a custom recipe, and
 * listener notifications. Each test gets a freshly parsed model and book, so changes such as
 * removing a bar item do not carry over to the next test. The counts and ids asserted here pin the
 * bundled data, so any change to the catalogue means updating these numbers.
 */
package app.bar.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import app.backup.ImageConfigHolder;
import app.telemetry.Lookup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The bundled catalogue (res/raw + text assets) as the app reads it, and what CookBook answers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CookBookTest {

  /**
   * Parsed model; its by-id maps also serve as the lookups when recipe bytes are decoded.
   */
  private BarParser.BarModel model;
  private CookBook book;

  @Before
  public void parseCatalogue() {
    model = new ImageConfigHolder(RuntimeEnvironment.getApplication().getResources()).getConfig();
    book = new CookBook(model.glasses, model.units, model.barItems, model.recipes);
  }

  /**
   * Sorts the ids so that assertions do not depend on the order a collection returns its items.
   */
  private static List<String> ids(Collection<? extends Identifiable> items) {
    List<String> ids = new ArrayList<>();
    for (Identifiable item : items) {
      ids.add(item.getId());
    }
    Collections.sort(ids);
    return ids;
  }

  @Test
  public void bundledCatalogueParses() {
    assertEquals(3, model.glasses.size());
    assertEquals(2, model.units.size());
    assertEquals(10, model.barItems.size());
    assertEquals(4, model.recipes.size());

    Recipe margarita = model.recipesById.get("margarita");
    assertEquals("Margarita", margarita.getName());
    assertEquals("margarita", margarita.photo.id);
    assertEquals(ItemSource.INTIAL, margarita.type);
    assertEquals(EnumSet.of(RecipeTag.OFFICIAL, RecipeTag.STRONG), margarita.tags);
    assertEquals(4, margarita.ingredients.size());
    assertTrue(margarita.ingredients.get(3).isGarnish);
    // texts missing from the record come from the assets
    assertTrue(margarita.getSteps().startsWith("Rub the rim"));
    assertEquals("Fine salt for rimming glasses.", model.barItemsById.get("salt").getDescription());
    assertEquals(EnumSet.of(ItemTag.STRONG), model.barItemsById.get("tequila").tags);
    // The daiquiri's third ingredient must parse to exactly 0.5 oz, hence a delta of 0.
    assertEquals(0.5f, model.recipesById.get("daiquiri").ingredients.get(2).amount, 0f);
    assertEquals("oz", model.recipesById.get("daiquiri").ingredients.get(2).amountUnit.key);
  }

  @Test
  public void answersQueries() {
    // Products come back ordered by id: cocktail, highball, then margarita.
    assertEquals(Arrays.asList("cocktail", "highball", "margarita"), Arrays.asList(
        book.getProducts().get(0).id, book.getProducts().get(1).id, book.getProducts().get(2).id));
    assertEquals(2, book.getUnits().size());
    assertEquals("Tequila", book.getBarItem("tequila").getName());
    assertEquals(Arrays.asList("cuba_libre", "daiquiri", "margarita"), ids(book.getRecipesForBarItem("lime_juice")));
    // as main item or as substitute
    assertEquals(Arrays.asList("cuba_libre", "gin_tonic"), ids(book.getRecipesForBarItem("lime")));
  }

  @Test
  public void canMakeFollowsGarnishSetting() {
    // ImmutableShelf holds the bar and NoRetainShelf the shopping list. The lambda reads the
    // one-element array, so changing ignoreGarnish[0] changes the setting without building a new
    // index.
    ImmutableShelf bar = new ImmutableShelf();
    bar.addAll(Arrays.asList("tequila", "triple_sec", "lime_juice"));
    boolean[] ignoreGarnish = {true};
    CookbookIndex index = new CookbookIndex(book, bar, new NoRetainShelf(), () -> ignoreGarnish[0]);

    // With garnishes ignored, tequila, triple sec and lime juice are enough for the margarita even
    // without its salt garnish.
    assertEquals(Arrays.asList("margarita"), ids(index.getFilteredRecipes()));
    assertEquals(Arrays.asList("margarita"), ids(index.recipesUsing("tequila")));

    ignoreGarnish[0] = false;
    // Once garnishes count, the margarita drops out, and getRelevantIngredients returns only salt
    // for it.
    assertTrue(index.getFilteredRecipes().isEmpty());
    assertEquals(Arrays.asList("salt"), index.getRelevantIngredients(book.getRecipe("margarita")));

    // The index is invalidated after the bar changes so that the next query recomputes.
    bar.add("salt");
    index.invalidate();
    assertEquals(Arrays.asList("margarita"), ids(index.getFilteredRecipes()));
  }

  @Test
  public void nearlyReadyRecipesShoppingListFirst() {
    ImmutableShelf bar = new ImmutableShelf();
    bar.addAll(Arrays.asList("white_rum", "lime"));
    NoRetainShelf cart = new NoRetainShelf();
    cart.addAll(Arrays.asList("gin", "tonic"));
    // Garnishes are ignored in this index.
    CookbookIndex index = new CookbookIndex(book, bar, cart, () -> true);

    assertTrue(index.getFilteredRecipes().isEmpty());
    // gin and tonic misses two items, both on the shopping list; cuba libre misses only cola
    // (lime stands in for lime juice); daiquiri misses lime juice and sugar; margarita misses 3
    List<Recipe> nearly = index.getSortedRecipes();
    List<String> order = new ArrayList<>();
    for (Recipe r : nearly) {
      order.add(r.id);
    }
    assertEquals(Arrays.asList("gin_tonic", "cuba_libre", "daiquiri"), order);
    // isAvailable is true for gin_tonic, whose gaps are covered by the shopping list. It is false
    // for cuba_libre, whose cola is not on the list.
    assertTrue(index.isAvailable(nearly.get(0)));
    assertFalse(index.isAvailable(nearly.get(1)));
  }

  @Test
  public void customRecipeSurvivesBytes() {
    // The rum ingredient names gin as a substitute. The lime ingredient has both flags set, and
    // the decoded copy must keep them as garnish and optional.
    Recipe.Builder b = new Recipe.Builder().setLabel("Rum sour")
        .setTags(EnumSet.of(RecipeTag.MILD)).setPhoto(book.getProduct("cocktail"))
        .setSteps("Shake.").setDescription("Sour.")
        .setImages(ImageRef.parse("sRum_sour_icon"), ImageRef.parse("sRum_sour_image"))
        .setIngredients(Arrays.asList(
            new Ingredient("white_rum", 1.5f, book.getUnit("oz"), Arrays.asList("gin"), false, false),
            new Ingredient("lime", 1, book.getUnit("ml"), Collections.<String>emptyList(), true, true)));
    // createRecipe assigns the id and the CUSTOM source that the decoded copy is checked against.
    Recipe recipe = book.createRecipe(b);

    ModelBinaryBridge bridge = new ModelBinaryBridge();
    // Decoding resolves units, glasses, bar items and recipes by id through lookups over the
    // parsed maps. Every key the recipe refers to, such as oz, cocktail and gin, must therefore
    // exist there.
    Recipe back = bridge.parseRecipe(Lookup.ofMap(model.unitsById), Lookup.ofMap(model.glassesById),
        Lookup.ofMap(model.barItemsById), Lookup.ofMap(model.recipesById),
        ModelBinaryBridge.recipeToBytes.apply(recipe));

    assertEquals(recipe.id, back.id);
    assertEquals(ItemSource.CUSTOM, back.type);
    assertEquals("Rum sour", back.getName());
    assertEquals("Shake.", back.getSteps());
    assertEquals("cocktail", back.photo.id);
    assertEquals(EnumSet.of(RecipeTag.MILD), back.tags);
    // Image references are compared by their string form.
    assertEquals(recipe.icon.toString(), back.icon.toString());
    Ingredient rum = back.ingredients.get(0);
    assertEquals(1.5f, rum.amount, 0f);
    assertEquals("oz", rum.amountUnit.key);
    assertEquals(Collections.singleton("gin"), rum.substitutes);
    assertTrue(back.ingredients.get(1).isGarnish && back.ingredients.get(1).isOptional);
  }

  @Test
  public void listenersGetTheNewRecipes() {
    List<Recipe> edited = new ArrayList<>();
    // The listener keeps only recipes reported as EDIT changes.
    book.listeners.add(new CookBookListener() {
      @Override
      public void onRecipesChanged(Collection<Recipe> recipes, ChangeType type) {
        if (type == ChangeType.EDIT) {
          edited.addAll(recipes);
        }
      }

      @Override
      public void onBarItemsChanged(Collection<BarItem> barItems, ChangeType type) {
      }
    });

    Recipe imported = new Recipe.Builder(book.getRecipe("daiquiri")).setLabel("Frozen daiquiri").build();
    // The imported recipe is built from the daiquiri, and its label must come back in the EDIT
    // notification.
    book.importRecipes(Collections.singletonList(imported));
    assertEquals("Frozen daiquiri", edited.get(0).getName());

    edited.clear();
    // Removing a bar item rewrites the recipes that used it and reports them as edits. Here that
    // means the three recipes using lime_juice, none of which may keep it as an ingredient.
    book.removeBarItem("lime_juice");
    assertEquals(Arrays.asList("cuba_libre", "daiquiri", "margarita"), ids(edited));
    for (Recipe r : edited) {
      assertFalse(book.getIngredientIds(r).contains("lime_juice"));
    }
    // the substitute took the removed item's place
    assertEquals("lime", book.getRecipe("cuba_libre").ingredients.get(2).barItemId);
  }
}
