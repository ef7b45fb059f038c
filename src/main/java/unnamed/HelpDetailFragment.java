/*
 * Shows help content in a WebView with JavaScript and zoom enabled, taking its source from the
 * hosting activity's intent extras. When the boolean "terms-and-conditions" extra is true, it
 * requests all help pages and renders the one named "terms-and-conditions.htm". Otherwise it
 * renders the HTML passed in the "text" extra. The title comes from the "title" extra, or a
 * translated help string when that extra is absent.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.android.volley.VolleyError;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.HelpPage;

import java.util.ArrayList;

public class HelpDetailFragment extends TitledFragment
{
    // ==========================================================
    // VARS
    // ==========================================================

    private WebView webView;

    // ==========================================================
    // LIFECYCLE
    // ==========================================================
    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        final View view = inflater.inflate(R.layout.fragment_help_detail, container, false);

        webView = (WebView) view.findViewById(R.id.webViewHelp);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);

        // getExtras returns null when the intent has no extras, and a missing boolean reads as
        // false. Both cases take the plain help-text path.
        if (getActivity().getIntent().getExtras() != null &&
                getActivity().getIntent().getExtras().getBoolean("terms-and-conditions"))
        {
            loadTermsAndConditions();
        }
        else
        {
            loadHelpText();
        }

        return view;
    }

    private void loadTermsAndConditions()
    {
        final HelpPagesRequest request = new HelpPagesRequest(this, helpPagesCallback);
        request.send();
    }

    private void loadHelpText()
    {
        if (getActivity().getIntent().getExtras() != null)
        {
            final String text = getActivity().getIntent().getExtras().getString("text");
            // With no base URL the HTML is loaded as given. If the "text" extra is absent, text is
            // null.
            webView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null);
        }
    }

    ResponseListener<ArrayList<HelpPage>> helpPagesCallback = new ResponseListener<ArrayList<HelpPage>>()
    {
        @Override
        public void onResponse(ArrayList<HelpPage> response)
        {
            HelpPage termsPage = null;
            // Scans every page without breaking, so if several share the name, the last one wins.
            // With no match an empty page is loaded.
            for (HelpPage page : response)
            {
                if ("terms-and-conditions.htm".equals(page.getPageName()))
                {
                    termsPage = page;
                }
            }

            webView.loadDataWithBaseURL(null, termsPage != null ? termsPage.getContent() : "", "text/html", "utf-8", null);
        }

        // Errors are ignored, so the WebView keeps whatever it showed before, blank on first load.
        @Override
        public void onErrorResponse(VolleyError error)
        {
        }
    };

    @Override
    public String getTitle(Context context)
    {
        String title = null;
        if (getActivity().getIntent().getExtras() != null)
        {
            title = getActivity().getIntent().getExtras().getString("title");
        }
        // Only an absent or null "title" extra falls back to the translated help string. An empty
        // string is shown as is.
        return title != null ? title : LocalizedStrings.getInstance()
                .translate(context, null, titleCallback, R.string.NEXTGEN_HELP);
    }

    @Override
    protected String getScreenName()
    {
        return null;
    }
}
