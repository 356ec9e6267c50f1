package com.melletix.k9.utility;

/** The actions the message header offers on the message on screen. */
public interface ProgressListener {
    void onScanEntity();

    void onReplyClicked();

    void onShareClicked();

    void onBlockRequested();

    void onMarkAsRead();

    void onPreviousMessage();

    void onNextMessage();

    void onTranslate();

    void onOpenExternal();

    void onOpenMessage();
}
