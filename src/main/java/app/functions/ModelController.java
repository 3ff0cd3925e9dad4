/*
 * Holds the shared bar model state (shelves, favorites, caches, settings, storage) and decides
 * whether local changes are persisted or left to a Firestore controller. Each save method writes
 * one collection as a comma-separated preference and signals Android backup, unless isRemoteActive
 * reports that a remote event is being applied. registerFirestore creates the controller only when
 * a Firebase user exists, and unregisterFirestore tears it down. A lifecycle given to setListener
 * is wrapped so that each of its callbacks first unregisters Firestore.
 */
package app.functions;

import android.app.backup.BackupManager;
import android.os.Handler;
import android.os.Looper;

import com.google.common.base.Joiner;
import com.google.firebase.auth.FirebaseAuth;

import app.backup.BuildFlags;
import app.bar.model.BarItem;
import app.bar.model.BarParser;
import app.bar.model.CookbookIndex;
import app.bar.model.HasImages;
import app.bar.model.ImageRef;
import app.bar.model.ImmutableShelf;
import app.bar.model.ItemSource;
import app.bar.model.CookBook;
import app.bar.model.NoRetainShelf;
import app.bar.model.Recipe;
import app.bar.model.StringHashSet;
import app.settings.BarSettings;
import app.storage.InitResult;
import app.storage.PrefsWriter;
import app.storage.Lifecycle;
import app.storage.StorageManager;
import app.storage.SyncMode;
import app.storage.FirestoreSync;
import app.telemetry.ErrorReporter;

import f.d.a.c.e.n.w.b;
import com.google.common.base.Function;
import f.d.c.i.h_2;

import java.util.Collection;
import java.util.HashSet;

public class ModelController{

    public final BarParser.BarModel cacheStore;
    public final BarSettings prefWriter;
    public final StorageManager registry;
    public final CookbookIndex syncer;
    public final CookBook itemSource;
    public final ImmutableShelf barItems;
    public final NoRetainShelf barShelf;
    public final StringHashSet favorites;
    /**
     * Null while unregistered; isRegistered and isRemoteActive both test it.
     */
    public FirestoreController firestoreController;
    /**
     * Holds the wrapper built by setListener, not the lifecycle passed in.
     */
    public Lifecycle listener;
    public final Function<byte[], BarItem> barItemCodec;
    public final Function<byte[], Recipe> recipeCodec;

    public ModelController(BarParser.BarModel rm, BarSettings p, StorageManager s, CookbookIndex syncer,
                    ImmutableShelf barItems, NoRetainShelf barShelf, StringHashSet favorites,
                    Function<byte[], BarItem> barItemCodec,Function<byte[], Recipe> recipeCodec){
        this.cacheStore = rm;
        this.prefWriter = p;
        this.registry = s;
        this.syncer = syncer;
        // Taken from the syncer's store field rather than passed separately.
        this.itemSource = syncer.store;
        this.barItems = barItems;
        this.barShelf = barShelf;
        this.favorites = favorites;
        this.barItemCodec = barItemCodec;
        this.recipeCodec = recipeCodec;
    }

    public static boolean isBarItemOfType(ItemSource source, BarItem barItem){
        return barItem != null && barItem.source == source;
    }

    public static boolean isRecipeOfType(ItemSource source, Recipe recipe){
        return recipe != null && recipe.type == source;
    }

    /**
     * Reports image paths that the toSave items reference but no object in all still references.
     * Every element of both collections must implement HasImages, or the cast throws. Example:
     * toSave has thumbnail a and image b, and an item in all also uses b; only a remains, and it
     * goes to each registered PrefsWriter's onImageRemoved if storage says it exists.
     */
    public static void updateKeyListeners(ModelController controller,Collection toSave,Collection all){
        HashSet<String> filter = new HashSet<>();

        for(HasImages i : (Collection<HasImages>) toSave){
            String p = ImageRef.getStoragePath(i.getThumbnail());
            if(p!=null) {
                filter.add(p);
            }
            p = ImageRef.getStoragePath(i.getImage());
            if(p!=null) {
                filter.add(p);
            }
        }
        for(HasImages i : (Collection<HasImages>) all){
            // Null paths are never added, and removing null from the HashSet does nothing, so
            // items without images are harmless here.
            filter.remove(ImageRef.getStoragePath(i.getThumbnail()));
            filter.remove(ImageRef.getStoragePath(i.getImage()));
        }

        for(String path : filter){
            StorageManager registry = controller.registry;
            if(registry.storage.exists(path)){
                // notify key listeners
                for(PrefsWriter writer : registry.listeners){
                    writer.onImageRemoved(path);
                }
            }
        }

    }

    public final boolean isRemoteActive(){
        FirestoreController controller = firestoreController;
        // True only while a controller is registered and its processingEvent flag is set.
        return controller != null && controller.processingEvent;
    }

    public void saveBarItems(){
        // Invalidates before the write check, whereas saveBarShelf invalidates after it and
        // saveFavorites not at all.
        syncer.invalidate();
        if(!isRemoteActive()) {
            // Elements are joined in iteration order by their string form.
            prefWriter.setString(BarSettings.barContents, Joiner.on(',').join(barItems));
            BackupManager.dataChanged(BuildFlags.packageName);
        }else{
            b.b("ModelController","BarShelf listener - onChanged, ignoring write, processing firebase event");
        }

    }

    public void saveBarShelf(){
        if(!isRemoteActive()) {
            prefWriter.setString(BarSettings.shoppingList, Joiner.on(',').join(barShelf));
            BackupManager.dataChanged(BuildFlags.packageName);
        }else{
            b.b("ModelController","BarShelf listener - onChanged, ignoring write, processing firebase event");
        }
        syncer.invalidate();
    }

    public void saveFavorites(){
        if(!isRemoteActive()) {
            prefWriter.setString(BarSettings.favoriteCocktails, Joiner.on(',').join(favorites));
            BackupManager.dataChanged(BuildFlags.packageName);
        }else{
            b.b("ModelController","Favorites listener - onChanged, ignoring write, processing firebase event");
        }
    }

    public synchronized boolean isRegistered(){
        return firestoreController != null;
    }

    public synchronized void registerFirestore() {
        if(isRegistered()){
            b.b("ModelController","Firestore controller already registered");
            return;
        }
        // Without a signed-in user nothing is created and isRegistered stays false, so a later
        // call can try again.
        h_2 currentUser = FirebaseAuth.getInstance().f_4;
        if(currentUser == null){
            ErrorReporter.logError("controller_cloud_register_user_null", (String) null);
            return;
        }
        b.e("ModelController","Current Firebase user: "+((f.d.c.i.z.b0) currentUser).c_3.b_3);
        firestoreController = new FirestoreController(cacheStore, registry, prefWriter, itemSource, barItems, barShelf, favorites, barItemCodec, recipeCodec);
        // The sync task is attached before register, so the controller has it from the start.
        if(listener!=null)firestoreController.setSyncTask(listener);
        firestoreController.register();
    }

    public synchronized void unregisterFirestore() {
        if(firestoreController == null) return;
        // Detaches the sync task before unregistering, then drops the reference so isRegistered
        // returns false.
        firestoreController.setSyncTask(null);
        firestoreController.unregister();
        firestoreController = null;
    }

    public synchronized void setListener(Lifecycle lifecycle){
        if(lifecycle == null){
            listener = null;
        }else {
            // Each wrapped callback unregisters Firestore on the calling thread, then posts the
            // caller's callback to the main looper to run afterwards on the main thread.
            listener = new Lifecycle() {
                @Override
                public void onStart() {
                    unregisterFirestore();
                    new Handler(Looper.getMainLooper()).post(lifecycle::onStart);
                }

                @Override
                public void onStop() {
                    unregisterFirestore();
                    new Handler(Looper.getMainLooper()).post(lifecycle::onStop);
                }
            };
        }
        // A null lifecycle only clears the field; a registered controller keeps whatever sync task
        // it had.
        if(firestoreController != null && listener != null)firestoreController.setSyncTask(listener);
    }

    public synchronized InitResult fetchFor(SyncMode s){
        // A new FirestoreSync is built on every call, given only the settings and storage.
        FirestoreSync task = new FirestoreSync(prefWriter, registry);
        return task.init(s);
    }

}
