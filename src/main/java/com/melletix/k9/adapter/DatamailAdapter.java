/*
 * Shows one list of mixed items in a RecyclerView and picks a row layout from each item's runtime
 * class: languages, permission explanations, user locations, and a fallback alias row that expects
 * Strings. getItemViewType maps the class to a number, onCreateViewHolder inflates the matching
 * layout and holder for that number, and onBindViewHolder casts the holder back by the same number
 * and calls one bind method. Clicks go out through the single listener with the item, its position
 * and a view id. Language rows share one selected position, and picking one redraws every row.
 */
package com.melletix.k9.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bharatsync.communicator.R;
import com.melletix.k9.utility.AppUtils;
import com.melletix.k9.utility.PermissionInfo;
import com.melletix.k9.utility.pojo.Language;
import com.melletix.k9.utility.pojo.UserLocationPojo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class DatamailAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Index of the highlighted language row; -1 matches no position, so nothing is highlighted
     * until a language row is clicked.
     */
    private int selectedPosition = -1;
    /**
     * Held as passed in, not copied, so the caller's later changes to this list show up here and
     * need a notify call to reach the screen.
     */
    private List<T> items;
    private OnItemClickListener listener;

    public DatamailAdapter(List<T> items, OnItemClickListener<T> listener) {
        this.items = items;
        this.listener = listener;
    }

    private void bindAlias(ViewHolderAlias holder, final int position) {
        // The alias type is the fallback for any class that getItemViewType does not match, so
        // every such item must be a String or this cast throws.
        final String item = (String) items.get(position);
        holder.nameAlias.setText(item);
    }

    private void bindLanguage(final ViewHolderLanguage holder, final int position) {
        final Language l = (Language) items.get(position);
        holder.nameLanguage.setText(l.getLangName());
        // Both branches set the card color, text color and size because holders are recycled;
        // setting only the selected style would leave a reused holder looking selected.
        if (selectedPosition == position) {
            holder.conatiner.setCardBackgroundColor(holder.itemView.getContext().getResources()
                    .getColor(R.color.colorPrimary));
            holder.nameLanguage.setTextColor(Color.WHITE);
            holder.nameLanguage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0f);
        } else {
            holder.conatiner.setCardBackgroundColor(Color.WHITE);
            holder.nameLanguage.setTextColor(Color.GRAY);
            holder.nameLanguage.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets view id 0 for a language click, and the full refresh then
                // rebinds every row so the previous selection goes back to the plain style. The
                // position is the one captured at this bind.
                listener.onItemAction(l, position, 0);
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
    }

    private void bindLocation(final ViewHolderLoc holder, final int position) {
        final UserLocationPojo location = (UserLocationPojo) items.get(position);
        holder.tvLocName.setText(location.getUseradd());
        // TextUtils.isEmpty is true for both a null and an empty address, so the name row
        // collapses instead of showing blank.
        holder.tvLocName.setVisibility(TextUtils.isEmpty(location.getUseradd()) ? View.GONE : View.VISIBLE);
        holder.tvLatitude.setText("Latitude : " + location.getLat());
        holder.tvLongitude.setText("Longitude : " + location.getLon());

        // The output shows the day, the abbreviated month name in the default locale, a four-digit
        // year and 24-hour time; a new formatter is built on each bind.
        SimpleDateFormat sdf = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
        try {
            Date date = AppUtils.parseDate(location.getDate());
            holder.tvDatetime.setText("Date : "+sdf.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
            holder.tvDatetime.setText("Date : "+location.getDate());
        }
        holder.shareLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons pass their own view id, which is how the listener tells share from
                // show-on-map for the same item.
                listener.onItemAction(location, position, v.getId());

            }
        });
        holder.viewLocationOnMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemAction(location, position, v.getId());

            }
        });

    }

    private void bindPermExplanation(final ViewHolderPermExp holder, final int position) {
        final PermissionInfo permInfo = (PermissionInfo) items.get(position);
        holder.tvPermName.setText(permInfo.getName());
        holder.tvPermExplnation.setText(permInfo.getExplanation());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    // View types: 3 language, 5 alias, 6 permission explanation, 7 location
    @Override
    public int getItemViewType(int position) {
        // Checks run in this order and the first match wins; anything else, including a null item,
        // gets the alias type.
        if (items.get(position) instanceof Language) {
            return 3;
        }

        if (items.get(position) instanceof PermissionInfo) {
            return 6;
        }

        if (items.get(position) instanceof UserLocationPojo) {
            return 7;
        }

        return 5;


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Uses the holder's own type, the one it was created with, so each cast matches the class
        // that onCreateViewHolder built for it.
        switch (holder.getItemViewType()) {
            case 3:
                bindLanguage((ViewHolderLanguage) holder, position);
                break;
            case 5:
                bindAlias((ViewHolderAlias) holder, position);
                break;
            case 6:
                bindPermExplanation((ViewHolderPermExp) holder, position);
                break;
            case 7:
                bindLocation((ViewHolderLoc) holder, position);
                break;

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for numbers other than 3, 5, 6 and 7, which getItemViewType never
        // returns.
        RecyclerView.ViewHolder holder = null;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        switch (viewType) {

            case 3:
                // The parent supplies the layout params, but attachToRoot is false because
                // RecyclerView adds the row itself.
                view = inflater.inflate(R.layout.view_lang_item, parent, false);
                holder = new ViewHolderLanguage(view);
                break;
            case 5:
                view = inflater.inflate(R.layout.view_item_alias, parent, false);
                holder = new ViewHolderAlias(view);
                break;
            case 6:
                 view = inflater.inflate(R.layout.view_perm_explanation, parent, false);
                holder = new ViewHolderPermExp(view);
                break;
            case 7:
                view = inflater.inflate(R.layout.view_location_item, parent, false);
                holder = new ViewHolderLoc(view);
                break;

        }

        return holder;
    }

    /**
     * viewId is 0 for language clicks and the clicked button's id for location rows; alias and
     * permission rows never call it.
     */
    public interface OnItemClickListener<T> {
        public void onItemAction(T item, int clickedPosition, int viewId);
    }

    public static class ViewHolderAlias extends RecyclerView.ViewHolder {
        @BindView(R.id.nameAlias)
        TextView nameAlias;

        public ViewHolderAlias(View view) {
            super(view);
            // Fills the annotated fields from the view by id, so a missing view throws here, when
            // the holder is created.
            ButterKnife.bind(this, view);
        }

    }
    public static class ViewHolderLanguage extends RecyclerView.ViewHolder {


        @BindView(R.id.nameLanguage)
        TextView nameLanguage;

        @BindView(R.id.conatiner)
        CardView conatiner;

        public ViewHolderLanguage(View view) {
            super(view);
            ButterKnife.bind(this, view);

        }

    }
    public static class ViewHolderPermExp extends RecyclerView.ViewHolder {


        @BindView(R.id.tv_perm_name)
        TextView tvPermName;

        @BindView(R.id.tv_perm_explnation)
        TextView tvPermExplnation;

        public ViewHolderPermExp(View view) {
            super(view);
            ButterKnife.bind(this, view);

        }

    }
    public static class ViewHolderLoc extends RecyclerView.ViewHolder {


        @BindView(R.id.tvLocName)
        TextView tvLocName;

        @BindView(R.id.tvLatitude)
        TextView tvLatitude;

        @BindView(R.id.tvLongitude)
        TextView tvLongitude;

        @BindView(R.id.tvDatetime)
        TextView tvDatetime;

        @BindView(R.id.shareLocation)
        ImageButton shareLocation;

        @BindView(R.id.viewLocationOnMap)
        ImageButton viewLocationOnMap;

        ViewHolderLoc(View view) {
            super(view);
            ButterKnife.bind(this, view);

        }

    }
}
