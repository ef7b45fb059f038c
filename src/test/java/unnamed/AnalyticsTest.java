package unnamed;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.global.foodpanda.android.TestApi;
import com.global.foodpanda.android.data.models.checkout.LocalShoppingCartProduct;
import com.global.foodpanda.android.data.models.checkout.ShoppingCart;
import com.global.foodpanda.android.data.models.vendors.Product;
import com.global.foodpanda.android.data.models.vendors.ProductVariation;
import com.global.foodpanda.android.data.models.vendors.Vendor;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** J27: a cart event goes through TrackingHelper to each analytics service. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    private static void assertSent(String service, String event) {
        boolean sent = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(service)) {
            sent |= item.msg.contains(event);
        }
        assertTrue(service + " got no " + event, sent);
    }

    @Test
    public void addToCartReachesEachAnalyticsService() throws Exception {
        TestApi.start();
        AnalyticsTracker.startTracking(Robolectric.buildActivity(Activity.class).setup().get());
        // The app's start loads the Tag Manager container.
        shadowOf(Looper.getMainLooper()).idle();
        ShoppingCart.startCart(new Vendor(7));
        LocalShoppingCartProduct item = new LocalShoppingCartProduct();
        item.setProduct(new Gson().fromJson("{\"id\":3,\"name\":\"Pizza\"}", Product.class));
        item.setVariation(new Gson().fromJson("{\"id\":11,\"name\":\"Margherita\",\"price\":8.5}", ProductVariation.class));
        item.setQuantity(2);

        TrackingHelper.onAddToCart(7, item, false);

        assertSent("Adjust", "trackEvent g17ahu");
        assertSent("TagManager", "pushEvent addToCart");
        assertSent("GTM", "Event addToCart");
        assertSent("Answers", "logAddToCart");
        assertSent("A4S", "trackAddToCart");
    }
}
