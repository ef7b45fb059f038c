/*
 * Tests the rules that decide whether an in-app message may show. One end-to-end test walks the
 * app from splash through onboarding and address picking to the restaurant list, then counts the
 * SDK's log lines as a restaurant is opened twice. Each unit test sets fields on the shared rules,
 * history, settings or session, then asks a check through eligible. JUnit builds a new instance
 * per test, so the final fields start fresh, while setUp rebuilds rules and history.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;

import com.ad4screen.sdk.A4SService;
import com.ad4screen.sdk.service.modules.location.LocationProvider;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.activities.HomeActivity;
import com.global.foodpanda.android.activities.OnBoardingActivity;
import com.global.foodpanda.android.activities.RestaurantActivity;
import com.global.foodpanda.android.activities.SplashScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Collections;
import java.util.Date;

/**
 * The in-app messages of the marketing SDK's stand-in show on the screens their rules name, up
 * to their capping; the checks decide from the engine's rules, history and session.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageRulesTest extends HomeFixture {

    private final Context context = RuntimeEnvironment.getApplication();
    private final CappingSettings settings = new CappingSettings();
    private final SessionState session = new SessionState();
    private final CalendarProvider clock = new CalendarProvider();
    private DisplayRules rules;
    private DisplayHistory history;

    @Before
    public void setUp() {
        rules = new DisplayRules();
        history = new DisplayHistory();
        // A landing-page format means format-specific checks see an ordinary message unless a test
        // swaps in an alarm.
        history.format = new LandingPageDisplayFormat();
    }

    /**
     * initialize comes first because it hands the check the context and session that isEligible
     * then reads alongside the three rule objects.
     */
    private boolean eligible(CheckRule check) {
        check.initialize(context, session);
        return check.isEligible(settings, rules, history);
    }

    /** How many lines of the SDK's log begin with the text. */
    private static int logged(String text) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("A4S")) {
            // Only the start of the message is matched, so longer lines that begin with the text,
            // such as ones with details after the id, count too.
            count += item.msg.startsWith(text) ? 1 : 0;
        }
        return count;
    }

    /** Opens the list's first restaurant, as a tap on its row does, and leaves it again. */
    private void openFirstRestaurant() throws Exception {
        RecyclerView list = (RecyclerView) view(R.id.vendor_list);
        // A one-element array lets the lambda record the row, since a lambda cannot assign a
        // captured local; -1 means no row has been found yet.
        int[] row = {-1};
        waitFor(() -> {
            // The loop stops at the first match, because row[0] is no longer negative once a row
            // is recorded.
            for (int i = 0; i < list.getAdapter().getItemCount() && row[0] < 0; i++) {
                // findViewHolderForAdapterPosition returns null for rows not laid out yet, so only
                // a vendor row that is on screen and bound can be tapped.
                if (list.getAdapter().getItemViewType(i) == VendorListAdapter2.ItemType.TYPE_VENDOR && list.findViewHolderForAdapterPosition(i) != null) {
                    row[0] = i;
                }
            }
            return row[0] >= 0;
        });
        list.findViewHolderForAdapterPosition(row[0]).itemView.performClick();
        // Home is paused and stopped as it would be when the restaurant screen covers it.
        home.pause().stop();
        // The restaurant screen is built from the intent the tap started and taken through its
        // whole lifecycle, so its screen events reach the message engine before home returns.
        Robolectric.buildActivity(RestaurantActivity.class, shadowOf(home.get()).getNextStartedActivity()).setup().pause().stop().destroy();
        home.restart().resume();
    }

    @Test
    @Config(qualifiers = "en-rSG")
    public void aMessageShowsOnTheScreenItsRulesNameUpToItsCapping() throws Exception {
        // With no session and no country, the splash routes to onboarding, and the picker then
        // chooses the city, area and address.
        CustomerSession.clearSession();
        PreferencesStore.setSelectedCountry(null, null);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, IntentFactory.createSplashIntent(context)).setup().get();
        OnBoardingActivity onboarding = Robolectric.buildActivity(OnBoardingActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        waitFor(() -> shadowOf(onboarding).peekNextStartedActivity() != null);
        home = Robolectric.buildActivity(HomeActivity.class, shadowOf(onboarding).getNextStartedActivity()).setup();
        CountryDataPickerDialog dialog = openPicker();
        click(page(dialog, CityPickerFragment.class, 2).listView, "Singapore");
        click(page(dialog, AreaPickerFragment.class, 3).listView, "Central");
        click(page(dialog, AreaPickerFragment.class, 4).listView, "Orchard");
        AddressSearchFragment address = page(dialog, AddressSearchFragment.class, 5);
        search(address, "Orchard Road");
        click(listIn(address), "1 Orchard Road");
        waitFor(() -> !dialog.isAdded());
        view(R.id.address_view_show_restaurants_button).performClick();
        // Nothing shows on the list itself, because the message's rules name the restaurant
        // screen.
        assertEquals(0, logged("InApp|display #restaurant-welcome"));

        openFirstRestaurant();
        // The first visit displays the message once; the second leaves the count at one because
        // capping refuses it.
        assertEquals(1, logged("InApp|display #restaurant-welcome"));
        openFirstRestaurant();
        assertEquals(1, logged("InApp|display #restaurant-welcome"));
        assertTrue(logged("InApp|#restaurant-welcome refused by CappingCheck") > 0);
    }

    @Test
    public void globalAndTagCappingCountTheDisplayLog() {
        // Global capping allows one in-app display per 3 600 000 ms, one hour; with an empty
        // display log the first check passes.
        settings.inAppCapping = true;
        settings.inAppPeriod = 3600_000;
        settings.inAppCount = 1;
        rules.tags = Collections.singletonList("deals");
        assertTrue(eligible(new GlobalCappingCheck(clock)));

        NotificationDisplayResolver log = new NotificationDisplayResolver(context);
        // A display one minute ago, tagged "deals", falls inside both the global hour and the
        // tag's window.
        NotificationDisplay display = new NotificationDisplay("m1", new Date(System.currentTimeMillis() - 60_000), "INAPP");
        display.setTags(Collections.singletonList("deals"));
        log.insertDisplay(display);
        NotificationTag tag = new NotificationTag("deals");
        tag.setInAppPressure(2);
        // The refusal once pressure drops to one shows that 3600 here covers the display a minute
        // ago, so the tag window is longer than 3600 ms.
        tag.setInAppPeriod(3600);
        log.saveTag(tag);

        // One logged display already meets the global count of one, so a second is refused.
        assertFalse(eligible(new GlobalCappingCheck(clock)));
        // Tag pressure 2 still leaves room for a second display; at pressure 1 the single logged
        // display fills it.
        assertTrue(eligible(new TagCheck(clock)));
        tag.setInAppPressure(1);
        log.saveTag(tag);
        assertFalse(eligible(new TagCheck(clock)));
    }

    @Test
    public void datesOutsideTheWindowAreRefused() {
        long now = System.currentTimeMillis();
        rules.startDate = new Date(now - 60_000);
        rules.endDate = new Date(now + 60_000);
        assertTrue(eligible(new DateIntervalCheck()));
        // A start 30 s ahead puts now before the window, so the message is refused.
        rules.startDate = new Date(now + 30_000);
        assertFalse(eligible(new DateIntervalCheck()));
        // An alarm is judged by its fire date, and the next message of the same pass by now again.
        DateIntervalCheck interval = new DateIntervalCheck();
        interval.initialize(context, session);
        SetAlarm soon = new SetAlarm();
        soon.setAlarmDate(new Date(now + 45_000));
        DisplayHistory alarmed = new DisplayHistory();
        alarmed.format = soon;
        // The alarm fires at now + 45 s, inside the window from now + 30 s to now + 60 s, so the
        // same rules pass.
        assertTrue(interval.isEligible(settings, rules, alarmed));
        assertFalse(interval.isEligible(settings, rules, history));

        // The only end range opens an hour ahead and has no end, so the present lies outside it.
        rules.endRanges = Collections.singletonList(new DateRange(new Date(now + 3600_000), null));
        assertFalse(eligible(new InAppDateRangeInclusionCheck(clock)));
        SetAlarm alarm = new SetAlarm();
        alarm.offsetMillis = 1000;
        history.format = alarm;
        // An alarm 1 s away lands before the range and is refused; once rescheduling is allowed,
        // the check passes and the alarm date is moved to the range start or later.
        assertFalse(eligible(new SetAlarmDateRangeCheck(clock)));
        rules.rescheduleAllowed = true;
        assertTrue(eligible(new SetAlarmDateRangeCheck(clock)));
        assertTrue(!alarm.getAlarmDate().before(new Date(now + 3600_000)));
    }

    @Test
    public void delayPressureAndSessionTimerWaitTheirTime() {
        // A delay of 3 refuses a display 2 999 ms after the last one, so the delay counts units
        // longer than 2 999 ms.
        rules.delay = 3L;
        rules.pressureLimit = 60_000L;
        // Pressure needs 60 000 ms since the last display, which is 2 999 ms; the session timer
        // needs 5 000 ms since the last in-app, which is 1 000 ms.
        rules.sessionTimer = 5_000L;
        history.lastDisplayTime = SystemClock.elapsedRealtime() - 2_999;
        session.lastInAppTime = SystemClock.elapsedRealtime() - 1_000;
        SessionTimerCheck timer = new SessionTimerCheck(clock, new A4SService.a(context));
        assertFalse(eligible(new DelayCheck()));
        assertFalse(eligible(new PressureCheck(clock)));
        assertFalse(eligible(timer));

        // Advancing the shadow clock moves elapsedRealtime, giving 62 999 ms and 61 000 ms, enough
        // for all three checks.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        assertTrue(eligible(new DelayCheck()));
        assertTrue(eligible(new PressureCheck(clock)));
        assertTrue(eligible(timer));
    }

    @Test
    public void wrongNetworkStateOrPlaceIsRefused() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow reports a connected mobile network, so a Cellular rule passes and a Wifi rule
        // fails.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        rules.networkType = DisplayRules.NetworkType.Cellular;
        assertTrue(eligible(new ConnectivityCheck()));
        rules.networkType = DisplayRules.NetworkType.Wifi;
        assertFalse(eligible(new ConnectivityCheck()));

        StateCondition loggedIn = new StateCondition();
        loggedIn.name = "user";
        loggedIn.value = "logged_in";
        rules.getInclusions().getStateConditions().add(loggedIn);
        // No view state exists yet, so the inclusion condition user = logged_in is not met.
        assertFalse(eligible(new StateInclusionCheck()));
        session.getViewStates().put("user", new ViewState("logged_in"));
        assertTrue(eligible(new StateInclusionCheck()));

        GeoFence zone = new GeoFence();
        // The fence has radius 100. A fix 0.0005° of latitude away, about 56 m, is inside it; at
        // 52.53, about 1.1 km away, it is outside.
        zone.latitude = 52.52;
        zone.longitude = 13.40;
        zone.radius = 100;
        rules.getInclusions().getGeoFences().add(zone);
        final Location here = new Location("test");
        here.setLatitude(52.5205);
        here.setLongitude(13.40);
        // The override returns the mutable here, so changing its latitude moves the fix the check
        // sees.
        LocationProvider fix = new LocationProvider(context) {
            @Override
            public Location getLastLocation() {
                return here;
            }
        };
        assertTrue(eligible(new LocationInclusionCheck(fix)));
        here.setLatitude(52.53);
        assertFalse(eligible(new LocationInclusionCheck(fix)));
    }

    @Test
    public void cancelAlarmBlocksItsSetAlarm() {
        CancelAlarm cancel = new CancelAlarm();
        cancel.ids = new String[] {"a1"};
        history.format = cancel;
        // A cancel message is eligible on its own.
        assertTrue(eligible(new CancelAlarmChecker()));

        SetAlarm alarm = new SetAlarm();
        alarm.id = "a2";
        history.format = alarm;
        // An alarm whose id the earlier cancel did not name passes; once its id is a1, it is
        // refused.
        assertTrue(eligible(new SetAlarmCancelCheck()));
        alarm.id = "a1";
        assertFalse(eligible(new SetAlarmCancelCheck()));
    }
}
