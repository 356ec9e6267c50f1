/*
 * Tests the permission explanation screen and where its Next button leads, for an account with
 * attendance marking turned on and for one without. With attendance on, the list has four rows and
 * Next opens the permission request screen; declining there cancels the queued location work and
 * opens the accounts home. Without it, the list has three rows and Next goes straight to the
 * accounts home.
 */
package com.melletix.k9.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.bharatsync.communicator.R;
import com.melletix.k9.Account2;
import com.melletix.k9.Preferences;
import com.melletix.k9.utility.LocationWorkScheduler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.TestAccounts;

@RunWith(RobolectricTestRunner.class)
public class PermissionScreensTest {

    /**
     * The screen finds its account through the uuid extra.
     */
    private ActivityPermissionExplanation explain(Account2 account) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPermissionExplanation.class).putExtra("account", account.getUuid());
        return Robolectric.buildActivity(ActivityPermissionExplanation.class, intent).setup().get();
    }

    @Test
    public void anAttendanceUserIsAskedForLocationAndMayDecline() throws Exception {
        Account2 account = TestAccounts.add("anna@org.example", "http://localhost/");
        account.setMarkAttendance(true);
        // Saved so that the screen, which looks the account up by uuid, sees the attendance flag.
        account.save(Preferences.getPreferences(RuntimeEnvironment.getApplication()));
        ActivityPermissionExplanation activity = explain(account);
        RecyclerView rows = activity.findViewById(R.id.recyclerView);
        // One row more than for an account without attendance marking.
        assertEquals(4, rows.getAdapter().getItemCount());

        activity.findViewById(R.id.buttonNext).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityRequestPermission.class.getName(), next.getComponent().getClassName());

        // Queues location work under the unique name queried below, so declining has something to
        // cancel.
        LocationWorkScheduler.scheduleImmediateWork(activity);
        ActivityRequestPermission request = Robolectric.buildActivity(ActivityRequestPermission.class, next).setup().get();
        request.findViewById(R.id.noThanks).performClick();
        for (androidx.work.WorkInfo work : androidx.work.WorkManager.getInstance(request).getWorkInfosForUniqueWork("location_now").get()) {
            // Every job under that name must be cancelled after the user declines.
            assertEquals(androidx.work.WorkInfo.State.CANCELLED, work.getState());
        }
        assertEquals(Accounts.class.getName(), shadowOf(request).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void otherUsersGoStraightToTheAccounts() {
        ActivityPermissionExplanation activity = explain(TestAccounts.add("ben@org.example", "http://localhost/"));
        RecyclerView rows = activity.findViewById(R.id.recyclerView);
        // Without attendance marking the screen lists three rows.
        assertEquals(3, rows.getAdapter().getItemCount());

        activity.findViewById(R.id.buttonNext).performClick();
        assertEquals(Accounts.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
