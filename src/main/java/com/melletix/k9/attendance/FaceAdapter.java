/*
 * Shows face images from a list of FaceDataPojo items, loading each with Glide and using its
 * thumbnail as the placeholder. A tap on a row reports onFaceOpened to the listener, and a tap on
 * its close control reports onFaceRemoved. Both pass the position captured at bind time. The close
 * control appears only for items whose getImage() is non-null.
 */
package com.melletix.k9.attendance;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bharatsync.communicator.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class FaceAdapter<VisitorDataPojo> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, so RecyclerView reuses a holder only for the same
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    private void bindFaceImage(FaceViewHolder holder, int postion) {
        FaceDataPojo pojo = faces.get(postion);

        Glide.with(holder.itemView.getContext())
                .load(pojo.image)
                .placeholder(pojo.thumbnail)
                .into(holder.faceImage);

        // These listeners keep the position from this bind, so after the list changes the adapter
        // must be notified for rows to rebind with current positions.
        holder.closeButton.setOnClickListener(view -> {
            onCloseClick(postion, pojo, view);
        });
        holder.itemView.setOnClickListener(view -> {
            onItemClick(postion, pojo, view);
        });
        if (pojo.getImage() != null) {
            holder.closeButton.setVisibility(View.VISIBLE);
        } else {
            holder.closeButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindFaceImage((FaceViewHolder) holder, position);
    }

    private ArrayList<FaceDataPojo> faces;
    /**
     * Must be non-null before any row is tapped, since the click handlers call it directly.
     */
    FaceActionListener listener;

    public FaceAdapter(ArrayList<FaceDataPojo> faces, FaceActionListener listener) {
        this.faces = faces;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_item_face_images, parent, false);
        return new FaceViewHolder(itemView);
    }


    private void onCloseClick(int position, FaceDataPojo visitor, View view) {
        listener.onFaceRemoved(position, visitor);
    }

    private void onItemClick(int position, FaceDataPojo visitor, View view) {
        listener.onFaceOpened(position, visitor);
    }

    @Override
    public int getItemCount() {
        return faces.size();
    }

    public static class FaceViewHolder extends RecyclerView.ViewHolder {
        ImageView faceImage;
        LinearLayoutCompat closeButton;

        FaceViewHolder(View convertView) {
            super(convertView);
            faceImage = convertView.findViewById(R.id.ivFace);
            closeButton = convertView.findViewById(R.id.llClose);
        }
    }


}
