/*
 * Builds and refreshes list rows for bar items, and the context-menu and toggle actions behind
 * them. Static helpers change an item's membership of the bar shelf or the shopping cart, and show
 * a toast only when the status really changes. They also attach one listener object per menu
 * entry. An instance, usually made by createResolver, inflates a row, keeps the row's widgets in a
 * BarItemViewHolder tag and fills them in updateView from the account session. The secondary text
 * comes from an ItemNameResolver backed by three static caches; these are shared by all instances
 * until clearCaches empties them.
 */
package app.barlist.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.SparseArray;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendeza.activities.NewBarItemActivity;
import com.fendeza.pro.R;

import app.backup.AccountManager;
import app.backup.AccountSession;
import app.bar.model.BarItem;
import app.bar.model.CookBook;
import app.bar.model.CookbookIndex;
import app.bar.model.ImmutableShelf;
import app.bar.model.NoRetainShelf;
import app.bar.model.Recipe;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BarItemUiHelper {
  /**
   * Single-recipe make-in text, keyed by that recipe; makeInMessage fills it on the first lookup.
   */
  public static final Map<Recipe, String> makeInCache = new HashMap<>();
  /**
   * Plural make-in text keyed by recipe count, so every item used in, say, 3 recipes shares one
   * string.
   */
  public static final SparseArray<String> pluralCache = new SparseArray<>();
  /**
   * Used-in text per bar item, filled by preloadNames and by CachedItemNameResolver on a miss.
   */
  public static final Map<BarItem, String> nameCache = new HashMap<>();

  /**
   * Maps a bar item to the secondary line shown under its label in a row.
   */
  public interface ItemNameResolver {
    String resolve(BarItem item);
  }

  /**
   * Widgets of one inflated row plus the item the row currently shows. Stored as the row's tag, so
   * updateView can rebind the row without calling findViewById again.
   */
  public static class BarItemViewHolder {
    /**
     * Reassigned on every updateView. The check and remove listeners read it at click time, so a
     * reused row acts on its current item.
     */
    public BarItem item;
    public CheckBox checkBox;
    public ImageButton removeButton;
    public TextView label;
    public TextView secondaryLabel;
    public ImageView image;
    public ImageView cartIcon;
    /**
     * Stays null when the helper is not checkable. updateView reattaches whatever is here after it
     * sets the check state.
     */
    public CompoundButton.OnCheckedChangeListener checkListener;
  }

  public final AccountManager dataSource;
  public final Context context;
  public final ItemNameResolver nameResolver;
  /**
   * When false, the check box is hidden and gets no listener.
   */
  public final boolean checkable;
  /**
   * The cart icon shows only when this is true and the item is on the shopping list.
   */
  public final boolean showCartStatus;
  /**
   * When true, the remove button takes the item off the shopping list, not off the bar.
   */
  public final boolean removable;
  /**
   * Used only as a suffix of the log tag in updateView.
   */
  public final String searchTag;

  public BarItemUiHelper(
      Context context,
      AccountManager dataSource, ItemNameResolver nameResolver,
      boolean checkable,
      boolean showCartStatus,
      boolean removable,
      String searchTag) {

    this.context = context;
    this.dataSource = dataSource;
    this.nameResolver = nameResolver;
    this.checkable = checkable;
    this.showCartStatus = showCartStatus;
    this.removable = removable;
    this.searchTag = searchTag;
  }

  /**
   * Warms the caches. It stores used-in text for every bar item in the store, then computes
   * make-in text for each id on the given shelf. The makeInMessage results are discarded; only the
   * cache entries they leave behind matter.
   */
  public static void preloadNames(
      Context context,
      ImmutableShelf barItems, CookbookIndex cookbookStore) {
    for (BarItem item : cookbookStore.store.getBarItems()) {
      nameCache.put(item, usedInMessage(context, cookbookStore.store.getRecipesForBarItem(item.id)));
    }
    Iterator<String> itemIt = barItems.iterator();
    while (itemIt.hasNext()) {
      makeInMessage(context, cookbookStore.recipesUsing(itemIt.next()));
    }
  }

  /**
   * Builds the used-in line: empty for no recipes, the recipe's label for one, otherwise the
   * count. For example, 4 recipes formats the plural string with the text "4". Unlike
   * makeInMessage, it does not cache.
   */
  public static String usedInMessage(Context context, List<Recipe> recipes) {
    int nRecipes = recipes.size();
    if (nRecipes == 0) {
      return "";
    } else if (nRecipes == 1) {
      String recipeLabel = recipes.get(0).label;
      return String.format(
          context.getString(R.string.used_in_message_single), recipeLabel);
    }
    return String.format(
        context.getString(R.string.used_in_message_plural), Integer.toString(nRecipes));
  }

  /**
   * Builds the standard helper: check box and cart icon on, remove button off. The composite
   * resolver checks bar membership each time it is called, so an item's text changes on the next
   * updateView after it enters or leaves the bar.
   */
  public static BarItemUiHelper createResolver(Context context, AccountManager dataSource) {
    // An uncached lookup through the session profile; only the message strings it produces are
    // cached, inside makeInMessage.
    final ItemNameResolver makeInResolver =
        (BarItem item) -> resolveName(dataSource, context, item);
    // One cached resolver shared by all rows; its results stay in nameCache until clearCaches
    // runs.
    final ItemNameResolver usedInResolver =
        new CachedItemNameResolver(context, dataSource);
    // Items in the bar show what they make, the others where they are used.
    return new BarItemUiHelper(
        context,
        dataSource,
        (BarItem item) -> {
          if (dataSource.session.barContents.contains(item.id)) {
            return makeInResolver.resolve(item);
          }
          return usedInResolver.resolve(item);
        },
        /* checkable = */ true,
        /* showCartStatus = */ true,
        /* removable = */ false,
        /* searchTag = */ "Search");
  }

  /**
   * Sets cart membership to newStatus. The XOR is true only when current membership differs from
   * the target, so a repeated add or remove returns early with no change and no toast. For
   * example, an item already in the cart with newStatus true gives true^true = false, which is
   * negated to true, so the method returns.
   */
  public static void setInCart(Context context, NoRetainShelf cart, BarItem item, boolean newStatus) {
    if (!(cart.contains(item.id) ^ newStatus)) {
      return;
    }
    if (newStatus) {
      cart.add(item.id);
      Toast.makeText(
          context,
          String.format(context.getString(R.string.added_to_cart_message), item.label),
          Toast.LENGTH_SHORT)
          .show();
    } else {
      cart.remove(item.id);
      Toast.makeText(
          context,
          String.format(context.getString(R.string.removed_from_cart_message), item.label),
          Toast.LENGTH_SHORT)
          .show();
    }
  }

  /**
   * Same toggle rule as setInCart, applied to the bar shelf with its own toast texts.
   */
  public static void setInBar(Context context, ImmutableShelf barItems, BarItem item, boolean newStatus) {
    if (!(barItems.contains(item.id) ^ newStatus)) {
      return;
    }
    if (newStatus) {
      barItems.add(item.id);
      Toast.makeText(
          context,
          String.format(context.getString(R.string.added_to_bar_message), item.label),
          Toast.LENGTH_SHORT)
          .show();
    } else {
      barItems.remove(item.id);
      Toast.makeText(
          context,
          String.format(context.getString(R.string.removed_from_bar_message), item.label),
          Toast.LENGTH_SHORT)
          .show();
    }
  }

  /**
   * Fills a context menu titled with the item's label. It adds one bar entry and one cart entry,
   * each worded as add or remove from membership at build time, then delete-from-app and edit.
   * Each entry gets its own listener object that holds the data it needs.
   */
  public static void addMenuItems(
      Context context, ImmutableShelf barItems, NoRetainShelf cart, CookBook dataSource, ContextMenu menu, BarItem contextItem) {
    menu.setHeaderTitle(contextItem.label);
    if (barItems.contains(contextItem.id)) {
      menu.add(R.string.barlist_item_remove_from_bar)
          .setOnMenuItemClickListener(new RemoveFromBarListener(context, barItems, contextItem));
    } else {
      menu.add(R.string.barlist_item_add_to_bar)
          .setOnMenuItemClickListener(new AddToBarListener(context, barItems, contextItem));
    }
    if (cart.contains(contextItem.id)) {
      menu.add(R.string.barlist_item_remove_from_cart)
          .setOnMenuItemClickListener(new RemoveFromCartListener(context, cart, contextItem));
    } else {
      menu.add(R.string.barlist_item_add_to_cart)
          .setOnMenuItemClickListener(new AddToCartListener(context, cart, contextItem));
    }
    menu.add(R.string.barlist_item_delete_from_app).setOnMenuItemClickListener(
        new DeleteFromAppListener(context, dataSource, contextItem));
    menu.add(R.string.barlist_item_edit)
        .setOnMenuItemClickListener(new EditItemListener(context, contextItem));
  }

  /**
   * Inflates one row, fills its holder, wires the check box and remove button according to the
   * flags, then binds the row to item through updateView. The row is inflated with a null parent,
   * so the caller must place it.
   */
  public View createView(BarItem item) {
    ViewGroup baseView = (ViewGroup) LayoutInflater.from(context)
        .inflate(R.layout.bar_list_item, null);
    final BarItemViewHolder viewHolder = new BarItemViewHolder();
    viewHolder.checkBox = (CheckBox) baseView.findViewById(R.id.itemStatus);
    viewHolder.removeButton = (ImageButton) baseView.findViewById(R.id.itemRemove);
    // mutate() gives this row its own drawable state, so setting alpha to 150 of 255 does not dim
    // other users of the same icon resource.
    Drawable drawable = context.getResources().getDrawable(R.drawable.ic_clear_black_24dp).mutate();
    drawable.setAlpha(150);
    viewHolder.removeButton.setImageDrawable(drawable);
    viewHolder.label = (TextView) baseView.findViewById(R.id.itemLabel);
    viewHolder.secondaryLabel = (TextView) baseView.findViewById(R.id.secondaryText);
    viewHolder.image = (ImageView) baseView.findViewById(R.id.itemImage);
    viewHolder.cartIcon = (ImageView) baseView.findViewById(R.id.itemCartStatus);
    baseView.setTag(viewHolder);
    // Child views cannot take focus, so the row itself stays the focus and click target in a list.
    baseView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    if (checkable) {
      // Reads the holder's current item, not the item passed at creation, puts it on or off the
      // bar, then redraws the row so its text and background follow.
      viewHolder.checkListener = (CompoundButton buttonView, boolean isChecked) -> {
        BarItem item0 = viewHolder.item;
        setInBar(context, dataSource.session.barContents, item0, isChecked);
        updateView(baseView, viewHolder.item);
      };
      viewHolder.checkBox.setOnCheckedChangeListener(viewHolder.checkListener);
    } else {
      viewHolder.checkBox.setVisibility(View.GONE);
    }
    if (removable) {
      viewHolder.removeButton.setOnClickListener(
          (View v) -> {
            BarItem item1 = viewHolder.item;
            // The cart removal runs after the slide-out animation when animations are on,
            // otherwise at once.
            Runnable doItemRemove =
                () -> setInCart(context, dataSource.session.shoppingList, item1,
                /* newStatus = */ false);
            if (ViewUtils.areAnimationsEnabled(context)) {
              Animation animation = AnimationUtils.loadAnimation(context, android.R.anim.slide_out_right);
              baseView.startAnimation(animation);
              // The delay equals the animation's duration, so the cart change happens once the row
              // has slid out.
              new Handler().postDelayed(doItemRemove, (long) animation.getDuration());
            } else {
              doItemRemove.run();
            }
          });
    } else {
      viewHolder.removeButton.setVisibility(View.GONE);
    }
    updateView(baseView, item);
    return baseView;
  }

  /**
   * Rebinds a row to item from session state: label, resolver text, image, cart icon, check state
   * and a have or not-have background. Needs a row made by createView, because it casts the tag to
   * BarItemViewHolder.
   */
  public void updateView(View rowView, BarItem item) {
    boolean have = dataSource.session.barContents.contains(item.id);
    f.d.a.c.e.n.w.b.e(
        "BarItemUiHelper " + searchTag,
        "updateView for barItem=" + item.id + ", have? " + have);
    BarItemViewHolder holder = (BarItemViewHolder) rowView.getTag();
    holder.item = item;
    holder.label.setText(item.label);
    String usedIn = nameResolver.resolve(item);
    holder.secondaryLabel.setText(usedIn);
    holder.image.setImageDrawable(dataSource.session.imageLoader.loadDrawableFromSource(item));
    // The icon shows only when the item is on the shopping list and showCartStatus is set; if
    // either is false it stays GONE.
    int cartVisibility = View.GONE;
    if (dataSource.session.shoppingList.contains(item.id)) {
      cartVisibility = showCartStatus ? View.VISIBLE : View.GONE;
    }
    holder.cartIcon.setVisibility(cartVisibility);
    // The listener is detached while the check state is set, so a programmatic setChecked does not
    // call setInBar and updateView again. It is reattached afterwards.
    holder.checkBox.setOnCheckedChangeListener(null);
    holder.checkBox.setChecked(have);
    holder.checkBox.setOnCheckedChangeListener(holder.checkListener);
    rowView.setBackgroundResource(
        have ? R.drawable.list_selector_have : R.drawable.list_selector_nothave);
  }

  /**
   * Make-in text for one item, from the profile's recipes that use it; caching happens inside
   * makeInMessage.
   */
  public static String resolveName(AccountManager dataSource, Context context, BarItem barItem) {
    List<Recipe> recipes = dataSource.session.profile.recipesUsing(barItem.id);
    return makeInMessage(context, recipes);
  }

  /**
   * Takes the bar shelf, shopping list and cook book from the current session and delegates to
   * addMenuItems.
   */
  public static void addContextMenu(
      Context context, AccountManager dataSource, ContextMenu menu, BarItem item) {
    AccountSession session = dataSource.session;
    addMenuItems(context, session.barContents, session.shoppingList, dataSource.getDataSource(), menu, item);
  }

  /**
   * Menu-action adapter: takes the menu item only to match the listener signature, ignores it and
   * returns true.
   */
  public static boolean removeFromBarItem(Context context, ImmutableShelf barItems, BarItem barItem, MenuItem menuItem) {
    setInBar(context, barItems, barItem, false);
    return true;
  }

  public static boolean removeFromCartItem(Context context, NoRetainShelf cart, BarItem barItem, MenuItem menuItem) {
    setInCart(context, cart, barItem, false);
    return true;
  }

  /**
   * Only opens ViewUtils' removal dialog; nothing is deleted in this method.
   */
  public static boolean deleteItem(Context context, CookBook cookBook, BarItem barItem, MenuItem menuItem) {
    ViewUtils.showRemoveItemDialog(context, cookBook, barItem);
    return true;
  }

  /**
   * Starts the edit screen for the item through NewBarItemActivity.startEdit and reports the click
   * as handled.
   */
  public static boolean editItem(Context context, BarItem barItem, MenuItem menuItem) {
    NewBarItemActivity.startEdit(context, barItem);
    return true;
  }

  /**
   * Make-in text by recipe count. None gives an empty string. One gives the formatted single
   * message, cached per recipe. More gives a quantity string, cached per count. Synchronized on
   * the class. Plural example: 5 recipes looks up key 5; on a miss it formats with quantity 5 and
   * stores the result.
   */
  public static synchronized String makeInMessage(Context context, List<Recipe> recipes) {
    int nRecipes;
    switch (nRecipes = recipes.size()) {
      case 0:
        return "";
      case 1:
        Recipe firstRecipe = recipes.get(0);
        String cachedMessage = makeInCache.get(firstRecipe);
        if (cachedMessage != null) {
          return cachedMessage;
        }
        String formatted = String.format(context.getString(R.string.make_in_message_single), firstRecipe.label);
        makeInCache.put(firstRecipe, formatted);
        return formatted;
      default:
        String cachedPlural = pluralCache.get(nRecipes);
        if (cachedPlural != null) {
          return cachedPlural;
        }
        String pluralMessage = context
            .getResources().getQuantityString(
                R.plurals.make_in_message_plural, nRecipes, nRecipes);
        pluralCache.put(nRecipes, pluralMessage);
        return pluralMessage;
    }
  }

  /**
   * Empties all three caches, so the next resolve or makeInMessage call rebuilds its text from
   * current data.
   */
  public static synchronized void clearCaches() {
    makeInCache.clear();
    pluralCache.clear();
    nameCache.clear();
  }
}
