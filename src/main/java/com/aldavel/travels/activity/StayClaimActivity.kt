/*
 * Collects a stay expense claim for one tour: a stay type from a spinner, check-in and check-out
 * dates limited to the tour's date range, a note, an amount, a remark and one cropped image, then
 * sends them through the view model. An image comes from the camera or gallery launcher, goes to
 * the crop screen, returns through onActivityResult and may be compressed before it ends up in
 * file with imageState set to "fileChooses". onSubmitClick checks the inputs, requires that image
 * state, builds a StayExpenseRequest and shows a progress dialog, which the response observer set
 * up in onCreate dismisses. onCreate must run first, because it reads the tour extras and creates
 * the binding and helpers that every handler uses.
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
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.bharatsync.communicator.R
import com.aldavel.travels.rest.StayExpenseRequest
import com.aldavel.travels.view_model.StayExpenseViewModel
import com.theartofdev.edmodo.cropper.CropImage
import dagger.hilt.android.AndroidEntryPoint
import app.binding.ExpenseFormBinding
import app.core.AlertDialogs
import app.core.AppSettings
import app.core.DateUtils
import app.core.ExpenseOptions
import app.picker.ImagePickerUtil
import dialogs.ProgressDialogHelper
import files.FileUtils
import prefs.PreferenceStore
import id.zelory.compressor.Compressor as ImageCompressor
import id.zelory.compressor.constraint.format
import id.zelory.compressor.constraint.resolution
import id.zelory.compressor.constraint.quality
import id.zelory.compressor.constraint.size
import kotlinx.coroutines.launch
import java.io.File
import java.util.Calendar
import java.util.Locale

@AndroidEntryPoint
class StayClaimActivity : Hilt_StayClaimActivity() {

    private lateinit var binding: ExpenseFormBinding
    private val viewModel: StayExpenseViewModel by viewModels()
    private lateinit var progress: Dialog
    /**
     * Holds the image that will be sent with the claim. It is set only after a crop succeeds, so
     * code reads it only when imageState is not empty.
     */
    lateinit var file: File
    /**
     * Kept as text from the intent bundle and converted with toInt at submit time, so it must hold
     * digits only or the submit throws NumberFormatException.
     */
    lateinit var tourNo: String
    lateinit var employeeCode: String
    /**
     * Both dates stay empty until a date is picked, and validateInput refuses to submit while
     * either is empty.
     */
    var checkInDate: String = ""
    var checkOutDate: String = ""
    private lateinit var toTourDate: String
    private lateinit var fromTourDate: String
    private lateinit var appConfig: AppSettings
    /**
     * 0 means no stay type has been chosen, and validateInput rejects a submit in that case. The
     * spinner listener overwrites both ids from the selected entry.
     */
    var typeId: Int? = 0
    var subTypeId: Int? = 0
    /**
     * Each entry maps a spinner label to a pair of type id and sub-type id, in the same order as
     * the adapter's labels, so a spinner position indexes straight into this list.
     */
    var expenseTypes: List<Pair<String, Pair<Int, Int>>> = ArrayList()

    /**
     * Both launchers are created as fields, because registerForActivityResult must be called
     * before the activity reaches STARTED.
     */
    private val cameraLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onCameraResult(result)
        }
    private val galleryLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onGalleryResult(result)
        }
    private lateinit var imagePickerUtil: ImagePickerUtil
    /**
     * An empty string means no usable image is attached. "fileChooses" means file holds an image
     * that can be sent, and it also switches the image tap from picking to previewing.
     */
    private var imageState = ""

    /**
     * On success, the photo the picker wrote to cameraFile goes to the crop screen. Its result
     * arrives in onActivityResult and not through a launcher. On cancel, the clear button is
     * hidden and the attachment state is reset.
     */
    private fun onCameraResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val uri = Uri.fromFile(imagePickerUtil.cameraFile)
            CropImage.activity(uri).setCropMenuCropButtonTitle("send").start(this)
        } else {
            binding.saveButton.visibility = View.GONE
            imageState = ""
        }
    }

    private fun onGalleryResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val intent = result.data
            // The gallery returns a content Uri in the result data, and it goes to the same crop
            // screen with the "send" button title.
            CropImage.activity(intent?.data).setCropMenuCropButtonTitle("send").start(this)
        } else {
            binding.saveButton.visibility = View.GONE
            imageState = ""
        }
    }


    /**
     * Calls the same callback that the system back press uses, so both paths simply finish the
     * activity.
     */
    private fun onBackClick(callback: OnBackPressedCallback, view: View) {
        callback.handleOnBackPressed()
    }

    private fun onSubmitClick(view: View) {
        if (validateInput()) {
            // Passing validation is not enough on its own. The image check comes after it, so
            // field errors are reported before a missing image is.
            if (TextUtils.isEmpty(imageState)) {
                Toast.makeText(
                    this,
                    getString(R.string.msg_select_image),
                    Toast.LENGTH_SHORT
                ).show()
            } else {
                // The progress dialog stays up until the response observer in onCreate dismisses
                // it, whatever the result.
                progress.show()
                val travelerType: String = AppSettings.getInstance().getTravelType()
                val travelPlace: String = AppSettings.getInstance().getToLocation()
                val tourNo: Int = this.tourNo.toInt()
                val expenseAmount: Double = binding.dateInput.text.toString().toDouble()
                val remark: String = binding.amountInput.text.toString()
                val description: String =
                    binding.noteInput.text.toString().uppercase(Locale.getDefault())
                val file: File = this.file
                val employeeCode:Int=this.employeeCode.toInt()

                val request = StayExpenseRequest(
                    travelerType,
                    travelPlace,
                    typeId!!,
                    subTypeId!!,
                    tourNo,
                    employeeCode,
                    expenseAmount,
                    checkInDate,
                    checkOutDate,
                    remark,
                    description,
                    file
                )
                viewModel.addStayExpense(request)
            }
        }
    }

    private fun onCheckInDateClick(view: View) {
        val maxDate = toTourDate
        val minDate = fromTourDate
        // The picker is bounded by the tour's from and to dates. The chosen date is reformatted
        // with the same pattern on both sides, so it is stored exactly as shown in the label.
        DateUtils.instance.showDateRangePicker(this, minDate, maxDate) { selectedDate ->
            val reformattedDate = DateUtils.instance.reformatDate(selectedDate, "dd/MM/yyyy", "dd/MM/yyyy")
            binding.labelDate.setText(reformattedDate)
            checkInDate = reformattedDate
        }
    }

    private fun onCheckOutDateClick(view: View) {
        val minDate = fromTourDate
        val maxDate = toTourDate
        // Uses the same bounds as check-in, and nothing here compares the two dates with each
        // other.
        DateUtils.instance.showDateRangePicker(this, minDate, maxDate) { selectedDate ->
            val reformattedDate = DateUtils.instance.reformatDate(selectedDate, "dd/MM/yyyy", "dd/MM/yyyy")
            binding.hintText.setText(reformattedDate)
            checkOutDate = reformattedDate
        }
    }

    private fun onAttachImageClick(view: View) {
        // While no image is attached, a tap opens the picker. Once one is attached, the same tap
        // opens a preview of file instead.
        if (TextUtils.isEmpty(imageState)) {
            imagePickerUtil.showPickerOptions(cameraLauncher, galleryLauncher)
        } else {
            val intent = Intent(this, ImageViewActivity::class.java)
            intent.putExtra("url", Uri.fromFile(file).toString())
            intent.putExtra("type", "add")
            startActivity(intent)
        }
    }

    /**
     * Only the state and the thumbnail are reset. file keeps its old value, but the imageState
     * check in onSubmitClick keeps that value from being sent.
     */
    private fun onClearImageClick(view: View) {
        imageState = ""
        binding.saveButton.visibility = View.GONE
        Glide.with(this).load(R.drawable.image_placeholder).into(binding.clearButton)
    }

    private fun dismissDialog(dialog: Dialog, view: View) {
        dialog.dismiss()
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so only one toast appears per
     * tap. For example, a form with no stay type and no dates reports only the stay type.
     */
    private fun validateInput(): Boolean {
        return when {
            typeId == 0 -> {
                Toast.makeText(this, getString(R.string.msg_select_stay_type), Toast.LENGTH_SHORT).show()
                false
            }
            TextUtils.isEmpty(checkInDate) -> {
                Toast.makeText(this, getString(R.string.msg_select_check_in_date), Toast.LENGTH_SHORT).show()
                false
            }
            TextUtils.isEmpty(checkOutDate) -> {
                Toast.makeText(this, getString(R.string.msg_select_check_out_date), Toast.LENGTH_SHORT).show()
                false
            }
            TextUtils.isEmpty(binding.noteInput.text.toString()) -> {
                Toast.makeText(this, getString(R.string.msg_enter_city_area), Toast.LENGTH_SHORT).show()
                false
            }
            TextUtils.isEmpty(binding.dateInput.text.toString()) -> {
                Toast.makeText(this, getString(R.string.msg_enter_amount), Toast.LENGTH_SHORT).show()
                false
            }
            // Text that is not a number, such as a lone decimal point, counts as zero.
            (binding.dateInput.text.toString().toDoubleOrNull() ?: 0.0) == 0.0 -> {
                Toast.makeText(this, getString(R.string.msg_amount_not_zero), Toast.LENGTH_SHORT).show()
                false
            }
            TextUtils.isEmpty(binding.amountInput.text.toString()) -> {
                Toast.makeText(this, getString(R.string.msg_enter_remark), Toast.LENGTH_SHORT).show()
                false
            }
            else -> true
        }
    }

    /**
     * The span offsets are fixed, so the string resource must be at least 77 characters long, or
     * setSpan throws. The link and the text must stay aligned whenever the message changes.
     */
    fun setupSampleImageLink() {
        val fullText = resources.getString(R.string.msg_view_sample_image)
        val spannableString = SpannableString(fullText)
        val clickableSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                showSampleImage()
            }
        }
        // Characters 67..77 of the message form the link that opens the sample image
        spannableString.setSpan(clickableSpan, 67, 77, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(
            ForegroundColorSpan(Color.BLUE),
            67,
            77,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // The first five characters of the message are shown in red.
        spannableString.setSpan(
            ForegroundColorSpan(Color.RED),
            0,
            5,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.helperText.text = spannableString
        // Clickable spans respond to taps only when LinkMovementMethod is set on the text view.
        binding.helperText.movementMethod = LinkMovementMethod.getInstance()
    }

    fun showSampleImage() {
        val dialogView =
            LayoutInflater.from(this).inflate(R.layout.dialog_sample_image, null)
        val imageView = dialogView.findViewById<ImageView>(R.id.iv_sample)!!
        val closeButton = dialogView.findViewById<AppCompatImageView>(R.id.iv_close)!!
        imageView.setImageResource(R.drawable.sample_image)
        val builder = AlertDialog.Builder(this)
        builder.setView(dialogView)
        val dialog = builder.create()
        // Being cancelable lets the back key close the sample dialog too, besides the close icon.
        dialog.setCancelable(true)
        dialog.show()
        closeButton.setOnClickListener { view ->
            dismissDialog(
                dialog,
                view
            )
        }
    }

    /**
     * The crop library starts its screen with the older startActivityForResult, so its result
     * lands here rather than in the launchers. Other request codes are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            val result = CropImage.getActivityResult(intent)
            when (resultCode) {
                Activity.RESULT_OK -> {
                    val imagePath = result.uri
                    val chosenFile = FileUtils.getFile(imagePath)
                    // imageState is set and the clear button is shown before the size check. A
                    // small image is then used directly, while a large one takes the compression
                    // branch.
                    if (chosenFile.isFile) {
                        imageState = "fileChooses"
                        binding.saveButton.visibility = View.VISIBLE
                        val fileSize = imagePickerUtil.fileSize(chosenFile)
                        // Large images are compressed before they are attached
                        if (fileSize > 500) {
                            // The state is cleared while compression runs in the background. This
                            // way, tapping submit or the image in the meantime acts as if there
                            // were no image, until the compressed file is in place.
                            imageState = ""
                            lifecycleScope.launch {
                                val compressedFile = ImageCompressor.compress(
                                    this@StayClaimActivity,
                                    chosenFile
                                ) {
                                    // Compressor scales the image to at most 1280 by 720,
                                    // re-encodes it as JPEG at quality 90 and keeps reducing
                                    // quality until the file is at most 512,000 bytes.
                                    resolution(1280, 720)
                                    quality(90)
                                    format(Bitmap.CompressFormat.JPEG)
                                    size(512_000)
                                }
                                file = compressedFile
                                imageState = "fileChooses"
                                Glide.with(this@StayClaimActivity).load(file)
                                    .into(binding.clearButton)
                            }
                        } else {
                            file = chosenFile
                            Glide.with(this).load(file).into(binding.clearButton)
                        }
                    } else {
                        imageState = ""
                        binding.saveButton.visibility = View.GONE
                    }
                }

                // This branch resets the attachment state for this specific result code. The error
                // value is read but not used.
                204 -> {
                    result.error
                    binding.saveButton.visibility = View.GONE
                    imageState = ""
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appConfig = AppSettings.getInstance()
        binding = ExpenseFormBinding.inflate(layoutInflater)
        setContentView(binding.root)
        imagePickerUtil = ImagePickerUtil(this)
        progress = ProgressDialogHelper.create(this)

        // The caller must supply a bundle named intent_bundle with tourNo, employeeCode, toDate
        // and fromDate. If any of them is missing, the not-null assertions throw during creation.
        val bundle: Bundle? = intent.extras?.getBundle("intent_bundle")
        tourNo = bundle!!.getString("tourNo")!!
        employeeCode = bundle.getString("employeeCode")!!
        toTourDate = bundle.getString("toDate")!!
        fromTourDate = bundle.getString("fromDate")!!

        val callback = object :
            OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                finish()
            }
        }
        setupSampleImageLink()

        binding.titleText.text = getString(R.string.tour_number) + " " + tourNo
        // Registering with this activity as the owner ties the callback to its lifecycle, so the
        // callback is removed when the activity is destroyed.
        onBackPressedDispatcher.addCallback(this, callback)
        binding.headerBinding.backButton.setOnClickListener { view -> onBackClick(callback, view) }
        binding.headerBinding.headerTitle.text = getString(R.string.stay_claim)
        binding.headerBinding.actionButton.visibility = View.VISIBLE

        // Claims can only be submitted for a limited number of days after the tour ends
        val date: Calendar? = DateUtils.instance.parseCalendar(toTourDate, "dd/MM/yyyy")
        if (date != null) {
            // The tour end date plus the configured day count is compared with the current moment.
            // For example, with a count of 5, the submit button disappears once the moment five
            // days after the end date has passed.
            date.add(Calendar.DAY_OF_MONTH, AppSettings.getInstance().getDayCount())
        }
        val todayDate = Calendar.getInstance()

        if (date!!.compareTo(todayDate) < 0) {
            binding.headerBinding.actionButton.visibility = View.GONE
        }
        binding.headerBinding.actionButton.setOnClickListener { view -> onSubmitClick(view) }

        // The list is built from the "Stay Expense" category together with the new-expense-type
        // label, and only the first part of each pair is shown in the spinner.
        expenseTypes = ExpenseOptions.instance.buildSubTypeList(
            "Stay Expense",
            getString(R.string.expenses_type_new)
        )
        val labels = expenseTypes.map { it.first }
        val adapter = ArrayAdapter(
            this,
            R.layout.spinner_item,
            labels
        )
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        binding.accountSpinner.adapter = adapter
        binding.accountSpinner.onItemSelectedListener = object :
            android.widget.AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: android.widget.AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                typeId = expenseTypes[position].second.first
                subTypeId = expenseTypes[position].second.second
            }

            override fun onNothingSelected(parent: android.widget.AdapterView<*>?) {}
        }

        // Every response closes the progress dialog. On success, the titled alert finishes the
        // activity when it is confirmed. On failure, the error is shown and the form stays open so
        // it can be corrected and sent again.
        viewModel.response.observe(this) { res ->
            progress.dismiss()
            if (res.status) {
                AlertDialogs.INSTANCE.showTitledAlert(
                    this,
                    getString(R.string.expense_submited),
                    res.message
                ) { finish() }
            } else {
                AlertDialogs.INSTANCE.showError(this, res.message, null)
            }
        }



        binding.repeatLayout.setOnClickListener { view -> onCheckInDateClick(view) }

        binding.tagsLayout.setOnClickListener { view -> onCheckOutDateClick(view) }

        binding.clearButton.setOnClickListener { view -> onAttachImageClick(view) }

        // saveButton is the control that removes the attached image, and it is visible only while
        // an image is attached.
        binding.saveButton.setOnClickListener { view -> onClearImageClick(view) }

        // Every label is marked with a red star, which matches the fields that validateInput
        // requires.
        DateUtils.instance.setTextWithColoredStar(binding.labelCategory, getString(R.string.stay_type), Color.RED)
        DateUtils.instance.setTextWithColoredStar(binding.labelRepeat, getString(R.string.check_in_date), Color.RED)
        DateUtils.instance.setTextWithColoredStar(binding.labelAmount, getString(R.string.amountastric), Color.RED)
        DateUtils.instance.setTextWithColoredStar(binding.labelTags, getString(R.string.check_out_date), Color.RED)
        DateUtils.instance.setTextWithColoredStar(binding.labelNote, getString(R.string.city_area), Color.RED)
        DateUtils.instance.setTextWithColoredStar(binding.labelAccount, getString(R.string.add_remark_), Color.RED)


    }

    /**
     * Runs on every resume. When the start date setting is empty, it is filled from the stored
     * "base_url" preference, which must exist or the assertion throws.
     */
    override fun onResume() {
        super.onResume()
        val store = PreferenceStore(this)
        if (TextUtils.isEmpty(AppSettings.getInstance().getStartDate())) {
            AppSettings.getInstance().setStartDate(store.getString("base_url")!!)
        }
    }




}
