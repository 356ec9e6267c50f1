/*
 * Checks both account pickers: the plain one hands the chosen account's uuid back as its result
 * and finishes, while the web-login variant starts ActivityWebLogin for the chosen account.
 * Accounts are added before the activity starts, and items are clicked by list position.
 */
package com.melletix.k9.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.melletix.k9.Account2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.TestAccounts;

@RunWith(RobolectricTestRunner.class)
public class ChooseAccountTest {

    @Test
    public void returnsTheChosenAccountsUuid() {
        TestAccounts.add("anna@org.example", "http://localhost/");
        Account2 ben = TestAccounts.add("ben@org.example", "http://localhost/");
        ChooseAccount activity = Robolectric.buildActivity(ChooseAccount.class).setup().get();
        // Position 1 is the second account added, so the list keeps the order in which accounts
        // were added.
        shadowOf((ListView) activity.findViewById(android.R.id.list)).performItemClick(1);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The uuid comes back under the "com.melletix.k9.ChooseAccount_account_uuid" extra along
        // with RESULT_OK.
        assertEquals(ben.getUuid(), shadowOf(activity).getResultIntent().getStringExtra("com.melletix.k9.ChooseAccount_account_uuid"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void handsTheChosenAccountToWebLogin() {
        Account2 anna = TestAccounts.add("anna@org.example", "http://localhost/");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityChooseAccountForWebLogin.class)
                .setAction("com.xgen.weblogin").putExtra("auto", true);
        ActivityChooseAccountForWebLogin activity = Robolectric.buildActivity(ActivityChooseAccountForWebLogin.class, intent).setup().get();
        shadowOf((ListView) activity.findViewById(android.R.id.list)).performItemClick(0);

        // The web-login picker starts the next screen instead of returning a result.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.melletix.k9.activity.ActivityWebLogin", next.getComponent().getClassName());
        assertEquals(anna.getUuid(), next.getStringExtra("account_id"));
        // "auto" is passed through unchanged, next to the chosen account's uuid under
        // "account_id".
        assertTrue(next.getBooleanExtra("auto", false));
    }
}
