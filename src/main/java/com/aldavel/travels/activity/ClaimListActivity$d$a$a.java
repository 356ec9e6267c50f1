/*
 * Callback given to the expense-deleted alert. Acknowledging the alert asks the view model for the
 * tour's claim list again, and the list observer in ClaimListActivity then redraws the items and
 * totals.
 */
package com.aldavel.travels.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

    final class ClaimListActivity$d$a$a extends Lambda implements Function0 {
        final ClaimListActivity activity;

        ClaimListActivity$d$a$a(ClaimListActivity activity) {
            super(0);
            this.activity = activity;
        }

      public final void reloadExpenses() {
          ClaimListActivity.getViewModel(activity).getClaimList(ClaimListActivity.getTourNo(activity));
      }

      @Override
        public Object invoke() {
            reloadExpenses();
          return Unit.INSTANCE;
      }
    }
