package com.aldavel.travels.activity;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Alert callback that closes the given TourDetailsActivity.
 */
final class FinishAction extends Lambda<Unit> implements Function0<Unit>
    {
     final TourDetailsActivity activity;

        FinishAction(TourDetailsActivity activity)
        {
            super(0);
            this.activity= activity;
        }

        public final void finishActivity()
        {
            this.activity.finish();
        }

        @Override
        public Unit invoke()
        {
            // Returns Unit because the alert API expects a Kotlin Function0.
            finishActivity();
            return Unit.INSTANCE;
        }
    }
