/*
 * Shows a user's location history for a chosen date range. A spinner lists email addresses, two
 * date fields bound the query, and the results fill a RecyclerView. The address list comes from a
 * cached JSON string. When there is no cache, or the user picks refresh, it comes from the
 * tracking server through fetchTrackingUsers and applyTrackEmails, which also write the cache.
 * Searching runs fetchLocations on the activity's own scope while a main-thread coroutine waits,
 * and may then request the day's total distance. Menu actions open the results on a map or export
 * them to a shared CSV file.
 */
package com.melletix.k9.activity

import app.ui.adapter.MultiViewAdapter
import app.ui.adapter.MultiViewAdapter.ItemClickListener
import android.app.Activity
import android.app.DatePickerDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ArrayAdapter
import android.widget.DatePicker
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.android.volley.VolleyError
import com.bharatsync.communicator.R
import com.melletix.k9.Account2
import com.melletix.k9.Preferences
import com.melletix.k9.utility.ApiEndpoints
import com.melletix.k9.utility.CommonUtils
import com.melletix.k9.utility.DateFormatHelper
import com.melletix.k9.utility.LocalePrefs
import com.melletix.k9.utility.ToastHelper
import com.melletix.k9.utility.pojo.AllTrackEmail
import com.melletix.k9.utility.pojo.UserLocationPojo
import com.google.gson.Gson

import com.melletix.k9.activity.CsvExporter
import app.ui.binding.SenseBinding
import java.io.File
import java.io.FileWriter
import java.io.IOException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Calendar
import java.util.concurrent.TimeUnit
import crypto.KeyGenerator2
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import app.net.HttpRequests
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Serves as its own coroutine scope, as the adapter's row-click listener and as the click listener
 * for the date fields and the search button.
 */
class ActivityXgenSense : AppCompatActivity(), CoroutineScope,
    ItemClickListener<UserLocationPojo>, View.OnClickListener {

    /**
     * SupervisorJob created in onCreate and cancelled in onDestroy; every async block started with
     * coroutineContext is its child.
     */
    private lateinit var job: Job
    /**
     * Hides the progress overlay when a child coroutine fails without being caught.
     */
    private lateinit var exceptionHandler: CoroutineExceptionHandler

    /**
     * Used by CoroutineErrorHandler as its log tag.
     */
    val tag = ActivityXgenSense::class.java.name
    lateinit var activityContext: Activity
    lateinit var account: Account2
    /**
     * Holds this activity and is handed to each new MultiViewAdapter so that row clicks reach
     * onItemClick.
     */
    lateinit var listener: ItemClickListener<UserLocationPojo>

    lateinit var binding: SenseBinding

    /**
     * Backs the spinner adapter, so a spinner position is used directly as an index into this
     * list. It is filled from the cache or by applyTrackEmails.
     */
    val emailIds = ArrayList<String>()
    /**
     * Current search results, shared by the list adapter, the map action and CSV export. The menu
     * actions only work when it is not empty.
     */
    val locationList = ArrayList<UserLocationPojo>()

    /**
     * Work runs on the Default dispatcher. The SupervisorJob stops one failed child from
     * cancelling its siblings, and the handler catches what a child leaves uncaught.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + job + exceptionHandler

    companion object {
        /**
         * Starts the screen. The uuid extra is read in onCreate to look up the Account2 whose
         * server and email are used for every request.
         */
        fun launch(context: Context, uuid: String): Unit =
            Intent(context, ActivityXgenSense::class.java)
                .apply { putExtra("uuid", uuid) }
                .run { context.startActivity(this) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = SenseBinding.inflate(layoutInflater)
        setContentView(binding.root)


        activityContext = this
        listener = this

        setSupportActionBar(binding.toolbar)

        setTitle(R.string.xgen_sense)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val prefs = Preferences.getPreferences(activityContext)
        // Every later request uses this account's server URL and email.
        account = prefs.getAccount(intent?.getStringExtra("uuid"))

        binding.rvList.layoutManager = LinearLayoutManager(activityContext)

        val cal = Calendar.getInstance()

        // Both date fields start at today in dd/MM/yyyy, the same pattern that
        // DateFormatHelper.parseDate reads back in onClick and showDatePicker.
        val currentDate = DateFormatHelper.formatDate(cal.time, "dd/MM/yyyy")

        binding.fromDate.text = currentDate
        binding.fromDate.setOnClickListener(this)

        binding.toDate.text = currentDate
        binding.toDate.setOnClickListener(this)

        binding.searchUserLocation.setOnClickListener(this)

        // Both must be set before loadEmailList. That call may start loadSenseUsers, whose async
        // block reads coroutineContext, and an uninitialised lateinit would throw there.
        job = SupervisorJob()
        exceptionHandler = CoroutineErrorHandler(CoroutineExceptionHandler, this)

        loadEmailList()
    }


    override fun onDestroy() {
        // Cancels the async work started with coroutineContext (fetches and CSV writing) when the
        // screen goes away.
        job.cancel()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()

            R.id.menu_refresh_list -> {
                if (CommonUtils.isNetworkAvailable(activityContext)) {
                    loadSenseUsers()
                } else {
                    ToastHelper.showToast(applicationContext, getString(R.string.no_internet))
                }
            }

            // The map gets the whole result list and the address currently selected in the
            // spinner.
            R.id.nav_view_map -> {
                if (locationList.size > 0) {
                    ActivityViewMap.start(
                        activityContext,
                        locationList,
                        emailIds[binding.spinnerEmails.selectedItemPosition]
                    )
                } else {
                    ToastHelper.showToast(applicationContext, "Nothing to view on Map")
                }
            }

            else -> {
                if (locationList.size > 0) {
                    generateCsv()
                } else {
                    ToastHelper.showToast(applicationContext, "Nothing to share")
                }
            }
        }

        return true
    }

    override fun onBackPressed() {
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_xgen_sense, menu)
        return true
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.fromDate -> {
                showDatePicker(binding.fromDate.text.toString(), "from")
            }

            R.id.toDate -> {
                showDatePicker(binding.toDate.text.toString(), "to")
            }

            // Equal from and to dates pass the check; only a from date later than the to date is
            // rejected. The server takes both dates as yyyy-MM-dd.
            R.id.searchUserLocation -> {
                val fromDate = DateFormatHelper.parseDate(binding.fromDate.text.toString())
                val toDate = DateFormatHelper.parseDate(binding.toDate.text.toString())
                if (fromDate.after(toDate)) {
                    ToastHelper.showToast(applicationContext, "From date must not be greater than To date")
                    return
                }

                if (emailIds.size == 0) {
                    ToastHelper.showToast(applicationContext, "There are no users for location tracking")
                    return
                }

                loadLocationData(
                    DateFormatHelper.formatDate(fromDate, "yyyy-MM-dd"),
                    DateFormatHelper.formatDate(toDate, "yyyy-MM-dd")
                )
            }
        }
    }

    /**
     * The map button opens a one-item list with the account's own email. Any other click id shares
     * that row's address and coordinates as text.
     */
    override fun onItemClick(data: UserLocationPojo?, pos: Int, id: Int) {
        if (id == R.id.viewLocationOnMap) {
            ArrayList<UserLocationPojo>()
                .also {
                    if (data != null) {
                        it.add(data)
                    }
                }.run {
                    if (data != null) {
                        ActivityViewMap.start(activityContext, this, account.getEmail())
                    }
                }
        } else {
            shareLocation(data?.useradd, data?.lat, data?.lon)
        }
    }

    /**
     * The cached list is stored per account email by applyTrackEmails. A cache hit fills the
     * spinner without any network call; only the refresh menu item fetches again then.
     */
    private fun loadEmailList() {
        LocalePrefs.getSenseUserList(activityContext, account.getEmail())
            .also {
                if (!TextUtils.isEmpty(it)) {
                    emailIds.clear()
                    val stringListType = StringListType()
                    // StringListType keeps the List<String> element type, which would otherwise be
                    // lost to erasure.
                    emailIds.addAll(Gson().fromJson<List<String>>(it, stringListType.type))

                    binding.spinnerEmails.adapter = ArrayAdapter(
                        activityContext,
                        android.R.layout.simple_list_item_1,
                        emailIds
                    )
                } else if (CommonUtils.isNetworkAvailable(activityContext)) {
                    loadSenseUsers()
                } else {
                    ToastHelper.showToast(applicationContext, getString(R.string.no_internet))
                }
            }
    }

    /**
     * The progress overlay is shown here and hidden inside the coroutine once fetchLocations
     * returns. fetchLocations returns an empty list on any failure, so errors end up in the "not
     * found" branch.
     */
    private fun loadLocationData(fromDate: String, toDate: String) {
        if (CommonUtils.isNetworkAvailable(activityContext)) {
            binding.progress.layout.visibility = View.VISIBLE

            // The coroutine runs on Main so it can touch views. The suspend call moves the network
            // work onto the activity's Default-dispatcher scope and waits for it.
            GlobalScope.async(Dispatchers.Main) {
                val locations = fetchLocations(fromDate, toDate)
                binding.progress.layout.visibility = View.GONE
                if (locations.size > 0) {
                    locationList.clear()
                    locationList.addAll(locations)

                    // A fresh adapter is built for every non-empty result.
                    binding.rvList.adapter =
                        MultiViewAdapter(locationList, listener)

                    binding.noFound.visibility = View.GONE
                    // the total distance is only requested for a single day
                    if (binding.fromDate.text == binding.toDate.text) {
                        fetchDistance()
                    } else {
                        binding.tvTotalKm.visibility = View.GONE
                    }
                } else {
                    locationList.clear()
                    // Uses the existing adapter, if any, so the cleared list shows as empty.
                    binding.rvList.adapter?.notifyDataSetChanged()
                    binding.noFound.visibility = View.VISIBLE
                }
            }
        } else {
            ToastHelper.showToast(applicationContext, getString(R.string.no_internet))
        }
    }

    /**
     * Asks the tracking server for the total distance of the selected address on the from date.
     * The reply arrives through HttpRequests callbacks, and both callbacks hide the progress
     * overlay. Exceptions thrown while building the request are caught and hide it here.
     */
    private fun fetchDistance() {
        binding.progress.layout.visibility = View.VISIBLE

        try {
            val email = emailIds[binding.spinnerEmails.selectedItemPosition]
            // Unlike the location query, this date is sent as year/month/day without zero padding
            // (see getFormattedFromDate).
            val date = getFormattedFromDate()

            // The key is generated from the same flag, email, date and source values sent in the
            // body, concatenated in that order.
            val distanceKey = KeyGenerator2.generateKey("getDistance" + email + date + "mo")

            val body = JSONObject().apply {
                put("flag", "getDistance")
                put("eid", email)
                put("dt", date)
                put("source", "mo")
                put("key", distanceKey)
            }

            HttpRequests.postJson(
                account.getServerUrl() + ApiEndpoints.TRACKING_API,
                body,
                { response -> onDistanceResponse(this, response) },
                { error -> onDistanceError(this, error) },
            )
        } catch (e: Exception) {
            e.printStackTrace()
            binding.progress.layout.visibility = View.GONE
        }
    }

    private fun onDistanceResponse(activity: ActivityXgenSense, response: JSONObject) {
        activity.binding.progress.layout.visibility = View.GONE

        try {
            // status is compared as the string "true". Any other value leaves the total label as
            // it was.
            if (response.optString("status") == "true") {
                val msg = response.optString("msg")

                // Only the text before the first dot is shown, so a message of 12.7 displays 12.
                val details = msg.split(".")

                activity.binding.tvTotalKm.visibility = View.VISIBLE

                activity.binding.tvTotalKm.text =
                    activity.getString(R.string.total_km) +
                            " ${details[0]} " +
                            activity.getString(R.string._km)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onDistanceError(activity: ActivityXgenSense, error: VolleyError) {
        activity.binding.progress.layout.visibility = View.GONE
    }

    /**
     * Opens a picker on the date currently shown in the tapped field. fromTo tells onDatePicked
     * which field to update.
     */
    private fun showDatePicker(dateString: String, fromTo: String) {
        val dateToShow = DateFormatHelper.parseDate(dateString)

        val instance = Calendar.getInstance().apply {
            time = dateToShow
        }

        DatePickerDialog(
            activityContext,
            { datePicker: DatePicker?, year: Int, month: Int, dayOfMonth: Int ->
                onDatePicked(
                    fromTo,
                    this,
                    datePicker,
                    year,
                    month,
                    dayOfMonth
                )
            },
            instance.get(Calendar.YEAR),
            instance.get(Calendar.MONTH),
            instance.get(Calendar.DAY_OF_MONTH)
        ).apply {
            // No day after today can be picked.
            datePicker.maxDate = Calendar.getInstance().timeInMillis
        }.run {
            show()
        }
    }

    private fun shareCsv(csvFilePath: String) {
        val intent = Intent(Intent.ACTION_SEND)

        // The authority must match a FileProvider declared by the app, or getUriForFile throws.
        val fileUri =
            FileProvider.getUriForFile(activityContext, "com.bharatsync.communicator.provider", File(csvFilePath))
        // Lets the receiving app read the content URI without its own storage permission.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.type = "text/*"
        intent.putExtra(Intent.EXTRA_SUBJECT, "Location CSV Report")
        intent.putExtra(Intent.EXTRA_STREAM, fileUri)
        startActivity(Intent.createChooser(intent, getString(R.string.share)))
    }

    /**
     * Builds a maps directions link from the coordinates. A null or empty title makes the subject
     * fall back to "location".
     */
    private fun shareLocation(title: String?, lat: String?, lon: String?) {
        val uri = "https://maps.google.com/maps?daddr=${lat},${lon}"

        val intent = Intent(Intent.ACTION_SEND)

        intent.apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_SUBJECT, if (!TextUtils.isEmpty(title)) title else "location")
            putExtra(Intent.EXTRA_TEXT, "$title\n$uri")
        }

        try {
            startActivity(Intent.createChooser(intent, "Share via"))
        } catch (e: ActivityNotFoundException) {
            ToastHelper.showToast(applicationContext, "No app found to share.")
        }
    }

    /**
     * Turns the dd/MM/yyyy from-date into year/month/day, and toInt drops leading zeros. For
     * example, day 05, month 03 and year Y give Y/3/5.
     */
    fun getFormattedFromDate(): String {
        val date = binding.fromDate.text.split("/").toTypedArray()

        return "${date[2].toInt()}/${date[1].toInt()}/${date[0].toInt()}"
    }

    /**
     * The inner async uses the activity's coroutineContext, so the blocking OkHttp call runs on
     * the Default dispatcher under job, and the caller suspends on await. Any exception yields an
     * empty list.
     */
    private suspend fun fetchLocations(fromDate: String, endDate: String): ArrayList<UserLocationPojo> =
        async(coroutineContext) {
            var list = ArrayList<UserLocationPojo>()

            try {
                val email = emailIds[binding.spinnerEmails.selectedItemPosition]

                val body = JSONObject().apply {
                    put("sFlag", "gul")
                    put("source", "mo")
                    put("eid", email)
                    put("fd", fromDate)
                    put("td", endDate)
                    // The key is generated from the same flag, email, dates and source values as
                    // the body, in that order.
                    put("key", KeyGenerator2.generateKey("gul" + email + fromDate + endDate + "mo"))
                }

                // Read timeout is 20 seconds either way. The Duration overload is only used from
                // API 26, where java.time exists.
                val okHttpClient =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        OkHttpClient()
                            .newBuilder()
                            .readTimeout(Duration.ofSeconds(20))
                            .build()
                    else
                        OkHttpClient()
                            .newBuilder()
                            .readTimeout(20, TimeUnit.SECONDS)
                            .build()

                val mediaType = "application/json; charset=utf-8".toMediaType()
                val request: Request = Request.Builder().url(account.getServerUrl() + ApiEndpoints.LOCATION_API)
                    .post(
                        body.toString()
                            .toRequestBody(mediaType))
                    .build()

                val response = okHttpClient.newCall(request).execute()

                val jsonObject = JSONObject(response.body?.string())

                // The "message" field holds the location array as a JSON string. A missing field
                // falls back to "[]", which gives an empty list.
                list = Gson()
                    .fromJson<ArrayList<UserLocationPojo>>(
                        jsonObject.optString("message", "[]"),
                        UserLocationListType().type
                    )
            } catch (e: Exception) {
                e.printStackTrace()
            }

            list
        }.await()

    /**
     * Runs on the activity's scope like fetchLocations. It parses the whole response body as
     * AllTrackEmail and returns null on any exception.
     */
    private suspend fun fetchTrackingUsers(): AllTrackEmail? =
        async(coroutineContext) {
            var allEmails: AllTrackEmail? = null

            try {
                val email = account.getEmail()
                val key = KeyGenerator2.generateKey("getAllTrackingEmailAdd" + email + "mo")

                val body = JSONObject().apply {
                    put("eid", email)
                    put("source", "mo")
                    put("flag", "getAllTrackingEmailAdd")
                    put("key", key)
                }

                val okHttpClient = OkHttpClient()
                val mediaType = "application/json; charset=utf-8".toMediaType()
                val request: Request = Request.Builder().url(account.getServerUrl() + ApiEndpoints.TRACKING_API)
                    .post(body.toString().toRequestBody(mediaType))
                    .build()

                val response = okHttpClient.newCall(request).execute()

                allEmails = Gson().fromJson(
                    response.body?.string(),
                    AllTrackEmail::class.java
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

            allEmails
        }.await()

    /**
     * Called from onCreate through loadEmailList and from the refresh menu item. The result is
     * applied on Main after the background fetch.
     */
    private fun loadSenseUsers() {
        GlobalScope.launch(Dispatchers.Main) {
            binding.progress.layout.visibility = View.VISIBLE

            val trackingEmails = fetchTrackingUsers()

            applyTrackEmails(trackingEmails)
        }
    }

    /**
     * A null result only hides the progress overlay and keeps the current spinner list. Otherwise
     * the server status decides the account's tracking status: 1 with the returned addresses, 2
     * without them. The account is saved either way.
     */
    private fun applyTrackEmails(usersToTrack: AllTrackEmail?) {
        binding.progress.layout.visibility = View.GONE

        if (usersToTrack != null) {
            emailIds.clear()

            if (usersToTrack.status) {
                emailIds.addAll(usersToTrack.emailIds)
                account.setTrackingStatus(1)
            } else {
                account.setTrackingStatus(2)
            }

            account.save(Preferences.getPreferences(activityContext))
            // The account's own address always comes first, so spinner position 0 is the user
            // themselves.
            emailIds.add(0, account.getEmail())

            // removes duplicate addresses
            LinkedHashSet<String>().apply { addAll(emailIds) }
                .also { ids ->
                    emailIds.clear()
                    emailIds.addAll(ids)

                    binding.spinnerEmails.adapter = ArrayAdapter(
                        activityContext,
                        android.R.layout.simple_list_item_1,
                        emailIds
                    )

                    // Caches the list under the account email so loadEmailList can skip the
                    // network next time.
                    LocalePrefs.setSenseUserList(activityContext, Gson().toJson(emailIds), account.getEmail())
                }
        }
    }

    /**
     * Writes a header row plus one row per entry of locationList, and returns true only when the
     * write completes without an exception.
     */
    private suspend fun createCsvFile(csvFilePath: String): Boolean =
        async(coroutineContext) {
            var fileCreated = false

            try {
                val csvFile = File(csvFilePath)

                val writer = CsvExporter()
                val stringArray = ArrayList<Array<String?>>()
                stringArray.add(arrayOf("Address", "Latitude", "Longitude", "Date"))

                for (pojo in locationList) {
                    val sdf = SimpleDateFormat("dd MMM yyyy HH:mm:ss")
                    // The stored date is parsed as GMT and formatted with this pattern in the
                    // device's default time zone. A date that fails to parse is written unchanged.
                    val verificationDateStr = try {
                        sdf.format(CommonUtils.parseGmtDateTime(pojo.date))
                    } catch (e: ParseException) {
                        pojo.date
                    }

                    stringArray.add(
                        arrayOf(
                            if (TextUtils.isEmpty(pojo.useradd)) "no address" else pojo.useradd,
                            pojo.lat,
                            pojo.lon,
                            verificationDateStr
                        )
                    )
                }


                try {
                    writer.write(FileWriter(csvFile), stringArray)
                    fileCreated = true
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            fileCreated
        }.await()

    /**
     * Creates a file path, writes the CSV off the main thread, and opens the share chooser only if
     * the file was written.
     */
    private fun generateCsv() {
        GlobalScope.launch(Dispatchers.Main) {
            binding.progress.layout.visibility = View.VISIBLE

            val csvFilePath = CommonUtils.createCsvFilePath("XgenSense")

            val fileCreated = createCsvFile(csvFilePath)

            binding.progress.layout.visibility = View.GONE

            if (fileCreated) {
                shareCsv(csvFilePath)
            }
        }
    }
}

/**
 * A case-insensitive "to" updates the to-date field; any other value updates the from-date field.
 * Month is zero-based in both DatePicker and Calendar, so it is passed through unchanged.
 */
private fun onDatePicked(
    fromTo: String,
    activity: ActivityXgenSense,
    datePicker: DatePicker?,
    year: Int,
    month: Int,
    day: Int
) {
    activity.apply {
        val calendar = Calendar.getInstance()

        calendar.set(Calendar.YEAR, year)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.DAY_OF_MONTH, day)

        val date = DateFormatHelper.formatDate(calendar.time, "dd/MM/yyyy")

        if (fromTo.equals("to", true)) {
            binding.toDate.text = date
        } else {
            binding.fromDate.text = date
        }
    }
}
