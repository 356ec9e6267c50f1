/*
 * Drives the web-login screen against a local AccountServer that each test gets fresh in setUp and
 * loses in tearDown. A test sets up an account, and sometimes a list of cached codes stored under
 * that account's uuid. It then starts the screen with the "auto" and "account_id" extras and
 * compares what the screen shows with what the server recorded under "webLoginCodes". The cases
 * cover a code fetched online, cached codes used offline, a reused screen given a second account,
 * and an account type that gets no code.
 */
package com.melletix.k9.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;

import com.melletix.k9.Account2;
import com.melletix.k9.utility.LocalePrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import stubs.server.AccountServer;
import testing.TestAccounts;

@RunWith(RobolectricTestRunner.class)
public class ActivityWebLoginTest {
    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        server = new AccountServer();
        // Port 0 leaves the port choice open; the tests reach the server only through
        // server.url().
        server.start(0);
    }

    @After
    public void tearDown() {
        // A new server is built in each setUp, so records never carry over from one test to the
        // next.
        server.stop();
    }

    /**
     * Passes the account by its uuid and sets "auto" to true, the two extras the screen reads to
     * log in for that account.
     */
    private ActivityWebLogin start(Account2 account) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityWebLogin.class)
                .putExtra("auto", true).putExtra("account_id", account.getUuid());
        return Robolectric.buildActivity(ActivityWebLogin.class, intent).setup().get();
    }

    /** An automatic login asks the server for a code, shows it with the countdown and copies it. */
    @Test
    public void showsTheServersCodeAndCopiesIt() throws Exception {
        ActivityWebLogin activity = start(TestAccounts.setUpThroughScreen("asha@mail.example", server.url()));
        // The code comes back from the server after setup returns, so the test polls until the
        // code layout is visible instead of asserting at once.
        TestAccounts.waitFor(() -> activity.getBinding().codeLayout.getVisibility() == View.VISIBLE);

        // The first webLoginCodes record is the request this screen made; its otp is the code the
        // screen must show.
        String otp = server.records("webLoginCodes").get(0).getString("otp");
        assertEquals("asha@mail.example", server.records("webLoginCodes").get(0).getString("email"));
        assertEquals(otp, activity.getBinding().textCode.getText().toString());
        // The generate button stays disabled while the shown code is live.
        assertFalse(activity.getBinding().generateCodeButton.isEnabled());
        activity.getBinding().copyTextIcon.performClick();
        ClipboardManager clipboard = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
        assertEquals(otp, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    /** Offline, the first cached code shows and the rest stay cached. */
    @Test
    public void offlineShowsTheCachedCodes() {
        Application app = RuntimeEnvironment.getApplication();
        Account2 account = TestAccounts.setUpThroughScreen("asha@mail.example", server.url());
        // Two codes are cached for this account, stored in order under its uuid.
        LocalePrefs.saveStringList(app, new ArrayList<>(Arrays.asList("111111", "222222")), account.getUuid());
        // With no active network the screen takes the offline path and must not reach the server.
        shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);

        ActivityWebLogin activity = start(account);

        assertEquals("111111", activity.getBinding().textCode.getText().toString());
        // The shown code is taken off the cache, so only the second code is left.
        assertEquals(Arrays.asList("222222"), LocalePrefs.getStringList(app, account.getUuid()));
        assertEquals(0, server.records("webLoginCodes").size());
    }

    /** A reused screen given another account shows that account's cached code. */
    @Test
    public void newIntentUsesItsOwnAccount() {
        Application app = RuntimeEnvironment.getApplication();
        Account2 first = TestAccounts.setUpThroughScreen("asha@mail.example", server.url());
        Account2 second = TestAccounts.setUpThroughScreen("ravi@mail.example", server.url());
        LocalePrefs.saveStringList(app, new ArrayList<>(Arrays.asList("111111")), first.getUuid());
        LocalePrefs.saveStringList(app, new ArrayList<>(Arrays.asList("333333", "444444")), second.getUuid());
        shadowOf(app.getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        Intent intent = new Intent(app, ActivityWebLogin.class)
                .putExtra("auto", true).putExtra("account_id", first.getUuid());
        // The controller keeps this activity instance, so newIntent below reaches the same screen
        // that already showed the first account.
        org.robolectric.android.controller.ActivityController<ActivityWebLogin> controller =
                Robolectric.buildActivity(ActivityWebLogin.class, intent).setup();

        controller.newIntent(new Intent(app, ActivityWebLogin.class)
                .putExtra("auto", true).putExtra("account_id", second.getUuid()));

        // The screen re-reads "account_id" from the new intent: it shows the second account's
        // first cached code, and only that account's list gets shorter.
        assertEquals("333333", controller.get().getBinding().textCode.getText().toString());
        assertEquals(Arrays.asList("444444"), LocalePrefs.getStringList(app, second.getUuid()));
    }

    /** An account saved without the type the add-account screen gives asks the server for nothing. */
    @Test
    public void otherAccountTypesGetNoCode() {
        // TestAccounts.add saves the account without the type that the add-account screen sets,
        // unlike setUpThroughScreen.
        ActivityWebLogin activity = start(TestAccounts.add("ravi@mail.example", server.url()));
        // Runs the main looper so the refusal toast has been posted before it is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals("WebLogin is not supported on this email account=ravi@mail.example",
                org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.getBinding().codeLayout.getVisibility());
        assertEquals(0, server.records("webLoginCodes").size());
    }
}
