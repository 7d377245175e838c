/*
 * Walks the sign-in module through its form. Good credentials store a token that the back office
 * issued and return to the home screen, while a wrong password shows the failure toast and stores
 * no token. A session timeout in the past sends the user back to the form on the next resume,
 * where signing in again gives a new token and a later timeout. signIn fills and submits the form;
 * resume pauses, resumes and settles the activity.
 */
package com.lormeno.mobileapp.modules.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.lormeno.mobileapp.modules.hs.HomeScreenModule;
import com.quaretix.SF1282CE7A04ABB248FECC8CCB17339BB.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationTest {

	private final AppDriver driver = new AppDriver();

	@After
	public void tearDown() {
		driver.close();
	}

	private void signIn(String user, String password) {
		driver.type("User name", user);
		driver.type("Password", password);
		driver.tap("Submit");
	}

	@Test
	public void signInWithGoodCredentialsKeepsTheTokenAndGoesBack() throws Exception {
		driver.launch();
		driver.tap("Sign in");
		assertTrue(driver.module() instanceof AuthenticationModule);

		signIn("jane", "care2024");

		assertEquals("Signed in.", ShadowToast.getTextOfLatestToast());
		assertTrue(driver.module() instanceof HomeScreenModule);
		String token = AuthenticationPrefs.getInstance(driver.activity()).getStringValue("token", "");
		// The stored token must be one the back office handed out, not merely one that is
		// non-empty.
		assertTrue(driver.backOffice.tokens().contains(token));
	}

	@Test
	public void wrongPasswordShowsTheFailureAndStaysOnTheForm() throws Exception {
		driver.launch();
		driver.tap("Sign in");

		signIn("jane", "wrong");

		assertEquals("Sign in failed.", ShadowToast.getTextOfLatestToast());
		assertTrue(driver.module() instanceof AuthenticationModule);
		// Reading the empty default back shows no token was saved.
		assertEquals("", AuthenticationPrefs.getInstance(driver.activity()).getStringValue("token", ""));
	}

	@Test
	public void expiredSessionAsksAgainOnResume() throws Exception {
		driver.launch();
		driver.tap("Sign in");
		signIn("sam", "clinic55");
		AuthenticationPrefs prefs = AuthenticationPrefs.getInstance(driver.activity());
		String firstToken = prefs.getStringValue("token", "");
		// A resume while the session is still live stays on the home screen, unlike the expired
		// case below.
		resume();
		assertTrue(driver.module() instanceof HomeScreenModule);

		// The timeout is in seconds since the epoch; one second ago makes the next resume find the
		// session expired.
		prefs.commitSessionTimeout(System.currentTimeMillis() / 1000 - 1);
		resume();
		assertTrue(driver.module() instanceof AuthenticationModule);

		signIn("sam", "clinic55");
		assertTrue(driver.module() instanceof HomeScreenModule);
		assertNotEquals(firstToken, prefs.getStringValue("token", ""));
		// The new timeout is in seconds and must lie more than 3000 s past now; with now at 1000,
		// it must exceed 4000.
		assertTrue(prefs.getLongValue("auth_session_timeout", 0) > System.currentTimeMillis() / 1000 + 3000);
	}

	private void resume() {
		// Pausing then resuming runs the lifecycle path that checks the session, and settling lets
		// any switch of module finish.
		driver.controller.pause().resume();
		driver.settle();
	}
}
