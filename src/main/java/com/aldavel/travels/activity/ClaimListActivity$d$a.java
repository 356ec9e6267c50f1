/*
 * Observer for delete results. It first dismisses the progress dialog that the delete request
 * showed. On failure it shows a toast with the server message; on success it shows a titled
 * expense-deleted alert, and acknowledging that alert runs $d$a$a, which reloads the claim list.
 */
package com.aldavel.travels.activity;

import android.widget.Toast;

import app.core.AlertDialogs;
import com.bharatsync.communicator.R;
import com.aldavel.travels.respones.CommonResponse;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

    final class ClaimListActivity$d$a extends Lambda implements Function1 {
        final ClaimListActivity activity;

        public final void handleDeleteResponse(CommonResponse response) {
            // The dialog is dismissed before either outcome, so the spinner does not outlive the
            // response.
            ClaimListActivity.getProgress(activity).dismiss();

            if (!response.getStatus()) {
                Toast.makeText(activity, response.getMessage(), Toast.LENGTH_SHORT).show();
            } else {
                if (response.getStatus()) {
                    AlertDialogs.INSTANCE.showTitledAlert(activity, activity.getString(R.string.expense_deleted), response.getMessage(), new ClaimListActivity$d$a$a(activity));
                } else {
                    AlertDialogs.showAlert$default(AlertDialogs.INSTANCE, activity, response.getMessage(), null, 4, null);
                }
            }
        }

        @Override
        public Object invoke(Object obj) {
            handleDeleteResponse((CommonResponse) obj);
            return Unit.INSTANCE;
        }

        ClaimListActivity$d$a(ClaimListActivity activity) {
            super(1);
            this.activity = activity;
        }
    }
