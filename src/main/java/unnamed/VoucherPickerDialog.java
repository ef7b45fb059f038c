/*
 * Dialog that lists vouchers as radio rows for picking one. When the country configuration enables
 * the voucher list, it requests vouchers for vendorId; otherwise it shows the list with null. Both
 * the error path and the response path go through showVouchers, which runs the list through
 * prepareVouchers and builds a header plus rows, or an empty view. Tapping a row records the
 * choice and passes it to a listener (the parent fragment first, then the activity) or saves it
 * through PushNotificationHandler, then dismisses the dialog.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.support.v4.content.ContextCompat;

import com.android.volley.VolleyError;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.views.FPRadioButton;
import com.global.foodpanda.android.custom.views.FoodPandaTextView;
import com.global.foodpanda.android.data.models.PushVoucher;

import java.text.DateFormat;
import java.util.ArrayList;

public class VoucherPickerDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Starts from the arguments and is replaced on each tap; it decides which radio button is
     * checked.
     */
    private PushVoucher selectedVoucher;
    /**
     * Stays 0 when there are no arguments.
     */
    private int vendorId;

    public interface VoucherSelectionListener {
        void onVoucherSelected(PushVoucher selected);
    }

    /**
     * Null when neither the parent fragment nor the activity implements the interface;
     * notifySelection then saves the voucher instead.
     */
    private VoucherSelectionListener listener;

    public static VoucherPickerDialog newInstance(PushVoucher selectedVoucher, int vendorId) {
        VoucherPickerDialog voucherPickerDialog = new VoucherPickerDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("selected_voucher", selectedVoucher);
        bundle.putInt("vendorId", vendorId);
        voucherPickerDialog.setArguments(bundle);
        return voucherPickerDialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The parent fragment takes precedence when both it and the activity implement the
        // listener.
        if (getParentFragment() instanceof VoucherSelectionListener) {
            listener = (VoucherSelectionListener) getParentFragment();
        } else if (activity instanceof VoucherSelectionListener) {
            listener = (VoucherSelectionListener) activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, getTheme());
        if (getArguments() != null) {
            vendorId = getArguments().getInt("vendorId");
            selectedVoucher = getArguments().getParcelable("selected_voucher");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.vouchers_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().isVoucherListEnabled()) {
            new VouchersRequest(vendorId, this, voucherCallback).send();
        } else {
            // With the list disabled, null goes straight to showVouchers, so the result depends
            // only on what prepareVouchers returns.
            showVouchers(null);
        }
    }

    /**
     * A failed request is treated like receiving no list.
     */
    private ResponseListener<ArrayList<PushVoucher>> voucherCallback = new ResponseListener<ArrayList<PushVoucher>>() {
        @Override
        public void onError(VolleyError volleyError) {
            showVouchers(null);
        }

        @Override
        public void onResponse(ArrayList<PushVoucher> pushVouchers) {
            showVouchers(pushVouchers);
        }
    };

    private void showVouchers(ArrayList<PushVoucher> vouchers) {
        // Skips drawing and tracking when the response arrives after the view is gone or the
        // fragment is detached.
        if (getView() != null && isAdded() && !isDetached()) {
            LinearLayout voucherLayout = (LinearLayout) getView().findViewById(R.id.voucherLayout);
            if (voucherLayout != null) {
                // Clearing first keeps a repeated call from duplicating the rows.
                voucherLayout.removeAllViews();
                LayoutInflater inflater = LayoutInflater.from(getActivity());
                // The prepared list replaces the input and isEmpty is called on it, so this code
                // relies on prepareVouchers returning a non-null list even for null input.
                vouchers = PushNotificationHandler.prepareVouchers(vouchers);

                if (!vouchers.isEmpty()) {
                    addSelectHeader(voucherLayout);

                    // Each row gets its index, from 0 to size-1, which is later tracked on click.
                    for (int i = 0; i <= vouchers.size() - 1; i++) {
                        voucherLayout.addView(createVoucherView(voucherLayout, vouchers.get(i), i));
                    }
                } else {
                    voucherLayout.addView(inflater.inflate(R.layout.empty_voucher_view, voucherLayout, false));

                }

                // Counts the prepared list, so an empty state records 0.
                TrackingHelper.trackCount(vouchers.size());
            }
        }
    }

    private void addSelectHeader(LinearLayout layout) {
        FoodPandaTextView title = new FoodPandaTextView(getActivity());
        // The dimension is already in pixels, so the size is set in raw pixels rather than scaled
        // again.
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.text_size_h1));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        int padding16 = getResources().getDimensionPixelOffset(R.dimen.padding_16);
        layoutParams.setMargins(padding16, padding16, 0, 0);
        title.setLayoutParams(layoutParams);
        title.setTextColor(ContextCompat.getColor(getActivity(), R.color.black));
        title.setCustomText(R.string.NEXTGEN_SELECT_VOUCHER);

        title.applyTypeface(getActivity(), Typeface.NORMAL);

        layout.addView(title);
    }

    private View createVoucherView(ViewGroup parent, PushVoucher voucher, int position) {
        View root = LayoutInflater.from(getActivity()).inflate(R.layout.voucher_list_item, parent, false);
        bindVoucher(root, voucher);

        FPRadioButton radio = (FPRadioButton) root.findViewById(R.id.voucherRadio);

        // Matches by code text, so a different object with the same code is still checked; a null
        // selection leaves every radio button unchecked.
        if (selectedVoucher != null && TextUtils.equals(voucher.getVoucherCode(), selectedVoucher.getVoucherCode())) {
            radio.setChecked(true);
        } else {
            radio.setChecked(false);
        }

        root.setOnClickListener(this);
        // The voucher and its position are stored as tags and read back in onClick.
        root.setTag(voucher);
        root.setTag(R.id.selected_voucher_position, position);
        return root;
    }

    private void bindVoucher(View root, PushVoucher pushVoucher) {
        setTextOrHide(pushVoucher.getVoucherCode(), R.id.voucherCode, root);

        setTextOrHide(pushVoucher.getDescription(), R.id.voucherText, root);

        FoodPandaTextView voucherDate = (FoodPandaTextView) root.findViewById(R.id.voucherDate);
        if (pushVoucher.getExpirationDate() != null) {
            // The expiration date is shown as a long-form date in the default locale inside the
            // localized template.
            voucherDate.setCustomTextFormat(R.string.NEXTGEN_EXPIRATION_DATE,
                    new Object[]{DateFormat.getDateInstance(DateFormat.LONG).format(pushVoucher.getExpirationDate())});
        } else {
            voucherDate.setVisibility(View.GONE);
        }
    }

    private void setTextOrHide(String text, int viewId, View parent) {
        TextView textView = (FoodPandaTextView) parent.findViewById(viewId);
        // Null or empty text hides the view; otherwise the view is set visible again, since row
        // views may have been hidden.
        if (TextUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else {
            textView.setText(text);
            textView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only views with the R.id.voucher id are handled, so each row root must carry that id.
        if (v.getId() == R.id.voucher) {
            selectedVoucher = (PushVoucher) v.getTag();
            int position = (int) v.getTag(R.id.selected_voucher_position);

            // The listener is notified before dismissal; tracking follows afterwards with the code
            // and row position.
            notifySelection();
            dismissAllowingStateLoss();

            TrackingHelper.trackNamedInt(selectedVoucher.getVoucherCode(), position);
        }
    }

    private void notifySelection() {
        // A present listener is called even with a null selection; without a listener, only a
        // non-null selection is saved by code and description.
        if (listener != null) {
            listener.onVoucherSelected(selectedVoucher);
        } else {
            if (selectedVoucher != null) {
                PushNotificationHandler.saveSelectedVoucher(selectedVoucher.getVoucherCode(), selectedVoucher.getDescription());
            }
        }
    }

    @Override
    protected String getScreenName() {
        return null;
    }
}
