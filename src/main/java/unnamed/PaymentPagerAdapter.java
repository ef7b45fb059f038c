/*
 * Pager that splits payment types into a pay-now group and a pay-on-delivery group and shows one
 * page per non-empty group. Both groups are built once in the constructor from the full list. Pay
 * on delivery holds types whose code equals the cash-on-delivery code, pay now holds every other
 * type, and types coded no_payment go to neither. getItem and getPageTitle agree on order: page 0
 * is pay now if that group has items, otherwise pay on delivery. Each page is a CodChangeHost
 * fragment given its group's list.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.data.models.PaymentType;

import java.util.ArrayList;

public class PaymentPagerAdapter extends FragmentStatePagerAdapter {
    final Context context;
    ArrayList<PaymentType> allPayments = new ArrayList<>();
    ArrayList<PaymentType> payNowPayments = new ArrayList<>();
    ArrayList<PaymentType> payOnDeliveryPayments = new ArrayList<>();

    public PaymentPagerAdapter(Context context, FragmentManager fragmentManager, ArrayList<PaymentType> paymentList) {
        super(fragmentManager);
        this.allPayments = paymentList;
        // allPayments must be set first, because both filters iterate over it.
        this.payNowPayments = filterPaymentsByType(PaymentGroups.PAY_NOW);
        this.payOnDeliveryPayments = filterPaymentsByType(PaymentGroups.PAY_ON_DELIVERY);
        this.context = context;
    }

    @Override 
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        if (position == 0) {
            if (!this.payNowPayments.isEmpty()) {
                args.putParcelableArrayList(BundleKeys.paymentsListKey, this.payNowPayments);
            } else {
                args.putParcelableArrayList(BundleKeys.paymentsListKey, this.payOnDeliveryPayments);
            }
        } else {
            args.putParcelableArrayList(BundleKeys.paymentsListKey, this.payOnDeliveryPayments);
        }
        // Fragment.instantiate creates the fragment by class name and sets args as its arguments.
        return Fragment.instantiate(this.context, CodChangeHost.class.getName(), args);
    }

    @Override
    public int getCount() {
        // Two pages only when both groups have items; otherwise one page, even when both groups
        // are empty, and getItem(0) then passes the empty pay-on-delivery list.
        if (this.payNowPayments.isEmpty() || this.payOnDeliveryPayments.isEmpty()) {
            return 1;
        }
        return 2;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if(position == 0) {
            if (!this.payNowPayments.isEmpty()) {
                return LocalizedStrings.getInstance().translateKey(this.context, null, this.context.getString(R.string.NEXTGEN_PAY_NOW));
            }
            return LocalizedStrings.getInstance().translateKey(this.context, null, this.context.getString(R.string.NEXTGEN_PAY_ON_DELIVERY));
        }
        return LocalizedStrings.getInstance().translateKey(this.context, null, this.context.getString(R.string.NEXTGEN_PAY_ON_DELIVERY));
    }

    private ArrayList<PaymentType> filterPaymentsByType(int paymentTypeCode) {
        // Any group code other than PAY_NOW is treated as pay on delivery.
        if (paymentTypeCode == PaymentGroups.PAY_NOW) {
            return excludePaymentsByMethod(PaymentCodes.codPaymentCode);
        }
        return filterPaymentsByMethod(PaymentCodes.codPaymentCode);
    }

    private ArrayList<PaymentType> filterPaymentsByMethod(String method) {
        ArrayList<PaymentType> types = new ArrayList<>();
        for (PaymentType paymentType : this.allPayments) {
            if (paymentType.getPaymentTypeCode().equals(method) && !paymentType.getPaymentTypeCode().equalsIgnoreCase("no_payment")) {
                types.add(paymentType);
            }
        }
        return types;
    }

    private ArrayList<PaymentType> excludePaymentsByMethod(String method) {
        ArrayList<PaymentType> types = new ArrayList<>();
        for (PaymentType paymentType : this.allPayments) {
            // The cash code check is case-sensitive, but no_payment matches in any case, so a type
            // coded "NO_PAYMENT" is left out of pay now.
            if (!paymentType.getPaymentTypeCode().equals(method) && !paymentType.getPaymentTypeCode().equalsIgnoreCase("no_payment")) {
                types.add(paymentType);
            }
        }
        return types;
    }
}
