/*
 * Drives the account screens through real fragments on the main looper, with helpers that poll
 * until a fragment or a condition appears. Some setup goes straight to the server through request
 * classes and an Answer listener (newCustomer, serverUser), so a test can start from a known
 * customer without clicking through the UI. Fragments are found by walking the visible fragments
 * and their child managers, and form fields by walking the view tree for a field name. Tests then
 * check both the session (isLoggedIn, the user extras) and what the server holds.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Telephony;
import android.text.InputType;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.TextView;

import com.android.internal.telephony.GsmAlphabet;
import com.android.volley.VolleyError;
import com.facebook.login.LoginManager;
import com.global.foodpanda.android.R;
import com.global.foodpanda.android.activities.DeepLinkActivity;
import com.global.foodpanda.android.activities.SmsVerificationActivity;
import com.global.foodpanda.android.activities.UserLoginActivity;
import com.global.foodpanda.android.custom.views.FoodPandaEditText;
import com.global.foodpanda.android.custom.views.FormElementEditText;
import com.global.foodpanda.android.data.models.OAuthData;
import com.global.foodpanda.android.data.models.account.UserData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.Callable;

/**
 * The account screens (log-in, registration, social log-in, profile, phone verification) from
 * home's account page, against the stand-in API server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends HomeFixture {

	/** Runs the main looper, its clock included (button ticks, countdowns), until the condition holds. */
	static void await(Callable<Boolean> condition) throws Exception {
		// The limit is 15 seconds of wall-clock time, while each pass advances the looper clock by
		// 100 ms, so delayed tasks run far sooner than they would in real time.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.call()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			// A short real sleep leaves time for work on other threads, such as request responses,
			// to post back.
			Thread.sleep(10);
		}
	}

	static <T extends Fragment> T find(FragmentManager manager, Class<T> type) {
		for (Fragment fragment : manager.getFragments()) {
			if (fragment != null && fragment.isVisible()) {
				// A visible fragment of another type is searched through its children, depth
				// first; hidden fragments and their children are skipped.
				T found = type.isInstance(fragment) ? type.cast(fragment) : find(fragment.getChildFragmentManager(), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	<T extends Fragment> T awaitShown(Class<T> type) throws Exception {
		// Looks in the home activity that the fixture holds.
		return awaitShown(home.get(), type);
	}

	static <T extends Fragment> T awaitShown(final FragmentActivity activity, final Class<T> type) throws Exception {
		// The lookup is repeated after the wait because the condition keeps no result.
		await(() -> find(activity.getSupportFragmentManager(), type) != null);
		return find(activity.getSupportFragmentManager(), type);
	}

	/** Keeps a request's answer; an error fails the test. */
	static class Answer<T> implements ResponseListener<T> {
		/**
		 * Completion is marked by done rather than by a non-null value, so a null response still
		 * ends the wait.
		 */
		T value;
		boolean done;

		@Override
		public void onResponse(T response) {
			value = response;
			done = true;
		}

		@Override
		public void onErrorResponse(VolleyError error) {
			// Throwing from the listener fails the test at the point where the looper delivers the
			// error.
			throw new AssertionError(error);
		}

		T await() throws Exception {
			AccountTest.await(() -> done);
			return value;
		}
	}

	/** A new customer (with a mobile number to verify when one is given), registered as the register screen does; logged in when asked. */
	static String newCustomer(String mobile, boolean logIn) throws Exception {
		// nanoTime gives each run its own email, so registration does not meet an address left by
		// an earlier run.
		String email = "ann" + System.nanoTime() + "@example.com";
		JSONObject json = new JSONObject().put("first_name", "Ann").put("last_name", "Lim").put("email", email).put("password", "secret1");
		if (mobile != null) {
			json.put("mobile_country_code", "+65").put("mobile_number", mobile);
		}
		Answer<UserData> registered = new Answer<>();
		new UpdateUserDataRequest(json, registered, null).send();
		// Registration must return user data before the optional log-in.
		assertTrue(registered.await() != null);
		if (logIn) {
			logIn(email, "secret1");
		}
		return email;
	}

	/** The customer as the server now has it. */
	static UserData serverUser() throws Exception {
		Answer<UserData> user = new Answer<>();
		new UserDataRequest(null, user, null).send();
		return user.await();
	}

	/** The account page's email prompt, with the email typed in. */
	EmailVerificationFragment enterEmail(String email) throws Exception {
		openHome("u");
		EmailVerificationFragment prompt = awaitShown(EmailVerificationFragment.class);
		view(prompt, R.id.emailEditText).setText(email);
		return prompt;
	}

	/** Through the account page's email prompt to the password screen of a known customer. */
	LoginFragment openLogIn(String email) throws Exception {
		EmailVerificationFragment prompt = enterEmail(email);
		click(prompt, R.id.nextStepButton);
		LoginFragment login = awaitShown(LoginFragment.class);
		// The password screen must carry the email typed into the prompt.
		assertEquals(email, view(login, R.id.emailEditText).getText().toString());
		return login;
	}

	static FormElementEditText field(View view, String name) {
		// Fields are matched by getFieldName, so the form's views need no ids; the search is depth
		// first and returns the first match, or null.
		if (view instanceof FormElementEditText && name.equals(((FormElementEditText) view).getFieldName())) {
			return (FormElementEditText) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			FormElementEditText found = field(((ViewGroup) view).getChildAt(i), name);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Fills in the register form as a new customer does and sends it. */
	static void register(UserDataFragment form, String mobile) {
		// A name field gets the text keyboard.
		assertEquals(InputType.TYPE_CLASS_TEXT, field(form.getView(), "first_name").getInputType() & InputType.TYPE_MASK_CLASS);
		field(form.getView(), "first_name").setText("Kim");
		field(form.getView(), "last_name").setText("Lee");
		field(form.getView(), "mobile_country_code").setText("+65"); // as picked from the dialing codes
		field(form.getView(), "mobile_number").setText(mobile);
		view(form, R.id.editTextPassword).setText("secret1");
		click(form, R.id.checkBoxTermsAndConditions);
		click(form, R.id.buttonRegister);
	}

	/**
	 * Casts to TextView, so the id must name a TextView or a subclass such as an edit text.
	 */
	static TextView view(Fragment fragment, int id) {
		return (TextView) fragment.getView().findViewById(id);
	}

	static void click(Fragment fragment, int id) {
		fragment.getView().findViewById(id).performClick();
	}

	@Test
	public void newCustomerRegistersVerifiesThePhoneLogsOutAndLogsInAgain() throws Exception {
		// A fresh email takes the prompt to the register form rather than to the password screen.
		String email = "kim" + System.nanoTime() + "@example.com";
		EmailVerificationFragment prompt = enterEmail(email);
		click(prompt, R.id.nextStepButton);

		UserDataFragment form = awaitShown(UserDataFragment.class);
		assertEquals(email, field(form.getView(), "email").getText().toString());
		register(form, "81234567");

		// Logged in with a number to verify: the code screen, and the server's code by SMS.
		SmsVerificationFragment code = awaitShown(SmsVerificationFragment.class);
		assertTrue(CustomerSession.isLoggedIn());
		// The server records each code it sends, keyed by number. The code field gets the prefixed
		// form an SMS carries, and nothing is clicked before the logged-in account screen appears.
		await(() -> server.lastCodeSentTo("81234567") != null);
		view(code, R.id.confirmationCode).setText("FOOD-" + server.lastCodeSentTo("81234567"));

		awaitShown(LoggedInAccountFragment.class).onOptionsItemSelected(new RoboMenuItem(R.id.action_logout));
		assertFalse(CustomerSession.isLoggedIn());
		// Home is destroyed before openLogIn opens it again through openHome.
		home.pause().stop().destroy();

		LoginFragment login = openLogIn(email);
		view(login, R.id.editTextPassword).setText("secret1");
		click(login, R.id.logIn);
		awaitShown(LoggedInAccountFragment.class);
		assertEquals("Kim", CustomerSession.getUserData().getExtras().get("first_name"));
		// The extras hold strings, so the verification flag is compared as "false", not as a
		// boolean.
		assertEquals("false", CustomerSession.getUserData().getExtras().get("sms_verification_needed"));
	}

	@Test
	public void registeringAKnownEmailOffersTheLogIn() throws Exception {
		String email = newCustomer(null, false);
		EmailVerificationFragment prompt = enterEmail(email);
		// Here the prompt's create_account button is used, so the register form opens for an email
		// the server already has. The server's refusal then shows the already-registered dialog.
		click(prompt, R.id.create_account);
		register(awaitShown(UserDataFragment.class), "84567890");
		click(awaitShown(AlreadyRegisteredDialogFragment.class), R.id.gotAnAccountAlreadyButton);
		awaitShown(LoginFragment.class);
		// Choosing to log in only opens the password screen; the session stays logged out.
		assertFalse(CustomerSession.isLoggedIn());
	}

	@Test
	public void wrongPasswordShowsTheServersErrorAndAForgottenOneIsResetWithTheMailedCode() throws Exception {
		final String email = newCustomer(null, false);
		LoginFragment login = openLogIn(email);
		view(login, R.id.editTextPassword).setText("wrong1");
		click(login, R.id.logIn);
		// The toast must show the server's error message word for word.
		await(() -> "Invalid username and password combination".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(CustomerSession.isLoggedIn());

		click(login, R.id.forgotPassword);
		RecoverPasswordDialog recover = awaitShown(RecoverPasswordDialog.class);
		assertEquals(email, view(recover, R.id.emailEditText).getText().toString());
		click(recover, R.id.resetPassword);
		// Waits both for the mailed code and for the recover dialog to close.
		await(() -> server.lastCodeSentTo(email) != null && !recover.isAdded());

		// The mailed link opens the reset dialog with the code.
		final DeepLinkActivity link = Robolectric.buildActivity(DeepLinkActivity.class, new Intent(Intent.ACTION_VIEW,
				Uri.parse("foodorder://sg/s/rp?code=" + server.lastCodeSentTo(email)))).setup().get();
		// The reset dialog is looked for in the deep-link activity, not in home.
		ResetPasswordDialog reset = awaitShown(link, ResetPasswordDialog.class);
		view(reset, R.id.passwordEditText).setText("newpass1");
		click(reset, R.id.confirmButton);
		// The deep-link activity finishing marks the reset as done.
		await(link::isFinishing);

		// The earlier password screen is still shown and is reused for the new password.
		view(login, R.id.editTextPassword).setText("newpass1");
		click(login, R.id.logIn);
		// Logged in; the customer has no mobile number yet, so the phone screen follows.
		awaitShown(PhoneNumberFragment.class);
		assertTrue(CustomerSession.isLoggedIn());
	}

	@Test
	public void profileNewsletterAndPasswordChangesReachTheServer() throws Exception {
		// The customer is registered with a mobile number and logged in.
		String email = newCustomer("83456789", true);
		Answer<String> subscribed = new Answer<>();
		// Subscribes the email to the newsletter directly on the server, so the account page must
		// show the box ticked once it loads.
		new SendJsonBodyRequest(new JSONObject().put("email", email).put("city_id", 1), subscribed, null).send();
		subscribed.await();
		openHome("u");
		final LoggedInAccountFragment account = awaitShown(LoggedInAccountFragment.class);
		final Checkable newsletter = (Checkable) account.getView().findViewById(R.id.checkBoxNewsletter);
		await(newsletter::isChecked);

		click(account, R.id.edit);
		field(account.getView(), "first_name").setText("Annie");
		// Clicking the ticked box unticks it, and apply sends that change.
		click(account, R.id.checkBoxNewsletter);
		click(account, R.id.apply);
		await(() -> "Your changes have been saved.".equals(ShadowToast.getTextOfLatestToast()));
		// The server is polled, because the saved toast alone does not show that the newsletter
		// change reached it.
		await(() -> !serverUser().isNewsletterSubscribed());
		assertEquals("Annie", serverUser().getExtras().get("first_name"));

		click(account, R.id.changePassword);
		ChangePasswordDialog dialog = awaitShown(ChangePasswordDialog.class);
		view(dialog, R.id.editTextCurrentPassword).setText("secret1");
		view(dialog, R.id.editTextPassword).setText("better1");
		view(dialog, R.id.editTextConfirmPassword).setText("better1");
		click(dialog, R.id.buttonOk);
		await(() -> "Your password has been changed.".equals(ShadowToast.getTextOfLatestToast()));
		Answer<OAuthData> token = new Answer<>();
		// Logging in with the new password, straight through LoginRequest, shows that the change
		// was stored.
		new LoginRequest(token, null, email, "better1").send();
		assertTrue(token.await() != null);
	}

	/** Malaysia has the wallet and no guest checkout: the account shows Siti's credits. */
	@Test
	public void accountShowsTheWalletBalance() throws Exception {
		chooseArea("my", 201);
		logIn("siti@example.com", "secret123");
		openHome("u");
		LoggedInAccountFragment account = awaitShown(LoggedInAccountFragment.class);
		// Waits for the wallet section to become visible before reading the balance.
		await(() -> account.getView().findViewById(R.id.walletLayout).getVisibility() == View.VISIBLE);
		assertEquals("Your balance: 5 credits", view(account, R.id.creditsBalance).getText().toString());
	}

	@Test
	public void smsFillsInTheCodeAfterAWrongCodeIsRefused() throws Exception {
		newCustomer("82345678", true);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECEIVE_SMS);
		final SmsVerificationActivity activity = Robolectric.buildActivity(SmsVerificationActivity.class,
				IntentFactory.createSmsVerificationIntent(RuntimeEnvironment.getApplication())).setup().get();
		SmsVerificationFragment screen = awaitShown(activity, SmsVerificationFragment.class);
		await(() -> server.lastCodeSentTo("82345678") != null);
		String code = server.lastCodeSentTo("82345678");

		final FoodPandaEditText input = (FoodPandaEditText) view(screen, R.id.confirmationCode);
		// Types a code that always differs from the real one: 1111 if the code is 0000, otherwise
		// 0000.
		input.setText(code.equals("0000") ? "FOOD-1111" : "FOOD-0000");
		await(() -> "The verification code is not correct.".equals(input.getCustomError()));
		// A refused code leaves the mobile unconfirmed on the server, stored as the string
		// "false".
		assertEquals("false", serverUser().getExtras().get("mobile_confirmed"));

		// The SMS as the network hands it on: the code is filled in and sent.
		Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION).putExtra("format", "3gpp")
				.putExtra("pdus", new Object[]{deliverPdu("Your code is FOOD-" + code)});
		// Waits until an SMS receiver is registered; a broadcast sent earlier would reach no one.
		await(() -> !shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(sms).isEmpty());
		RuntimeEnvironment.getApplication().sendBroadcast(sms);
		await(activity::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals("true", serverUser().getExtras().get("mobile_confirmed"));
	}

	/** A GSM SMS-DELIVER PDU from "1234" with this text. */
	static byte[] deliverPdu(String text) throws Exception {
		byte[] head = {0x00, 0x04, 0x04, (byte) 0x81, 0x21, 0x43, 0x00, 0x00, 0x21, 0x10, 0x10, 0x00, 0x00, 0x00, 0x00};
		byte[] body = GsmAlphabet.stringToGsm7BitPacked(text);
		// Copies the fixed header into a buffer long enough for both parts, then places the packed
		// text right after it.
		byte[] pdu = Arrays.copyOf(head, head.length + body.length);
		System.arraycopy(body, 0, pdu, head.length, body.length);
		return pdu;
	}

	@Test
	public void facebookLogInRunsOnlyWithTheTokenATestHandsIn() throws Exception {
		ActivityController<UserLoginActivity> activity = Robolectric.buildActivity(UserLoginActivity.class,
				IntentFactory.createLoginIntent(RuntimeEnvironment.getApplication(), R.string.NEXTGEN_LOG_IN)).setup();
		CheckoutLoginFragment login = awaitShown(activity.get(), CheckoutLoginFragment.class);
		click(login, R.id.loginFacebook);
		// Two seconds of looper time pass with no token handed in, and the customer must still be
		// logged out.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertFalse(CustomerSession.isLoggedIn());

		// The token is unique per run, so the server creates a new social customer each time.
		LoginManager.answerNextLogInWith("fb" + System.nanoTime());
		click(login, R.id.loginFacebook);
		// The server's new social customer lacks a last name and email: the profile form follows.
		awaitShown(activity.get(), UserDataFragment.class);
		assertTrue(CustomerSession.isLoggedIn());
		assertEquals("Facebook user", CustomerSession.getUserData().getExtras().get("first_name"));
		// The activity is ended so that it does not outlive the test.
		activity.pause().stop().destroy();
	}
}
