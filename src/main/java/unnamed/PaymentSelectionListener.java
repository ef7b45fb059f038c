/*
 * Callback pair that reports a PaymentType being selected or removed, one method for each.
 */
package unnamed;

import com.global.foodpanda.android.data.models.PaymentType;

public interface PaymentSelectionListener {

    void onPaymentSelected(PaymentType paymentType);

    void onPaymentRemoved(PaymentType paymentType);

}
