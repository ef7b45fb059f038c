package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.views.FoodPandaTextView;

/**
 * Header of the picker dialogs: SearchHeaderFragment's search box, back button and progress bar,
 * with the title shown in the given text colour, the subtitle as the search hint when there is
 * one, and the back button only where asked for.
 */
public class ItemPickerHeaderFragment extends SearchHeaderFragment {

    /**
     * All values go into the arguments so they survive the fragment being recreated. color is a
     * colour value, not a resource id: it goes straight to setTextColor.
     */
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // GONE rather than INVISIBLE, so the hidden back button takes no room in the header.
        view.findViewById(R.id.item_picker_back_imageview).setVisibility(getArguments().getBoolean("showClose") ? View.VISIBLE : View.GONE);
        ((FoodPandaTextView) view.findViewById(R.id.title)).setTextColor(getArguments().getInt("color"));
        // Without a subtitle, the search box keeps the hint it already has.
        if (getArguments().getString("subtitle") != null) {
            getSearchEditText().setCustomHint(getArguments().getString("subtitle"));
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The superclass sets up the view first, so the title is refreshed into a view that
        // already exists.
        super.onViewCreated(view, savedInstanceState);
        // The title is shown as a language change shows it again.
        onEvent((LanguageEvent) null);
    }

    public interface HeaderListener extends SearchHeaderBackListener {
    }

    public interface ItemPickerListener extends SearchHeaderTextListener {
    }
}
