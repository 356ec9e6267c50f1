/*
 * Shows a mixed RecyclerView list and picks each row's layout from the runtime class of its item:
 * note objects, plain String tags, or tag objects. getItemViewType classifies the item,
 * onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder dispatches on
 * the holder's view type to one bind method per kind. Clicks go to the shared ItemListener with
 * the item and the holder's layout position at click time. The items list is kept by reference, so
 * a caller that changes it must notify the adapter.
 */
package app.notes;

import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bharatsync.communicator.R;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.xgen_add_note.model.XGenNotePojo;
import com.melletix.k9.xgen_add_note.model.XgenTagPojo;
import com.google.android.flexbox.FlexboxLayoutManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NotesAndTagsAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Raw-typed, so any item kind can be handed back; the constructor accepts an ItemListener<T>.
     */
    private ItemListener listener;
    /**
     * Compared with "user_tag" in bindUserTagViewHolder through equals, so it must not be null.
     */
    String tagType;
    private List<T> items;

    public NotesAndTagsAdapter(List<T> items, ItemListener<T> listener, String tagType){
        this.items=items;
        this.listener=listener;
        this.tagType=tagType;
    }

    private int selectedIndex = -1;

    /**
     * Codes returned by getItemViewType and matched in both onCreateViewHolder and
     * onBindViewHolder, so the three must stay distinct.
     */
    private static final int VIEW_TYPE_NOTE = 0;
    private static final int VIEW_TYPE_USER_TAG = 1;
    private static final int VIEW_TYPE_xgenTAG = 2;



    public interface ItemListener<T> {
        void onItemClick(T item, int position, View view);
        void onDeleteClick(T item, int position, View view);
    }

    /**
     * Checks run in order with instanceof; for example a String item yields 1 and is bound as a
     * user tag. Every item must be one of these three classes, because -1 matches no case in
     * onCreateViewHolder.
     */
    @Override
    public int getItemViewType(int position) {
        if (items.get(position) instanceof XGenNotePojo)
            return VIEW_TYPE_NOTE;
        if (items.get(position) instanceof String)
            return VIEW_TYPE_USER_TAG;
        if (items.get(position) instanceof XgenTagPojo) {
            return VIEW_TYPE_xgenTAG;
        }
        return -1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts below hold because each holder was created in onCreateViewHolder for this same
        // view type.
        switch (holder.getItemViewType()) {
            case VIEW_TYPE_xgenTAG:
                bindChipViewHolder((ChipViewHolder) holder, position);
                break;
            case VIEW_TYPE_USER_TAG:
                bindUserTagViewHolder((UserTagViewHolder) holder, position);
                break;
            case VIEW_TYPE_NOTE:
                bindNoteViewHolder((NoteViewHolder) holder, position);
                break;
        }
    }

    private void bindNoteViewHolder(NoteViewHolder holder, int position) {
        XGenNotePojo noteData=(XGenNotePojo)items.get(position);
        holder.noteText.setText(noteData.getNotedesc());
        holder.senderText.setText(noteData.getInsertByUserEmailAddress());


        // Formats with the same pattern used for parsing, but in the device's default locale,
        // which affects the AM/PM marker.
        SimpleDateFormat dateformat_gmt = new SimpleDateFormat("dd-MM-yyyy hh:mm a",Locale.getDefault());


        // If parsing fails, the raw insert-date string is shown instead, so the date field is
        // still filled.
        try {
            Date date=CommonUtils.parseGmtDate(noteData.getInsertDate(),"dd-MM-yyyy hh:mm a");
            holder.dateText.setText(dateformat_gmt.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
            holder.dateText.setText(noteData.getInsertDate());

        }

    }


    private void bindChipViewHolder(final ChipViewHolder holder, int position) {
        // Reads the item at the holder's adapter position rather than at the position argument.
        final XgenTagPojo tag = (XgenTagPojo)items.get(holder.getAdapterPosition());
        holder.tagNameText.setText(tag.getTagName().toUpperCase());
        Log.e("Ckeck--",tag.getTagName()+"");

        ViewGroup.LayoutParams lp = holder.container.getLayoutParams();
        // Non-header chips reset the flex basis to -1f, Flexbox's unset value, because a recycled
        // view may still carry a header's 90f; the check is skipped when another layout manager
        // supplied the params.
        if (!tag.isTagHeader()) {
            if (lp instanceof FlexboxLayoutManager.LayoutParams) {
                ((FlexboxLayoutManager.LayoutParams) holder.container.getLayoutParams()).setFlexBasisPercent(-1f);
            }
            holder.container.setBackgroundResource(R.drawable.chip_bg);

            holder.tagNameText.setTextColor(Color.WHITE);
            // Both branches set the state, because a recycled container may still be selected from
            // an earlier item.
            if (tag.isSelected()){
                holder.container.setSelected(true);
            }else
                holder.container.setSelected(false);

            // The delete icon shows only while the tag is selected.
            holder.deleteButton.setVisibility(tag.isSelected()?View.VISIBLE:View.GONE);
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(tag, holder.getLayoutPosition(), view);
                }
            });
        } else {
            // Header rows get a transparent background, no delete icon, black text and a wide flex
            // basis. The delete listener is cleared so that a recycled chip's handler does not
            // remain attached.
            holder.container.setBackgroundColor(0);
            holder.deleteButton.setVisibility(View.GONE);
            holder.deleteButton.setOnClickListener(null);
            holder.tagNameText.setTextColor(Color.BLACK);
            if (lp instanceof FlexboxLayoutManager.LayoutParams) {
                ((FlexboxLayoutManager.LayoutParams) holder.container.getLayoutParams()).setFlexBasisPercent(90f);
            }
        }

        // Headers and ordinary chips both report container taps to onItemClick.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(tag, holder.getLayoutPosition(), view);
            }
        });
    }


    private void bindUserTagViewHolder(final UserTagViewHolder holder, int position) {
        final String tag=(String) items.get(position);

        // The delete icon is visible only when the adapter was built with tagType "user_tag"; any
        // other value hides it.
        if (tagType.equals("user_tag"))
            holder.deleteButton.setVisibility(View.VISIBLE);
        else
            holder.deleteButton.setVisibility(View.GONE);

        holder.tagNameText.setText(tag.toUpperCase());

        // getLayoutPosition is read at click time, so the position reflects the row's place when
        // tapped, not when bound.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onDeleteClick(tag, holder.getLayoutPosition(), view);
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.e("DeeleTag","sdsd");
                listener.onItemClick(tag, holder.getLayoutPosition(), view);
            }
        });
    }



    /**
     * Holds the three text views of view_xgen_note, looked up once per inflated row.
     */
    public class NoteViewHolder extends RecyclerView.ViewHolder {
        TextView noteText;
        TextView senderText;
        TextView dateText;
        NoteViewHolder(View itemView) {
            super(itemView);
            noteText = itemView.findViewById(R.id.txtNote);
            dateText = itemView.findViewById(R.id.txtNoteDate);
            senderText = itemView.findViewById(R.id.txtNoteSender);
        }
    }



    /**
     * Holder for view_xgen_tag2 rows; its container must be a LinearLayout with id container.
     */
    public class ChipViewHolder extends RecyclerView.ViewHolder {
        TextView tagNameText;
        ImageView deleteButton;
        LinearLayout container;

        ChipViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.container);
            tagNameText = itemView.findViewById(R.id.tagName);
            deleteButton = itemView.findViewById(R.id.btnDeleteTag);
        }
    }

    /**
     * Uses the same tagName and btnDeleteTag ids as ChipViewHolder, but takes its container from
     * mainContainer in view_xgen_tag.
     */
    public class UserTagViewHolder extends RecyclerView.ViewHolder {
        TextView tagNameText;
        ImageView deleteButton;
        LinearLayout container;

        UserTagViewHolder(View itemView) {
            super(itemView);
            tagNameText = itemView.findViewById(R.id.tagName);
            deleteButton = itemView.findViewById(R.id.btnDeleteTag);
            container = itemView.findViewById(R.id.mainContainer);
        }
    }



    /**
     * Inflating with parent and false lets the RecyclerView supply layout params without attaching
     * the view. bindChipViewHolder relies on this to find FlexboxLayoutManager params.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case VIEW_TYPE_xgenTAG:
                View v2 = inflater.inflate(R.layout.view_xgen_tag2,
                        parent, false);
                viewHolder = new ChipViewHolder(v2);
                break;
            case VIEW_TYPE_USER_TAG:
                View view = inflater.inflate(R.layout.view_xgen_tag,
                        parent, false);
                viewHolder = new UserTagViewHolder(view);
                break;
            case VIEW_TYPE_NOTE:
                View cv = inflater.inflate(R.layout.view_xgen_note,
                        parent, false);
                viewHolder = new NoteViewHolder(cv);
                break;

        }
        return viewHolder;
    }


    /**
     * Counts the current list, so additions by the caller show up once the adapter is notified.
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

}
