/*
 * Shows tour and advance approval requests and expense entries in one RecyclerView, choosing a row
 * layout from each item's type field. getItemViewType maps "Expense" items to ExpenseViewHolder
 * and all other items to RequestViewHolder, and onCreateViewHolder and onBindViewHolder dispatch
 * on that same mapping. Button taps and row taps are reported to the shared ItemClickListener as
 * an action string plus the adapter's type, so the screen that owns the listener carries out the
 * approval work. filter rebuilds the shown list from the unfiltered list it was given, and the
 * RecyclerView then reads the refreshed itemList.
 */
package app.adapter

import com.bharatsync.communicator.R

import android.content.Intent
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ExpenseItemBinding
import app.binding.TourItemBinding
import app.core.DateUtils
import com.aldavel.travels.activity.TourDetailsActivity
import com.aldavel.travels.model.UpcomingModel
import com.aldavel.travels.respones.DataList

import listener.ItemClickListener
import java.util.Locale

/**
 * The type argument is passed unchanged to every listener callback, and RequestViewHolder checks
 * it against "pending" to choose between approval buttons and a status view.
 */
class TourApprovalAdapter
    (
    private var itemList: MutableList<DataList>,
    private val itemClickListener: ItemClickListener,
    private val type: String,
    itemListOrignal: List<DataList>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    // Holds the unfiltered source that filter searches; nothing in this adapter changes it, so
    // clearing a search can restore every item.
    private var originalItems: List<DataList> = itemListOrignal

    // Reports a row tap as the "view" action, with an empty third argument and the adapter's type.
    private fun onItemClick(position: Int, view: View) {
        itemClickListener.onItemAction(itemList[position],"view","",type)
    }

    // Keeps items whose employeeName contains the trimmed query, ignoring case under the default
    // locale. An empty or blank query matches every item, because contains("") is true. For
    // example, " ra " keeps "Rahul" and "Kiran". The matches are copied before they go into
    // itemList.
    fun filter(query: String) {
        val filteredList = originalItems.map { it.copy() }.filter {
            it.employeeName
                .lowercase(Locale.getDefault())
                .contains(query.trim().lowercase(Locale.getDefault()))

        }
        // Clears and refills the list object passed in as itemList, so any other holder of that
        // same list also sees the filtered contents.
        itemList.clear()
        itemList.addAll(filteredList)
        notifyDataSetChanged()
    }

    // Returns 1 only for the exact string "Expense", and 2 for anything else, including "Tour".
    // These two values are the only ones onCreateViewHolder accepts.
    override fun getItemViewType(position: Int): Int {
        val item = itemList[position]
        return if (item.type == "Expense") 1 else 2
    }


    // Binds one tour or advance request row, and sends accept, deny and cancel taps to the
    // listener.
    class RequestViewHolder(private val binding: TourItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Recycled rows keep their old visibility, so each branch below sets every button and
         * section explicitly rather than relying on the layout's defaults.
         */
        fun bind(item: DataList, type: String, itemClickListener: ItemClickListener) {
            val dataUtils = DateUtils.instance

            binding.tvEmployeeName.text = item.employeeName
            // The string resource is joined to tourNo with no space between them.
            binding.tvTourNo.text = itemView.context.getString(R.string.tour_with_no) + item.tourNo
            binding.tvFromDate.text = dataUtils.convertIsoToDisplayDate(item.fromDate)
            binding.tvToDate.text = dataUtils.convertIsoToDisplayDate(item.toDate)
            binding.tvFromPlace.text = item.fromPlace
            binding.tvToPlace.text = item.toPlace
            binding.tvBudgetedAmount.text = dataUtils.floatToIntString(item.budgetedAmount.toFloat())
            binding.tvComments.text = item.comments
            binding.tvReason.text = item.reason

            // In pending mode the row offers Accept and Deny and hides the status and Cancel; in
            // any other mode it shows the status and, at most, Cancel.
            if (type == "pending") {
                binding.btnAccept.visibility = View.VISIBLE
                binding.btnDeny.visibility = View.VISIBLE
                binding.layoutDetails.visibility = View.VISIBLE
                binding.tvStatus.visibility = View.GONE
                binding.btnCancel.visibility = View.GONE

                // A tour request hides the advance section and shows the requested amount only
                // when requestAdvanceAmount is above zero. Any other item type is treated as an
                // advance request, and both views are shown.
                if (item.type == "Tour") {
                    binding.tvRequestType.text = itemView.context.getString(R.string.tour_request)
                    binding.layoutAdvance.visibility = View.GONE
                    if (item.requestAdvanceAmount > 0.0) {
                        binding.tvRequestedAmount.visibility = View.VISIBLE
                    } else {
                        binding.tvRequestedAmount.visibility = View.GONE
                    }
                } else {
                    binding.tvRequestType.text = itemView.context.getString(R.string.adv_request)
                    binding.tvRequestedAmount.visibility = View.VISIBLE
                    binding.layoutAdvance.visibility = View.VISIBLE
                }

                // The amount is set even when its view is hidden, so the text is ready whenever
                // the view is shown. floatToIntString receives the amount after it has been
                // converted to a Float.
                binding.tvRequestedAmount.text =
                    itemView.context.getString(R.string.requested_amount) + " ₹ " + dataUtils.floatToIntString(
                        item.requestAdvanceAmount.toFloat()
                    )

            } else {
                // In non-pending mode the row is always labelled as a tour request and the advance
                // section is hidden.
                binding.tvRequestType.text = itemView.context.getString(R.string.tour_request)
                binding.layoutAdvance.visibility = View.GONE

                binding.tvStatus.visibility = View.VISIBLE
                // A "Cancelled" item with a non-empty hodRemark is shown with the denied string;
                // otherwise the raw status text is shown.
                if (item.status.equals("Cancelled")) {
                    if (item.hodRemark!!.isNotEmpty()) {
                        binding.tvStatus.text = itemView.context.getString(R.string.denied_)
                    } else {
                        binding.tvStatus.text = item.status
                    }
                } else {
                    binding.tvStatus.text = item.status
                }
                binding.tvRequestedAmount.visibility = View.GONE
                binding.btnAccept.visibility = View.GONE
                binding.btnDeny.visibility = View.GONE
                binding.layoutDetails.visibility = View.VISIBLE

                // Cancel is shown only for "Approved" items, and then hidden again when
                // expenseStatus is "true". An approved tour with recorded expenses therefore
                // offers no Cancel.
                if (item.status.equals("Approved")) {
                    binding.btnCancel.visibility = View.VISIBLE
                } else {
                    binding.btnCancel.visibility = View.GONE
                }
                if (item.expenseStatus.equals("true")) {
                    binding.btnCancel.visibility = View.GONE
                }
            }

            // Listeners are set on every bind, so each tap acts on the item currently bound to
            // this recycled holder.
            binding.btnAccept.setOnClickListener {
                onAcceptClick(item, itemClickListener, type, it)
            }
            binding.btnDeny.setOnClickListener {
                onDenyClick(item, itemClickListener, type, it)
            }
            binding.btnCancel.setOnClickListener {
                onCancelClick(itemClickListener, item, type, it)
            }
        }

        /**
         * Sends "accept" with "tour" for tour items and "advance" for all others; the onDenyClick
         * method below follows the same split with "deny".
         */
        private fun onAcceptClick(
            item: DataList,
            itemClickListener: ItemClickListener,
            type: String,
            it: View?
        ) {
            if (item.type == "Tour") {
                itemClickListener.onItemAction(item, "accept", "tour", type)
            } else {
                itemClickListener.onItemAction(item, "accept", "advance", type)
            }
        }

        private fun onDenyClick(
            item: DataList,
            itemClickListener: ItemClickListener,
            type: String,
            it: View?
        ) {
            if (item.type == "Tour") {
                itemClickListener.onItemAction(item, "deny", "tour", type)
            } else {
                itemClickListener.onItemAction(item, "deny", "advance", type)
            }
        }

        /**
         * Blocks further Cancel taps for 1000 ms so that rapid repeated taps send only one
         * "cancel" action. Unlike accept and deny, this passes tourNo as the third argument.
         */
        private fun onCancelClick(
            itemClickListener: ItemClickListener,
            item: DataList,
            type: String,
            it: View?
        ) {
            binding.btnCancel.isClickable = false
            itemClickListener.onItemAction(item, "cancel", item.tourNo, type)

            // Handler() with no arguments posts to the looper of the calling thread, which is the
            // main thread during a click callback.
            Handler().postDelayed({
                reenableClick()
            }, 1000)
        }

        private fun reenableClick() {
            binding.btnCancel.isClickable = true
        }
    }


    // Only request rows get a whole-row tap handler here; expense rows set their own handler in
    // bindExpense.
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = itemList[position]
        if (holder is RequestViewHolder) {
            holder.bind(item, type, itemClickListener)
            holder.itemView.setOnClickListener {
                // The position is the one captured when the row was bound, and it is used to index
                // itemList when the tap happens.
                onItemClick(position, it)
            }
        } else if (holder is ExpenseViewHolder) {
            holder.bindExpense(item, itemClickListener)

        }
    }

    // Builds a holder from the viewType values returned by getItemViewType: 1 gives an expense row
    // and 2 gives a request row.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            1 -> {
                val binding = ExpenseItemBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                ExpenseViewHolder(binding)
            }

            2 -> {
                val binding = TourItemBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
                RequestViewHolder(binding)
            }

            else -> throw IllegalArgumentException("Unknown view type")
        }
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    // Binds one expense row, with a tappable tour number link and a breakdown of charges.
    class ExpenseViewHolder(private val binding: ExpenseItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bindExpense(expense: DataList, itemClickListener: ItemClickListener) {
            // Unlike the request row, this joins the tour label and tourNo with a space. The link
            // span then covers the text from character 12 to the end.
            val hyperlinkText = itemView.context.getString(R.string.tour_with_no) + " " + expense.tourNo
            val startIndex = 12
            val endIndex = hyperlinkText.length
            val dateUtils = DateUtils.instance
            val spannableString = SpannableString(hyperlinkText)

            binding.tvEmployeeName.text = expense.employeeName
            binding.tvFromDate.text = dateUtils.convertIsoToDisplayDate(expense.fromDate)
            binding.tvToDate.text = dateUtils.convertIsoToDisplayDate(expense.toDate)
            binding.tvFromPlace.text = expense.fromPlace
            binding.tvToPlace.text = expense.toPlace

            // Converted dates are stored in the span, so tapping the link later needs no further
            // parsing.
            val fromDate = dateUtils.convertIsoToDate(expense.fromDate)
            val toDate = dateUtils.convertIsoToDate(expense.toDate)

            val clickableSpan = TourDetailsLinkSpan(expense, fromDate, toDate)
            val colorSpan = ForegroundColorSpan(
                itemView.context.getColor(
                    R.color.link_color
                )
            )

            spannableString.setSpan(
                clickableSpan, startIndex, endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )
            spannableString.setSpan(
                colorSpan,
                startIndex,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )


            binding.tvTourNo.text = spannableString
            // LinkMovementMethod is what sends taps on the text to the ClickableSpan; without it
            // the span would only be coloured. isClickable keeps the TextView handling its own
            // touches.
            binding.tvTourNo.movementMethod = LinkMovementMethod.getInstance()
            binding.tvTourNo.isClickable = true



            // start section for charges
            if (!TextUtils.isEmpty(expense.transportExpense)) {
                binding.tvTransportExpense.visibility = View.VISIBLE
                binding.tvTransportLabel.visibility = View.VISIBLE
                binding.transportDivider.visibility = View.VISIBLE
                val doubleValue = expense.transportExpense!!.toDouble()
                val isDecimalZero = hasDecimals(doubleValue)
                if (!isDecimalZero) {
                    val intValue = doubleValue.toInt()
                    binding.tvTransportExpense.text = intValue.toString()
                } else {
                    binding.tvTransportExpense.text = expense.transportExpense
                }
            } else {
                binding.tvTransportExpense.visibility = View.GONE
                binding.tvTransportLabel.visibility = View.GONE
                binding.transportDivider.visibility = View.GONE
            }


            if (!TextUtils.isEmpty(expense.foodExpense)) {
                binding.tvFoodLabel.visibility = View.VISIBLE
                binding.tvFoodExpense.visibility = View.VISIBLE
                binding.foodDivider.visibility = View.VISIBLE
                val doubleValue = expense.foodExpense!!.toDouble()
                val isDecimalZero = hasDecimals(doubleValue)
                if (!isDecimalZero) {
                    val intValue = doubleValue.toInt()
                    binding.tvFoodExpense.text = intValue.toString()
                } else {
                    binding.tvFoodExpense.text = expense.foodExpense
                }
            } else {
                binding.tvFoodLabel.visibility = View.GONE
                binding.tvFoodExpense.visibility = View.GONE
                binding.foodDivider.visibility = View.GONE
            }


            if (!TextUtils.isEmpty(expense.stayExpense)) {
                binding.tvStayLabel.visibility = View.VISIBLE
                binding.tvStayExpense.visibility = View.VISIBLE
                binding.stayDivider.visibility = View.VISIBLE
                val doubleValue = expense.stayExpense!!.toDouble()
                val isDecimalZero = hasDecimals(doubleValue)
                if (!isDecimalZero) {
                    val intValue = doubleValue.toInt()
                    binding.tvStayExpense.text = intValue.toString()
                } else {
                    binding.tvStayExpense.text = expense.stayExpense
                }
            } else {
                binding.tvStayLabel.visibility = View.GONE
                binding.tvStayExpense.visibility = View.GONE
                binding.stayDivider.visibility = View.GONE
            }

            // The misc charge has no divider view, so only its label and amount are toggled.
            if (!TextUtils.isEmpty(expense.miscExpense)) {
                binding.tvMiscExpense.visibility = View.VISIBLE
                binding.tvMiscLabel.visibility = View.VISIBLE
                val doubleValue = expense.miscExpense!!.toDouble()
                val isDecimalZero = hasDecimals(doubleValue)
                if (!isDecimalZero) {
                    val intValue = doubleValue.toInt()
                    binding.tvMiscExpense.text = intValue.toString()
                } else {
                    binding.tvMiscExpense.text = expense.miscExpense
                }
            } else {
                binding.tvMiscExpense.visibility = View.GONE
                binding.tvMiscLabel.visibility = View.GONE
            }

            // end section for charges

            if (!TextUtils.isEmpty(expense.expenseAmount)) {
                val doubleValue = expense.expenseAmount!!.toDouble()
                val isDecimalZero = hasDecimals(doubleValue)
                if (!isDecimalZero) {
                    val intValue = doubleValue.toInt()
                    binding.tvExpenseAmount.text = intValue.toString()
                } else {
                    binding.tvExpenseAmount.text = expense.expenseAmount
                }
            } else {
                binding.tvExpenseAmount.text = expense.expenseAmount
            }


            // A tap anywhere on the row, outside the link, sends only the tour number to
            // onExpenseClick.
            itemView.setOnClickListener {
                onTourNoClick(itemClickListener, expense, it)
            }

        }

        private fun onTourNoClick(
            itemClickListener: ItemClickListener,
            expense: DataList,
            it: View?
        ) {
            itemClickListener.onExpenseClick(expense.tourNo)
        }

        /**
         * Opens the tour details screen for this expense's tour when the tour number link is
         * tapped.
         */
        private inner class TourDetailsLinkSpan(
            private val item: DataList,
            private val fromDate: String,
            private val toDate: String
        ) :
            ClickableSpan() {
            override fun onClick(widget: View) {
                // Open the TourDetailsActivity
                val upcomingModel = UpcomingModel(
                    item.employeeCode.toString(),
                    item.tourNo,
                    "Approve",
                    fromDate,
                    toDate,
                    item.fromPlace,
                    item.toPlace,
                    item.budgetedAmount.toString(),
                    item.fromType,
                    item.toType,
                    item.reason,
                    item.comments,
                    item.approvedAmount,
                    "0",
                    item.hodRemark.toString(),
                    "",
                    item.expenseAmount.toString(),
                    "0",
                    "0"
                )

                val intent = Intent(itemView.context, TourDetailsActivity::class.java)
                // The details screen receives the tour type "upcoming" and the model under the key
                // "data".
                intent.putExtra("tourType", "upcoming")
                intent.putExtra("data", upcomingModel)
                itemView.context.startActivity(intent)
            }
        }

        /**
         * Returns true when the text after the first "." in the Double's string form is anything
         * other than "0". For example, 150.0 gives "150.0", so the result is false; 150.5 gives
         * "5", so the result is true. Callers show the integer only when the result is false.
         */
        fun hasDecimals(number: Double): Boolean {
            val numberString: String = number.toString()
            val parts = numberString.split(".")
            return parts[1] != "0"
        }
    }

    companion object
}
