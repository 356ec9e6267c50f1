/*
 * Copies an attachment's part stream to a file on one shared single-thread executor, then posts a
 * completion step to the main thread. That step registers the file with the download manager,
 * shows its path, or launches a view or share intent through a FileProvider URI. Each running copy
 * sits in a static map keyed by its AttachmentInfo, so cancel can find and interrupt it from any
 * controller for the same attachment. Progress is shown before the task is queued. When the task
 * ends, whether it succeeded, failed or was cancelled, the dialog dismissal is posted.
 */
package com.melletix.k9.ui.messageview;

import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import controller.LocalStore;
import viewinfo.AttachmentInfo;

/**
 * Writes an attachment of the message on screen out of the local store: to the Downloads folder
 * (download), to a chosen folder (save), or to a private file that a viewer app opens (open).
 * A running write can be cancelled.
 */
public class AttachmentController {
    /**
     * One thread serves all controllers, so copies run one at a time in the order they were
     * started.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * A second write of the same attachment replaces the map entry, so cancel then reaches the
     * later task.
     */
    private static final Map<AttachmentInfo, Future<?>> RUNNING = new ConcurrentHashMap<>();

    private final LocalStore controller;
    private final DownloadManager downloadManager;
    private final MessageViewFragment messageViewFragment;
    private final AttachmentInfo attachment;
    private final Context context;

    public AttachmentController(LocalStore controller, DownloadManager downloadManager,
                                MessageViewFragment messageViewFragment, AttachmentInfo attachment) {
        this.controller = controller;
        this.downloadManager = downloadManager;
        this.messageViewFragment = messageViewFragment;
        this.attachment = attachment;
        // Kept as the application context, which is not tied to the fragment's activity.
        this.context = messageViewFragment.getAppContext().getApplicationContext();
    }

    /** Into the public Downloads folder, listed by the download manager. */
    public void download() {
        File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        write(directory, file -> {
            if (downloadManager != null) {
                // Lists the written file in the system's downloads. The two true flags let the
                // media scanner scan the file and show a completion notification.
                downloadManager.addCompletedDownload(file.getName(), file.getName(), true, attachment.mimeType,
                        file.getAbsolutePath(), file.length(), true);
            }
            toast("Saved to " + file.getAbsolutePath());
        });
    }

    public void saveTo(String directory) {
        write(new File(directory), file -> toast("Saved to " + file.getAbsolutePath()));
    }

    /** Into a private file, handed to an app that views the type. */
    public void open() {
        write(new File(context.getCacheDir(), "attachments"), file -> {
            // The authority is the package name plus ".provider". It must match a FileProvider
            // declared for the app, or getUriForFile throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
            // Replaces the file URI that write stored with the content URI handed to the viewer.
            attachment.uri = uri;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, attachment.mimeType);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                messageViewFragment.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                toast("No app can open " + attachment.displayName);
            }
        });
    }

    /** Into a private file, handed to the app the user shares it with. */
    public void share() {
        write(new File(context.getCacheDir(), "attachments"), file -> {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType(attachment.mimeType);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            messageViewFragment.startActivity(Intent.createChooser(intent, attachment.displayName));
        });
    }

    public void cancel() {
        // Removing before cancelling keeps a second cancel from finding the same task.
        // cancel(true) interrupts the worker, and the copy loop checks for that between buffers.
        Future<?> running = RUNNING.remove(attachment);
        if (running != null) {
            running.cancel(true);
        }
        // Runs even when nothing was running, so the progress dialog is dismissed in every case.
        messageViewFragment.dismissDialogLater();
    }

    private interface Done {
        void run(File file);
    }

    private void write(File directory, Done done) {
        messageViewFragment.showAttachmentProgress();
        FutureTask<Void> task = new FutureTask<>(() -> {
            // getName drops any directory part of the display name, so "a/b/report.pdf" is written
            // as report.pdf inside directory.
            String name = new File(attachment.displayName).getName();
            // Only the app's own copies in its cache are written over; a user's file in Downloads or
            // a chosen folder is kept and the attachment gets a free name beside it.
            File file = directory.getPath().startsWith(context.getCacheDir().getPath())
                    ? new File(directory, name) : uniqueFile(directory, name);
            try {
                directory.mkdirs();
                try (InputStream in = attachment.part.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int read;
                    while ((read = in.read(buffer)) != -1) {
                        // Checked once per 8192-byte buffer, so a cancel takes effect at the next
                        // chunk. The throw goes to the catch, which deletes the partial file and
                        // shows a "Could not save …: cancelled" toast.
                        if (Thread.currentThread().isInterrupted()) {
                            throw new IOException("cancelled");
                        }
                        out.write(buffer, 0, read);
                    }
                }
                // Records where the copy went; open later swaps this for the content URI.
                attachment.uri = Uri.fromFile(file);
                // The completion step shows toasts and starts activities, so it runs on the main
                // thread rather than the executor thread.
                messageViewFragment.postToMainThread(() -> done.run(file));
            } catch (Exception e) {
                file.delete();
                messageViewFragment.postToMainThread(() -> toast("Could not save " + attachment.displayName + ": " + e.getMessage()));
            } finally {
                // Runs on every outcome, so the map entry is removed and the dialog dismissal is
                // posted whether the copy succeeded or failed.
                RUNNING.remove(attachment);
                messageViewFragment.dismissDialogLater();
            }
        }, null);
        // Registered before execution, so a cancel right after write returns still finds the task.
        // A FutureTask cancelled before it starts never runs its body.
        RUNNING.put(attachment, task);
        EXECUTOR.execute(task);
    }

    private static File uniqueFile(File directory, String name) {
        File file = new File(directory, name);
        // dot > 0 keeps a leading-dot name such as ".profile" whole. For "report.pdf" with
        // report.pdf and report-1.pdf already present, the loop returns report-2.pdf.
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        for (int i = 1; file.exists(); i++) {
            file = new File(directory, base + "-" + i + ext);
        }
        return file;
    }

    private void toast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }
}
