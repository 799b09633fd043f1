/*
 * Lists the files in a fixed folder on external storage as a two-column grid, with a native-ad
 * adapter wrapped around the list adapter, and lets the user open or delete each one.
 * onViewCreated must run first: it sets up the views, the storage helper and the adapter chain
 * over a list held in the companion object. Every onResume rescans the folder into that list and
 * switches between the grid and the empty view. A tap sends the item's position to
 * StatusViewPagerActivity, and a delete request asks for confirmation, removes the file, then
 * drops the entry at the same index.
 */
package com.peltevex.app.sdownloader.ssaver.fragment

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.peltevex.app.R
import com.peltevex.app.adapters.FBNativeAdAdapterGrid
import com.peltevex.app.dialogs.CommonDialog
import com.peltevex.app.sdownloader.interfac.SaverInterface
import com.peltevex.app.sdownloader.ssaver.StatusViewPagerActivity
import com.peltevex.app.sdownloader.ssaver.adapters.SavedAdapter
import com.peltevex.app.sdownloader.ssaver.constants.CommonUtils
import com.peltevex.app.sdownloader.ssaver.constants.StatusModel
import com.peltevex.app.sdownloader.ssaver.interfaces.StatusClickInterface
import com.peltevex.app.utils.Utils
import com.snatik.storage.Storage

import java.io.File

/**
 * Gets item taps through statusSelected and delete requests through callback, because it passes
 * itself twice to SavedAdapter.
 */
class SavedFragment : Fragment(), StatusClickInterface, SaverInterface {

    internal lateinit var noSavedStatus: RelativeLayout
    internal lateinit var savedAdapter: SavedAdapter
    internal lateinit var savedStoriesRoot: RelativeLayout

    companion object {
        /**
         * Shared by every instance of the fragment; each onViewCreated gives it a new empty list
         * before the adapter is built on it.
         */
        internal lateinit var savedStatusList: ArrayList<StatusModel>
        fun newInstance(): SavedFragment {
            val fragment = SavedFragment()
            return fragment
        }
    }

    internal lateinit var mLayoutManager: LinearLayoutManager
    internal lateinit var savedStatusRecyclerView: RecyclerView
    val staggeredGridLayoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
    /**
     * Set in onViewCreated and dereferenced with !! when deleting, so deletion needs the view to
     * have been created.
     */
    private var storage: Storage? = null
    internal lateinit var fbAdapter: FBNativeAdAdapterGrid

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_saved, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        storage = Storage(activity)
        savedStatusList = ArrayList()
        noSavedStatus = view.findViewById<View>(R.id.no_saved_stories) as RelativeLayout
        savedStoriesRoot = view.findViewById<View>(R.id.saved_history_root) as RelativeLayout
        savedStatusRecyclerView = view.findViewById<View>(R.id.savedStatusRecyclerView) as RecyclerView
        // context!! throws if the fragment is not attached when the view is created.
        savedAdapter = SavedAdapter(context!!, savedStatusList, this,this)

        val fbAdptr = Utils(activity!!).fbnadIdStatusW()

        // The recycler shows this wrapper, which adds ad slots around savedAdapter's items; list
        // changes are still reported to savedAdapter.
        fbAdapter = FBNativeAdAdapterGrid.Builder.with(fbAdptr, savedAdapter)
                .forceReloadAdOnBind(false).build()

        mLayoutManager = LinearLayoutManager(context)
        // Uses a new two-column vertical manager; neither mLayoutManager nor the
        // staggeredGridLayoutManager field is attached to the view.
        savedStatusRecyclerView.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        savedStatusRecyclerView.setAdapter(fbAdapter)
    }

    // Saved Stories
    private fun showSavedStories() {
        // Clearing first stops a rescan from adding every file a second time; the adapter is told
        // about the clear before the list is rebuilt.
        if (savedStatusList.isNotEmpty()) {
            savedStatusList.clear()
            savedAdapter.notifyDataSetChanged()
        }
        val path: String = Environment.getExternalStorageDirectory().toString() + File.separator + "Acme Status saver" + File.separator
        val savedFiles = File(path)
        // listFiles gives null when the folder is missing or cannot be read, so the list stays
        // empty and the empty view is shown.
        val allSavedFiles = savedFiles.listFiles()
        if (savedFiles.exists() && allSavedFiles != null) {
            for (file in allSavedFiles) {
                // Subfolders are skipped; each file becomes a model holding its path, its
                // last-modified milliseconds as text and its MIME type.
                if (!file.isDirectory) {
                    val saveStatus = StatusModel(file.path, file.lastModified().toString(), CommonUtils.getMimeType(Uri.fromFile(file), context!!))
                    savedStatusList.add(saveStatus)
                }
            }
        }
        // Newest first
        savedStatusList.sortWith(Comparator{a,b -> b.statusTimestamp!!. compareTo(a.statusTimestamp!!,ignoreCase = true)})
        // Before this refresh, the list is sorted by timestamp text in reverse, so the newest file
        // comes first.
        savedAdapter.notifyDataSetChanged()
        if (savedStatusList.isEmpty()) {
            savedStatusRecyclerView.visibility = View.GONE
            noSavedStatus.visibility = View.VISIBLE
        } else {
            savedStatusRecyclerView.visibility = View.VISIBLE
            noSavedStatus.visibility = View.GONE
        }
    }

    /**
     * position indexes savedStatusList; the extras tell the viewer which list and starting index
     * to use.
     */
    override fun statusSelected(position: Int) {
        val intentForStatus = Intent(activity, StatusViewPagerActivity::class.java)
        intentForStatus.putExtra("recent_story_position", position)
        intentForStatus.putExtra("status_idtype", 2)
        intentForStatus.putExtra("incoming_source", "incoming_source_saved_status")
        startActivity(intentForStatus)
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        val id = menuItem.itemId

        // Only the home item is handled, but every item returns true, so none reach other
        // handlers.
        if (id == android.R.id.home) {
            activity!!.finish()
        }

        return true
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            // Detaching and reattaching rebuilds the view, so onViewCreated runs again with a
            // fresh list, and the next onResume rescans the folder.
            fragmentManager!!.beginTransaction().detach(this).attach(this).commit()
        }
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // Rescans on every resume so that files saved or removed elsewhere show up.
        showSavedStories()

    }

    override fun onStop() {
        super.onStop()

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun callback(position: Int) {
        val dialogBox = CommonDialog(
                activity!!,
                getString(R.string.delete),
                getString(R.string.deletemesg),
                null,
                null,
                false, false, false

        )
        dialogBox.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialogBox.setCanceledOnTouchOutside(false)
        dialogBox.setListener(object : CommonDialog.OnButtonClick {

            override fun onPositiveButtonClick() {
                // The path is built from the storage root, the saver folder and the entry's file
                // name, not from the stored statusPath.
                val destination = storage!!.externalStorageDirectory.toString() + File.separator + "Acme Status saver" + File.separator + File(savedStatusList[position].statusPath).name
                val file = File(destination)
                // On false, the list and grid stay unchanged and only an error toast is shown.
                val isDeleted: Boolean = storage!!.deleteFile(file.absolutePath)
                if (isDeleted) {
                    // The index removed must match the one the file name came from, so the list
                    // must not change while the dialog is open.
                    savedStatusList.removeAt(position)
                    savedAdapter.notifyDataSetChanged()
                    Toast.makeText(activity, activity!!.resources.getString(R.string.status_deleted_successfully), Toast.LENGTH_SHORT).apply {
                        setGravity(Gravity.CENTER_VERTICAL, 0, 0)
                        show()
                    }

                    // Shows the empty view again when the last file has been deleted.
                    if (savedStatusList.isEmpty()) {
                        savedStatusRecyclerView.visibility = View.GONE
                        noSavedStatus.visibility = View.VISIBLE
                        dialogBox.dismiss()
                    } else {
                        dialogBox.dismiss()
                    }
                } else {
                    Toast.makeText(activity, activity!!.resources.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
                    dialogBox.dismiss()
                }
            }

            override fun onNegativeButtonClick() {
                dialogBox.dismiss()
            }

        })
        // A transparent window background lets the dialog's own layout set its shape.
        dialogBox.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dialogBox.show()

    }

}
