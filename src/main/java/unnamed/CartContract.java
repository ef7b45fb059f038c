/*
 * Two interfaces for the cart screen. One gives a read-only view of a cart request's state:
 * response, success, error and whether a request is pending. The other extends it with voucher
 * checks, voucher display, field updates and a loading toggle.
 */
package unnamed;

import com.global.foodpanda.android.data.models.checkout.ShoppingCartResponse;
import com.global.foodpanda.android.data.models.checkout.VoucherState;
import com.global.foodpanda.android.net.base.ApiError;

public abstract class CartContract {

	public interface CartViewModel extends CartData {
		boolean isValidVoucher(String value);

		VoucherState getVoucherState();

		void showVoucher(CheckoutStep checkoutStep);

		void updateField(String version, String value);

		void setLoading(boolean pending);

	}

	public interface CartData {

		ShoppingCartResponse getCartResponse();

		boolean isSuccess();

		ApiError getError();

		boolean hasPendingRequest();

	}
}
