/*
 * Lists stored secrets. Each row shows a service name decrypted through CipherUtil and the entry's
 * update time as stored. Every decrypt call receives the encrypted name, CipherUtil.getIv() and
 * the account string given to the constructor. A row click hands the SimpleData item, its position
 * and 0 to the SecretClickListener.
 */
package app.ui.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bharatsync.communicator.R;
import com.melletix.k9.xgenplus_secretkeeper.secret_database.SimpleData;

import java.util.ArrayList;
import java.util.List;

import crypto.CipherUtil;
import listener.SecretClickListener;

public class SecretAdapter extends RecyclerView.Adapter<SecretAdapter.SecretHolder> {

    private SecretClickListener listener;
    /**
     * The constructor replaces this initial empty list with its argument.
     */
    private List<SimpleData> items = new ArrayList<>();
    String account;

    public SecretAdapter(List<SimpleData> items, SecretClickListener listener,String account) {
        this.listener = listener;
        this.account = account;
        this.items = items;
    }

    @Override
    public void onBindViewHolder(SecretHolder viewHolder, int position) {

        final SimpleData data = items.get(position);
        // Decryption runs on every bind, so a name is decrypted again each time its row is rebound
        // while scrolling.
        String decryptedSecretName = CipherUtil.decrypt(data.getServiceName(), CipherUtil.getIv(), account);
        // A null or empty decryption result is shown as an empty string.
        viewHolder.serviceNameText.setText(TextUtils.isEmpty(decryptedSecretName)?"":decryptedSecretName);
        viewHolder.dateText.setText(data.getUpdate_At());

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The position is the one captured when the row was bound, and 0 fills the third
                // argument.
                listener.onSecretClicked(data,position,0);

            }
        });

    }

    @Override
    public SecretHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.view_secret_item,viewGroup,false);
        SecretHolder holder = new SecretHolder(view);
        return holder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Inner class that caches the service-name and date views of one row.
     */
    class SecretHolder extends RecyclerView.ViewHolder {

        TextView serviceNameText,dateText;

        public SecretHolder(View itemView) {
            super(itemView);
            serviceNameText= itemView.findViewById(R.id.text_service_name);
            dateText=itemView.findViewById(R.id.text_date);
        }
    }
}
