/*
 * Shows the license agreement in a dialog that back press and outside taps can't close, then
 * routes the user on from it. The agreement HTML is loaded from the app's data directory when it
 * is there and no refresh is due; otherwise it is downloaded on the IO dispatcher and saved there
 * first. Either way the WebView gets a file URL and the two buttons are enabled. Accepting stores
 * a flag and dismisses, and dismissal opens the home activity, showing a sample-content notice
 * first if nothing is purchased; declining asks for confirmation, and No ends the process.
 */
package eula

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.webkit.WebView
import android.widget.Button
import android.widget.ProgressBar
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import billing.PurchaseManager
import app.ui.binding.FragmentEulaBinding
import com.telbeza.Lonestar.fmsports.R
import com.telbeza.lonestar.StandaloneApplication
import com.telbeza.lonestar.activities.HomeActivity
import helpers.AppStateUtils
import helpers.DialogHelper
import helpers.EulaPrefs
import app.api.ServerUrls
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.messaging.AnalyticsTracker
import retrofit2.Response
import retrofit2.Retrofit
import network.LicenseApi
import retrofit2.converter.gson.GsonConverterFactory
import okhttp3.ResponseBody
import storage.FileUtils
import storage.StorageUtils
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.util.Calendar
import java.util.HashMap

class EndUserLicenseFragment : DialogFragment() {
    private var _binding: FragmentEulaBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that span throws,
     * because _binding is null then.
     */
    private val binding get() = _binding!!

    lateinit var wvLicenseBody: WebView
    private lateinit var btnAccept: Button
    private lateinit var btnDecline: Button
    /**
     * Assigned in onAttach, which runs before onCreate and onViewCreated, so the lateinit property
     * is set before any view code reads it.
     */
    lateinit var mContext: Context
    lateinit var loadingLicense: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Blocks back-press and outside-touch dismissal, so the dialog closes only through
        // explicit dismiss calls such as the accept handler.
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = FragmentEulaBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume, so the window size follows the current display, for example after
        // the activity returns from the background.
        adjustDialogSize()
    }

    private fun adjustDialogSize() {
        val displayMetrics = DisplayMetrics()

        // API 30 and above read the real size from the activity's display; older versions use the
        // default display's metrics, which can leave out system bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            activity?.display?.getRealMetrics(displayMetrics)
        } else {
            activity?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
        }

        var width = displayMetrics.widthPixels
        var height = displayMetrics.heightPixels
        // Takes 64 pixels off the width and 164 off the height in total; on a 1080x2400 display
        // the window becomes 1016x2236.
        dialog?.window?.setLayout(width - 64, height - 164)
        dialog?.window?.setGravity(Gravity.CENTER)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        wvLicenseBody = binding.licenseBody
        wvLicenseBody.setLayerType(View.LAYER_TYPE_HARDWARE, null)
        wvLicenseBody.settings.allowFileAccess = true
        btnAccept = binding.btnAccept
        btnDecline = binding.btnDecline
        loadingLicense = binding.loadingLicense
        // Both buttons stay disabled until onLicenseDownloaded gets a path, the cached one or the
        // downloaded one.
        btnAccept.isEnabled = false
        btnDecline.isEnabled = false

        val tracker = AnalyticsTracker.getInstance()
        val map: HashMap<String, String> = HashMap()
        // The timestamp is the Date.toString form of the current time, in the device's default
        // time zone.
        val date = java.util.Calendar.getInstance().time.toString()
        map["viewedLicenseTermsDate"] = date
        tracker.logEvent("Viewed_License", map)

        val licenseBody =
            "file://" + StorageUtils.getDataDirectory(mContext) + File.separator + "lonestar_licenseagreement.htm"

        // A cached copy is reused only while no refresh is due; otherwise the file is downloaded
        // again and replaces the old copy.
        if (FileUtils.exists(licenseBody) && !AppStateUtils.isRefreshRequired(mContext)) {
            onLicenseDownloaded(licenseBody)
        } else {
            downloadLicense()
        }

        btnAccept.setOnClickListener {
            // The flag must be stored before dismiss, because onDismiss reads it to choose between
            // the notice and opening home.
            EulaPrefs.setEulaAccepted(true)
            dismiss()

            val tracker = AnalyticsTracker.getInstance()
            val map: HashMap<String, String> = HashMap()
            val date = java.util.Calendar.getInstance().time.toString()
            map["acceptedLicenseTermsDate"] = date
            tracker.logEvent("Accepted_License_Terms", map)
        }
        btnDecline.setOnClickListener { onDeclineClicked(it) }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        with(dialog) {
            // A window feature must be requested before content is set, which happens later when
            // the fragment attaches its view to the dialog.
            window?.requestFeature(Window.FEATURE_NO_TITLE)
        }
        return dialog
    }

    // Once the EULA is accepted, users without full access see the sample-content notice before home opens.
    override fun onDismiss(dialog: DialogInterface) {
        // When the flag is false, as after a decline, dismissal does nothing further.
        if (EulaPrefs.isEulaAccepted())
            if (!PurchaseManager.getInstance(StandaloneApplication.getInstance()).isPurchased())
                DialogHelper.createDialog(
                    mContext,
                    "Try-Before-you-Buy",
                    "The App includes sample content: \n\n" + "\u2714\ufe0e" + " Open Table of Contents \n" + "\u2714\ufe0e" + " View Free Topics \n\n" +
                            "In-app purchase is required to unlock all Topics.", "Got It!"
                ) { _, _ ->
                    openHome()
                }.apply { setCancelable(false) }.show()
            else
                openHome()
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        mContext = activity
    }

    /**
     * When the host is an activity, the super call also invokes the Activity overload above, so
     * both store the same object.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    private fun openHome() {
        val intent = Intent(mContext, HomeActivity::class.java)
        mContext.startActivity(intent)
        dismiss()
    }

    private fun onDeclineClicked(view: View?) {
        // The flag is cleared at once, so a user who picks Yes and keeps reading must press Accept
        // again to set it.
        EulaPrefs.setEulaAccepted(false)
        DialogHelper
            .createConfirmDialog(
                activity,
                "",
                "Please accept License Agreement.",
                "Yes",
                { dialog: DialogInterface, which: Int -> dismissDialog(dialog, which) },
                "No",
                { dialog: DialogInterface, which: Int -> exitApp(dialog, which) }
            )
            .show()
    }

    private fun exitApp(dialog: DialogInterface, id: Int) {
        EulaPrefs.setEulaAccepted(false)
        // Ends the process immediately with status 0, so no further lifecycle callbacks of this
        // fragment run.
        System.exit(0)
    }

    private fun dismissDialog(dialog: DialogInterface, id: Int) {
        dialog.dismiss()
    }

    private fun onLicenseDownloaded(description: String?) {
        // A null path means the download threw. The spinner is hidden in both cases, but on
        // failure the buttons stay disabled, so the user cannot accept an agreement that was never
        // shown.
        if (description != null) {
            btnAccept.isEnabled = true
            btnDecline.isEnabled = true
            loadingLicense.visibility = View.GONE
            wvLicenseBody.loadUrl(description)
        } else {
            loadingLicense.visibility = View.GONE
            showConnectionError()
        }
    }

    private fun showLoading() {
        loadingLicense.visibility = View.VISIBLE
    }

    private fun downloadLicense() {
        // Launched on the main thread so the spinner and the later view updates run on the UI
        // thread; only the suspend download switches to IO.
        GlobalScope.launch(Dispatchers.Main) {
            showLoading()
            val description = doInBackgroundDownloadLicense()
            onLicenseDownloaded(description)
        }
    }

    private fun showConnectionError() {
        try {
            // The title is null if the fragment is no longer attached; the empty catch below
            // swallows any exception from building or showing this dialog.
            val appTitle = activity?.resources?.getString(R.string.shortName)
            val builder = AlertDialog.Builder(mContext)
            builder.setTitle(appTitle)
            builder.setMessage("Please check your internet connection and launch app again!")
            builder.setPositiveButton(
                "OK"
            ) { dialog, _ ->
                dialog.cancel()
                // OK finishes the host activity, because the agreement could not be shown.
                activity?.finish()
            }
            builder.show()
        } catch (e: Exception) {
        }
    }

    /**
     * Returns a file URL for the saved license, or null only when an exception is thrown; one
     * thrown after the answer came leaves no file. If the response has no body, the file is still
     * created empty and its URL is returned.
     */
    private suspend fun doInBackgroundDownloadLicense(): String? = withContext(Dispatchers.IO) {
        val folderPath = StorageUtils.getDataDirectory(mContext) + File.separator
        var outputFile: File? = null
        try {
            // execute() is a blocking call, which is why this body runs on Dispatchers.IO.
            val response: Response<ResponseBody> = Retrofit.Builder()
                .baseUrl(ServerUrls.resolve("https://s3.amazonaws.com/cdn.skyscape.com/images/LoneStar/license_agreement/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(LicenseApi::class.java)
                .downloadFile("lonestar_licenseagreement.htm")
                .execute()
            // Both values come from the same body; with no body both are null, which skips the
            // copy loop but still leaves the empty file.
            val inputStream: InputStream? = response.body()?.byteStream()
            val size: Long? = response.body()?.contentLength()
            outputFile =
                File(folderPath + "lonestar_licenseagreement.htm")
            var outStream: FileOutputStream? = null
            // Deleting and recreating the file leaves it empty, so the stream opened in append
            // mode below starts writing at offset zero.
            if (outputFile.exists()) {
                outputFile.delete()
            }
            outputFile.createNewFile()
            outStream = FileOutputStream(folderPath + "lonestar_licenseagreement.htm", true)

            val buffer = ByteArray(1024)
            var len1 = 0
            var total = 0
            var progress = 0
            if (size != null && inputStream != null) {
                // Stops at the reported size even if the stream has more bytes, and stops early at
                // end of stream; with no reported size (-1) it reads to the end. The comparison
                // mixes Int and Long; total is an Int, so bodies beyond its range would overflow it.
                while ((size < 0 || total < size) && inputStream.read(buffer).also { len1 = it } != -1) {
                    if (len1 > -1) {
                        outStream.write(buffer, 0, len1)
                        total += len1
                        // With size 4096 and 2048 bytes read so far, total*100/size is 50, so
                        // progress becomes 50.
                        if (total * 100 / size > progress) progress = (total * 100 / size).toInt()
                    }
                }
                outStream.flush()
                outStream.close()
                inputStream.close()
            }

        } catch (e: Exception) {
            e.printStackTrace()
            // Removing the partly written file keeps the cache check in onViewCreated from later
            // showing a truncated agreement.
            outputFile?.delete()
            return@withContext null
        }
        // The string matches the one built in onViewCreated, so the cached path and the downloaded
        // path reach onLicenseDownloaded identically.
        return@withContext "file://" +
                StorageUtils.getDataDirectory(mContext) + File.separator +
                "lonestar_licenseagreement.htm"
    }
}
