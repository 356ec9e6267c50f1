/*
 * Lays out a vertical message view built in code: header, status line, a hidden download button,
 * the body text and a list of attachment cards. Callers move it between states by calling methods.
 * showLoadingState and setLoadingProgress write the status line, and updateMessage hides that line
 * and fills the body and attachments. showEncryptedNotice replaces both with a notice and a
 * provider button, and onLoadError shows an error. Cards take the attachment callback held at the
 * moment they are built, so setAttachmentCallback must come before a message is shown.
 */
package com.melletix.k9.ui.messageview;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bharatsync.communicator.R;
import com.melletix.k9.Account2;
import com.melletix.k9.mailstore.LocalMessage;
import com.melletix.k9.view.MessageHeader;

import viewinfo.AttachmentInfo;
import viewinfo.MessageBundle;

/** The message on screen: its header, its text, its attachments, or the loading and error states. */
public class MessageTopView extends LinearLayout {
    private final MessageHeader header;
    private final TextView statusView;
    private final TextView bodyView;
    private final LinearLayout attachmentsView;
    private final Button downloadButton;
    private AttachmentCallback attachmentCallback;
    private MessageCryptoPresenter cryptoPresenter;

    public MessageTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        header = new MessageHeader(context);
        statusView = new TextView(context);
        bodyView = new TextView(context);
        bodyView.setTextIsSelectable(true);
        attachmentsView = new LinearLayout(context);
        attachmentsView.setOrientation(VERTICAL);
        downloadButton = new Button(context);
        downloadButton.setText("Download complete message");
        // Starts hidden; disableDownloadButton changes only whether it can be clicked, not whether
        // it is visible.
        downloadButton.setVisibility(GONE);
        // Children are added in this order, which puts the status line and download button between
        // the header and the body.
        addView(header);
        addView(statusView);
        addView(downloadButton);
        addView(bodyView);
        addView(attachmentsView);
    }

    public MessageHeader getMessageHeaderView() {
        return header;
    }

    public void setAttachmentCallback(AttachmentCallback callback) {
        attachmentCallback = callback;
    }

    public void setMessageCryptoPresenter(MessageCryptoPresenter presenter) {
        cryptoPresenter = presenter;
    }

    public void setOnToggleFlagClickListener(OnClickListener listener) {
        header.setOnFlagListener(listener);
    }

    public void setOnDownloadButtonClickListener(OnClickListener listener) {
        downloadButton.setOnClickListener(listener);
    }

    public void disableDownloadButton() {
        downloadButton.setEnabled(false);
    }

    public void setHeaders(LocalMessage message, Account2 account) {
        header.populate(message);
    }

    public void showLoadingState() {
        statusView.setText("Loading\u2026");
        statusView.setVisibility(VISIBLE);
    }

    public void setLoadingProgress(int current, int max) {
        // Changes the text only, not visibility; for 3 of 10 the line reads "Loading 3/10".
        statusView.setText("Loading " + current + "/" + max);
    }

    public void onLoadError() {
        statusView.setText("The message could not be loaded.");
        statusView.setVisibility(VISIBLE);
    }

    public void showMessage(Account2 account, MessageBundle bundle) {
        updateMessage(bundle);
    }

    public void updateMessage(MessageBundle bundle) {
        // A null bundle leaves the view as it was, including any loading text.
        if (bundle == null) {
            return;
        }
        // Returning before anything is cleared leaves the notice and provider button from
        // showEncryptedNotice in place, and the status line stays visible.
        if (bundle.encrypted) {
            // the crypto presenter's notice stays
            return;
        }
        statusView.setVisibility(GONE);
        // The text is parsed as HTML. Compact mode separates block elements with single line
        // breaks, and this call needs API level 24 or higher.
        bodyView.setText(Html.fromHtml(bundle.text, Html.FROM_HTML_MODE_COMPACT));
        // Cleared before the loop so that a refresh does not stack a second set of cards.
        attachmentsView.removeAllViews();
        for (AttachmentInfo attachment : bundle.attachments) {
            attachmentsView.addView(attachmentRow(attachment));
        }
    }

    /** In place of the text: the message is encrypted, and a button to choose a crypto provider. */
    public void showEncryptedNotice(OnClickListener selectProvider) {
        statusView.setText("This message is encrypted. No crypto provider app is set up to read it.");
        statusView.setVisibility(VISIBLE);
        bodyView.setText("");
        // The provider button goes in the attachment list, so clearing the list first drops any
        // cards from a message shown before.
        attachmentsView.removeAllViews();
        Button choose = new Button(getContext());
        choose.setText("Choose crypto app");
        choose.setOnClickListener(selectProvider);
        attachmentsView.addView(choose);
    }

    /** The attachment's card: a calendar invite shows its event. */
    private View attachmentRow(AttachmentInfo attachment) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Picks the calendar card when the MIME type is exactly text/calendar or the name ends in
        // .ics in any case. For example, "Invite.ICS" sent as application/octet-stream still
        // matches. displayName must be non-null here.
        if ("text/calendar".equals(attachment.mimeType) || attachment.displayName.toLowerCase().endsWith(".ics")) {
            // Inflated with the list as parent only for layout params, not attached; updateMessage
            // adds the returned view.
            IcsAttachmentView view = (IcsAttachmentView) inflater.inflate(R.layout.message_view_ics_attachment, attachmentsView, false);
            view.setCallback(attachmentCallback);
            view.setAttachment(attachment);
            return view;
        }
        AttachmentView view = (AttachmentView) inflater.inflate(R.layout.message_view_attachment, attachmentsView, false);
        view.setCallback(attachmentCallback);
        view.setAttachment(attachment);
        return view;
    }

    public String getStatusText() {
        // Gives an empty string while the status line is hidden, as it is after a plain message is
        // shown.
        return statusView.getVisibility() == VISIBLE ? statusView.getText().toString() : "";
    }

    public String getBodyText() {
        return bodyView.getText().toString();
    }

    /** The header of a message read from a file. */
    public void setMimeMessage(mime.MimeMessage message, Account2 account) throws jakarta.mail.MessagingException {
        // Converts to a LocalMessage so that a file's header fills through the same populate path
        // as a stored message.
        header.populate(message.toLocalMessage());
    }
}
