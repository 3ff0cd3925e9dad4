package app.barui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.fendeza.pro.R;

import app.barlist.ui.LinkSpan;

/**
 * Footer link of the all-cocktails list that writes to the support address about a missing cocktail.
 */
public class TellUsClickListener extends LinkSpan {
    public final RecipeListFragment.AllRecipesFragment owner;

    public TellUsClickListener(RecipeListFragment.AllRecipesFragment allRecipesFragment) {
        owner = allRecipesFragment;
    }

    /**
     * SENDTO with a mailto: URI offers only mail apps. The address comes from the support_email
     * string resource.
     */
    @Override public void onClick(View widget) {
        owner.startActivity(new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:" + owner.getString(R.string.support_email))));
    }
}
