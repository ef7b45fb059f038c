/*
 * Immutable wrapper holding one order status details response, stored in the details field.
 */
package unnamed;

import com.global.foodpanda.android.data.models.checkout.orderStatus.OrderStatusDetailsResponse;

public class OrderStatusHolder {
	public final OrderStatusDetailsResponse details;

	public OrderStatusHolder(OrderStatusDetailsResponse statusResponse) {
		this.details = statusResponse;
	}
}
