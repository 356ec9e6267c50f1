/*
 * Shows accounts as radio buttons in a RecyclerView, with at most one row checked at a time. The
 * checked row is tracked by selectedPosition, which starts at -1, so nothing is checked at first.
 * A tap on either the row or its radio button records the tapped position and rebinds every row.
 * It then reports the displayed account name to the AccountSelectionListener.
 */
package app.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.bharatsync.communicator.R;
import com.melletix.k9.Account2;
import com.melletix.k9.utility.AccountSelectionListener;

import java.util.List;

public class AccountSelectionAdapter extends RecyclerView.Adapter<AccountSelectionAdapter.AccountHolder> {

    private List<Account2> accounts;
    public int selectedPosition = -1;
    private AccountSelectionListener listener;

    public AccountSelectionAdapter(List<Account2> accounts, AccountSelectionListener listener) {
        this.accounts = accounts;
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(AccountHolder holder, int position) {
        // The checked state comes only from selectedPosition, so a recycled holder never keeps the
        // check mark from its previous row.
        holder.accountRadio.setChecked(position == selectedPosition);
        Account2 account2 = accounts.get(position);
        holder.accountRadio.setText(account2.getName());
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the holder's position at click time rather than the bound position, so the
                // value stays right if rows have moved since binding.
                selectedPosition = holder.getAdapterPosition();
                notifyDataSetChanged();
                // Passes the radio button's text, which was set to the account name above, rather
                // than the Account2 object.
                listener.onAccountSelected(holder.accountRadio.getText().toString());
            }
        };
        // One listener serves both views, so a tap anywhere in the row selects it.
        holder.itemView.setOnClickListener(onClickListener);
        holder.accountRadio.setOnClickListener(onClickListener);
    }

    @Override
    public AccountHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_account_selection, parent, false);
        AccountHolder accountHolder = new AccountHolder(view);
        return accountHolder;
    }

    @Override
    public int getItemCount() {
        return accounts.size();
    }

    public static class AccountHolder extends RecyclerView.ViewHolder {
        RadioButton accountRadio;

        public AccountHolder(View itemView) {
            super(itemView);
            accountRadio = itemView.findViewById(R.id.rbtnAccount);
        }
    }
}
