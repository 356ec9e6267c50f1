/*
 * Renders a list of tour records in a RecyclerView, one card per record, and turns taps into
 * callbacks or screen launches. onCreateViewHolder inflates a binding for each holder, and
 * onBindViewHolder hands the record to TourViewHolder.bind. bind resets the card's reused views,
 * then shows or hides sections by the record's status text and by the adapter's type string, where
 * "upcoming" unlocks the edit and request controls. Button taps either go to the shared
 * TourListListener, with the record and type or with a tag string, tour number and amount, or
 * start ClaimListActivity or TourDetailsActivity directly. Amount fields arrive as objects whose
 * text "null" marks a missing value.
 */
package app.adapter;

import com.bharatsync.communicator.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import binding.UpcomingTourItemBinding;
import app.core.AppSettings;
import app.core.DateUtils;

import com.aldavel.travels.activity.ClaimListActivity;
import com.aldavel.travels.activity.TourDetailsActivity;
import com.aldavel.travels.model.UpcomingModel;

import listener.TourListListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Objects;

public final class UpcomingTourAdapter extends RecyclerView.Adapter<UpcomingTourAdapter.TourViewHolder> {

    /**
     * Backing records, read by index both at bind time and again when a row is tapped, so an entry
     * must still sit at the index it was bound with.
     */
    private final List<UpcomingModel> itemList;
    private final TourListListener itemClickListener;
    /**
     * Screen mode string, compared against "upcoming" during binding and passed back with the
     * tour-level callbacks and the claim-list bundle.
     */
    private final String type;

    public UpcomingTourAdapter(List<UpcomingModel> itemList, TourListListener itemClickListener, String type) {
        this.itemList = itemList;
        this.itemClickListener = itemClickListener;
        this.type = type;
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    @Override
    public void onBindViewHolder(TourViewHolder holder, int position) {
        holder.bind(itemList.get(position));
        // The lambda captures the bind-time position, and onItemClick looks the record up again by
        // that index only when the tap happens.
        holder.itemView.setOnClickListener(v -> onItemClick(this, position, v));
    }

    /**
     * Reports a whole-row tap as a details request, passing the adapter's type along with the
     * record.
     */
    private static void onItemClick(UpcomingTourAdapter adapter, int position, View it) {
        adapter.itemClickListener.onTourDetailsClicked(adapter.itemList.get(position), adapter.type);
    }

    @Override
    public TourViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToParent is false because RecyclerView attaches the item view itself.
        UpcomingTourItemBinding binding = UpcomingTourItemBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false
        );

        return new TourViewHolder(binding);
    }

    // Rethrows a checked exception without wrapping it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Callers write throw sneakyThrow(e) so the compiler sees that branch end, which lets a
        // variable assigned in the try count as assigned after the catch. T is inferred as
        // RuntimeException there, so no throws clause is needed.
        throw (T) thrown;
    }

    /**
     * Holds one card's binding. It is an inner class so its handlers can reach the adapter's
     * listener and type.
     */
    public final class TourViewHolder extends RecyclerView.ViewHolder {

        private final UpcomingTourItemBinding binding;

        public TourViewHolder(UpcomingTourItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void bind(UpcomingModel item) {
            binding.tvTourNo.setText(item.getTourNo());
            binding.tvFromDate.setText(item.getFromDate());
            binding.tvFromPlace.setText(item.getFromPlace());
            binding.tvToDate.setText(item.getToDate());
            binding.tvToPlace.setText(item.getToPlace());

            // getHodRemark() must be non-null; an absent remark arrives as the text "null", like the
            // amounts below. A cancelled tour with a head's remark shows the fixed string instead of
            // the raw status.
            if (item.getStatus().equals("Cancelled") && item.getHodRemark().toString().length() > 0
                    && !Objects.equals(item.getHodRemark().toString(), "null")) {
                binding.tvStatus.setText(itemView.getContext().getString(R.string.cancelled_with_hod_remark));
            } else {
                binding.tvStatus.setText(item.getStatus());
            }

            // Holders are reused across records, so these lines put the shared controls back to a
            // base state before the status switch hides parts of it. The pending-amount field is
            // cleared so a previous record's figure is not left behind.
            binding.btnSecondaryAction.setVisibility(View.VISIBLE);
            binding.btnPrimaryAction.setVisibility(View.VISIBLE);
            binding.layoutActions.setVisibility(View.VISIBLE);
            binding.layoutAdvanceRequest.setVisibility(View.GONE);
            binding.etPendingAmount.setText("");
            binding.expenseSection.tvReason.setText(item.getReason());
            binding.expenseSection.tvComments.setText(item.getComments());

            // getAmount is parsed as a float directly, so it must hold numeric text; unlike the
            // approved amount, it gets no "null" check.
            binding.expenseSection.tvAmount.setText(
                    DateUtils.instance.floatToIntString(
                            Float.parseFloat(item.getAmount())
                    )
            );

            // An approved amount shows its row plus a button that opens TourDetailsActivity in
            // advance mode.
            if (Objects.equals(item.getApprovedAmount().toString(), "null")) {
                binding.layoutApproved.setVisibility(View.GONE);
            } else {
                binding.layoutApproved.setVisibility(View.VISIBLE);
                binding.tvApprovedAmount.setText(
                        DateUtils.instance.floatToIntString(
                                Float.parseFloat(item.getApprovedAmount().toString())
                        )
                );
                binding.btnRequestAdvance.setText("Req. For More Advance");
                binding.btnRequestAdvance.setVisibility(View.VISIBLE);
            }

            // Listeners are reattached on every bind so each tap acts on the record currently
            // shown, not on the one the holder first displayed.
            binding.btnPrimaryAction.setOnClickListener(v -> onPrimaryActionClick(UpcomingTourAdapter.this, item, v));
            binding.btnSecondaryAction.setOnClickListener(v -> onSecondaryActionClick(UpcomingTourAdapter.this, item, v));
            binding.btnClaims.setOnClickListener(v -> openClaimList(item,v));
            binding.btnSubmitAdvance.setOnClickListener(v-> onAdvanceAmountSubmit(item,v));
            binding.btnRequestAdvance.setOnClickListener(v -> openTourDetails(item,v));
            binding.btnSubmitExpense.setOnClickListener(v -> onSubmitExpenseClick(UpcomingTourAdapter.this, item, v));
            // The expense section starts hidden, and only the Approved branch can reveal it.
            binding.expenseSection.layoutExpense.setVisibility(View.GONE);

            // A status string that matches no case keeps the base state set above.
            switch (item.getStatus()) {

                case "Pending":
                    binding.layoutActions.setVisibility(View.GONE);
                    binding.tvSuccessAmount.setVisibility(View.GONE);
                    binding.layoutPendingInfo.setVisibility(View.VISIBLE);
                    binding.btnRequestAdvance.setVisibility(View.GONE);
                    binding.btnPrimaryAction.setBackgroundResource(R.drawable.pending_action_background);
                    binding.btnPrimaryAction.setVisibility(View.VISIBLE);

                    // Only in "upcoming" mode does a pending card show the pending-info area and
                    // possibly the secondary action; any other mode hides both.
                    if (Objects.equals(type, "upcoming")) {
                        Date toDate;
                        try {
                            // The pattern yields midnight at the start of that day in the device's
                            // default time zone, so the secondary action is hidden from that
                            // midnight on, the end day itself included. Unparseable text rethrows
                            // its ParseException.
                            toDate = new SimpleDateFormat("dd/MM/yyyy").parse(item.getToDate());
                        } catch (ParseException e) {
                            throw sneakyThrow(e);
                        }
                        // Secondary action stays available until the tour's end date has passed
                        if (toDate.getTime() > System.currentTimeMillis()) {
                            binding.btnSecondaryAction.setVisibility(View.VISIBLE);
                        } else {
                            binding.btnSecondaryAction.setVisibility(View.GONE);
                        }

                        // The stored advance is prefilled as raw text so the unchanged check in
                        // onAdvanceAmountSubmit can compare it exactly.
                        if (!Objects.equals(item.getPendingAmount().toString(), "null")) {
                            binding.etPendingAmount.setText(item.getPendingAmount().toString());
                        }
                    } else {
                        binding.layoutPendingInfo.setVisibility(View.GONE);
                        binding.btnSecondaryAction.setVisibility(View.GONE);
                    }
                    break;

                case "Approved":
                    binding.layoutActions.setVisibility(View.GONE);
                    binding.tvSuccessAmount.setVisibility(View.GONE);
                    binding.expenseSection.layoutExpense.setVisibility(View.VISIBLE);

                    // Picks one label by priority: a positive head-approved amount wins, then the
                    // expense amount when expenseStatus is "true" (submitted) or "false"
                    // (pending); otherwise the section hides. For example, head amount "0", status
                    // "true" and expense "1500" show the submitted label with 1500 passed through
                    // floatToIntString. Each tested amount is parsed, so it must be numeric text.
                    if (Double.parseDouble(item.getHodApprovedAmount().toString()) > 0) {
                        binding.expenseSection.tvLabel.setText(itemView.getContext().getString(R.string.hod_approved_amount_label));
                        binding.expenseSection.tvValue.setText(
                                DateUtils.instance.floatToIntString(
                                        Float.parseFloat(item.getHodApprovedAmount().toString())
                                )
                        );
                    } else if (Objects.equals(item.getExpenseStatus().toString(), "true")
                            && Double.parseDouble(item.getExpenseAmount().toString()) > 0) {
                        binding.expenseSection.tvLabel.setText(itemView.getContext().getString(R.string.expense_amount_submitted_label));
                        binding.expenseSection.tvValue.setText(
                                DateUtils.instance.floatToIntString(
                                        Float.parseFloat(item.getExpenseAmount().toString())
                                )
                        );
                    } else if (Objects.equals(item.getExpenseStatus().toString(), "false")
                            && Double.parseDouble(item.getExpenseAmount().toString()) > 0) {
                        binding.expenseSection.tvLabel.setText(itemView.getContext().getString(R.string.expense_amount_pending_label));
                        binding.expenseSection.tvValue.setText(
                                DateUtils.instance.floatToIntString(
                                        Float.parseFloat(item.getExpenseAmount().toString())
                                )
                        );
                    } else {
                        binding.expenseSection.layoutExpense.setVisibility(View.GONE);
                    }

                    if (Objects.equals(type, "upcoming")) {
                        binding.layoutPendingInfo.setVisibility(View.VISIBLE);
                        binding.btnSecondaryAction.setVisibility(View.GONE);
                        binding.btnPrimaryAction.setVisibility(View.VISIBLE);

                        if (!Objects.equals(item.getPendingAmount().toString(), "null")) {
                            // As in the Pending branch, the raw text is shown unformatted. The
                            // unchanged-amount check on submit compares this exact text.
                            binding.etPendingAmount.setText(item.getPendingAmount().toString());
                        }

                        // A submitted expense hides the pending-info area again, so the advance
                        // can be edited only while the expense is unsubmitted.
                        if (Objects.equals(item.getExpenseStatus().toString(), "true")) {
                            binding.layoutPendingInfo.setVisibility(View.GONE);
                        }
                    } else {
                        binding.layoutPendingInfo.setVisibility(View.GONE);
                        binding.btnSecondaryAction.setVisibility(View.GONE);
                    }

                    // The advance-request area needs an unsubmitted expense, "upcoming" mode and a
                    // date window. It is hidden when isTodayOrAfter is false for the from-date or
                    // when isPastByDays reports the to-date as past by the configured day count.
                    if (Objects.equals(item.getExpenseStatus().toString(), "false") && Objects.equals(type, "upcoming")) {
                        if (!DateUtils.instance
                                .isTodayOrAfter(item.getFromDate())
                                || DateUtils.instance
                                .isPastByDays(item.getToDate(), AppSettings.Companion.getInstance().getDayCount())) {
                            binding.layoutAdvanceRequest.setVisibility(View.GONE);
                        } else {
                            binding.layoutAdvanceRequest.setVisibility(View.VISIBLE);
                            binding.btnClaims.setVisibility(View.VISIBLE);

                            // The submit-expense button appears only when an expense amount above
                            // zero is recorded; with "0" it stays hidden.
                            if (Double.parseDouble(item.getExpenseAmount().toString()) > 0) {
                                binding.btnSubmitExpense.setVisibility(View.VISIBLE);
                            } else {
                                binding.btnSubmitExpense.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        binding.layoutAdvanceRequest.setVisibility(View.GONE);
                    }
                    break;

                // Cancelled is the only listed status that leaves layoutActions at its visible
                // base state.
                case "Cancelled":
                    binding.tvSuccessAmount.setVisibility(View.GONE);
                    binding.layoutPendingInfo.setVisibility(View.GONE);
                    binding.btnSecondaryAction.setVisibility(View.GONE);
                    break;

                case "Rejected":
                    binding.layoutActions.setVisibility(View.GONE);
                    binding.tvSuccessAmount.setVisibility(View.GONE);
                    binding.layoutPendingInfo.setVisibility(View.GONE);
                    binding.btnSecondaryAction.setVisibility(View.GONE);
                    break;

                case "Success":
                    binding.layoutActions.setVisibility(View.GONE);
                    binding.tvSuccessAmount.setVisibility(View.VISIBLE);
                    // Joins the label, a rupee sign and the formatted amount into one string; an
                    // amount of "2500" becomes the label, then ₹, then floatToIntString of 2500.
                    binding.tvSuccessAmount.setText(itemView.getContext().getString(R.string.success_amount_label) +
                            "₹" +
                            DateUtils.instance.floatToIntString(
                                    Float.parseFloat(item.getAmount())
                            ));
                    binding.layoutPendingInfo.setVisibility(View.GONE);
                    binding.btnSecondaryAction.setVisibility(View.GONE);
                    break;
            }
        }

        /**
         * Puts the record's identifying fields and the adapter's type into a Bundle nested under
         * "intent_bundle", so ClaimListActivity has to read that key first; "myTourList" tags
         * where the launch came from.
         */
        private void openClaimList(UpcomingModel item, View itView) {
            Bundle bundle = new Bundle();
            bundle.putString("tourNo", item.getTourNo());
            bundle.putString("employeeCode", item.getEmployeeCode());
            bundle.putString("expenseStatus", item.getExpenseStatus().toString());
            bundle.putString("status", item.getStatus());
            bundle.putString("tourType", type);
            bundle.putString("toDate", item.getToDate());
            bundle.putString("fromDate", item.getFromDate());
            bundle.putString("screenType", "myTourList");

            Intent intent = new Intent(this.itemView.getContext(), ClaimListActivity.class);
            intent.putExtra("intent_bundle", bundle);
            this.itemView.getContext().startActivity(intent);

        }

        /**
         * Empty input returns with no message. A positive value is sent only if its text differs
         * from the stored pending amount: with "500" stored, typing "500" shows the unchanged
         * toast, while "500.0" is forwarded under "advanceAmount". A zero or negative value shows
         * the invalid-amount toast.
         */
        private void onAdvanceAmountSubmit(UpcomingModel item, View itView) {
            String editValue = String.valueOf(this.binding.etPendingAmount.getText());

            if (editValue.length() <= 0) {
                return;
            }

            if (Double.parseDouble(editValue) > 0.0) {
                if (Objects.equals(editValue, item.getPendingAmount().toString())) {
                    Toast.makeText(
                            this.itemView.getContext(),
                            this.itemView.getContext().getString(R.string.advance_amount_unchanged),
                            Toast.LENGTH_SHORT
                    ).show();
                } else {
                    itemClickListener.onClaimSubmitRequested(
                            "advanceAmount",
                            item.getTourNo(),
                            editValue
                    );
                }
            } else {
                Toast.makeText(
                        this.itemView.getContext(),
                        this.itemView.getContext().getString(R.string.invalid_advance_amount),
                        Toast.LENGTH_SHORT
                ).show();
            }
        }

        /**
         * Opens the details screen in "advance" mode with the whole record as the "data" extra.
         */
        private void openTourDetails(UpcomingModel item, View itView) {
            Intent intent = new Intent(
                    this.itemView.getContext(),
                    TourDetailsActivity.class
            );

            intent.putExtra("tourType", "advance");
            intent.putExtra("data", item);
            this.itemView.getContext().startActivity(intent);
        }

        /**
         * Sends the recorded expense amount as text under the "submit" tag, with no check made
         * here.
         */
        private static void onSubmitExpenseClick(UpcomingTourAdapter adapter, UpcomingModel item, View v) {
            adapter.itemClickListener.onClaimSubmitRequested(
                    "submit",
                    item.getTourNo(),
                    item.getExpenseAmount().toString()
            );
        }

        /**
         * The secondary and primary buttons forward the record and the adapter's type to two
         * different listener methods, and the listener decides what each one does.
         */
        private static void onSecondaryActionClick(UpcomingTourAdapter adapter, UpcomingModel item, View v) {
            adapter.itemClickListener.onApplyTourClicked(item, adapter.type);
        }

        private static void onPrimaryActionClick(UpcomingTourAdapter adapter, UpcomingModel item, View v) {
            adapter.itemClickListener.onTourActionClicked(item, adapter.type);
        }
    }
}
