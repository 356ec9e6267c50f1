/*
 * Builds and shows AlertDialogs. showSecurityDialog inflates a custom layout, fills in its title
 * and message, and shows a dialog that only its yes view can close. When the checkbox is ticked at
 * that moment, it appends the type to K9's ignored-message string and stores it. buildDialog is
 * the shared builder that every other factory here calls, with no negative button in those calls.
 * It turns the title keywords "err" and "info" into localized titles and icons, and every dialog
 * it returns is non-cancelable.
 */
package com.melletix.k9.utility;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bharatsync.communicator.R;
import com.melletix.k9.Account2;
import com.melletix.k9.K9;
import com.melletix.k9.Preferences;
import storage.OperationHandle;

public class DialogHelper {

    /**
     * Public and mutable. "info" is the same keyword buildDialog looks for when it picks a
     * localized title.
     */
    public static String infoType = "info";
    public static String alertType = "alert";


    public static void showSecurityDialog(final Context context, String title, String message, Account2 account, final String type) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View customView = inflater.inflate(R.layout.security_dialog, null);
        // The dialog is created first and held in a final local so that the yes listener below can
        // dismiss it.
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        TextView titleText = customView.findViewById(R.id.textView4);
        TextView messageText = customView.findViewById(R.id.textView5);
        View yes = customView.findViewById(R.id.yes);
        titleText.setText(title);
        messageText.setText(message);

        dialog.setView(customView);
        // The back key and outside touches are ignored, so the yes view is the only way to close
        // the dialog.
        dialog.setCancelable(false);

        final CheckBox checkBox = customView.findViewById(R.id.checkBox);
        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Remember the dialog type so it is not shown again
                if (checkBox.isChecked()) {
                    // The ignored list ends each entry with a comma: "" with type "alert" becomes
                    // "alert,", then "info" makes "alert,info,". Ticking again for the same type
                    // appends it a second time.
                    String oldString = K9.getIgnoredMessage();
                    String newString = oldString.concat(type + ",");
                    K9.setIgnoredMessage(newString);
                    // The updated setting is written through a storage handle that is passed to
                    // K9.setNotificationHandle before it is closed, so the order of these three
                    // calls matters.
                    OperationHandle handle = Preferences.getPreferences(context).getStorage().createHandle();
                    K9.setNotificationHandle(handle);
                    handle.close();
                }
                dialog.dismiss();
            }
        });
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

            }
        });
        dialog.show();
    }


    /**
     * equalsIgnoreCase is called on dialogTitle, so it must not be null. A negative button is
     * added only when both its text and its listener are given.
     */
    public static AlertDialog buildDialog(Context context, String dialogTitle, String message, String okButtonText, String cancelButtonText, DialogInterface.OnClickListener okButtonListener, DialogInterface.OnClickListener cancelButtonListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        // "ERR" or "err" gives the localized error title with the alert icon, and "Info" gives the
        // localized info title. Any other text, such as "Warning", is used as it is, with the info
        // icon.
        if (dialogTitle.equalsIgnoreCase("err")) {
            builder.setTitle(context.getString(R.string.err));
            builder.setIcon(android.R.drawable.ic_dialog_alert);
        } else if (dialogTitle.equalsIgnoreCase("info")) {
            builder.setTitle(context.getString(R.string.info));
            builder.setIcon(android.R.drawable.ic_dialog_info);
        } else {
            builder.setTitle(dialogTitle);
            builder.setIcon(android.R.drawable.ic_dialog_info);
        }


        builder.setMessage(message).setCancelable(false);

        // TextUtils.isEmpty is true for both null and "", so either one falls back to the
        // localized OK label.
        if (!TextUtils.isEmpty(okButtonText)) {
            builder.setPositiveButton(okButtonText, okButtonListener);
        } else {
            builder.setPositiveButton(context.getString(R.string.ok), okButtonListener);
        }

        if (cancelButtonText != null && cancelButtonListener != null) {
            builder.setNegativeButton(cancelButtonText, cancelButtonListener);
        }

        builder.setCancelable(false);

        return builder.create();
    }

    /**
     * The only button is OK, and it just dismisses the dialog.
     */
    public static AlertDialog createInfoDialog(Context context, String title, String message) {
        return createDialogWithListener(context, title, message,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

    }

    /**
     * Passes null button texts, so the positive button shows the localized OK label and there is
     * no negative button.
     */
    public static AlertDialog createDialogWithListener(Context context, String title, String message, DialogInterface.OnClickListener listener) {

        return buildDialog(context, title, message, null, null, listener, null);

    }

    /**
     * Same as createDialogWithListener, but with a caller-chosen positive label. A null or empty
     * label still falls back to OK.
     */
    public static AlertDialog createDialogWithButton(
            Context context, String title, String message, String buttontext,
            DialogInterface.OnClickListener handler) {
        return buildDialog(context, title, message, buttontext, null, handler,
                null);
    }

    /**
     * Equal to the "info" keyword, so passing it as a title gives the localized info title.
     */
    public static final String DEFAULT_TITLE = "info";

    /** A dialog with the title, the message and an OK button. */
    public static AlertDialog create(Context context, String title, String message, DialogInterface.OnClickListener listener) {
        return buildDialog(context, title, message, null, null, listener, null);
    }
}
