/*
 * Shows one message attachment as a card with its name, its size and, for JPEG, PNG and GIF files,
 * an image preview, and turns taps into calls on an AttachmentCallback. Nothing is bound at
 * construction. setAttachment stores the attachment, then looks up the child views, wires the
 * listeners, fills the text and starts the preview, so the layout must already be inflated and the
 * attachment non-null when it is called. Each tap forwards the attachment to one callback method,
 * and every forward does nothing while no callback is set.
 */
package com.melletix.k9.ui.messageview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.bharatsync.communicator.R;
import com.bumptech.glide.Glide;
import com.melletix.k9.utility.AttachmentTempFiles;

import formatting.FileSizeFormatter;

import java.io.File;
import java.io.IOException;

import viewinfo.AttachmentInfo;
import fileio.FileBytes;
import imageloading.PlaceholderOptions;

public class AttachmentView extends FrameLayout implements View.OnClickListener, View.OnLongClickListener {
    private AttachmentInfo attachment;
    private AttachmentCallback callback;
    private ImageButton viewButton;
    private ImageButton downloadButton;
    private ImageButton shareButton;
    private CardView cardView;
    public String type="";

    public AttachmentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Runs again on each setAttachment call, which resets the listeners and reloads the preview
     * for the new attachment.
     */
    private void initViews() {
        viewButton = findViewById(R.id.attachment_view);
        shareButton = findViewById(R.id.attachment_share);
        downloadButton = findViewById(R.id.attachment_download);
        cardView = findViewById(R.id.attachment_cardview);

        // very large attachments can't be viewed or downloaded
        if (attachment.size > (128 * 1024 * 1024)) {
            viewButton.setVisibility(View.GONE);
            downloadButton.setVisibility(View.GONE);
        }

        viewButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        cardView.setOnClickListener(this);
        // Only the download button has a long-click action, and it saves to the device instead of
        // downloading.
        downloadButton.setOnLongClickListener(this);

        TextView nameView = findViewById(R.id.attachment_name);
        nameView.setText(attachment.displayName);
        setAttachmentSize(attachment.size);
        loadPreview();
    }
    private void downloadAttachment() {
        if (callback != null) {
            callback.onAttachmentDownload(attachment);
        }
    }

    private void saveAttachment() {
        if (callback != null) {
            callback.onAttachmentSaveToDevice(attachment);
        }

    }

    private void shareAttachment() {
        if (callback != null) {
            callback.onAttachmentShare(attachment);
        }
    }

    private void viewAttachment() {
        if (callback != null) {
            callback.onAttachmentOpen(attachment);
        }
    }




    /**
     * A size of -1 means unknown and clears the text. Any other value, including 0, is formatted
     * and the view is forced visible.
     */
    private void setAttachmentSize(long size) {
        TextView sizeView = findViewById(R.id.attachment_size);
        if (size == -1) {
            sizeView.setText("");
        } else {
            sizeView.setText(FileSizeFormatter.format(getContext(), size));
            sizeView.setVisibility(VISIBLE);
        }
    }
    /**
     * Chooses by the lowercased file extension. The extensions .jpeg, .jpg and .png load as still
     * images, .gif loads animated through asGif, and anything else leaves the preview as the
     * layout set it. Both branches also need the preview view to exist and the content to be
     * available.
     */
    public void loadPreview() {

        ImageView previewImageView = findViewById(R.id.image_preview);
        String lowerName=attachment.displayName.toLowerCase();
        if (previewImageView != null && attachment.isContentAvailable() && (lowerName.endsWith(".jpeg") || lowerName.endsWith(".jpg") || lowerName.endsWith(".png"))) {
                previewImageView.setVisibility(View.VISIBLE);
                // A path ending in .tmp is read as a local file through AttachmentTempFiles rather
                // than handed to Glide as a URI, so its bytes can be decoded first.
                if ((attachment.uri).getPath().endsWith(".tmp")) {
                    File temp = null;
                    try {
                        temp = AttachmentTempFiles.toFile(getContext(),attachment.uri);
                    } catch (IOException e) {
                        // The failure is only logged, and the read below is skipped.
                        e.printStackTrace();
                        return;
                    }

                    try {
                        byte[] imageBytes = null;
                        // temporary files hold Base64 data; fall back to the raw bytes if decoding fails
                        try {
                            imageBytes = Base64.decode(FileBytes.read(temp), Base64.DEFAULT);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                            // The file is read a second time because the bytes from the first read
                            // went straight into the decode call that failed.
                            imageBytes=FileBytes.read(temp);
                        }
                        Glide.with(getContext()).load(imageBytes).apply(PlaceholderOptions.placeholderOf(R.drawable.image_placeholder).build()).into(previewImageView);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                else{
                    Glide.with(getContext()).load(attachment.uri).apply(PlaceholderOptions.placeholderOf(R.drawable.image_placeholder).build()).into(previewImageView);

                }
        }
        else if (previewImageView != null && attachment.isContentAvailable() && lowerName.endsWith(".gif")){
            previewImageView.setVisibility(View.VISIBLE);
            Glide.with(getContext()).asGif().load(attachment.uri).apply(PlaceholderOptions.placeholderOf(R.drawable.image_placeholder).build()).into(previewImageView);
        }
    }

    @Override
    public void onClick(View v) {
        // The card and the download button both lead to onAttachmentDownload.
        switch (v.getId()) {
            case R.id.attachment_download:
                downloadAttachment();
                break;
            case R.id.attachment_share:
                shareAttachment();
                break;
            case R.id.attachment_view:
                viewAttachment();
                break;
            case R.id.attachment_cardview:
                downloadAttachment();
                break;
        }

    }

    @Override
    public boolean onLongClick(View v) {
        int id = v.getId();
        if (id == R.id.attachment_download) {
            saveAttachment();
            // Returning true consumes the long press, so it is not also delivered as a click.
            return true;
        }
        return false;
    }

    public void setAttachment(AttachmentInfo attachment) {
        this.attachment = attachment;
        initViews();
    }

    public AttachmentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AttachmentInfo getAttachment() {
        return attachment;
    }

    /**
     * May be set before or after setAttachment, since each forward method reads this field only at
     * click time.
     */
    public void setCallback(AttachmentCallback callback) {
        this.callback = callback;
    }

    public void setType(String type) {
        this.type = type;
    }
}
