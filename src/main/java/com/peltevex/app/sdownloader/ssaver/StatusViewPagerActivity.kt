/*
 * Shows status media from one of three fragment-held lists in a vertical ViewPager2 and lets the
 * user save, share, repost, set as wallpaper or delete the item on screen. onCreate picks the list
 * from the "status_idtype" extra and builds the adapter. A page-change callback keeps
 * currentPosition in step, so every action works on statusViewPagerList[currentPosition] and its
 * copy in the download folder. Whether that copy exists decides which floating buttons, title date
 * and info menu item appear, so updateOptions runs after each page change, save and delete. An
 * interstitial ad may load at start, with a blocking dialog shown until the ad is displayed, fails
 * or is skipped.
 */
package com.peltevex.app.sdownloader.ssaver

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.animation.TranslateAnimation
import android.widget.Button
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.viewpager2.widget.ViewPager2

import com.peltevex.app.R
import com.peltevex.app.dialogs.AdShowingDialog
import com.peltevex.app.dialogs.CommonDialog
import com.peltevex.app.dialogs.Dilog_ad_general
import com.peltevex.app.sdownloader.ssaver.adapters.StatusViewPagerAdapter
import com.peltevex.app.sdownloader.ssaver.constants.CommonUtils
import com.peltevex.app.sdownloader.ssaver.constants.StatusModel
import com.peltevex.app.sdownloader.ssaver.fragment.RecentFragment
import com.peltevex.app.sdownloader.ssaver.fragment.SavedFragment
import com.peltevex.app.sdownloader.ssaver.fragment.VideoFragmentS
import com.peltevex.app.sdownloader.ssaver.interfaces.ToggleOptionsInterface
import com.peltevex.app.utils.Common
import com.peltevex.app.utils.Utils
import com.facebook.ads.Ad
import com.facebook.ads.AdError
import com.facebook.ads.AdSettings
import com.facebook.ads.InterstitialAd
import com.facebook.ads.InterstitialAdListener
import com.github.clans.fab.FloatingActionButton
import com.github.clans.fab.FloatingActionMenu
import com.simplemobiletools.commons.extensions.beGone
import com.simplemobiletools.commons.extensions.beVisible
import com.snatik.storage.Storage

import java.io.File
import java.util.ArrayList

/**
 * Activity that hosts the viewer; it passes itself to the adapter as the third argument, and the
 * adapter's toggle(false) callback opens the video player.
 */
class StatusViewPagerActivity : AppCompatActivity(), ToggleOptionsInterface {
    internal lateinit var mContext: Context
    internal lateinit var incomingSource: String
    internal lateinit var mToolbar: Toolbar
    internal lateinit var rootlayout: RelativeLayout
    internal lateinit var setStatus:LinearLayout
    internal lateinit var mediaOptions: LinearLayout
    internal lateinit var shareStatus: LinearLayout
    internal lateinit var deleteStatus: LinearLayout
    internal lateinit var statusViewPager: ViewPager2
    internal lateinit var wallpaper: LinearLayout
    internal lateinit var download: Button
    internal lateinit var statusViewPagerAdapter: StatusViewPagerAdapter
    /**
     * Index into statusViewPagerList of the page on screen. It is set by onPageSelected, by
     * onCreate for a start of 0, and moved back by refreshViewPager after a removal. It must stay
     * in range, since most actions index the list with it.
     */
    internal var currentPosition = 0
    internal lateinit var statusViewPagerList: ArrayList<StatusModel>
    /**
     * Read by toggleOptions to choose between sliding the options bar down or up.
     */
    internal var isUp = true
    internal lateinit var mActivity: Activity
    internal lateinit var sharedPreferences: SharedPreferences
    internal lateinit var resources: Resources
    internal lateinit var storage: Storage
    internal var pref_name = Common.pref_name
    /**
     * Null until loadInterstitialFB runs; onDestroy destroys it only when it is non-null.
     */
    private var interstitialAdFB: InterstitialAd? = null
    internal var displayad = 0
    internal var whichAdFirst = 0
    lateinit var adShowDiloag: AdShowingDialog

    /**
     * Takes the last path segment of the current status; for example "/a/b/abc.mp4" gives
     * "abc.mp4". Throws when the list is empty or currentPosition is past its end.
     */
    private fun getFileName(): String {
        val statusPath = statusViewPagerList[currentPosition].statusPath
        return File(statusPath).name
    }

    /**
     * True when a file with the current status's name is in the download folder. The match is by
     * name only, so any file with that name counts as the saved copy.
     */
    private fun isStatusDownloaded(): Boolean {
        return storage.isFileExist(localStatusFile.absolutePath)
    }

    // Saved copy of the current status in the app's download folder
    private val localStatusFile: File
        get() {
            // Builds external storage root, separator, folder name, separator, file name. The path
            // is recomputed on each access, so it always follows currentPosition.
            val builder = StringBuilder()
            builder.append(storage.externalStorageDirectory).append(File.separator)
                .append("Acme Status saver").append(File.separator).append(getFileName())
            return File(builder.toString())
        }

    /**
     * Order matters here: views are looked up before the list is chosen, and the page callback is
     * registered before the adapter and setCurrentItem, so moving to the start page reaches
     * updateOptions.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_pager)
        // The action bar may not exist before setSupportActionBar, so a failure is swallowed here;
        // the same call is repeated once the toolbar is installed.
        try {
            this.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        } catch (e: Exception) {
        }
        mContext = applicationContext
        mActivity = this
        sharedPreferences = mActivity.getSharedPreferences(pref_name, Context.MODE_PRIVATE)
        resources = mContext.resources
        storage = Storage(mContext)
        // Read from the private preferences file named by pref_name; each value defaults to 1 when
        // absent.
        displayad = sharedPreferences.getInt("displayad", 1)
        whichAdFirst = sharedPreferences.getInt("whichAdFirst", 1)
        // The dialog must exist before loadInterstitialFB, which shows it straight away.
        setAdShowDialog()
        // The ad is requested only when an ad id exists and checkLastTimeShow allows another
        // showing.
        if (Utils(mActivity).fbadId() != null) {
            if (Utils(mActivity).checkLastTimeShow()) {
                loadInterstitialFB()
            }

        }
        statusViewPager = findViewById(R.id.recent_view_pager)
        rootlayout = findViewById(R.id.root)
        mToolbar = findViewById(R.id.toolbar)
        mediaOptions = findViewById(R.id.media_options)
        download = findViewById(R.id.download)
        statusViewPagerList = ArrayList()
        setSupportActionBar(mToolbar)
        try {
            this.supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        } catch (e: Exception) {
        }
        shareStatus = findViewById(R.id.share)
        deleteStatus = findViewById(R.id.delete)
        wallpaper = findViewById(R.id.wallpaper)
        setStatus = findViewById(R.id.whatsapp)
        val intent = intent
        // Index of the page to open first; it is 0 when the extra is missing.
        val startPosition = intent.getIntExtra("recent_story_position", 0)

        try {
            // A status_idtype of 1 (also the default) picks the recent list, 2 the saved list and
            // 3 the video list. Any other value, or an exception while reading those lists, leaves
            // the empty ArrayList made above.
            if (intent.getIntExtra("status_idtype", 1) == 1) {
                statusViewPagerList = RecentFragment.liveStatusListNew
            } else if (intent.getIntExtra("status_idtype", 1) == 2) {
                statusViewPagerList = SavedFragment.savedStatusList
            } else if (intent.getIntExtra("status_idtype", 1) == 3) {

                statusViewPagerList = VideoFragmentS.liveStatusListVideo

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The !! throws if the caller omits incoming_source. deleteMedia compares this value with
        // "incoming_source_saved_status" to decide whether the page is removed.
        incomingSource = intent.getStringExtra("incoming_source")!!
        viewPaperListener()
        statusViewPager.orientation = ViewPager2.ORIENTATION_VERTICAL
        statusViewPagerAdapter = StatusViewPagerAdapter(
            mContext,
            statusViewPagerList,
            this
        )
        statusViewPager.adapter = statusViewPagerAdapter
        statusViewPagerAdapter.notifyDataSetChanged()
        // Only a start of 0 is handled directly below. Other starts rely on the onPageSelected
        // callback to set currentPosition and the options.
        statusViewPager.setCurrentItem(startPosition)
        if (startPosition == 0) {
            updateOptions(0)
            currentPosition = 0
        }
        setListeners()
    }
    /**
     * Shows the waiting dialog, builds an interstitial for the configured id and loads it. From
     * then on the listener drives the flow: a successful load calls showInterstitial, an error or
     * dismissal closes the dialog, and a click records a time through setLastTimef.
     */
    internal fun loadInterstitialFB() {
        showAdDailog()
        interstitialAdFB = InterstitialAd(mActivity, Utils(mActivity).fbadId())
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH")
        interstitialAdFB!!.setAdListener(object : InterstitialAdListener {
            override fun onInterstitialDisplayed(ad: Ad) {}
            override fun onInterstitialDismissed(ad: Ad) {
                dismisAdDialog()
            }

            override fun onError(ad: Ad, adError: AdError) {
                Log.e("FBERERER", adError.errorMessage)
                dismisAdDialog()
            }

            override fun onAdLoaded(ad: Ad) {
                showInterstitial()
            }

            override fun onAdClicked(ad: Ad) {
                Utils(mActivity).setLastTimef()
            }

            override fun onLoggingImpression(ad: Ad) {}
        })
        interstitialAdFB!!.loadAd()
    }

    /**
     * The ad is shown only when it is loaded, checkLastTimeShow passes, the randomNum comparison
     * matches and the activity is neither finishing nor destroyed. Every branch closes the waiting
     * dialog, either before showing the ad or at the final call.
     */
    fun showInterstitial() {
        if (interstitialAdFB != null) {
            if (interstitialAdFB!!.isAdLoaded) {
                if (Utils(mActivity).checkLastTimeShow()) {
                    dismisAdDialog()
                    if (Utils(mActivity).randomNum == Utils(mActivity).randomNum()) {
                        if (!isFinishing && !isDestroyed) {
                            // The show time is stored before showing, so later checkLastTimeShow
                            // calls see this display.
                            Utils(mActivity).setLastTimeShow()
                            interstitialAdFB!!.show()
                        }
                    }
                    return
                }
            }
        }
        dismisAdDialog()
    }
    /**
     * The waiting dialog has no title and can't be closed by an outside tap. Its window background
     * is transparent, so only the dialog's own layout is drawn.
     */
    fun setAdShowDialog() {
        adShowDiloag = AdShowingDialog(mActivity, getString(R.string.showingad))
        adShowDiloag.requestWindowFeature(Window.FEATURE_NO_TITLE)
        adShowDiloag.setCanceledOnTouchOutside(false)
        adShowDiloag.window!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
    }
    fun showAdDailog() {
        // Skipped while the activity is finishing, so no dialog is attached to a closing window.
        if (!isFinishing) {
            if (adShowDiloag != null) {
                adShowDiloag.show()
            }
        }
    }
    fun dismisAdDialog() {
        // Cancels only a dialog that is showing, and not while the activity is finishing.
        if (!isFinishing) {
            if (adShowDiloag != null && adShowDiloag.isShowing) {
                adShowDiloag.cancel()
            }
        }
    }
    /**
     * Only onPageSelected does any work; the other two overrides just call super.
     */
    private fun viewPaperListener() {
        statusViewPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                super.onPageScrollStateChanged(state)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
            }

            override fun onPageSelected(position: Int) {
                currentPosition = position
                updateOptions(position)
            }
        })
    }

    /**
     * For the given page, the wallpaper option is shown only when the mime type contains "image".
     * With a saved copy, the save button is hidden, the other floating buttons are shown and the
     * title is the copy's modification date; without one, the reverse happens and the date comes
     * from the source file. For example, "video/mp4" with no copy leaves only fab_save visible.
     * statusMimeType!! throws on null.
     */
    private fun updateOptions(position: Int) {
        if (statusViewPagerList[position].statusMimeType!!.contains("image")) {
            wallpaper.visibility = View.VISIBLE
        } else {
            wallpaper.visibility = View.GONE
        }
        if (isStatusDownloaded()) {
            hideFabOther(false)
            hideSaveFab(true)
            // Title errors are swallowed only in the saved-copy branch; the other branch has no
            // guard.
            try {

                supportActionBar!!.title =
                    CommonUtils.setCustomFont(
                        CommonUtils.getDate(
                            localStatusFile.lastModified(),
                            "dd MMM yyyy hh:mm a"
                        ), mContext
                    )
            } catch (e: Exception) {
            }
        } else {
            hideFabOther(true)
            hideSaveFab(false)
            supportActionBar!!.title =
                CommonUtils.setCustomFont(
                    CommonUtils.getDate(
                        File(statusViewPagerList[position].statusPath).lastModified(),
                        "dd MMM yyyy hh:mm a"
                    ), mContext
                )
        }
        // Re-runs onCreateOptionsMenu so that status_info follows the same saved-copy state.
        invalidateOptionsMenu()
    }

    /**
     * true hides the four action buttons and false shows them. updateOptions always passes
     * opposite values here and to hideSaveFab, so exactly one group is visible.
     */
    fun hideFabOther(status: Boolean) {
        if (status) {
            findViewById<View>(R.id.fab_repost).beGone()
            findViewById<View>(R.id.fab_wall).beGone()
            findViewById<View>(R.id.fab_share).beGone()
            findViewById<View>(R.id.fab_delete).beGone()
        } else {
            findViewById<View>(R.id.fab_repost).beVisible()
            findViewById<View>(R.id.fab_wall).beVisible()
            findViewById<View>(R.id.fab_share).beVisible()
            findViewById<View>(R.id.fab_delete).beVisible()
        }
    }

    fun hideSaveFab(status: Boolean) {
        if (status) {
            findViewById<View>(R.id.fab_save).beGone()
        } else {
            findViewById<View>(R.id.fab_save).beVisible()
        }
    }


    /**
     * Both the bottom options bar and the floating menu are wired to the same actions. The empty
     * listeners make rootlayout and mediaOptions clickable, so taps on them are consumed rather
     * than falling through.
     */
    private fun setListeners() {
        rootlayout.setOnClickListener {}
        mediaOptions.setOnClickListener {}
        setStatus.setOnClickListener { setWhatsAppStatus() }
        wallpaper.setOnClickListener { setMediaAsWallpaper() }
        shareStatus.setOnClickListener { shareMedia() }
        deleteStatus.setOnClickListener { deleteMedia() }
        // Opens a confirmation dialog. Only OK runs copyFile, and both buttons dismiss the dialog.
        download.setOnClickListener {
            val dilogin_general = Dilog_ad_general(
                mActivity,
                getString(R.string.download),
                getString(R.string.r_sure_u_want_download)
            )
            dilogin_general.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dilogin_general.setListener(object : Dilog_ad_general.OnButtonClick {
                override fun onOkButtonClick() {
                    copyFile()
                    dilogin_general.dismiss()
                }

                override fun onCancelButtonClick() {
                    Log.e("okok", "cenecle")
                    dilogin_general.dismiss()
                }
            })
            dilogin_general.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            if (!isFinishing) {
                dilogin_general.show()
            }

        }


        // Flips the floating menu once during setup; each tap on its menu button flips it again.
        findViewById<FloatingActionMenu>(R.id.floating_menu).toggle(true)
        findViewById<FloatingActionMenu>(R.id.floating_menu).setOnMenuButtonClickListener {
            (findViewById<View>(R.id.floating_menu) as FloatingActionMenu).toggle(
                true
            )
        }
        Common.getPrimryColor(this)
        // Same confirmation flow as the download button. The menu is toggled at once, without
        // waiting for the answer in the dialog.
        findViewById<View>(R.id.fab_save).setOnClickListener {
            val dilogin_general = Dilog_ad_general(
                mActivity,
                getString(R.string.download),
                getString(R.string.r_sure_u_want_download)
            )
            dilogin_general.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dilogin_general.setListener(object : Dilog_ad_general.OnButtonClick {
                override fun onOkButtonClick() {
                    copyFile()
                    dilogin_general.dismiss()
                }

                override fun onCancelButtonClick() {
                    Log.e("okok", "cenecle")
                    dilogin_general.dismiss()
                }
            })
            dilogin_general.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            if (!isFinishing) {
                dilogin_general.show()
            }



            (findViewById<View>(R.id.floating_menu) as FloatingActionMenu).toggle(
                true
            )
        }


        // Each action button runs its action, then toggles the floating menu.
        findViewById<View>(R.id.fab_repost).setOnClickListener {
            setWhatsAppStatus()
            (findViewById<View>(R.id.floating_menu) as FloatingActionMenu).toggle(
                true
            )
        }
        findViewById<View>(R.id.fab_wall).setOnClickListener {
            setMediaAsWallpaper()
            (findViewById<View>(R.id.floating_menu) as FloatingActionMenu).toggle(
                true
            )
        }
        findViewById<View>(R.id.fab_share).setOnClickListener {
            shareMedia()
            (findViewById<View>(R.id.floating_menu) as FloatingActionMenu).toggle(
                true
            )
        }
        findViewById<View>(R.id.fab_delete).setOnClickListener {
            deleteMedia()
            (findViewById<View>(R.id.floating_menu) as FloatingActionMenu).toggle(
                true
            )
        }
        // The menu button and all five action buttons use colorPrimary as their normal colour.
        findViewById<FloatingActionMenu>(R.id.floating_menu).setMenuButtonColorNormalResId(R.color.colorPrimary)

        findViewById<FloatingActionButton>(R.id.fab_save).setColorNormalResId(R.color.colorPrimary)
        findViewById<FloatingActionButton>(R.id.fab_repost).setColorNormalResId(R.color.colorPrimary)
        findViewById<FloatingActionButton>(R.id.fab_wall).setColorNormalResId(R.color.colorPrimary)
        findViewById<FloatingActionButton>(R.id.fab_share).setColorNormalResId(R.color.colorPrimary)
        findViewById<FloatingActionButton>(R.id.fab_delete).setColorNormalResId(R.color.colorPrimary)
    }

    /**
     * When isUp is set, the options bar slides down and the action bar hides; otherwise the bar
     * slides up and the action bar shows.
     */
    private fun toggleOptions() {
        if (isUp) {
            slideDown(mediaOptions)
            supportActionBar!!.hide()
        } else {
            slideUp(mediaOptions)
            supportActionBar!!.show()
        }
        isUp = true
        // Without a saved copy the options bar is hidden, since its share, wallpaper and delete
        // actions all work on that copy.
        if (!isStatusDownloaded()) {
            mediaOptions.visibility = View.GONE
        }
    }

    /**
     * Makes the view visible and animates it over 250 ms from one view height below its place to
     * its place. For a 120 px view, it starts 120 px lower and ends at 0. fillAfter keeps the
     * final drawn position.
     */
    fun slideUp(view: View) {
        view.visibility = View.VISIBLE
        val animate =
            TranslateAnimation(0f, 0f, view.height.toFloat(), 0f)
        animate.duration = 250
        animate.fillAfter = true
        view.startAnimation(animate)
    }

    // slide the view from its current position to below itself
    fun slideDown(view: View) {
        // Moves from offset 0 to one view height down. The visibility is left unchanged, and
        // fillAfter keeps the view drawn at that offset.
        val animate =
            TranslateAnimation(0f, 0f, 0f, view.height.toFloat())
        animate.duration = 250
        animate.fillAfter = true
        view.startAnimation(animate)
    }

    /**
     * Builds the text from the saver string, two blank lines, the baseDomain link to
     * "downloadapp.html", one blank line and the add string. It attaches the saved copy rather
     * than the source, through CommonUtils.getURI. The share buttons are visible only when that
     * copy exists.
     */
    private fun shareMedia() {
        var shareMessage = ""
        shareMessage =
            shareMessage + mContext.getString(R.string.download_app_status_daily_saver) + "\n"
        var shareMessage1 = ""
        shareMessage1 =
            shareMessage1 + mContext.getString(R.string.download_app_status_daily_add) + "\n"
        var shareMessage2 = ""
        shareMessage2 =
            shareMessage + "\n" + "\n" + Utils(mContext).baseDomain() + "downloadapp.html" + "\n" + "\n" + shareMessage1


        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.putExtra(
            Intent.EXTRA_STREAM,
            CommonUtils.getURI(mContext, localStatusFile.absolutePath) as Parcelable
        )
        // Lets the receiving app read the URI it is handed.
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        shareIntent.type =
            if (statusViewPagerList[currentPosition].statusMimeType?.contains("video") == true) "video/*" else "image/*"
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage2)
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, mContext.resources.getString(R.string.app_name))
        startActivity(Intent.createChooser(shareIntent, mContext.resources.getString(R.string.share_via)))
    }

    private fun setMediaAsWallpaper() {
        // Offers the saved copy as image data to apps that accept ACTION_ATTACH_DATA, such as
        // wallpaper or contact pickers, through a chooser.
        val intent = Intent(Intent.ACTION_ATTACH_DATA)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.setDataAndType(
            CommonUtils.getURI(
                mContext,
                localStatusFile.absolutePath
            ), "image/*"
        )
        intent.putExtra("mime_type", "image/jpg")
        // BINDER_CRASH is added here and in setWhatsAppStatus as an intent flag.
        intent.addFlags(StatusViewPagerActivity.BINDER_CRASH)
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.status_as)))
    }

    /**
     * Sends the same text and saved copy as shareMedia, but setPackage limits the intent to one
     * package, so no chooser appears.
     */
    private fun setWhatsAppStatus() {

        var shareMessage = ""
        shareMessage =
            shareMessage + mContext.getString(R.string.download_app_status_daily_saver) + "\n"
        var shareMessage1 = ""
        shareMessage1 =
            shareMessage1 + mContext.getString(R.string.download_app_status_daily_add) + "\n"
        var shareMessage2 = ""
        shareMessage2 =
            shareMessage + "\n" + "\n" + Utils(mContext).baseDomain() + "downloadapp.html" + "\n" + "\n" + shareMessage1


        val uri = CommonUtils.getURI(mContext, localStatusFile.absolutePath)
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.setPackage("com.whatsapp")
        intent.putExtra(Intent.EXTRA_STREAM, uri as Parcelable)
        intent.type =
            if (statusViewPagerList[currentPosition].statusMimeType?.contains("video") == true) "video/*" else "image/*"
        intent.putExtra(Intent.EXTRA_TEXT, shareMessage2)
        intent.putExtra(Intent.EXTRA_SUBJECT, mContext.resources.getString(R.string.app_name))
        intent.addFlags(StatusViewPagerActivity.BINDER_CRASH)
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(
                mContext,
                getResources().getString(R.string.install_whatsapp_messenger),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * After confirmation through the positive button, deletes the saved copy; the source status is
     * left alone. On success, a page opened from the saved list is removed from the pager.
     * Otherwise the page stays, and updateOptions brings the save button back because the copy is
     * gone.
     */
    private fun deleteMedia() {
        val dialog = CommonDialog(
            this@StatusViewPagerActivity,
            getString(R.string.delete),
            getString(R.string.deletemesg),
            getString(android.R.string.no),
            getString(android.R.string.yes),
            false
        )
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setListener(object : CommonDialog.OnButtonClick {
            override fun onPositiveButtonClick() {
                if (storage.deleteFile(localStatusFile.absolutePath)) {
                    val toast = Toast.makeText(
                        this@StatusViewPagerActivity,
                        getResources().getString(R.string.status_deleted_successfully),
                        Toast.LENGTH_SHORT
                    )
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
                    toast.show()
                    if (incomingSource == "incoming_source_saved_status") {
                        refreshViewPager()

                    } else {
                        updateOptions(currentPosition)

                    }
                    dialog.dismiss()
                } else {
                    Toast.makeText(
                        this@StatusViewPagerActivity,
                        getResources().getString(R.string.something_went_wrong),
                        Toast.LENGTH_SHORT
                    ).show()
                    // On failure the dialog is closed and the pager is left unchanged.
                    dialog.dismiss()
                }
            }

            override fun onNegativeButtonClick() {
                dialog.dismiss()
            }
        })
        dialog.window!!.setBackgroundDrawable(ColorDrawable(android.graphics.Color.TRANSPARENT))
        if (!isFinishing) dialog.show()
    }

    /**
     * Removes the current entry and closes the screen when none remain. Reassigning the adapter
     * makes ViewPager2 rebind from the shortened list. For example, deleting index 2 of 3 leaves
     * size 2, so currentPosition drops to 1; deleting index 0 of 3 keeps 0, which now shows the
     * former item 1.
     */
    private fun refreshViewPager() {
        statusViewPagerList.removeAt(currentPosition)
        if (statusViewPagerList.isEmpty()) {
            onBackPressed()
            return
        }
        statusViewPager.adapter = statusViewPagerAdapter
        if (currentPosition >= statusViewPagerList.size) {
            currentPosition--
            statusViewPager.currentItem = currentPosition
            updateOptions(currentPosition)
        } else {
            statusViewPager.currentItem = currentPosition
            updateOptions(currentPosition)
        }
    }


    /**
     * Ensures the download folder exists, then copies the current source to localStatusFile. On
     * success, updateOptions switches the buttons to the saved state, the new file is passed to a
     * gallery scan and a centred toast confirms. On failure only an error toast is shown.
     */
    internal fun copyFile() {

        storage.createDirectory(
            storage.externalStorageDirectory.toString() + File.separator + "Acme Status saver"
        )
        if (storage.copy(
                statusViewPagerList[currentPosition].statusPath,
                localStatusFile.absolutePath
            )
        ) {
            updateOptions(currentPosition)
            // The scanned path is built again from the same folder and file name, so it equals
            // localStatusFile's path.
            CommonUtils.scanFileRefreshGAllery(
                File(
                    storage.externalStorageDirectory.toString() + File.separator + "Acme Status saver" + File.separator + File(
                        statusViewPagerList[currentPosition].statusPath
                    ).name
                ).absolutePath, this
            )


            val toast = Toast.makeText(
                mContext,
                mContext.resources.getString(R.string.status_download_successfully),
                Toast.LENGTH_SHORT
            )
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0)
            toast.show()
        } else {
            Toast.makeText(
                mContext,
                mContext.resources.getString(R.string.something_went_wrong),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * status_info is shown only when a saved copy exists; updateOptions triggers a re-run after
     * each change.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.view_pager_menu, menu)
        val item = menu.findItem(R.id.status_info)
        item.isVisible = isStatusDownloaded()
        return true
    }

    /**
     * Home acts as back, and status_info shows details of the saved copy. The super result is
     * always returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
            R.id.status_info -> {
                CommonUtils.showMediaDetailsPopup(
                    mActivity,
                    mContext,
                    localStatusFile.absolutePath
                )
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Called by the adapter. Only false opens the video player; true is ignored.
     */
    override fun toggle(show: Boolean) {
        if (!show) {
            openVideoPlayer()
        }
    }

    /**
     * Passes the source path, not the saved copy, under "media_path".
     */
    private fun openVideoPlayer() {
        startActivity(
            Intent(this@StatusViewPagerActivity, VideoViewerActivity::class.java).putExtra(
                "media_path",
                statusViewPagerList[currentPosition].statusPath
            )
        )
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onDestroy() {
        // The ad is destroyed before super.onDestroy, and only if it was created.
        if (interstitialAdFB != null) {
            interstitialAdFB!!.destroy()
        }
        super.onDestroy()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }


    /**
     * Holds the flag value added to the wallpaper and repost intents.
     */
    companion object {
        val BINDER_CRASH = 268435456 // same value as Intent.FLAG_ACTIVITY_NEW_TASK
    }
}
