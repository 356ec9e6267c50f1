/*
 * Drives the alternative names screen for an account added directly to storage and opened by its
 * UUID. The test checks that the done button starts disabled, that the typed name and description
 * end up on the stored account, and that the accounts list is started afterwards.
 */
package com.melletix.k9.activity.setup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.bharatsync.communicator.R;
import com.melletix.k9.Account2;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.Accounts;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.TestAccounts;

@RunWith(RobolectricTestRunner.class)
public class AccountSetupNames1Test {

    @Test
    public void savesTheTypedNamesAndListsTheAccounts() {
        Account2 account = TestAccounts.add("anna@org.example", "http://localhost/");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountSetupNames1.class).putExtra("account", account.getUuid());
        AccountSetupNames1 activity = Robolectric.buildActivity(AccountSetupNames1.class, intent).setup().get();
        // Checked before any text has been typed into the name or description field.
        assertFalse(activity.findViewById(R.id.done).isEnabled());

        ((EditText) activity.findViewById(R.id.account_name)).setText("Anna");
        ((EditText) activity.findViewById(R.id.account_description)).setText("Work");
        activity.findViewById(R.id.done).performClick();

        // Reads the account back from Preferences by UUID instead of using the local object, so
        // the assertions see what the screen actually saved.
        Account2 saved = Preferences.getPreferences(activity).getAccount(account.getUuid());
        assertEquals("Anna", saved.getName());
        assertEquals("Work", saved.getDescription());
        // After saving, the screen hands over to the accounts list rather than to another setup
        // step.
        assertEquals(Accounts.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
