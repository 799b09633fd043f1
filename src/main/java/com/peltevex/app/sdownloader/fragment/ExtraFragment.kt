/*
 * Inflates the fragment_more layout and opens the app's private shared preferences file, named by
 * Common.pref_name, each time the view is created.
 */
package com.peltevex.app.sdownloader.fragment

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.peltevex.app.R
import com.peltevex.app.utils.Common

class ExtraFragment : Fragment() {

    internal lateinit var rootView: View
    internal lateinit var sharedPreferences: SharedPreferences
    internal var pref_name = Common.pref_name // File name Shared Preferences

    companion object {
        fun newInstance(): ExtraFragment {
            return ExtraFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_more, container, false)
        // The activity!! call assumes the fragment is attached when onCreateView runs and throws
        // otherwise.
        sharedPreferences = activity!!.getSharedPreferences(pref_name, Context.MODE_PRIVATE)
        initView(rootView)
        return rootView
    }

    private fun initView(rootView: View) {
    }


}
