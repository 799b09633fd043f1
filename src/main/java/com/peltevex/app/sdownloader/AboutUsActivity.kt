/*
 * Shows a menu screen whose rows open the contact screen, the downloads list, a rate dialog, a
 * share chooser, and terms or privacy pages built from Utils.baseDomain(). The post row opens a
 * bottom sheet with four upload choices, each starting KUploadPostActivtiy with its own
 * post_type_id. When getRegIdVdo() returns exactly 0, it starts VideoLogin for a result instead,
 * and onActivityResult reopens the sheet when the result code is 87. Sharing first copies a raw
 * resource to storage if it is not there yet, then sends that file through a FileProvider URI.
 */
package com.peltevex.app.sdownloader

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.FileProvider

import com.peltevex.app.R
import com.peltevex.app.sdownloader.uploaddata.KUploadPostActivtiy
import com.peltevex.app.sdownloader.utils.KTUtils
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.DataHolder
import com.peltevex.app.utils.Utils
import com.google.android.material.bottomsheet.BottomSheetDialog

import java.io.File
import java.io.FileOutputStream

@Suppress("DEPRECATION")
class AboutUsActivity : AppCompatActivity() {
    /**
     * Set to this in onCreate and used as the Context for Utils, intents and dialogs, so every
     * handler assumes onCreate has already run.
     */
    var activity: AppCompatActivity? = null
    internal  lateinit var sharedPreferences: SharedPreferences
    /**
     * Copied from Common when the object is built; onCreate uses it to open the private
     * preferences.
     */
    internal var pref_name = Common.pref_name
    /**
     * file and strFName are set only by Sharemore, which then reads them back to build the share
     * intent.
     */
    private var file: File? = null
    private var strFName: String? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        activity = this
      // Assigned before setData, because the terms link in the bottom sheet reads
      // uploadTermsAndCondition from these preferences.
      sharedPreferences = getSharedPreferences(pref_name, Context.MODE_PRIVATE)
        setData()
    }

     fun setData() {
         findViewById<LinearLayout>(R.id.contectUsLayout).setOnClickListener {
             val intent = Intent(activity, ContactusFeedbackVdoAcvtivity::class.java)
             startActivity(intent)
         }
         findViewById<LinearLayout>(R.id.postLayout).setOnClickListener {
             openBottomSheet();
         }
         findViewById<LinearLayout>(R.id.downloadLayout).setOnClickListener {
            val intent = Intent(this, MyDownloadActivity::class.java)
             startActivity(intent)
         }
         findViewById<LinearLayout>(R.id.rateAppLayout).setOnClickListener {
             rateDilaog();

         }
         findViewById<LinearLayout>(R.id.shareAppLayout).setOnClickListener {
             Sharemore();

         }
         findViewById<LinearLayout>(R.id.tremsConditionLayout).setOnClickListener {
             // The path is appended straight to baseDomain() with no separator added, so
             // baseDomain() must already end with one.
             val url = Utils(activity).baseDomain() + "TermsandCondition"
             val i = Intent(Intent.ACTION_VIEW)
             i.data = Uri.parse(url)
             startActivity(i)

         }
         findViewById<LinearLayout>(R.id.privacyPolicyLayout).setOnClickListener {
             val url = Utils(activity).baseDomain()+"privacypolicy"
             val i = Intent(Intent.ACTION_VIEW)
             i.data = Uri.parse(url)
             startActivity(i)

         }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only resultCode is checked, not requestCode; a result of 87 reopens the upload sheet,
        // and any other result does nothing.
        if (resultCode==87){
            openBottomSheet()
        }
    }
    private fun openBottomSheet() {
        val regIdVdo = Utils(activity).getRegIdVdo()
        // The sheet opens for null or any nonzero id, for example 5 or -1; only the value 0 sends
        // the user to login.
        if (regIdVdo == null || regIdVdo != 0) {
            val  bottomSheetDialog  = BottomSheetDialog(activity as AboutUsActivity)
            bottomSheetDialog.setContentView(R.layout.bottom_dialog_upload)
            val bottom_sheet: Dialog = bottomSheetDialog
            val textId = bottom_sheet.findViewById<TextView>(R.id.terms)
            textId.setOnClickListener {
                // A stored link wins, and the baseDomain() terms page is the fallback when the key
                // is absent.
                val link = sharedPreferences.getString(
                    "uploadTermsAndCondition",
                    Utils(activity).baseDomain() + "TermsandCondition"
                )
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse(link)
                startActivity(i)
            }
            val lienarAddText = bottom_sheet.findViewById<LinearLayout>(R.id.lienarAddText)
            lienarAddText.setOnClickListener {
                // Each choice dismisses the sheet before starting the upload screen: lienarAddText
                // sends 1, linearAddGallery 2, linearAddVideo 3 and linearAddGif 4.
                bottomSheetDialog.dismiss()
                val intent = Intent(activity, KUploadPostActivtiy::class.java)
                intent.putExtra("post_type_id", 1)
                startActivity(intent)
            }

            val linearAddGallery = bottom_sheet.findViewById<LinearLayout>(R.id.linearAddGallery)
            linearAddGallery.setOnClickListener {
                bottomSheetDialog.dismiss()
                val intent = Intent(activity, KUploadPostActivtiy::class.java)
                intent.putExtra("post_type_id", 2)
                startActivity(intent)
            }

            val linearAddVideo = bottom_sheet.findViewById<LinearLayout>(R.id.linearAddVideo)
            linearAddVideo.setOnClickListener {
                bottomSheetDialog.dismiss()
                val intent = Intent(activity, KUploadPostActivtiy::class.java)
                intent.putExtra("post_type_id", 3)
                startActivity(intent)
            }
            val  linearAddGif = bottom_sheet.findViewById<LinearLayout>(R.id.linearAddGif)
            linearAddGif.setOnClickListener {
                bottomSheetDialog.dismiss()
                val intent = Intent(activity, KUploadPostActivtiy::class.java)
                intent.putExtra("post_type_id", 4)
                startActivity(intent)
            }
            bottomSheetDialog.setCancelable(true)
            bottomSheetDialog.setCanceledOnTouchOutside(true)
            bottomSheetDialog.show()

        } else {
            // Not registered yet: log in first, then reopen the sheet on result 87
            DataHolder.setData(87)
            // Request code 87 matches the value stored in DataHolder just above.
            startActivityForResult(Intent(this, VideoLogin::class.java),87)
        }



    }

    private fun Sharemore() {
        // The path is KTUtils.GetData(this) joined directly to the share_lucky_winer string, with
        // no separator added.
        strFName = KTUtils.GetData(this) + getString(R.string.share_lucky_winer)
        file = File(strFName)
        // Once the file exists, later shares skip the copy and reuse it as it stands.
        if (!file!!.exists()) {
            // Copy the bundled share image to storage once
            val inputStream = resources.openRawResource(R.raw.share_lucky_winer)
            try {
                val outputStream = FileOutputStream(File(strFName))
                val bytes = ByteArray(1024)
                var length: Int
                // read returns -1 at end of stream, and only length bytes are written each pass,
                // so a final chunk of 300 bytes writes 300, not 1024.
                while (inputStream.read(bytes, 0, bytes.size).also { length = it } != -1) {
                    outputStream.write(bytes, 0, length)
                }
                inputStream.close()
                outputStream.close()
            } catch (t: Throwable) {
                // Errors are only logged, and sharing still goes ahead with the same path.
                Log.e("GenerateSharepic>>", Log.getStackTraceString(t))
            }
        }
        val share = Intent(Intent.ACTION_SEND)
        share.type = "text/plain"
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT)
        // This assignment replaces all flags, so the NEW_DOCUMENT flag added above is cleared and
        // only the read grant remains.
        share.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        share.putExtra(
            Intent.EXTRA_STREAM, FileProvider.getUriForFile(this@AboutUsActivity, packageName
                    + ".provider", file!!)
        )
        share.putExtra(Intent.EXTRA_SUBJECT, resources.getString(R.string.app_name))
        share.putExtra(
            Intent.EXTRA_TEXT,
            (resources.getString(R.string.share_text_vdo)
                    + "\n\n" + Utils(activity).baseDomain() + "downloadapp.html\n\n" + getString(
                R.string.download_app_status_daily_add
            ))
        )
        startActivity(Intent.createChooser(share, "Share link!"))
    }
  fun rateDilaog() {
        // activity!! throws if onCreate has not yet set the field.
        val dialog = Dialog(activity!!)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.dialogpic_exit)
        val lp = WindowManager.LayoutParams()
        // Copying the current attributes keeps the other window settings and overrides only width,
        // height and gravity.
        lp.copyFrom(dialog.window!!.attributes)
        lp.width = WindowManager.LayoutParams.MATCH_PARENT
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT
        lp.gravity = Gravity.CENTER
        dialog.window!!.attributes = lp
        dialog.window!!.attributes.windowAnimations = R.style.DialogAnimation
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The dialog is shown only while the activity is not finishing; the views below were
        // inflated by setContentView, so they are found either way.
        if (!this.isFinishing) {
            dialog.show()
        }
        val txt: AppCompatTextView = dialog.findViewById(R.id.txt)
        val title: AppCompatTextView = dialog.findViewById(R.id.title)
        val txt_cancle: AppCompatTextView = dialog.findViewById(R.id.txt_cancle)
        val txt_okay: AppCompatTextView = dialog.findViewById(R.id.txt_okay)
        val txt_neg: AppCompatTextView = dialog.findViewById(R.id.txt_neg)

        title.text = getString(R.string.rete_title)
        txt.text = getString(R.string.rete_Descriptionvdo)
        txt_okay.text = getString(R.string.rete_btn3)
        txt_cancle.text = getString(R.string.rete_btn2)
        txt_neg.text = getString(R.string.rete_btn1)
        txt_neg.visibility = View.VISIBLE
        txt_cancle.visibility = View.VISIBLE
        txt_cancle.setOnClickListener {
            dialog.dismiss()
        }
        // Only txt_neg leaves the app, opening the store listing for this packageName through a
        // market URI; txt_okay and txt_cancle only dismiss.
        txt_neg.setOnClickListener {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + packageName)
                )
            )
            dialog.dismiss()
        }
        txt_okay.setOnClickListener {
            dialog.dismiss()
        }
    }

    /**
     * Adds nothing beyond the superclass call.
     */
    override fun onResume() {
        super.onResume()
    }

}
