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

/**
 * Header of the picker dialogs: title (in the given text colour), search box, back button and
 * progress bar. Text changes go to the parent's ItemPickerListener and back clicks to its
 * HeaderListener. The string title is preferred over the title resource; the search hint is the
 * subtitle when there is one.
 */
public class ItemPickerHeaderFragment extends BaseFragment {

    private FormElementEditText searchEditText;
    private View progressBar;
    private HeaderListener headerListener;
    private ItemPickerListener pickerListener;
    private boolean showLoading = false;

    public static ItemPickerHeaderFragment newInstance(String title, int titleRes, int color, String subtitle, boolean showClose) {
        ItemPickerHeaderFragment fragment = new ItemPickerHeaderFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putInt("title_local", titleRes);
        args.putInt("color", color);
        args.putString("subtitle", subtitle);
        args.putBoolean("showClose", showClose);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getParentFragment() instanceof HeaderListener) {
            headerListener = (HeaderListener) getParentFragment();
        }
        if (getParentFragment() instanceof ItemPickerListener) {
            pickerListener = (ItemPickerListener) getParentFragment();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.items_picker_normal_header, container, false);
        Bundle args = getArguments();
        progressBar = view.findViewById(R.id.item_picker_header_progressbar);
        searchEditText = (FormElementEditText) view.findViewById(R.id.item_picker_header_search_edittext);
        View backImageView = view.findViewById(R.id.item_picker_back_imageview);
        backImageView.setVisibility(args.getBoolean("showClose") ? View.VISIBLE : View.GONE);
        showTitle(view);
        if (args.getString("subtitle") != null) {
            searchEditText.setCustomHint(args.getString("subtitle"));
        } else if (args.getString("title") != null) {
            searchEditText.setCustomHint(args.getString("title"));
        } else {
            searchEditText.setCustomHint(args.getInt("title_local"));
        }

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (pickerListener != null) {
                    pickerListener.onSearchChanged(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (headerListener != null) {
                    headerListener.onBackClicked();
                }
            }
        });
        setLoading(showLoading);
        return view;
    }

    private void showTitle(View view) {
        FoodPandaTextView titleView = (FoodPandaTextView) view.findViewById(R.id.title);
        titleView.setTextColor(getArguments().getInt("color"));
        if (getArguments().getString("title") != null) {
            titleView.setCustomText(getArguments().getString("title"));
        } else {
            titleView.setCustomText(getArguments().getInt("title_local"));
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        progressBar = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        headerListener = null;
        pickerListener = null;
    }

    /**
     * After a language change the title is translated again.
     */
    public void onEvent(LanguageEvent event) {
        if (getView() != null) {
            showTitle(getView());
        }
    }

    public void setLoading(boolean loading) {
        showLoading = loading;
        if (progressBar != null) {
            progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    public FormElementEditText getSearchEditText() {
        return searchEditText;
    }

    public interface HeaderListener {
        void onBackClicked();
    }

    public interface ItemPickerListener {
        void onSearchChanged(String query);
    }
}
