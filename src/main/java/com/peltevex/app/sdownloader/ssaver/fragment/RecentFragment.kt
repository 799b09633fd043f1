/*
 * Shows files from two status folders under external storage that were modified in the last 24
 * hours, listing only the image ones in a two-column grid. onViewCreated creates the shared lists
 * and the adapter chain, and each onResume then runs showLiveStatuses to check storage permission,
 * rescan both folders and refill the lists in place. Every scanned file goes into liveStatusList,
 * sorted newest first, and statusAvailable copies its image entries into liveStatusListNew, which
 * RecentAdapter displays through FBNativeAdAdapterGrid. Three layers share the screen (the grid,
 * the empty view and the permission layer), and each path shows one of them and hides the others.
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
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.peltevex.app.R
import com.peltevex.app.adapters.FBNativeAdAdapterGrid
import com.peltevex.app.sdownloader.ssaver.StatusViewPagerActivity
import com.peltevex.app.sdownloader.ssaver.adapters.RecentAdapter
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
import java.util.concurrent.TimeUnit

/**
 * Implementing StatusClickInterface lets RecentAdapter, which receives this fragment, report taps
 * back through statusSelected.
 */
class RecentFragment : androidx.fragment.app.Fragment(), StatusClickInterface {

    /**
     * It is built on liveStatusListNew, so changes to that list reach the screen only after
     * notifyDataSetChanged is called on this adapter.
     */
    lateinit var recentAdapter: RecentAdapter

    internal lateinit var liveStatusRecyclerView: RecyclerView
    internal lateinit var noStatues: RelativeLayout
    /**
     * The RecyclerView is given this wrapper, not recentAdapter directly.
     */
    internal lateinit var fbAdapter: FBNativeAdAdapterGrid
    val staggeredGridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
    // Only accepts files modified within the last 24 hours
    private val lastModifiedFilter = object : FileFilter {
        override fun accept(file: File): Boolean {
            // The cutoff is now minus 86,400,000 ms, and the comparison is strict, so a file
            // stamped exactly at the cutoff is rejected.
            return file.lastModified() > System.currentTimeMillis() - TimeUnit.HOURS.toMillis(24)
        }
    }

    /**
     * Because these lists live on the companion, there is one copy per process, shared by every
     * RecentFragment instance, and each onViewCreated replaces both.
     */
    companion object {
        internal lateinit var liveStatusList: ArrayList<StatusModel>
        internal lateinit var liveStatusListNew: ArrayList<StatusModel>
        fun newInstance(): RecentFragment {
            return RecentFragment()
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_recent, container, false)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        liveStatusRecyclerView = view.findViewById(R.id.liveStatusRecyclerView)
        noStatues = view.findViewById(R.id.rl_no_notifications);
        // Both lists are created before the adapter, so the adapter holds the current
        // liveStatusListNew object, and later scans mutate that same object rather than
        // reassigning it.
        liveStatusList = ArrayList<StatusModel>()
        liveStatusListNew = ArrayList<StatusModel>()
        liveStatusRecyclerView.setLayoutManager(StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL))

        // activity!! throws if the fragment is not attached when the view is created.
        recentAdapter = RecentAdapter(activity!!, liveStatusListNew, this)
        fbAdapter = FBNativeAdAdapterGrid.Builder
                .with(Utils(activity!!).fbnadIdStatusW(), recentAdapter)
                .forceReloadAdOnBind(false)
                .build();
        liveStatusRecyclerView.setAdapter(fbAdapter)



    }

    /**
     * Runs on every onResume. Without storage permission it shows the permission layer, wires
     * negative_button to request permission and returns without scanning. Otherwise it rebuilds
     * liveStatusList from both folders and picks the layer to show.
     */
    private fun showLiveStatuses() {

        if (!CommonUtils.isStoragePermissionGranted(activity!!)) {
            Log.e("RRRRRRR", "rrrrrrrrrrrrrrrrrrr")
            showPermission()
            val textView: TextView = requireView().findViewById(R.id.negative_button)
            textView.setOnClickListener {
                Log.e("IIIIIIIIIIIIIIII", "((((((((((((())))))))))))))))))))))))))))")
                givepermission()

            }

            return
        }

        // Clearing first keeps repeated resumes from appending the same files twice.
        if (!liveStatusList.isEmpty()) {
            liveStatusList.clear()
            recentAdapter.notifyDataSetChanged()
        }
        val messengerPath = Environment.getExternalStorageDirectory().toString() + AppConstants.WHATSAPP_MESSENGER_STATUS_FOLDER
        val businessPath = Environment.getExternalStorageDirectory().toString() + AppConstants.WHATSAPP_BUSINESS_STATUS_FOLDER
        val messengerFolder = File(messengerPath)
        val businessFolder = File(businessPath)

        // listFiles returns null when a folder is missing or unreadable, which is why each result
        // is null-checked before the loop.
        val statusList = messengerFolder.listFiles(lastModifiedFilter)
        val statusList2 = businessFolder.listFiles(lastModifiedFilter)
        if (messengerFolder.exists()) {
            if (statusList != null) {
                for (file in statusList) {
                    // Subfolders are skipped, and each plain file becomes a StatusModel holding
                    // its path, its modified time as a string and its MIME type.
                    if (!file.isDirectory) {

                        liveStatusList.add(StatusModel(file.path, file.lastModified().toString(), CommonUtils.getMimeType(Uri.fromFile(file), requireContext())))
                    }
                }
            }


        }
        if (businessFolder.exists()) {
            if (statusList2 != null) {
                for (file in statusList2) {
                    if (!file.isDirectory) {
                        liveStatusList.add(StatusModel(file.path, file.lastModified().toString(), CommonUtils.getMimeType(Uri.fromFile(file), requireContext())))
                    }
                }
            }

        }

        // Timestamps are compared as strings with the second argument first, so order is
        // descending, and "1700000050000" sorts before "1700000000000". Ignoring case has no
        // effect on digits.
        Collections.sort(liveStatusList, object : Comparator<StatusModel> {
            override fun compare(statusModel: StatusModel, statusModel2: StatusModel): Int {
                return statusModel2.statusTimestamp!!.compareTo(statusModel.statusTimestamp!!, true)
            }
        })

        recentAdapter.notifyDataSetChanged()
        // An empty scan shows the empty view, while statusAvailable does the image filtering for a
        // non-empty one.
        if (liveStatusList.isEmpty()) {
            noStatusAvailable()

        } else {
            statusAvailable()
        }


    }

    /**
     * Returns whatever status holds when check() returns. It starts as false, and only the
     * listener callback changes it.
     */
    internal fun checkpermission(): Boolean {
        var status = false
        Dexter.withActivity(activity)
                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                        // check if all permissions are granted
                        status = report.areAllPermissionsGranted()
                    }

                    // The rationale callback does nothing here, whereas givepermission continues
                    // the request.
                    override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>, token: PermissionToken) {
                    }
                }).check()
        return status
    }

    /**
     * Called from the negative_button click. When every permission is granted, it also creates the
     * app's folder.
     */
    internal fun givepermission(): Boolean {
        var status = false
        Dexter.withActivity(activity)
                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(object : MultiplePermissionsListener {
                    override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                        // check if all permissions are granted
                        status = report.areAllPermissionsGranted()
                        if (report.areAllPermissionsGranted()) {

                            // The folder is created under the external storage root, and mkdirs
                            // also creates any missing parents.
                            val folder = File(Environment.getExternalStorageDirectory().toString() + "/Acme Status saver")
                            if (!folder.exists()) {
                                folder.mkdirs()
                            }
                        }
                    }

                    override fun onPermissionRationaleShouldBeShown(permissions: List<PermissionRequest>, token: PermissionToken) {
                        // Continuing the token lets the system permission dialog proceed after a
                        // rationale is due.
                        token.continuePermissionRequest()
                    }
                }).check()
        return status
    }

    /**
     * Shows only the permission layer and hides both the grid and the empty view.
     */
    private fun showPermission() {
        liveStatusRecyclerView.visibility = View.GONE
        noStatues.visibility = View.GONE
        val layout: RelativeLayout = requireView().findViewById(R.id.permissionlayer)
        layout.visibility = View.VISIBLE
    }

    /**
     * Rebuilds the displayed list from the sorted scan, so the newest-first order carries over.
     */
    private fun statusAvailable() {


        if (liveStatusListNew != null) {
            if (liveStatusListNew.size > 0) {
                liveStatusListNew.clear()
            }

        }

        for (i in 0 until liveStatusList.size) {
            // A MIME type such as "image/jpeg" is kept and "video/mp4" is dropped.
            // statusMimeType!! throws if a model has no type.
            if (liveStatusList.get(i).statusMimeType!!.contains("image")) {
                liveStatusListNew.add(liveStatusList.get(i))
            }
        }

        recentAdapter.notifyDataSetChanged()


        liveStatusRecyclerView.visibility = View.VISIBLE
        noStatues.visibility = View.GONE
        val layout: RelativeLayout = requireView().findViewById(R.id.permissionlayer)
        layout.visibility = View.GONE
        // The scroll view is hidden along with the permission layer once statuses are shown.
        val scrollView: ScrollView = requireView().findViewById(R.id.scrollView)
        scrollView.visibility = View.GONE
    }

    /**
     * Shows only the empty view.
     */
    private fun noStatusAvailable() {
        liveStatusRecyclerView.visibility = View.GONE
        noStatues.visibility = View.VISIBLE
        val layout: RelativeLayout = requireView().findViewById(R.id.permissionlayer)
        layout.visibility = View.GONE
    }


    /**
     * The home button finishes the host activity, and true is returned for every item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        if (id == android.R.id.home)
            activity!!.finish()
        return true
    }

    /**
     * Opens StatusViewPagerActivity with the tapped position and the extras that mark this list as
     * the source.
     */
    override fun statusSelected(position: Int) {
        Log.e("postion", position.toString())
        var intent = Intent(activity, StatusViewPagerActivity::class.java)
        intent.putExtra("recent_story_position", position)
        intent.putExtra("status_idtype", 1)
        intent.putExtra("incoming_source", "incoming_source_live_status")
        startActivity(intent)

    }

    /**
     * Detaching and reattaching rebuilds this fragment's view, so onViewCreated creates new lists
     * and adapters each time the page becomes visible. fragmentManager!! throws if the fragment is
     * not attached.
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
     * Because the scan runs here, returning from the permission dialog or the viewer refreshes the
     * grid.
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
