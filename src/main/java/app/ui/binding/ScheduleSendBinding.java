/*
 * Binds the schedule-send layout, whose FrameLayout root holds date and time buttons, cancel and
 * close controls, morning and afternoon sections with their time texts, and date-picker sections.
 * inflate creates the tree and hands it to bind, which resolves twelve children one after another.
 * bind throws a NullPointerException naming the first absent child. The root is stored twice, as
 * the value getRoot returns and as containerLayout, so both always refer to the same view. Fields
 * are final and set only through bind, so a binding never holds a partial set of views.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;
import com.bharatsync.communicator.R;

public final class ScheduleSendBinding {
    private final FrameLayout rootLayout;

    @NonNull
    public final Button dateButton;

    @NonNull
    public final Button timeButton;

    /**
     * Cancel is a TextView here rather than a Button, so clicks on it are handled through the
     * generic View click listener.
     */
    @NonNull
    public final TextView cancelText;

    @NonNull
    public final ImageView closeImage;

    @NonNull
    public final LinearLayout afternoonLayout;

    @NonNull
    public final LinearLayout datePickerLayout;

    @NonNull
    public final LinearLayout mainLayout;

    @NonNull
    public final LinearLayout morningLayout;

    @NonNull
    public final LinearLayout pickDateLayout;

    /**
     * This is the same object as rootLayout; no child lookup backs it.
     */
    @NonNull
    public final FrameLayout containerLayout;

    @NonNull
    public final TextView afternoonTimeText;

    @NonNull
    public final TextView morningTimeText;

    @NonNull
    public final TextView scheduleSendText;

    private ScheduleSendBinding(
            FrameLayout rootLayout,
            @NonNull Button dateButton,
            @NonNull Button timeButton,
            @NonNull TextView cancelText,
            @NonNull ImageView closeImage,
            @NonNull LinearLayout afternoonLayout,
            @NonNull LinearLayout datePickerLayout,
            @NonNull LinearLayout mainLayout,
            @NonNull LinearLayout morningLayout,
            @NonNull LinearLayout pickDateLayout,
            @NonNull FrameLayout containerLayout,
            @NonNull TextView afternoonTimeText,
            @NonNull TextView morningTimeText,
            @NonNull TextView scheduleSendText
    ) {
        this.rootLayout = rootLayout;
        this.dateButton = dateButton;
        this.timeButton = timeButton;
        this.cancelText = cancelText;
        this.closeImage = closeImage;
        this.afternoonLayout = afternoonLayout;
        this.datePickerLayout = datePickerLayout;
        this.mainLayout = mainLayout;
        this.morningLayout = morningLayout;
        this.pickDateLayout = pickDateLayout;
        this.containerLayout = containerLayout;
        this.afternoonTimeText = afternoonTimeText;
        this.morningTimeText = morningTimeText;
        this.scheduleSendText = scheduleSendText;
    }

    @NonNull
    public FrameLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static ScheduleSendBinding inflate(@NonNull LayoutInflater inflater) {
        // Calls the full overload with no parent and attachToParent false, so the result is not
        // added anywhere.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ScheduleSendBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // The layout is inflated detached, and the addView below attaches it only when asked. This
        // keeps the returned root as the layout's own FrameLayout.
        View root = inflater.inflate(R.layout.activity_schedule_send, parent, false);
        // A true flag with a null parent throws at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ScheduleSendBinding bind(@NonNull View rootView) {
        // The chain checks IDs in this order: btnDate, btnTime, cancel, imClose, llAfternoon,
        // llDatePicker, ll_main, llMorning, llPickDate, tvAfternoonTime, tvMorningTime,
        // tvschedule_send. missingId always holds the ID of the lookup in progress. For example,
        // if ll_main and tvMorningTime are both absent, the message names ll_main.
        int missingId = R.id.btnDate;
        Button dateButton = (Button) ViewBindings.findChildViewById(rootView, R.id.btnDate);
        if (dateButton != null) {
            missingId = R.id.btnTime;
            Button timeButton = (Button) ViewBindings.findChildViewById(rootView, R.id.btnTime);
            if (timeButton != null) {
                missingId = R.id.cancel;
                TextView cancelText = (TextView) ViewBindings.findChildViewById(rootView, R.id.cancel);
                if (cancelText != null) {
                    missingId = R.id.imClose;
                    ImageView closeImage = (ImageView) ViewBindings.findChildViewById(rootView, R.id.imClose);
                    if (closeImage != null) {
                        missingId = R.id.llAfternoon;
                        LinearLayout afternoonLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.llAfternoon);
                        if (afternoonLayout != null) {
                            missingId = R.id.llDatePicker;
                            LinearLayout datePickerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.llDatePicker);
                            if (datePickerLayout != null) {
                                missingId = R.id.ll_main;
                                LinearLayout mainLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.ll_main);
                                if (mainLayout != null) {
                                    missingId = R.id.llMorning;
                                    LinearLayout morningLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.llMorning);
                                    if (morningLayout != null) {
                                        missingId = R.id.llPickDate;
                                        LinearLayout pickDateLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, R.id.llPickDate);
                                        if (pickDateLayout != null) {
                                            // The root cast sits midway through the chain: it runs
                                            // only once the first nine children are found and
                                            // before the three text lookups. A wrong root type
                                            // therefore surfaces as ClassCastException only after
                                            // those nine succeed.
                                            FrameLayout containerLayout = (FrameLayout) rootView;
                                            missingId = R.id.tvAfternoonTime;
                                            TextView afternoonTimeText = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvAfternoonTime);
                                            if (afternoonTimeText != null) {
                                                missingId = R.id.tvMorningTime;
                                                TextView morningTimeText = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvMorningTime);
                                                if (morningTimeText != null) {
                                                    missingId = R.id.tvschedule_send;
                                                    TextView scheduleSendText = (TextView) ViewBindings.findChildViewById(rootView, R.id.tvschedule_send);
                                                    if (scheduleSendText != null) {
                                                        // containerLayout is passed twice, filling both
                                                        // rootLayout and containerLayout with the root.
                                                        return new ScheduleSendBinding(
                                                                containerLayout,
                                                                dateButton,
                                                                timeButton,
                                                                cancelText,
                                                                closeImage,
                                                                afternoonLayout,
                                                                datePickerLayout,
                                                                mainLayout,
                                                                morningLayout,
                                                                pickDateLayout,
                                                                containerLayout,
                                                                afternoonTimeText,
                                                                morningTimeText,
                                                                scheduleSendText
                                                        );
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only after a lookup returns null; the resource name for missingId goes into the
        // message.
        String name = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
}
