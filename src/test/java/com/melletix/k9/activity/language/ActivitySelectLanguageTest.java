/*
 * Tests the language selection screen. Tapping a language stores its locale code, applies it to
 * the activity's resources and opens the accounts home. Tapping Odia only shows an info dialog,
 * and typing in the search box narrows the list.
 */
package com.melletix.k9.activity.language;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.bharatsync.communicator.R;
import com.melletix.k9.activity.Accounts;
import com.melletix.k9.utility.LocalePrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ActivitySelectLanguageTest {

    @Test
    public void choosingALanguageSavesAppliesItAndOpensAccounts() {
        ActivitySelectLanguage activity = Robolectric.buildActivity(ActivitySelectLanguage.class).setup().get();
        activity.findViewById(R.id.langHindi).performClick();
        // The click's follow-up work is posted to the main looper, so 100 ms of looper time runs
        // it before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        assertEquals("hi", LocalePrefs.getLocale(activity));
        // The new locale is already applied to this activity's configuration, not only stored.
        assertEquals("hi", activity.getResources().getConfiguration().getLocales().get(0).getLanguage());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Accounts.class.getName(), next.getComponent().getClassName());
        assertEquals("home", next.getStringExtra("navigate"));
        // The selection screen closes itself after opening the home screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void odiaOnlyShowsItsInfoDialog() {
        ActivitySelectLanguage activity = Robolectric.buildActivity(ActivitySelectLanguage.class).setup().get();
        // Records the stored locale before the tap, so the check below can show it is unchanged
        // without knowing the default.
        String locale = LocalePrefs.getLocale(activity);
        activity.findViewById(R.id.langOdia).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(locale, LocalePrefs.getLocale(activity));
        // Nothing is started, so the user stays on the selection screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void searchKeepsLanguagesWhoseNameOrLocaleStartsWithTheQuery() {
        ActivitySelectLanguage activity = Robolectric.buildActivity(ActivitySelectLanguage.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.languageList);
        // Full list size, used later to check that clearing the query restores every language.
        int all = list.getAdapter().getItemCount();
        ((EditText) activity.findViewById(R.id.searchLanguage)).setText("TA");
        shadowOf(Looper.getMainLooper()).idle();
        // The query "TA" leaves exactly one language.
        assertEquals(1, list.getAdapter().getItemCount());
        ((EditText) activity.findViewById(R.id.searchLanguage)).setText("");
        // Lets the filtering that follows the text change finish before the count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(all, list.getAdapter().getItemCount());
    }
}
