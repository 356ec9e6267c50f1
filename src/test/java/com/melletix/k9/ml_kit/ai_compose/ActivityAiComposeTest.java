/*
 * Robolectric tests for the AI compose screen against a local AccountServer that records each
 * request under "ai_compose". open starts the screen for the account and waits for its progress
 * view to hide; send presses the send icon and waits for a new request and hidden progress, then
 * returns the reply text; chooseFilter opens the filter dialog, presses the given buttons in order
 * and applies. The tests cover reaching the screen from the home menu, suggested prompts, two
 * tones, copy, edit and delete, filters kept across a restart, a failed request, a blank prompt,
 * the back confirmation and the status ticker.
 */
package com.melletix.k9.ml_kit.ai_compose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bharatsync.communicator.R;
import com.melletix.k9.Account2;
import com.melletix.k9.activity.Accounts;
import com.melletix.k9.activity.MessageCompose;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubs.server.AccountServer;
import testing.TestAccounts;

@RunWith(RobolectricTestRunner.class)
public class ActivityAiComposeTest {
    private AccountServer server;
    private Account2 account;

    @Before
    public void setUp() throws Exception {
        server = new AccountServer();
        account = TestAccounts.add("writer@mail.example", server.start(0));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private ActivityController<ActivityAiCompose> open() {
        // The account UUID travels under the "ai_compose" extra, the same key the home menu sets.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityAiCompose.class)
                .putExtra("ai_compose", account.getUuid());
        ActivityController<ActivityAiCompose> controller = Robolectric.buildActivity(ActivityAiCompose.class, intent).setup();
        ActivityAiCompose activity = controller.get();
        // Tests start only once the progress view is gone.
        TestAccounts.waitFor(() -> activity.findViewById(R.id.progress).getVisibility() == View.GONE);
        return controller;
    }

    private static String send(ActivityAiCompose activity, List<JSONObject> sent) {
        // The request count before sending, so the wait below sees the new request and not an
        // older one.
        int before = sent.size();
        activity.findViewById(R.id.ivSend).performClick();
        // Both conditions are needed: a new request alone could still leave the reply unwritten
        // while progress shows.
        TestAccounts.waitFor(() -> sent.size() > before && activity.findViewById(R.id.progress).getVisibility() == View.GONE);
        return ((TextView) activity.findViewById(R.id.tvTargetMail)).getText().toString();
    }

    private static void chooseFilter(ActivityAiCompose activity, int... buttons) {
        shadowOf(activity).clickMenuItem(R.id.menu_ai_compose_filter);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int button : buttons) {
            // Buttons are pressed in the order given, before Apply.
            dialog.findViewById(button).performClick();
        }
        dialog.findViewById(R.id.btnApply).performClick();
    }

    @Test
    public void homeMenuOpensAiComposeForTheAccount() {
        Accounts home = Robolectric.buildActivity(Accounts.class).setup().get();
        shadowOf(home).clickMenuItem(R.id.ai_compose);
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityAiCompose.class.getName(), next.getComponent().getClassName());
        // The home screen hands over the UUID of the account added in setUp.
        assertEquals(account.getUuid(), next.getStringExtra("ai_compose"));
    }

    @Test
    public void suggestedPromptInTwoTonesGivesTwoRepliesToCopyEditAndDelete() {
        ActivityAiCompose activity = open().get();
        List<JSONObject> sent = server.records("ai_compose");
        activity.findViewById(R.id.ivSuggestions).performClick();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.rvSuggestionList);
        // The list inside the dialog is measured and laid out by hand at 600 × 1000, since it has
        // no view holders until it has been laid out.
        list.measure(0, 0);
        list.layout(0, 0, 600, 1000);
        // The suggestion at position 1 fills the prompt field.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        EditText prompt = activity.findViewById(R.id.etWriteMail);
        assertEquals("Thank the team for finishing the release", prompt.getText().toString());

        String official = send(activity, sent);
        // With no filter chosen the first request is sent as Official; the reply opens formally
        // and contains the prompt in lower case.
        assertTrue(official, official.startsWith("Dear Sir or Madam,") && official.contains("thank the team for finishing the release"));
        chooseFilter(activity, R.id.btnFriendly);
        String friendly = send(activity, sent);
        // The Friendly reply must differ from the Official one, and the two recorded requests show
        // each tone in order.
        assertNotEquals(official, friendly);
        assertEquals("Official", sent.get(0).optString("aitone"));
        assertEquals("Friendly", sent.get(1).optString("aitone"));

        activity.findViewById(R.id.ivCopy).performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the current reply on the clipboard as its first item.
        assertEquals(friendly, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        activity.findViewById(R.id.ivEdit).performClick();
        Intent compose = shadowOf(activity).getNextStartedActivity();
        assertEquals(MessageCompose.class.getName(), compose.getComponent().getClassName());
        // Edit opens the message composer with the reply as its body and the account's UUID.
        assertEquals(friendly, compose.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(account.getUuid(), compose.getStringExtra("account"));

        activity.findViewById(R.id.ivDelete).performClick();
        // Delete clears the prompt field as well as the reply.
        assertEquals("", prompt.getText().toString());
        activity.findViewById(R.id.ivEdit).performClick();
        // Edit with nothing to edit starts no screen and shows the edit_err toast instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.edit_err), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void filtersPersistAcrossARestartOfTheScreen() {
        ActivityController<ActivityAiCompose> first = open();
        chooseFilter(first.get(), R.id.btnExciting, R.id.btnLong);
        // The screen is taken through pause, stop and destroy so that only stored state can carry
        // the filters over.
        first.pause().stop().destroy();

        ActivityAiCompose activity = open().get();
        List<JSONObject> sent = server.records("ai_compose");
        ((EditText) activity.findViewById(R.id.etWriteMail)).setText("Invite the clients to the demo");
        String reply = send(activity, sent);
        // Tone and length chosen on the first screen are both sent by the second.
        assertEquals("Exciting", sent.get(0).optString("aitone"));
        assertEquals("Long", sent.get(0).optString("ailen"));
        assertTrue(reply, reply.startsWith("Hello everyone!") && reply.contains("Just imagine what we can do with clients!"));
    }

    @Test
    public void aFailedRequestClearsTheProgressAndTellsTheUser() {
        ActivityAiCompose activity = open().get();
        ((EditText) activity.findViewById(R.id.etWriteMail)).setText("Ask for leave");
        // With the server stopped the request fails, and the test waits for the progress view to
        // hide anyway.
        server.stop();
        activity.findViewById(R.id.ivSend).performClick();
        TestAccounts.waitFor(() -> activity.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertEquals(activity.getString(R.string.oops_note1), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void blankPromptIsRefused() {
        ActivityAiCompose activity = open().get();
        ((EditText) activity.findViewById(R.id.etWriteMail)).setText("   ");
        View sendButton = activity.findViewById(R.id.ivSend);
        // A prompt of spaces only leaves the send icon disabled.
        assertFalse(sendButton.isEnabled());
        // performClick runs the click listener even on a disabled view, so the refusal toast and
        // the lack of any request are still checked.
        sendButton.performClick();
        assertEquals("Prompt for email can't be blank", ShadowToast.getTextOfLatestToast());
        assertTrue(server.records("ai_compose").isEmpty());
    }

    @Test
    public void backWithAPromptAsksBeforeDiscarding() {
        ActivityAiCompose activity = open().get();
        ((EditText) activity.findViewById(R.id.etWriteMail)).setText("Ask for leave");
        activity.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Back with text in the prompt only shows the dialog; the screen stays open.
        assertFalse(activity.isFinishing());
        // The negative button is the one that discards the prompt and finishes the screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void statusTickerStepsThroughItsLinesAndStaysOnTheLast() {
        ActivityAiCompose activity = open().get();
        // The ticker is built directly on the screen and run by hand, one tick per call.
        StatusTicker ticker = new StatusTicker(activity);
        StringBuilder lines = new StringBuilder();
        for (int tick = 0; tick < 5; tick++) {
            ticker.run();
            shadowOf(Looper.getMainLooper()).idle();
            lines.append(((TextView) activity.findViewById(R.id.tv_msg)).getText()).append('|');
        }
        // Four ticks give four different lines; the fifth repeats the last, since the ticker stays
        // there.
        assertEquals(activity.getString(R.string.contacting_ai_engine) + "|" + activity.getString(R.string.adding_task_to_write_email)
                + "|" + activity.getString(R.string.preparing_email) + "|" + activity.getString(R.string.waiting_for_email)
                + "|" + activity.getString(R.string.waiting_for_email) + "|", lines.toString());
    }
}
