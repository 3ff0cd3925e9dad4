/*
 * Keeps the controller's shelves, favorites, storage and preferences in step with cookbook
 * changes. Each callback first invalidates the controller's index and splits the changed objects
 * into CUSTOM and INTIAL sources, then deletes or saves them. A removal always prunes the
 * in-memory collections, but storage deletions, preference updates and saves happen only when no
 * remote event is being processed. Both callbacks end by clearing the bar item UI caches, whatever
 * the change type.
 */
package app.functions;

import com.google.common.base.Joiner;

import f.d.a.c.e.n.w.b;
import com.google.common.collect.Collections2;
import app.bar.model.BarItem;
import app.bar.model.ItemSource;
import app.bar.model.ModelBinaryBridge;
import app.bar.model.Recipe;
import app.settings.BarSettings;
import app.storage.StorageManager;
import app.barlist.ui.BarItemUiHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;

/**
 * Holds no state of its own; every read and write goes through the ModelController passed to the
 * constructor.
 */
public class CookBookListener implements app.bar.model.CookBookListener {

    public final ModelController modelController;

    public CookBookListener(ModelController modelController) {
        this.modelController = modelController;
    }

    @Override
    public void onBarItemsChanged(Collection<BarItem> items,ChangeType changeType) {

        // Runs before any branch, for every change type, and also while a remote event is being
        // applied.
        modelController.syncer.invalidate();

        Collection<BarItem> customItems = b.a(items, (BarItem i) -> ModelController.isBarItemOfType(ItemSource.CUSTOM,i));
        // Copied into an ArrayList because removed custom items may be appended to it below.
        ArrayList<BarItem> itemsInitial = new ArrayList<>(b.a(items, (BarItem i) -> ModelController.isBarItemOfType(ItemSource.INTIAL,i)));

        if(changeType == ChangeType.REMOVE){

            // Ids come from StateMapper and are removed from both shelves before the remote check,
            // so in-memory state follows a removal even when storage writes are skipped.
            Collection ids = Collections2.transform(items,StateMapper.INSTANCE);
            modelController.barItems.removeAll(ids);
            modelController.barShelf.removeAll(ids);

            if(modelController.isRemoteActive()){
                b.b("ModelController","CookBook listener - onBarItemsChange, ignoring write, processing firebase event");
            }else {
                if (!customItems.isEmpty()) {
                    StorageManager registry = modelController.registry;
                    ArrayList<String> p = new ArrayList<>(1);
                    for (BarItem i : customItems) {
                        // Each storage entry is keyed by type name plus id, and all removed keys
                        // are reported together in one notifyKeysRemoved call after the loop.
                        String key = StorageManager.makeKey("BarItem", i.id);
                        registry.storage.remove(key);
                        p.add(key);
                    }
                    registry.notifyKeysRemoved(p);
                    // Image paths of the removed items are checked against every bar item still in
                    // itemSource, so an image shared with a remaining item is not reported as
                    // removed.
                    ModelController.updateKeyListeners(modelController, customItems, modelController.itemSource.getBarItems());
                    for (BarItem i : customItems) {
                        // A custom item whose id also exists in cacheStore.barItemsById is
                        // recorded among the deleted initial items as well.
                        if (modelController.cacheStore.barItemsById.containsKey(i.id)) {
                            itemsInitial.add(i);
                        }
                    }
                }
                if (!itemsInitial.isEmpty()) {
                    // Previously stored ids are kept and new ids are added; the empty string is
                    // dropped, and the whole set is written back as one comma-separated preference
                    // value.
                    Set<String> i = modelController.prefWriter.getDeletedInitialBarItems();
                    for (BarItem it : itemsInitial) i.add(it.id);
                    i.remove("");
                    modelController.prefWriter.setString(BarSettings.deletedInitialBarItems, Joiner.on(',').join(i));
                }
            }


        }else {
            if(modelController.isRemoteActive()){
                b.b("ModelController", "CookBook listener - onBarItemsChange, ignoring write, processing firebase event");
            }else if (!customItems.isEmpty()) {
                // Only custom items are saved, encoded with barItemToBytes; initial items are not
                // written on add or change.
                modelController.registry.saveBarItems(customItems, ModelBinaryBridge.barItemToBytes,true);
            }
        }

        BarItemUiHelper.clearCaches();

    }

    @Override
    public void onRecipesChanged(Collection<Recipe> recipes,ChangeType changeType) {

        // Follows the same order as onBarItemsChanged (invalidate, split by source, remote check),
        // applied to recipes.
        modelController.syncer.invalidate();
        Collection<Recipe> customRecipes = b.a(recipes, (Recipe r) -> ModelController.isRecipeOfType(ItemSource.CUSTOM,r));
        ArrayList<Recipe> recipesInitial = new ArrayList<>(b.a(recipes, (Recipe r) -> ModelController.isRecipeOfType(ItemSource.INTIAL,r)));

        if(changeType == ChangeType.REMOVE){
            // Removed recipe ids, mapped through ProductMapper, leave favorites even while a
            // remote event is being applied.
            Collection ids = Collections2.transform(recipes,ProductMapper.INSTANCE);
            modelController.favorites.removeAll(ids);
            if(modelController.isRemoteActive()){
                b.b("ModelController","CookBook listener - onRecipesChange, ignoring write, processing firebase event");
            }else{
                if (!customRecipes.isEmpty()) {
                    StorageManager registry = modelController.registry;
                    ArrayList<String> p = new ArrayList<>(1);
                    for (Recipe i : customRecipes) {
                        String key = StorageManager.makeKey("Recipe", i.id);
                        registry.storage.remove(key);
                        p.add(key);
                    }
                    registry.notifyKeysRemoved(p);

                    // Remaining recipes from itemSource decide which image paths of the removed
                    // recipes are still in use and so go unreported.
                    ModelController.updateKeyListeners(modelController, customRecipes, modelController.itemSource.getRecipes());
                    for (Recipe i : customRecipes) {
                        if (modelController.cacheStore.recipesById.containsKey(i.id)) {
                            recipesInitial.add(i);
                        }
                    }
                }
                if (!recipesInitial.isEmpty()) {
                    Set<String> i = modelController.prefWriter.getDeletedInitialRecipes();
                    for (Recipe r : recipesInitial)i.add(r.id);
                    // Unlike the bar item path, the set is passed on as it is, with no removal of
                    // the empty string.
                    modelController.prefWriter.setDeletedInitialRecipes(i);
                }
            }
        }else {
            if(modelController.isRemoteActive()){
                b.b("ModelController", "CookBook listener - onRecipesChange, ignoring write, processing firebase event");
            }else if (!customRecipes.isEmpty()) {
                modelController.registry.saveRecipes(customRecipes, ModelBinaryBridge.recipeToBytes, true);
            }
        }

        BarItemUiHelper.clearCaches();
    }
}
