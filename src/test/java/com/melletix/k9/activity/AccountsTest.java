/*
 * Robolectric tests of the account-list home screen, with accounts registered through TestAccounts
 * before it is built. With two accounts, the list shows both, tapping one opens the message list
 * for that account's UUID, and the floating button opens account setup. With no accounts, the
 * screen goes straight to account setup and finishes.
 */
package com.melletix.k9.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.bharatsync.communicator.R;
import com.melletix.k9.Account2;
import com.melletix.k9.activity.setup.AccountSetupBasics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testing.TestAccounts;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

    @Test
    public void listsTheAccountsAndOpensTheChosenOnesMail() {
        TestAccounts.add("anna@org.example", "http://localhost/");
        Account2 ben = TestAccounts.add("ben@org.example", "http://localhost/");
        Accounts activity = Robolectric.buildActivity(Accounts.class).setup().get();
        ListView list = activity.findViewById(android.R.id.list);
        // Item 1 is the second account added, so the list follows the order of registration.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("ben@org.example", list.getAdapter().getItem(1));

        shadowOf(list).performItemClick(1);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageList.class.getName(), next.getComponent().getClassName());
        assertEquals(ben.getUuid(), next.getStringExtra("account"));

        activity.findViewById(R.id.fab).performClick();
        assertEquals(AccountSetupBasics.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutAccountsItAddsOne() {
        Accounts activity = Robolectric.buildActivity(Accounts.class).setup().get();
        assertEquals(AccountSetupBasics.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
