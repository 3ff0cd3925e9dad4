/*
 * Adjusts directional focus movement between a TabLayout with id tabs and the view with id pager.
 * focusSearch first asks the default search and then overrides the result in certain cases. Moving
 * down from inside the tab bar goes to the pager. Moving left when the default search found
 * nothing goes from the tabs to the pager, or from inside a ViewPager to the first tab.
 */
package com.fendeza.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.fendeza.pro.R;

public class TabbedFragmentsLayout extends LinearLayout {
    public TabbedFragmentsLayout(Context context) {
        super(context);
    }

    public TabbedFragmentsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabbedFragmentsLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Walks up from focused through its parents and returns true at the first TabLayout, focused
     * itself included. It returns false on reaching a parent that is not a ViewGroup, or for null.
     */
    public final boolean isInsideTabbedLayout(View focused) {
        View current = focused;

        while (current != null) {
            if (current instanceof TabLayout) {
                return true;
            }

            ViewParent parent = current.getParent();
            if (parent instanceof ViewGroup) {
                current = (View)parent;
            } else {
                return false;
            }
        }

        return false;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View result = super.focusSearch(focused, direction);

        String message = "focusSearch returns: " + result;

        // Returns explicit results based on the focused view and direction.
        if (direction == View.FOCUS_LEFT && result == null) {
            if (isInsideTabbedLayout(focused)) {
                //this is when moving focus from the tabs to the pager
                result = findViewById(R.id.pager);
            } else {
                //this is when switching focus to the first tab
                View current = focused;
                boolean found = false;
                while (current != null) {
                    if (current instanceof ViewPager) {
                        found = true;
                        break;
                    }

                    ViewParent parent = current.getParent();
                    if (parent instanceof ViewGroup) {
                        current = (View)parent;
                    } else {
                        break;
                    }
                }

                if (found) {
                    View tabLayout = findViewById(R.id.tabs);
                    // If there is no view with id tabs, it is not a TabLayout, or it has no tab 0,
                    // the result stays null.
                    if (tabLayout instanceof TabLayout) {
                        TabLayout.Tab tab = ((TabLayout)tabLayout).getTabAt(0);
                        result = tab != null ? tab.view : null;
                    }
                }
            }
        } else if (direction == View.FOCUS_DOWN && isInsideTabbedLayout(focused)) {
            result = findViewById(R.id.pager);
        }

        return result;
    }
}
