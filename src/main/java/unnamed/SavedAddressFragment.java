/*
 * Shows the last saved address as a page in the pager and offers a button that moves the parent
 * pager to page 1. The address is read from CustomerSession in onCreate and again on each
 * onResume, so an address saved elsewhere appears when the page returns.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.views.FoodPandaTextView;
import com.global.foodpanda.android.data.models.Address;

public class SavedAddressFragment extends BaseFragment {

    private FoodPandaTextView lastUsedAddressText;
    private View setAddressButton;
    private Address savedAddress;

    public SavedAddressFragment() { }

    public static SavedAddressFragment newInstance() {
        return new SavedAddressFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedAddress = CustomerSession.getLastSavedAddress();
    }

    @Override
    protected String getScreenName() {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.saved_address_page_fragment, container, false);

        lastUsedAddressText = (FoodPandaTextView) view.findViewById(R.id.last_used_address);
        setAddressButton = view.findViewById(R.id.set_address);

        setAddressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.getId() == R.id.set_address) {
                    // The cast assumes the parent is an AddressPagerFragment; setCurrentPage(1)
                    // there also clears the country data address.
                    AddressPagerFragment fragment = (AddressPagerFragment) getParentFragment();
                    fragment.setCurrentPage(1);
                }
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        savedAddress = CustomerSession.getLastSavedAddress();

        // When there is no address or no description, the text keeps whatever it showed before.
        if (savedAddress != null && savedAddress.getDescription() != null) {
            lastUsedAddressText.setText(savedAddress.getDescription());
        }
    }

}
