/*
 * Handles a successful reply to the save-location post. It hides progress, then, when the reply's
 * status is true, shows a dialog with Share and Close buttons. ShareClickListener and
 * CloseClickListener read this listener's activity, place and location fields. Any other status
 * shows the server's message as a toast, and a null reply does nothing further.
 */
package com.melletix.k9.activity;

import android.location.Location;

import androidx.appcompat.app.AlertDialog;

import com.android.volley.Response;
import com.bharatsync.communicator.R;
import com.melletix.k9.utility.DialogHelper;
import com.melletix.k9.utility.FileLogger;
import com.melletix.k9.utility.ToastHelper;

import org.json.JSONObject;

class LocationSaveListener implements Response.Listener<JSONObject> {
    /**
     * Package-private so that the two click listeners can reach the activity and the saved place
     * and fix.
     */
    final ActivitySendMyLocation activity;
    final String place;
    final Location location;

    LocationSaveListener(ActivitySendMyLocation activity, String place, Location location) {
        this.activity = activity;
        this.place = place;
        this.location = location;
    }

    @Override
    public void onResponse(JSONObject response) {
        activity.hideProgress();
        FileLogger.getInstance().logDebug("ActivitySendMyLocation", "sendLocationToServer()-> onRespose :=" + response);
        if (response != null) {
            // optBoolean gives false when "status" is missing or not boolean-like, and that falls
            // through to the message toast.
            if (response.optBoolean("status")) {
                AlertDialog dialog1 = DialogHelper.buildDialog(activity, DialogHelper.infoType, "",
                        activity.getString(R.string.share), activity.getString(R.string.close),
                        new ShareClickListener(this),
                        new CloseClickListener(this)
                );
                try {
                    // Shows the dialog only while the activity still exists and is not finishing.
                    // The message is set after show(), and any exception during display is caught.
                    if (activity.activityRef.get() != null && !activity.activityRef.get().isFinishing()) {
                        dialog1.show();
                        dialog1.setMessage("Location saved successfully. \nDo you want to share your location");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // optString gives an empty string when the reply has no "message".
                ToastHelper.show(activity, response.optString("message"));
            }
        }
    }

}
