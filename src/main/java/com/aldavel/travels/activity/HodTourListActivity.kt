/*
 * Shows a pending list and an approved list of tours, switched by two tab buttons, and lets the
 * user accept, deny, cancel or open items. Each tab switch or resume asks HodApprovalViewModel for
 * a list. LiveData observers registered in onCreate then rebuild a TourApprovalAdapter from the
 * result, with this activity as its ItemClickListener. Item actions come back through
 * onItemAction, which opens an accept or deny dialog, the cancel dialog, or a details screen. Each
 * accept, deny, advance or cancel result posted by the view model is shown in an alert and
 * followed by a reload of the list for the current tab, which tourType records.
 */
package com.aldavel.travels.activity

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.InputType
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.adapter.TourApprovalAdapter
import app.binding.SearchLayoutBinding
import app.core.AlertDialogs
import app.core.AppSettings
import com.bharatsync.communicator.R
import com.aldavel.travels.respones.DataList
import com.aldavel.travels.view_model.HodApprovalViewModel
import dagger.hilt.android.AndroidEntryPoint
import listener.ItemClickListener
import dialogs.ProgressDialogHelper
import prefs.PreferenceStore

/**
 * Both list observers and the dialogs share the fields below. The observers are registered once in
 * onCreate, while the first load is started by onResume, which runs after onCreate.
 */
@AndroidEntryPoint
class HodTourListActivity : Hilt_HodTourListActivity(), ItemClickListener {
    private val viewModel: HodApprovalViewModel by viewModels()
    private var mAdapter: TourApprovalAdapter? = null
    /**
     * Accumulates tour, advance and expense-submit items from one pending response. It is appended
     * to, never replaced, so every reload clears it first; otherwise items from the previous
     * response would appear twice.
     */
    private var pendingList = ArrayList<DataList>()
    /**
     * Replaced by the response's data list on each approved response; the adapter gets sorted
     * copies rather than this list.
     */
    private var upcomingList = ArrayList<DataList>()
    private lateinit var binding: SearchLayoutBinding
    /**
     * Shown when a list load or cancel starts and dismissed by the pendingLive, approvedLive and
     * cancelLive observers; accept, deny and advance requests use the list's loadingView instead.
     */
    private lateinit var progressDialog: Dialog
    private lateinit var loadingDialog: Dialog
    /**
     * "0" means the pending tab (applyButton, pendingList) and "1" the approved tab (closeButton,
     * approvalList); onResume and the result observers use it to decide which list to reload.
     */
    private var tourType: String = "0"

    /**
     * Holds the dialog most recently built by showActionDialog; each call replaces it, and its
     * click listeners dismiss whichever one is current.
     */
    private lateinit var dialog: AlertDialog
    private lateinit var mConfig: AppSettings

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mConfig = AppSettings.getInstance()
        binding = SearchLayoutBinding.inflate(layoutInflater)
        setContentView(binding.root)

        progressDialog = ProgressDialogHelper.create(this)
        loadingDialog = ProgressDialogHelper.create(this)
        binding.toolbarInclude.title.text=resources.getString(R.string.team_tour)
        binding.toolbarInclude.backButton.setOnClickListener {
            onBackPressed()
        }
        // Switches to the pending tab. The search box is hidden, this button takes the selected
        // style (disabled-stroke background, white text) and closeButton the unselected one, then
        // the pending list is cleared and reloaded.
        binding.applyButton.setOnClickListener {
            progressDialog.show()
            binding.searchView.visibility=View.GONE
            tourType="0"
            binding.applyButton.background = ContextCompat.getDrawable(
                binding.root.context,
                R.drawable.tabtextdisabledstroke
            )
            binding.applyButton.setTextColor(
                ContextCompat.getColor(binding.root.context, R.color.white)
            )
            binding.closeButton.background = ContextCompat.getDrawable(
                binding.root.context,
                R.drawable.tabtextenabledstroke
            )
            binding.closeButton.setTextColor(
                ContextCompat.getColor(
                    binding.root.context,
                    R.color.textColorBlue
                )
            )

            pendingList.clear()
            viewModel.pendingList()
        }
        // Mirrors the pending tab handler for the approved tab. It also hides the keyboard and
        // shows the search box, though approvedLive hides it again when the response has no items.
        binding.closeButton.setOnClickListener {
            hideKeyboard()
            progressDialog.show()
            tourType="1"
            binding.searchView.visibility=View.VISIBLE
            binding.closeButton.background = ContextCompat.getDrawable(
                binding.root.context,
                R.drawable.tabtextdisabledstroke
            )
            binding.closeButton.setTextColor(
                ContextCompat.getColor(binding.root.context, R.color.white)
            )
            binding.applyButton.background = ContextCompat.getDrawable(
                binding.root.context,
                R.drawable.tabtextenabledstroke
            )
            binding.applyButton.setTextColor(
                ContextCompat.getColor(
                    binding.root.context,
                    R.color.textColorBlue
                )
            )
            upcomingList.clear()
            viewModel.approvalList()
        }
        // Expanding the search view can give it focus, so hideKeyboard follows to drop that focus
        // and close the soft keyboard.
        binding.searchView.setIconified(false);
        hideKeyboard()
        // Filtering runs only on submit; typing does nothing until then, and while mAdapter is
        // still null a submitted query is ignored. Returning false leaves the SearchView's default
        // submit handling in place.
        binding.searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextSubmit(query: String?): Boolean {
                // Trigger filtering based on the submitted query
                query?.let {
                    mAdapter?.filter(it)
                }
                return false
            }

            override fun onQueryTextChange(newText: String?): Boolean {
                return false
            }
        })

        // Builds the pending list from one response. When tour is empty only advance items are
        // taken; otherwise tour items come first, then advance items, and expense-submit items are
        // appended in either case. Example: tours 12 and 15, advance 14 and expense 11 sort by
        // tourNo descending to 15, 14, 12, 11.
        viewModel.pendingLive.observe(this) { res ->
            progressDialog.dismiss()

            if (res.status) {
                if (res.tour.isEmpty()){
                    pendingList.addAll(res.advance)
                }
                else {
                    for (item in res.tour) {
                        pendingList.add(item)
                    }
                    for (item in res.advance) {
                        pendingList.add(item)
                    }
                }
                if (res.ExpenseSubmit.isNotEmpty()) {
                    pendingList.addAll(res.ExpenseSubmit)
                }
                val sortedList = pendingList.sortedByDescending { item -> item.tourNo }
                binding.itemList.visibility = View.VISIBLE
                binding.titleText.visibility = View.GONE
                binding.listInclude.loadingView.visibility = View.GONE
                // The adapter gets two separately copied lists in the same sorted order, so
                // neither shares item objects with the other or with pendingList; the adapter and
                // layout manager are recreated on every response.
                mAdapter = TourApprovalAdapter(
                    sortedList.map { item -> item.copy() }.toMutableList(),
                    this,
                    "pending",
                    sortedList.map { item -> item.copy() }.toMutableList()
                )
                binding.itemList.layoutManager = LinearLayoutManager(this)
                binding.itemList.adapter = mAdapter
                mAdapter!!.notifyDataSetChanged()
                // The adapter is still installed when all three arrays are empty; only then is the
                // empty-state text shown instead of the list.
                if (res.tour.isEmpty() && res.advance.isEmpty() && res.ExpenseSubmit.isEmpty()) {
                    binding.titleText.visibility = View.VISIBLE
                    binding.itemList.visibility = View.GONE
                }
            } else {
                // A failed response reports an error only when pendingList is empty; otherwise the
                // failure is silent and the current list stays.
                if (pendingList.size == 0) {
                    binding.titleText.visibility = View.VISIBLE
                    binding.itemList.visibility = View.GONE
                    AlertDialogs.INSTANCE.showError(this, "mPendeingList : ${res.message}", null)
                }
            }
        }
        // Handles the approved tab's response. It clears pendingList, not upcomingList, because
        // upcomingList is replaced outright below. An empty data array hides both the list and the
        // search box; otherwise the items are sorted by tourNo descending and copied into a new
        // adapter, as for the pending tab.
        viewModel.approvedLive.observe(this) { res ->
            progressDialog.dismiss()
            pendingList.clear()
            if (res.status) {
                if (res.data.isEmpty()) {
                    binding.titleText.visibility = View.VISIBLE
                    binding.itemList.visibility = View.GONE
                    binding.searchView.visibility=View.GONE
                } else {
                    binding.searchView.visibility=View.VISIBLE
                    binding.itemList.visibility = View.VISIBLE
                    binding.titleText.visibility = View.GONE
                    upcomingList = res.data
                    val sendList = ArrayList<DataList>()
                    if (upcomingList.isNotEmpty()) {
                        val upcomingSendList =
                            upcomingList.sortedByDescending { item -> item.tourNo }
                        sendList.addAll(upcomingSendList)
                    }
                    binding.listInclude.loadingView.visibility = View.GONE
                    mAdapter = TourApprovalAdapter(
                        sendList.map { item -> item.copy() }.toMutableList(),
                        this,
                        "upcoming",
                        sendList.map { item -> item.copy() }.toMutableList()
                    )
                    binding.itemList.layoutManager = LinearLayoutManager(this)
                    binding.itemList.adapter = mAdapter
                    mAdapter!!.notifyDataSetChanged()
                }
            } else {
                AlertDialogs.INSTANCE.showError(this, "mApprovalList :${res.message}", null)
            }
        }
        // Result of acceptDeny. An accepted tour whose requestAdvanceAmount is above zero opens
        // the advance dialog in accept_deny mode, with the server message as its header, so the
        // advance can be settled next; other results only show an alert. In every case the current
        // tab's list is reloaded at once, without waiting for the alert or dialog to close.
        viewModel.acceptDenyLive.observe(this) {
            binding.listInclude.loadingView.visibility = View.GONE
            if (it.code == 200) {
                if (it.title == "accept") {
                    if (it.dataList.requestAdvanceAmount > 0) {
                        showActionDialog(
                            this,
                            it.dataList,
                            "accept_deny",
                            "advance",
                            it.message
                        )
                    } else {
                        AlertDialogs.INSTANCE.showTitledAlert(
                            this,
                            getString(R.string.tour_approved),
                            it.message, null)
                    }

                } else
                    AlertDialogs.INSTANCE.showTitledAlert(this, getString(R.string.tour_deny), it.message, null)
            } else {
                AlertDialogs.INSTANCE.showError(this, it.message, null)
            }
            if (tourType == "0") {
                pendingList.clear()
                viewModel.pendingList()
            } else {
                pendingList.clear()
                viewModel.approvalList()
            }

        }
        // Result of acceptDenyAdvance. Unlike acceptDenyLive, a success reloads the list only from
        // the alert's callback, after the user closes it; a failure shows the error and reloads
        // nothing.
        viewModel.advanceLive.observe(this) {
            binding.listInclude.loadingView.visibility = View.GONE
            if (it.code == 200) {
                if (it.title == "accept")
                    AlertDialogs.INSTANCE.showTitledAlert(
                        this,
                        getString(R.string.tour_advance_approved),
                        it.message) {
                        if (tourType == "0") {
                            pendingList.clear()
                            viewModel.pendingList()
                        } else viewModel.approvalList()
                    }
                else
                    AlertDialogs.INSTANCE.showTitledAlert(
                        this,
                        getString(R.string.tour_advance_denied),
                        it.message) {
                        if (tourType == "0") {
                            pendingList.clear()
                            viewModel.pendingList()
                        } else viewModel.approvalList()
                    }
            } else
                AlertDialogs.INSTANCE.showError(this, it.message, null)
        }
        // A successful cancel always reloads the approved list, whatever tourType is, before the
        // alert opens; the alert's callback is empty.
        viewModel.cancelLive.observe(this) { res ->
            progressDialog.dismiss()
            if (res.status) {
                viewModel.approvalList()
                AlertDialogs.INSTANCE.showTitledAlert(this, getString(R.string.cancelled_tour), res.message) {

                }
            } else
                AlertDialogs.INSTANCE.showError(this, res.message, null)
        }
    }

    /**
     * Builds one of four layouts from action and type. An accept with an advance uses
     * advance_accept_dialog, other accepts use action_dialog, accept_deny uses
     * advance_deny_dialog, and any other action (deny) uses reject_dialog. Every layout must
     * contain closeButton, tourText, remarkEditText, headerText and okayButton, and
     * advance_deny_dialog must also contain cancelButton, because requireViewById throws when an
     * id is missing. The dialog is not cancelable, so it closes only through its buttons.
     */
    @SuppressLint("CutPasteId")
    fun showActionDialog(
        context: Context,
        dataList: DataList,
        action: String,
        type: String,
        message: String
    ) {
        val builder = AlertDialog.Builder(context)
        val inflater = LayoutInflater.from(context)
        if (action == "accept") {
            if (type == "advance") {
                val advanceDialog = inflater.inflate(R.layout.advance_accept_dialog, null)
                builder.setView(advanceDialog)
                dialog = builder.create()
                dialog.setContentView(advanceDialog)
                dialog.setCancelable(false)
            } else {
                val dialogView = inflater.inflate(R.layout.action_dialog, null)
                builder.setView(dialogView)
                dialog = builder.create()
                dialog.setContentView(dialogView)
                dialog.setCancelable(false)
            }
        } else if (action == "accept_deny") {
            val advanceDialog = inflater.inflate(R.layout.advance_deny_dialog, null)
            builder.setView(advanceDialog)
            dialog = builder.create()
            dialog.setContentView(advanceDialog)
            dialog.setCancelable(false)
        } else {
            val dialogView = inflater.inflate(R.layout.reject_dialog, null)
            builder.setView(dialogView)
            dialog = builder.create()
            dialog.setContentView(dialogView)
            dialog.setCancelable(false)
        }
        val closeButton = dialog.requireViewById<ImageView>(R.id.closeButton)

        val tourText = dialog.requireViewById<TextView>(R.id.tourText)
        var remarkEditText = dialog.requireViewById<EditText>(R.id.remarkEditText)
        // In accept_deny mode the cancel button denies the advance: it sends flag 0 with the full
        // requested amount and closes the dialog.
        if(action=="accept_deny"){
            dialog.requireViewById<Button>(R.id.cancelButton).setOnClickListener {
                binding.listInclude.loadingView.visibility = View.VISIBLE
                viewModel.acceptDenyAdvance(
                    dataList.tourNo,
                    0,
                    dataList.requestAdvanceAmount.toString(),
                    dataList
                )
                dialog.dismiss()
            }
        }


        // For an advance accept, the remark field becomes a numeric amount field prefilled with
        // the requested amount, so the user can accept a different sum.
        if (action == "accept" || action == "accept_deny") {
            if (type == "advance") {
                remarkEditText.hint = resources.getString(R.string.amount_hint)
                remarkEditText.setText("${dataList.requestAdvanceAmount}")
                remarkEditText.inputType = InputType.TYPE_CLASS_NUMBER
            }
        } else {
            if (type == "advance")
                // The advance deny layout hides the remark field, because acceptDenyAdvance takes no
                // remark.
                remarkEditText.visibility = View.GONE
            else
                remarkEditText.visibility = View.VISIBLE
        }
        val headerText = dialog.requireViewById<TextView>(R.id.headerText)
        val okayBtn = dialog.requireViewById<Button>(R.id.okayButton)
        // The requests send 1 on the accept paths and 0 on the deny paths. Every path that sends a
        // request also shows loadingView, which acceptDenyLive or advanceLive hides again. Failed
        // checks return early and leave the dialog open.
        okayBtn.setOnClickListener {
            // An accept needs an amount (advance) or a remark (tour)
            if (action == "accept" || action == "accept_deny") {
                if (type == "advance") {
                    if (remarkEditText.text.toString().trim().isEmpty()) {
                        Toast.makeText(this, getString(R.string.enter_amount), Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    }
                } else if (remarkEditText.text.toString().trim().isEmpty()) {
                    Toast.makeText(this, getString(R.string.enter_remark), Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
            }
            // Deny paths: an advance deny reads no input and resends the original requested
            // amount, while a tour deny needs a non-empty remark.
            if (action != "accept" && action != "accept_deny") {
                if (type == "advance") {
                    binding.listInclude.loadingView.visibility = View.VISIBLE
                    viewModel.acceptDenyAdvance(
                        dataList.tourNo,
                        0,
                        dataList.requestAdvanceAmount.toString(),
                        dataList
                    )
                } else {
                    if (remarkEditText.text.toString().trim().isEmpty()) {
                        Toast.makeText(this, getString(R.string.enter_remark), Toast.LENGTH_SHORT).show()
                        return@setOnClickListener
                    }
                    binding.listInclude.loadingView.visibility = View.VISIBLE
                    viewModel.acceptDeny(dataList.tourNo, 0, remarkEditText.text.toString(), dataList)
                }
            } else if (type == "advance") {
                // Example: entered text "1500" parses to 1500.0, which is sent as the string
                // "1500.0" with flag 1.
                val amount = remarkEditText.text.toString().toDouble()
                // A zero amount only shows the toast and sends no request; the dialog stays open.
                if (amount > 0.0) {
                    binding.listInclude.loadingView.visibility = View.VISIBLE
                    viewModel.acceptDenyAdvance(dataList.tourNo, 1, amount.toString(), dataList)
                } else {
                    Toast.makeText(this, getString(R.string.amount_greater_than_zero), Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
            } else {
                if (remarkEditText.text.toString().trim().isEmpty()) {
                    Toast.makeText(this, getString(R.string.enter_remark), Toast.LENGTH_SHORT).show()
                    return@setOnClickListener
                }
                binding.listInclude.loadingView.visibility = View.VISIBLE
                viewModel.acceptDeny(dataList.tourNo, 1, remarkEditText.text.toString(), dataList)
            }
            // Reached only after a request is sent, because every failed check returned earlier.
            dialog.dismiss()
        }

        // Deny dialogs name the advance or tour by tourNo. Accept dialogs use the fixed
        // accept_advance header, or in accept_deny mode the message passed in from acceptDenyLive,
        // and a tour accept also shows toPlace.
        if (action != "accept" && action != "accept_deny") {
            if (type == "advance") {
                headerText.text = getString(R.string.reject_advance)
                tourText.text = getString(R.string.reject_advance_tour, dataList.tourNo)
            } else {
                headerText.text = getString(R.string.reject_tour)
                tourText.text = getString(R.string.reject_n_plus, dataList.tourNo)
            }
        } else {
            if (type == "advance") {
                if (action == "accept_deny") {
                    headerText.text = "$message"
                    Log.e("TAG", "acceptDenyDialog: $message")
                } else
                    headerText.text = resources.getString(R.string.accept_advance)
                tourText.text = getString(R.string.accept_advance_tour, dataList.tourNo)
            } else {
                headerText.text = getString(R.string.request_for_accept)
                tourText.text =
                    getString(R.string.accept_for_accept_tour, dataList.toPlace, dataList.tourNo)

            }
        }
        closeButton.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * Runs after onCreate and on every return to the screen, so it performs the first load and
     * refreshes the list after the details or expense screens close. Both lists are emptied and
     * the search query is reset before the tab that tourType names is reloaded; any exception from
     * resetting the query is ignored.
     */
    override fun onResume() {
        super.onResume()
        pendingList.clear()
        upcomingList.clear()
        progressDialog.show()
        try {
            binding.searchView.setQuery("", false);
        }catch (_:Exception){}
        if (tourType == "0") {
            viewModel.pendingList()
        } else {
            viewModel.approvalList()
        }
        // When AppSettings has no startDate, it is filled from the stored base_url preference; the
        // !! throws NullPointerException if getString returns null.
        val preferenceStore = PreferenceStore(this)
        if (TextUtils.isEmpty(AppSettings.getInstance().startDate)) {
            AppSettings.getInstance().startDate = preferenceStore.getString("base_url")!!
        }
    }

    /**
     * Acts only when some view has focus: that view loses focus, and its window token is used to
     * hide the soft keyboard. HIDE_NOT_ALWAYS leaves open a keyboard the user opened explicitly.
     */
    fun hideKeyboard() {
        val imm =
            getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        //Find the currently focused view, so we can grab the correct window token from it.
        val view: View? = this.currentFocus
        if (view != null) {
            view.clearFocus()
            imm.hideSoftInputFromWindow(view.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }


    /**
     * ItemClickListener callback; this activity is passed to every TourApprovalAdapter it builds.
     * accept and deny open showActionDialog with an empty message, view passes type, listType and
     * the item to HodApprovalDetailsActivity, cancel opens the cancel dialog, and any other action
     * is ignored.
     */
    override fun onItemAction(dataList: DataList, action: String, type: String, listType: String) {
        when (action) {
            "accept" -> {
                    showActionDialog(this, dataList, action, type, "")
            }

            "deny" -> {
                    showActionDialog(this, dataList, action, type, "")
            }

            "view" -> {
                val intent = Intent(this, HodApprovalDetailsActivity::class.java)
                intent.putExtra("tourType", type)
                intent.putExtra("listType", listType)
                intent.putExtra("data", dataList)
                startActivity(intent)
            }

            "cancel" -> {
                showCancelDialog(this, type)
            }
        }

    }

    /**
     * Uses a local dialog, not the dialog field, so it does not replace the current action dialog.
     * okayButton with a blank or whitespace-only remark only shows a toast; otherwise the progress
     * dialog is shown, cancelTour is sent with the tour number and remark, and the dialog closes.
     * noButton and the close icon only dismiss it.
     */
    @SuppressLint("CutPasteId")
    fun showCancelDialog(
        context: Context,
        toourNo: String
    ) {
        val builder = AlertDialog.Builder(context)
        val inflater = LayoutInflater.from(context)
        val dialogForEdit = inflater.inflate(R.layout.cancel_tour_dialog, null)
        builder.setView(dialogForEdit)
        val dialog = builder.create()
        dialog.setContentView(dialogForEdit)
        dialog.setCancelable(false)
        val closeIcon = dialog.requireViewById<ImageView>(R.id.closeButton)
        val noButton = dialog.requireViewById<TextView>(R.id.noButton)
        val textCancel = dialog.requireViewById<TextView>(R.id.tourText)
        val remarkEditText = dialog.requireViewById<EditText>(R.id.remarkEditText)
        dialog.requireViewById<Button>(R.id.okayButton).setOnClickListener {
            if (remarkEditText.text.toString().trim().isEmpty()) {
                Toast.makeText(this, "Remark can not be empty", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The progress dialog is dismissed by the cancelLive observer.
            progressDialog.show()
            viewModel.cancelTour(this, toourNo, remarkEditText.text.toString())
            dialog.dismiss()
        }
        textCancel.text = "Do you want to cancel tour no: $toourNo ?"
        closeIcon.setOnClickListener { dialog.dismiss() }
        noButton.setOnClickListener { dialog.dismiss() }
        dialog.show()
    }

    /**
     * Puts the tour id under the key tourNo and opens ExpenseDetailsActivity with that bundle
     * through ProgressDialogHelper.openActivity.
     */
    override fun onExpenseClick(tourId: String) {
        val bundle = Bundle()
        bundle.putString("tourNo", tourId)
        ProgressDialogHelper.openActivity(
            this,
            ExpenseDetailsActivity::class.java,
            bundle
        )
    }

}
