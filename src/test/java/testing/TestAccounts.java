package testing;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bharatsync.communicator.R;
import com.google.android.material.textfield.TextInputLayout;
import com.melletix.k9.Account2;
import com.melletix.k9.K9;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.setup.AccountSetupBasics;
import com.melletix.k9.utility.LocalePrefs;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Test set-up: saved accounts, and waiting for the answers of the stand-in servers. */
public class TestAccounts {

    public static Account2 add(String email, String serverUrl) {
        forgetLocalePrefs();
        Preferences preferences = Preferences.getPreferences(RuntimeEnvironment.getApplication());
        Account2 account = preferences.newAccount();
        account.setEmail(email);
        account.setPassword("secret");
        account.setServerUrl(serverUrl);
        account.save(preferences);
        return account;
    }

    /** An account as the add-account screen (AccountSetupBasics) saves it, on the server URL setting. */
    public static Account2 setUpThroughScreen(String email, String serverUrl) {
        forgetLocalePrefs();
        K9.setAccountServerUrl(serverUrl);
        AccountSetupBasics screen = Robolectric.buildActivity(AccountSetupBasics.class).setup().get();
        ((TextInputLayout) screen.findViewById(R.id.account_email)).getEditText().setText(email);
        ((TextInputLayout) screen.findViewById(R.id.account_password)).getEditText().setText("secret");
        screen.findViewById(R.id.next).performClick();
        return Preferences.getPreferences(screen).getAccountByEmail(email);
    }

    /** LocalePrefs keeps the first test's preferences in a static field: each test starts anew. */
    public static void forgetLocalePrefs() {
        try {
            java.lang.reflect.Field field = LocalePrefs.class.getDeclaredField("preferences");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
