// Stand-in for ShowcaseView (com.github.amlcurran.showcaseview:library), which no registry here
// serves: a one-step tour shown as a plain dialog with the step's title and text. Only the
// members the app calls.
package com.github.amlcurran.showcaseview;

import android.app.Activity;
import android.app.AlertDialog;

import com.github.amlcurran.showcaseview.targets.Target;

public class ShowcaseView {
    private final AlertDialog dialog;

    private ShowcaseView(AlertDialog dialog) {
        this.dialog = dialog;
    }

    public void hide() {
        dialog.dismiss();
    }

    public static class Builder {
        private final Activity activity;
        private CharSequence title;
        private CharSequence text;
        private boolean hideOnTouchOutside;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder withMaterialShowcase() {
            return this;
        }

        /**
         * The target is ignored in this stub, unlike ShowcaseView, which points its highlight at
         * the target's point on screen.
         */
        public Builder setTarget(Target target) {
            return this;
        }

        public Builder setContentTitle(int resId) {
            title = activity.getString(resId);
            return this;
        }

        public Builder setContentText(int resId) {
            text = activity.getString(resId);
            return this;
        }

        public Builder setStyle(int theme) {
            return this;
        }

        public Builder hideOnTouchOutside() {
            hideOnTouchOutside = true;
            return this;
        }

        public ShowcaseView build() {
            AlertDialog dialog = new AlertDialog.Builder(activity).setTitle(title).setMessage(text)
                    .setPositiveButton(android.R.string.ok, null).create();
            dialog.setCanceledOnTouchOutside(hideOnTouchOutside);
            dialog.show();
            return new ShowcaseView(dialog);
        }
    }
}
