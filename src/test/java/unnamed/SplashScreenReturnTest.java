/*
 * Checks that SplashScreenActivity, with a country and its first language already chosen, finishes
 * after loading that country's translations and starts HomeActivity, and that translated strings
 * are then available.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.activities.HomeActivity;
import com.global.foodpanda.android.activities.SplashScreenActivity;
import com.global.foodpanda.android.data.models.CountryLocalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A customer who chose Singapore and its language before: the launcher waits for the country's
 * translations, then opens home.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashScreenReturnTest extends HomeFixture {

	@Test
	public void launcherLoadsTheTranslationsThenOpensHome() throws Exception {
		CountryLocalData local = CustomerSession.getCountryData();
		// Sets the first configured language on the stored country data before the splash starts,
		// so the splash finds a language already chosen.
		local.setLanguage(local.getApiConfiguration().getLanguages().get(0));

		final SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		// The splash finishes only after its loading completes, so the test polls isFinishing.
		waitFor(() -> splash.isFinishing());

		assertEquals(HomeActivity.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		// The translation of the searching string must be present once the splash is done.
		assertEquals("Looking for restaurants near you", LocalizedStrings.getInstance()
				.translateId(RuntimeEnvironment.getApplication(), null, null, R.string.NEXTGEN_SEARCHING_RESTAURANTS));
	}
}
