/*
 * Runs a form for filing one food expense claim against a tour: the launching intent supplies the
 * tour number, employee code and tour date range, and the user picks a category, a date in that
 * range, the number of persons, an amount, a remark and a bill image. A bill goes from the camera
 * or gallery launcher to the crop activity and into onActivityResult, which stores the cropped
 * file in `file`, compressing it first when it is over the size threshold. attachmentState is the
 * flag shared by picking, clearing, tapping the image and validation: empty means no usable bill.
 * Save runs validateInput, builds a FoodExpenseRequest and hands it to the view model, whose
 * response observer closes the progress dialog and shows the outcome. The save button is hidden
 * once today is past the tour end date plus the configured day count.
 */
package com.aldavel.travels.activity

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
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.net.toFile
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.aldavel.travels.rest.FoodExpenseRequest
import com.aldavel.travels.view_model.FoodExpenseViewModel
import com.theartofdev.edmodo.cropper.CropImage
import app.binding.FormScreenBinding2
import app.core.AlertDialogs
import app.core.AppSettings
import app.core.DateUtils
import app.core.ExpenseOptions
import dialogs.ProgressDialogHelper
import app.picker.ImagePickerUtil
import prefs.PreferenceStore
import com.bharatsync.communicator.R.drawable as DrawableRes
import com.bharatsync.communicator.R.id as IdRes
import com.bharatsync.communicator.R.layout as LayoutRes
import com.bharatsync.communicator.R.string as StringRes
import dagger.hilt.android.AndroidEntryPoint
import id.zelory.compressor.Compressor
import id.zelory.compressor.constraint.format
import id.zelory.compressor.constraint.quality
import id.zelory.compressor.constraint.resolution
import id.zelory.compressor.constraint.size
import kotlinx.coroutines.launch
import java.io.File
import java.util.Calendar

@AndroidEntryPoint
class FoodClaimActivity : Hilt_FoodClaimActivity() {
    /**
     * Scoped to this activity by viewModels(), so it outlives configuration changes; its response
     * LiveData is observed in onCreate.
     */
    private val viewModel: FoodExpenseViewModel by viewModels()
    /**
     * Empty until a date is picked, and validateInput refuses to submit while it is empty; it is
     * sent as expenseDate in dd/MM/yyyy form.
     */
    var selectedDate: String = ""
    /**
     * Set together with selectedSubTypeId from the spinner entry's id pair; validateInput treats 0
     * as no category chosen, and onSubmitClick unwraps both with !!.
     */
    var selectedTypeId: Int? = 0
    var selectedSubTypeId: Int? = 0
    private lateinit var appConfig: AppSettings
    private lateinit var binding: FormScreenBinding2
    private lateinit var progress: Dialog
    /**
     * Each entry is a spinner label paired with (expense type id, sub type id); categoryLabels is
     * mapped from this list in the same order, so a spinner position indexes it directly.
     */
    var expenseTypes: List<Pair<String, Pair<Int, Int>>> = mutableListOf()
    /**
     * Read as strings from the intent bundle in onCreate and converted with toInt when the request
     * is built.
     */
    lateinit var tourNo: String;
    lateinit var employeeCode: String;
    /**
     * Both bound the date range picker; toTourDate is also parsed as dd/MM/yyyy to decide whether
     * saving is still allowed.
     */
    private lateinit var fromTourDate: String;
    private lateinit var toTourDate: String;
    /**
     * Assigned only in onActivityResult after a successful crop; reading it before that throws
     * UninitializedPropertyAccessException, so readers first check attachmentState.
     */
    lateinit var file: File
    /**
     * Holds "fileChooses" once `file` holds the bill to send, and "" otherwise; cleared on cancel,
     * crop error, clear tap or while compression is running.
     */
    private var attachmentState: String = ""
    private lateinit var imagePickerUtil: ImagePickerUtil

    private fun initLabels() {
        with(binding) {
            DateUtils.instance.setTextWithColoredStar(formLabel1, getString(StringRes.to_date_), Color.RED)
            DateUtils.instance.setTextWithColoredStar(formLabel2, getString(StringRes.food_type), Color.RED)
            DateUtils.instance.setTextWithColoredStar(formLabel3, getString(StringRes.number_of_person), Color.RED)
            DateUtils.instance.setTextWithColoredStar(formLabel4, getString(StringRes.amountastric), Color.RED)
            DateUtils.instance.setTextWithColoredStar(formLabel5, getString(StringRes.add_remark_), Color.RED)
        }
    }

    /**
     * Registered as a property initializer so registration happens during construction, before the
     * activity starts; on success the crop result comes back through onActivityResult, not through
     * this callback.
     */
    private val cameraLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // The camera writes to imagePickerUtil.cameraFile, so the crop source is built from
            // that file and the result intent is not read.
            val uri = android.net.Uri.fromFile(imagePickerUtil.cameraFile)
            CropImage.activity(uri).setCropMenuCropButtonTitle("send").start(this)
        } else {
            binding.submitButton.visibility = View.GONE
            attachmentState = ""
        }
    }

    private val galleryLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // The gallery returns the picked content Uri in the result intent's data, which is
            // passed straight to the cropper.
            val uri = result.data?.data
            CropImage.activity(uri).setCropMenuCropButtonTitle("send").start(this)
        } else {
            binding.submitButton.visibility = View.GONE
            attachmentState = ""
        }
    }
    /**
     * Called at the end of onCreate, after binding is inflated and set as the content view.
     */
    private fun setupListeners() {
        with(binding) {
            // Set up header
            includedLayout.titleText.text = this@FoodClaimActivity.getString(StringRes.food_expense)
            includedLayout.backButton.setOnClickListener { onBackClick(it) }

            // Set up form listeners
            actionsLayout.setOnClickListener { onDateClick(it) }

            initLabels()

            // Clear the attached image
            submitButton.setOnClickListener { onImageClearClick(it) }
        }
    }

    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * The picker is limited to fromTourDate..toTourDate; its callback shows the chosen date in
     * formLabel6 and stores it for validation and the request.
     */
    private fun onDateClick(view: View) {
        DateUtils.instance.showDateRangePicker(this,fromTourDate,toTourDate) { selectedDate ->
            val displayDate = DateUtils.instance.reformatDate(selectedDate, "dd/MM/yyyy", "dd/MM/yyyy")
            binding.formLabel6.setText(displayDate)
            this.selectedDate = displayDate
        }
    }

    /**
     * Resets the flag and restores the placeholder image; `file` keeps its old value but goes
     * unused because validateInput and onImageClick both check attachmentState.
     */
    private fun onImageClearClick(view: View) {
        attachmentState = ""
        binding.submitButton.visibility = View.GONE
        Glide.with(this).load(DrawableRes.ic_add_image)
            .into(binding.scanButton)
    }

    /**
     * The progress dialog shown here is dismissed by the response observer in onCreate.
     */
    private fun onSubmitClick(view: View) {
        if (validateInput()) {
            progress.show()
            // emailInput holds the amount, phoneInput the number of persons and nameInput the
            // remark; the two ids passed come from AppSettings as they stand.
            val request = FoodExpenseRequest(
                emailAddress = AppSettings.getInstance().travelType,
                tokenNo = AppSettings.getInstance().toLocation,
                expenseTypeId = selectedTypeId!!,
                subExpenseId = selectedSubTypeId!!,
                tourNo = tourNo.toInt(),
                employeeCode = employeeCode.toInt(),
                amount = binding.emailInput.text.toString().toDouble(),
                expenseDate = selectedDate,
                employeeRemark = binding.nameInput.text.toString(),
                noOfPersons = binding.phoneInput.text.toString().toInt(),
                file = file
            )
            Log.e("TAG", "REquest: ${request.toString()}")
            // The outcome is not returned here; it arrives through viewModel.response.
            viewModel.addFoodExpense(foodExpenseRequest = request)
        }
    }

    /**
     * With no attachment the tap offers camera or gallery; with one it opens ImageViewActivity on
     * the file's Uri with type "add".
     */
    private fun onImageClick(view: View) {
        if (TextUtils.isEmpty(attachmentState)) {
            imagePickerUtil.showPickerOptions(cameraLauncher, galleryLauncher)
        } else {
            val intent = Intent(this, ImageViewActivity::class.java)
            intent.putExtra("url", Uri.fromFile(file).toString())
            intent.putExtra("type", "add")
            startActivity(intent)
        }
    }

    private fun dismissDialog(dialog: Dialog, view: View) {
        dialog.dismiss()
    }

    /**
     * Checks run in a fixed order and the first failure toasts and returns false, so the user sees
     * one message at a time.
     */
    private fun validateInput(): Boolean {
        if (selectedTypeId == 0) {
            Toast.makeText(this, getString(StringRes.please_select_expense_type), Toast.LENGTH_SHORT).show()
            return false
        }
        if (TextUtils.isEmpty(selectedDate)) {
            Toast.makeText(this, this@FoodClaimActivity.getString(StringRes.please_select_date), Toast.LENGTH_SHORT)
                .show()
            return false
        }
        if (TextUtils.isEmpty(binding.phoneInput.text.toString())) {
            Toast.makeText(this, this@FoodClaimActivity.getString(StringRes.please_enter_number_of_person), Toast.LENGTH_SHORT)
                .show()
            return false;
        }
        // Example: "0" or "0.0" parses to 0.0 and is rejected with the zero-persons message.
        if (binding.phoneInput.text.toString().toDouble() == 0.0) {
            Toast.makeText(this, this@FoodClaimActivity.getString(StringRes.number_of_person_cannot_be_zero), Toast.LENGTH_SHORT)
                .show()
            return false;
        }
        if (TextUtils.isEmpty(binding.emailInput.text.toString())) {
            Toast.makeText(this, this@FoodClaimActivity.getString(StringRes.please_enter_amount), Toast.LENGTH_SHORT).show()
            return false
        }
        if ((binding.emailInput.text.toString().toDoubleOrNull() ?: 0.0) == 0.0) {
            Toast.makeText(this, this@FoodClaimActivity.getString(StringRes.amount_cannot_be_zero), Toast.LENGTH_SHORT)
                .show()
            return false;
        }
        if (TextUtils.isEmpty(binding.nameInput.text.toString())) {
            Toast.makeText(this, this@FoodClaimActivity.getString(StringRes.please_add_remark), Toast.LENGTH_SHORT)
                .show()
            return false
        }
        // While compression is still running attachmentState is "", so a submit in that window is
        // refused with the attach-bill message.
        if (TextUtils.isEmpty(attachmentState)) {
            Toast.makeText(this, this@FoodClaimActivity.getString(StringRes.please_attach_bill), Toast.LENGTH_SHORT)
                .show()
            return false
        }
        return true
    }



    /**
     * Builds the help text with a clickable, blue range from index 67 up to but not including 77
     * and the first five characters in red; setSpan throws IndexOutOfBoundsException if the string
     * resource in the current locale is shorter than these fixed offsets.
     */
    fun setupSampleLink() {
        val fullText = resources.getString(StringRes.msg_view_sample_image)
        val spannable = SpannableString(fullText)

        val startIndex = 67
        val endIndex = 77

        // Set clickable span
        spannable.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    showSampleImageDialog()
                }
            },
            startIndex,
            endIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Action link color
        spannable.setSpan(
            ForegroundColorSpan(Color.BLUE),
            startIndex,
            endIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // Highlight the leading characters in red
        spannable.setSpan(
            ForegroundColorSpan(Color.RED),
            0,
            5,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        binding.helpText.text = spannable
        binding.helpText.movementMethod = LinkMovementMethod
            .getInstance() // Needed for clickable spans
    }

    /**
     * Shows the sample_bill drawable in a cancelable dialog; the close icon dismisses it, and back
     * or an outside tap also close it.
     */
    fun showSampleImageDialog() {
        val view = LayoutInflater.from(this).inflate(LayoutRes.dialog_sample_image, null)

        val imageView = view.findViewById<ImageView>(IdRes.iv_sample)!!
        val closeImageView = view.findViewById<AppCompatImageView>(IdRes.iv_close)!!

        imageView.setImageResource(DrawableRes.sample_bill)

        val dialog = AlertDialog.Builder(this)
        dialog.setView(view)
        val alertDialog = dialog.create().apply {
            setCancelable(true)
        }

        alertDialog.show()

        closeImageView.setOnClickListener {
            dismissDialog(alertDialog, it)
        }
    }

    /**
     * Only the crop request code is handled here; camera and gallery results go through the
     * registered launchers.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(data)
            when (resultCode) {
                RESULT_OK -> {
                    val resultUri: Uri = result.uri
                    // toFile accepts only a file-scheme Uri and throws IllegalArgumentException
                    // for any other scheme.
                    val file: java.io.File = resultUri.toFile();
                    // The clear control is shown as soon as a real file exists, but
                    // attachmentState stays empty until `file` is set below.
                    if (file.isFile) {
                        attachmentState = ""
                        binding.submitButton.visibility = View.VISIBLE
                        // Compress large images before they are attached
                        if (imagePickerUtil.fileSize(file) > 500) {
                            lifecycleScope.launch {
                                // Runs in lifecycleScope, so it is cancelled if the activity is
                                // destroyed; the constraints cap resolution at 1280x720, encode
                                // JPEG at quality 90 and step down toward 512000 bytes.
                                val compressedFile = Compressor.compress(this@FoodClaimActivity, file) {
                                    resolution(1280, 720)
                                    quality(90)
                                    format(Bitmap.CompressFormat.JPEG)
                                    size(512000)
                                }

                                // The clear control is already shown before this coroutine runs;
                                // attachmentState is set only once `file` points at the
                                // compressed copy.
                                this@FoodClaimActivity.file = compressedFile
                                attachmentState = "fileChooses"
                                Glide.with(this@FoodClaimActivity)
                                    .load(this@FoodClaimActivity.file)
                                    .into(binding.scanButton)
                            }
                        } else {
                            // The local `file` shadows the property, so `this.file` is needed to
                            // store the cropped file.
                            this.file = file
                            attachmentState = "fileChooses"
                            Glide.with(this).load(this.file)
                                .into(binding.scanButton)
                        }
                    } else {
                        attachmentState = ""
                        binding.submitButton.visibility = View.GONE
                    }
                }
                // result.error is read but not used; the crop error only hides the clear control
                // and resets the flag.
                CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE -> {
                    result.error
                    binding.submitButton.visibility = View.GONE
                    attachmentState = ""
                }
            }
        }
    }

    /**
     * Order matters: binding must exist before setContentView and any listener, and
     * imagePickerUtil must be set before a launcher callback can reach it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appConfig = AppSettings.getInstance()
        binding = FormScreenBinding2.inflate(layoutInflater)
        imagePickerUtil = ImagePickerUtil(this)
        setContentView(binding.root)
        progress = ProgressDialogHelper.create(this)
        val intentUser = intent
        val bundle = intentUser.extras
        // The activity requires an "intent_bundle" extra holding tourNo, employeeCode, toDate and
        // fromDate; any of them missing throws a NullPointerException here.
        val args = bundle!!.getBundle("intent_bundle")
        tourNo = args!!.getString("tourNo")!!
        employeeCode = args.getString("employeeCode")!!
        toTourDate = args.getString("toDate")!!
        fromTourDate = args.getString("fromDate")!!
        // Supplies the label and id pairs for the "Food Expense" category that back the spinner.
        expenseTypes =
            ExpenseOptions.instance.buildSubTypeList("Food Expense", getString(StringRes.expenses_type_new))
        setupSampleLink()
        val categoryLabels = expenseTypes.map { it.first }
        val adapter =
            ArrayAdapter(this, LayoutRes.spinner_item, categoryLabels)
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.categorySpinner.adapter = adapter
        binding.includedLayout.saveButton.visibility = View.VISIBLE
        // Submitting is only allowed until the configured number of days after the tour end date
        val calendar: Calendar? =
            DateUtils.instance.parseCalendar(toTourDate, "dd/MM/yyyy")
        // Example: with dayCount 3 the calendar moves to three days after the tour end; if that
        // moment is already before now, the save button is hidden.
        calendar?.add(Calendar.DATE, AppSettings.getInstance().dayCount)
        if (calendar!!.compareTo(Calendar.getInstance()) < 0) {
            binding.includedLayout.saveButton.visibility = View.GONE
        }
        // The listener is attached even when the button is hidden, so it only acts if the button
        // is visible.
        binding.includedLayout.saveButton.setOnClickListener { onSubmitClick(it) }
        binding.formLabel7.text = getString(StringRes.tour_no) + " " + tourNo
        binding.categorySpinner.onItemSelectedListener =
            object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(
                    parent: AdapterView<*>?,
                    view: View?,
                    position: Int,
                    id: Long
                ) {
                    // The position indexes expenseTypes directly, which relies on the adapter
                    // being built from the same list in the same order.
                    selectedTypeId = expenseTypes[position].second.first
                    selectedSubTypeId = expenseTypes[position].second.second
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
        // Bound to this activity's lifecycle; a status true response with code 200 shows the
        // success alert, whose callback finishes the activity, and any other result shows the
        // server message.
        viewModel.response.observe(this) { res ->
            progress.dismiss()
            if (res.status) {
                if (res.code == 200) {
                    AlertDialogs.INSTANCE.showTitledAlert(
                        this, this@FoodClaimActivity.getString(StringRes.expense_submited), res.message
                    ) { finish() }
                } else {
                    AlertDialogs.INSTANCE.showAlert(this, res.message, null)
                }
            } else {
                AlertDialogs.INSTANCE.showAlert(this, res.message, null)
            }
        }

        // Tapping the image either starts picking or previews the attached bill, depending on
        // attachmentState.
        binding.scanButton.setOnClickListener { onImageClick(it) }

        setupListeners()
    }

    /**
     * On every resume, an empty AppSettings startDate is filled from the stored "base_url"
     * preference; the !! requires that preference to exist.
     */
    override fun onResume() {
        super.onResume()
        val prefs = PreferenceStore(this)
        if (TextUtils.isEmpty(AppSettings.getInstance().startDate)) AppSettings.getInstance().startDate =
            prefs.getString("base_url")!!

    }



}
