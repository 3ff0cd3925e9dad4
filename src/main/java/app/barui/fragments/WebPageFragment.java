/*
 * Shows the page at the "url" argument in a WebView built in code and sized to fill its parent,
 * with text scaled to 75 percent; AboutFragment opens bundled asset pages this way. getArguments
 * is used without a check, so arguments must be set before the fragment is shown.
 */
package app.barui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

public class WebPageFragment extends Fragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    final String url = getArguments().getString("url");

    final WebView webView = new WebView(getActivity(), null);
    webView.getSettings().setTextZoom(75);
    webView.loadUrl(url);
    webView.setLayoutParams(new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT
    ));

    return webView;
  }
}
