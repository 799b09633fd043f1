/*
 * Shows the languages from KTUtils.languageList as a two-column grid. Each cell shows the local
 * name and the English name, and the cell whose code matches the stored language code is
 * highlighted. Tapping a cell saves that language through Utils and LanguageChange, opens
 * MainActivitys and closes this screen. The activity only builds the RecyclerView; the nested
 * adapter does the binding and the click handling.
 */
package com.peltevex.app.sdownloader

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.WATTCHA.app.utils.LanguageChange
import com.peltevex.app.R
import com.peltevex.app.model.Language
import com.peltevex.app.sdownloader.utils.KTUtils
import com.peltevex.app.utils.Utils

class LanguageSelectionActivity : AppCompatActivity() {
    @SuppressLint("WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language_selection)

        val recyclerView = findViewById<RecyclerView>(R.id.recycler_viewD)
        val languageList: List<Language> = KTUtils.languageList(this)

        val layoutAdapter: LanguageAdapter = LanguageAdapter(this@LanguageSelectionActivity, languageList)
        // Two columns in a vertical layout that is not reversed, so a list of 5 languages fills
        // rows of 2, 2 and 1.
        val mLayoutManager = GridLayoutManager(this@LanguageSelectionActivity, 2, RecyclerView.VERTICAL, false)
        // Keeps up to 50 off-screen item views, so scrolling back to them needs no rebind.
        recyclerView.setItemViewCacheSize(50)
        recyclerView.setHasFixedSize(true)
        recyclerView.layoutManager = mLayoutManager
        recyclerView.adapter = layoutAdapter
    }

    /**
     * c supplies strings, drawables and colors and the Utils storage. It also starts the next
     * screen, and c is finished when any item is tapped.
     */
    class LanguageAdapter(var c: Activity, private val data: List<Language>) : RecyclerView.Adapter<LanguageAdapter.MyViewHolder>() {

        @SuppressLint("UseCompatLoadingForDrawables")
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
            val mcontext: Context? = parent.context
            val inflater: LayoutInflater? = LayoutInflater.from(mcontext)

            val view: View? = inflater!!.inflate(R.layout.dilog_language_item, parent, false)
            return MyViewHolder(view!!)
        }

        @SuppressLint("WrongConstant", "SetTextI18n", "UseCompatLoadingForDrawables")
        override fun onBindViewHolder(holder: MyViewHolder, holderposition: Int) {
            // Reads the index from holder.adapterPosition rather than the holderposition
            // parameter, and uses it to index data directly.
            val position: Int = holder.adapterPosition
            val language = data[position]

            holder.tvLocalLanguage.text = language.loacalLanguage
            // The languageEnglish format string gets englishLanguage put into its placeholder.
            holder.tvEnglish.text = String.format(c.getString(R.string.languageEnglish), language.englishLanguage)
            // Highlight the language that is currently selected
            if (language.languageCode == Utils(c).getlocalLanguageCode()) {
                // Only the matching row gets this background and white text; this method leaves
                // the colours of other rows unchanged.
                holder.main_layout.background = c.resources.getDrawable(R.drawable.tab_other_select_raw)
                holder.tvLocalLanguage.setTextColor(c.resources.getColor(R.color.white))
                holder.tvEnglish.setTextColor(c.resources.getColor(R.color.white))
            }
            (holder.main_layout).setOnClickListener {
                // The locale is saved first, then LanguageChange stores it, then the name, the
                // code and the done flag are saved. All of this happens before MainActivitys
                // starts.
                Utils(c).setLanguageLocale(language.locale)
                LanguageChange().storeUserLanguage(c)
                Utils(c).setLocalLanguageString(language.loacalLanguage)
                Utils(c).setLocalLanguageCode(language.languageCode)
                Utils(c).setLanguageSelectionDone()
                val intent: Intent? = Intent(c, MainActivitys::class.java)
                c.startActivity(intent)
                // Finishing c takes this screen off the back stack, so Back from MainActivitys
                // does not return here.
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
         * The three views are looked up once here, so onBindViewHolder does no findViewById calls.
         */
        inner class MyViewHolder(viewHolder: View) : RecyclerView.ViewHolder(viewHolder) {
            val main_layout: LinearLayout
            val tvLocalLanguage: TextView
            val tvEnglish: TextView

            init {
                main_layout = viewHolder.findViewById(R.id.main_layout)
                tvLocalLanguage = viewHolder.findViewById(R.id.tvLocalLanguage)
                tvEnglish = viewHolder.findViewById(R.id.tvEnglish)
            }
        }
    }
}
