/*
 * Shows one RSS news feed, whose address comes from the "newsapiurl" fragment argument, in a
 * swipe-to-refresh list. Loading goes through MainViewModel: getNews and the refresh listener call
 * fetchFeed, and results come back only through two LiveData observers. The article-list observer
 * builds the adapter and shows the list. The snackbar observer shows an error message in the
 * no-data panel. The view, cd, url and viewModel fields are all set in onCreateView before getNews
 * first runs, and getNews depends on them.
 */
package com.peltevex.app.sdownloader.newstemp.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.peltevex.app.R
import com.peltevex.app.adapters.FBNativeAdAdapter
import com.peltevex.app.sdownloader.newstemp.adapter.ArticleAdapter
import com.peltevex.app.sdownloader.newstemp.model.MainViewModel
import com.peltevex.app.utils.ConnectionDetector
import com.peltevex.app.utils.Utils
import com.prof.rssparser.Article
import com.prof.rssparser.Parser

class AllCommonNewsFragment : Fragment() {


    internal var articlesMyNetworkGsonArrayList: ArrayList<Any>
    private lateinit var viewModel: MainViewModel
    private lateinit var adapter: ArticleAdapter
    internal lateinit var avLoadingIndicatorView: ProgressBar
    internal var parser: Parser? = null
    internal lateinit var fbAdapter: FBNativeAdAdapter
    internal var j: Int = 0

    /**
     * Holds the inflated layout. getNews and every listener look up their widgets through it, so
     * none of them may run before onCreateView.
     */
    internal lateinit var view: View
    internal lateinit var cd: ConnectionDetector
    var url: String = ""

    init {
        articlesMyNetworkGsonArrayList = ArrayList<Any>()

    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {


        // Scoped to this fragment, so a new fragment instance gets a new view model.
        viewModel = ViewModelProviders.of(this).get(MainViewModel::class.java)

        view = inflater.inflate(R.layout.fragment_news_categ, container, false)
        cd = ConnectionDetector(requireActivity())
        // requireArguments throws if the fragment was created without arguments.
        url = requireArguments().getString("newsapiurl").toString()

        view.findViewById<RecyclerView>(R.id.recycler_view)!!.layoutManager = LinearLayoutManager(activity)
        view.findViewById<RecyclerView>(R.id.recycler_view)!!.itemAnimator = DefaultItemAnimator()
        view.findViewById<RecyclerView>(R.id.recycler_view)!!.setHasFixedSize(true)
        avLoadingIndicatorView = view.findViewById(R.id.avLoadingIndicatorView)

        // The observer is tied to the activity's lifecycle, not to the fragment's view. Callbacks
        // can therefore arrive after the fragment has been detached, and the activity check below
        // guards against that.
        viewModel.getArticleList().observe(requireActivity() as LifecycleOwner, object : Observer<MutableList<Article>?> {
            override fun onChanged(articles: MutableList<Article>?) {

                if (activity != null && articles!=null) {
                    // A new adapter is built on every emission, wrapping the emitted list itself.
                    // The refresh listener's clear() then empties that same list.
                    adapter = ArticleAdapter(articles, requireActivity())
                    // When a native ad id is available, the article adapter is wrapped in
                    // FBNativeAdAdapter and the wrapper is installed instead.
                    if (Utils(requireActivity()).fbnadId() != null) {
                        fbAdapter = FBNativeAdAdapter.Builder.with(Utils(requireActivity()).fbnadId(),
                                adapter).forceReloadAdOnBind(false).build()

                        view.findViewById<RecyclerView>(R.id.recycler_view)!!.adapter = fbAdapter
                        adapter!!.notifyDataSetChanged()
                    } else {
                        view.findViewById<RecyclerView>(R.id.recycler_view)!!.setHasFixedSize(true)
                        view.findViewById<RecyclerView>(R.id.recycler_view)!!.adapter = adapter
                        adapter!!.notifyDataSetChanged()
                    }
                    // Only a non-null list reaching an attached fragment hides the progress bar
                    // and stops the refresh spinner; a non-empty list also swaps the no-data panel
                    // back for the list.
                    view.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                    if (articles.isNotEmpty()) {
                        view.findViewById<RecyclerView>(R.id.recycler_view).visibility = View.VISIBLE
                        view.findViewById<LinearLayoutCompat>(R.id.ll_nodata).visibility = View.GONE
                    }
                    view.findViewById<SwipeRefreshLayout>(R.id.swipe_layout).isRefreshing = false
                }
            }
        })
        // A non-null message replaces the list with the no-data panel showing that text.
        // onSnackbarShowed is then called on the view model.
        viewModel.snackbar.observe(requireActivity() as LifecycleOwner, object : Observer<String?> {
            override fun onChanged(snackbar: String?) {
                if (null != snackbar) {
                    view.findViewById<SwipeRefreshLayout>(R.id.swipe_layout).setRefreshing(false);
                    view.findViewById<ProgressBar>(R.id.progressBar).setVisibility(View.GONE)
                    view.findViewById<RecyclerView>(R.id.recycler_view).setVisibility(View.GONE)
                    view.findViewById<LinearLayoutCompat>(R.id.ll_nodata).setVisibility(View.VISIBLE)
                    view.findViewById<TextView>(R.id.nodata).setText(snackbar)
                    viewModel.onSnackbarShowed();
                }
            }
        })

        view.findViewById<SwipeRefreshLayout>(R.id.swipe_layout).setColorSchemeResources(
                R.color.colorPrimary,
                R.color.colorPrimaryDark)

        if(view.findViewById<SwipeRefreshLayout>(R.id.swipe_layout).canChildScrollUp())
        {

        }
        // Refresh empties the current list at once, but only if an adapter exists yet, which means
        // at least one article emission has arrived. It then fetches directly, without the
        // connectivity check that getNews performs.
        view.findViewById<SwipeRefreshLayout>(R.id.swipe_layout).setOnRefreshListener (object: SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                if (::adapter.isInitialized) {
                    adapter.articles.clear()
                    adapter!!.notifyDataSetChanged()
                }
                view.findViewById<SwipeRefreshLayout>(R.id.swipe_layout).setRefreshing(true)
                viewModel.fetchFeed(url,requireActivity())
            }

        })


        // First load when the view is created.
        getNews()
        // The try-again button repeats the same connectivity check and fetch.
        view.findViewById<TextView>(R.id.btn_tryagain).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                getNews()

            }

        })
        return view
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * When offline and still attached, it stops the spinners, hides the list and shows the
     * check-internet message. Otherwise it starts fetchFeed, whose outcome reaches the screen only
     * through the observers registered in onCreateView.
     */
    fun getNews() {

        if (!cd!!.isConnectingToInternet) {

            if (activity != null) {

                view.findViewById<SwipeRefreshLayout>(R.id.swipe_layout).setRefreshing(false);
                view.findViewById<ProgressBar>(R.id.progressBar).setVisibility(View.GONE)
                view.findViewById<RecyclerView>(R.id.recycler_view).setVisibility(View.GONE)
                view.findViewById<LinearLayoutCompat>(R.id.ll_nodata).setVisibility(View.VISIBLE)
                view.findViewById<TextView>(R.id.nodata).setText(getString(R.string.check_internet_try_later))
            }


        } else {

            viewModel.fetchFeed(url, requireActivity())
        }
    }

}
