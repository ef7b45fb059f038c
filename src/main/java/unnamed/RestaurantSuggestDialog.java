/*
 * Shows a full-screen form for recommending a restaurant, with a custom toolbar whose close icon
 * dismisses the form. On submit, the four text fields are copied in order into a CardDetails
 * object, which is handed to the parent fragment's handleDeliveryAddress, and the dialog closes.
 * The views and toolbar are built once in onCreateView, and the options menu is emptied so that no
 * menu items appear on this toolbar.
 */
package unnamed;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.global.foodpanda.android.R;

public class RestaurantSuggestDialog extends BaseDialogFragment implements View.OnClickListener {

    public static String TAG = "aop";


    private Toolbar toolbar;
    private TextView nameView;
    private TextView streetView;
    private TextView phoneView;
    private TextView commentView;

    /**
     * The caller's bundle becomes the arguments unchanged; nothing in this class reads them.
     */
    public static RestaurantSuggestDialog newInstance(Bundle bundle) {
        RestaurantSuggestDialog dialog = new RestaurantSuggestDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle saved) {
        super.onCreate(saved);
        setStyle(STYLE_NO_TITLE, R.style.DialogFullScreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved) {
        View view = inflater.inflate(R.layout.restaurant_suggest_layout, container, false);
        // Registering for the options menu is what makes onCreateOptionsMenu run, and that method
        // clears the menu.
        setHasOptionsMenu(true);

        toolbar = ((Toolbar) view.findViewById(R.id.toolbar));
        nameView = (TextView) view.findViewById(R.id.restaurantName);
        streetView = (TextView) view.findViewById(R.id.restaurantStreet);
        phoneView = (TextView) view.findViewById(R.id.restaurantPhone);
        commentView = (TextView) view.findViewById(R.id.suggest_comment);

        view.findViewById(R.id.submit).setOnClickListener(this);
        setupToolbar();

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.clear();
    }

    private void setupToolbar() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View customToolbarLayout = inflater.inflate(R.layout.menu_layout_restaurant, toolbar, false);
        // The info action of the inflated toolbar layout is hidden; only its title view is filled
        // in.
        customToolbarLayout.findViewById(R.id.action_info).setVisibility(View.GONE);

        TextView title = (TextView) customToolbarLayout.findViewById(R.id.title);
        // After the custom layout is added, the toolbar is made the activity's support action bar,
        // so the host activity must be an AppCompatActivity or the cast fails.
        toolbar.addView(customToolbarLayout);

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_close_white_24dp);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
        // The action bar's own title was turned off just above, so only this custom title view
        // shows text.
        title.setText(R.string.NEXTGEN_RECOMEND_RESTAURANT);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit) {
            CardDetails card = new CardDetails();
            card.setName(nameView.getText().toString());
            card.setNumber(streetView.getText().toString());
            card.setExpiry(phoneView.getText().toString());
            card.setCvv(commentView.getText().toString());

            // The parent fragment must be a RestaurantListFragment: any other parent makes this
            // cast throw, and with no parent the next call fails on null.
            RestaurantListFragment listener = (RestaurantListFragment) getParentFragment();
            listener.handleDeliveryAddress(card);
            dismissAllowingStateLoss();
        }
    }
}
