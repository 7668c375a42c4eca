/*
 * Drives the splash screen's account dialogs through Robolectric against a CS2XServerRule server.
 * Each test launches SplashActivity, types into fields by view id and presses buttons by label. It
 * then checks the toast, the screen text, the "cs2x" preferences and the activity started next.
 * Registration, the SMS-code step, logging in and the password reset share the same dialog fields,
 * so the helpers register and logIn only fill them and press the button, and each test reads the
 * outcome itself. Tests that begin at the log-in dialog first store "msisdn" and "authenticated".
 * Without those values the splash opens on the Create account dialog, as the title-button test
 * shows.
 */
package com.ixrono.mobile.cs2x.myteleg.android.telesur.ui;

import static com.ixrono.mobile.cs2x.myteleg.android.telesur.Start.click;
import static com.ixrono.mobile.cs2x.myteleg.android.telesur.Start.launch;
import static com.ixrono.mobile.cs2x.myteleg.android.telesur.Start.screen;
import static com.ixrono.mobile.cs2x.myteleg.android.telesur.Start.toast;
import static com.ixrono.mobile.cs2x.myteleg.android.telesur.Start.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.TextView;

import com.ixrono.mobile.cs2x.core.utils.CS2XStorage;
import com.ixrono.mobile.cs2x.core.utils.HashGenerator;
import com.ixrono.mobile.cs2x.myteleg.android.telesur.CS2XServerRule;
import com.ixrono.mobile.cs2x.myteleg.android.telesur.R;
import com.ixrono.mobile.cs2x.myteleg.android.telesur.Start;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Register, SMS code, log in, reset the password, switch and cancel; against the CS2X stand-in */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * Value expected in preferences after registering. The dialog is given only 8123456, and the
	 * stored number carries the 597 prefix that the log-in dialog shows separately.
	 */
	private static final String MSISDN = "5978123456";

	/**
	 * JUnit creates a new instance of the class for each test, so each test has its own rule.
	 * Tests reach the server through cs2x.server to read SMS codes or to stop it.
	 */
	@Rule
	public CS2XServerRule cs2x = new CS2XServerRule();

	/**
	 * The file the app writes to. An empty-string default in the reads below means that nothing
	 * was stored under that key.
	 */
	private SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("cs2x", Context.MODE_PRIVATE);

	@Test
	public void registerValidatesTheNumberAndPassword() {
		SplashActivity splash = launch().get();
		String[][] cases = {
				{ "", "", "Please enter your phone number." },
				{ "812345", "", "The phone number has at least 7 digits." },
				{ "812345a", "", "The phone number may only hold digits." },
				{ "8123456", "", "Please enter a password." },
				{ "8123456", "abcdef1", "The password has at least 8 characters." },
				{ "8123456", "abcdefgh", "The password holds at least one digit." },
				{ "8123456", "abcdefg1", "The passwords do not match." } };
		// Each case fixes one more rule than the one before, so the toast names the first rule
		// still broken. Case 2 has 6 digits and fails the length rule. Case 3 has 7 characters,
		// passes the length rule and fails the digits rule. The repeat field is always "x", and
		// only the last case, "abcdefg1" (8 characters with a digit), gets far enough to fail the
		// match rule.
		for (String[] c : cases) {
			type(R.id.txt_phone_number, c[0]);
			type(R.id.txt_password, c[1]);
			type(R.id.txt_repeat_password, "x");
			click(splash, "Create account");
			assertEquals(c[2], toast());
		}
		// The indicator in the first showing dialog updates as the password is typed, with no
		// button pressed. An empty password clears the label.
		TextView strength = (TextView) Start.showing().get(0).findViewById(R.id.password_strenght_indicator);
		String[][] ratings = { { "abc", "weak" }, { "abcdef1", "medium" }, { "Abcdefgh12", "strong" }, { "", "" } };
		for (String[] r : ratings) {
			type(R.id.txt_password, r[0]);
			assertEquals(r[1], strength.getText().toString());
		}
	}

	@Test
	public void registerSendsTheNumberAndAsksForTheSmsCode() {
		SplashActivity splash = launch().get();
		// 8999999 is unknown to the server, so nothing is stored. The second call with a known
		// number stores the prefixed number and the SHA-1 hash of the password, not the plain
		// text.
		register(splash, "8999999", "newpass123");
		assertEquals("This number is not known.", toast());
		assertEquals("", prefs.getString("msisdn", ""));

		register(splash, "8123456", "newpass123");
		assertEquals(MSISDN, prefs.getString("msisdn", ""));
		assertEquals(HashGenerator.sha1Hash("newpass123"), prefs.getString("password", ""));
		// Screen text is the dialog title in brackets, then each label indented by two spaces. The
		// server must also have issued a code for the number.
		assertEquals("[Enter the SMS code]\n  Send again\n  Cancel\n  Submit\n", screen(splash));
		assertNotNull(cs2x.server.getSmsCode(MSISDN));
	}

	@Test
	public void registerWithTheServerDownShowsTheErrorDialog() {
		SplashActivity splash = launch().get();
		// The server is stopped before the request so the call fails. The error dialog is matched
		// by prefix, and the number must stay unsaved.
		cs2x.server.stop();
		register(splash, "8123456", "newpass123");
		assertTrue(screen(splash), screen(splash).startsWith("[Connection error]\n  Could not reach the server."));
		assertEquals("", prefs.getString("msisdn", ""));
	}

	@Test
	public void smsCodeIsCheckedThenTheContentLoads() {
		SplashActivity splash = launch().get();
		register(splash, "8123456", "newpass123");
		String code = cs2x.server.getSmsCode(MSISDN);
		// Send again must make the server issue a different code, so the code is read again before
		// it is used.
		click(splash, "Send again");
		assertNotEquals(code, cs2x.server.getSmsCode(MSISDN));
		code = cs2x.server.getSmsCode(MSISDN);

		// Five characters fail the length rule.
		type(R.id.txt_sms_code, "12345");
		click(splash, "Submit");
		assertEquals("Please enter the 6 characters of the SMS code.", toast());

		// A wrong six-digit code that cannot equal the real one gets the same toast. The dialog
		// stays open and the user is not marked authenticated.
		type(R.id.txt_sms_code, code.equals("000000") ? "111111" : "000000");
		click(splash, "Submit");
		assertEquals("Please enter the 6 characters of the SMS code.", toast());
		assertTrue(screen(splash), screen(splash).startsWith("[Enter the SMS code]\n"));
		assertEquals("", prefs.getString("authenticated", ""));

		type(R.id.txt_sms_code, code);
		click(splash, "Submit");
		// Only the right code sets the flag and loads seven services and three balances into
		// CS2XStorage before MainActivity starts and the splash finishes.
		assertEquals("authenticated", prefs.getString("authenticated", ""));
		assertEquals(7, CS2XStorage.getInstance().services.getServices().size());
		assertEquals(3, CS2XStorage.getInstance().balances.getBalances().size());
		assertStarted(splash, MainActivity.class);
	}

	@Test
	public void logInChecksThePassword() {
		prefs.edit().putString("msisdn", MSISDN).putString("authenticated", "authenticated").commit();
		SplashActivity splash = launch().get();
		logIn(splash, "wrong123");
		assertEquals("Wrong number or password.", toast());
		// After a wrong password the dialog keeps every typed value, the password included, so the
		// user can retry at once.
		assertTrue(screen(splash).endsWith("[Log in]\n  Phone number\n  +597\n  8123456\n  wrong123\n  Forgot password?\n  Cancel\n  Log in\n"));

		logIn(splash, "secret123");
		// A correct password stores its hash and sets after_login before MainActivity starts.
		assertEquals(HashGenerator.sha1Hash("secret123"), prefs.getString("password", ""));
		assertTrue(prefs.getBoolean("after_login", false));
		assertStarted(splash, MainActivity.class);
	}

	@Test
	public void forgotPasswordSetsANewOne() {
		prefs.edit().putString("msisdn", MSISDN).putString("authenticated", "authenticated").commit();
		SplashActivity splash = launch().get();
		click(splash, "Forgot password?");
		// The reset dialog shows the stored number, and its phone field must be disabled so that
		// only that number's password is reset.
		assertEquals("[Reset password]\n  Your number\n  +597\n  8123456\n  Cancel\n  Reset password\n", screen(splash));
		assertTrue(!Start.showing().get(0).findViewById(R.id.txt_phone_number).isEnabled());
		type(R.id.txt_password, "brandnew42");
		type(R.id.txt_repeat_password, "brandnew42");
		click(splash, "Reset password");
		// Like registration, the reset is confirmed with the SMS code the server issued for the
		// number.
		type(R.id.txt_sms_code, cs2x.server.getSmsCode(MSISDN));
		click(splash, "Submit");
		assertStarted(splash, MainActivity.class);

		// A fresh launch checks that the server now holds the new password: the old one is refused
		// and the new one is accepted.
		splash = launch().get();
		logIn(splash, "secret123");
		assertEquals("Wrong number or password.", toast());
		logIn(splash, "brandnew42");
		assertStarted(splash, MainActivity.class);
	}

	@Test
	public void titleButtonSwitchesTheDialogsAndCancelFinishes() {
		SplashActivity splash = launch().get();
		// With nothing stored, launch opens Create account. Each press of the title button toggles
		// between that dialog and Log in.
		switchDialog();
		assertTrue(screen(splash).startsWith("[Log in]\n"));
		switchDialog();
		assertTrue(screen(splash).startsWith("[Create account]\n"));
		click(splash, "Cancel");
		// Cancel in the dialog finishes the splash activity.
		assertTrue(splash.isFinishing());
	}

	/**
	 * Presses the toggle in the first dialog of Start.showing(). Callers read the screen only
	 * after Start.host() returns.
	 */
	private static void switchDialog() {
		Start.showing().get(0).findViewById(R.id.login_signup_button).performClick();
		Start.host();
	}

	/**
	 * Types the same value in both password fields so the match rule passes and only the number
	 * and password decide the result.
	 */
	private static void register(Activity splash, String number, String password) {
		type(R.id.txt_phone_number, number);
		type(R.id.txt_password, password);
		type(R.id.txt_repeat_password, password);
		click(splash, "Create account");
	}

	/**
	 * Only the password is typed, because the log-in dialog already holds the stored number.
	 */
	private static void logIn(Activity splash, String password) {
		type(R.id.txt_password, password);
		click(splash, "Log in");
	}

	/**
	 * getNextStartedActivity returns null when nothing was started, so in that case this throws
	 * NullPointerException instead of failing the assertion.
	 */
	private static void assertStarted(Activity from, Class<? extends Activity> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		assertTrue(from.isFinishing());
	}
}
