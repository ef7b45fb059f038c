package unnamed;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.activities.RestaurantActivity;
import com.global.foodpanda.android.data.models.vendors.Vendor;
import com.google.android.now.NowAuthService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * A restaurant's menu opened and a product put into its basket go through TrackingHelper to each
 * analytics service; the Google Now code the device gets goes with the attribution events.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest extends HomeFixture {

    private ActivityController<RestaurantActivity> restaurant;

    @After
    public void closeRestaurant() {
        if (restaurant != null) {
            restaurant.pause().stop().destroy();
        }
    }

    private static boolean sent(String service, String event) {
        boolean sent = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(service)) {
            sent |= item.msg.contains(event);
        }
        return sent;
    }

    private static void assertSent(String service, String event) {
        assertTrue(service + " got no " + event, sent(service, event));
    }

    /** Pizza Planet's Pepperoni (one variation, named "") tapped on its menu: it goes straight into the basket. */
    private void addPepperoni() throws Exception {
        if (restaurant == null) {
            Intent intent = IntentFactory.createVendorIntent(RuntimeEnvironment.getApplication(), new Vendor(1),
                    CustomerSession.getCountryDataOrDefault().getEffectiveArea());
            restaurant = Robolectric.buildActivity(RestaurantActivity.class, intent).setup();
        }
        ProductsListFragment page = AccountTest.awaitShown(restaurant.get(), ProductsListFragment.class);
        RecyclerView products = (RecyclerView) page.getView().findViewById(R.id.products_list);
        waitFor(() -> products.findViewHolderForAdapterPosition(1) != null);
        products.findViewHolderForAdapterPosition(1).itemView.performClick();
    }

    @Test
    public void addToCartReachesEachAnalyticsServiceWithTheProductsName() throws Exception {
        addPepperoni();

        assertSent("Adjust", "dish_name=Pepperoni");
        assertSent("TagManager", "pushEvent addToCart");
        assertSent("TagManager", "name=Pepperoni");
        assertSent("GTM", "Event addToCart");
        assertSent("Answers", "itemName=Pepperoni");
        assertSent("A4S", "trackAddToCart");
        assertSent("A4S", "LastRestaurantViewedName=Pizza Planet");
    }

    @Test
    public void theGoogleNowCodeGoesWithTheAttributionEvents() throws Exception {
        NowAuthService.answerNextAuthCodeWith("4/now-code");
        // The first event asks Google Now for a code in the background; the next ones carry it.
        addPepperoni();
        waitFor(() -> {
            addPepperoni();
            return sent("Adjust", "google_web_token=4/now-code");
        });
    }
}
