package app.bar.model;

import app.telemetry.ErrorReporter;
import app.telemetry.Provider;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Provides a read-only lookup on the recipes in the given cookbook.
 *
 * Results are cached until invalidate() is called or the garnish setting changes.
 */
public class CookbookIndex {

  public final CookBook store;
  public final ImmutableShelf filter;
  public final NoRetainShelf pantry;
  public final Provider<Boolean> garnishSetting;

  /** Cached missing ingredient ids, by recipe id */
  public final Map<String, List<String>> ingredientNamesCache = new HashMap<>();
  /** Cached results of recipesUsing(), by bar item id */
  public final Map<String, List<Recipe>> recipesByIngredientCache = new HashMap<>();

  // Cached list of nearly ready recipes, the easiest to complete on top.
  public List<Recipe> sortedRecipes;

  // Cached list of recipes that can be made with the bar right now.
  public List<Recipe> filteredRecipes;

  // Last state of garnish preference. If it changed, caches must be invalidated.
  public boolean garnishIgnored;

  public CookbookIndex(CookBook cookbook, ImmutableShelf filter, NoRetainShelf pantry,
                       Provider<Boolean> garnishSetting) {
    this.store = cookbook;
    this.filter = filter;
    this.pantry = pantry;
    this.garnishSetting = garnishSetting;
    garnishIgnored = garnishSetting.get();
  }

  /**
   * Returns the recipes that can't be made with the bar right now but miss at most two
   * ingredients, the easiest to complete first.
   */
  public synchronized List<Recipe> getSortedRecipes() {
    checkGarnishSetting();
    if (sortedRecipes == null) {
      final boolean ignoreGarnish = garnishSetting.get();

      List<Recipe> importantRecipes = new ArrayList<>(store.getRecipes());
      // Recipes that can already be made are removed so the result holds only nearly ready ones.
      importantRecipes.removeAll(getFilteredRecipes());

      final Map<Recipe, Set<String>> absentIngredients = new HashMap<>();
      final Map<Recipe, Boolean> available = new HashMap<>();
      final Map<String, Set<Recipe>> recipesParticipatingFurther = new HashMap<>();

      for (Iterator<Recipe> iter = importantRecipes.iterator(); iter.hasNext(); ) {
        Recipe nearlyGoodRecipe = iter.next();
        Set<String> missingIngredients = new HashSet<>();
        for (Ingredient ingredient : nearlyGoodRecipe.ingredients) {
          if (CookBook.isMissingIngredient(filter, ingredient, ignoreGarnish)) {
            missingIngredients.add(ingredient.barItemId);
          }
        }
        // Zero missing can still occur here when the filter changed since the cached filtered
        // list; such recipes stay and sort before the one-missing ones.
        if (missingIngredients.size() > 2) {
          // Skip recipes missing more than two ingredients.
          iter.remove();
          continue;
        }
        if (missingIngredients.size() == 1) {
          // Group the recipes missing a single ingredient by that ingredient.
          String lastLeft = missingIngredients.iterator().next();
          Set<Recipe> participantes = recipesParticipatingFurther.get(lastLeft);
          if (participantes == null) {
            participantes = new HashSet<>();
            recipesParticipatingFurther.put(lastLeft, participantes);
          }
          participantes.add(nearlyGoodRecipe);
        }
        absentIngredients.put(nearlyGoodRecipe, missingIngredients);
        // Availability is computed once per recipe here because the comparator calls it many
        // times.
        available.put(nearlyGoodRecipe, isAvailable(nearlyGoodRecipe));
      }
      Collections.sort(importantRecipes, (rec1, rec2) -> {

        // Recipes that can be completed from the pantry come first.
        final boolean canMake1 = available.get(rec1);
        final boolean canMake2 = available.get(rec2);
        if (canMake1 != canMake2) {
          // Maps available to 0 and unavailable to 1, so available recipes sort first.
          int result = (1 - (canMake1 ? 1 : 0)) - (1 - (canMake2 ? 1 : 0));
          return result;
        }

        // Sort the recipes by smallest number of ingredients left
        final int missing1 = absentIngredients.get(rec1).size();
        final int missing2 = absentIngredients.get(rec2).size();

        final int comp = missing1 - missing2;
        if (comp != 0) {
          return comp;
        }

        if (missing1 == 1) {
          // If one ingredient is left, then further differentiate by the ingredient needed.
          final String ingredient1 = absentIngredients.get(rec1).iterator().next();
          final BarItem barItem1 = store.getBarItem(ingredient1);
          final String ingredient2 = absentIngredients.get(rec2).iterator().next();
          final BarItem barItem2 = store.getBarItem(ingredient2);

          if (barItem1 == null || barItem2 == null) {
            ErrorReporter.logError("missing_bar_item_null", ingredient1 + "." + ingredient2);
            return 0;
          }

          // An ingredient that would complete more recipes comes first, then by label.
          final int comp2 = -(recipesParticipatingFurther.get(ingredient1).size()
              - recipesParticipatingFurther.get(ingredient2).size());
          return comp2 == 0 ? barItem1.label.compareTo(barItem2.label) : comp2;
        }
        return 0;
      });

      // Store calculations to cache
      sortedRecipes = importantRecipes;
    }
    return sortedRecipes;
  }

  /**
   * Returns the recipes that have no ingredient missing from the bar.
   */
  public synchronized List<Recipe> getFilteredRecipes() {
    checkGarnishSetting();
    if (filteredRecipes == null) {
      // Calculate result
      List<Recipe> result = new ArrayList<Recipe>();
      for (Recipe recipe : store.getRecipes()) {
        // Read per recipe; all reads give the same value unless the provider changes mid-loop.
        final boolean ignoreGarnish = garnishSetting.get();
        boolean complete = true;
        for (Ingredient ingredient : recipe.ingredients) {
          if (CookBook.isMissingIngredient(filter, ingredient, ignoreGarnish)) {
            complete = false;
            break;
          }
        }
        if (complete) {
          result.add(recipe);
        }
      }

      // Store to cache
      filteredRecipes = result;
    }
    // Then return filtered result
    return filteredRecipes;
  }

  /**
   * To be called when underlying data has changed.
   */
  public synchronized void invalidate() {
    filteredRecipes = null;
    sortedRecipes = null;
    ingredientNamesCache.clear();
    recipesByIngredientCache.clear();
  }

  /**
   * Tells if a particular recipe can be made with the bar and the current items in the pantry.
   */
  public boolean isAvailable(Recipe recipe) {
    if (getFilteredRecipes().contains(recipe)) {
      // Recipe is made with the ingredients in filter
      return true;
    }
    // Get the ingredients missing from the bar
    final List<String> deficits = getRelevantIngredients(recipe);
    // See if the pantry has each of them
    for (String item : deficits) {
      if (!pantry.contains(item)) {
        return false;
      }
    }
    // All missing ingredients are in the pantry
    return true;
  }

  /**
   * Returns the cached list itself, so callers must not change it. A recipe is added once per
   * matching ingredient, so it can appear more than once. Only recipes that can be made now are
   * searched.
   */
  public synchronized List<Recipe> recipesUsing(String barItemId) {
    checkGarnishSetting();

    List<Recipe> result = recipesByIngredientCache.get(barItemId);
    if (result != null) {
      return result;
    }
    result = new LinkedList<Recipe>();
    for (Recipe recipe : getFilteredRecipes()) {
      for (Ingredient ing : recipe.ingredients) {
        if (ing.barItemId.equals(barItemId) || ing.substitutes.contains(barItemId)) {
          result.add(recipe);
        }
      }
    }

    recipesByIngredientCache.put(barItemId, result);
    return result;
  }

  /** If garnish settings changed, invalidate all */
  public final synchronized void checkGarnishSetting() {
    final boolean newIgnoreGarnish = garnishSetting.get();
    if (newIgnoreGarnish != garnishIgnored) {
      // Log that the user switched the setting.
      ErrorReporter.logEvent("mycookbook_ignore_garnish_changed", null);
      invalidate();
      garnishIgnored = newIgnoreGarnish;
    }
  }

  /**
   * Returns the ids of the recipe's ingredients that are missing from the bar,
   * cached by recipe id.
   */
  public synchronized List<String> getRelevantIngredients(Recipe recipe) {
    checkGarnishSetting();
    List<String> missing = ingredientNamesCache.get(recipe.id);
    if (missing != null) {
      return missing;
    }
    missing = new ArrayList<>();
    for (Ingredient ingredient : recipe.ingredients) {
      if (CookBook.isMissingIngredient(filter, ingredient, garnishSetting.get())) {
        missing.add(ingredient.barItemId);
      }
    }
    ingredientNamesCache.put(recipe.id, missing);
    return missing;
  }

}
