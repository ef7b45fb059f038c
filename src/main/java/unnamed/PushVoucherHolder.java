/*
 * Immutable wrapper around one PushVoucher.
 */
package unnamed;

import com.global.foodpanda.android.data.models.PushVoucher;

public class PushVoucherHolder {
	public final PushVoucher voucher;

	public PushVoucherHolder(PushVoucher voucher) {
		this.voucher = voucher;
	}
}
