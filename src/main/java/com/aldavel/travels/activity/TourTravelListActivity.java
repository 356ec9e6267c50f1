/*
 * Runs the travel home. start() passes an account's UUID, and onCreate looks the account up.
 * onCreate then stores the base URL, email and password in the AppSettings singleton and asks
 * TravelViewModel to authenticate with the password. A successful login reply fills the amount
 * text and requests UpComingViewModel's list, whose result goes to showUpcoming. The month data
 * fills the points text, and a true head-of-department status adds a fourth menu entry. open()
 * turns a menu entry's type key into the next screen and hands the first upcoming tour to the
 * advance screen.
 */
package com.aldavel.travels.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldavel.travels.model.TravelModel;
import com.aldavel.travels.model.UpcomingModel;
import com.aldavel.travels.view_model.TravelViewModel;
import com.aldavel.travels.view_model.UpComingViewModel;
import com.bharatsync.communicator.R;
import com.melletix.k9.Account2;
import com.melletix.k9.Preferences;

import java.util.ArrayList;
import java.util.List;

import app.binding.CardItemBinding;
import app.binding.ScreenLayoutBinding;
import app.core.AlertDialogs;
import app.core.AppSettings;
import prefs.PreferenceStore;

/**
 * The travel home: logs in to the travel server with the account's email and password, shows the
 * month's expense and kilometer figures and the ways on: my tours, a new tour, an advance and, for
 * a head of department, the approvals.
 */
public class TourTravelListActivity extends Hilt_TourTravelListActivity {
    /**
     * Key under which start() stores the account UUID and onCreate reads it back.
     */
    private static final String EXTRA_ACCOUNT = "account";

    private ScreenLayoutBinding binding;
    private TravelViewModel viewModel;
    private UpComingViewModel upComingViewModel;
    /**
     * Menu rows that MenuAdapter reads directly; the list object is never replaced, so any change
     * only needs a notify on the adapter.
     */
    private final List<TravelModel> items = new ArrayList<>();
    /**
     * The last list given to showUpcoming; open() takes its first element for an advance, and
     * until a list arrives it is empty, so the advance entry shows an error.
     */
    private List<UpcomingModel> upcoming = new ArrayList<>();
    private MenuAdapter adapter;

    /**
     * Only the UUID travels in the Intent, so the account must be one that Preferences can look up
     * by it when onCreate runs.
     */
    public static void start(Context context, Account2 account) {
        Intent intent = new Intent(context, TourTravelListActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, account.getUuid());
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ScreenLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Account2 account = Preferences.getPreferences(this).getAccount(getIntent().getStringExtra(EXTRA_ACCOUNT));
        AppSettings settings = AppSettings.getInstance();
        // The repository is built with the view model from the base URL, so it is set first.
        settings.setStartDate(new PreferenceStore(this).getString("base_url"));
        // The email and password go into AppSettings under these setters as they stand;
        // TransportClaimActivity reads getTravelType() back as the first field of its request.
        settings.setTravelType(account.getEmail());
        settings.setExpenseName(account.getPassword());

        binding.homeTitle.setText(R.string.travel_title);
        binding.homeSubtitle.setText(account.getEmail());
        binding.backIcon.setOnClickListener(v -> finish());

        // Each entry's third argument is the key that open() switches on, so it must equal one of
        // its case labels or a tap does nothing.
        items.add(new TravelModel(getString(R.string.travel_my_tours), R.drawable.ic_travel_item, "myTour"));
        items.add(new TravelModel(getString(R.string.travel_new_tour), R.drawable.ic_travel_item, "applyTour"));
        items.add(new TravelModel(getString(R.string.travel_advance), R.drawable.ic_travel_item, "advance"));
        adapter = new MenuAdapter();
        binding.itemList.setLayoutManager(new LinearLayoutManager(this));
        binding.itemList.setAdapter(adapter);

        viewModel = new ViewModelProvider(this).get(TravelViewModel.class);
        upComingViewModel = new ViewModelProvider(this).get(UpComingViewModel.class);
        upComingViewModel.getUpcomingLiveData().observe(this, this::showUpcoming);
        // The upcoming list is requested only here and in onRestart, so a failed login leaves it
        // empty.
        viewModel.getCommonResponse().observe(this, response -> {
            if (response.getStatus()) {
                binding.amountText.setText(response.getData());
                // Logged in: the upcoming tours are read with the token.
                upComingViewModel.createList(this);
            } else {
                AlertDialogs.INSTANCE.showError(this, response.getMessage(), null);
            }
        });
        viewModel.getMonthlyData().observe(this, data -> binding.points.setText(data));
        // Each true value appends one "hod" entry after the three fixed ones, and
        // notifyDataSetChanged lets the adapter see the longer list; false changes nothing.
        viewModel.getHodStatus().observe(this, hod -> {
            if (hod) {
                items.add(new TravelModel(getString(R.string.travel_approvals), R.drawable.ic_travel_item, "hod"));
                adapter.notifyDataSetChanged();
            }
        });
        // The observers above are attached before this call, so they are in place for whatever it
        // posts.
        viewModel.authentication(account.getPassword());
    }

    /** Back from another screen (a tour applied, say): the upcoming tours are read again once logged in (toLocation holds the login token). */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (!TextUtils.isEmpty(AppSettings.getInstance().getToLocation())) {
            upComingViewModel.createList(this);
        }
    }

    /** The number of upcoming tours and the next one. */
    private void showUpcoming(List<UpcomingModel> tours) {
        // Stored first, so even an empty list replaces any earlier tours that open() would
        // otherwise use for an advance.
        upcoming = tours;
        // The locale's plural rules pick the form from the count, which is also the format
        // argument; for example, 3 tours in English uses the "other" form with 3 filled in.
        binding.captionText.setText(getResources().getQuantityString(R.plurals.travel_upcoming_count, tours.size(), tours.size()));
        // With no tours the details views keep whatever they showed before, and only the caption
        // changes.
        if (tours.isEmpty()) {
            return;
        }
        UpcomingModel next = tours.get(0);
        binding.detailsOrderNumber.setText(getString(R.string.travel_tour_no, next.getTourNo()));
        binding.detailsDate.setText(getString(R.string.travel_tour_dates, next.getFromDate(), next.getToDate()));
        binding.detailsAddress.setText(getString(R.string.travel_tour_places, next.getFromPlace(), next.getToPlace()));
        binding.detailsAmount.setText(next.getAmount());
        binding.detailsPaymentType.setText(next.getStatus());
    }

    /**
     * Dispatches on the entry's type key; an unknown key falls to default and does nothing.
     */
    private void open(TravelModel item) {
        switch (item.getType()) {
            case "myTour":
                startActivity(new Intent(this, MyTourListActivity.class));
                break;
            case "applyTour":
                startActivity(new Intent(this, ApplyTourActivity.class));
                break;
            case "hod":
                startActivity(new Intent(this, HodTourListActivity.class));
                break;
            case "advance":
                // An advance is asked for the next upcoming tour.
                if (upcoming.isEmpty()) {
                    AlertDialogs.INSTANCE.showError(this, getString(R.string.travel_no_upcoming_tour), null);
                    return;
                }
                UpcomingModel tour = upcoming.get(0);
                // Values are found by key name on arrival, so these names, "shiftelectValue"
                // included, must stay as they are unless the receiving screen changes too.
                Bundle bundle = new Bundle();
                bundle.putString("code", tour.getTourNo());
                bundle.putString("fromDate", tour.getFromDate());
                bundle.putString("toDate", tour.getToDate());
                bundle.putString("fromLocation", tour.getFromPlace());
                bundle.putString("toLocation", tour.getToPlace());
                bundle.putString("approxExpenses", tour.getAmount());
                bundle.putString("daySelectValue", tour.getFromType());
                bundle.putString("shiftelectValue", String.valueOf(tour.getToType()));
                startActivity(new Intent(this, ApplyForAdvanceActivity.class).putExtra("intent_bundle", bundle));
                break;
            default:
                break;
        }
    }

    /**
     * Being an inner class, it reads the activity's items list and calls open() directly; it keeps
     * no copy of the rows.
     */
    private class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.Holder> {
        class Holder extends RecyclerView.ViewHolder {
            final CardItemBinding item;

            Holder(CardItemBinding item) {
                super(item.getRoot());
                this.item = item;
            }
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new Holder(CardItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            TravelModel item = items.get(position);
            holder.item.titleText.setText(item.getName());
            holder.item.titleText.setCompoundDrawablesWithIntrinsicBounds(item.getIcon(), 0, 0, 0);
            holder.itemView.setOnClickListener(v -> open(item));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
