/*
 * Provides the search header shown above picker lists: a search field, a back button and a
 * progress bar. Its parent fragment or activity receives each text change and back click through
 * two small listener interfaces, while other fragments can reach the field through
 * getSearchEditText. The loading flag survives recreation and is applied once the view exists.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.views.FoodPandaTextView;
import com.global.foodpanda.android.custom.views.FormElementEditText;

public class SearchHeaderFragment extends BaseFragment {

    private static final String SHOW_LOADING = "showLoading";

    private FormElementEditText searchEditText;

    private SearchHeaderTextListener searchListener;
    private SearchHeaderBackListener backListener;

    private boolean allowSearch = true;
    private int titleRes;
    private int subTitleRes;
    private String title;
    private View progressBar;
    private boolean showLoading = true;

    public static SearchHeaderFragment newInstance(
            String title, int titleRes, int subTitleRes, String preFillSearchText, boolean allowSearch) {
        SearchHeaderFragment myFragment = new SearchHeaderFragment();
        // Arguments are attached only when a title or title resource is given; otherwise onCreate
        // keeps the field defaults, such as a zero title resource and a null title.
        if (titleRes > 0 || title != null) {
            Bundle args = new Bundle();
            args.putInt("title_local", titleRes);
            args.putInt("subTitle", subTitleRes);
            args.putString("title", title);
            args.putBoolean("allowSearch", allowSearch);
            args.putString("preFillSearchText", preFillSearchText);
            myFragment.setArguments(args);
        }
        return myFragment;
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);

        // Each listener is resolved on its own, parent fragment first, so the parent can handle
        // text while the activity handles back clicks, or the reverse.
        if (getParentFragment() instanceof SearchHeaderTextListener) {
            searchListener = (SearchHeaderTextListener) getParentFragment();
        } else if (getActivity() instanceof SearchHeaderTextListener) {
            searchListener = (SearchHeaderTextListener) getActivity();
        }

        if (getParentFragment() instanceof SearchHeaderBackListener) {
            backListener = (SearchHeaderBackListener) getParentFragment();
        } else if (getActivity() instanceof SearchHeaderBackListener) {
            backListener = (SearchHeaderBackListener) getActivity();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Posting queues the keyboard request on the field, so it runs after the view has been
        // attached to the window.
        searchEditText.post(new Runnable() {

            @Override
            public void run() {
                ViewUtils.showKeyboard(getContext(), searchEditText);
            }
        });
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(SHOW_LOADING, showLoading);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            titleRes = getArguments().getInt("title_local");
            subTitleRes = getArguments().getInt("subTitle");
            title = getArguments().getString("title");
            allowSearch = getArguments().getBoolean("allowSearch", allowSearch);
        }
        if (savedInstanceState != null) {
            // The saved flag overrides the default of true; onCreateView applies it through
            // setLoading.
            showLoading = savedInstanceState.getBoolean(SHOW_LOADING, showLoading);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.items_picker_normal_header, container, false);
        progressBar = view.findViewById(R.id.item_picker_header_progressbar);
        searchEditText = (FormElementEditText) view.findViewById(R.id.item_picker_header_search_edittext);
        View backImageView = view.findViewById(R.id.item_picker_back_imageview);

        // A literal title takes precedence over the resource for the hint; the same rule is used
        // when the language changes.
        if (title == null) {
            searchEditText.setCustomHint(titleRes);
        } else {
            searchEditText.setCustomHint(title);
        }

        searchEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (searchListener != null) {
                    // Fires for every edit with the whole current text, not just the change, so
                    // listeners can filter on each keystroke.
                    searchListener.onSearchChanged(s.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        backImageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (backListener != null) backListener.onBackClicked();
            }
        });
        setLoading(showLoading);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Hides the keyboard while the field reference is still held, before the view hierarchy is
        // dropped.
        ViewUtils.hideKeyboard(getContext(), searchEditText);
    }

    public void setLoading(boolean loading) {
        // The flag is stored even before the view exists, so an early call still takes effect when
        // onCreateView applies it.
        showLoading = loading;
        if (progressBar != null) {
            progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    public FormElementEditText getSearchEditText() {
        // Null until onCreateView has run.
        return searchEditText;
    }

    public void onEvent(LanguageEvent event) {
        // Only refreshes the title when the view exists; after a language switch the text is
        // resolved again, preferring the literal title over the resource.
        ViewGroup parent = (ViewGroup) getView();
        if (parent != null) {
            FoodPandaTextView tv = (FoodPandaTextView) parent.findViewById(R.id.title);
            if (title == null) {
                tv.setCustomText(titleRes);
            } else {
                tv.setCustomText(title);
            }
        }
    }

    public interface SearchHeaderTextListener {

        /**
         * Receives the full search text after each change.
         */
        void onSearchChanged(String query);
    }

    public interface SearchHeaderBackListener {

        void onBackClicked();
    }
}
