package dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bharatsync.communicator.R;

/**
 * The travel screens' progress dialog: a spinner and "Please wait", not cancellable; the caller
 * shows and dismisses it around a server call.
 */
public final class ProgressDialogHelper {

    private ProgressDialogHelper() {
    }

    public static Dialog create(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(48, 48, 48, 48);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(R.string.travel_please_wait);
        text.setPadding(32, 0, 0, 0);
        layout.addView(text);
        Dialog dialog = new Dialog(context);
        dialog.setContentView(layout);
        dialog.setCancelable(false);
        return dialog;
    }

    /** Opens a travel screen with its arguments, which it reads from the extra "intent_bundle". */
    public static void openActivity(Activity activity, Class<?> screen, Bundle bundle) {
        activity.startActivity(new Intent(activity, screen).putExtra("intent_bundle", bundle));
    }
}
