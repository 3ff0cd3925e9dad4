/*
 * A DrawerLayout whose closeDrawer(int) and openDrawer(View) forward to the parent with animation
 * turned off. Other open and close overloads are not overridden and keep the parent's behaviour.
 * getApiDependentLayout picks a layout resource by API level, with a separate one below Lollipop.
 */
package com.fendeza.views;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.fendeza.pro.R;

/**
 * Drawer layout that avoids showing animations,
 * by overriding the two hiding / showing methods.
 */
public class NoAnimationDrawerLayout extends DrawerLayout {
    public NoAnimationDrawerLayout(Context context) {
        super(context);
    }

    public NoAnimationDrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoAnimationDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public static int getApiDependentLayout() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ?
                R.layout.drawer_layout_no_animation_fits_not : R.layout.drawer_layout_no_animation;
    }

    @Override
    public void closeDrawer(int gravity) {
        super.closeDrawer(gravity, false);
    }

    @Override
    public void openDrawer(View drawerView) {
        super.openDrawer(drawerView, false);
    }
}
