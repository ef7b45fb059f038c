/*
 * Hosts a WebView that loads a page from a URL passed in the arguments and watches its navigation
 * for a URL containing "success-mobile-location". When such a URL starts loading, its query
 * parameters are parsed into a map and handed to the hosting RestaurantActivity through
 * applyParams, and the web view is hidden. While the fragment is started it asks its host to hide
 * the cart. Each page start and finish drives the loading callbacks.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.HttpAuthHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.activities.RestaurantActivity;

import java.util.HashMap;
import java.util.TreeMap;

public class AddressSelectionFragment extends BaseFragment {

	private String url;

	/**
	 * Resolved in onAttach from the parent fragment first, otherwise from the activity.
	 */
	@Nullable
	private BaseRestaurantChildFragment.CartControls host;
	private WebView webView;

	/**
	 * Builds the arguments bundle; the same key is read back in onCreate and written in
	 * onSaveInstanceState.
	 */
	public static Bundle createArguments(String url) {
		Bundle arg = new Bundle();
		arg.putString("URL_BUNDLE", url);
		return arg;
	}

	@Override
	public void onAttach(Context activity) {
		super.onAttach(activity);
		if (getParentFragment() instanceof BaseRestaurantChildFragment.CartControls) {
			host = (BaseRestaurantChildFragment.CartControls) getParentFragment();
		} else {
			host = (BaseRestaurantChildFragment.CartControls) getActivity();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if(null != host) {
			host.hideCart();
		}
	}

	@Override public void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("URL_BUNDLE", url);
	}

	@Override public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			url = getArguments().getString("URL_BUNDLE");
		}
		// Saved state is read after the arguments, so a saved URL replaces the argument value.
		if (savedInstanceState != null) {
			url = savedInstanceState.getString("URL_BUNDLE");
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_web_view, container, false);
		webView = (WebView) view.findViewById(R.id.webView);
		// The page is requested before JavaScript and the custom client are configured on the
		// view.
		webView.loadUrl(url);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new AddressWebViewClient());
		return view;
	}

	@Override protected String getScreenName() {
		return "Custom Chain Address Selection";
	}

	class AddressWebViewClient extends WebViewClient {

		private AddressWebViewClient() {}

		@Override public void onPageStarted(
				WebView view, String url, Bitmap favIcon) {
			// Every page start shows loading, including the success URL that ends the flow.
			onLoadingStarted(false, -1);
			if (url != null && getActivity() != null) {
				// A match anywhere in the URL triggers the hand-off. If the query cannot be parsed
				// (null result), nothing happens and the page stays visible.
				if (url.contains("success-mobile-location")) {
					TreeMap<String, String> result = StringUtils.parseQuery(url);
					if (result != null) {
						HashMap<String, String> hashMap = new HashMap<>();
						// Copied into a HashMap because applyParams takes that type, while
						// parseQuery returns a TreeMap.
						hashMap.putAll(result);
						webView.setVisibility(View.GONE);

						((RestaurantActivity) getActivity()).applyParams(hashMap);
					}
				}
			}
		}

		@Override public void onPageFinished(final WebView view, final String url) {
			super.onPageFinished(view, url);
			onLoadingFinished(false, -1);
		}

		@Override public void onReceivedHttpAuthRequest(
				WebView view, HttpAuthHandler handler, String host, String realm) {
			// Answers every HTTP authentication challenge with the same fixed credentials,
			// whatever the host or realm.
			handler.proceed("HTTP_AUTH_USERNAME", "HTTP_AUTH_PASSWORD");
		}
	}
}
