/*
 * Lists tag strings in a RecyclerView, one domain_tag_item row per entry, and reports a tapped
 * row's tag text to the TagClickListener given at construction. The list is kept by reference, so
 * caller changes show only after the adapter is notified.
 */
package app.notes;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bharatsync.communicator.R;

import java.util.ArrayList;

public class TagAdapter extends RecyclerView.Adapter<TagAdapter.TagViewHolder> {
    private ArrayList<String> tags;
    /**
     * Called without a null check when a row is tapped, so it must be non-null.
     */
    TagClickListener listener;
    Context context;


    public interface TagClickListener {
        void onTagClick(String tag);
    }

    public TagAdapter(Context c,ArrayList<String> tags, final TagClickListener listener) {
        this.context = c;
        this.tags = tags;

        this.listener = listener;
    }


    /**
     * Looks up textView7 and constraintLayout once per inflated row.
     */
    public static class TagViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        ConstraintLayout container;
        public TagViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.textView7);
            container = itemView.findViewById(R.id.constraintLayout);
        }
    }

    @Override
    public void onBindViewHolder(final TagViewHolder holder, final int position) {
        String tag = tags.get(position);
        holder.title.setText(tag);

        // The handler captures the bind-time position; for example, a row bound at position 2
        // reports tags.get(2) when tapped.
        holder.container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listener.onTagClick(tags.get(position).toString());
            }
        });
    }

    /**
     * Inflated with parent and false so that RecyclerView attaches the row and the parent supplies
     * its layout params.
     */
    @Override
    public TagViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Create a new view.
        View noteBookView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.domain_tag_item, parent, false);


        TagViewHolder viewHolder = new TagViewHolder(noteBookView);
        return viewHolder;
    }

    /**
     * Reflects the list's current size.
     */
    @Override
    public int getItemCount() {
        return tags.size();
    }
}
