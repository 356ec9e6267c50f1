/*
 * Runs when the user confirms a delete. It builds a DeleteExpenseRequest from the travel type and
 * destination in the shared AppSettings plus the index it was created with, shows the progress
 * dialog, and sends the request. It then attaches a $d$a observer to the view model's submit
 * LiveData, which handles the result.
 */
package com.aldavel.travels.activity;

import androidx.lifecycle.LiveData;

import app.core.AppSettings;

import com.aldavel.travels.rest.DeleteExpenseRequest;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ClaimListActivity$d extends Lambda implements Function0 {
    /**
     * Value passed in by onDetailClick and sent as the request's third field.
     */
    final int index;
    final ClaimListActivity activity;

    public final void deleteExpense() {
        DeleteExpenseRequest requestBody = new DeleteExpenseRequest(AppSettings.Companion.getInstance().getTravelType(),
                AppSettings.Companion.getInstance().getToLocation(), index);

        ClaimListActivity.getProgress(activity).show();
        ClaimListActivity.getViewModel(activity).deleteItem(requestBody);

        LiveData deleteLiveData = ClaimListActivity.getViewModel(activity).getSubmitLiveData();
        ClaimListActivity$d$a deleteObserver = new ClaimListActivity$d$a(activity);

        deleteLiveData.observe(activity, new ClaimListActivity$f(deleteObserver));
    }

    ClaimListActivity$d(int index, ClaimListActivity activity) {
        super(0);
        this.index = index;
        this.activity = activity;
    }

    @Override
    public Object invoke() {
        deleteExpense();
        return Unit.INSTANCE;
    }

}
