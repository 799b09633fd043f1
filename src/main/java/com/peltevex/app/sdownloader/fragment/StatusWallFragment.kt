/*
 * Builds a home wall screen: a three-tab pager, header buttons for search, profile, an options
 * sheet and a language picker, and a repeated attention animation on the videos control. A
 * two-step bubble tutorial is produced by property getters that build fresh objects on every read;
 * these getters read mView and viewPagerTab, so they only work after onCreateView has run. The
 * second tutorial step hands control to the host activity's own sequence, so the host must be
 * MainActivitys. Opening the profile goes through a login screen when no registration id is
 * stored, and onActivityResult either retries openProfile or forwards results to the popular-feed
 * tab. Nested dialog and adapter classes let the user pick a language, which is saved before the
 * main activity is restarted.
 */
package com.peltevex.app.sdownloader.fragment

import android.app.Activity
import com.peltevex.app.sdownloader.videoonly.VideoOnlyActivity
import com.peltevex.app.sdownloader.VideoLogin
import com.peltevex.app.sdownloader.SearchActivity
import com.peltevex.app.sdownloader.MyDownloadActivity
import com.peltevex.app.sdownloader.MyUploadActivity
import com.peltevex.app.sdownloader.AboutUsActivity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.WATTCHA.app.utils.LanguageChange
import com.peltevex.app.R
import com.peltevex.app.model.Language
import com.peltevex.app.sdownloader.MainActivitys
import com.peltevex.app.sdownloader.adapter.TabsPagerAdapter
import com.peltevex.app.sdownloader.utils.KTUtils
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.DataHolder
import com.peltevex.app.utils.Utils
import com.elconfidencial.bubbleshowcase.BubbleShowCase
import com.elconfidencial.bubbleshowcase.BubbleShowCaseBuilder
import com.elconfidencial.bubbleshowcase.BubbleShowCaseListener
import com.elconfidencial.bubbleshowcase.BubbleShowCaseSequence
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.tabs.TabLayout
import com.orhanobut.logger.Logger
import com.simplemobiletools.commons.extensions.beGone
import com.simplemobiletools.commons.extensions.beVisible
import com.unity3d.services.core.misc.Utilities

import java.util.Random

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import render.animations.Attention
import render.animations.Render

class StatusWallFragment : Fragment() {
    /**
     * Preference file name taken from Common; onCreateView opens it, and openProfile later reads
     * image_url and name from it.
     */
    internal var pref_name = Common.pref_name
    internal lateinit var sharedPreferences: SharedPreferences
    internal lateinit var adapter: TabsPagerAdapter

    private var mView: View? = null
    internal lateinit var viewPagerTab: TabLayout
    private var mViewPager: ViewPager? = null

    /**
     * This is a getter, so every read builds a new builder, and it needs mView to be non-null.
     * Clicking the close image stores setTutor(true), so showTutor never schedules the tutorial
     * again, and it also ends the whole sequence. The other clicks only dismiss this bubble.
     */
    private val simpleShowCaseBuilderOne: BubbleShowCaseBuilder
        get() = BubbleShowCaseBuilder(activity!!)
                .description(getString(R.string.tutor_wall))
                .listener(object : BubbleShowCaseListener {
                    override fun onTargetClick(bubbleShowCase: BubbleShowCase) {
                        bubbleShowCase.dismiss()
                    }

                    override fun onCloseActionImageClick(bubbleShowCase: BubbleShowCase) {
                        Utils(activity).setTutor(true)
                        bubbleShowCase.finishSequence()
                    }

                    override fun onBubbleClick(bubbleShowCase: BubbleShowCase) {
                        bubbleShowCase.dismiss()
                    }

                    override fun onBackgroundDimClick(bubbleShowCase: BubbleShowCase) {
                        bubbleShowCase.dismiss()
                    }

                })
                .targetView(mView!!.findViewById<LinearLayout>(R.id.linear))

    /**
     * Targets the tab at index 1, which exists because onCreateView adds three tabs. Every click
     * except close ends this sequence and shows the activity's sequence. That cast and the !!
     * throw unless the host is MainActivitys with a non-null sequence.
     */
    private val simpleShowCaseBuilderTwo: BubbleShowCaseBuilder
        get() = BubbleShowCaseBuilder(activity!!)
                .description(getString(R.string.tutor_khojkare))
                .listener(object : BubbleShowCaseListener {
                    override fun onTargetClick(bubbleShowCase: BubbleShowCase) {
                        bubbleShowCase.finishSequence()
                        (activity as MainActivitys).sequence!!.show()
                    }

                    override fun onCloseActionImageClick(bubbleShowCase: BubbleShowCase) {
                        Utils(activity).setTutor(true)
                        bubbleShowCase.finishSequence()
                    }

                    override fun onBubbleClick(bubbleShowCase: BubbleShowCase) {
                        bubbleShowCase.finishSequence()
                        (activity as MainActivitys).sequence!!.show()
                    }

                    override fun onBackgroundDimClick(bubbleShowCase: BubbleShowCase) {
                        bubbleShowCase.finishSequence()
                        (activity as MainActivitys).sequence!!.show()
                    }

                })
                .targetView(viewPagerTab.getTabAt(1)!!.view)

    /**
     * A new sequence is built on every read, always with the wall step first and the tab step
     * second.
     */
    private val sequencee: BubbleShowCaseSequence
        get() = BubbleShowCaseSequence().addShowCases(listOf(simpleShowCaseBuilderOne,
                simpleShowCaseBuilderTwo))

    /**
     * Inflates the layout and wires every control. The fragment is added to the adapter before
     * setupWithViewPager so that the tabs exist when the customisation loop below runs.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.fragment_statuswall, container, false)
        viewPagerTab = mView!!.findViewById<View>(R.id.viewpagertab) as TabLayout
        sharedPreferences = activity!!.getSharedPreferences(pref_name, Context.MODE_PRIVATE)

        // The language button is shown or hidden once per view creation, so a change to the
        // setting only shows after the view is rebuilt, for example by filter().
        if (Utils(activity).isLanguageSelectable)
            mView!!.findViewById<ImageView>(R.id.languageMenu).beVisible()
        else
            mView!!.findViewById<ImageView>(R.id.languageMenu).beGone()

        // The first argument is the normal colour and the second the selected colour: black for
        // unselected tabs, white for the selected one.
        viewPagerTab.setTabTextColors(resources
                .getColor(R.color.black), resources
                .getColor(R.color.white))
        mViewPager = mView!!.findViewById<View>(R.id.pager) as ViewPager
        // Uses the child fragment manager, so the tab fragments belong to this fragment. The order
        // of addition fixes the positions: 0 popular feed, 1 explore, 2 downloads.
        // onActivityResult relies on position 0 being the popular feed.
        adapter = TabsPagerAdapter(childFragmentManager)
        adapter.addFragment(TabPopularFeedFaragment.newInstance(), getString(R.string.popular_feed))
        adapter.addFragment(TabOtherFragment.newInstance(), getString(R.string.Explore))
        adapter.addFragment(TabDownVideoFragment.newInstance(), getString(R.string.my_download))
        mViewPager!!.adapter = adapter
        // setupWithViewPager creates one tab for each adapter page, using the page titles, so
        // tabCount below is 3.
        viewPagerTab.setupWithViewPager(mViewPager)
        viewPagerTab.drawingCacheBackgroundColor
        mViewPager!!.currentItem = 0;
        val tabCount = viewPagerTab.tabCount
        // Each tab gets a custom view, and its text is copied back from the tab's own title so the
        // label survives the swap. tabStrip is the TabLayout's first child, which holds the tab
        // views.
        for (i in 0 until tabCount) {
            val tab = viewPagerTab.getTabAt(i)
            val tabStrip = viewPagerTab
                    .getChildAt(0) as ViewGroup
            val tabView = tabStrip.getChildAt(i)
            tabView.requestLayout()
            val view = LayoutInflater.from(activity).inflate(R.layout.custom_tab_layout, null)
            val relativeLayoutCustomLayout = view.findViewById<RelativeLayout>(R.id.relativeCustomTabLayout)
            // Each tab calls setImageButtonState separately, so each tab can get a different
            // random selected background every time the view is created.
            relativeLayoutCustomLayout.background = setImageButtonState()
            tab!!.customView = view
            tab.text = viewPagerTab.getTabAt(i)!!.text
        }
        mView!!.findViewById<View>(R.id.searchMenu).setOnClickListener {
            val intent = Intent(activity!!, SearchActivity::class.java);
            startActivity(intent)
        }
        mView!!.findViewById<ImageView>(R.id.menuRight).setOnClickListener { v -> openProfile() }
        mView!!.findViewById<ImageView>(R.id.optionMenu).setOnClickListener {

            // The bottom sheet is built with the host cast to MainActivitys and the SheetDialog
            // style. Each item except the privacy one dismisses the sheet before acting.
            val mBottomSheetDialog = BottomSheetDialog(activity as MainActivitys, R.style.SheetDialog)
            val sheetView = LayoutInflater.from(context).inflate(R.layout.bottom_option_dialog, null)
            mBottomSheetDialog.setContentView(sheetView)
            sheetView!!.findViewById<TextView>(R.id.option_cancle).setOnClickListener {
                mBottomSheetDialog.dismiss()
            }
            sheetView!!.findViewById<TextView>(R.id.option_aboutus).setOnClickListener {
                mBottomSheetDialog.dismiss()
                startActivity(Intent(activity!!, AboutUsActivity::class.java))
            }
            sheetView!!.findViewById<TextView>(R.id.option_mydownload).setOnClickListener {
                mBottomSheetDialog.dismiss()
                startActivity(Intent(activity!!, MyDownloadActivity::class.java))
            }

            sheetView!!.findViewById<TextView>(R.id.option_privacyPolicy).setOnClickListener {
                // The address is the baseDomain string with privacypolicy appended directly, with
                // no separator added. It opens through ACTION_VIEW, and the sheet stays open.
                val privacyPage = Uri.parse(Utils(activity).baseDomain() + "privacypolicy")
                val intent = Intent(Intent.ACTION_VIEW, privacyPage)
                startActivity(intent);

            }

            mBottomSheetDialog.setCancelable(true)
            mBottomSheetDialog.setCanceledOnTouchOutside(true)
            mBottomSheetDialog.show()

        }

        mView!!.findViewById<ImageView>(R.id.languageMenu).setOnClickListener {

            // The dialog cannot be cancelled by back or an outside touch, so it is left only by
            // choosing a language or pressing its close button.
            val languageDialog = chooseLanguage(this, activity!!, KTUtils.languageList(activity!!))
            languageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            languageDialog.setCancelable(false)
            languageDialog.setCanceledOnTouchOutside(false)

            //Set Dialog Window
            val lp = WindowManager.LayoutParams()
            val window = languageDialog.window!!
            // Copying the current attributes first keeps every field except width, height and
            // gravity, which are then overridden.
            lp.copyFrom(window.attributes)
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT
            lp.gravity = Gravity.CENTER
            window.attributes = lp
            window.attributes.windowAnimations = R.style.DialogAnimation
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            // Calling show on a finishing activity's dialog raises a bad window token error, so
            // the dialog is shown only while the activity is not finishing.
            if (!activity!!.isFinishing) languageDialog.show()

        }

        // A 1200 ms Tada attention animation on the videos view. The same Render object is started
        // twice below.
        val render = Render(activity)
        render.setDuration(1200)

        render.setAnimation(Attention.Tada(mView!!.findViewById(R.id.videos)))

        // play the attention animation twice, after a delay each time
        GlobalScope.launch {
            delay(2000)
            Utilities.runOnUiThread {
                render.start()
            }
            GlobalScope.launch {
                delay(2500)
                Utilities.runOnUiThread {
                    render.start()
                }
            }
        }

        // Errors from building the tutorial, such as a null from the !! in the getters, are
        // swallowed so that view creation still returns mView.
        try {
            showTutor()
        } catch (e: Exception) {

        }
        mView!!.findViewById<TextView>(R.id.videos).setOnClickListener {
            startActivity(Intent(activity!!, VideoOnlyActivity::class.java))
        }

        return mView
    }

    /**
     * Does nothing unless the fragment is added and the tutor flag is false. It waits 2000 ms on
     * API 24 and later, otherwise 700 ms. isAdded is checked again inside the callback because the
     * fragment may be removed during the delay.
     */
    fun showTutor() {
        if (isAdded) {
            if (!Utils(activity).tutor) {
                Handler().postDelayed({
                    if (isAdded) sequencee!!.show()
                }, (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) 2000 else 700).toLong())
            }
        }
    }

    private fun openProfile() {
        // When regIdVdo is 0, DataHolder is given 86 and VideoLogin is started for a result with
        // request code 86. Otherwise the upload screen opens directly.
        if (Utils(activity).regIdVdo == 0) {
            DataHolder.setData(86)
            startActivityForResult(Intent(activity!!, VideoLogin::class.java), 86)
        } else {
            val i = Intent(activity, MyUploadActivity::class.java)
            // The upload screen receives fixed values for categoryId and whereFrom, the stored
            // image_url and name (empty strings if missing), and regIdVdo as the uploader.
            i.putExtra("categoryId", 0)
            i.putExtra("categoryImage", sharedPreferences.getString("image_url", ""))
            i.putExtra("categoryName", sharedPreferences.getString("name", ""))
            i.putExtra("uploadedBy", Utils(activity).regIdVdo.toInt())
            i.putExtra("whereFrom", 5)

            // REORDER_TO_FRONT brings an existing MyUploadActivity instance forward instead of
            // stacking a new one.
            i.flags = Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            activity!!.startActivity(i)


        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.e("rewc-->$resultCode")
        // The branch depends on resultCode, not requestCode. A result of 86 calls openProfile
        // again, which takes the upload branch once regIdVdo is no longer 0. Results 301 and 302
        // go to the child fragment at the pager's current index, and the cast there only holds
        // when that fragment is the popular feed.
        if (resultCode == 86) {
            openProfile()
        } else if (resultCode == 301 || resultCode == 302) {
            val mFragment = childFragmentManager.fragments[mViewPager!!.currentItem] as TabPopularFeedFaragment
            mFragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Picks Random().nextInt(8), a value from 0 to 7, as the selected-state background. Both 0 and
     * 1 use tab_bg_selected_vdo, and a draw of 3, for example, gives tab_bg_selected_vdo_three.
     * The unselected state always uses the mercury drawable.
     */
    private fun setImageButtonState(): android.graphics.drawable.StateListDrawable {
        val states = android.graphics.drawable.StateListDrawable()
        when (Random().nextInt(8)) {
            0 -> states.addState(intArrayOf(android.R.attr.state_selected), ContextCompat.getDrawable(activity!!, R.drawable.tab_bg_selected_vdo))
            1 -> states.addState(intArrayOf(android.R.attr.state_selected), ContextCompat.getDrawable(activity!!, R.drawable.tab_bg_selected_vdo))
            2 -> states.addState(intArrayOf(android.R.attr.state_selected), ContextCompat.getDrawable(activity!!, R.drawable.tab_bg_selected_vdo_two))
            3 -> states.addState(intArrayOf(android.R.attr.state_selected), ContextCompat.getDrawable(activity!!, R.drawable.tab_bg_selected_vdo_three))
            4 -> states.addState(intArrayOf(android.R.attr.state_selected), ContextCompat.getDrawable(activity!!, R.drawable.tab_bg_selected_vdo_four))
            5 -> states.addState(intArrayOf(android.R.attr.state_selected), ContextCompat.getDrawable(activity!!, R.drawable.tab_bg_selected_vdo_five))
            6 -> states.addState(intArrayOf(android.R.attr.state_selected), ContextCompat.getDrawable(activity!!, R.drawable.tab_bg_selected_vdo_six))
            7 -> states.addState(intArrayOf(android.R.attr.state_selected), ContextCompat.getDrawable(activity!!, R.drawable.tab_bg_selected_vdo_seven))
            8 -> states.addState(intArrayOf(android.R.attr.state_selected), ContextCompat.getDrawable(activity!!, R.drawable.tab_bg_selected_vdo_eight))
        }
        // The negated attribute matches the not-selected state. StateListDrawable uses the first
        // entry whose states match, so the selected entry, added first, takes priority.
        states.addState(intArrayOf(-android.R.attr.state_selected), ContextCompat.getDrawable(activity!!, R.drawable.tab_bg_normal_mercury))

        return states
    }

    /**
     * Detaching and attaching in one transaction destroys and recreates this fragment's view, so
     * onCreateView runs again and rebuilds the tabs and the language button. On O and later,
     * reordering is turned off so the detach/attach pair is kept rather than optimised away.
     */
    fun filter() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            val ft = fragmentManager!!.beginTransaction()

            ft.detach(this).attach(this).commit()
        } else {
            fragmentManager!!.beginTransaction().apply {
                setReorderingAllowed(false)
            }.detach(this).attach(this).commit()
        }
    }

    /**
     * Shows the languages in the dialog's grid, with one item per Language. The item whose code
     * matches the stored local language code is highlighted with a white-text background.
     */
    class LanguageAdapter constructor(val statusWallFragment: StatusWallFragment, val chooselanguage: chooseLanguage, var c: Activity, data: ArrayList<Language>) : androidx.recyclerview.widget.RecyclerView.Adapter<LanguageAdapter.MyViewHolder>() {
        private val data: ArrayList<Language>


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val v = LayoutInflater.from(parent.context)
                    .inflate(R.layout.dilog_language_item, parent, false)
            return MyViewHolder(v)
        }

        override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
            // Reads the holder's adapter position, not the position parameter, to pick the bound
            // Language.
            val pos = holder.getAdapterPosition()
            val objAllBean = data[pos]
            holder.tvLocalLanguage.text = objAllBean.loacalLanguage
            holder.tvEnglish.text = String.format(c.getString(R.string.languageEnglish), objAllBean.englishLanguage)

            if (objAllBean.languageCode == Utils(c).getlocalLanguageCode()) {
                holder.main_layout.background = c.resources.getDrawable(R.drawable.tab_other_select_raw)
                holder.tvLocalLanguage.setTextColor(c.resources.getColor(R.color.white))
                holder.tvEnglish.setTextColor(c.resources.getColor(R.color.white))
            }

            // On click, saves the locale, calls LanguageChange to store it, and saves the local
            // language string and code. It then dismisses the dialog, starts MainActivitys and
            // finishes the current activity, so the new language takes effect in a freshly created
            // activity.
            holder.main_layout.setOnClickListener {
                Log.e("LLLL", objAllBean.locale)
                Utils(c).setLanguageLocale(objAllBean.locale)
                LanguageChange().storeUserLanguage(c as Context)
                Utils(c).setLocalLanguageString(objAllBean.loacalLanguage)
                Utils(c).setLocalLanguageCode(objAllBean.languageCode)

                chooselanguage.dismiss()
                val intent = Intent(c, MainActivitys::class.java)
                intent.addFlags(0)
                c.startActivity(intent)
                c.finish()
            }

        }

        override fun getItemCount(): Int {
            return data.size
        }

        override fun getItemViewType(position: Int): Int {
            return data.size
        }

        /**
         * Caches the three child views once per holder so binding does not look them up again.
         */
        inner class MyViewHolder(viewHolder: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(viewHolder) {
            val main_layout: LinearLayout
            val tvLocalLanguage: TextView
            val tvEnglish: TextView

            init {
                main_layout = viewHolder.findViewById<LinearLayout>(R.id.main_layout)
                tvLocalLanguage = viewHolder.findViewById<TextView>(R.id.tvLocalLanguage)
                tvEnglish = viewHolder.findViewById<TextView>(R.id.tvEnglish)
            }
        }

        init {
            this.data = data
        }
    }

    /**
     * The language dialog. languageList is cast to ArrayList when the adapter is created, so the
     * list passed in must be an ArrayList at runtime or the cast throws.
     */
    class chooseLanguage(val statusWallFragment: StatusWallFragment, var c: Activity, internal var languageList: List<Language>) : Dialog(c) {


        public override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(R.layout.dialog_language_vdo)
            findViewById<ImageButton>(R.id.viewClose).setOnClickListener { dismiss() }

            val objAdapter = LanguageAdapter(statusWallFragment, this, c, languageList as ArrayList<Language>)
            // A vertical grid with two columns, so languages show in pairs per row.
            val gridLayoutManager = GridLayoutManager(c, 2, GridLayoutManager.VERTICAL, false)

            // Keeps up to 50 off-screen item views cached, and the fixed-size flag tells
            // RecyclerView that adapter changes do not resize the list.
            findViewById<RecyclerView>(R.id.recycler_viewD).setItemViewCacheSize(50)
            findViewById<RecyclerView>(R.id.recycler_viewD).setHasFixedSize(true)
            findViewById<RecyclerView>(R.id.recycler_viewD).layoutManager = gridLayoutManager
            findViewById<RecyclerView>(R.id.recycler_viewD).adapter = objAdapter

        }
    }

    companion object {
        /**
         * Stored in the companion, so a single list is shared by every instance for the life of
         * the process.
         */
        var arrayList = ArrayList<String>()


        /**
         * Takes no arguments, since every instance sets itself up in onCreateView.
         */
        fun newInstance(): StatusWallFragment {
            return StatusWallFragment()
        }
    }

}
