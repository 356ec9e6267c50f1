package testing;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.aldavel.travels.activity.ClaimListActivity;
import com.aldavel.travels.activity.MyTourListActivity;
import com.aldavel.travels.activity.TourTravelListActivity;
import com.bharatsync.communicator.R;
import com.melletix.k9.Account2;
import com.melletix.k9.Preferences;
import com.melletix.k9.activity.Accounts;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import app.core.AppSettings;
import app.core.ExpenseOptions;
import ui.claims.ClaimTypeSheet;

/** Opens the travel screens as a person does: from the home screen's Travel entry onwards. */
public final class TravelScreens {
    private TravelScreens() {
    }

    /** The screen the given one started last, created and shown. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup();
    }

    public static RecyclerView list(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 4000);
        return list;
    }

    /** The rows of a shown list (none while it is hidden). */
    public static int rows(Activity activity, int id) {
        RecyclerView list = list(activity, id);
        return list.getVisibility() == View.VISIBLE && list.getAdapter() != null ? list.getAdapter().getItemCount() : 0;
    }

    /** Logs in with a saved account from the home screen's menu and opens the travel entry at the index. */
    public static <T extends Activity> ActivityController<T> entry(String email, String accountServer, int entry, Class<T> type) {
        TestAccounts.add(email, accountServer);
        Accounts start = Robolectric.buildActivity(Accounts.class).setup().get();
        // Screens started before (for a result, say) are no longer waited for.
        while (shadowOf(start).getNextStartedActivity() != null) {
        }
        shadowOf(start).clickMenuItem(R.id.travel);
        List<Account2> saved = Preferences.getPreferences(start).getAccounts();
        if (saved.size() > 1) {
            AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
            for (int which = 0; which < saved.size(); which++) {
                if (saved.get(which).getEmail().equals(email)) {
                    chooser.getListView().performItemClick(null, which, which);
                }
            }
        }
        TourTravelListActivity home = follow(start, TourTravelListActivity.class).get();
        // Logged in: the token is kept and the entries are listed.
        TestAccounts.waitFor(() -> !TextUtils.isEmpty(AppSettings.getInstance().getToLocation()) && rows(home, R.id.item_list) > entry);
        list(home, R.id.item_list).getChildAt(entry).performClick();
        return follow(home, type);
    }

    /** My tours, then the claims of the first tour; opened from the tour list, the claim kinds show at once. */
    public static ActivityController<ClaimListActivity> claims(String email, String accountServer) {
        MyTourListActivity tours = entry(email, accountServer, 0, MyTourListActivity.class).get();
        TestAccounts.waitFor(() -> rows(tours, R.id.recyclerView) > 0);
        list(tours, R.id.recyclerView).getChildAt(0).findViewById(R.id.btnClaims).performClick();
        ActivityController<ClaimListActivity> claims = follow(tours, ClaimListActivity.class);
        // The forms offer the expense kinds the list loads.
        TestAccounts.waitFor(() -> !ExpenseOptions.instance.getDataList().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        return claims;
    }

    /** Picks a claim kind (its view in the sheet) and opens its form. */
    public static <T extends Activity> ActivityController<T> claimForm(ClaimListActivity claims, int kind, Class<T> type) {
        TestAccounts.waitFor(() -> !claims.getSupportFragmentManager().getFragments().isEmpty());
        ClaimTypeSheet sheet = (ClaimTypeSheet) claims.getSupportFragmentManager().getFragments().get(0);
        sheet.requireView().findViewById(kind).performClick();
        return follow(claims, type);
    }
}
