/*
 * Gives typed access to the account_chooser_auto_login layout, which has a LinearLayout root and
 * one ListView. inflate builds the view tree and hands it to bind. bind finds the list by ID and
 * either wraps both views or throws a NullPointerException carrying the missing ID's resource
 * name.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bharatsync.communicator.R;

import androidx.viewbinding.ViewBindings;
public final class AccountChooserBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ListView accountsListView;

    private AccountChooserBinding(@NonNull LinearLayout rootView,
            @NonNull ListView accountsListView) {
        this.rootView = rootView;
        this.accountsListView = accountsListView;
    }

    @NonNull
    public LinearLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static AccountChooserBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AccountChooserBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent with false lets it shape the root's layout parameters without
        // attaching it. addView then attaches, so a true flag needs a non-null parent.
        View root = inflater.inflate(R.layout.account_chooser_auto_login, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AccountChooserBinding bind(@NonNull View rootView) {
        // A missing view breaks out to the exception below.
        int id;
        missingId: {
            id = R.id.listViewAccounts;
            ListView accountsListView = (ListView) ViewBindings.findChildViewById(rootView, id);
            if (accountsListView == null) {
                break missingId;
            }

            // rootView must itself be a LinearLayout. Any other root throws ClassCastException
            // here rather than the NullPointerException below.
            return new AccountChooserBinding((LinearLayout) rootView, accountsListView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
