/*
 * Holds either a URI parsed from a string or a placeholder resource id, which stays -1 when unset,
 * and puts images into ImageViews. loadImage returns false for a null loader or view and otherwise
 * delegates to loadInto. applyDrawables chooses how to show a drawable with an optional
 * selected-state drawable.
 */
package app.image;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import app.image.drawable.CircularDrawable;

public class ImageLoader {
    public int placeholderRes = -1;
    public Uri uri;

    public ImageLoader(String uri) {
        this.uri = Uri.parse(uri);
    }

    public ImageLoader(int placeholderRes) {
        this.placeholderRes = placeholderRes;
    }

    public static boolean loadImage(ImageLoader loader, ImageView view, String path) {
        if (loader == null || view == null) {
            return false;
        }
        return loader.loadInto(view, path);
    }

    /**
     * With a selected drawable and circles off, a StateListDrawable shows selectedDrawable while
     * the view is selected. The tints are used only on the circular paths. A null drawable hides
     * the view with GONE even when selectedDrawable is set.
     */
    public static void applyDrawables(Drawable drawable, int drawableTint, Drawable selectedDrawable,
                                      int selectedTint, boolean useCircularImages, ImageView view) {
        if (drawable != null) {
            if (selectedDrawable != null) {
                if (useCircularImages) {
                    view.setImageDrawable(new CircularDrawable(drawable, selectedDrawable, drawableTint,
                            selectedTint));
                } else {
                    StateListDrawable states = new StateListDrawable();
                    states.addState(new int[] {android.R.attr.state_selected }, selectedDrawable);
                    // The empty state set matches every state and the first matching entry wins,
                    // so it must be added after the selected entry.
                    states.addState(new int[] {}, drawable);
                    view.setImageDrawable(states);
                }
            } else if (useCircularImages) {
                view.setImageDrawable(new CircularDrawable(drawable, drawableTint, selectedTint));
            } else {
                view.setImageDrawable(drawable);
            }
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    // Only subclasses provide the actual loading
    public boolean loadInto(ImageView view, String path) {
        throw null;
    }
}
