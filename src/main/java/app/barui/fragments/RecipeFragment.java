/*
 * Shows one recipe: its image, label and description, one row per ingredient with bar, cart and
 * substitute status and a converted amount, and the steps with bar item names turned into links.
 * The recipe is looked up from the "barItemId" argument in onCreate, replaced by the id saved
 * under RECIPE_KEY when state is restored, and drawn by populateView, which both onCreateView and
 * refresh call. Rows and menu actions read the shared store session (bar contents, shopping list,
 * favorites) and send taps through mainNavigator or NewRecipeActivity. Most methods return early
 * when store or recipe is null.
 */
package app.barui.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fendeza.activities.NewRecipeActivity;
import com.fendeza.pro.R;

import app.backup.BuildFlags;
import app.image2.ImageLoader;
import app.bar.model.BarItem;
import app.bar.model.CookBook;
import app.bar.model.DisplayedAmountWithUnit;
import app.bar.model.Ingredient;
import app.bar.model.QuantityString;
import app.bar.model.Recipe;
import app.settings.BarSettings;
import app.settings.GeneralSettings;
import app.telemetry.ErrorReporter;
import app.telemetry.Fraction;
import app.telemetry.RecipeComparators;
import app.barlist.ui.BarItemUiHelper;
import app.barlist.ui.RecipeUiHelper;
import app.barlist.ui.SpanLinkMovementMethod;
import app.barlist.ui.ViewUtils;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.base.Strings;
import com.google.common.collect.Collections2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecipeFragment extends BarFragmentBase {
    /**
     * Bundle key that onSaveInstanceState writes the recipe id under and restoreRecipe reads it
     * back from.
     */
    public static final String RECIPE_KEY = BuildFlags.packageName + ".recipe";

    /**
     * Current recipe. It stays null if the lookup fails, and refresh sets it back to null when the
     * data source no longer has it, which turns populateView into a no-op.
     */
    public Recipe recipe;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (store == null || getArguments() == null) {
            return;
        }
        // The argument is named barItemId, but it is looked up as a recipe id.
        String cocktailId = getArguments().getString("barItemId");
        recipe = store.getDataSource().getRecipe(cocktailId);
        if (recipe == null) {
            ErrorReporter.logError(
                    "recipefragment_create_recipe_null",
                    cocktailId);
        }
        setHasOptionsMenu(true);
        // Runs after the argument lookup, so an id saved before recreation wins over the original
        // argument.
        restoreRecipe(savedInstanceState);
    }

    /**
     * Replaces recipe with the one saved under RECIPE_KEY, and a saved id the data source no
     * longer knows leaves recipe null. Nothing changes when there is no saved state, no store or
     * no saved id.
     */
    public final void restoreRecipe(Bundle savedInstanceState) {
        if (savedInstanceState == null || store == null) {
            return;
        }
        String id = savedInstanceState.getString(RECIPE_KEY);
        if (id != null) {
            recipe = store.getDataSource().getRecipe(id);
        }
    }

    @Override public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        restoreRecipe(savedInstanceState);
        // A null view is returned when the recipe is unknown or has been removed from the data
        // source since it was loaded.
        if (store == null || recipe == null
                || store.getDataSource().getRecipe(recipe.id) == null) {
            return null;
        }

        View result = inflater.inflate(R.layout.recipe, container, false);
        CheckBox statusBox = ((CheckBox) result.findViewById(R.id.recipeStatus));
        // Toggling the box updates the favorites set. populateView later calls setChecked, which
        // also runs this listener if the state changes.
        statusBox.setOnCheckedChangeListener((button, isChecked) -> {
                    RecipeUiHelper.setFavorite(getActivity(),
                            store.session.favoriteCocktails, recipe, isChecked);
        });

        View editButton = result.findViewById(R.id.editButton);
        editButton.setVisibility(View.VISIBLE);
        editButton.setOnClickListener(l -> NewRecipeActivity.startEdit(getActivity(), recipe));

        populateView(result);
        return result;
    }

    /**
     * Chooses which bar item a row stands for. It takes the ingredient's own item when that is in
     * the bar, else the first substitute in list order that is in the bar, else the ingredient's
     * own item even though it is missing. It returns null without a store, or when the data source
     * has no item for the chosen id.
     */
    public final BarItem findItemForIngredient(Ingredient ingredient) {
        if (store == null) {
            return null;
        }
        if (!store.session.barContents.contains(ingredient.barItemId)) {
            for (String substitute : ingredient.substitutes) {
                if (store.session.barContents.contains(substitute)) {
                    return store.getDataSource().getBarItem(substitute);
                }
            }
        }
        return store.getDataSource().getBarItem(ingredient.barItemId);
    }

    /**
     * Rebuilds every part of the given view from the current recipe and session. It returns
     * without changes when the view, recipe, activity or store is missing, or when the recipe has
     * left the data source.
     */
    public final void populateView(View result) {
        if (result == null || recipe == null || getActivity() == null ||
                store == null || store.getDataSource().getRecipe(recipe.id) == null) {
            return;
        }
        LayoutInflater inflater = getActivity().getLayoutInflater();
        ImageView recipeImage = (ImageView) result.findViewById(R.id.recipeImage);
        // Prefer the recipe's own image, then the image of its product.
        ImageLoader imageLoader = store.session.imageLoader;
        Drawable recipeDrawable = null;
        if (recipe.image != null) {
            recipeDrawable = imageLoader.loadDrawable(recipe.image);
        }
        if (recipeDrawable == null && recipe.photo != null) {
            recipeDrawable = imageLoader.loadDrawable(recipe.photo.image);
        }
        recipeImage.setImageDrawable(recipeDrawable);
        ((TextView) result.findViewById(R.id.recipeLabel)).setText(recipe.label);
        ((TextView) result.findViewById(R.id.recipeDescription)).setText(recipe.getDescription());

        LinearLayout ingredientList = ((LinearLayout) result.findViewById(R.id.recipeIngredients));
        // Clears rows from an earlier population, so repeated calls from refresh do not duplicate
        // rows and the child index arithmetic below starts from an empty list.
        ingredientList.removeAllViews();
        int ingredientIndex = 0;
        for (Ingredient ingredient : recipe.ingredients) {
            // Each inflate attaches to the list itself. The index formula below needs each inflate
            // to add exactly two children with the row second, so the first ingredient reads child
            // 1 and the third reads child 5.
            inflater.inflate(R.layout.ingredient, ingredientList, true);
            // The ingredient row is every second child of the list.
            View newView = ingredientList.getChildAt(ingredientIndex * 2 + 1);
            ingredientIndex++;
            // The tag lets onCreateContextMenu recover the ingredient of a long-pressed row.
            newView.setTag(ingredient);
            if (getActivity() != null) {
                Ingredient targetIngredientForRow = (Ingredient) newView.getTag();
                BarItem targetBarItemForRow = findItemForIngredient(targetIngredientForRow);
                if (targetBarItemForRow != null && store != null) {
                    // baseItem is set only when a substitute was chosen, that is when the chosen
                    // id differs from the ingredient's own. It names the replaced item in the
                    // secondary text.
                    BarItem baseItem = !targetBarItemForRow.id.equals(targetIngredientForRow.barItemId)
                            ? store.getDataSource().getBarItem(targetIngredientForRow.barItemId)
                            : null;
                    ImageView status = ((ImageView) newView.findViewById(R.id.ingredientStatus));
                    // Items in the bar get the 'have' background and a visible status icon.
                    // INVISIBLE keeps the icon's space reserved, unlike GONE, which is used for
                    // the cart icon below.
                    if (store.session.barContents.contains(targetBarItemForRow.id)) {
                        ViewUtils.setBackgroundKeepPadding(newView,
                                ViewUtils.getSelectableBackground(getActivity(), R.color.list_item_have));
                        status.setVisibility(View.VISIBLE);
                    } else {
                        status.setVisibility(View.INVISIBLE);
                    }
                    ((ImageView) newView.findViewById(R.id.itemCartStatus)).setVisibility(
                            store.session.shoppingList.contains(targetBarItemForRow.id)
                                ? View.VISIBLE : View.GONE);

                    // A tap opens the chosen item, which may be a substitute rather than the
                    // ingredient's own item.
                    newView.setOnClickListener(l ->
                            mainNavigator.showBarItem(targetBarItemForRow.id));
                    ((ImageView) newView.findViewById(R.id.itemImage)).setImageDrawable(
                            store.session.imageLoader.loadDrawableFromSource(targetBarItemForRow));
                    ((TextView) newView.findViewById(R.id.itemLabel)).setText(targetBarItemForRow.label);
                    // Secondary text is built as a comma-separated list in parentheses.
                    // appendSeparator opens '(' for the first part, and ')' is added only if
                    // anything was written. For an optional garnish with no other notes it becomes
                    // '(' + optional text + ', ' + garnish text + ')'.
                    StringBuilder secondaryTextBuffer = new StringBuilder();
                    if (baseItem != null) {
                        appendSeparator(secondaryTextBuffer);
                        secondaryTextBuffer.append(String.format(
                                getString(R.string.substitute_for_info), baseItem.label));
                    } else if (!store.session.barContents.contains(targetBarItemForRow.id) &&
                            !targetIngredientForRow.substitutes.isEmpty()) {
                        // Alternatives are listed only when the chosen item is missing from the
                        // bar, which means no substitute is in the bar either. With substitutes A
                        // and B the text reads '(' + the 'or' string + ' A, B'. The first
                        // substitute gets no separator because the 'or' word already follows the
                        // parenthesis.
                        appendSeparator(secondaryTextBuffer);
                        secondaryTextBuffer
                                .append(getString(R.string.recipe_ingredient_substitute_or))
                                .append(" ");
                        boolean first = true;
                        for (String id : targetIngredientForRow.substitutes) {
                            BarItem substitute = store.getDataSource().getBarItem(id);
                            // Unknown substitute ids are logged and skipped. first stays true, so
                            // the next known substitute still gets no leading separator.
                            if (substitute == null) {
                                ErrorReporter.logError("baritem_null_id", null);
                                continue;
                            }
                            if (!first) {
                                appendSeparator(secondaryTextBuffer);
                            }
                            secondaryTextBuffer.append(substitute.label);
                            first = false;
                        }
                    }
                    if (targetIngredientForRow.isOptional) {
                        appendSeparator(secondaryTextBuffer);
                        secondaryTextBuffer.append(getString(R.string.optional_info));
                    }
                    if (targetIngredientForRow.isGarnish) {
                        appendSeparator(secondaryTextBuffer);
                        secondaryTextBuffer.append(getString(R.string.garnish_info));
                    }
                    if (secondaryTextBuffer.length() > 0) {
                        secondaryTextBuffer.append(')');
                    }
                    ((TextView) newView.findViewById(R.id.secondaryText)).setText(
                            secondaryTextBuffer.toString());

                    TextView amountView = (TextView) newView.findViewById(R.id.ingredientAmount);
                    CookBook book = store.getDataSource();
                    boolean preferMetric = store.state.getBoolean(GeneralSettings.useMetricSystem);
                    // Unit used by the conversion checks below. A unit that has a parent is
                    // treated as its parent.
                    QuantityString unit = targetIngredientForRow.amountUnit.parent == null
                            ? targetIngredientForRow.amountUnit : targetIngredientForRow.amountUnit.parent;
                    DisplayedAmountWithUnit ingredientDisplay;
                    // The cast truncates toward zero: 2.0 gives 2 and equals the amount, while 2.5
                    // also gives 2 and does not.
                    int wholeAmount = (int) targetIngredientForRow.amount;
                    // Whole amounts, and every millilitre amount, are shown as an integer with the
                    // unit form for that count, so a millilitre amount of 12.7 shows as 12.
                    if (targetIngredientForRow.amount == wholeAmount ||
                            "ml".equals(targetIngredientForRow.amountUnit.key)) {
                        ingredientDisplay = new DisplayedAmountWithUnit(
                                Integer.toString(wholeAmount),
                                targetIngredientForRow.amountUnit.forCount(wholeAmount));
                    } else if ("oz".equals(targetIngredientForRow.amountUnit.key)) {
                        // For a fractional ounce amount, this looks for a Fraction other than ZERO
                        // and ONE whose value is within 0.01 of the fractional part, taking the
                        // first match in declaration order. For 1.5 oz the part is 0.5, and on a
                        // match the text becomes '1 ' plus that Fraction's glyph; a whole part of
                        // 0 is left out.
                        float fraction = targetIngredientForRow.amount - wholeAmount;
                        Fraction closest = null;
                        for (Fraction f : Fraction.values()) {
                            if (f == Fraction.ZERO || f == Fraction.ONE) {
                                continue;
                            }
                            if (Math.abs(fraction - f.value) < 0.01f) {
                                closest = f;
                                break;
                            }
                        }
                        if (closest != null) {
                            StringBuilder shortFraction = new StringBuilder(5);
                            if (wholeAmount != 0) {
                                shortFraction.append(wholeAmount).append(' ');
                            }
                            shortFraction.append(closest.glyph);
                            ingredientDisplay = new DisplayedAmountWithUnit(
                                    shortFraction.toString(),
                                    targetIngredientForRow.amountUnit.forCount(2));
                        } else {
                            // With no close Fraction, the amount goes through AMOUNT_FORMAT, like
                            // fractional amounts in other units.
                            ingredientDisplay = new DisplayedAmountWithUnit(
                                    Ingredient.AMOUNT_FORMAT.format(
                                            targetIngredientForRow.amount),
                                    targetIngredientForRow.amountUnit.forCount(2));
                        }
                    }
                    else {
                        // Fractional amounts in units other than ml and oz use AMOUNT_FORMAT and
                        // the unit form for a count of 2.
                        ingredientDisplay = new DisplayedAmountWithUnit(
                                Ingredient.AMOUNT_FORMAT.format(targetIngredientForRow.amount),
                                targetIngredientForRow.amountUnit.forCount(2));
                    }
                    // Default text, which the branches below may replace with a converted amount.
                    String displayAmount = ingredientDisplay.amount + " " + ingredientDisplay.unit;
                    boolean isVolume = "ml".equals(unit.key) ||
                            "gr".equals(unit.key);
                    // When metric is not preferred, ml and gr amounts are replaced by the string
                    // from f.d.a.c.e.n.w.b.b followed by the singular oz unit form. A null, empty
                    // or "0" result, or a missing oz unit, keeps the default text.
                    if (isVolume && !preferMetric) {
                        String ounces = f.d.a.c.e.n.w.b.b(targetIngredientForRow.amount);
                        if (!Strings.isNullOrEmpty(ounces) && !"0".equals(ounces)) {
                            QuantityString ounceQ = book.getUnit("oz");
                            if (ounceQ != null) {
                                displayAmount = ounces + " " + ounceQ.forCount(1);
                            }
                        }
                    } else if ("oz".equals(unit.key) && preferMetric) {
                        // Ounce amounts are converted when metric is preferred, at 29.5735
                        // millilitres per fluid ounce, with truncation: 1.5 oz gives 44.36, shown
                        // as 44 with the unit form for 44.
                        int mls = (int) (targetIngredientForRow.amount * 29.5735f);
                        QuantityString mlq = book.getUnit("ml");
                        if (null != mlq) {
                            displayAmount = mls + " " + mlq.forCount(mls);
                        }
                    }
                    amountView.setText(displayAmount);
                }
            }

            // Registered on every row. When findItemForIngredient finds no item,
            // onCreateContextMenu adds nothing.
            newView.setOnCreateContextMenuListener(this);
        }
        ((CheckBox) result.findViewById(R.id.recipeStatus)).setChecked(
                store.session.favoriteCocktails.contains(recipe.id));

        // Convert millilitre amounts in the steps to ounces unless metric units are preferred.
        String unformattedSteps = recipe.getSteps().trim();
        // steps stays as the trimmed text when metric is preferred, and otherwise is rebuilt with
        // converted amounts.
        String steps = unformattedSteps;
        CookBook book = store.getDataSource();
        boolean preferMetric = store.state.getBoolean(GeneralSettings.useMetricSystem);
        QuantityString mlq = book.getUnit("ml");
        if (!preferMetric) {
            StringBuffer newSteps = new StringBuffer(steps.length() * 2);
            // Matches digits directly followed by the singular ml unit string, with no space
            // between them, and captures the digits as group 1.
            Pattern pattern = Pattern.compile("([0-9]+)" + mlq.forCount(1));
            Matcher matcher = pattern.matcher(steps);
            while (matcher.find()) {
                int mls = Integer.parseInt(matcher.group(1));
                String ounces = f.d.a.c.e.n.w.b.b((float) mls);
                if (!Strings.isNullOrEmpty(ounces) && !"0".equals(ounces)) {
                    // appendReplacement copies the text since the previous match and then the
                    // replacement. A null, empty or "0" result from f.d.a.c.e.n.w.b.b writes the
                    // digits and unit back unchanged.
                    matcher.appendReplacement(newSteps, ounces + " oz");
                } else {
                    matcher.appendReplacement(newSteps, matcher.group(1) + mlq.forCount(1));
                }
            }
            // Copies the text after the last match; without this call the end of the steps would
            // be dropped.
            matcher.appendTail(newSteps);
            steps = newSteps.toString();
        }
        ((TextView) result.findViewById(R.id.recipeSteps)).setText(steps);
        // Empty steps hide the view, but the linking below still runs on the empty text.
        if (steps.isEmpty()) {
            result.findViewById(R.id.recipeSteps).setVisibility(View.GONE);
        }
        // Link bar item names mentioned in the steps.
        TextView stepsView = ((TextView) result.findViewById(R.id.recipeSteps));
        SpannableString spannableStepsString =
                SpannableString.valueOf(stepsView.getText());
        Collection<BarItem> allBarItems = book.getBarItems();
        String stepsString = spannableStepsString.toString();
        // Copy, then sort.
        List<BarItem> allBarItemsCopy = new ArrayList<>(allBarItems);
        // Sorting by name fixes the order in which matches, and therefore spans, are added.
        Collections.sort(allBarItemsCopy, RecipeComparators.BY_NAME);
        List<ViewUtils.IndexedItem> matches = new ArrayList<>();
        for (BarItem barItem : allBarItemsCopy) {
            // Matching is whole-word and case-insensitive, since both the label and the steps are
            // lowercased and the label is quoted so regex characters in it are literal. Every
            // occurrence of every item is recorded, so a label that is also a word inside a longer
            // label gets spans for both.
            Pattern pattern = Pattern.compile("\\b" +
                    Pattern.quote(barItem.label.toLowerCase()) + "\\b");
            Matcher matcher = pattern.matcher(stepsString.toLowerCase());
            while (matcher.find()) {
                matches.add(new ViewUtils.IndexedItem(matcher.start(), matcher.end() - matcher.start(), barItem));
            }
        }
        for (ViewUtils.IndexedItem match : matches) {
            // Offsets come from the lowercased steps string and are applied to the spannable copy
            // of the shown text, which then replaces the text.
            spannableStepsString.setSpan(
                    new ViewUtils.BarItemLinkSpan(mainNavigator, match.getItem()),
                    match.getIndex(), match.getIndex() + match.getCount(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        stepsView.setText(spannableStepsString);
        // Lets taps on the text reach the link spans.
        stepsView.setMovementMethod(new SpanLinkMovementMethod());
    }

    /**
     * Only the recipe id is saved, and restoreRecipe looks the recipe up again from it.
     */
    @Override public void onSaveInstanceState(Bundle outState) {
        if (recipe != null) {
            outState.putString(RECIPE_KEY, recipe.id);
        }
    }

    /**
     * The first call on an empty buffer opens '(', and later calls add ', '. populateView adds the
     * closing ')' only when the buffer is not empty.
     */
    public final void appendSeparator(StringBuilder secondaryTextBuffer) {
        if (secondaryTextBuffer.length() > 0) {
            secondaryTextBuffer.append(", ");
        } else {
            secondaryTextBuffer.append('(');
        }
    }

    @Override public void onCreateContextMenu(
            ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // Only ingredient rows, which populateView tags, get a context menu. The menu is built for
        // the item findItemForIngredient picks, which may be a substitute.
        if (store == null || v.getTag() == null || !(v.getTag() instanceof Ingredient)) {
            return;
        }
        BarItem item = findItemForIngredient((Ingredient) v.getTag());
        if (item == null) {
            return;
        }
        BarItemUiHelper.addContextMenu(getActivity(), store, menu, item);
    }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        if (recipe == null || store == null) {
            return;
        }
        menuInflater.inflate(R.menu.recipe, menu);
        ViewUtils.prepareMenuItem(menu, R.id.menu_recipe_edit);
        // Each handler returns true to mark the click as handled.
        menu.findItem(R.id.menu_recipe_edit).setOnMenuItemClickListener(x -> {
            NewRecipeActivity.startEdit(getActivity(), recipe);
            return true;
        });
        ViewUtils.prepareMenuItem(menu, R.id.menu_recipe_remove);
        menu.findItem(R.id.menu_recipe_remove).setOnMenuItemClickListener(x -> {
            ViewUtils.showRemoveRecipeDialog(getActivity(), store.getDataSource(), recipe);
            return true;
        });
        ViewUtils.prepareMenuItem(menu, R.id.menu_recipe_clone_edit);
        menu.findItem(R.id.menu_recipe_clone_edit).setOnMenuItemClickListener(x -> {
            NewRecipeActivity.startClone(getActivity(), recipe);
            return true;
        });
        // Adds every missing ingredient id to the shopping list, then shows the names of the ids
        // the data source knows. Ids with no bar item still go on the list but are left out of the
        // message. Nothing happens when no ingredient is missing.
        menu.findItem(R.id.menu_recipe_add_missing)
                .setOnMenuItemClickListener(x -> {
                    List<String> missingIngredints = getMissingIngredients();
                    if (!missingIngredints.isEmpty()) {
                        store.session.shoppingList.addAll(missingIngredints);
                        Function<String, BarItem> toBarItem =
                                id -> store.getDataSource().getBarItem(id);
                        Collection knownItems = Collections2.filter(
                                Collections2.transform(missingIngredints, toBarItem),
                                item -> item != null);
                        String added = Joiner.on(", ").join(
                                Collections2.transform(knownItems, NameExtractor.INSTANCE));
                        Toast.makeText(getActivity(),
                                String.format(getString(R.string.added_to_cart_message), added),
                                Toast.LENGTH_SHORT)
                            .show();
                    }
                    return true;
                });
    }

    /**
     * Returns the ids of the recipe's own ingredients that are neither in the bar nor on the
     * shopping list, in recipe order. Substitutes are not checked, so an ingredient covered by a
     * substitute in the bar still counts as missing. The list is empty without a store or recipe.
     */
    public final List<String> getMissingIngredients() {
        List<String> missing = new ArrayList<>();
        if (store == null || recipe == null) {
            return missing;
        }
        for (Ingredient ingredient : recipe.ingredients) {
            if (!store.session.barContents.contains(ingredient.barItemId)
                    && !store.session.shoppingList.contains(ingredient.barItemId)) {
                missing.add(ingredient.barItemId);
            }
        }
        return missing;
    }

    /**
     * Hides the add-missing item whenever getMissingIngredients would return an empty list.
     */
    @Override public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.menu_recipe_add_missing);
        if (item != null) {
            item.setVisible(!getMissingIngredients().isEmpty());
        }
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        View rootView = getView();
        if (rootView == null) {
            return;
        }
        ImageView imageView = (ImageView) rootView.findViewById(R.id.recipeImage);
        if (imageView != null) {
            // Drops the recipe drawable from the image view when the view is destroyed.
            imageView.setImageDrawable(null);
        }
    }

    @Override public void onResume() {
        super.onResume();
        ErrorReporter.logEvent("page_view_recipe", (Map) null);
        // An empty id is logged when no recipe is loaded.
        ErrorReporter.logEvent("recipe_view", "id", recipe != null ? recipe.id : "");
        if (null != store && null != recipe) {
            // Records the shown recipe under lastShownRecipeId in the bar settings.
            store.session.barSettings
                    .setString(
                            BarSettings.lastShownRecipeId,
                            recipe.id);
        }
    }

    @Override public void refresh() {
        if (null != store && null != recipe) {
            String recipeId = recipe.id;
            // Reloads by id so changes made elsewhere appear. A deleted recipe becomes null and is
            // logged, and populateView then leaves the view unchanged.
            recipe = store.getDataSource().getRecipe(recipeId);
            if (null == recipe) {
                ErrorReporter.logError(
                        "recipefragment_change_recipe_null",
                        recipeId);
            }
        }
        // getView may return null here, and in that case populateView returns at once.
        populateView(getView());
    }
}
