/*
 * Lets the user pick a gallery image, pass it through CropActivityProfile, save it as a JPEG under
 * the app's external Pictures/PROFILES folder, and upload it as a multipart request. The rRedirect
 * intent extra picks the mode: 1 is cover, with request codes 420/421, aProfileCoverFile and type
 * code 2; 2 is profile, with codes 422/423, aProfileFile and type code 1. The companion mainImage
 * carries the bitmap through these steps. The gallery result loads the bitmap and starts the crop
 * screen, the crop result saves the file and shows the upload button, and the upload starts the
 * result dialog. Success and back press both clear the shared state before finishing.
 */
package com.peltevex.app.sdownloader

import android.Manifest
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.peltevex.app.R
import com.peltevex.app.retrofit.ApiInterface
import com.peltevex.app.retrofit.ApiUtils
import com.peltevex.app.sdownloader.model.ServerResponse
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.ConnectionDetector
import com.peltevex.app.utils.Utils
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.orhanobut.logger.Logger
import com.simplemobiletools.commons.extensions.beVisible

import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

import kotlinx.android.synthetic.main.activity_image_view.*

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ImageViewActivity : AppCompatActivity() {

    /**
     * Read only in UploadImage, to choose between sending the request and just closing the
     * progress dialog.
     */
    internal lateinit var cd: ConnectionDetector
    internal lateinit var sharedPreferences: SharedPreferences
    internal var pref_name = Common.pref_name
    private var mAPIService: ApiInterface? = null
    var progressDialog: ProgressDialog? = null
    /**
     * Any value other than 1 or 2 (the default is 0) opens no gallery, and an upload would send
     * type code 0 with no file part.
     */
    var rRedirect: Int = 0
    private val IMG_RESULT = 422
    private val IMG_RESULT_COVER = 420
    /**
     * Null until a crop result has been saved to disk; doNull resets both files.
     */
    var aProfileFile : File?= null
    var aProfileCoverFile : File?= null

    var requestBody: RequestBody? = null
    internal var activity: AppCompatActivity? = null
    internal var call: Call<String>? = null

    companion object {
        /**
         * Static, so the bitmap outlives this activity and is shared with UpdateProfileActivity
         * until doNull clears it.
         */
        var mainImage: Bitmap? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_image_view)

        // Kept as the context for dialogs and for Utils during upload.
        activity = this
        mAPIService = ApiUtils.getAPIService(this)
        cd = ConnectionDetector(this!!)
        sharedPreferences = getSharedPreferences(pref_name, Context.MODE_PRIVATE)

        progressDialog = ProgressDialog(this)
        progressDialog!!.setMessage(resources.getString(R.string.uploading))
        // Not cancellable, so the user cannot dismiss it mid-upload; every branch of UploadImage
        // and its callback dismisses it instead.
        progressDialog!!.setCancelable(false)
        progressDialog!!.setCanceledOnTouchOutside(false)

        rRedirect = intent.getIntExtra("rRedirect", 0)

        setOnClicks()
    }

    private fun setOnClicks() {

        try {
            // Preloads the image already held by UpdateProfileActivity, if any; any exception here
            // is swallowed and the preview stays empty.
            if (UpdateProfileActivity.allImage != null) {
                mainImage = UpdateProfileActivity.allImage
                profile_cover_image.setImageBitmap(mainImage)
            }
        } catch (ex: java.lang.Exception) {
        }

        gallery.setOnClickListener {
            // Below Android M permissions are granted at install, so the gallery opens directly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                choosePhotoFromGallary(rRedirect)
            } else {
                requestMultiplePermissions()
            }
        }

        upload.setOnClickListener {
            UploadImage()
        }

    }

    /**
     * Maps the mode to a request code: 1 gives IMG_RESULT_COVER (420), 2 gives IMG_RESULT (422),
     * and anything else starts nothing.
     */
    fun choosePhotoFromGallary(rrRedirect: Int) {
        val galleryIntent =
            Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
        galleryIntent.type = "image/*"
        if (rrRedirect == 1) {
            startActivityForResult(galleryIntent, IMG_RESULT_COVER)
        } else if (rrRedirect == 2) {
            startActivityForResult(galleryIntent, IMG_RESULT)
        }
    }

    /**
     * Opens the gallery only when both storage permissions are granted. Permanent denial falls
     * into an empty branch, so nothing visible happens. When a rationale is due, the request
     * simply continues without showing one.
     */
    private fun requestMultiplePermissions() {
        Dexter.withActivity(this)
            .withPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE
            )
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (report.areAllPermissionsGranted()) {
                        choosePhotoFromGallary(rRedirect)
                    }
                    if (report.isAnyPermissionPermanentlyDenied) {
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: MutableList<PermissionRequest>,
                    token: PermissionToken
                ) {
                    token.continuePermissionRequest()
                }
            }).withErrorListener { Toast.makeText(applicationContext, "Some Error! ", Toast.LENGTH_SHORT).show() }
            .onSameThread().check()
    }

    /**
     * Gallery results (420/422) load the picked image and chain into the crop screen with request
     * 421 or 423. Crop results save the current mainImage to disk. Cancelled or data-less results
     * match no branch and are ignored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == IMG_RESULT_COVER && resultCode == Activity.RESULT_OK && data != null && data.data != null) {
            try {
                // Only IOException is caught; the crop screen is not started when loading fails.
                mainImage = MediaStore.Images.Media.getBitmap(contentResolver, data.data)
                val intent2 = Intent(this, CropActivityProfile::class.java)
                intent2.putExtra("where", "COVER")
                startActivityForResult(intent2, 421)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        } else if (requestCode == 421 && resultCode == Activity.RESULT_OK) {
            if (mainImage != null) {
                // Round-trips the bitmap through an in-memory JPEG at quality 100, and store then
                // encodes the decoded copy again for the file.
                val baos = ByteArrayOutputStream()
                mainImage?.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                val decodedByte =
                    BitmapFactory.decodeStream(ByteArrayInputStream(baos.toByteArray()))
                val mediaStorageDir = getMainDirectoryName(this)
                // The millisecond prefix keeps names distinct, e.g. a clock value of 1234 gives
                // 1234PROFILE_COVER.jpg.
                val fileName = System.currentTimeMillis().toString() + "PROFILE_COVER.jpg"
                aProfileCoverFile = store(decodedByte, fileName, mediaStorageDir)

                Logger.e("IMAGE", "==>${aProfileCoverFile}")

                // The upload button becomes visible only after a file has been written.
                upload.beVisible()
                profile_cover_image.setImageBitmap(mainImage)
            }
        } else if (requestCode == IMG_RESULT && resultCode == Activity.RESULT_OK && data != null && data.data != null) {

            try {
                mainImage = MediaStore.Images.Media.getBitmap(contentResolver, data.data)
                val intent2 = Intent(this, CropActivityProfile::class.java)
                intent2.putExtra("where", "MY")
                startActivityForResult(intent2, 423)
            } catch (e: IOException) {
                e.printStackTrace()
            }

        } else if (requestCode == 423 && resultCode == Activity.RESULT_OK) {
            if (mainImage != null) {
                val baos = ByteArrayOutputStream()
                mainImage?.compress(Bitmap.CompressFormat.JPEG, 100, baos)
                val decodedByte =
                    BitmapFactory.decodeStream(ByteArrayInputStream(baos.toByteArray()))
                val mediaStorageDir = getMainDirectoryName(this)
                val fileName = System.currentTimeMillis().toString() + "PROFILE_MY.jpg"
                aProfileFile = store(decodedByte, fileName, mediaStorageDir)

                Logger.e("IMAGE", "==>${aProfileFile}")

                upload.beVisible()
                profile_cover_image.setImageBitmap(mainImage)
            }
        }

    }

    /**
     * Creates the whole directory chain if needed, then writes the bitmap as a JPEG at quality
     * 100. Write errors are only printed, and the File is returned either way, so a returned path
     * may be missing or incomplete on disk.
     */
    fun store(bm: Bitmap, fileName: String?, saveFilePath: File): File? {
        val dir = File(saveFilePath.absolutePath)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        val file = File(saveFilePath.absolutePath, fileName)
        try {
            val fOut = FileOutputStream(file)
            bm.compress(Bitmap.CompressFormat.JPEG, 100, fOut)
            fOut.flush()
            fOut.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return file
    }

    /**
     * Uses the app-specific external Pictures directory. mkdir creates only the last level, and
     * store's mkdirs covers any missing parents.
     */
    fun getMainDirectoryName(context: Context): File {

        val mainDir = File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "PROFILES")
        if (!mainDir.exists()) {
            mainDir.mkdir()
        }
        return mainDir
    }

    /**
     * The progress dialog is shown before the connectivity check, so the offline branch must
     * dismiss it too. Offline, nothing is sent and no message appears.
     */
    private fun UploadImage() {


        val isInternetPresent = cd.isConnectingToInternet
        progressDialog!!.show()

        // image type code sent with the upload: cover -> 2, profile -> 1
        var mO = 0
        if (rRedirect == 1) {
            mO = 2
        } else if (rRedirect == 2) {
            mO = 1
        }

        if (isInternetPresent) {

            var body: MultipartBody.Part? = null

            var cover = aProfileCoverFile
            var pro = aProfileFile

            // Only the file for the current mode is attached; if it is null, body stays null and
            // the request goes out without a file part.
            if (rRedirect == 1 && (cover != null)) {
                    val mFile = RequestBody.create("image/jpg".toMediaTypeOrNull(), cover )
                    requestBody = mFile
                    body = MultipartBody.Part.createFormData("file", cover.name, mFile)
            }else if (rRedirect == 2 && (pro != null)) {
                    val mFile = RequestBody.create("image/jpg".toMediaTypeOrNull(), pro )
                    requestBody = mFile
                    body = MultipartBody.Part.createFormData("file", pro.name, mFile)
            }

            // Parsing through toInt normalises the id, e.g. "042" is sent as "42". A non-numeric
            // id throws NumberFormatException before any request is made.
            val userID = RequestBody.create(
                "multipart/form-data".toMediaTypeOrNull(),
                Utils(activity!!).regIdVdo.toInt().toString()
            )
            // Despite its name, this field carries the image type code mO, not a file name.
            val file_name = RequestBody.create(
                "multipart/form-data".toMediaTypeOrNull(),
                mO.toString()
            )


            mAPIService!!.uploadProfileImageData(userID,file_name,body).enqueue(object : Callback<ServerResponse> {
                override fun onResponse(call: Call<ServerResponse>, response: Response<ServerResponse>) {
                    // A null body, which Retrofit gives for non-2xx responses, closes the progress
                    // dialog without any message.
                    if (response.body() != null) {
                        if (response.body()!!.success) {
                            progressDialog!!.dismiss()
                            showAlert_DialogS(activity,resources.getString(R.string.app_name),getString(R.string.successfullychanged),false)
                        } else
                        {
                            showAlert_DialogF(activity,resources.getString(R.string.app_name), response.body()!!.message, false)
                            progressDialog!!.dismiss()
                        }
                    } else {
                        progressDialog!!.dismiss()
                    }
                }
                // Network or conversion failures show a generic retry-later dialog, and the
                // activity stays open.
                override fun onFailure(call: Call<ServerResponse>, t: Throwable) {
                    progressDialog!!.dismiss()
                    showAlert_DialogF(activity,getString(R.string.something_went_wrong),getString(R.string.check_internet_try_later),false)
                }
            })
        } else {
            progressDialog!!.dismiss()
        }
    }


    /**
     * Only the OK button of this dialog finishes the screen. The bitmap is handed to the matching
     * UpdateProfileActivity field first, because doNull afterwards clears mainImage. The status
     * parameter is not read.
     */
    fun showAlert_DialogS(context: Context?,title: String?,message: String?, status: Boolean?) {
        val alertDialog = AlertDialog.Builder(context!!)
        alertDialog.setTitle(title)
        alertDialog.setMessage(message)
        alertDialog.setCancelable(false)

        alertDialog.setNegativeButton(getString(R.string.okay)
        ) { dialog, which ->

            if (rRedirect == 1) {
                UpdateProfileActivity.upProfileCoverBitmap = mainImage
            }
            else if (rRedirect == 2) {
                UpdateProfileActivity.upProfileBitmap = mainImage
            }

            doNull()

            dialog.cancel()
            val data = Intent()
            setResult(Activity.RESULT_OK, data)
            finish()
        }

        val alert = alertDialog.create()

        // Skips showing when the activity is already finishing, since its window may be gone.
        if(!isFinishing){
            alert.show()
        }

    }

    /**
     * Only closes itself, so the user stays on this screen with the saved files kept and can press
     * upload again.
     */
    fun showAlert_DialogF(context: Context?,title: String?,message: String?, status: Boolean?) {
        val alertDialog = AlertDialog.Builder(context!!)
        alertDialog.setTitle(title)
        alertDialog.setMessage(message)
        alertDialog.setCancelable(false)
        alertDialog.setNegativeButton(getString(R.string.okay))
        { dialog, _ -> dialog.cancel() }
        val alert = alertDialog.create()
        if(!isFinishing){ alert.show() }
    }

    /**
     * Clears only the in-memory references; any JPEGs already written to PROFILES stay on disk.
     */
    private fun doNull(){
        aProfileFile = null
        aProfileCoverFile = null
        mainImage = null
    }

    /**
     * Clears state and returns RESULT_CANCELED, leaving UpdateProfileActivity's bitmap fields
     * unchanged.
     */
    override fun onBackPressed() {
        doNull()
        val data = Intent()
        setResult(Activity.RESULT_CANCELED, data)
        finish()
    }

}
