/*
 * Lists the files in a folder named after the app string on external storage, in a two-column
 * staggered grid. The grid uses a DownVideoAdapter wrapped in an FBNativeAdAdapterGrid. setData
 * wires the views and refreshes when chekPerm returns true. refreshList rebuilds the list and both
 * adapters on every call. chekPerm asks for write-storage permission through Dexter: a grant
 * refreshes the list, and a denial shows a message panel that asks again when tapped. onResume
 * drops the entry whose position Utils stored for a delete.
 */
package com.peltevex.app.sdownloader

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.peltevex.app.R
import com.peltevex.app.adapters.FBNativeAdAdapterGrid
import com.peltevex.app.sdownloader.adapter.DownVideoAdapter
import com.peltevex.app.sdownloader.interfac.DeleteInterface
import com.peltevex.app.sdownloader.model.ActionHelp
import com.peltevex.app.utils.Utils
import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener

import java.io.File

class MyDownloadActivity : AppCompatActivity(), DeleteInterface {
    internal lateinit var file: File
    private var listFile: Array<File>? = null
    /**
     * Holds one ActionHelp per file path. It is created in setData, so refreshList and onResume
     * depend on setData having run first.
     */
    private var FilePathStrings: ArrayList<ActionHelp>? = null

    var activity: AppCompatActivity? = null
    internal lateinit var recyclerView: RecyclerView
    internal lateinit var fbAdapter: FBNativeAdAdapterGrid
    private var layoutManager: RecyclerView.LayoutManager? = null
    internal lateinit var adapter: DownVideoAdapter


    private var _hasLoadedOnce: Boolean = false
    internal lateinit var emptycontent2: LinearLayoutCompat
    internal lateinit var errortext: TextView
    /**
     * Called by DeleteInterface users; rebuilds the list when chekPerm returns true.
     */
    override fun callback() {
        if (chekPerm()) {


            refreshList()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        setContentView(R.layout.activity_my_download)
        // Dexter, Utils and the adapters all take activity, so it has to be set before setData
        // runs.
        activity = this
        setData()

    }

    @SuppressLint("WrongConstant", "NotifyDataSetChanged")
    fun setData() {

        val imgClose: ImageView = findViewById(R.id.imgClose)

        imgClose.setOnClickListener(View.OnClickListener { view: View? -> finish() })
        FilePathStrings = ArrayList()

        emptycontent2 = findViewById(R.id.emptycontent2)
        recyclerView = findViewById(R.id.recyclerView)

        errortext = findViewById(R.id.nodata)

        recyclerView.setHasFixedSize(true)

        recyclerView.setItemViewCacheSize(50)
        val mLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        recyclerView.layoutManager = mLayoutManager

        // refreshList runs here when chekPerm returns true, and the grant listener inside chekPerm
        // also calls refreshList.
        if (chekPerm()) {

            refreshList()
        }


        val btn_tryagain = findViewById<TextView>(R.id.btn_tryagain)
        // The try-again button reloads the list without checking permission.
        btn_tryagain.setOnClickListener(View.OnClickListener { view: View? -> refreshList() })
    }

    @SuppressLint("WrongConstant", "NotifyDataSetChanged")
    fun refreshList() {
        // Clearing first keeps repeated refreshes from adding the same paths twice.
        FilePathStrings!!.clear()
        // The path is the external storage root plus "/" plus the app_name string.
        val path = (Environment.getExternalStorageDirectory()).toString() + "/" + resources.getString(R.string.app_name)
        file = File(path)
        if (file.isDirectory) {

            // listFiles can return null, for example on an I/O error. The empty array makes the
            // loop run zero times. If the path is not a directory, the list simply stays empty.
            listFile = file.listFiles() ?: arrayOf<File>()


            // Every entry, whether a file or a subfolder, becomes one ActionHelp holding its
            // absolute path.
            for (i in listFile!!.indices) {

                val s2 = listFile!![i].absolutePath


                val actionHelp = ActionHelp()
                actionHelp.downVideo_path = s2

                FilePathStrings!!.add(actionHelp)
            }

        }

        // Newest files first
        FilePathStrings!!.reverse()


        // A new adapter is built on each refresh, with this activity passed as its
        // DeleteInterface.
        adapter = DownVideoAdapter(activity!!, FilePathStrings!!, this)


        // The wrapper takes the id from Utils.fbnadIdStatusW together with the download adapter.
        // It is built with forceReloadAdOnBind(false).
        val nativeAdsAdapter =
            com.peltevex.app.adapters.FBNativeAdAdapterGrid.Builder.with(
                Utils(activity!!).fbnadIdStatusW(),
                adapter
            )

        val adAdapter = nativeAdsAdapter
            .forceReloadAdOnBind(false)
            .build()
        fbAdapter = adAdapter


        // The empty panel shows only when there are zero entries. The grid is made visible in both
        // cases.
        if (FilePathStrings!!.isEmpty()) {
            emptycontent2.visibility = View.VISIBLE
        } else {
            emptycontent2.visibility = View.GONE
        }
        recyclerView.visibility = View.VISIBLE
        recyclerView.adapter = fbAdapter


    }

    internal fun chekPerm(): Boolean {
        // Only the listener callbacks change this flag. The method returns whatever value the flag
        // holds when check() returns.
        var isAllGranted = false
        Dexter.withActivity(activity)
            .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
            .withListener(object : PermissionListener {
                override fun onPermissionGranted(permissionGrantedResponse: PermissionGrantedResponse) {
                    isAllGranted = true

                    refreshList()
                }

                @SuppressLint("WrongConstant")
                override fun onPermissionDenied(response: PermissionDeniedResponse) {
                    // On denial the grid is hidden and the panel shows the grant_permission text.
                    // Tapping the panel runs chekPerm again.
                    isAllGranted = false

                    recyclerView.visibility = View.GONE
                    emptycontent2.visibility = View.VISIBLE
                    errortext.text = getString(R.string.grant_permission)
                    emptycontent2.setOnClickListener(View.OnClickListener { view: View? ->
                        chekPerm()
                    })

                }

                override fun onPermissionRationaleShouldBeShown(
                    permissionRequest: PermissionRequest,
                    permissionToken: PermissionToken
                ) {
                    // Lets the permission request go on without this screen showing a rationale of
                    // its own.
                    permissionToken.continuePermissionRequest()
                }
            }).check()

        return isAllGranted
    }

    override fun onResume() {
        super.onResume()
        // Reloads only when the list is not empty, _hasLoadedOnce is true and chekPerm returns
        // true.
        if (!FilePathStrings!!.isEmpty() && _hasLoadedOnce && chekPerm()) {


            refreshList()

        }
        // Drop the item that was deleted on another screen
        if (!FilePathStrings!!.isEmpty() && Utils(activity).getisDeletPressed()) {
            // The flag is cleared before removing, so each delete removes only one entry. For
            // example, a stored position of 3 removes that entry, and later items move down by
            // one.
            Utils(activity).setisDeletPressed(false)

            FilePathStrings!!.removeAt(Utils(activity).lastDeletePosition())
            adapter.notifyItemRemoved(Utils(activity).lastDeletePosition())
            adapter.notifyDataSetChanged()

        }
    }
}
