/*
 * Shows downloaded media files as cards, each with a rounded thumbnail that Glide loads from the
 * file's local path, plus controls to open, share or delete the file. Every handler reads paths
 * from the ActionHelp list given to the constructor. Deleting removes entries from that same list
 * object, so the caller sees it shrink. A thumbnail tap picks the screen to open from substrings
 * of the file name. The share actions wrap the file in a FileProvider content URI, and delete goes
 * through a confirmation CommonDialog that reports an emptied list through DeleteInterface.
 */
package com.peltevex.app.sdownloader.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.peltevex.app.R
import com.peltevex.app.dialogs.CommonDialog
import com.peltevex.app.sdownloader.AllDownloadActivity
import com.peltevex.app.sdownloader.VideoDetailPOActivity
import com.peltevex.app.sdownloader.interfac.DeleteInterface
import com.peltevex.app.sdownloader.model.ActionHelp
import com.peltevex.app.utils.Utils
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.CornerFamily

import java.io.File

class DownVideoAdapter(
    context: Activity,
    private val fpath: ArrayList<ActionHelp>,
    internal var deleteInterface: DeleteInterface
) :
    RecyclerView.Adapter<DownVideoAdapter.ViewHolder>() {
    /**
     * Used as the Context for inflation, Glide, intents, string lookups and Utils; it is the same
     * object passed in as context.
     */
    internal var activity: Activity
    internal var screenSize: Int

    init {
        activity = context
        // Keeps only the size bucket bits of screenLayout, so a large-screen device yields
        // Configuration.SCREENLAYOUT_SIZE_LARGE whatever its other layout flags are.
        screenSize = activity.getResources().getConfiguration().screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK
    }

    override fun getItemCount(): Int {
        return fpath.size
    }

    /**
     * Ids equal positions, so after a removal every later item takes the id of the one before it.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Each position gets its own view type. RecyclerView pools holders by type, so a holder is
     * only reused for the same position, and onCreateViewHolder runs once per distinct position.
     */
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        val inflate: View = LayoutInflater.from(this.activity).inflate(R.layout.item_all_download, parent, false)
        return ViewHolder(inflate)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // Reset on every bind so a reused holder never keeps a hidden action row.
        viewHolder.Video_action.setVisibility(View.VISIBLE)
        // Rebuilds the existing shape model with all four corners rounded to a 10 pixel radius
        // instead of replacing the whole model.
        viewHolder.Image_Thumbnail.setShapeAppearanceModel(
            viewHolder.Image_Thumbnail.shapeAppearanceModel
                .toBuilder()
                .setAllCorners(CornerFamily.ROUNDED, 10f)
                .build()
        )

        Glide.with(activity)
            .load(Uri.fromFile(File(fpath[position].downVideo_path)))
            .placeholder(R.drawable.placeholder)
            .error(R.drawable.placeholder1)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .priority(Priority.IMMEDIATE)
            .into(viewHolder.Image_Thumbnail)

        viewHolder.Image_Thumbnail.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val intent: Intent
                val bundle = Bundle()

                // The receiving screens read these keys; "offline" marks the media as a local
                // file, not a remote URL.
                bundle.putString("url", fpath[position].downVideo_path)
                bundle.putString("thumb", Uri.fromFile(File(fpath[position].downVideo_path)).toString())
                bundle.putBoolean("offline", true)

                // Written before the name check, so the position is stored and the delete flag
                // cleared even when no branch below opens a screen.
                Utils(activity).setLastDeletePosition(position)
                Utils(activity).setisDeletPressed(false)
                // The checks run in order and the first substring found wins. A name such as
                // "GIF_LAKE.gif" contains "LA" and opens the video screen, and a name with none of
                // the five substrings does nothing.
                val file1 = File(fpath[position].downVideo_path)

                // The file name tells which screen opens the media
                // VideoDetailPOActivity plays landscape (LA) and portrait (PO) videos alike.
                if (file1.getName().contains("LA")) {
                    intent = Intent(activity, VideoDetailPOActivity::class.java)
                    intent.putExtras(bundle)
                    activity.startActivity(intent)
                } else if (file1.getName().contains("PO")) {
                    intent = Intent(activity, VideoDetailPOActivity::class.java)
                    intent.putExtras(bundle)
                    activity.startActivity(intent)
                } else if (file1.getName().contains("GIF")) {
                    // The GIF branch and the next two reuse AllDownloadActivity and tell it the
                    // media kind through "name" and the numeric "action" extra.
                    intent = Intent(activity, AllDownloadActivity::class.java)
                    bundle.putString("name", "GIF")
                    bundle.putInt("action", 4)
                    intent.putExtras(bundle)
                    activity.startActivity(intent)
                } else if (file1.getName().contains("IMAGE")) {
                    intent = Intent(activity, AllDownloadActivity::class.java)
                    bundle.putString("name", "IMAGE")
                    bundle.putInt("action", 2)
                    intent.putExtras(bundle)
                    activity.startActivity(intent)
                } else if (file1.getName().contains("FILT")) {
                    intent = Intent(activity, AllDownloadActivity::class.java)
                    // Files tagged FILT are sent to AllDownloadActivity as "VIDEO" with action 3.
                    bundle.putString("name", "VIDEO")
                    bundle.putInt("action", 3)
                    intent.putExtras(bundle)
                    activity.startActivity(intent)
                }
            }
        })
        viewHolder.rl_whats.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val packageManager = activity.packageManager
                // Returns null when the package is not installed or has no launcher activity; that
                // null selects which branch below runs.
                val launchIntentForPackage = packageManager.getLaunchIntentForPackage("com.whatsapp")
                val shareText = activity.getString(R.string.download_app_status_daily) + "\n"
                // Joins the first string, a blank line, baseDomain() followed by
                // "downloadapp.html", another blank line and the second string, each part ending
                // in a newline.
                val downloadapp: String =
                    shareText + " \n\n" + Utils(activity).baseDomain() + "downloadapp.html" + ("\n\n" + (StringBuilder(
                        activity.getString(R.string.download_app_status_daily_add)
                    ).toString() + "\n"))
                val file = File(fpath[position].downVideo_path)

                if (launchIntentForPackage != null) {
                    if (file.exists()) {
                        // The authority is the app's package name plus ".provider". It must match
                        // a declared FileProvider whose paths cover this file, or getUriForFile
                        // throws IllegalArgumentException.
                        val fileUri = FileProvider.getUriForFile(
                            activity,
                            activity.getPackageName() + ".provider",
                            File(file.absolutePath)
                        )
                        val intent = Intent()
                        intent.setAction("android.intent.action.SEND")
                        // Pinning the package sends the share straight to that app with no app
                        // picker.
                        intent.setPackage("com.whatsapp")
                        intent.setType("video/*")
                        intent.putExtra("android.intent.extra.TEXT", downloadapp)
                        intent.putExtra(
                            "android.intent.extra.TITLE",
                            activity.getResources().getString(R.string.app_name)
                        )
                        // Carries the content URI, not the raw path, so the receiving app can read
                        // the file through the provider.
                        intent.putExtra("android.intent.extra.STREAM", fileUri)
                        activity.startActivity(intent)
                    } else {
                        showAlert_Dialog(
                            activity, activity.getResources().getString(
                                R.string.app_name
                            ), activity.getString(R.string.vdo_not_found), false
                        )
                    }
                } else {
                    val fileUri =
                        FileProvider.getUriForFile(
                            activity,
                            activity.getPackageName() + ".provider",
                            File(file.absolutePath)
                        )
                    val intent2 = Intent()
                    intent2.setAction("android.intent.action.SEND")
                    intent2.setType("video/*")
                    intent2.putExtra("android.intent.extra.TEXT", downloadapp)
                    intent2.putExtra(
                        "android.intent.extra.TITLE",
                        activity.getResources().getString(R.string.app_name)
                    )
                    intent2.putExtra("android.intent.extra.STREAM", fileUri)
                    activity.startActivity(intent2)
                }
            }
        })
        // Same share text and intent as the unpinned branch above, but it shows the not-found
        // dialog when the file is gone.
        viewHolder.linear_share.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                val shareText = activity.getString(R.string.download_app_status_daily) + "\n"
                val downloadapp: String =
                    shareText + " \n\n" + Utils(activity).baseDomain() + "downloadapp.html" + ("\n\n" + (StringBuilder(
                        activity.getString(R.string.download_app_status_daily_add)
                    ).toString() + "\n"))
                val file = File(fpath[position].downVideo_path)

                if (file.exists()) {
                    val fileUri =
                        FileProvider.getUriForFile(
                            activity,
                            activity.getPackageName() + ".provider",
                            File(file.absolutePath)
                        )
                    val intent = Intent()
                    intent.setAction("android.intent.action.SEND")
                    intent.setType("video/*")
                    intent.putExtra("android.intent.extra.TEXT", downloadapp)
                    intent.putExtra(
                        "android.intent.extra.TITLE",
                        activity.getResources().getString(R.string.app_name)
                    )
                    intent.putExtra("android.intent.extra.STREAM", fileUri)
                    activity.startActivity(intent)
                } else {
                    showAlert_Dialog(
                        activity, activity.getResources().getString(
                            R.string.app_name
                        ), activity.getString(R.string.vdo_not_found), false
                    )
                }
            }
        })
        viewHolder.linear_delete.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // The bound position is captured here and used later by the dialog's positive
                // handler to choose which entry to delete.
                showAlert_DialogDelete(
                    activity, activity.getString(R.string.delete),
                    activity.getString(R.string.r_u_sure_delete), position
                )
            }
        })
    }

    /**
     * Asks for confirmation and, on yes, deletes the file at position from disk and from the list.
     * The negative label is no_s and the positive label is yes_s.
     */
    fun showAlert_DialogDelete(
        context: Context,
        title: String,
        message: String,
        position: Int
    ) {
        val commonDialog =
            CommonDialog(
                context, title, message,
                this.activity.getString(R.string.no_s), this.activity.getString(R.string.yes_s), false,
                false, false
            )
        // The no-title feature has to be requested before show(), which adds the content.
        commonDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        commonDialog.setCanceledOnTouchOutside(false)
        commonDialog.setListener(object : CommonDialog.OnButtonClick {
            override fun onPositiveButtonClick() {
                // position is the value captured when the row was bound, so it indexes fpath as
                // the list stood at that bind.
                val call = File(fpath[position].downVideo_path)
                Log.e(" target_path", "" + fpath[position].downVideo_path)

                // Only an existing, writable regular file is deleted; directories and missing
                // paths just close the dialog.
                if (call.exists() && call.isFile() && call.canWrite()) {
                    val duration = 0
                    Toast.makeText(
                        activity, activity.getString(R.string.delete_sucess), duration
                    ).show()
                    // The return value of delete() is not checked, and the toast is already
                    // showing by this point.
                    call.delete()
                    Log.e("d_file", "" + call.name)

                    // Removing from fpath changes the caller's list too. The full data-set
                    // notification rebinds every row, so listeners pick up the shifted positions.
                    fpath.removeAt(position)
                    notifyItemRemoved(position)
                    notifyDataSetChanged()

                    // The callback fires only when this deletion emptied the list, so the host
                    // screen can react to having no downloads left.
                    if (fpath.isEmpty()) {
                        deleteInterface.callback()
                    }
                    commonDialog.dismiss()
                } else {
                    commonDialog.dismiss() // file missing or not writable
                }
            }

            override fun onNegativeButtonClick() {
                commonDialog.dismiss()
            }
        })

        // The transparent background lets the dialog's own layout set its visible shape. A dialog
        // without a window fails here with NullPointerException before show().
        val window = commonDialog.window ?: throw NullPointerException()
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        commonDialog.show()
    }

    /**
     * Shows an information dialog with no button labels passed in; its positive button only
     * dismisses it. The status argument is not read.
     */
    fun showAlert_Dialog(
        context: Context,
        title: String,
        message: String,
        status: Boolean?
    ) {
        val dialog = CommonDialog(context, title, message, null, null, true, false, false)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setListener(object : CommonDialog.OnButtonClick {
            override fun onPositiveButtonClick() {
                dialog.dismiss()
            }

            // Left empty, so a negative callback from this dialog changes nothing.
            override fun onNegativeButtonClick() {}
        })
        val window = dialog.window ?: throw NullPointerException()
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()
    }

    /**
     * Every view is looked up once when the holder is created; onBindViewHolder only sets content
     * and listeners on these references.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        internal var Video_action: LinearLayout = view.findViewById(R.id.Video_action)
        internal var Image_Thumbnail: ShapeableImageView = view.findViewById(R.id.Image_Thumbnail)
        internal var Image_Thumbnail_blur: ImageView = view.findViewById(R.id.Image_Thumbnail_blur)
        internal var img_linear_layout: RelativeLayout = view.findViewById(R.id.img_linear_layout)
        internal var rl_whats: RelativeLayout = view.findViewById(R.id.rl_whats)
        internal var rl_share: RelativeLayout = view.findViewById(R.id.rl_share)
        internal var rl_delete: RelativeLayout = view.findViewById(R.id.rl_delete)
        var linear_share: LinearLayout = view.findViewById(R.id.linear_share)
        var linear_delete: LinearLayout = view.findViewById(R.id.linear_delete)
        var image_delete: ImageView = view.findViewById(R.id.image_delete)
    }
}
