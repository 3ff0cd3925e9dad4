/*
 * Adds a dismissible intro hint and an empty-list hint to bar fragments. refreshViews reloads the
 * adapter, shows the hint while its setting is unset, and then calls updateEmptyHint. The close
 * button stores the setting as true and slides the hint away.
 */
package app.barui.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fendeza.pro.R;

import app.bar.model.Valued;
import app.screens.ModelBindable;
import app.settings.SettingsBase;
import app.settings.SettingsBase.BooleanSetting;
import app.barlist.ui.ViewUtils;

public abstract class HintedBarFragment extends BarFragmentBase {
    /**
     * Supplies the adapter that refreshViews reloads; null is allowed.
     */
    public abstract <T extends Valued> ModelBindable<T> adapter();

    public abstract NavigationSection tab();

    public abstract void updateEmptyHint();

    /**
     * If non-null, this setting determines whether or not the intro hint is displayed.
     */
    public BooleanSetting hintType() {
        return null;
    }

    public int hintTextRes() {
        // A subclass whose hintType can be non-null must override this, because refreshViews
        // passes the value to getString.
        return -1;
    }

    public final void refreshViews() {
        if (adapter() != null)
            adapter().update();

        View view = getView();
        if (view != null) {
            if (store != null) {
                View hint = view.findViewById(R.id.hintLayout);
                BooleanSetting hintType = hintType();
                // The hint shows only when a setting is given and is still false in store.state.
                boolean isHinted = hintType != null && !store.state.getBoolean(hintType);
                if (isHinted) {
                    ((TextView) hint.findViewById(R.id.hintText)).setText(getString(hintTextRes()));
                    hint.setVisibility(View.VISIBLE);
                } else {
                    hint.setVisibility(View.GONE);
                }
            }

            // Runs whenever a view exists, even without a store.
            updateEmptyHint();
        }
    }

    @Override
    public void refresh() {
        refreshViews();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (store != null) {
            // Registers the bar listener the way BarFragmentBase does, so account updates call
            // refresh.
            store.addListener(barListener);
        }

        // Hint handling. Not all tabs support hinting.
        ImageButton button = view.findViewById(R.id.hintCloseButton);
        button.setOnClickListener(v -> {
            SettingsBase.Setting hintType = hintType();
            if (hintType != null && store != null) {
                SettingsBase settings = store.state;
                // Writes true under the hint's key, then notifies, so the next refreshViews keeps
                // the hint hidden.
                settings.store.putBoolean(hintType.key, true);
                settings.notifyChanged(hintType, Boolean.valueOf(true));
            }

            final RelativeLayout hintLayout = view.findViewById(R.id.hintLayout);

            Runnable finisher = () -> hintLayout.setVisibility(View.GONE);
            // An animation does not change visibility, so the finisher hides the layout once the
            // slide-out's duration has passed; without animations it is hidden at once.
            if (ViewUtils.areAnimationsEnabled(getContext())) {
                Animation animation = AnimationUtils.loadAnimation(
                        view.getContext(), android.R.anim.slide_out_right);
                hintLayout.startAnimation(animation);
                (new Handler()).postDelayed(finisher, animation.getDuration());
            } else {
                finisher.run();
            }
        });

        // mutate gives this button its own copy, so setting alpha to 150 of 255 leaves other users
        // of the icon unchanged.
        Drawable clearIcon = getResources()
                .getDrawable(R.drawable.ic_clear_black_24dp).mutate();
        clearIcon.setAlpha(150);
        button.setImageDrawable(clearIcon);
    }
}
