/*
 * Gives typed access to the accounts layout: a CoordinatorLayout root holding a floating action
 * button, a ListView and a nested progress view. inflate builds the tree and calls bind. bind
 * finds the three children by ID in order and throws a NullPointerException naming the first one
 * missing. The progress child is wrapped through ProgressViewBinding.bind before the instance is
 * built.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.bharatsync.communicator.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import androidx.viewbinding.ViewBindings;
public final class AccountsBinding {
    @NonNull
    private final CoordinatorLayout rootView;

    @NonNull
    public final FloatingActionButton addAccountButton;

    @NonNull
    public final ListView accountsList;

    @NonNull
    public final ProgressViewBinding progressBinding;

    private AccountsBinding(@NonNull CoordinatorLayout rootView,
            @NonNull FloatingActionButton addAccountButton, @NonNull ListView accountsList,
            ProgressViewBinding progressBinding) {
        this.rootView = rootView;
        this.addAccountButton = addAccountButton;
        this.accountsList = accountsList;
        this.progressBinding = progressBinding;
    }

    @NonNull
    public CoordinatorLayout getRootView() {
        return rootView;
    }

    @NonNull
    public static AccountsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AccountsBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, if any, only provides layout parameters. addView attaches afterwards, so
        // attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.accounts, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AccountsBinding bind(@NonNull View rootView) {
        // A missing view breaks out to the exception below.
        int id;
        missingId: {
            id = R.id.fab;
            FloatingActionButton addAccountButton = (FloatingActionButton) ViewBindings.findChildViewById(rootView, id);
            if (addAccountButton == null) {
                break missingId;
            }

            // The list is looked up by the platform ID android.R.id.list, so the layout must
            // declare it as @android:id/list. If it is absent, getResourceName gives
            // android:id/list for the message.
            id = android.R.id.list;
            ListView accountsList = (ListView) ViewBindings.findChildViewById(rootView, id);
            if (accountsList == null) {
                break missingId;
            }

            id = R.id.view_progress;
            View viewProgress = ViewBindings.findChildViewById(rootView, id);
            if (viewProgress == null) {
                break missingId;
            }
            ProgressViewBinding progressBinding = ProgressViewBinding.bind(viewProgress);

            // The root must be a CoordinatorLayout for this cast. The children need only be
            // present somewhere below it for the lookups to succeed.
            return new AccountsBinding((CoordinatorLayout) rootView, addAccountButton, accountsList,
                    progressBinding);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
