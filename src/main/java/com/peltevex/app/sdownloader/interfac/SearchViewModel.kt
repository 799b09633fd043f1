/*
 * Shares the current search text through LiveData: setName stores it, and observers of
 * searchString receive the latest value.
 */
package com.peltevex.app.sdownloader.interfac

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class SearchViewModel : ViewModel() {
    private val mSearchString: MutableLiveData<String> = MutableLiveData()

    fun setName(searchString: String) {
        mSearchString.value = searchString
    }

    val searchString: LiveData<String>
        get() = mSearchString
}
