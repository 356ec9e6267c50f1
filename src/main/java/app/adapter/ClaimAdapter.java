/*
 * Shows a list of expense claims, picking one of four row layouts for each item from its expense
 * id: travel, hotel, meal or other. Each layout has its own holder class, which fills the row's
 * text, loads the bill photo with Glide, and shows either accept and deny buttons or a colored
 * status label. Taps on deny, accept or the bill image go back through a single
 * ClaimActionListener as an action string with an empty remark and the position the row was bound
 * at. The adapter reads the caller's list directly on every call, so changes to that list appear
 * only after the caller notifies the adapter.
 */
package app.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.aldavel.travels.respones.ClaimList;

import com.bharatsync.communicator.R;
import app.core.DateUtils;

import java.util.List;
import java.util.Objects;

public final class ClaimAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list, stored as passed rather than copied. Every position lookup in
     * getItemViewType, onBindViewHolder and getItemCount reads it, so its size and order must
     * match what the RecyclerView was last notified of.
     */
    private final List<ClaimList> expenses;
    /**
     * Shared by every holder type and passed into each bind. It is never null-checked here, so a
     * null listener throws NullPointerException on the first tap rather than at construction.
     */
    private final ClaimActionListener listener;

    public static final Companion Companion = new Companion();

    /**
     * From this adapter the action is always "deny", "accept" or "view", and the remark is always
     * the empty string. The position is the adapter index given to the row's most recent bind.
     */
    public interface ClaimActionListener {
        void onExpenseAction(ClaimList expense, String action, String remark, int position);
    }

    public ClaimAdapter(List<ClaimList> expenses, ClaimActionListener listener) {
        this.expenses = expenses;
        this.listener = listener;
    }

    // The view type is the expense id itself; only ids 1 to 4 are supported.
    @Override
    public int getItemViewType(int position) {
        int expenseId = this.expenses.get(position).getExpenseId();
        if (expenseId == 1) {
            return 1;
        }
        if (expenseId == 2) {
            return 2;
        }
        if (expenseId == 3) {
            return 3;
        }
        if (expenseId == 4) {
            return 4;
        }
        // Any other id, such as 0 or 5, throws here during the RecyclerView layout pass, so a
        // single unsupported item stops the whole list from being shown.
        throw new IllegalArgumentException("Unknown expense type");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each type inflates its own layout with attachToRoot set to false, because the
        // RecyclerView attaches the row itself. The holder's constructor then looks up ids that
        // this layout must contain.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.travel_item, parent, false);
            return new TravelViewHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.hotel_item, parent, false);
            return new HotelViewHolder(view);
        } else if (viewType == 3) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.meal_item, parent, false);
            return new MealViewHolder(view);
        } else if (viewType == 4) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.other_item, parent, false);
            return new OtherViewHolder(view);
        } else {
            // Not reached while getItemViewType returns only 1 to 4.
            throw new IllegalArgumentException("Unknown view type");
        }
    }

    @Override
    public final int getItemCount() {
        return this.expenses.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by holder class rather than view type. It stays correct as long as
        // onCreateViewHolder pairs each type with exactly one holder class. A holder of any other
        // class would be left unbound without an error.
        ClaimList expense = this.expenses.get(position);
        if (holder instanceof TravelViewHolder) {
            ((TravelViewHolder) holder).bind(expense, this.listener, position);
        } else if (holder instanceof HotelViewHolder) {
            ((HotelViewHolder) holder).bind(expense, this.listener, position);
        } else if (holder instanceof MealViewHolder) {
            ((MealViewHolder) holder).bind(expense, this.listener, position);
        } else if (holder instanceof OtherViewHolder) {
            ((OtherViewHolder) holder).bind(expense, this.listener, position);
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }

    /**
     * Row for expense id 1, and the only holder that shows a distance and a toll.
     */
    public static final class TravelViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView acceptButton;
        private final AppCompatTextView amountText;
        private final AppCompatImageView billImage;
        private final AppCompatTextView dateText;
        private final AppCompatTextView denyButton;
        private final AppCompatTextView fromPlaceText;
        private final AppCompatTextView hodStatusText;
        private final AppCompatTextView kilometerText;
        /**
         * Holds the distance value. It is shown and hidden together with kilometerText.
         */
        private final AppCompatTextView kmText;
        private final AppCompatTextView remarkText;
        private final AppCompatTextView subTypeText;
        /**
         * Container for the toll row. It is hidden as a whole, so tollText is never visible on its
         * own.
         */
        private final LinearLayoutCompat tollLayout;
        private final AppCompatTextView tollText;
        private final AppCompatTextView toPlaceText;

        public TravelViewHolder(View itemView) {
            super(itemView);
            // Each lookup requires the travel layout to declare that id with the field's view
            // class. A different class fails with ClassCastException when the holder is created.
            this.subTypeText = itemView.findViewById(R.id.exSubType);
            this.dateText = itemView.findViewById(R.id.tvDate);
            this.amountText = itemView.findViewById(R.id.tvAmount);
            this.billImage = itemView.findViewById(R.id.imBill);
            this.fromPlaceText = itemView.findViewById(R.id.tvFromPlace);
            this.toPlaceText = itemView.findViewById(R.id.tvToPlace);
            this.kmText = itemView.findViewById(R.id.tvKm);
            this.kilometerText = itemView.findViewById(R.id.tvKilometer);
            this.tollText = itemView.findViewById(R.id.tvTaxAmount);
            this.remarkText = itemView.findViewById(R.id.tvRemark);
            this.denyButton = itemView.findViewById(R.id.tvDeny);
            this.acceptButton = itemView.findViewById(R.id.tvAccept);
            this.tollLayout = itemView.findViewById(R.id.linerTaxAmount);
            this.hodStatusText = itemView.findViewById(R.id.tvHodStatus);
        }

        /**
         * Rewrites every text, visibility and click listener the holder owns, because a recycled
         * holder still carries the previous item's state.
         */
        public final void bind(ClaimList expense, ClaimActionListener listener, int position) {
            Log.e("TAG", "bind: " + expense);
            this.subTypeText.setText(expense.getExpenseName() + " : " + expense.getSubExpense());
            this.fromPlaceText.setText(expense.getFromLocation());
            this.toPlaceText.setText(expense.getToLocation());

            Integer kiloMeter = expense.getKiloMeter();
            // setText(null) leaves the view empty, so a missing distance shows blank instead of
            // the word null.
            this.kmText.setText(kiloMeter != null ? kiloMeter.toString() : null);
            // Plain string concatenation, so the amount appears in its own toString form. If the
            // amount is a Double of 150.0, the text is "₹ 150.0"; a null amount gives "₹ null".
            this.amountText.setText("₹ " + expense.getAmount());
            // Glide shows the placeholder until the photo loads. Loading into the same image view
            // replaces any earlier request, so a recycled row does not end up showing the previous
            // item's bill.
            Glide.with(this.itemView.getContext())
                    .load(expense.getExpensePhoto())
                    .placeholder(R.drawable.placeholder)
                    .into(this.billImage);


            // Only an exact zero hides the distance pair. A null distance shows both views with an
            // empty value, 0 hides them, and 12 shows "12".
            boolean showKilometer = false;
            if (kiloMeter == null || kiloMeter.intValue() != 0) {
                showKilometer = true;
            }
            if (showKilometer) {
                this.kmText.setVisibility(View.VISIBLE);
                this.kilometerText.setVisibility(View.VISIBLE);
            } else {
                this.kmText.setVisibility(View.GONE);
                this.kilometerText.setVisibility(View.GONE);
            }
            Double tollAmount = expense.getTollAmount();
            // A null or non-positive toll hides the toll row. Any positive toll, such as 0.75,
            // shows it.
            if (tollAmount != null && tollAmount.doubleValue() > 0) {
                this.tollLayout.setVisibility(View.VISIBLE);
                // Double.toString formats the toll, so a toll of 50 shows as "50.0".
                this.tollText.setText(tollAmount.toString());
            } else {
                this.tollLayout.setVisibility(View.GONE);
            }
            // Resets the row to the pending state first. Without this, a holder last bound to an
            // approved or rejected claim would keep its buttons hidden when reused for a pending
            // one.
            this.hodStatusText.setVisibility(View.GONE);
            this.acceptButton.setVisibility(View.VISIBLE);
            this.denyButton.setVisibility(View.VISIBLE);

            // The match is exact and case-sensitive, so "approved" counts as pending.
            // Objects.equals lets a null status fall through to the pending state with both
            // buttons shown.
            if (Objects.equals(expense.getHodStatus(), "Rejected") || Objects.equals(
                    expense.getHodStatus(), "Approved"
            )) {
                this.acceptButton.setVisibility(View.GONE);
                this.denyButton.setVisibility(View.GONE);
                this.hodStatusText.setVisibility(View.VISIBLE);

                // Text and color are set only for a finished status. For a pending claim the label
                // may keep text from an earlier bind, but it is hidden.
                if (Objects.equals(expense.getHodStatus(), "Approved")) {
                    this.hodStatusText.setText(this.itemView.getContext().getString(R.string.statusApproved));
                    this.hodStatusText.setTextColor(
                            this.itemView.getContext().getColor(R.color.colorApproved)
                    );
                }

                if (Objects.equals(expense.getHodStatus(), "Rejected")) {
                    this.hodStatusText.setText(this.itemView.getContext().getString(R.string.statusRejected));
                    this.hodStatusText.setTextColor(
                            this.itemView.getContext().getColor(R.color.colorRejected)
                    );
                }

            }

            this.remarkText.setText(expense.getEmployeeRemark());
            // String.valueOf turns a null date into the text "null" before conversion, and any
            // non-String date into its toString form.
            this.dateText.setText(DateUtils.instance.convertIsoToDate(String.valueOf(expense.getExpenseDate())));

            // setOnClickListener replaces the previous listener, so every bind points the taps at
            // this expense. The lambda captures the position passed to this bind.
            this.denyButton.setOnClickListener(view -> {
                listener.onExpenseAction(expense, "deny", "", position);
            });

            this.acceptButton.setOnClickListener(view -> {
                listener.onExpenseAction(expense, "accept", "", position);
            });

            // The bill image reports "view" through the same callback as the approval buttons, so
            // the listener tells the three apart only by the action string.
            this.billImage.setOnClickListener(view -> {
                listener.onExpenseAction(expense, "view", "", position);

            });
        }
    }

    /**
     * Row for expense id 2. It shows check-in, check-out and city in place of places and distance,
     * and has no toll.
     */
    public static final class HotelViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView acceptButton;
        private final AppCompatTextView amountText;
        private final AppCompatImageView billImage;
        private final AppCompatTextView checkInText;
        private final AppCompatTextView checkOutText;
        private final AppCompatTextView cityText;
        private final AppCompatTextView dateText;
        private final AppCompatTextView denyButton;
        private final AppCompatTextView hodStatusText;
        private final AppCompatTextView remarkText;
        private final AppCompatTextView subTypeText;

        public HotelViewHolder(View itemView) {
            super(itemView);

            this.subTypeText = itemView.findViewById(R.id.exSubType);
            this.dateText = itemView.findViewById(R.id.tvDate);
            this.amountText = itemView.findViewById(R.id.tvAmount);
            this.billImage = itemView.findViewById(R.id.imBill);

            // The hotel layout reuses the place ids. The from and to slots hold check-in and
            // check-out, and the distance slot holds the city.
            this.checkInText = itemView.findViewById(R.id.tvFromPlace);
            this.checkOutText = itemView.findViewById(R.id.tvToPlace);

            this.cityText = itemView.findViewById(R.id.tvKm);

            this.remarkText = itemView.findViewById(R.id.tvRemark);
            this.denyButton = itemView.findViewById(R.id.tvDeny);
            this.acceptButton = itemView.findViewById(R.id.tvAccept);

            this.hodStatusText = itemView.findViewById(R.id.tvHodStatus);
        }

        /**
         * Uses the same status reset, status branches and tap wiring as the travel row, but has no
         * distance or toll views to toggle.
         */
        public final void bind(ClaimList expense, ClaimActionListener listener, int position) {
            Glide.with(itemView.getContext())
                    .load(expense.getExpensePhoto())
                    .placeholder(R.drawable.placeholder)
                    .into(this.billImage);
            this.subTypeText.setText(expense.getExpenseName() + " : " + expense.getSubExpense());

            this.dateText.setText(DateUtils.instance.convertIsoToDate(String.valueOf(expense.getExpenseDate())));
            this.amountText.setText("₹ " + expense.getAmount());

            // The label resource is joined directly to the converted date with nothing between
            // them, so any space or colon has to be part of the string resource.
            this.checkInText.setText(this.itemView.getContext().getString(R.string.checkInLabel) + DateUtils.instance.convertIsoToDate(
                    String.valueOf(expense.getCheckInDate())
            ));

            this.checkOutText.setText(this.itemView.getContext().getString(R.string.checkOutLabel) + DateUtils.instance.convertIsoToDate(
                    String.valueOf(expense.getCheckOutDate())
            ));
            this.remarkText.setText(expense.getEmployeeRemark());
            this.cityText.setText(expense.getCity());

            // Reset before the status check, for the same recycling reason as in the travel row.
            this.hodStatusText.setVisibility(View.GONE);
            this.acceptButton.setVisibility(View.VISIBLE);
            this.denyButton.setVisibility(View.VISIBLE);

            if (Objects.equals(expense.getHodStatus(), "Rejected") || Objects.equals(
                    expense.getHodStatus(), "Approved"
            )) {
                this.acceptButton.setVisibility(View.GONE);
                this.denyButton.setVisibility(View.GONE);
                this.hodStatusText.setVisibility(View.VISIBLE);

                if (Objects.equals(expense.getHodStatus(), "Approved")) {
                    this.hodStatusText.setText(this.itemView.getContext().getString(R.string.statusApproved));
                    this.hodStatusText.setTextColor(
                            this.itemView.getContext().getColor(R.color.colorApproved)
                    );
                }

                if (Objects.equals(expense.getHodStatus(), "Rejected")) {
                    this.hodStatusText.setText(this.itemView.getContext().getString(R.string.statusRejected));
                    this.hodStatusText.setTextColor(
                            this.itemView.getContext().getColor(R.color.colorRejected)
                    );
                }

            }

            // Each bind replaces the listeners, so taps always report the expense and position of
            // the latest bind.
            this.denyButton.setOnClickListener(view -> {
                listener.onExpenseAction(expense, "deny", "", position);
            });

            this.acceptButton.setOnClickListener(view -> {
                listener.onExpenseAction(expense, "accept", "", position);
            });

            this.billImage.setOnClickListener(view -> {
                listener.onExpenseAction(expense, "view", "", position);

            });
        }
    }

    /**
     * Row for expense id 3. The distance slot shows the number of people.
     */
    public static final class MealViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView acceptButton;
        private final AppCompatTextView amountText;
        private final AppCompatImageView billImage;
        private final AppCompatTextView dateText;
        private final AppCompatTextView denyButton;
        private final AppCompatTextView hodStatusText;
        private final AppCompatTextView personCountText;
        private final AppCompatTextView remarkText;
        private final AppCompatTextView subTypeText;

        public MealViewHolder(View itemView) {
            super(itemView);
            this.subTypeText = this.itemView.findViewById(R.id.exSubType);
            this.dateText = this.itemView.findViewById(R.id.tvDate);
            this.amountText = this.itemView.findViewById(R.id.tvAmount);
            this.billImage = this.itemView.findViewById(R.id.imBill);
            this.remarkText = this.itemView.findViewById(R.id.tvRemark);
            this.denyButton = this.itemView.findViewById(R.id.tvDeny);
            this.acceptButton = this.itemView.findViewById(R.id.tvAccept);
            // The meal layout reuses the distance id for the person count.
            this.personCountText = this.itemView.findViewById(R.id.tvKm);
            this.hodStatusText = this.itemView.findViewById(R.id.tvHodStatus);
        }

        public final void bind(ClaimList expense, ClaimActionListener listener, int position) {
            Glide.with(itemView.getContext())
                    .load(expense.getExpensePhoto())
                    .placeholder(R.drawable.placeholder)
                    .into(this.billImage);

            this.subTypeText.setText(expense.getExpenseName() + " : " + expense.getSubExpense());
            this.dateText.setText(DateUtils.instance.convertIsoToDate(String.valueOf(expense.getExpenseDate())));
            this.amountText.setText("₹ " + expense.getAmount());
            this.remarkText.setText(expense.getEmployeeRemark());

            // String.valueOf gives "3" for three people, and "null" when the count is missing.
            this.personCountText.setText(String.valueOf(expense.getNumberOfPerson()));

            // The buttons are shown again before the status check, because this holder may last
            // have shown a finished claim.
            this.hodStatusText.setVisibility(View.GONE);
            this.acceptButton.setVisibility(View.VISIBLE);
            this.denyButton.setVisibility(View.VISIBLE);

            // Only "Rejected" or "Approved" swap the buttons for the label; every other status,
            // including null, keeps them.
            if (Objects.equals(expense.getHodStatus(), "Rejected") || Objects.equals(
                    expense.getHodStatus(), "Approved"
            )) {
                this.acceptButton.setVisibility(View.GONE);
                this.denyButton.setVisibility(View.GONE);
                this.hodStatusText.setVisibility(View.VISIBLE);

                if (Objects.equals(expense.getHodStatus(), "Approved")) {
                    this.hodStatusText.setText(this.itemView.getContext().getString(R.string.statusApproved));
                    this.hodStatusText.setTextColor(
                            this.itemView.getContext().getColor(R.color.colorApproved)
                    );
                }

                if (Objects.equals(expense.getHodStatus(), "Rejected")) {
                    this.hodStatusText.setText(this.itemView.getContext().getString(R.string.statusRejected));
                    this.hodStatusText.setTextColor(
                            this.itemView.getContext().getColor(R.color.colorRejected)
                    );
                }

            }

            // Taps report the expense and position captured by this bind.
            this.denyButton.setOnClickListener(view -> {
                listener.onExpenseAction(expense, "deny", "", position);
            });

            this.acceptButton.setOnClickListener(view -> {
                listener.onExpenseAction(expense, "accept", "", position);
            });

            this.billImage.setOnClickListener(view -> {
                listener.onExpenseAction(expense, "view", "", position);

            });
        }
    }

    /**
     * Row for expense id 4, and the only holder with a separate expense-type view.
     */
    public static final class OtherViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView acceptButton;
        private final AppCompatTextView amountText;
        private final AppCompatImageView billImage;
        private final AppCompatTextView cityText;
        private final AppCompatTextView dateText;
        private final AppCompatTextView denyButton;
        private final AppCompatTextView expenseTypeText;
        private final AppCompatTextView hodStatusText;
        private final AppCompatTextView remarkText;
        private final AppCompatTextView subTypeText;

        public OtherViewHolder(View itemView) {
            super(itemView);
            this.subTypeText = this.itemView.findViewById(R.id.exSubType);
            this.dateText = this.itemView.findViewById(R.id.tvDate);
            this.amountText = this.itemView.findViewById(R.id.tvAmount);
            this.billImage = this.itemView.findViewById(R.id.imBill);
            this.remarkText = this.itemView.findViewById(R.id.tvRemark);
            this.denyButton = this.itemView.findViewById(R.id.tvDeny);
            this.acceptButton = this.itemView.findViewById(R.id.tvAccept);
            // This id is looked up only here, so only the other_item layout needs to declare it.
            this.expenseTypeText = this.itemView.findViewById(R.id.tvExpenseType);
            // The other layout reuses the distance id for the city.
            this.cityText = this.itemView.findViewById(R.id.tvKm);
            this.hodStatusText = this.itemView.findViewById(R.id.tvHodStatus);
        }

        public final void bind(ClaimList expense, ClaimActionListener listener, int position) {
            Glide.with(itemView.getContext())
                    .load(expense.getExpensePhoto())
                    .placeholder(R.drawable.placeholder)
                    .into(this.billImage);


            this.subTypeText.setText(expense.getExpenseName() + " : " + expense.getSubExpense());
            this.dateText.setText(DateUtils.instance.convertIsoToDate(String.valueOf(expense.getExpenseDate())));

            this.amountText.setText("₹ " + expense.getAmount());
            this.remarkText.setText(expense.getEmployeeRemark());

            // The sub-expense appears twice in this row: after the name in the heading and on its
            // own in the type field.
            this.expenseTypeText.setText(expense.getSubExpense());
            this.cityText.setText(expense.getCity());

            // Reset to pending before the status check, as in the other holders.
            this.hodStatusText.setVisibility(View.GONE);
            this.acceptButton.setVisibility(View.VISIBLE);
            this.denyButton.setVisibility(View.VISIBLE);

            // The status text and color branches match the other three holders exactly, so a
            // change to status handling has to be made in all four.
            if (Objects.equals(expense.getHodStatus(), "Rejected") || Objects.equals(
                    expense.getHodStatus(), "Approved"
            )) {
                this.acceptButton.setVisibility(View.GONE);
                this.denyButton.setVisibility(View.GONE);
                this.hodStatusText.setVisibility(View.VISIBLE);

                if (Objects.equals(expense.getHodStatus(), "Approved")) {
                    this.hodStatusText.setText(this.itemView.getContext().getString(R.string.statusApproved));
                    this.hodStatusText.setTextColor(
                            this.itemView.getContext().getColor(R.color.colorApproved)
                    );
                }

                if (Objects.equals(expense.getHodStatus(), "Rejected")) {
                    this.hodStatusText.setText(this.itemView.getContext().getString(R.string.statusRejected));
                    this.hodStatusText.setTextColor(
                            this.itemView.getContext().getColor(R.color.colorRejected)
                    );
                }

            }

            this.denyButton.setOnClickListener(view -> {
                listener.onExpenseAction(expense, "deny", "", position);
            });

            this.acceptButton.setOnClickListener(view -> {
                listener.onExpenseAction(expense, "accept", "", position);
            });

            // The reported position comes from this holder's last bind. Insertions or removals
            // above the row change it only after the row is bound again.
            this.billImage.setOnClickListener(view -> {
                listener.onExpenseAction(expense, "view", "", position);

            });
        }
    }
}
