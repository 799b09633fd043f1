/*
 * Shows a two-column grid of video statuses taken from the two status folders named in
 * AppConstants, keeping only files changed in the last 24 hours. The adapter is wrapped by an ad
 * adapter before it reaches the RecyclerView. On every resume, showLiveStatuses either shows a
 * permission layer or scans both folders into the shared companion list liveStatusList, newest
 * first. statusAvailable then copies the video entries into liveStatusListVideo, which is the list
 * the adapter shows. onViewCreated must run before the scan because it creates both lists and the
 * adapters. Tapping an item opens StatusViewPagerActivity at that position.
 */
package com.peltevex.app.sdownloader.ssaver.fragment

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.peltevex.app.R
import com.peltevex.app.adapters.FBNativeAdAdapterGrid
import com.peltevex.app.sdownloader.ssaver.StatusViewPagerActivity
import com.peltevex.app.sdownloader.ssaver.adapters.VideoAdapter
import com.peltevex.app.sdownloader.ssaver.constants.AppConstants
import com.peltevex.app.sdownloader.ssaver.constants.CommonUtils
import com.peltevex.app.sdownloader.ssaver.constants.StatusModel
import com.peltevex.app.sdownloader.ssaver.interfaces.StatusClickInterface
import com.peltevex.app.utils.Utils
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import java.io.File
import java.io.FileFilter
import java.util.Collections
import java.util.Comparator
import java.util.concurrent.TimeUnit

/**
 * Implements StatusClickInterface so that the adapter, which receives this fragment, reports taps
 * to statusSelected.
 */
class VideoFragmentS : Fragment(), StatusClickInterface {
    val staggeredGridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
    internal lateinit var liveStatusRecyclerView: RecyclerView
    /**
     * Built over liveStatusListVideo. Code that changes that list calls notifyDataSetChanged here,
     * and the change passes through fbAdapter to the grid.
     */
    lateinit var recentAdapter: VideoAdapter
    internal lateinit var mLayoutManager: LinearLayoutManager
    internal lateinit var noStatues: RelativeLayout


    internal lateinit var fbAdapter: FBNativeAdAdapterGrid

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_recent, container, false)
    }

    /**
     * The lists are created before the adapter is built on them. Each new view replaces the
     * companion lists, so results from an earlier view are dropped.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState);
        liveStatusRecyclerView = view.findViewById(R.id.liveStatusRecyclerView)
        noStatues=view.findViewById(R.id.rl_no_notifications)
        liveStatusList = ArrayList()
        liveStatusListVideo = ArrayList()
        recentAdapter = VideoAdapter(activity!!, liveStatusListVideo, this)
        var fbNativeAdUnitId: String? = Utils(activity!!).fbnadIdStatusW()
        // The ad unit id comes from Utils. forceReloadAdOnBind(false) is passed to the builder for
        // this grid.
        fbAdapter = FBNativeAdAdapterGrid.Builder.with(
            fbNativeAdUnitId,
            recentAdapter
        )
            .forceReloadAdOnBind(false).build()
        liveStatusRecyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        // The RecyclerView gets the ad wrapper, not recentAdapter.
        liveStatusRecyclerView.adapter = fbAdapter

    }

    /**
     * Without storage permission, shows the permission layer and wires its button to the request.
     * Otherwise rebuilds liveStatusList from both folders, sorts it and picks the empty or filled
     * layout.
     */
    private fun showLiveStatuses() {
        if (!CommonUtils.isStoragePermissionGranted(activity!!)) {
            Log.e("RRRRRRR", "rrrrrrrrrrrrrrrrrrr")

             showPermission()
            // The button only starts the permission request; the folders are scanned only when
            // showLiveStatuses runs again, as it does from onResume.
            requireView().findViewById<TextView>(R.id.negative_button).setOnClickListener{

                Log.e("IIIIIIIIIIIIIIII", "((((((((((((())))))))))))))))))))))))))))")
                givepermission()
            }

        } else {
            // Clears results left from the previous resume so that files are not listed twice.
            if (!liveStatusList.isEmpty()) {
                liveStatusList.clear()
                recentAdapter.notifyDataSetChanged()
            }
            val liveWhatsAppStatusFile =
                File(Environment.getExternalStorageDirectory().toString() + AppConstants.WHATSAPP_MESSENGER_STATUS_FOLDER)
            val liveBusinessWhatsAppStatusFile =
                File(Environment.getExternalStorageDirectory().toString() + AppConstants.WHATSAPP_BUSINESS_STATUS_FOLDER)
            // listFiles returns null when the folder is missing or cannot be read, so each list is
            // checked before it is walked.
            val liveWhatsAppStatusFileList = liveWhatsAppStatusFile.listFiles(lastModifiedFilter)
            val liveBusinessWhatsAppStatusFileList =
                liveBusinessWhatsAppStatusFile.listFiles(lastModifiedFilter)
            if (liveWhatsAppStatusFile.exists() && liveWhatsAppStatusFileList != null) {
                for (statusFileModel in liveWhatsAppStatusFileList) {
                    // Only plain files become entries. Each entry stores the path, lastModified as
                    // a decimal string and a MIME type from CommonUtils.
                    if (!statusFileModel.isDirectory) {
                        liveStatusList.add(
                            StatusModel(statusFileModel.path,
                                statusFileModel.lastModified().toString(),
                                CommonUtils.getMimeType(Uri.fromFile(statusFileModel), context!!))
                        )
                    }
                }
            }
            if (liveBusinessWhatsAppStatusFile.exists() && liveBusinessWhatsAppStatusFileList != null) {
                for (statusFileModel in liveBusinessWhatsAppStatusFileList) {
                    if (!statusFileModel.isDirectory) {
                        liveStatusList.add(
                            StatusModel(statusFileModel.path,
                                statusFileModel.lastModified().toString(),
                                CommonUtils.getMimeType(Uri.fromFile(statusFileModel), context!!))
                        )
                    }
                }
            }

            //sorting files according to lastModified Files
            Collections.sort(liveStatusList, object : Comparator<StatusModel?> {
                // Passing status2 first gives descending order. The timestamps are compared as
                // text with ignoreCase true, so "1700000005000" sorts ahead of "1700000001000".
                override fun compare(status1: StatusModel?, status2: StatusModel?): Int {
                    return status2?.statusTimestamp!!.compareTo(status1?.statusTimestamp!!, true)
                }
            })
            recentAdapter.notifyDataSetChanged()
            // The empty test counts files of every type. If only non-video files were found,
            // statusAvailable still runs and the video list stays empty.
            if (liveStatusList.isEmpty()) {

                noStatusAvailable()
            } else {
                statusAvailable()
            }

        }
    }




    /**
     * Kept in the companion object, so all instances share the lists and they can be reached
     * through the class name.
     */
    companion object {
        internal lateinit var liveStatusList: ArrayList<StatusModel>
        internal lateinit var liveStatusListVideo: ArrayList<StatusModel>

        fun newInstance(): VideoFragmentS {
            return VideoFragmentS();
        }
    }

    // accepts only files modified within the last 24 hours
    private val lastModifiedFilter = FileFilter { file ->
        file.lastModified() > System.currentTimeMillis() - TimeUnit.HOURS.toMillis(24)
    }

    /**
     * Asks Dexter for read and write external storage. The listener writes its result into a
     * one-element array because a lambda cannot reassign a local var. The method returns whatever
     * permission[0] holds once check() returns.
     */
    internal fun checkpermission(): Boolean {
        var permission = booleanArrayOf(false)
        Dexter.withActivity(activity)
            .withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE

            ).withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {

                    if (report.areAllPermissionsGranted()) {


                        permission[0] = true
                    } else {
                        permission[0] = false
                    }

                }


                // The body is empty, so the token is neither continued nor cancelled.
                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest>,
                    token: PermissionToken
                ) {

                }
            }).check()
        if(permission[0]){
            return true
        }
        else{

            return false
        }
    }

    /**
     * Requests the same two permissions as checkpermission. On a full grant it also creates the
     * app's folder under the external storage root. Returns permission[0] as it stands after
     * check().
     */
    internal fun givepermission(): Boolean {
        var permission = booleanArrayOf(false)
        Dexter.withActivity((activity))
            .withPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE

            ).withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {

                    if (report.areAllPermissionsGranted()) {
                        permission[0] = true
                        val dir = File(Environment.getExternalStorageDirectory().toString() + "/Acme Status saver")
                        // mkdirs also creates any missing parent folders. It is skipped when the
                        // folder already exists.
                        if (!dir.exists()) {
                            dir.mkdirs()
                        }

                    } else {
                        permission[0] = false
                    }

                }


                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest>,
                    token: PermissionToken
                ) {
                    // Continuing the token lets Dexter go on and show the system dialog.
                    token.continuePermissionRequest()
                }
            }).check()
        if(permission[0]){
            return true
        }
        else{
            return false
        }
    }

    /**
     * Hides both the grid and the empty view so that only the permission layer is visible.
     */
    private fun showPermission() {
        liveStatusRecyclerView.visibility = View.GONE
        noStatues.visibility = View.GONE
        val permissionlayer:RelativeLayout = requireView().findViewById(R.id.permissionlayer) as RelativeLayout
        permissionlayer.visibility = View.VISIBLE

    }

    /**
     * Refills liveStatusListVideo from the sorted liveStatusList, keeping the newest-first order.
     * A MIME type such as "video/mp4" matches contains("video"); image types are skipped.
     */
    private fun statusAvailable() {
        if(liveStatusListVideo.size>0)
        {
            liveStatusListVideo.clear()
        }
        for (i in liveStatusList.indices) {
            if(liveStatusList[i].statusMimeType!!.contains("video")){
                liveStatusListVideo.add(liveStatusList[i])
            }

        }

        recentAdapter.notifyDataSetChanged()
        liveStatusRecyclerView.visibility = View.VISIBLE
        noStatues.visibility = View.GONE
        val permissionlayer:RelativeLayout = requireView().findViewById(R.id.permissionlayer) as RelativeLayout
        permissionlayer.visibility = View.GONE
        // The scrollView is hidden only on this path; showPermission and noStatusAvailable leave
        // it as it is.
        val scrollView:ScrollView = requireView().findViewById(R.id.scrollView)
        scrollView.visibility = View.GONE

    }

    /**
     * Shows the empty view and hides the grid and the permission layer.
     */
    private fun noStatusAvailable() {
        liveStatusRecyclerView.visibility = View.GONE
        noStatues.visibility = View.VISIBLE
        val permissionlayer:RelativeLayout = requireView().findViewById(R.id.permissionlayer) as RelativeLayout
        permissionlayer.visibility = View.GONE
    }

    /**
     * Home finishes the host activity. True is returned for every item, so the selection is always
     * reported as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            activity!!.finish()
        }
        return true
    }

    /**
     * Passes the tapped position, status_idtype 3 and a source tag, which StatusViewPagerActivity
     * receives as intent extras.
     */
    override fun statusSelected(postion: Int) {
        Log.e("postion", postion.toString() + "")
        val intent = Intent(activity, StatusViewPagerActivity::class.java)
        intent.putExtra("recent_story_position", postion)
        intent.putExtra("status_idtype", 3)
        intent.putExtra(
            "incoming_source",
            "incoming_source_live_status"
        )
        startActivity(intent)
    }

    /**
     * When the fragment becomes visible, detaching and attaching it rebuilds its view.
     * onCreateView and onViewCreated then run again with fresh lists and adapters.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            val ft = fragmentManager!!.beginTransaction()
            ft.detach(this).attach(this).commit()
        }
    }

    override fun onPause() {
        super.onPause()
    }


    /**
     * Rescans on every resume, so files added while the fragment was paused are picked up and the
     * permission state is checked again.
     */
    override fun onResume() {
        super.onResume()
        showLiveStatuses()
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onDestroy() {
        super.onDestroy()
    }
}
