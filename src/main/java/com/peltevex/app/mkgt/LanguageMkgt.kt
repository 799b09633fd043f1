/*
 * Lets the user choose English or Hindi and stores the choice as the integer languageIndex in
 * private shared preferences named by Common.pref_name_mkgt. onCreate opens those preferences
 * before setDatas and setClicks, because both read or write them. The title shows the stored
 * language, and tapping a language saves its index and closes the screen.
 */
package com.peltevex.app.mkgt

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.peltevex.app.R
import com.peltevex.app.utils.Common

class LanguageMkgt : AppCompatActivity() {
    var activity: AppCompatActivity? = null
    internal lateinit var sharedPreferences: SharedPreferences
    internal var pref_name_mkgt = Common.pref_name_mkgt

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_language_mkgt)

        sharedPreferences = getSharedPreferences(pref_name_mkgt, Context.MODE_PRIVATE)
        activity = this
        setDatas()
        setClicks()
    }

    private fun setDatas() {
        setLanguageA()
    }

    private fun setClicks() {
        findViewById<TextView>(R.id.text_hindi).setOnClickListener { setLanguage(2) }
        findViewById<TextView>(R.id.text_english).setOnClickListener { setLanguage(1) }
        findViewById<ImageView>(R.id.icon_back).setOnClickListener { onBackPressed() }
    }

    private fun setLanguageA() {
        // A missing key defaults to 1, so a first run shows the English title, and any stored
        // value other than 2 also shows English.
        val languageIndex = sharedPreferences.getInt("languageIndex", 1)
        if (languageIndex != 2) {
            val text_activity_name = findViewById<TextView>(R.id.text_activity_name)
            text_activity_name.text = getString(R.string.mkgt_language_english)
        } else {
            val text_activity_name = findViewById<TextView>(R.id.text_activity_name)
            text_activity_name.text = getString(R.string.mkgt_language_hindi)
        }
    }

    /**
     * The click handlers pass 1 for English and 2 for Hindi. commit writes synchronously, so the
     * value is stored before the activity finishes.
     */
    fun setLanguage(languageIndex: Int) {
        val editor = sharedPreferences.edit()
        editor.putInt("languageIndex", languageIndex)
        editor.commit()
        // activity is assigned in onCreate, and clicks can only arrive after that, so the !! finds
        // it set.
        activity!!.finish()
    }
}
