/*
 * Builds a message header in code: subject, sender, date, a hidden recipients block and a
 * scrolling row of action buttons. populate fills the texts from a LocalMessage. Tapping the
 * sender toggles the recipients through showDetails and hideDetails, which keep expanded in step
 * with the details view. The action buttons stay hidden and inert until setListener supplies a
 * ProgressListener. The star button is shown by setOnFlagListener instead.
 */
package com.melletix.k9.view;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melletix.k9.mailstore.LocalMessage;
import com.melletix.k9.utility.ProgressListener;

import java.util.Date;

import jakarta.mail.Message;
import jakarta.mail.MessagingException;
import jakarta.mail.internet.InternetAddress;

import mail.Flag;

/**
 * The message's headers: subject, sender, date, the star, the recipients when expanded, and the
 * actions the header offers on the message.
 */
public class MessageHeader extends LinearLayout {
    private final TextView subjectView;
    private final TextView fromView;
    private final TextView dateView;
    private final TextView detailsView;
    private final Button flagButton;
    private final LinearLayout actions;
    /**
     * Can be null. The action clicks check it on each tap, so clearing it disables them even if a
     * button is still on screen.
     */
    private ProgressListener listener;
    /**
     * True only while detailsView is VISIBLE; only showDetails and hideDetails change it.
     */
    private boolean expanded;

    public MessageHeader(Context context) {
        this(context, null);
    }

    public MessageHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        subjectView = new TextView(context);
        subjectView.setTextSize(18);
        fromView = new TextView(context);
        dateView = new TextView(context);
        detailsView = new TextView(context);
        detailsView.setVisibility(GONE);
        flagButton = new Button(context);
        flagButton.setVisibility(GONE);
        addView(subjectView);
        addView(fromView);
        addView(dateView);
        addView(detailsView);
        HorizontalScrollView scroll = new HorizontalScrollView(context);
        actions = new LinearLayout(context);
        scroll.addView(actions);
        addView(scroll);
        // The star has to be the first child of actions, ahead of every button that action() adds,
        // because setListener starts its loop at index 1 to skip it.
        actions.addView(flagButton);
        fromView.setOnClickListener(v -> {
            if (expanded) {
                hideDetails();
            } else {
                showDetails();
            }
        });
        // Each lambda reads the listener field when tapped, not when built, so a listener set
        // later is the one that gets the call.
        action("Reply", () -> listener.onReplyClicked());
        action("Previous", () -> listener.onPreviousMessage());
        action("Next", () -> listener.onNextMessage());
        action("Mark unread", () -> listener.onMarkAsRead());
        action("Block", () -> listener.onBlockRequested());
        action("Scan", () -> listener.onScanEntity());
        action("Translate", () -> listener.onTranslate());
        action("Share", () -> listener.onShareClicked());
    }

    private void action(String text, Runnable runnable) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setVisibility(GONE);
        // The null check guards against a tap arriving after setListener(null), when the runnable
        // would dereference a null listener.
        button.setOnClickListener(v -> {
            if (listener != null) {
                runnable.run();
            }
        });
        actions.addView(button);
    }

    /** Who the header's actions go to; they show only while one is set. */
    public void setListener(ProgressListener listener) {
        this.listener = listener;
        // Index 0 is the star, which setOnFlagListener controls, so it is left out here.
        for (int i = 1; i < actions.getChildCount(); i++) {
            actions.getChildAt(i).setVisibility(listener != null ? VISIBLE : GONE);
        }
    }

    /** The star shows only while a listener for it is set. */
    public void setOnFlagListener(View.OnClickListener listener) {
        flagButton.setOnClickListener(listener);
        flagButton.setVisibility(listener != null ? VISIBLE : GONE);
    }

    public void populate(LocalMessage message) {
        subjectView.setText(message.getSubject());
        fromView.setText(message.getSender());
        dateView.setText(DateFormat.getMediumDateFormat(getContext()).format(new Date(message.getDate()))
                + " " + DateFormat.getTimeFormat(getContext()).format(new Date(message.getDate())));
        // A filled star when the message has the FLAGGED flag, an outline star otherwise.
        flagButton.setText(message.isSet(Flag.FLAGGED) ? "\u2605" : "\u2606");
        StringBuilder details = new StringBuilder();
        try {
            append(details, "To: ", message.getMimeMessage().getRecipients(Message.RecipientType.TO));
            append(details, "Cc: ", message.getMimeMessage().getRecipients(Message.RecipientType.CC));
        } catch (MessagingException e) {
            details.append(e.getMessage());
        }
        // trim drops the newline after the last line, and an empty result is set when there are no
        // recipients.
        detailsView.setText(details.toString().trim());
    }

    /**
     * A null or empty list adds nothing, so no label appears without addresses; otherwise the
     * label and addresses fill one line.
     */
    private static void append(StringBuilder details, String label, jakarta.mail.Address[] addresses) {
        if (addresses != null && addresses.length > 0) {
            details.append(label).append(InternetAddress.toUnicodeString(addresses)).append('\n');
        }
    }

    public String getSubjectText() {
        return subjectView.getText().toString();
    }

    public String getFlagText() {
        return flagButton.getText().toString();
    }

    public void expand() {
        showDetails();
    }

    public void showDetails() {
        expanded = true;
        detailsView.setVisibility(VISIBLE);
    }

    public void hideDetails() {
        expanded = false;
        detailsView.setVisibility(GONE);
    }

    public boolean isExpanded() {
        return expanded;
    }
}
