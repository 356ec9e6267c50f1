package com.melletix.k9.ui.messageview;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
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

import controller.LocalStore;
import viewinfo.AttachmentInfo;

/**
 * What a screen outside the message list (the .eml viewer) does with an attachment: view it in an
 * app for its type, save it to Downloads, or share it.
 */
public class MessageViewPresenter {
    private final Activity activity;
    private final LocalStore localStore;
    private final DownloadManager downloadManager;
    private final AttachmentInfo attachment;

    public MessageViewPresenter(Activity activity, LocalStore localStore, DownloadManager downloadManager,
                                Object cachedDecryptionResult, AttachmentInfo attachment) {
        this.activity = activity;
        this.localStore = localStore;
        this.downloadManager = downloadManager;
        this.attachment = attachment;
    }

    public void view() {
        File file = write(new File(activity.getCacheDir(), "attachments"));
        if (file == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(contentUri(file), attachment.mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            toast("No app can open " + attachment.displayName);
        }
    }

    /** Into the public Downloads folder, listed by the download manager. */
    public void save() {
        File file = write(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));
        if (file == null) {
            return;
        }
        if (downloadManager != null) {
            downloadManager.addCompletedDownload(file.getName(), file.getName(), true, attachment.mimeType,
                    file.getAbsolutePath(), file.length(), true);
        }
        toast("Saved to " + file.getAbsolutePath());
    }

    public void share() {
        File file = write(new File(activity.getCacheDir(), "attachments"));
        if (file == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(attachment.mimeType);
        intent.putExtra(Intent.EXTRA_STREAM, contentUri(file));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, attachment.displayName));
    }

    private Uri contentUri(File file) {
        return FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", file);
    }

    /** The attachment's content in a file of the directory, or null (told) when it can't be written. */
    private File write(File directory) {
        String name = new File(attachment.displayName).getName();
        File file = new File(directory, name);
        if (!directory.getPath().startsWith(activity.getCacheDir().getPath())) {
            int dot = name.lastIndexOf('.');
            for (int i = 1; file.exists(); i++) {
                file = new File(directory, dot > 0
                        ? name.substring(0, dot) + " (" + i + ")" + name.substring(dot)
                        : name + " (" + i + ")");
            }
        }
        try {
            directory.mkdirs();
            try (InputStream in = attachment.data != null ? new java.io.ByteArrayInputStream(attachment.data)
                    : attachment.part.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            attachment.uri = Uri.fromFile(file);
            return file;
        } catch (IOException | jakarta.mail.MessagingException e) {
            toast("Could not save " + attachment.displayName + ": " + e.getMessage());
            return null;
        }
    }

    private void toast(String text) {
        Toast.makeText(activity, text, Toast.LENGTH_LONG).show();
    }
}
