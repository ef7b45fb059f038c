/*
 * Drives home's help and settings pages in HomeActivity under Robolectric. In one test, the help
 * list opens a detail screen that shows the first page's text. In the other, choosing a country
 * and then a language reloads the configuration, the push voucher, the update dialog and the
 * translated strings. Each page is opened through open, which flushes fragment transactions around
 * openNavigationItem so the page can be found by its item's tag. Results that arrive after the
 * triggering call are polled with waitFor instead of being asserted at once.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.global.foodpanda.android.R;
import com.global.foodpanda.android.activities.HelpDetailActivity;
import com.global.foodpanda.android.activities.HomeActivity;
import com.global.foodpanda.android.data.models.Language;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;

/**
 * Help pages, settings' country and language, and what a country change brings: the push voucher
 * and, for an old version, the update dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class HelpSettingsTest extends HomeFixture {

	/**
	 * Opens a drawer item's page and returns its fragment cast to page. It returns null when no
	 * fragment has the item's tag, and throws ClassCastException when the tagged fragment is of
	 * another type.
	 */
	private static <T extends Fragment> T open(HomeActivity activity, NavItem item, Class<T> page) {
		// Committing any transaction already queued first keeps it from being committed after the
		// requested page and replacing it.
		activity.getSupportFragmentManager().executePendingTransactions();
		activity.openNavigationItem(item, false, null);
		// Commits the page's transaction now, so findFragmentByTag below can see it.
		activity.getSupportFragmentManager().executePendingTransactions();
		return page.cast(activity.getSupportFragmentManager().findFragmentByTag(item.getTag()));
	}

	@Test
	public void helpPagesListAndOpen() throws Exception {
		HomeActivity activity = openHome(null);
		InfoFragment info = open(activity, new InfoItem(activity, 9), InfoFragment.class);
		// The list fills later, so the test polls until the view exists and its adapter holds
		// three help pages.
		waitFor(() -> info.getView().findViewById(R.id.listHelp) != null
				&& ((ListView) info.getView().findViewById(R.id.listHelp)).getAdapter().getCount() == 3);
		ListView list = (ListView) info.getView().findViewById(R.id.listHelp);
		// Clicking row 0 must start HelpDetailActivity with the first page's title in the "title"
		// extra.
		list.performItemClick(list, 0, 0);
		Intent page = shadowOf(activity).getNextStartedActivity();
		assertEquals(HelpDetailActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("Terms and conditions", page.getStringExtra("title"));

		// The started intent is built into a real detail activity, so the HTML loaded into its
		// WebView with a base URL can be read back from the shadow.
		HelpDetailActivity detail = Robolectric.buildActivity(HelpDetailActivity.class, page).setup().get();
		WebView web = (WebView) detail.findViewById(R.id.webViewHelp);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("binding once the restaurant accepts"));
	}

	@Test
	public void countryAndLanguageChangeReloadConfigurationAndTexts() throws Exception {
		// An old version: the update map read at start says it must update.
		PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
		info.versionName = "0.1";
		AccountTest.Answer<HashMap<String, String>> updates = new AccountTest.Answer<>();
		// await is called before home starts, so the update map fetched for version 0.1 is in
		// place when home reads it.
		new FetchUpdatesRequest(updates, null).send();
		updates.await();

		HomeActivity activity = openHome(null);
		SettingsFragment settings = open(activity, new SettingsItem(activity, 7), SettingsFragment.class);
		// The new country's configuration loads afterwards; the wait ends once it reports two
		// languages.
		settings.onCountrySelected(country("my"));
		waitFor(() -> CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().getLanguages() != null
				&& CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().getLanguages().size() == 2);
		// The push vouchers of the new country come with it; the old version is told to update.
		waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("update_dialog_tag") != null
				&& shownVoucher(activity) != null);
		assertEquals("SELAMAT", shownVoucher(activity));

		// Reopening the page gives a view bound after the change, whose country row must now read
		// Malaysia.
		settings = open(activity, new SettingsItem(activity, 7), SettingsFragment.class);
		assertEquals("Malaysia", indicator(settings, R.id.settings_country_row));
		// malay stays null if no language has code ms_MY, and onLanguageSelected then receives
		// null.
		Language malay = null;
		for (Language language : CustomerSession.getCountryDataOrDefault().getApiConfigurationOrDefault().getLanguages()) {
			if ("ms_MY".equals(language.getLanguageCode())) {
				malay = language;
			}
		}
		settings.onLanguageSelected(malay);
		// The language switch is confirmed through the translated login string before the settings
		// page is checked.
		waitFor(() -> "Log masuk".equals(LocalizedStrings.getInstance().translate(activity, null, null, R.string.NEXTGEN_LOG_IN)));
		waitFor(() -> {
			// The page is looked up by tag on each poll instead of being held, so a page recreated
			// by the change is still the one read.
			SettingsFragment shown = (SettingsFragment) activity.getSupportFragmentManager().findFragmentByTag(new SettingsItem(activity, 7).getTag());
			return shown != null && shown.getView() != null && "Bahasa Melayu".equals(indicator(shown, R.id.settings_language_row));
		});
	}

	/**
	 * Returns the code text of the first VoucherDialogFragment that has a view, or null while none
	 * is shown; the wait above polls this.
	 */
	private static String shownVoucher(HomeActivity activity) {
		for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
			if (fragment instanceof VoucherDialogFragment && fragment.getView() != null) {
				return ((TextView) fragment.getView().findViewById(R.id.voucherCode)).getText().toString();
			}
		}
		return null;
	}

	/**
	 * Reads the indicator text inside one settings row; a missing row or indicator throws
	 * NullPointerException.
	 */
	private static String indicator(Fragment settings, int row) {
		View view = settings.getView().findViewById(row);
		return ((TextView) view.findViewById(R.id.settings_row_indicator)).getText().toString();
	}
}
