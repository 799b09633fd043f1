package com.prof.rssparser

import android.util.Xml
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.xmlpull.v1.XmlPullParser
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/** One RSS item, as rssparser 2.x gives it. */
class Article {
    /**
     * rssparser's Article also has guid, author, content and other fields not kept here.
     */
    var title: String? = null
    var link: String? = null
    var pubDate: String? = null
    var image: String? = null
    var description: String? = null
    val categories: MutableList<String> = ArrayList()
}

/**
 * Replacement for rssparser (com.prof.rssparser, not served): fetches an RSS 2.0 feed off the main
 * thread and reads its items with XmlPullParser. The image is the item's enclosure or media:content
 * / media:thumbnail url, else the first <img src> of its description. Throws on a failed fetch or
 * a document that is not XML.
 */
class Parser {

    suspend fun getArticles(url: String): MutableList<Article> = withContext(Dispatchers.IO) {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            if (connection.responseCode != 200) throw IOException("HTTP " + connection.responseCode + " for " + url)
            connection.inputStream.use { parse(it) }
        } finally {
            connection.disconnect()
        }
    }

    private fun parse(input: java.io.InputStream): MutableList<Article> {
        val xml = Xml.newPullParser()
        xml.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false)
        xml.setInput(input, null)
        val articles = ArrayList<Article>()
        var article: Article? = null
        while (xml.next() != XmlPullParser.END_DOCUMENT) {
            if (xml.eventType == XmlPullParser.END_TAG && xml.name == "item") {
                article?.let { if (it.image == null) it.image = imgOf(it.description); articles.add(it) }
                article = null
            }
            if (xml.eventType != XmlPullParser.START_TAG) continue
            if (xml.name == "item") { article = Article(); continue }
            val a = article ?: continue
            // content:encoded is skipped, where rssparser keeps it as the article's content.
            when (xml.name) {
                "title" -> a.title = xml.nextText().trim()
                "link" -> a.link = xml.nextText().trim()
                "pubDate" -> a.pubDate = xml.nextText().trim()
                "category" -> a.categories.add(xml.nextText().trim())
                "description" -> a.description = xml.nextText()
                "enclosure", "media:content", "media:thumbnail" ->
                    if (a.image == null) a.image = xml.getAttributeValue(null, "url")
            }
        }
        return articles
    }

    private fun imgOf(html: String?): String? =
        html?.let { Regex("<img[^>]+src\\s*=\\s*[\"']([^\"']+)[\"']").find(it)?.groupValues?.get(1) }
}
