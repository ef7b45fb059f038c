/*
 * Immutable result of one cart request, holding the response and the Volley error exactly as
 * passed.
 */
package unnamed;

import com.android.volley.VolleyError;
import com.global.foodpanda.android.data.models.checkout.ShoppingCartResponse;

public class CartResponseResult {
	public final ShoppingCartResponse response;
	public final VolleyError error;

	public CartResponseResult(ShoppingCartResponse response, VolleyError error) {
		this.response = response;
		this.error = error;
	}

}
