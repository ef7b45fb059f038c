/*
 * Holds an order's cost, code, guest email and guest id, read once from the fragment arguments in
 * onCreate for subclasses to use.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public abstract class BaseOrderFragment extends TitledFragment {

    protected double cost;
    protected int guestId;
    protected String orderCode;
    protected String guestEmail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            this.cost = getArguments().getDouble("cost");
            this.orderCode = getArguments().getString("order");
            this.guestEmail = getArguments().getString("guest_email");
            this.guestId = getArguments().getInt("guest_id");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result for request code 1 that is anything but RESULT_OK, cancellation included,
        // finishes the host activity; every result still goes on to the superclass.
        if (requestCode == 1) {
            if (resultCode != Activity.RESULT_OK) {
                getActivity().finish();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

}
