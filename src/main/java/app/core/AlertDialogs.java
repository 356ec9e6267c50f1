/*
 * Builds and shows AlertDialog prompts from one shared object. The public methods check their
 * non-null arguments and pass a fixed or caller-given title to showOkDialog or showYesNoDialog;
 * showCustomDialog repeats the same building steps inline with caller-given button labels. In
 * every builder the title chooses the icon and decides whether the dialog is cancelable, and the
 * shown title is the caller's string. Each button handler runs its optional callback, then
 * dismisses the dialog. The static $default methods are default-argument entry points that clear
 * the callback when its mask bit is set.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog.Builder;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class AlertDialogs {
    /**
     * The only instance, since the constructor is private; callers reach the methods through it or
     * through the static $default methods.
     */
    public static final AlertDialogs INSTANCE = new AlertDialogs();

    private final void showOkDialog(Context context, String title, CharSequence message, Function0<Unit> onOk) {
        Builder builder = new Builder(context);
        int icon;
        // This match ignores case, so "error" also gets the alert icon; every title that matches
        // neither Error nor Warning gets the info icon.
        if (StringsKt.equals(title, "Error", true)) {
            builder.setTitle("Error!");
            icon = android.R.drawable.ic_dialog_alert;
            builder.setIcon(icon);
        } else if (StringsKt.equals(title, "Warning", true)) {
            builder.setTitle("Info!");
            icon = android.R.drawable.ic_dialog_info;
            builder.setIcon(icon);
        }else{
            builder.setTitle(title);
            icon = android.R.drawable.ic_dialog_info;
            builder.setIcon(icon);
        }

        // Runs after the branch above, so the dialog always shows the caller's title and the
        // branch only decides the icon.
        builder.setTitle(title);
        builder.setMessage(message);

        // Only "Warning", "Info" and "Error" dialogs can be cancelled
        boolean dismiss;
        // Matches case-sensitively, unlike the icon check, and each case confirms with equals; a
        // title that fails equals falls through the later cases to the default. Example: "error"
        // gets the alert icon yet dismiss stays false, while "Warning" gives true.
        switch(title.hashCode()) {
        case -1505867908:
            if (title.equals("Warning")) {
                dismiss = true;
                break;
            }
        case 2283726:
            if (title.equals("Info")) {
                dismiss = true;
                break;
            }
        case 67232232:
            if (title.equals("Error")) {
                dismiss = true;
                break;
            }
        default:
            dismiss = false;
        }

        // With false, the back key and outside taps leave the dialog open, so the titles "Alert"
        // and "Success" used by showAlert and showSuccess close only through the button.
        builder.setCancelable(dismiss);
        // The callback runs before dismiss, so it executes while the dialog is still on screen; a
        // null onOk only dismisses.
        builder.setPositiveButton("OK", (dialog, which) -> onOkClicked(onOk, dialog, which));
        builder.show();
    }

    /**
     * Same icon, title and cancelable rules as showOkDialog, with a second button.
     */
    private final void showYesNoDialog(Context context, String title, String message, Function0<Unit> onYes, Function0<Unit> onNo) {
        Builder builder = new Builder(context);
        int icon;
        if (StringsKt.equals(title, "Error", true)) {
            builder.setTitle("Error!");
            icon = android.R.drawable.ic_dialog_alert;
            builder.setIcon(icon);
        } else if (StringsKt.equals(title, "Warning", true)) {
            builder.setTitle("Info!");
            icon = android.R.drawable.ic_dialog_info;
            builder.setIcon(icon);
        }else{
            builder.setTitle(title);
            icon = android.R.drawable.ic_dialog_info;
            builder.setIcon(icon);
        }

        builder.setTitle(title);
        builder.setMessage(message);

        // Only "Warning", "Info" and "Error" dialogs can be cancelled
        boolean dismiss;
        switch(title.hashCode()) {
        case -1505867908:
            if (title.equals("Warning")) {
                dismiss = true;
                break;
            }
        case 2283726:
            if (title.equals("Info")) {
                dismiss = true;
                break;
            }
        case 67232232:
            if (title.equals("Error")) {
                dismiss = true;
                break;
            }
        default:
            dismiss = false;
        }

        builder.setCancelable(dismiss);
        // YES and NO each run their own optional callback and then dismiss, so one press ends the
        // dialog whichever button it is.
        builder.setPositiveButton("YES", (dialog, which) -> onYesClicked(onYes, dialog, which));
        builder.setNegativeButton("NO", (dialog, which) -> onNoClicked(onNo, dialog, which));
        builder.show();
    }

    /**
     * Fixed title "Alert": info icon and not cancelable.
     */
    public final void showAlert(@NotNull Context context, @NotNull String message, @Nullable Function0<Unit> onOk) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(message, "message");
        showOkDialog(context, "Alert", message, onOk);
    }

    /**
     * Fixed title "Error": the only fixed title here that gets the alert icon and a cancelable
     * dialog.
     */
    public final void showError(@NotNull Context context, @NotNull String message, @Nullable Function0<Unit> onOk) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(message, "message");
        showOkDialog(context, "Error", message, onOk);
    }

    /**
     * Fixed title "Success": info icon and not cancelable.
     */
    public final void showSuccess(@NotNull Context context, @NotNull String message, @Nullable Function0<Unit> onOk) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(message, "message");
        showOkDialog(context, "Success", message, onOk);
    }

    /**
     * Takes a CharSequence message, so styled text can be shown; the caller's title goes through
     * the same icon and cancelable rules.
     */
    public final void showTitledAlert(@NotNull Context context, @NotNull String title, @NotNull CharSequence message, @Nullable Function0<Unit> onOk) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(message, "message");
        showOkDialog(context, title, message, onOk);
    }

    /**
     * onOk is bound to YES and onNo to NO, under the non-cancelable title "Alert".
     */
    public final void showAlertWithCallbacks(@NotNull Context context, @NotNull String message, @Nullable Function0<Unit> onOk, @Nullable Function0<Unit> onNo) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(message, "message");
        showYesNoDialog(context, "Alert", message, onOk, onNo);
    }

    /**
     * Repeats the title steps of showOkDialog inline instead of calling it, so a change to those
     * rules has to be made in all three builders.
     */
    public final void showCustomDialog(@NotNull Context context, @NotNull String title, @NotNull String message, @Nullable String okText, @Nullable Function0<Unit> onOk, @Nullable String cancelText, @Nullable Function0<Unit> onCancel) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(title, "title");
        Intrinsics.checkNotNullParameter(message, "message");
        Builder builder = new Builder(context);
        int icon;
        if (StringsKt.equals(title, "Error", true)) {
            builder.setTitle("Error!");
            icon = android.R.drawable.ic_dialog_alert;
            builder.setIcon(icon);
        } else if (StringsKt.equals(title, "Warning", true)) {
            builder.setTitle("Info!");
            icon = android.R.drawable.ic_dialog_info;
            builder.setIcon(icon);
        }else{
            builder.setTitle(title);
            icon = android.R.drawable.ic_dialog_info;
            builder.setIcon(icon);
        }

        builder.setTitle(title);
        builder.setMessage(message);

        // Only "Warning", "Info" and "Error" dialogs can be cancelled
        boolean dismiss;
        switch(title.hashCode()) {
        case -1505867908:
            if (title.equals("Warning")) {
                dismiss = true;
                break;
            }
        case 2283726:
            if (title.equals("Info")) {
                dismiss = true;
                break;
            }
        case 67232232:
            if (title.equals("Error")) {
                dismiss = true;
                break;
            }
        default:
            dismiss = false;
        }

        builder.setCancelable(dismiss);
        // okText and cancelText are nullable and passed to the builder unchanged.
        builder.setPositiveButton(okText, (dialog, which) -> onPositiveClicked(onOk, dialog, which));
        builder.setNegativeButton(cancelText, (dialog, which) -> onNegativeClicked(onCancel, dialog, which));
        builder.show();
    }

    private AlertDialogs() {
    }
    /**
     * The five click handlers share one shape: run the callback when it is non-null, then dismiss
     * the dialog.
     */
    private static final void onOkClicked(Function0 onOk, DialogInterface dialog, int which) {
        if (onOk != null) {
            onOk.invoke();
        }

        dialog.dismiss();
    }

    private static final void onYesClicked(Function0 onYes, DialogInterface dialog, int which) {
        if (onYes != null) {
            onYes.invoke();
        }

        dialog.dismiss();
    }

    private static final void onNoClicked(Function0 onNo, DialogInterface dialog, int which) {
        if (onNo != null) {
            onNo.invoke();
        }

        dialog.dismiss();
    }

    private static final void onPositiveClicked(Function0 onOk, DialogInterface dialog, int which) {
        if (onOk != null) {
            onOk.invoke();
        }

        dialog.dismiss();
    }

    private static final void onNegativeClicked(Function0 onCancel, DialogInterface dialog, int which) {
        if (onCancel != null) {
            onCancel.invoke();
        }

        dialog.dismiss();
    }

    // Default-argument entry point: drops the callback when its mask bit is set
    public static void showAlert$default(AlertDialogs dialogs, Context context, String message, Function0 onOk, int mask, Object marker) {
        // Mask value 4 stands for onOk in showAlert, so a caller passing 4 gets a dialog with no
        // callback, while 0 keeps the onOk it passed.
        if ((mask & 4) != 0) {
            onOk = null;
        }

        dialogs.showAlert(context, message, onOk);
    }

    // Default-argument entry point: drops the callback when its mask bit is set
    public static void showError$default(AlertDialogs dialogs, Context context, String message, Function0 onOk, int mask, Object marker) {
        // Same mask rule as showAlert$default, with value 4 for onOk.
        if ((mask & 4) != 0) {
            onOk = null;
        }

        dialogs.showError(context, message, onOk);
    }

    // Default-argument entry point: drops the callback when its mask bit is set
    public static void showSuccess$default(AlertDialogs dialogs, Context context, String message, Function0 onOk, int mask, Object marker) {
        // Same mask rule as showAlert$default, with value 4 for onOk.
        if ((mask & 4) != 0) {
            onOk = null;
        }

        dialogs.showSuccess(context, message, onOk);
    }

    // Default-argument entry point: drops the callback when its mask bit is set
    public static void showTitledAlert$default(AlertDialogs dialogs, Context context, String title, String message, Function0 onOk, int mask, Object marker) {
        // showTitledAlert has one more parameter ahead of onOk, so the mask value for onOk here is
        // 8 instead of 4.
        if ((mask & 8) != 0) {
            onOk = null;
        }

        dialogs.showTitledAlert(context, title, message, onOk);
    }
}
