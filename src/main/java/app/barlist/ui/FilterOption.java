/*
 * Pairs a tag value with a display label for filter pickers, and filters tag matchers by a chosen
 * value. The option builders read a string array and pair entry i with enum constant i. A
 * null-valued show-all option can come first, and filterByTag treats that null as no filter.
 */
package app.barlist.ui;

import android.content.res.Resources;

import com.fendeza.pro.R;

import app.bar.model.ItemTag;
import app.bar.model.RecipeTag;
import app.bar.model.TagMatcher;
import app.bar.model.Valued;

import java.util.ArrayList;
import java.util.List;

public class FilterOption<T extends Valued> {
  public final T value;
  /**
   * Returned by toString, so adapters that print options show this label.
   */
  public final String label;

  public FilterOption(T value, String label) {
    this.value = value;
    this.label = label;
  }

  public static List<FilterOption<ItemTag>> createItemOptions(
      Resources resources, boolean includeShowAll) {
    List<FilterOption<ItemTag>> options = new ArrayList<>();
    if (includeShowAll) {
      // A null value marks the show-all choice; filterByTag returns every matcher for it.
      options.add(new FilterOption<>(null, resources.getString(R.string.no_filter)));
    }
    // Entry i must match ItemTag constant i. An array longer than the enum throws
    // ArrayIndexOutOfBoundsException; a shorter one leaves the last constants without an option.
    CharSequence[] tagList = resources.getTextArray(R.array.bar_item_tags);
    for (int i = 0; i < tagList.length; i++) {
      options.add(new FilterOption<>(ItemTag.values()[i], tagList[i].toString()));
    }
    return options;
  }

  public static List<FilterOption<RecipeTag>> createTagOptions(
      Resources resources, boolean includeShowAll) {
    List<FilterOption<RecipeTag>> options = new ArrayList<>();
    if (includeShowAll) {
      options.add(new FilterOption<>(null, resources.getString(R.string.no_filter)));
    }
    // Same index pairing as createItemOptions, here against RecipeTag constants.
    CharSequence[] tagList = resources.getTextArray(R.array.recipe_tags);
    for (int i = 0; i < tagList.length; i++) {
      options.add(new FilterOption<>(RecipeTag.values()[i], tagList[i].toString()));
    }
    return options;
  }

  @Override
  public String toString() {
    return label;
  }

  public static <T extends Valued, E extends TagMatcher<T>> List<E> filterByTag(
      List<E> matchers, T tag) {
    // A null tag returns the input list object itself. Otherwise a new list keeps the matching
    // entries in their original order.
    if (tag == null) {
      return matchers;
    }
    List<E> filtered = new ArrayList<>();
    for (E matcher : matchers) {
      if (matcher.matches(tag)) {
        filtered.add(matcher);
      }
    }
    return filtered;
  }
}
