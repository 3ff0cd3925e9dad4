/*
 * Builds the about screen from a layout. The support e-mail text becomes a mail link. A rate
 * button opens the app's store page through ViewUtils using the current account settings, and a
 * share button sends a plain-text invitation through a chooser. The attribution and privacy texts
 * become whole-text links via makeClickableLink. Tapping one swaps a WebPageFragment showing a
 * bundled asset page into this fragment's container and pushes it on the back stack, so Back
 * returns here.
 */
package app.barui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.fendeza.MyBarApplication;
import com.fendeza.pro.R;


import app.backup.BuildFlags;
import app.barlist.ui.LinkSpan;
import app.barlist.ui.SpanLinkMovementMethod;
import app.barlist.ui.ViewUtils;
import app.settings.GeneralSettings;
import app.telemetry.ErrorReporter;

public class AboutFragment extends Fragment {

  @Override
  public void onResume() {
    super.onResume();

    // Logged on every resume, so each return to the screen counts as a page view, not only the
    // first creation.
    ErrorReporter.logEvent("page_view_about", null);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.about, container, false);

    final TextView supportEmail = view.findViewById(R.id.supportEmail);
    Linkify.addLinks(supportEmail, Linkify.EMAIL_ADDRESSES);

    final TextView rateText = view.findViewById(R.id.rateText);
    rateText.setText(R.string.rate_text_play);

    final View rateButton = view.findViewById(R.id.rateButton);
    rateButton.setOnClickListener(listener -> {
      // The click can arrive after the fragment is detached; without this guard the getApplication
      // call below would run on a null activity.
      if (getActivity() == null) {
        return;
      }

      GeneralSettings settings = ((MyBarApplication) getActivity().getApplication()).getAccountManager().state;
      ViewUtils.openMarketPage(getActivity(), settings, BuildFlags.packageName);
    });

    final Button shareButton = view.findViewById(R.id.shareButton);
    shareButton.setOnClickListener(listener -> {
      final Intent intent = new Intent(Intent.ACTION_SEND);
      intent.setType("text/plain");
      // The share text resource is a format string whose first placeholder receives the link, so
      // it must keep exactly one string slot.
      intent.putExtra(
          Intent.EXTRA_TEXT,
          String.format(getString(R.string.share_content_text), "http://www.cocktailshelf.example")
      );
      startActivity(Intent.createChooser(intent, "My Bar"));
    });

    final TextView attributions = view.findViewById(R.id.attributions);
    makeClickableLink(attributions, "file:///android_asset/attributions.html");

    final TextView privacyPolicy = view.findViewById(R.id.privacyPolicy);
    makeClickableLink(privacyPolicy, "file:///android_asset/privacy_policy.html");

    return view;
  }

  public final void makeClickableLink(TextView textView, String url) {
    if (textView == null) {
      return;
    }

    final SpannableString content = SpannableString.valueOf(textView.getText());
    // The anonymous span captures url and reads the fragment's activity only when tapped, so a
    // link set up now still works after the fragment moves to another activity instance.
    final LinkSpan clickableSpan = new LinkSpan() {
      @Override
      public void onClick(View widget) {
        if (AboutFragment.this.getActivity() == null) {
          return;
        }

        final Fragment webPageFragment = new WebPageFragment();
        final Bundle bundle = new Bundle();
        bundle.putString("url", url);
        webPageFragment.setArguments(bundle);
        final FragmentManager fragmentManager = AboutFragment.this.getActivity().getSupportFragmentManager();
        final FragmentTransaction transaction = fragmentManager.beginTransaction();
        // getId is the id of the container this fragment was added to, so the web page takes this
        // fragment's place on screen; addToBackStack on the next line lets Back restore the about
        // screen.
        transaction.replace(AboutFragment.this.getId(), webPageFragment, null);
        transaction.addToBackStack(null);
        transaction.commit();
      }
    };
    // The span runs from 0 to the text length, so the whole label is the link; an empty label
    // gives a zero-length span with nothing to tap.
    content.setSpan(clickableSpan, 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

    textView.setText(content);
    // Without a movement method that dispatches touches to spans, taps on the LinkSpan would do
    // nothing.
    textView.setMovementMethod(new SpanLinkMovementMethod());
  }
}
