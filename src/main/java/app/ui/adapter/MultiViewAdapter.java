/*
 * One RecyclerView adapter for lists of mixed item kinds, choosing a layout and a binder by each
 * item's runtime class. Language items get view type 3, StringPair 6, UserLocationPojo 7, and
 * anything else 5, which is bound as a String alias. onCreateViewHolder inflates the layout and
 * holder for each number, and onBindViewHolder casts the holder and dispatches to the matching
 * bind method. Language rows share one highlighted selectedPosition. Language and location rows
 * forward clicks to the ItemClickListener with the item, its position and a button id.
 */
package app.ui.adapter;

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

import com.bharatsync.communicator.R;
import com.melletix.k9.utility.CommonUtils;
import com.melletix.k9.utility.pojo.Language;
import com.melletix.k9.utility.pojo.UserLocationPojo;
import com.melletix.k9.utility.StringPair;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MultiViewAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<T> items;
    /**
     * Stored as a raw type, so the bind methods can pass their cast items, such as a Language or a
     * UserLocationPojo, to onItemClick without casting back to T.
     */
    private ItemClickListener listener;

    /**
     * Index of the highlighted language row, where -1 means none. Only a language row click
     * changes it.
     */
    private int selectedPosition = -1;

    public MultiViewAdapter(List<T> items, ItemClickListener<T> listener) {
        this.items = items;
        this.listener = listener;
    }

    /**
     * These numbers must match the cases in onCreateViewHolder and onBindViewHolder. Any item that
     * is not a Language, StringPair or UserLocationPojo falls to 5 and is cast to String when
     * bound, so such items must be Strings.
     */
    @Override
    public int getItemViewType(int position) {
      if (items.get(position) instanceof Language){
          return 3;
      }
      else if (items.get(position) instanceof StringPair){
          return 6;
      }
      else if (items.get(position) instanceof UserLocationPojo){
          return 7;
      }
        else
          return 5;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Uses the holder's own view type instead of recomputing it from the item, so each cast
        // matches the holder that onCreateViewHolder built.
        int viewType = holder.getItemViewType();

        switch (viewType){
            case 3: bindLanguageHolder(((LanguageHolder)holder),position);break;
            case 6: bindPermissionHolder(((PermissionHolder) holder), position);break;
            case 7: bindLocationHolder(((LocationHolder) holder), position);break;
            case 5: bindAliasHolder(((AliasHolder)holder),position);break;
        }

    }

    /**
     * Fills in the address, the labelled coordinates and a reformatted date. The address view is
     * hidden when the address is null or empty, so no blank line remains.
     */
    private void bindLocationHolder(LocationHolder locationHolder, int position) {
        final UserLocationPojo location = (UserLocationPojo) items.get(position);
        locationHolder.locationName.setText(location.getUseradd());
        locationHolder.locationName.setVisibility(TextUtils.isEmpty(location.getUseradd()) ? View.GONE : View.VISIBLE);
        locationHolder.latitudeText.setText("Latitude : "+ location.getLat());
        locationHolder.longitudeText.setText("Longitude : "+ location.getLon());
        // A new formatter is built on each bind. The pattern gives the day, abbreviated month,
        // year and 24-hour time, in the default time zone and locale.
        DateFormat dateFormat = new SimpleDateFormat("dd MMM yyyy HH:mm:ss");
        try {
            Date parsedDate = CommonUtils.parseGmtDateTime(location.getDate());
            locationHolder.dateText.setText("Date : "+dateFormat.format(parsedDate));
        } catch (ParseException pe) {
            pe.printStackTrace();
            locationHolder.dateText.setText("Date : "+location.getDate());
        }
        // Both buttons pass view.getId(), so the listener can tell a share tap from a map tap for
        // the same item and position.
        locationHolder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(location,position,view.getId());
            }
        });
        locationHolder.mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(location,position,view.getId());
            }
        });
    }

    /**
     * The first string of the pair fills the permission name and the second fills its explanation.
     */
    private void bindPermissionHolder(PermissionHolder holder, int position) {
        final StringPair permissionExplanation = (StringPair) items.get(position);
        holder.permissionName.setText(permissionExplanation.getFirst());
        holder.explanationText.setText(permissionExplanation.getSecond());
    }

    private void bindAliasHolder(AliasHolder holder, int position) {
        final String alias = (String) items.get(position);
        holder.aliasName.setText(alias);
    }

    private void bindLanguageHolder(LanguageHolder languageHolder, final int position) {
        final Language language = (Language) items.get(position);
        languageHolder.languageName.setText(language.getLangName());
        // The selected row gets the primary-colour card with white 18dip text. Other rows get a
        // white card with grey 16dip text. Both branches set every property because a holder may
        // arrive styled by its previous row.
        if (selectedPosition == position){
            languageHolder.container.setCardBackgroundColor(languageHolder.itemView.getContext().getResources().getColor(R.color.colorPrimary));
            languageHolder.languageName.setTextColor(Color.WHITE);
            languageHolder.languageName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,18);
        }
        else {
            languageHolder.container.setCardBackgroundColor(Color.WHITE);
            languageHolder.languageName.setTextColor(Color.GRAY);
            languageHolder.languageName.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
        }
        languageHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is called with button id 0 before the highlight moves.
                // notifyDataSetChanged then rebinds all rows, which clears the old highlight and
                // applies the new one.
                listener.onItemClick(language,position,0);
                selectedPosition = position;
                notifyDataSetChanged();
            }
        });
    }

    /**
     * A view type other than 3, 5, 6 or 7 leaves the holder null, but getItemViewType returns only
     * those four.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder viewHolder = null;

        switch (viewType){
            case 3:
                View languageView = inflater.inflate(R.layout.view_lang_item,parent,false);
                LanguageHolder languageHolder = new LanguageHolder(languageView);
                viewHolder = languageHolder;
                break;
            case 5:
                View aliasView = inflater.inflate(R.layout.view_item_alias,parent,false);
                AliasHolder aliasHolder = new AliasHolder(aliasView);
                viewHolder = aliasHolder;
                break;
            case 6:
                View permExplanation = inflater.inflate(R.layout.view_perm_explanation,parent,false);
                PermissionHolder permissionHolder = new PermissionHolder(permExplanation);
                viewHolder = permissionHolder;
                break;
            case 7:
                View locationView = inflater.inflate(R.layout.view_location_item,parent,false);
                LocationHolder locationHolder = new LocationHolder(locationView);
                viewHolder = locationHolder;
                break;
        }

        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * container is the CardView whose background bindLanguageHolder recolours to mark the
     * selection.
     */
    public static class LanguageHolder extends RecyclerView.ViewHolder{
        TextView languageName;
        CardView container;
        public LanguageHolder(View itemView) {
            super(itemView);
            languageName = itemView.findViewById(R.id.nameLanguage);
            container = itemView.findViewById(R.id.conatiner);
        }
    }

    public static class AliasHolder extends RecyclerView.ViewHolder{
        TextView aliasName;

        public AliasHolder(View itemView) {
            super(itemView);
            aliasName = itemView.findViewById(R.id.nameAlias);
        }
    }

    public static class PermissionHolder extends RecyclerView.ViewHolder {
        TextView explanationText;
        TextView permissionName;

        public PermissionHolder(View itemView) {
            super(itemView);
            explanationText = itemView.findViewById(R.id.tv_perm_explnation);
            permissionName = itemView.findViewById(R.id.tv_perm_name);

        }
    }

    /**
     * Caches the four text views and the share and map buttons, whose view ids reach the listener
     * as buttonId.
     */
    public static class LocationHolder extends RecyclerView.ViewHolder{
        TextView locationName, latitudeText, longitudeText, dateText;
        ImageButton shareButton, mapButton;

        LocationHolder(View itemView){
            super(itemView);
            locationName = itemView.findViewById(R.id.tvLocName);
            latitudeText = itemView.findViewById(R.id.tvLatitude);
            longitudeText = itemView.findViewById(R.id.tvLongitude);
            dateText = itemView.findViewById(R.id.tvDatetime);
            shareButton = itemView.findViewById(R.id.shareLocation);
            mapButton = itemView.findViewById(R.id.viewLocationOnMap);
        }
    }

    /**
     * Row-click callback. buttonId is 0 for language rows and the clicked button's view id for
     * location rows.
     */
    public interface ItemClickListener<T>{
        public void onItemClick(T item, int position, int buttonId);
    }
}
