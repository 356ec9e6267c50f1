/*
 * Keeps an attachment behind a locked screen until its unlock button is pressed. It then inflates
 * an AttachmentView from a stub, hands it the stored attachment and callback, and switches the
 * animator to child 1. setAttachment must be called before unlocking, because AttachmentView binds
 * its views as soon as it receives the attachment.
 */
package com.melletix.k9.ui.messageview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewStub;

import com.bharatsync.communicator.R;
import com.melletix.k9.view.ToolableViewAnimator;

import viewinfo.AttachmentInfo;

public class LockedAttachmentView extends ToolableViewAnimator implements View.OnClickListener {

    private ViewStub attachmentStub;
    private AttachmentInfo attachment;
    private AttachmentCallback callback;

    public LockedAttachmentView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void unlockAttachment() {
        if (attachmentStub == null) {
            throw new IllegalStateException("Cannot display unlocked attachment!");
        }

        AttachmentView attachmentView = (AttachmentView) attachmentStub.inflate();
        attachmentView.setAttachment(attachment);
        attachmentView.setCallback(callback);
        // A ViewStub inflates only once, so clearing it makes a second unlock throw the
        // IllegalStateException above.
        attachmentStub = null;

        setDisplayedChild(1);
    }

    @Override
    public void onClick(final View view) {
        if (view.getId() == R.id.locked_button) {
            unlockAttachment();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The layout editor preview skips the listener and stub lookups.
        if (isInEditMode()) {
            return;
        }

        findViewById(R.id.locked_button).setOnClickListener(this);
        attachmentStub = (ViewStub) findViewById(R.id.attachment_stub);
    }

    public LockedAttachmentView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAttachment(final AttachmentInfo attachment) {
        this.attachment = attachment;
    }

    public void setCallback(final AttachmentCallback callback) {
        this.callback = callback;
    }
}
