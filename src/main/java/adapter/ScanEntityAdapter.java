/*
 * Shows detected entities as two parallel lists of type codes and values, where position i pairs
 * type i with value i. typeName turns a code into the label on the first line, and a row tap
 * passes the same code to open, which builds an intent only for codes "3", "8" and "10".
 */
package adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * The entities found in a message: each row the entity's kind and text; a tap hands a phone
 * number to the dialer, an address to mail, a link to the browser.
 */
public class ScanEntityAdapter extends RecyclerView.Adapter<ScanEntityAdapter.EntityHolder> {
    private final ArrayList<String> entityTypes;
    private final ArrayList<String> entityValues;
    private final Context context;

    public ScanEntityAdapter(ArrayList<String> entityTypes, ArrayList<String> entityValues, Context context) {
        // Null lists become empty ones, so getItemCount and binding never dereference null.
        this.entityTypes = entityTypes == null ? new ArrayList<>() : entityTypes;
        this.entityValues = entityValues == null ? new ArrayList<>() : entityValues;
        this.context = context;
    }

    /** The kind's name for ML Kit's entity type code. */
    static String typeName(String type) {
        // Any code not listed, including the empty type given to rows past the end of entityTypes,
        // is labelled "Entity".
        switch (type) {
            case "1": return "Address";
            case "2": return "Date";
            case "3": return "E-mail";
            case "7": return "Payment card";
            case "8": return "Phone";
            case "9": return "Tracking number";
            case "10": return "Link";
            default: return "Entity";
        }
    }

    @Override
    public EntityHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        return new EntityHolder(view);
    }

    @Override
    public void onBindViewHolder(EntityHolder holder, int position) {
        // The row count follows entityValues, so a shorter type list leaves the extra rows typed
        // "" and their taps do nothing.
        String type = position < entityTypes.size() ? entityTypes.get(position) : "";
        String value = entityValues.get(position);
        holder.type.setText(typeName(type));
        holder.value.setText(value);
        // The listener is replaced on every bind, so a recycled row opens its current entity, not
        // the one it showed before.
        holder.itemView.setOnClickListener(v -> open(type, value));
    }

    private void open(String type, String value) {
        Intent intent;
        switch (type) {
            case "3":
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + value));
                break;
            case "8":
                // Everything but '+' and digits is dropped, e.g. "+1 (555) 010-2030" dials
                // "+15550102030".
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + value.replaceAll("[^+\\d]", "")));
                break;
            case "10":
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(value.startsWith("http") ? value : "http://" + value));
                break;
            default:
                return;
        }
        // With no app to handle the intent, the tap is ignored instead of crashing.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // no app for it
        }
    }

    @Override
    public int getItemCount() {
        return entityValues.size();
    }

    static class EntityHolder extends RecyclerView.ViewHolder {
        final TextView type;
        final TextView value;

        EntityHolder(View itemView) {
            super(itemView);
            type = itemView.findViewById(android.R.id.text1);
            value = itemView.findViewById(android.R.id.text2);
        }
    }
}
