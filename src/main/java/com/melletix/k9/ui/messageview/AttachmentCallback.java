package com.melletix.k9.ui.messageview;

import viewinfo.AttachmentInfo;

/** What the message view does with an attachment the user acts on. */
public interface AttachmentCallback {
    void onAttachmentDownload(AttachmentInfo attachment);

    void onAttachmentCancel(AttachmentInfo attachment);

    void onAttachmentOpen(AttachmentInfo attachment);

    void onAttachmentSaveToDevice(AttachmentInfo attachment);

    void onAttachmentShare(AttachmentInfo attachment);
}
