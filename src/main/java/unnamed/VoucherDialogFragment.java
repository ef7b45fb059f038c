/*
 * Dialog that shows one voucher's code and description with a close button. The static show method
 * keeps at most one remembered instance and creates a new one, with the voucher in its arguments,
 * only when the remembered one is absent or not showing. onDismiss clears that static reference so
 * the next show call builds a fresh dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.custom.activities.FoodPandaActivity;
import com.global.foodpanda.android.custom.views.FoodPandaTextView;
import com.global.foodpanda.android.data.models.PushVoucher;

public class VoucherDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Shared across all callers, it holds the last dialog shown and is reset in onDismiss.
     */
    private static VoucherDialogFragment instance;

    private PushVoucher voucher;

    public static void show(PushVoucher voucher, FoodPandaActivity activity, String tag) {
        // A visible, added instance blocks a second dialog. Otherwise a new one replaces the
        // reference, and `|` evaluates both isVisible and isAdded.
        if (instance == null || !instance.isVisible() | !instance.isAdded()) {
            instance = newInstance(voucher);
            activity.showDialog(instance, tag);
        }
    }

    private static VoucherDialogFragment newInstance(PushVoucher voucher) {
        VoucherDialogFragment fragment = new VoucherDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("voucher", voucher);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, getTheme());
        if (getArguments() != null) {
            voucher = getArguments().getParcelable("voucher");
        } else {
            // A dialog without arguments dismisses itself at once.
            dismissAllowingStateLoss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.new_voucher_dialog, container, false);

        root.findViewById(R.id.close).setOnClickListener(this);

        // With no voucher, the code and text views keep their layout defaults.
        if (voucher != null) {
            ((FoodPandaTextView)root.findViewById(R.id.voucherCode)).setText(voucher.getVoucherCode());
            ((FoodPandaTextView)root.findViewById(R.id.voucherText)).setText(voucher.getDescription());
        }

        return root;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            dismissAllowingStateLoss();
        }

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Clearing the reference lets the next show call create a new dialog.
        instance = null;
    }
}
