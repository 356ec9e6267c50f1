/*
 * Runs on ActivityAiCompose's Timer and steps the loading message through four texts using the
 * activity's tickCount.
 */
package com.melletix.k9.ml_kit.ai_compose;

import com.bharatsync.communicator.R;

import java.util.TimerTask;

class StatusTicker extends TimerTask {
    final ActivityAiCompose activity;
    StatusTicker(ActivityAiCompose activity){
        this.activity=activity;
    }

    @Override
    public void run() {
        // run is called on the Timer thread, so the view update is posted to the UI thread.
        activity.runOnUiThread(this::updateStatus);
    }

    /**
     * Ticks at 3 s, 6 s and 9 s advance tickCount from 0 to 3. From 12 s on, the text stays on the
     * waiting message.
     */
    private void updateStatus() {
        if (activity.tickCount == 0) {
            activity.tickCount++;
            activity.messageView.setText(activity.getString(R.string.contacting_ai_engine));
        } else if (activity.tickCount == 1) {
            activity.messageView.setText(activity.getString(R.string.adding_task_to_write_email));
            activity.tickCount++;
        } else if (activity.tickCount == 2) {
            activity.messageView.setText(activity.getString(R.string.preparing_email));
            activity.tickCount++;
        } else if (activity.tickCount == 3) {
            activity.messageView.setText(activity.getString(R.string.waiting_for_email));
        }
    }
}
