/*
 * Shows a list of RSS articles, one row per Article, binding each row's title, image and formatted
 * publication date. The adapter reads straight from the articles list it is given and does not
 * copy it, so any change to that list by its owner shows up on the next notifyDataSetChanged. Each
 * bind reformats the date, loads the image through Glide, and sets a click handler that opens the
 * article link in a FinestWebView.
 */
package com.peltevex.app.sdownloader.newstemp.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.peltevex.app.R
import com.peltevex.app.utils.GlideApp
import com.prof.rssparser.Article
import com.thefinestartist.finestwebview.FinestWebView
import kotlinx.android.synthetic.main.news_list_adapter_row.view.*
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class   ArticleAdapter(val articles: MutableList<Article>, val activity: Context) : RecyclerView.Adapter<ArticleAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.news_list_adapter_row, parent, false)

        return ViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(articles[position])
    }

    override fun getItemCount(): Int {
        return articles.size
    }

    /**
     * Inner so bind can use the adapter's activity for Glide and the web view.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(article: Article) {


            val date1: Date
            var date: String? = null
            try {
                // The input pattern expects strings such as a short weekday, day, short month,
                // year, time and numeric zone, parsed with English names. The output gives a
                // two-digit day, full month name and year in the device locale.
                val formatter: DateFormat = SimpleDateFormat("EEE, d MMM yyyy HH:mm:ss Z", Locale.ENGLISH)
                date1 = formatter.parse(article.pubDate)
                val outputFormat: DateFormat = SimpleDateFormat("dd MMMM yyyy", Locale.getDefault())
                date = outputFormat.format(date1)
            } catch (e: ParseException) {
                e.printStackTrace()
                // If the date does not fit the pattern, the raw pubDate string is shown unchanged.
                date = article.pubDate

            }


            itemView.txt_title.text = article.title
            GlideApp.with(activity)
                    .load(article.image)
                    .placeholder(R.drawable.placeholder)
                    .error(R.mipmap.ic_launcher)
                    .priority(Priority.NORMAL)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(itemView.news_image)

            itemView.txt_date.text = date

            var categories = ""
            for (i in 0 until article.categories.size) {
                if (i == article.categories.size - 1) {
                    categories = categories + article.categories[i]
                } else {
                    categories = categories + article.categories[i] + ", "
                }

            }
            itemView.setOnClickListener {
                // Articles without a link ignore taps.
                article!!.link?.let { it1 ->
                    FinestWebView.Builder(activity).show(
                            it1)
                }
            }

        }

    }


}
