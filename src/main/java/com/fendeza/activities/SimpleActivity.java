/*
 * Hosts one fragment screen picked by a ScreenType. start puts the screen's title text and
 * fragment class name into the Intent. onCreate reads both back, sets up the toolbar with the
 * title and adds a new instance of that class to the _simple_content container. Activity results
 * go to whatever fragment sits in that container, and permission results go only to a
 * SettingsFragment there.
 */
package com.fendeza.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.fendeza.pro.R;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.screens.ToolbarActivity;
import app.barui.fragments.AboutFragment;
import app.barui.fragments.SettingsFragment;

public class SimpleActivity extends ToolbarActivity {
    /**
     * Each constant pairs a title string resource with the fragment class shown for it, and start
     * reads both fields.
     */
    public enum ScreenType {
        SETTINGS(R.string.navigation_settings_button_label,
                SettingsFragment.class),
        ABOUT(R.string.navigation_about_button_label,
                AboutFragment.class);

        public final int titleRes;
        public final Class<? extends Fragment> fragmentClass;

        ScreenType(int titleRes, Class<? extends Fragment> fragmentClass) {
            this.titleRes = titleRes;
            this.fragmentClass = fragmentClass;
        }
    }

    public static void start(Context context, ScreenType screenType) {
        Intent intent = new Intent(context, SimpleActivity.class);
        // The title is resolved to text here with the caller's context, so onCreate only reads a
        // string. The "title" and "fragmentClassName" keys must match the ones read in onCreate.
        intent.putExtra("title", context.getString(screenType.titleRes));
        intent.putExtra("fragmentClassName", screenType.fragmentClass.getName());
        context.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes the result on to the hosted fragment, if there is one; with an empty container
        // the result stops here.
        Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id._simple_content);
        if (fragment != null)
            fragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_activity);

        String title = getIntent().getStringExtra("title");
        String fragmentClassName = getIntent().getStringExtra("fragmentClassName");

        setupToolbar(title);

        // When the activity is recreated, the fragment manager restores the existing fragment. A
        // new one is added only on first creation, because adding it again would stack a second
        // fragment in the same container.
        if (savedInstanceState == null) {
            FragmentManager fragmentManager = this.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();

            // The fragment is created from its class name with no arguments, so the class must
            // have a public no-argument constructor.
            Fragment fragment = Fragment.instantiate(this, fragmentClassName, null);
            transaction.add(R.id._simple_content, fragment);

            transaction.commit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Fragment fragment = this.getSupportFragmentManager().findFragmentById(R.id._simple_content);

        // Any other fragment type in the container gets no permission callback from here.
        if (fragment instanceof SettingsFragment) {
            ((SettingsFragment)fragment).onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
