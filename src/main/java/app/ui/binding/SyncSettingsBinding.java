/*
 * Gives typed access to the activity_sync_settings layout, whose eight children form two matching
 * sets, one for calendar and one for contacts. Each set has an ImageView, a CheckBox, a
 * LinearLayoutCompat and a TextView. inflate builds the tree and calls bind. bind looks up all
 * eight IDs in a fixed order and throws a NullPointerException naming the first absent one;
 * otherwise it passes them to the private constructor.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.bharatsync.communicator.R;

import androidx.viewbinding.ViewBindings;
public final class SyncSettingsBinding {
    @NonNull
    private final LinearLayout rootView;

    /**
     * Found under cbCalendar and typed as ImageView, while the check box for the same set comes
     * from checkBox_calendar_sync.
     */
    @NonNull
    public final ImageView calendarIcon;

    @NonNull
    public final ImageView contactIcon;

    @NonNull
    public final CheckBox calendarSyncCheckBox;

    @NonNull
    public final CheckBox contactSyncCheckBox;

    @NonNull
    public final LinearLayoutCompat calendarSyncLayout;

    @NonNull
    public final LinearLayoutCompat contactSyncLayout;

    @NonNull
    public final TextView calendarSyncText;

    @NonNull
    public final TextView contactSyncText;

    /**
     * Each type appears twice, once per set, so bind must pass calendar before contact for every
     * pair. A swap would compile and bind the wrong views.
     */
    private SyncSettingsBinding(@NonNull LinearLayout rootView, @NonNull ImageView calendarIcon,
            @NonNull ImageView contactIcon, @NonNull CheckBox calendarSyncCheckBox,
            @NonNull CheckBox contactSyncCheckBox,
            @NonNull LinearLayoutCompat calendarSyncLayout,
            @NonNull LinearLayoutCompat contactSyncLayout, @NonNull TextView calendarSyncText,
            @NonNull TextView contactSyncText) {
        this.rootView = rootView;
        this.calendarIcon = calendarIcon;
        this.contactIcon = contactIcon;
        this.calendarSyncCheckBox = calendarSyncCheckBox;
        this.contactSyncCheckBox = contactSyncCheckBox;
        this.calendarSyncLayout = calendarSyncLayout;
        this.contactSyncLayout = contactSyncLayout;
        this.calendarSyncText = calendarSyncText;
        this.contactSyncText = contactSyncText;
    }

    @NonNull
    public LinearLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static SyncSettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SyncSettingsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only shapes the root's layout parameters. addView attaches afterwards, which
        // needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_sync_settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static SyncSettingsBinding bind(@NonNull View rootView) {
        // A missing view breaks out to the exception below.
        int id;
        // The order sets which ID is reported. With both tvCalSync and tvConSync absent, the block
        // breaks at tvCalSync and the message ends in id/tvCalSync.
        missingId: {
            id = R.id.cbCalendar;
            ImageView calendarIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (calendarIcon == null) {
                break missingId;
            }

            id = R.id.cbContact;
            ImageView contactIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
            if (contactIcon == null) {
                break missingId;
            }

            id = R.id.checkBox_calendar_sync;
            CheckBox calendarSyncCheckBox = (CheckBox) ViewBindings.findChildViewById(rootView, id);
            if (calendarSyncCheckBox == null) {
                break missingId;
            }

            id = R.id.checkBox_contact_sync;
            CheckBox contactSyncCheckBox = (CheckBox) ViewBindings.findChildViewById(rootView, id);
            if (contactSyncCheckBox == null) {
                break missingId;
            }

            // If the view under this ID is a plain LinearLayout rather than a LinearLayoutCompat,
            // the cast throws ClassCastException instead of breaking out.
            id = R.id.checkCalendarSync;
            LinearLayoutCompat calendarSyncLayout = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
            if (calendarSyncLayout == null) {
                break missingId;
            }

            id = R.id.checkContactSync;
            LinearLayoutCompat contactSyncLayout = (LinearLayoutCompat) ViewBindings.findChildViewById(rootView, id);
            if (contactSyncLayout == null) {
                break missingId;
            }

            id = R.id.tvCalSync;
            TextView calendarSyncText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (calendarSyncText == null) {
                break missingId;
            }

            id = R.id.tvConSync;
            TextView contactSyncText = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (contactSyncText == null) {
                break missingId;
            }

            // The root must be a LinearLayout. A root of another type throws ClassCastException
            // here after all eight lookups pass.
            return new SyncSettingsBinding((LinearLayout) rootView, calendarIcon, contactIcon,
                    calendarSyncCheckBox, contactSyncCheckBox, calendarSyncLayout, contactSyncLayout,
                    calendarSyncText, contactSyncText);
        }
        // getResourceName returns package:type/entry, so the message carries the full name of the
        // one missing ID.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
