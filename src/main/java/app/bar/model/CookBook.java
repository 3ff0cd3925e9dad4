/*
 * Keeps the in-memory catalog of products, units, bar items and recipes keyed by id, plus an index
 * from each bar item id to the recipes that use it as main ingredient or substitute. Mutators
 * change the maps while holding this object's monitor, then notify listeners after releasing it.
 * The index is updated either incrementally (indexRecipe, or an empty list for a new bar item) or
 * rebuilt from all recipes (rebuildRecipeIndex).
 */
package app.bar.model;

import app.bar.model.CookBookListener.ChangeType;
import app.telemetry.ErrorReporter;
import app.telemetry.RecipeComparators;
import app.util.Log2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class CookBook {
  
  /**
   * Copy-on-write, so listeners can be added or removed while a notify loop runs; each loop sees
   * the list as it was when it began.
   */
  public final List<CookBookListener> listeners = new CopyOnWriteArrayList<>();
  
  public static final String[] BASIC_BAR_ITEM_IDS = new String[] {
      "wine_red",
      "wine_white",
      "sugar",
      "salt",
      "black_pepper",
      "soda",
      "water",
      "black_tea",
      "ice",
      "coffee",
      "butter"
   };     

  public final Map<String, Product> productsById = new HashMap<>();
  public final Map<String, BarItem> barItemsById = new HashMap<>();
  public final Map<String, Recipe> recipesById = new HashMap<>();
  /**
   * Holds every unit, including those with a parent, keyed by unit.key, while the units list keeps
   * only top-level ones.
   */
  public final Map<String, QuantityString> unitsById = new HashMap<>();
        
  public final List<Product> products;
  public final List<QuantityString> units;
  
  public CookBook(
      Collection<Product> products, 
      Collection<QuantityString> units,
      Collection<BarItem> barItems,
      Collection<Recipe> recipes) {
    // Products are sorted by name once; the list is read-only afterwards, so getProducts can hand
    // it out directly.
    List<Product> sortedProducts = new ArrayList<>(products);
    Collections.sort(sortedProducts, RecipeComparators.BY_NAME);
    this.products = Collections.unmodifiableList(sortedProducts);
    
    List<QuantityString> units0 = new ArrayList<>();
    for (QuantityString unit : units) {
      if (unit.parent == null) {
        units0.add(unit);
      }
    }
    Collections.sort(units0, RecipeComparators.BY_NAME);
    this.units = Collections.unmodifiableList(units0);
    
    for (Product product : this.products) {
      productsById.put(product.id, product);
    }

    // A later entry with an already-seen id replaces the earlier one, here and in the recipe and
    // unit loops below.
    for (BarItem barItem : barItems) {
      barItemsById.put(barItem.id, barItem);

    }
    for (Recipe recipe : recipes) {
      recipesById.put(recipe.id, recipe);
    }
    for (QuantityString unit : units) {
      unitsById.put(unit.key, unit);
    }
    
    // Must run after the maps are filled, since the index is derived from barItemsById and
    // recipesById.
    rebuildRecipeIndex();
  }

  
  public synchronized Product getProduct(String id) {
    return productsById.get(id);
  }
  
  public synchronized List<Product> getProducts() {
    return products;
  }
  
  public synchronized Collection<Recipe> getRecipes() {
    return Collections.unmodifiableCollection(recipesById.values());
  }
  
  public synchronized List<QuantityString> getUnits() {
    return units;
  }
  
   public Product getMargaritaProduct() {
    return getProduct("margarita");
  }
  
  /**
   * Recomputes the index from scratch: every bar item first gets an empty entry, then each recipe
   * goes under its main and substitute ids. Example: bar items {gin, lime} and recipe R using gin
   * with substitute vodka give gin→[R], lime→[], vodka→[R], and vodka is reported because it is
   * not a bar item.
   */
  public final synchronized void rebuildRecipeIndex() {
    recipesByBarItemId.clear();
    Map<String, Set<Recipe>> recipesByBarItemId0 = new HashMap<String, Set<Recipe>>();
    for (BarItem barItem : getBarItems()) {
      recipesByBarItemId0.put(barItem.id, new HashSet<Recipe>());
    }
    for (Recipe recipe : getRecipes()) {
      for (String ingredienId : getIngredientIds(recipe)) {
        Set<Recipe> recipes = recipesByBarItemId0.get(ingredienId);
        if (recipes == null) {
          ErrorReporter.logError(
              "rebuild_recipes_strange_ingredient", 
              "recipeId=" + recipe.id + 
              ",barItemId=" + ingredienId);
          recipes = new HashSet<>();
          recipesByBarItemId0.put(ingredienId, recipes);
        }
        recipes.add(recipe);
      }
    }
    for (Map.Entry<String, Set<Recipe>> entry : recipesByBarItemId0.entrySet()) {
      // Each entry becomes an unmodifiable copy, so callers of getRecipesForBarItem cannot alter
      // the index.
      List<Recipe> recipes0 = Collections.unmodifiableList(new ArrayList<Recipe>(entry.getValue()));
      recipesByBarItemId.put(entry.getKey(), recipes0);
    }
  }

  /**
   * Values are unmodifiable lists that get replaced, never edited in place, so a list a caller
   * already holds keeps its contents after later updates.
   */
  public final Map<String, List<Recipe>> recipesByBarItemId = new HashMap<>();
  
  /**
   * An id with no entry is reported and answered with an immutable empty list rather than null.
   */
  public synchronized List<Recipe> getRecipesForBarItem(String barItemId) {
    List<Recipe> ret = recipesByBarItemId.get(barItemId);
    if (ret == null) {
      ErrorReporter.logError("cookbook_baritem_recipes_with_null", barItemId);
      return Collections.emptyList();
    }
    return ret;
  }
  
  public synchronized QuantityString getUnit(String id) {
    return unitsById.get(id);
  }
  
  public synchronized Recipe getRecipe(String id) {
    return recipesById.get(id);
  }
  
  /**
   * Ids with no recipe are skipped, so the result can be shorter than ids; order follows the
   * iteration order of ids.
   */
  public synchronized List<Recipe> getRecipesByIds(Collection<String> ids) {
    List<Recipe> ret = new ArrayList<>(ids.size());
    for (String id : ids) {
      Recipe r = recipesById.get(id);
      if (r != null) {
        ret.add(r);
      }
    }
    return ret;
  }
  
  public synchronized Collection<BarItem> getBarItems() {
    return Collections.unmodifiableCollection(barItemsById.values());
  }
  
  
  public synchronized BarItem getBarItem(String id) {
    return barItemsById.get(id);
  }

  /** Same as getBarItem(id), under the name the ingredient editor calls. */
  public BarItem getBarItemById(String id) {
    return getBarItem(id);
  }
    
  public synchronized List<BarItem> getBarItemsByIds(Collection<String> ids) {
    List<BarItem> ret = new ArrayList<>(ids.size());
    for (String id : ids) {
      BarItem b = barItemsById.get(id);
      if (b != null) {
        ret.add(b);
      }
    }
    return ret;
  }
  
  /**
   * Overwrites any id already on the builder. Choosing the id and inserting happen in one
   * synchronized block, so the containsKey check and the put see the same map. The empty recipe
   * list lets getRecipesForBarItem find the new item.
   */
  public BarItem createBarItem(BarItem.Builder b) {
    BarItem barItem;
    synchronized (this) {
      b.id = Log2.makeUniqueId(b.label, barItemsById::containsKey);

      barItem = b.build();
      recipesByBarItemId.put(barItem.id, Collections.<Recipe>emptyList());
      barItemsById.put(barItem.id, barItem);
    }
    notifyBarItemChanged(barItem, ChangeType.ADD);
    return barItem;
  }
  
  // Drops the bar item from every ingredient; if it was the main item,
  // the last remaining substitute takes its place.
  public static Recipe.Builder withoutBarItem(Recipe r, String barItemId) {
    List<Ingredient> newIngredients = new ArrayList<>();
    for (Ingredient i : r.ingredients) {
      
      List<String> newSubs = new ArrayList<>();
      for (String s : i.substitutes) {
        if (!s.equals(barItemId)) {
          newSubs.add(s);
        }
      }
     
      String newBarItemId = i.barItemId;
      if (newBarItemId.equals(barItemId)) {
        // No substitute to promote, so the ingredient is left out of the rewritten recipe.
        if (newSubs.isEmpty()) {
          continue;
        }
        // Substitutes come from a HashSet, so "last" means last in its iteration order. Example:
        // main gin with substitutes {vodka}, removing gin, gives main vodka with no substitutes.
        newBarItemId = newSubs.get(newSubs.size() - 1);
        newSubs = newSubs.subList(0, newSubs.size() - 1);
      }
      
      Ingredient i0 = new Ingredient(
          newBarItemId,
          i.amount,
          i.amountUnit,
          newSubs,
          i.isOptional,
          i.isGarnish);
      newIngredients.add(i0);
    }
    Recipe.Builder rb = new Recipe.Builder(r);
    rb.ingredients = newIngredients;
    return rb;
  }
  
  /**
   * Assigns a fresh id from the label under the lock, then appends the recipe to the index instead
   * of rebuilding it.
   */
  public Recipe createRecipe(Recipe.Builder b) {
    Recipe recipe;
    synchronized (this) {
      b.id = Log2.makeUniqueId(b.label, recipesById::containsKey);
      recipe = b.build();

      indexRecipe(recipe);
    }
    notifyRecipeChanged(recipe, ChangeType.ADD);
    return recipe;
  }
  

  
  public static class ImportResult {
    public final int addedCount;
    public final int changedCount;
    private ImportResult(int addedCount, int changedCount) {
      this.addedCount = addedCount;
      this.changedCount = changedCount;
    }
  }
  
  /**
   * Existing ids are replaced and counted as changed; new ids are counted as added and also get an
   * empty recipe list. An id repeated within the input counts as added the first time and changed
   * the second. ADD is sent before EDIT, either possibly with an empty collection.
   */
  public ImportResult importBarItems(Collection<BarItem> b) {
    List<BarItem> added = new ArrayList<BarItem>();
    List<BarItem> changed = new ArrayList<BarItem>();
    synchronized (this) {
      for (BarItem bi : b) {
        BarItem old = barItemsById.get(bi.id);
        if (old != null) {
          changed.add(bi);
        } else {
          added.add(bi);
          recipesByBarItemId.put(bi.id, Collections.<Recipe>emptyList());
        }
        barItemsById.put(bi.id, bi);
      }
    }
    Log2.logInfo("CookBook", "Import added " + added.size() + " bar items");
    notifyBarItemsChanged(added, CookBookListener.ChangeType.ADD);
    Log2.logInfo("CookBook", "Import changed " + changed.size() + " bar items");
    notifyBarItemsChanged(changed, CookBookListener.ChangeType.EDIT);
    return new ImportResult(added.size(), changed.size());
  }
  

  

  /**
   * Recipes are stored first and the index is rebuilt once after the loop. Example: importing
   * three recipes where one id already exists yields addedCount 2 and changedCount 1.
   */
  public ImportResult importRecipes(Collection<Recipe> r) {
    List<Recipe> added = new ArrayList<Recipe>();
    List<Recipe> changed = new ArrayList<Recipe>();
    synchronized (this) {
      for (Recipe recipe: r) {
        Recipe old = recipesById.get(recipe.id);
        if (old != null) {
          // The imported recipe goes to the EDIT list.
          changed.add(recipe);

        } else {
          added.add(recipe);

        }
        recipesById.put(recipe.id, recipe);
      }

      rebuildRecipeIndex();


    }
    Log2.logInfo("CookBook", "Import added " + added.size() + " recipes");
    notifyRecipesChanged(added, CookBookListener.ChangeType.ADD);
    Log2.logInfo("CookBook", "Import changed " + changed.size() + " recipes");
    notifyRecipesChanged(changed, CookBookListener.ChangeType.EDIT);
    return new ImportResult(added.size(), changed.size());
  }
  
  /**
   * Replaces the item under the given id without touching the recipe index.
   */
  public BarItem updateBarItem(String id, BarItem.Builder b) {
    b.id = id;
    BarItem barItem = b.build();
    synchronized (this) {
      barItemsById.put(id, barItem);
    }
    notifyBarItemChanged(barItem, ChangeType.EDIT);
    return barItem;
  }
  
  /**
   * Replaces any recipe with this id and rebuilds the whole index, so entries for the previous
   * version's ingredients are dropped.
   */
  public Recipe addRecipe(String id, Recipe.Builder b) {
    b.id = id;
    Recipe recipe = b.build();
    synchronized (this) {
      recipesById.put(id, recipe);
      rebuildRecipeIndex();
    }
    notifyRecipeChanged(recipe, ChangeType.EDIT);
    return recipe;
  }
 

  /**
   * Runs each listener on the calling thread; mutators call this after leaving the synchronized
   * block, so a listener can call back into this CookBook.
   */
  public final void notifyBarItemsChanged(
      Collection<BarItem> barItems, 
      ChangeType type) {
    for (CookBookListener listener : listeners) {
      listener.onBarItemsChanged(barItems, type);
    }
  }
  
  
  public final void notifyBarItemChanged(BarItem b, ChangeType type) {
    notifyBarItemsChanged(Collections.singleton(b), type);
  }

  /**
   * Collects each ingredient's main id and substitutes; being a set, an id used twice in one
   * recipe appears once, so one indexRecipe call adds the recipe at most once per bar item.
   */
  public final Set<String> getIngredientIds(Recipe recipe) {
    Set<String> ingredienIds = new HashSet<String>();
    for (Ingredient ingredient : recipe.ingredients) {
      ingredienIds.add(ingredient.barItemId);
      ingredienIds.addAll(ingredient.substitutes);
    }
    return ingredienIds;
  }
  
  // Use only for initial loading.
  public void addInitialRecipe(Recipe recipe) {
    // Anything not marked ItemSource.INTIAL is reported and ignored, with no listener call.
    if (recipe.type != ItemSource.INTIAL) {
      ErrorReporter.logError("cookbook_initial_recipe", recipe.id);
      return;
    }
    synchronized (this) {
      indexRecipe(recipe);
    }
    notifyRecipeChanged(recipe, ChangeType.ADD);
  }
  
  // Use only for initial loading.
  public void addInitialBarItem(BarItem b) {
    if (b.source != ItemSource.INTIAL) {
      ErrorReporter.logError("cookbook_initial_baritem", b.id);
      return;
    }
    synchronized (this) {
      recipesByBarItemId.put(b.id, Collections.<Recipe>emptyList());
      barItemsById.put(b.id, b);
    }
    notifyBarItemChanged(b, ChangeType.ADD);
  }
  
  /**
   * Each affected list is copied, extended with this recipe and swapped in as a new unmodifiable
   * list. An ingredient id with no entry is reported and starts a one-element list.
   */
  public final synchronized void indexRecipe(Recipe recipe) {

    recipesById.put(recipe.id, recipe);

    for (String ingredienId : getIngredientIds(recipe)) {
      List<Recipe> recipes = recipesByBarItemId.get(ingredienId);

      List<Recipe> recipes0;
      if (recipes != null) {
        recipes0 = new ArrayList<Recipe>(recipes);
      } else {
        ErrorReporter.logError("cookbook_addreipe_null_recipes_with", ingredienId);
        recipes0 = new ArrayList<Recipe>();
      }
      recipes0.add(recipe);

      recipesByBarItemId.put(
          ingredienId,
          Collections.unmodifiableList(recipes0));
    }

  }
  
  public void removeRecipe(Recipe recipe) {
    synchronized (this) {
      recipesById.remove(recipe.id);
      rebuildRecipeIndex();
    }
    notifyRecipeChanged(recipe, ChangeType.REMOVE);
  }
  
  public void removeBarItem(String id) {
    // Read under the lock; a missing id is a no-op.
    BarItem b = getBarItem(id);
    if (b == null) {
      return;
    }

    List<Recipe> recipes;
    synchronized (this) {
      // Each recipe using the item is rewritten with withoutBarItem and stored back under the same
      // id. Only then is the item removed and the index rebuilt from the rewritten recipes.
      recipes = recipesByBarItemId.get(id);
      if (recipes == null) {
        ErrorReporter.logError("cookbook_remove_baritem_null_recipes_with", b.id);
        return;
      }
      List<Recipe> rewritten = new ArrayList<>(recipes.size());
      for (Recipe r : recipes) {
        Recipe r0 = withoutBarItem(r, id).build();
        recipesById.put(r0.id, r0);
        rewritten.add(r0);
      }
      recipes = rewritten;
      barItemsById.remove(b.id);
      rebuildRecipeIndex();
    }
    // Listeners get the recipes as rewritten without the item.
    notifyRecipesChanged(recipes, ChangeType.EDIT);
    notifyBarItemChanged(b, ChangeType.REMOVE);
  }
  
  /**
   * Missing only when the ingredient is required, is not a garnish being ignored, and neither its
   * main id nor any substitute is in available. Example: lime with substitute lemon and available
   * {lemon} is not missing; an optional ingredient is never missing.
   */
  public static boolean isMissingIngredient(
      Collection<String> available, 
      Ingredient i, 
      boolean ignoreGarnish) {
    
    if (!i.isOptional && !(ignoreGarnish && i.isGarnish)) {
      boolean found = available.contains(i.barItemId);
      if (!found) {
        for (String barItemId2 : i.substitutes) {
          boolean found4 = available.contains(barItemId2);
          if (found4) {
            found = true;
            break;
          }
        }
        if (!found) {
          return true;
        }
      }
    }
    return false;
  }


  public final void notifyRecipesChanged(
      Collection<Recipe> recipes, 
      ChangeType type) {
    for (CookBookListener listener : listeners) {
      listener.onRecipesChanged(recipes, type);
    }
  }
  
  public final void notifyRecipeChanged(Recipe recipe, ChangeType type) {
    notifyRecipesChanged(Collections.singleton(recipe), type);
  }




}
