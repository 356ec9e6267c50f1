/*
 * Shows the add-lead help in an alert whose title and text come from string resources; its one OK
 * button only dismisses it, since its listener is null.
 */
package util;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.bharatsync.communicator.R;

/** The help of the add-lead screen. */
public class HelpUtils {
    public static void showHelp(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.add_lead_help_title)
                .setMessage(R.string.add_lead_help)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
