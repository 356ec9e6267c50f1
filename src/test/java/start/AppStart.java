/*
 * Sets up local account, travel and mail servers plus calendar and contacts providers, points the
 * app at them, and can seed accounts before launch. It then walks from the splash screen through
 * each activity that every screen starts, printing each hop, and finally prints the visible text
 * of the screen it lands on. follow is the shared stepping engine: click hands every click's
 * outcome to it, and addAccount chains clicks according to which screen class it is on, so steps
 * whose screens never appear are skipped. Requests recorded by the account server are read along
 * the way to report what it answered.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bharatsync.communicator.R;
import com.google.android.material.textfield.TextInputLayout;
import com.melletix.k9.K9;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.Accounts;
import com.melletix.k9.activity.ActivityPermissionExplanation;
import com.melletix.k9.activity.ActivityRequestPermission;
import com.melletix.k9.activity.SplashActivity;
import com.melletix.k9.activity.language.ActivitySelectLanguage;
import com.melletix.k9.activity.setup.AccountSetupBasics;
import com.melletix.k9.activity.setup.AccountSetupNames;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubs.contacts.EmailContactsProvider;
import stubs.server.AccountServer;
import testing.TestAccounts;
import testing.TestMail;

/**
 * The start (README): launches the app from its launcher, follows each screen it opens until it
 * settles, and prints what the last screen shows. -Dstart.accounts=N first saves N accounts;
 * -Dstart.add=a@x,b@y then picks English and adds those accounts through the screens, one after
 * the other; with -Drobolectric.graphicsMode=NATIVE it also writes target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        AccountServer server = new AccountServer();
        System.out.println("== Account server: " + server.start(0));
        // The app's account server URL is set before any activity starts, so the first screens
        // already talk to this server.
        K9.setAccountServerUrl(server.url());
        // The travel screens' server, at the "base_url" preference; the first account heads the others.
        stubs.server.TravelServer travel = new stubs.server.TravelServer();
        // commit writes the preference synchronously, so the travel server's address is stored
        // before the splash screen reads preferences.
        android.preference.PreferenceManager.getDefaultSharedPreferences(K9.getInstance()).edit()
                .putString("base_url", travel.start(0)).commit();
        // Registers the calendar and contacts providers under the platform authorities, so screens
        // that query them get answers.
        Robolectric.setupContentProvider(stubs.calendar.CalendarProviderStub.class, android.provider.CalendarContract.AUTHORITY);
        Robolectric.setupContentProvider(EmailContactsProvider.class, android.provider.ContactsContract.AUTHORITY);
        // Reads the system property start.accounts, defaulting to no seeded accounts.
        int accounts = Integer.getInteger("start.accounts", 0);
        TestMail mail = new TestMail().start();
        // Prints the mail ports so the servers can be reached by hand while the run is inspected.
        System.out.println("== Mail server (IMAP, SMTP): 127.0.0.1:" + mail.greenMail.getImap().getPort() + ", " + mail.greenMail.getSmtp().getPort());
        // With start.accounts=3 this seeds user1, user2 and user3, each with sample mail and a
        // travel user.
        for (int i = 1; i <= accounts; i++) {
            mail.deliverSamples(TestAccounts.add("user" + i + "@mail.example", server.url()));
            travel.addUser("user" + i + "@mail.example", "secret", "User " + i, 100 + i, i == 1 ? "" : "user1@mail.example");
        }
        // Starts from the splash screen and follows its hops until one screen settles.
        Activity activity = follow(Robolectric.buildActivity(SplashActivity.class).setup().get());
        String add = System.getProperty("start.add", "");
        // The empty check matters because "".split(",") returns one empty element, which would
        // otherwise try to add an account with no address.
        String[] emails = add.isEmpty() ? new String[0] : add.split(",");
        if (emails.length > 0) {
            // The organisation tracks the first user's location and attendance.
            server.records("trackConfig").add(new JSONObject().put("eid", emails[0].trim())
                    .put("capture_location", "enable").put("mark_attendance", "Enable")
                    .put("working_hour_start", "09:00").put("working_hour_end", "18:00"));
        }
        // Each address is trimmed and added in turn; the account it created is then looked up by
        // that address to receive the sample mail.
        for (String email : emails) {
            activity = addAccount(activity, email.trim(), server);
            mail.deliverSamples(Preferences.getPreferences(RuntimeEnvironment.getApplication()).getAccountByEmail(email.trim()));
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("== Screen: " + activity.getClass().getName() + " (title: " + activity.getTitle() + ")");
        print(root);
        // The picture is written only with native graphics, and the bitmap is sized to the
        // laid-out root; PNG is lossless, so the quality of 100 changes nothing.
        if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode"))) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/start.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("== Picture: " + png.getAbsolutePath());
        }
    }

    /** Follows each screen the activity opens until one settles, and returns that one. */
    private static Activity follow(Activity activity) throws Exception {
        // At most ten hops, which ends screens that keep starting each other. Each hop idles the
        // main looper for two seconds of simulated time so delayed starts fire; the walk stops
        // when nothing was started or the intent names no component to build.
        for (int step = 0; step < 10; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null || next.getComponent() == null) {
                break;
            }
            System.out.println("-> " + next.getComponent().getShortClassName() + " " + next.getExtras());
            // Builds the class the intent names, from that very intent, so its extras reach the
            // new screen.
            activity = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        return activity;
    }

    /** Adds an account as a user would: from the language or accounts screen to the accounts list. */
    private static Activity addAccount(Activity activity, String email, AccountServer server) throws Exception {
        // Each step runs only when the current screen is of that class, in the order the flow
        // reaches them; the screen reached last is returned.
        if (activity instanceof ActivitySelectLanguage) {
            activity = click(activity, R.id.langEnglish);
        }
        if (activity instanceof Accounts) {
            activity = click(activity, R.id.fab);
        }
        if (activity instanceof AccountSetupBasics) {
            ((TextInputLayout) activity.findViewById(R.id.account_email)).getEditText().setText(email);
            ((TextInputLayout) activity.findViewById(R.id.account_password)).getEditText().setText("secret");
            activity = click(activity, R.id.next);
        }
        if (activity instanceof AccountSetupNames) {
            // Waits until the new account, found by the uuid in the "account" extra, has its color
            // filters before naming it.
            String uuid = activity.getIntent().getStringExtra("account");
            TestAccounts.waitFor(() -> Preferences.getPreferences(RuntimeEnvironment.getApplication()).getAccount(uuid).getColorFilters() != null);
            System.out.println("== AccountSetupNames: the server answered " + server.records("gut").size() + " gut and "
                    + server.records("signups").size() + " colorfilter requests so far");
            ((EditText) activity.findViewById(R.id.account_name)).setText(email.substring(0, email.indexOf('@')));
            activity = click(activity, R.id.next);
        }
        if (activity instanceof ActivityPermissionExplanation) {
            activity = click(activity, R.id.buttonNext);
        }
        if (activity instanceof ActivityRequestPermission) {
            // Declines the permission request so the flow moves on to the accounts list.
            activity = click(activity, R.id.noThanks);
        }
        return activity;
    }

    private static Activity click(Activity activity, int id) throws Exception {
        // Logs the id's resource entry name, clicks the view, then follows whatever the click
        // starts.
        System.out.println("== " + activity.getClass().getSimpleName() + ": click "
                + activity.getResources().getResourceEntryName(id));
        activity.findViewById(id).performClick();
        return follow(activity);
    }

    private static void print(View view) {
        // Walks the tree depth first, and a view that is not VISIBLE hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            // Button and EditText extend TextView, so they are told apart inside this branch.
            String kind = view instanceof Button ? "button" : view instanceof EditText ? "field" : "text";
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Prints the text, or the hint in parentheses when the text is empty; a view with
            // neither prints nothing, but its children are still visited.
            if (text.length() > 0 || hint != null) {
                System.out.println("  [" + kind + "] " + (text.length() > 0 ? text : "(" + hint + ")"));
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i));
            }
        }
    }
}
