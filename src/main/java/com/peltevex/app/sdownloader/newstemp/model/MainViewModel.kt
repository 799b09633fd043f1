/*
 * Fetches feed articles and exposes them, plus a one-shot snackbar message, as LiveData. fetchFeed
 * runs in a main-thread coroutine scope whose Job is cancelled in onCleared, so pending fetches
 * stop with the ViewModel.
 */
package com.peltevex.app.sdownloader.newstemp.model

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.peltevex.app.R
import com.prof.rssparser.Article
import com.prof.rssparser.Parser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class MainViewModel : ViewModel() {
  private lateinit var articleListLive: MutableLiveData<MutableList<Article>>

  fun getArticleList(): MutableLiveData<MutableList<Article>> {
    if (!::articleListLive.isInitialized) {
      articleListLive = MutableLiveData()
    }
    return articleListLive
  }

  /**
   * Requires getArticleList to have run first; otherwise the lateinit field was never assigned and
   * accessing it throws.
   */
  private fun setArticleList(articleList: MutableList<Article>){
    articleListLive.postValue(articleList)
  }



  //Job
  private val viewModelJob = Job()
  //scope
  private val coroutineScope = CoroutineScope(Dispatchers.Main + viewModelJob)

  private val _snackbar = MutableLiveData<String?>()
  val snackbar: LiveData<String?>
    get() = _snackbar

  /**
   * Resetting to null after display keeps the message from being shown again to a re-attached
   * observer.
   */
  fun onSnackbarShowed(){
    _snackbar.value = null
  }

  override fun onCleared() {
    super.onCleared()
    viewModelJob.cancel()
  }

  fun fetchFeed(url: String, activity: FragmentActivity){
    coroutineScope.launch(context = Dispatchers.Main){
      try {
      val parser = Parser()
      val list = parser.getArticles(url)

      setArticleList(list)
      } catch (e : Exception){
        e.printStackTrace()
        _snackbar.value = activity.getString(R.string.check_internet_try_later)
        setArticleList(ArrayList())
      }
    }
  }
}
