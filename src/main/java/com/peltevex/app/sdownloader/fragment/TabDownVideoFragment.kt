/*
 * Shows the files in a storage folder named after the app as a two-column grid, with an
 * ad-wrapping adapter in front of the list adapter. A load can start from the pager visibility
 * hint, from view creation, from the retry button or from the delete callback. Each load first
 * asks Dexter for write-storage permission and then rebuilds the list from disk. _hasLoadedOnce
 * and visibilitycheck link the visibility hint to view creation and onResume, and onResume also
 * applies a pending delete from the shared list.
 */
package com.peltevex.app.sdownloader.fragment

import android.Manifest
import android.content.Context
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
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

class TabDownVideoFragment : Fragment(), DeleteInterface {

    /**
     * Set after the first visible load that runs from setUserVisibleHint, and cleared in onDetach,
     * so a later attach loads again.
     */
    private var _hasLoadedOnce = false
    /**
     * Holds the last visibility hint so onCreateView can load when the hint arrived before the
     * view existed.
     */
    internal var visibilitycheck = false

    private var layoutManager: RecyclerView.LayoutManager? = null
    internal lateinit var recyclerView: RecyclerView
    internal lateinit var adapter: DownVideoAdapter
    internal lateinit var emptycontent2: LinearLayoutCompat
    internal lateinit var errortext: TextView
    internal lateinit var file: File
    private var listFile: Array<File>? = null

    /**
     * Created in onCreateView and passed by reference to DownVideoAdapter, so removals in onResume
     * change what the adapter shows.
     */
    private var FilePathStrings: ArrayList<ActionHelp>? = null

    internal lateinit var fbAdapter: FBNativeAdAdapterGrid


    companion object {
        fun newInstance(): TabDownVideoFragment {
            return TabDownVideoFragment()
        }
    }

    /**
     * Called through DeleteInterface, which the adapter receives as this, and reloads the folder
     * once permission is confirmed.
     */
    override fun callback() {
        if(this.chekPerm()){
            refreshList()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_down_video, container, false)
        FilePathStrings = java.util.ArrayList()
        emptycontent2 = view.findViewById(R.id.emptycontent)
        recyclerView = view.findViewById(R.id.recyclerView)
        errortext = view.findViewById(R.id.nodata)
        recyclerView.setHasFixedSize(true)
        recyclerView.setItemViewCacheSize(50)
        recyclerView.setLayoutManager(GridLayoutManager(requireContext(), 2, GridLayoutManager.VERTICAL, false))

        // Covers a hint that set visibilitycheck before the views were bound, which
        // setUserVisibleHint cannot load because isVisible was false then.
        if (visibilitycheck) {
            Log.e("visibilitycheck", "visibilitycheckvisibilitycheckvisibilitycheckvisibilitycheckvisibilitycheck")
            if(this.chekPerm()){
                refreshList()
            }
        }

        val btn_tryagain = view.findViewById<TextView>(R.id.btn_tryagain)
        btn_tryagain.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if(this@TabDownVideoFragment.chekPerm()){
                    refreshList()
                }
            }
        })

        return view
    }

    /**
     * Does nothing when the fragment is not added, because resources and activity are needed
     * below.
     */
    private fun refreshList() {
        Log.e("refres", "-->>>>>>")
        if (isAdded()) {
            Log.e("isAdded", "-->>>>>>")
            // Empties the shared list first so repeated refreshes do not add the same paths twice.
            FilePathStrings!!.clear()
            listFile = arrayOf()
            val targetPath = (Environment.getExternalStorageDirectory().toString() + "/"
                    + resources.getString(R.string.app_name))
            file = File(targetPath)
            if (file.isDirectory) {
                // A null from listFiles, such as on a read failure, becomes an empty array and
                // leads to the empty message.
                listFile = file.listFiles() ?: arrayOf<File>()
                for (i in listFile!!.indices) {

                    // Get the path of the file
                    val FilePathStrings_Item = listFile!![i].absolutePath

                    val my_post_pro_obj = ActionHelp()
                    my_post_pro_obj.downVideo_path = FilePathStrings_Item
                    FilePathStrings!!.add(my_post_pro_obj)
                }
            }
            // Reverses the listFiles order, so [x, y, z] is shown as z, y, x.
            FilePathStrings!!.reverse()
            // Both adapters are built again on every refresh, so any reference to the old adapter
            // goes stale.
            adapter = DownVideoAdapter(activity!!, FilePathStrings!!, this)
            fbAdapter =
                FBNativeAdAdapterGrid.Builder.with(Utils(activity!!).fbnadIdStatusW(), adapter)
                    .forceReloadAdOnBind(false).build()
            // An empty list shows the empty panel, but the recycler is still made visible and gets
            // the adapter.
            if (FilePathStrings!!.isEmpty()) {
                emptycontent2.visibility = View.VISIBLE
                errortext.text =
                    "आपने अभी तक एक भी फाइल डाउनलोड नहीं की है." //You have not downloaded any file yet.
            } else {
                emptycontent2.visibility = View.GONE
            }
            recyclerView.visibility = View.VISIBLE
            recyclerView.setAdapter(fbAdapter)
            Log.e("adapter", "-->>>>>>")
        }
    }

    /**
     * Starts the Dexter check and returns valid as set by the listener up to the time check()
     * returns.
     */
    internal fun chekPerm(): Boolean {

        var valid = false
        Dexter.withActivity(activity)
            .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE).withListener(
                object  : PermissionListener{


                    // The granted path already rebuilds the list itself.
                    override fun onPermissionGranted(permissionGrantedResponse: PermissionGrantedResponse) {
                        valid = true
                        refreshList()
                    }

                    // Hides the grid and turns the empty panel into a retry target that checks
                    // permission again.
                    override fun onPermissionDenied(permissionDeniedResponse: PermissionDeniedResponse) {
                        if (isAdded) {
                            recyclerView.setVisibility(View.GONE)
                            emptycontent2.visibility = View.VISIBLE
                            errortext.text = getString(R.string.grant_permission)
                            emptycontent2.setOnClickListener(object : View.OnClickListener {
                                override fun onClick(views: View) {
                                    chekPerm()
                                }
                            })
                            valid = false
                        }
                    }

                    // Continues the request without showing any rationale to the user.
                    override fun onPermissionRationaleShouldBeShown(permissionRequest: PermissionRequest, permissionToken: PermissionToken) {
                        permissionToken.continuePermissionRequest()
                    }


                }
            ).check()
        return valid
    }


    override fun onAttach(context: Context) {
        Log.e("atta", "YYYYYYYYYYYYY")
        super.onAttach(context)
    }

    /**
     * Resetting the flag lets the next visible hint after reattachment trigger a fresh load.
     */
    override fun onDetach() {
        _hasLoadedOnce= false
        Log.e("onDetach", "YYYYYYYYYYYYY")
        super.onDetach()
    }

    override fun onResume() {
        super.onResume()
        Log.e("onResume", "YYYYYYYYYYYYY")
        // Rebuilds the list only when a visible load already ran and the list has items, and
        // clears the pending-delete flag first.
        if(!FilePathStrings!!.isEmpty() && _hasLoadedOnce) {
            Log.e("FilePathStrings", "FilePathStringsFilePathStringsFilePathStringsFilePathStringsFilePathStrings")
            Utils(activity).setisDeletPressed(false)
            if(this.chekPerm()){
                refreshList()
            }
        }
        // Applies a delete recorded in Utils: with list [a, b, c] and lastDeletePosition 1, the
        // list becomes [a, c] and the adapter is told.
        if(!FilePathStrings!!.isEmpty() && Utils(activity).getisDeletPressed()){
            Utils(activity).setisDeletPressed(false)
            FilePathStrings!!.removeAt(
                Utils(activity).lastDeletePosition())
            adapter.notifyItemRemoved(
                Utils(activity).lastDeletePosition())
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * The pager calls this; it loads at most once per attachment while the view is visible.
     */
    override fun setUserVisibleHint(isFragmentVisible_: Boolean) {
        super.setUserVisibleHint(isFragmentVisible_)
        Log.e("setUserVisibleHint", "ayooo")
        Log.e("isFragmentVisible_", isFragmentVisible_.toString())
        Log.e("isHidden", isHidden().toString())
        visibilitycheck = isFragmentVisible_
        if (this.isVisible) {
            // we check that the fragment is becoming visible
            if (isFragmentVisible_ && !_hasLoadedOnce) {
                // Handler() binds to the calling thread's looper, so the check and refresh run in
                // a later message on that thread.
                val h = Handler()
                h.post(object : Runnable {
                    override fun run() {
                        Log.e("isVisible", "YYYYYYYYYYYYY")
                        if(this@TabDownVideoFragment.chekPerm()){
                            refreshList()
                        }
                        // only load once while the fragment is really visible
                        _hasLoadedOnce= true
                    }
                })
            } else {
                Log.e("isVisible", "NNNNNNNNNNNNNNNNN")
            }
        }
    }
}
