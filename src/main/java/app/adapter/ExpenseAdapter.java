/*
 * Shows a list of expense claims in a RecyclerView, picking one of four row layouts from each
 * claim's expense id. onCreateViewHolder inflates the layout for a view type and builds a holder
 * that looks up its child views once. onBindViewHolder then routes the claim to that holder's bind
 * method. Every holder gets the same three adapter-wide values fixed in the constructor: the
 * hideActions flag, the submitStatus string and the listener. Each row's detail and file buttons
 * call back into the listener with data taken from the claim that row was last bound to.
 */
package app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.aldavel.travels.respones.ClaimList;

import com.bharatsync.communicator.R;
import app.core.DateUtils;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * Adapter over a fixed list reference; view types 1 to 4 map one-to-one to the four nested holder
 * classes, and that mapping must stay the same in getItemViewType and onCreateViewHolder.
 */
public final class ExpenseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Holds no state; it is built through the marker constructor, which is passed null.
     */
    public static final Companion companion = new Companion(null);
    /**
     * Kept as the caller passed it, not copied, so changes the caller makes to this list reach the
     * screen only after the caller notifies the adapter.
     */
    private final List<ClaimList> expenses;
    /**
     * When true, every bind makes that row's detail button invisible, keeping its space in the row
     * instead of removing it.
     */
    private final boolean hideActions;
    /**
     * Read on every bind to pick the status text. Only an empty string or exactly "false" counts
     * as not submitted; any other value, "False" included, counts as submitted.
     */
    private final String submitStatus;
    /**
     * Receives the clicks from every row's two buttons; it is shared by all holders and is never
     * null.
     */
    private final ExpenseActionListener listener;

    /**
     * Callback contract for the row buttons. onFileView receives the claim's photo value and its
     * expense date already passed through DateUtils.convertIsoToDate. onDetailClick receives the
     * claim's expDetailId.
     */
    public interface ExpenseActionListener {
        void onFileView(String photo, String date);
        void onDetailClick(int expDetailId);
    }

    /**
     * Rejects a null list, status string or listener before any field is stored, so the bind code
     * never has to check these three for null.
     */
    public ExpenseAdapter(List<ClaimList> expenses, boolean hideActions, String submitStatus, ExpenseActionListener listener) {
        Intrinsics.checkNotNullParameter(expenses, "expenses");
        Intrinsics.checkNotNullParameter(submitStatus, "isSubmit");
        Intrinsics.checkNotNullParameter(listener, "listener");

        this.expenses = expenses;
        this.hideActions = hideActions;
        this.submitStatus = submitStatus;
        this.listener = listener;
    }

    // The view type is the expense id itself; only ids 1 to 4 are supported.
    @Override
    public int getItemViewType(int position) {
        // A claim with any other id, for example 5, throws IllegalArgumentException as soon as
        // RecyclerView asks for the view type at that position. So every claim in the list must
        // carry an id from 1 to 4.
        switch (expenses.get(position).getExpenseId()) {
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            default:
                throw new IllegalArgumentException("Unknown expense type");
        }
    }

    /**
     * The holder was created for the view type of this same position, so exactly one branch of the
     * instanceof chain matches. A holder of any other class would be left unbound.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderClaim, int position) {
        Intrinsics.checkNotNullParameter(holderClaim, "holder");

        // The claim is read fresh by position on every bind, because holders are recycled and may
        // have shown a different claim before.
        ClaimList expense = expenses.get(position);
        if (holderClaim instanceof TravelViewHolder) {
            ((TravelViewHolder) holderClaim).bind(expense, hideActions, submitStatus, listener);
        } else if (holderClaim instanceof StayViewHolder) {
            ((StayViewHolder) holderClaim).bind(expense, hideActions, submitStatus, listener);
        } else if (holderClaim instanceof PerPersonViewHolder) {
            ((PerPersonViewHolder) holderClaim).bind(expense, hideActions, submitStatus, listener);
        } else if (holderClaim instanceof GeneralViewHolder) {
            ((GeneralViewHolder) holderClaim).bind(expense, hideActions, submitStatus, listener);
        }
    }

    /**
     * Inflates with attachToRoot set to false because RecyclerView attaches item views itself. The
     * layout parameters still come from parent, so the row sizes itself against the list.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");

        View view;
        // The cases must follow the ids used in getItemViewType. Type 3 uses other_claim_item with
        // PerPersonViewHolder, and type 4 uses general_claim_item with GeneralViewHolder.
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.travel_claim_item, parent, false);
                Intrinsics.checkNotNullExpressionValue(view, "from(parent.context).inf…laim_item, parent, false)");
                return new TravelViewHolder(view);
            case 2:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.stay_claim_item, parent, false);
                Intrinsics.checkNotNullExpressionValue(view, "from(parent.context).inf…laim_item, parent, false)");
                return new StayViewHolder(view);
            case 3:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.other_claim_item, parent, false);
                Intrinsics.checkNotNullExpressionValue(view, "from(parent.context).inf…laim_item, parent, false)");
                return new PerPersonViewHolder(view);
            case 4:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.general_claim_item, parent, false);
                Intrinsics.checkNotNullExpressionValue(view, "from(parent.context).inf…laim_item, parent, false)");
                return new GeneralViewHolder(view);
            default:
                // Reached only if some view type outside 1 to 4 arrives, which getItemViewType
                // does not return for the ids it accepts.
                throw new IllegalArgumentException("Unknown view type");
        }
    }

    @Override
    public int getItemCount() {
        // Reads the live size of the caller's list, so an empty list shows no rows and never calls
        // the binding code.
        return expenses.size();
    }


    /**
     * Row for view type 1: a claim with a from place, a to place and a kilometre figure. All child
     * views are found once in the constructor and reused on every bind.
     */
    public static final class TravelViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView typeAndSubtype;
        private final AppCompatTextView date;
        private final AppCompatTextView fromPlace;
        private final AppCompatTextView toPlace;
        private final AppCompatTextView remark;
        private final AppCompatTextView totalAmount;
        private final AppCompatTextView amount;
        private final AppCompatTextView amountHint;
        private final AppCompatTextView kilometersDriver;
        private final AppCompatTextView kilometers;
        private final AppCompatButton detailButton;
        private final AppCompatButton fileViewButton;

        private final AppCompatTextView hodRemark;
        private final AppCompatTextView hodRemarkHint;
        private final AppCompatTextView status;

        /**
         * Each lookup is checked for null and then cast. The inflated layout must contain every
         * one of these ids with a matching widget type, or construction fails for that row.
         */
        public TravelViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");

            View viewById = itemView.findViewById(R.id.tv_type_and_subtype);
            Intrinsics.checkNotNullExpressionValue(viewById, "itemView.findViewById(R.id.tv_type_and_subtype)");
            typeAndSubtype = (AppCompatTextView) viewById;

            viewById = itemView.findViewById(R.id.tv_date);
            Intrinsics.checkNotNullExpressionValue(viewById, "itemView.findViewById(R.id.tv_date)");
            date = (AppCompatTextView) viewById;

            viewById = itemView.findViewById(R.id.tvFromPlace);
            Intrinsics.checkNotNullExpressionValue(viewById, "itemView.findViewById(R.id.tvFromPlace)");
            fromPlace = (AppCompatTextView) viewById;

            viewById = itemView.findViewById(R.id.tvToPlace);
            Intrinsics.checkNotNullExpressionValue(viewById, "itemView.findViewById(R.id.tvToPlace)");
            toPlace = (AppCompatTextView) viewById;

            viewById = itemView.findViewById(R.id.tvRemark);
            Intrinsics.checkNotNullExpressionValue(viewById, "itemView.findViewById(R.id.tvRemark)");
            remark = (AppCompatTextView) viewById;

            viewById = itemView.findViewById(R.id.tvTotalAmount);
            Intrinsics.checkNotNullExpressionValue(viewById, "itemView.findViewById(R.id.tvTotalAmount)");
            totalAmount = (AppCompatTextView) viewById;

            viewById = itemView.findViewById(R.id.tvAmount);
            Intrinsics.checkNotNullExpressionValue(viewById, "itemView.findViewById(R.id.tvAmount)");
            amount = (AppCompatTextView) viewById;

            viewById = itemView.findViewById(R.id.tvAmountHint);
            Intrinsics.checkNotNullExpressionValue(viewById, "itemView.findViewById(R.id.tvAmountHint)");
            amountHint = (AppCompatTextView) viewById;

            viewById = itemView.findViewById(R.id.tvkilometersDriver);
            Intrinsics.checkNotNullExpressionValue(viewById, "itemView.findViewById(R.id.tvkilometersDriver)");
            kilometersDriver = (AppCompatTextView) viewById;

            viewById = itemView.findViewById(R.id.tvkilometers);
            Intrinsics.checkNotNullExpressionValue(viewById, "itemView.findViewById(R.id.tvkilometers)");
            kilometers = (AppCompatTextView) viewById;

            viewById = itemView.findViewById(R.id.button);
            Intrinsics.checkNotNullExpressionValue(viewById, "itemView.findViewById(R.id.button)");
            detailButton = (AppCompatButton) viewById;

            viewById = itemView.findViewById(R.id.btnFileView);
            Intrinsics.checkNotNullExpressionValue(viewById, "itemView.findViewById(R.id.btnFileView)");
            fileViewButton = (AppCompatButton) viewById;

            viewById = itemView.findViewById(R.id.tvHodRemark);
            Intrinsics.checkNotNullExpressionValue(viewById, "itemView.findViewById(R.id.tvHodRemark)");
            hodRemark = (AppCompatTextView) viewById;

            viewById = itemView.findViewById(R.id.tvHodRemarkHint);
            Intrinsics.checkNotNullExpressionValue(viewById, "itemView.findViewById(R.id.tvHodRemarkHint)");
            hodRemarkHint = (AppCompatTextView) viewById;

            viewById = itemView.findViewById(R.id.tvStatus);
            Intrinsics.checkNotNullExpressionValue(viewById, "itemView.findViewById(R.id.tvStatus)");
            status = (AppCompatTextView) viewById;
        }

        /**
         * Writes every text, visibility and click listener it uses on every call, so values left
         * from a claim shown earlier in this recycled row get replaced.
         */
        public final void bind(ClaimList expense, boolean hideActions, String submitStatus, ExpenseActionListener listener) {
            Intrinsics.checkNotNullParameter(expense, "expense");
            Intrinsics.checkNotNullParameter(submitStatus, "isSubmit");
            Intrinsics.checkNotNullParameter(listener, "listener");

            AppCompatTextView appCompatTextView = typeAndSubtype;
            // The title joins the expense name and sub-expense with " : ". For example, name A and
            // sub-expense B give "A : B"; a null part is printed as the word null.
            appCompatTextView.setText(expense.getExpenseName() + " : " + expense.getSubExpense());
            fromPlace.setText(expense.getFromLocation());
            toPlace.setText(expense.getToLocation());
            // A null kilometre value sets null text, which clears whatever an earlier claim left
            // in this view.
            kilometersDriver.setText(expense.getKiloMeter() != null ? expense.getKiloMeter().toString() : null);

            // Status rule: an empty or "false" submit status always shows the not-submitted text,
            // whatever the approver status is. Otherwise "Pending" shows the in-process text,
            // and any other value is shown as sent. For example, submit status "true" with
            // approver status "Approved" shows "Approved". The match is case-sensitive.
            if (submitStatus.length() == 0 || submitStatus.equals("false")) {
                status.setText(itemView.getContext().getString(R.string.title_not_submit_status));
            } else if (Intrinsics.areEqual(expense.getHodStatus(), "Pending")) {
                status.setText(itemView.getContext().getString(R.string.title_process_status));
            } else {
                status.setText(expense.getHodStatus());
            }

            // The amount appears as String.valueOf prints it, with no rounding or grouping, after
            // the rupee sign and a space. The same text also goes into the amount view further
            // down.
            totalAmount.setText("₹ " + String.valueOf(expense.getAmount()));
            // Kilometre rows are hidden only for an explicit zero.
            if (expense.getKiloMeter() == null || expense.getKiloMeter() != 0) {
                kilometersDriver.setVisibility(View.VISIBLE);
                kilometers.setVisibility(View.VISIBLE);
            } else {
                kilometersDriver.setVisibility(View.GONE);
                kilometers.setVisibility(View.GONE);
            }
            amount.setText("₹ " + String.valueOf(expense.getAmount()));
            remark.setText(expense.getEmployeeRemark());
            // The expense date goes through String.valueOf first, so a null date reaches
            // convertIsoToDate as the text "null".
            date.setText(DateUtils.instance.convertIsoToDate(String.valueOf(expense.getExpenseDate())));

            // The approver remark and its label appear for every status other than exactly
            // "Pending", including a null status. Only an exact "Pending" hides them.
            if (!Intrinsics.areEqual(expense.getHodStatus(), "Pending")) {
                hodRemark.setVisibility(View.VISIBLE);
                hodRemarkHint.setVisibility(View.VISIBLE);
                hodRemark.setText(expense.getExpenseRemark());
            } else {
                hodRemark.setVisibility(View.GONE);
                hodRemarkHint.setVisibility(View.GONE);
            }

            // Only the detail button is affected; the file-view button stays clickable whatever
            // the flag is.
            if (hideActions) {
                detailButton.setVisibility(View.INVISIBLE);
            }

            // Each lambda captures the claim from this bind call. Rebinding replaces both
            // listeners, so a click always reports the claim the row currently shows.
            detailButton.setOnClickListener(view -> TravelViewHolder.dispatchDetailClick(listener, expense, view));
            fileViewButton.setOnClickListener(view -> TravelViewHolder.dispatchFileView(listener, expense, view));
        }

        /**
         * Forwards the claim's expDetailId; the clicked view is not used.
         */
        private static final void dispatchDetailClick(ExpenseActionListener listener, ClaimList expense, View view) {
            Intrinsics.checkNotNullParameter(listener, "$listener");
            Intrinsics.checkNotNullParameter(expense, "$expense");
            listener.onDetailClick(expense.getExpDetailId());
        }

        /**
         * Formats the expense date the same way as the date view does, so the listener receives
         * the same text the row shows.
         */
        private static final void dispatchFileView(ExpenseActionListener listener, ClaimList expense, View view) {
            Intrinsics.checkNotNullParameter(listener, "$listener");
            Intrinsics.checkNotNullParameter(expense, "$expense");
            listener.onFileView(expense.getExpensePhoto(), DateUtils.instance.convertIsoToDate(String.valueOf(expense.getExpenseDate())));
        }
    }

    /**
     * Row for view type 2: a claim with check-in and check-out dates and a city. It follows the
     * same status, remark and button rules as the travel row.
     */
    public static final class StayViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView typeLabel;
        private final AppCompatTextView date;
        private final AppCompatTextView checkIn;
        private final AppCompatTextView checkOut;
        private final AppCompatTextView city;
        private final AppCompatTextView remark;
        private final AppCompatTextView amount;
        private final AppCompatButton detailButton;
        private final AppCompatButton fileViewButton;

        private final AppCompatTextView hodRemark;
        private final AppCompatTextView hodRemarkHint;
        private final AppCompatTextView status;

        /**
         * Looks up its child views once. The layout must provide each id with the matching widget
         * type, and a missing id stops construction.
         */
        public StayViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");

            View viewById = itemView.findViewById(R.id.tvExpensesType);
            Intrinsics.checkNotNullExpressionValue(viewById, "itemView.findViewById(R.id.tvExpensesType)");
            typeLabel = (AppCompatTextView) viewById;

            viewById = itemView.findViewById(R.id.tvExpeseDate);
            Intrinsics.checkNotNullExpressionValue(viewById, "itemView.findViewById(R.id.tvExpeseDate)");
            date = (AppCompatTextView) viewById;

            viewById = itemView.findViewById(R.id.tvCheckIn);
            Intrinsics.checkNotNullExpressionValue(viewById, "itemView.findViewById(R.id.tvCheckIn)");
            checkIn = (AppCompatTextView) viewById;

            viewById = itemView.findViewById(R.id.tvCheckOUt);
            Intrinsics.checkNotNullExpressionValue(viewById, "itemView.findViewById(R.id.tvCheckOUt)");
            checkOut = (AppCompatTextView) viewById;

            viewById = itemView.findViewById(R.id.tvcity);
            Intrinsics.checkNotNullExpressionValue(viewById, "itemView.findViewById(R.id.tvcity)");
            city = (AppCompatTextView) viewById;

            viewById = itemView.findViewById(R.id.tvRemark);
            Intrinsics.checkNotNullExpressionValue(viewById, "itemView.findViewById(R.id.tvRemark)");
            remark = (AppCompatTextView) viewById;

            viewById = itemView.findViewById(R.id.tvAmout);
            Intrinsics.checkNotNullExpressionValue(viewById, "itemView.findViewById(R.id.tvAmout)");
            amount = (AppCompatTextView) viewById;

            viewById = itemView.findViewById(R.id.button);
            Intrinsics.checkNotNullExpressionValue(viewById, "itemView.findViewById(R.id.button)");
            detailButton = (AppCompatButton) viewById;

            viewById = itemView.findViewById(R.id.btnFileView);
            Intrinsics.checkNotNullExpressionValue(viewById, "itemView.findViewById(R.id.btnFileView)");
            fileViewButton = (AppCompatButton) viewById;

            viewById = itemView.findViewById(R.id.tvHodRemark);
            Intrinsics.checkNotNullExpressionValue(viewById, "itemView.findViewById(R.id.tvHodRemark)");
            hodRemark = (AppCompatTextView) viewById;

            viewById = itemView.findViewById(R.id.tvHodRemarkHint);
            Intrinsics.checkNotNullExpressionValue(viewById, "itemView.findViewById(R.id.tvHodRemarkHint)");
            hodRemarkHint = (AppCompatTextView) viewById;

            viewById = itemView.findViewById(R.id.tvStatus);
            Intrinsics.checkNotNullExpressionValue(viewById, "itemView.findViewById(R.id.tvStatus)");
            status = (AppCompatTextView) viewById;
        }

        /**
         * Rewrites every field on each call so a recycled row shows only the current claim. It
         * shows one amount and no kilometre rows.
         */
        public final void bind(ClaimList expense, boolean hideActions, String submitStatus, ExpenseActionListener listener) {
            Intrinsics.checkNotNullParameter(expense, "expense");
            Intrinsics.checkNotNullParameter(submitStatus, "isSubmit");
            Intrinsics.checkNotNullParameter(listener, "listener");

            AppCompatTextView appCompatTextView = typeLabel;
            // Builds the same "name : sub-expense" title as the other rows.
            appCompatTextView.setText(expense.getExpenseName() + " : " + expense.getSubExpense());

            date.setText(expense.getExpenseDate());
            date.setText(DateUtils.instance.convertIsoToDate(String.valueOf(expense.getExpenseDate())));
            // The check-in and check-out dates go through String.valueOf and convertIsoToDate, so
            // a null date is converted from the text "null".
            checkIn.setText(DateUtils.instance.convertIsoToDate(String.valueOf(expense.getCheckInDate())));
            checkOut.setText(DateUtils.instance.convertIsoToDate(String.valueOf(expense.getCheckOutDate())));
            city.setText(expense.getCity());
            remark.setText(expense.getEmployeeRemark());

            // Same rule as the travel row: the submit flag is checked first, then an exact
            // "Pending", and otherwise the approver status is shown as received.
            if (submitStatus.length() == 0 || submitStatus.equals("false")) {
                status.setText(itemView.getContext().getString(R.string.title_not_submit_status));
            } else if (Intrinsics.areEqual(expense.getHodStatus(), "Pending")) {
                status.setText(itemView.getContext().getString(R.string.title_process_status));
            } else {
                status.setText(expense.getHodStatus());
            }

            // The rupee sign, a space, then the amount as String.valueOf prints it.
            amount.setText("₹ " + String.valueOf(expense.getAmount()));

            // Shows the approver remark for every status except exactly "Pending", including null.
            if (!Intrinsics.areEqual(expense.getHodStatus(), "Pending")) {
                hodRemark.setVisibility(View.VISIBLE);
                hodRemarkHint.setVisibility(View.VISIBLE);
                hodRemark.setText(expense.getExpenseRemark());
            } else {
                hodRemark.setVisibility(View.GONE);
                hodRemarkHint.setVisibility(View.GONE);
            }

            // Makes the detail button invisible but keeps its space; file view stays available.
            if (hideActions) {
                detailButton.setVisibility(View.INVISIBLE);
            }

            // The lambdas capture this bind's claim, so after rebinding a click reports the new
            // claim.
            detailButton.setOnClickListener(view -> StayViewHolder.dispatchDetailClick(listener, expense, view));
            fileViewButton.setOnClickListener(view -> StayViewHolder.dispatchFileView(listener, expense, view));
        }

        /**
         * Sends the claim's expDetailId to the listener; the clicked view is not read.
         */
        private static final void dispatchDetailClick(ExpenseActionListener listener, ClaimList expense, View view) {
            Intrinsics.checkNotNullParameter(listener, "$listener");
            Intrinsics.checkNotNullParameter(expense, "$expense");
            listener.onDetailClick(expense.getExpDetailId());
        }

        /**
         * Passes the photo value and the converted expense date, matching the text in the date
         * view.
         */
        private static final void dispatchFileView(ExpenseActionListener listener, ClaimList expense, View view) {
            Intrinsics.checkNotNullParameter(listener, "$listener");
            Intrinsics.checkNotNullParameter(expense, "$expense");
            listener.onFileView(expense.getExpensePhoto(), DateUtils.instance.convertIsoToDate(String.valueOf(expense.getExpenseDate())));
        }
    }

    /**
     * Row for view type 3, inflated from other_claim_item: a claim with a number of persons. It
     * keeps the shared status, remark and button behaviour.
     */
    public static final class PerPersonViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView type;
        private final AppCompatTextView date;
        private final AppCompatTextView numberOfPerson;
        private final AppCompatTextView remark;
        private final AppCompatTextView totalAmount;
        private final AppCompatButton detailButton;
        private final AppCompatButton fileViewButton;

        private final AppCompatTextView hodRemark;
        private final AppCompatTextView hodRemarkHint;
        private final AppCompatTextView status;

        /**
         * Resolves each child view once; every listed id must exist in the layout with the cast
         * type.
         */
        public PerPersonViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");

            View viewById = itemView.findViewById(R.id.tv_expense_type);
            Intrinsics.checkNotNullExpressionValue(viewById, "itemView.findViewById(R.id.tv_expense_type)");
            type = (AppCompatTextView) viewById;

            viewById = itemView.findViewById(R.id.tv_Expense_date);
            Intrinsics.checkNotNullExpressionValue(viewById, "itemView.findViewById(R.id.tv_Expense_date)");
            date = (AppCompatTextView) viewById;

            viewById = itemView.findViewById(R.id.tvNumberOfPerson);
            Intrinsics.checkNotNullExpressionValue(viewById, "itemView.findViewById(R.id.tvNumberOfPerson)");
            numberOfPerson = (AppCompatTextView) viewById;

            viewById = itemView.findViewById(R.id.tvRemark);
            Intrinsics.checkNotNullExpressionValue(viewById, "itemView.findViewById(R.id.tvRemark)");
            remark = (AppCompatTextView) viewById;

            viewById = itemView.findViewById(R.id.tv_total_amout);
            Intrinsics.checkNotNullExpressionValue(viewById, "itemView.findViewById(R.id.tv_total_amout)");
            totalAmount = (AppCompatTextView) viewById;

            viewById = itemView.findViewById(R.id.button);
            Intrinsics.checkNotNullExpressionValue(viewById, "itemView.findViewById(R.id.button)");
            detailButton = (AppCompatButton) viewById;

            viewById = itemView.findViewById(R.id.btnFileView);
            Intrinsics.checkNotNullExpressionValue(viewById, "itemView.findViewById(R.id.btnFileView)");
            fileViewButton = (AppCompatButton) viewById;

            viewById = itemView.findViewById(R.id.tvHodRemark);
            Intrinsics.checkNotNullExpressionValue(viewById, "itemView.findViewById(R.id.tvHodRemark)");
            hodRemark = (AppCompatTextView) viewById;

            viewById = itemView.findViewById(R.id.tvHodRemarkHint);
            Intrinsics.checkNotNullExpressionValue(viewById, "itemView.findViewById(R.id.tvHodRemarkHint)");
            hodRemarkHint = (AppCompatTextView) viewById;

            viewById = itemView.findViewById(R.id.tvStatus);
            Intrinsics.checkNotNullExpressionValue(viewById, "itemView.findViewById(R.id.tvStatus)");
            status = (AppCompatTextView) viewById;
        }

        /**
         * Fills the title, date, person count, remark and amount, then applies the shared status,
         * remark and button rules.
         */
        public final void bind(ClaimList expense, boolean hideActions, String submitStatus, ExpenseActionListener listener) {
            Intrinsics.checkNotNullParameter(expense, "expense");
            Intrinsics.checkNotNullParameter(submitStatus, "isSubmit");
            Intrinsics.checkNotNullParameter(listener, "listener");

            AppCompatTextView appCompatTextView = type;
            appCompatTextView.setText(expense.getExpenseName() + " : " + expense.getSubExpense());

            date.setText(DateUtils.instance.convertIsoToDate(String.valueOf(expense.getExpenseDate())));
            // A null person count sets null text, which clears the view; otherwise the count's
            // toString is shown.
            numberOfPerson.setText(expense.getNumberOfPerson() != null ? expense.getNumberOfPerson().toString() : null);
            remark.setText(expense.getEmployeeRemark());
            // Shown as the rupee sign, a space and String.valueOf of the amount.
            totalAmount.setText("₹ " + String.valueOf(expense.getAmount()));

            // Same status choice as the other rows: not submitted, then in process for an exact
            // "Pending", else the raw approver status.
            if (submitStatus.length() == 0 || submitStatus.equals("false")) {
                status.setText(itemView.getContext().getString(R.string.title_not_submit_status));
            } else if (Intrinsics.areEqual(expense.getHodStatus(), "Pending")) {
                status.setText(itemView.getContext().getString(R.string.title_process_status));
            } else {
                status.setText(expense.getHodStatus());
            }

            // Hidden only for an exact "Pending"; a null status shows the remark views.
            if (!Intrinsics.areEqual(expense.getHodStatus(), "Pending")) {
                hodRemark.setVisibility(View.VISIBLE);
                hodRemarkHint.setVisibility(View.VISIBLE);
                hodRemark.setText(expense.getExpenseRemark());
            } else {
                hodRemark.setVisibility(View.GONE);
                hodRemarkHint.setVisibility(View.GONE);
            }

            // Makes the detail button invisible when actions are hidden, keeping its space in the
            // row.
            if (hideActions) {
                detailButton.setVisibility(View.INVISIBLE);
            }

            // Click handlers are rebuilt on each bind around the current claim.
            detailButton.setOnClickListener(view -> PerPersonViewHolder.dispatchDetailClick(listener, expense, view));
            fileViewButton.setOnClickListener(view -> PerPersonViewHolder.dispatchFileView(listener, expense, view));
        }

        /**
         * Reports expDetailId for the captured claim.
         */
        private static final void dispatchDetailClick(final ExpenseActionListener listener, final ClaimList expense, final View view) {
            Intrinsics.checkNotNullParameter(listener, "$listener");
            Intrinsics.checkNotNullParameter(expense, "$expense");
            listener.onDetailClick(expense.getExpDetailId());
        }

        /**
         * Reports the photo value together with the date converted the same way as in the row.
         */
        private static final void dispatchFileView(final ExpenseActionListener listener, final ClaimList expense, final View view) {
            Intrinsics.checkNotNullParameter(listener, "$listener");
            Intrinsics.checkNotNullParameter(expense, "$expense");
            listener.onFileView(expense.getExpensePhoto(), DateUtils.instance.convertIsoToDate(String.valueOf(expense.getExpenseDate())));
        }
    }

    /**
     * Row for view type 4, inflated from general_claim_item: a claim with a city and a sub-expense
     * line. It uses the same status, remark and button rules.
     */
    public static final class GeneralViewHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView type;
        private final AppCompatTextView date;
        private final AppCompatTextView city;
        private final AppCompatTextView expenses;
        private final AppCompatTextView remark;
        private final AppCompatTextView totalAmount;
        private final AppCompatButton detailButton;
        private final AppCompatButton fileViewButton;

        private final AppCompatTextView hodRemark;
        private final AppCompatTextView hodRemarkHint;
        private final AppCompatTextView status;

        /**
         * Finds its views once. The ids tv_type_and_subtype and tv_date match the ones the travel
         * row looks up, so both layouts must define them.
         */
        public GeneralViewHolder(View itemView) {
            super(itemView);
            Intrinsics.checkNotNullParameter(itemView, "itemView");

            View viewById = itemView.findViewById(R.id.tv_type_and_subtype);
            Intrinsics.checkNotNullExpressionValue(viewById, "itemView.findViewById(R.id.tv_type_and_subtype)");
            type = (AppCompatTextView) viewById;

            viewById = itemView.findViewById(R.id.tv_date);
            Intrinsics.checkNotNullExpressionValue(viewById, "itemView.findViewById(R.id.tv_date)");
            date = (AppCompatTextView) viewById;

            viewById = itemView.findViewById(R.id.tvCity);
            Intrinsics.checkNotNullExpressionValue(viewById, "itemView.findViewById(R.id.tvCity)");
            city = (AppCompatTextView) viewById;

            viewById = itemView.findViewById(R.id.tvExpenses);
            Intrinsics.checkNotNullExpressionValue(viewById, "itemView.findViewById(R.id.tvExpenses)");
            expenses = (AppCompatTextView) viewById;

            viewById = itemView.findViewById(R.id.tvRemark);
            Intrinsics.checkNotNullExpressionValue(viewById, "itemView.findViewById(R.id.tvRemark)");
            remark = (AppCompatTextView) viewById;

            viewById = itemView.findViewById(R.id.tvTotalAmount);
            Intrinsics.checkNotNullExpressionValue(viewById, "itemView.findViewById(R.id.tvTotalAmount)");
            totalAmount = (AppCompatTextView) viewById;

            viewById = itemView.findViewById(R.id.button);
            Intrinsics.checkNotNullExpressionValue(viewById, "itemView.findViewById(R.id.button)");
            detailButton = (AppCompatButton) viewById;

            viewById = itemView.findViewById(R.id.btnFileView);
            Intrinsics.checkNotNullExpressionValue(viewById, "itemView.findViewById(R.id.btnFileView)");
            fileViewButton = (AppCompatButton) viewById;

            viewById = itemView.findViewById(R.id.tvHodRemark);
            Intrinsics.checkNotNullExpressionValue(viewById, "itemView.findViewById(R.id.tvHodRemark)");
            hodRemark = (AppCompatTextView) viewById;

            viewById = itemView.findViewById(R.id.tvHodRemarkHint);
            Intrinsics.checkNotNullExpressionValue(viewById, "itemView.findViewById(R.id.tvHodRemarkHint)");
            hodRemarkHint = (AppCompatTextView) viewById;

            viewById = itemView.findViewById(R.id.tvStatus);
            Intrinsics.checkNotNullExpressionValue(viewById, "itemView.findViewById(R.id.tvStatus)");
            status = (AppCompatTextView) viewById;
        }

        /**
         * Sets every shown field on each call so nothing carries over from an earlier claim in
         * this reused row.
         */
        public final void bind(ClaimList expense, boolean hideActions, String submitStatus, ExpenseActionListener listener) {
            Intrinsics.checkNotNullParameter(expense, "expense");
            Intrinsics.checkNotNullParameter(submitStatus, "isSubmit");
            Intrinsics.checkNotNullParameter(listener, "listener");

            type.setText(expense.getExpenseName() + " : " + expense.getSubExpense());

            // The date reaches convertIsoToDate through String.valueOf, so a null date is
            // converted from the text "null".
            date.setText(DateUtils.instance.convertIsoToDate(String.valueOf(expense.getExpenseDate())));
            city.setText(expense.getCity() == null ? null : expense.getCity());
            // The sub-expense appears twice: after the name in the title and on its own in this
            // view.
            expenses.setText(expense.getSubExpense());
            remark.setText(expense.getEmployeeRemark());
            // The rupee sign, a space, then the amount exactly as String.valueOf prints it.
            totalAmount.setText("₹ " + String.valueOf(expense.getAmount()));

            // An empty or "false" submit status wins over any approver status; then an exact
            // "Pending" shows the in-process text, and anything else is shown as it came.
            if (submitStatus.length() == 0 || submitStatus.equals("false")) {
                status.setText(itemView.getContext().getString(R.string.title_not_submit_status));
            } else if (Intrinsics.areEqual(expense.getHodStatus(), "Pending")) {
                status.setText(itemView.getContext().getString(R.string.title_process_status));
            } else {
                status.setText(expense.getHodStatus());
            }

            // The remark and its label show unless the status is exactly "Pending".
            if (!Intrinsics.areEqual(expense.getHodStatus(), "Pending")) {
                hodRemark.setVisibility(View.VISIBLE);
                hodRemarkHint.setVisibility(View.VISIBLE);
                hodRemark.setText(expense.getExpenseRemark());
            } else {
                hodRemark.setVisibility(View.GONE);
                hodRemarkHint.setVisibility(View.GONE);
            }

            // Only the detail button is hidden, and it stays in place as an invisible view.
            if (hideActions) {
                detailButton.setVisibility(View.INVISIBLE);
            }

            // Both handlers capture this bind's claim and listener.
            detailButton.setOnClickListener(view -> GeneralViewHolder.dispatchDetailClick(listener, expense, view));
            fileViewButton.setOnClickListener(view -> GeneralViewHolder.dispatchFileView(listener, expense, view));
        }

        /**
         * Forwards expDetailId; the view argument is not used.
         */
        private static final void dispatchDetailClick(ExpenseActionListener listener, ClaimList expense, View view) {
            Intrinsics.checkNotNullParameter(listener, "$listener");
            Intrinsics.checkNotNullParameter(expense, "$expense");
            listener.onDetailClick(expense.getExpDetailId());
        }

        /**
         * Sends the photo value and the expense date, formatted as in the row.
         */
        private static final void dispatchFileView(ExpenseActionListener listener, ClaimList expense, View view) {
            Intrinsics.checkNotNullParameter(listener, "$listener");
            Intrinsics.checkNotNullParameter(expense, "$expense");
            listener.onFileView(expense.getExpensePhoto(), DateUtils.instance.convertIsoToDate(String.valueOf(expense.getExpenseDate())));
        }
    }

    /**
     * Has no fields or methods of its own; it exists only as the instance held in the companion
     * field.
     */
    public static final class Companion {
        private Companion() {
        }

        // Synthetic constructor used by the static initializer.
        public Companion(DefaultConstructorMarker marker) {
            // Ignores the marker argument and runs the private no-argument constructor.
            this();
        }
    }
}
