/*
 * Lists six navigation destinations. Each pairs a text key, a title string resource, the page
 * fragment class to show and the tab fragment class that navigates it. The three bar item sections
 * share BarTabsProvider and the three recipe sections share RecipePagerFragment, so a caller picks
 * both fragments of a screen from one constant.
 */
package app.barui.fragments;

import com.fendeza.pro.R;

public enum NavigationSection {
  MY_BAR_SHELF(
      "items_my",
      R.string.navigation_my_bar_button_label,
      BarItemsFragment.BarShelfFragment.class,
      BarTabsProvider.class
  ),

  ADD_REMOVE(
      "items_manage",
      R.string.navigation_manage_bar_button_label,
      BarItemsFragment.AddRemoveFragment.class,
      BarTabsProvider.class
  ),

  SHOPPING_LIST(
      "items_shopping",
      R.string.navigation_shopping_list_button_label,
      BarItemsFragment.ShoppingListFragment.class,
      BarTabsProvider.class
  ),

  MY_RECIPES(
      "cocktails_my",
      R.string.navigation_my_cocktails_button_label,
      RecipeListFragment.MyRecipesFragment.class,
      RecipePagerFragment.class
  ),

  ALL_RECIPES(
      "cocktails_all",
      R.string.navigation_all_cocktails_button_label,
      RecipeListFragment.AllRecipesFragment.class,
      RecipePagerFragment.class
  ),

  FAVORITE_RECIPES(
      "cocktails_favorites",
      R.string.navigation_favorite_cocktails_button_label,
      RecipeListFragment.FavoriteRecipesFragment.class,
      RecipePagerFragment.class
  );

  /**
   * Text identifier that differs from the constant name, for example "items_my" for MY_BAR_SHELF,
   * so renaming a constant does not change it.
   */
  public final String key;

  public final int titleResId;

  /**
   * Bounded to HintedBarFragment, so every page class listed above must extend it.
   */
  public final Class<? extends HintedBarFragment> pageClass;

  public final Class<? extends FilterTabsFragment> navigationClass;

  NavigationSection(
      String key,
      int titleResId,
      Class<? extends HintedBarFragment> pageClass,
      Class<? extends FilterTabsFragment> navigationClass
  ) {
    this.key = key;
    this.titleResId = titleResId;
    this.pageClass = pageClass;
    this.navigationClass = navigationClass;
  }
}
