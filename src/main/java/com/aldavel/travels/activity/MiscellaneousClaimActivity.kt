/*
 * Screen for entering one miscellaneous expense claim against a tour: a type chosen in a spinner,
 * a date inside the tour range, city, amount, remark and one required receipt image. onCreate
 * reads the tour details from the launching intent and fills the spinner from ExpenseOptions. It
 * also observes the view model's response LiveData before any submit can happen. An image goes
 * from the camera or gallery launcher through CropImage into onActivityResult, which may compress
 * it, stores it in file and then sets attachmentState to mark it ready. Submitting runs
 * validateInput, builds a MiscellaneousExpenseRequest from the fields and file, and passes it to
 * the view model; the observer closes the screen only on a success status with code 200.
 */
package com.aldavel.travels.activity

import com.bharatsync.communicator.R

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.net.toFile
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.aldavel.travels.rest.MiscellaneousExpenseRequest
import com.aldavel.travels.view_model.MiscellaneousExpenseViewModel
import com.theartofdev.edmodo.cropper.CropImage
import app.core.AlertDialogs
import app.core.AppSettings
import app.core.DateUtils
import app.core.ExpenseOptions
import dagger.hilt.android.AndroidEntryPoint
import databinding.ActivityMiscellaneousClaimBinding
import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.format
import id.zelory.compressor.constraint.quality
import id.zelory.compressor.constraint.resolution
import id.zelory.compressor.constraint.size
import kotlinx.coroutines.launch
import app.picker.ImagePickerUtil
import prefs.PreferenceStore

import dialogs.ProgressDialogHelper
import java.io.File
import java.util.Calendar
import java.util.Locale

@AndroidEntryPoint
class MiscellaneousClaimActivity : Hilt_MiscellaneousClaimActivity() {
    /**
     * Numeric string read from the intent; onSubmitClick converts it with toInt, which throws
     * NumberFormatException on non-digit text.
     */
    lateinit var employeeCode: String
    /**
     * Shown when onSubmitClick starts a request, and dismissed by the response observer for every
     * response, whether it succeeds or not.
     */
    private lateinit var progress: Dialog
    private lateinit var binding: ActivityMiscellaneousClaimBinding
    /**
     * Tour bounds in dd/MM/yyyy. Both limit the date picker, and toTourDate plus the configured
     * day count decides whether saving is still allowed.
     */
    private lateinit var toTourDate: String
    private lateinit var fromTourDate: String
    private lateinit var appConfig: AppSettings
    private val viewModel: MiscellaneousExpenseViewModel by viewModels()
    private lateinit var imagePickerUtil: ImagePickerUtil
    /**
     * Holds the cropped or compressed receipt. It is lateinit, so it may only be read once
     * attachmentState is non-empty, which onActivityResult sets right after assigning it.
     */
    lateinit var file: File
    /**
     * Empty until the date picker callback supplies a date; validateInput rejects submission while
     * it is empty.
     */
    var selectedDate: String = ""
    /**
     * Shown in the header by setupViews and sent as an Int in the request, so it must hold a plain
     * integer string.
     */
    lateinit var tourNo: String

    /**
     * Starts at 0, which validateInput treats as no type chosen; the spinner listener overwrites
     * both ids from expenseTypes on every selection.
     */
    var expenseTypeId: Int? = 0
    var expenseSubTypeId: Int? = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appConfig = AppSettings.getInstance()
        binding = ActivityMiscellaneousClaimBinding.inflate(layoutInflater)
        setContentView(binding.root)
        imagePickerUtil = ImagePickerUtil(this)
        progress = ProgressDialogHelper.create(this)
        // Requires a nested bundle under intent_bundle holding tourNo, employeeCode, toDate and
        // fromDate; each !! throws if its key is absent.
        val bundle = intent.extras?.getBundle("intent_bundle")!!
        tourNo = bundle.getString("tourNo")!!
        employeeCode = bundle.getString("employeeCode")!!
        toTourDate = bundle.getString("toDate")!!
        fromTourDate = bundle.getString("fromDate")!!
        setupSampleLink()
        val subType = getString(R.string.expenses_type_new)
        // expenseTypes must be filled before the adapter is built, because the spinner labels and
        // the listener's lookup both index this list by position.
        expenseTypes = ExpenseOptions.instance.buildSubTypeList("Miscellaneous Expense", subType)
        val adapter = ArrayAdapter(
            this,
            R.layout.spinner_item, // Spinner layout
            expenseTypes.map { it.first }
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.spinnerExpenseType.adapter = adapter
        binding.spinnerExpenseType.onItemSelectedListener =
            object : android.widget.AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: android.widget.AdapterView<*>?,
                    view: android.view.View?,
                    position: Int,
                    id: Long
                ) {
                    expenseTypeId = expenseTypes[position].second.first
                    expenseSubTypeId = expenseTypes[position].second.second
                }

                override fun onNothingSelected(parent: android.widget.AdapterView<*>?) {}
            }

        // A status-true response with code 200 shows a titled alert whose callback finishes the
        // activity. Any other response only shows its message and keeps the form open for another
        // try.
        viewModel.response.observe(this) { response ->
            progress.dismiss()
            if (response.status) {
                if (response.code == 200) {
                    AlertDialogs.INSTANCE.showTitledAlert(
                        this,
                        getString(R.string.expense_submited),
                        response.message
                    ) {
                        finish()
                    }
                } else {
                    AlertDialogs.INSTANCE.showAlert(this, response.message, null)
                }
            } else {
                AlertDialogs.INSTANCE.showAlert(this, response.message, null)
            }
        }
        binding.toolbar.saveButton.setVisibility(View.VISIBLE)
        // Save is hidden once the tour end plus AppSettings.dayCount lies before the current time.
        // For example, with dayCount 3 and a tour ending on day 10, toCal lands on day 13, and
        // opening the screen after that hides the button.
        val toCal = DateUtils.instance.parseCalendar(toTourDate, "dd/MM/yyyy")
        toCal?.add(Calendar.DAY_OF_MONTH, AppSettings.getInstance().dayCount)
        val currentCal = Calendar.getInstance()
        if (toCal!! < currentCal) {
            binding.toolbar.saveButton.setVisibility(View.GONE)
        }
        binding.toolbar.saveButton.setOnClickListener { onSubmitClick(it) }
        binding.ivImage.setOnClickListener { onImageClick(it) }
        binding.ivRemoveImage.setOnClickListener { onRemoveImageClick(it) }
        setupViews()
    }

    private fun setupViews() {
        binding.tvTourNo.setText(getString(R.string.tour_no) + " " + tourNo)
        binding.toolbar.tvTitle.setText(getString(R.string.miscellaneous_claim))
        binding.toolbar.ivBack.setOnClickListener {
            onBackClick(it)
        }
        binding.dateLayout.setOnClickListener {
            onDateClick(it)
        }
        setupLabels()
    }

    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * The picker is limited to fromTourDate through toTourDate. The chosen value goes through
     * reformatDate with the same input and output pattern, and that one result is both shown and
     * stored, so the label and selectedDate always match.
     */
    private fun onDateClick(view: View) {
        DateUtils.instance.showDateRangePicker(this, fromTourDate, toTourDate) { date: String ->
            val reformat = DateUtils.instance.reformatDate(date, "dd/MM/yyyy", "dd/MM/yyyy")
            binding.tvSelectedDate.setText(reformat)
            selectedDate = reformat
        }
    }

    /**
     * attachmentState decides what the tap does: when it is empty, the tap opens the camera or
     * gallery choice; otherwise it previews the current file in ImageViewActivity.
     */
    private fun onImageClick(view: View) {
        if (TextUtils.isEmpty(attachmentState)) imagePickerUtil.showPickerOptions(
            cameraLauncher,
            galleryLauncher
        ) else {
            val i = Intent(this, ImageViewActivity::class.java)
            // The file in this initializer is the activity property, because a local is not in
            // scope inside its own initializer.
            val file = Uri.fromFile(file)
            i.putExtra("url", file.toString())
            i.putExtra("type", "add")
            startActivity(i)
        }
    }

    /**
     * Each label gets a red star through DateUtils; these are the same five fields that
     * validateInput requires.
     */
    private fun setupLabels() {
        DateUtils.instance.setTextWithColoredStar(binding.date, getString(R.string.to_date_), Color.RED)
        DateUtils.instance.setTextWithColoredStar(binding.tvType, getString(R.string.miscellaneous_expense_), Color.RED)
        DateUtils.instance.setTextWithColoredStar(binding.tvCityArea, getString(R.string.city_area_), Color.RED)
        DateUtils.instance.setTextWithColoredStar(binding.tvAmount, getString(R.string.amountastric), Color.RED)
        DateUtils.instance.setTextWithColoredStar(binding.tvAddRemark, getString(R.string.add_remark_), Color.RED)
    }

    private fun onSubmitClick(view: View) {
        if (validateInput()) {
            progress.show()
            val config = AppSettings.getInstance()
            val request = MiscellaneousExpenseRequest(
                config.travelType,
                config.toLocation,
                expenseTypeId!!,
                expenseSubTypeId!!,
                tourNo.toInt(),
                employeeCode.toInt(),
                binding.etAmount.text.toString().toDouble(),
                selectedDate,
                binding.etRemark.text.toString(),
                binding.etCityArea.text.toString().uppercase(Locale.getDefault()),
                file,
            )

            Log.e("TAG", "REquest: " + request.toString())
            // The result comes back through the response observer set up in onCreate, which also
            // dismisses progress.
            viewModel.addMiscellaneousExpense(request)
        }

    }

    /**
     * Clearing attachmentState is enough to block submission and to make the next image tap open
     * the picker again. file keeps its old value until a new crop replaces it.
     */
    private fun onRemoveImageClick(view: View) {
        attachmentState = ""
        binding.ivRemoveImage.setVisibility(View.GONE)
        Glide.with(this).load(R.drawable.ic_add_image).into(binding.ivImage)
    }

    private fun dismissDialog(dialog: Dialog, view: View) {
        dialog.dismiss()
    }

    /**
     * Each entry pairs a spinner label with a (type id, subtype id) pair, and its position matches
     * the adapter built in onCreate.
     */
    var expenseTypes: List<Pair<String, Pair<Int?, Int>>> = ArrayList()
    /**
     * Checks the fields in screen order, stops at the first failure and shows one toast. The
     * amount check treats unparsable text as 0.0, so "abc", "0" and "0.00" are all rejected, while
     * "12.5" passes.
     */
    private fun validateInput(): Boolean {
        if (expenseTypeId == 0) {
            Toast.makeText(this, getString(R.string.msg_select_expense_type), Toast.LENGTH_SHORT).show()
            return false
        }
        if (TextUtils.isEmpty(selectedDate)) {
            Toast.makeText(this, getString(R.string.msg_select_date), Toast.LENGTH_SHORT).show()
            return false
        }
        if (TextUtils.isEmpty(binding.etCityArea.text.toString())) {
            Toast.makeText(this, getString(R.string.msg_enter_city_area), Toast.LENGTH_SHORT).show()
            return false
        }
        if (TextUtils.isEmpty(binding.etAmount.text.toString())) {
            Toast.makeText(this, getString(R.string.msg_enter_amount), Toast.LENGTH_SHORT).show()
            return false
        }
        if ((binding.etAmount.text.toString().toDoubleOrNull() ?: 0.0) == 0.0) {
            Toast.makeText(this, getString(R.string.msg_invalid_amount), Toast.LENGTH_SHORT).show()
            return false
        }
        if (TextUtils.isEmpty(binding.etRemark.text.toString())) {
            Toast.makeText(this, getString(R.string.msg_enter_remark), Toast.LENGTH_SHORT).show()
            return false
        }
        if (TextUtils.isEmpty(attachmentState)) {
            Toast.makeText(this, getString(R.string.msg_attach_image), Toast.LENGTH_SHORT).show()
            return false
        }
        return true
    }

    /**
     * Both launchers are registered as property initializers during construction, because AndroidX
     * requires registration before the activity is started.
     */
    private val cameraLauncher =
        registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result -> onCameraResult(result) }
    private val galleryLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onGalleryResult(
                result
            )
        }

    /**
     * On success, crops the photo that the picker wrote to imagePickerUtil.cameraFile; the crop
     * result comes back through onActivityResult, not through a launcher.
     */
    private fun onCameraResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val u = Uri.fromFile(imagePickerUtil.cameraFile)
            CropImage.activity(u).setCropMenuCropButtonTitle("send").start(this)
        } else {
            binding.ivRemoveImage.setVisibility(View.GONE)
            attachmentState = ""
        }
    }


    /**
     * Passes the picked content URI to the cropper; a cancelled pick only resets attachmentState
     * and hides the remove icon.
     */
    private fun onGalleryResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            CropImage.activity(data?.data).setCropMenuCropButtonTitle("send").start(this)
        } else {
            binding.ivRemoveImage.setVisibility(View.GONE)
            attachmentState = ""
        }
    }

    /**
     * Only request code 203 is parsed with CropImage.getActivityResult. Within it, RESULT_OK
     * carries the cropped file, and result code 204 is handled as a failed crop that resets the
     * attachment state.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 203) {
            val result = CropImage.getActivityResult(data)
            when (resultCode) {
                RESULT_OK -> {
                    val resultUri = result.uri
                    val croppedFile = resultUri.toFile()
                    if (croppedFile.isFile) {
                        // attachmentState is cleared here and set only once file holds this
                        // image, after any compression below finishes.
                        attachmentState = ""
                        binding.ivRemoveImage.setVisibility(View.VISIBLE)
                        val sizeKB =
                            imagePickerUtil.fileSize(croppedFile)
                        // Images whose fileSize exceeds 500 are compressed in a lifecycleScope
                        // coroutine. For a result of 800, Compressor scales to at most 1280x720,
                        // writes JPEG at quality 90 and aims for 500 × 1024 = 512000 bytes. A
                        // result of exactly 500 is used as is.
                        if (sizeKB > 500L) {
                            lifecycleScope.launch {
                                val compressed = Compressor.compress(
                                    this@MiscellaneousClaimActivity,
                                    croppedFile
                                ) {
                                    resolution(1280, 720)
                                    quality(90)
                                    format(
                                        Bitmap.CompressFormat.JPEG
                                    )
                                    size(500L * 1024L)
                                }
                                // Until this coroutine finishes, attachmentState stays empty, so a
                                // submit made in the meantime is rejected and a tap on the image
                                // opens the picker again.
                                file = compressed
                                attachmentState = "fileChooses"
                                Glide.with(this@MiscellaneousClaimActivity)
                                    .load(file)
                                    .into(binding.ivImage)
                            }
                        } else {
                            file = croppedFile
                            attachmentState = "fileChooses"
                            Glide.with(this@MiscellaneousClaimActivity).load(file)
                                .into(binding.ivImage)
                        }


                    } else {
                        attachmentState = ""
                        binding.ivRemoveImage.setVisibility(View.GONE)
                    }
                }

                204 -> {
                    result.error
                    binding.ivRemoveImage.setVisibility(View.GONE)
                    attachmentState = ""
                }
            }
        }
    }

    /**
     * Characters 67 up to 76 of the message become a blue clickable span that opens the sample
     * dialog, and characters 0 to 4 turn red. setSpan throws if the string is shorter than 77
     * characters. LinkMovementMethod is needed for the ClickableSpan to receive taps.
     */
    fun setupSampleLink() {

        val fullText =
            resources.getString(R.string.msg_view_sample_image)
        val spannable = SpannableString(fullText)
        val start = 67
        val end = 77
        spannable.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    showSampleImageDialog()
                }
            },
            start,
            end,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        val colorSpan = ForegroundColorSpan(Color.BLUE)
        spannable.setSpan(colorSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        val redSpan = ForegroundColorSpan(Color.RED)
        spannable.setSpan(redSpan, 0, 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        binding.tvSampleImage.text = spannable
        binding.tvSampleImage.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Empty means no usable image. "fileChooses" is set only after file has been assigned, so any
     * non-empty value means file can be read.
     */
    var attachmentState: String = ""
    /**
     * Builds a cancelable dialog showing the bundled sample image; the close icon dismisses it
     * through dismissDialog.
     */
    fun showSampleImageDialog() {
        val dialogBuilder = AlertDialog.Builder(this)
        val inflater = LayoutInflater.from(this)
        val dialogView = inflater.inflate(R.layout.dialog_sample_image, null)
        val dialogImage = dialogView.findViewById<ImageView>(R.id.iv_sample)!!
        val btnClose = dialogView.findViewById<AppCompatImageView>(R.id.iv_close)!!
        dialogImage.setImageResource(R.drawable.sample_image)
        dialogBuilder.setView(dialogView)
        val alertDialog = dialogBuilder.create()
        alertDialog.setCancelable(true)
        alertDialog.show()
        btnClose.setOnClickListener { v ->
            dismissDialog(
                alertDialog,
                v
            )
        }
    }

    /**
     * On each resume, fills AppSettings.startDate from the stored base_url preference when
     * startDate is empty; the !! requires that preference to exist.
     */
    override fun onResume() {
        super.onResume()
        val preference = PreferenceStore(this)
        if (TextUtils.isEmpty(AppSettings.getInstance().startDate)) {
            val startDate = preference.getString("base_url")
            AppSettings.getInstance().startDate = startDate!!
        }

    }
}
