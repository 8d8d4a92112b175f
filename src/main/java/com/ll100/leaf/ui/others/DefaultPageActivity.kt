/*
 * Shows an Article's HTML in a web view. When the session is restored, it takes the Article from
 * the intent extras, or else a slug from which the page is fetched. On the main thread it then
 * sets the title and loads the HTML, wrapped in a style that sets the body text color. Any failure
 * goes to handleError.
 */
package com.ll100.leaf.ui.others

import android.content.Context
import android.os.Bundle
import binding.bindView as bindActivityView
import com.ll100.leaf.common.UserBaseActivity
import com.ll100.leaf.ui.common.widget.DefaultWebView
import androidx.core.content.ContextCompat
import io.reactivex.rxjava3.core.Observable
import app.courseware.Article
import api.request2.CommonPageRequest
import com.ll100.leaf.R as R2
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

class DefaultPageActivity : UserBaseActivity() {
    lateinit var slug: String

    val webView by bindActivityView<DefaultWebView>(R2.id.web_view)

    override fun setupContentView() {
        super.setupContentView()
        setContentView(R2.layout.activity_default_page)
    }

    override fun onRestoreSession(savedInstanceState: Bundle?) {
        super.onRestoreSession(savedInstanceState)
        val page = intent.extras?.getSerializable("page") as Article?
        slug = page?.slug ?: intent.extras!!.getString("slug")!!
        webView.settings.savePassword = false

        fetchPage(page).observeOn(AndroidSchedulers.mainThread()).subscribe({ r ->
            hideProgress()
            setPageTitle(r.title)

            webView.setBackgroundColor(ContextCompat.getColor(this, R2.color.default_background_color))
            webView.loadDataWithBaseURL(
                "",
                buildHtml(this, r.contentHtml),
                "text/html", "UTF-8", null
            )
        }, { e ->
            handleError(e)
        })
    }

    /**
     * An Article that was already passed in is emitted as it is, with no request; otherwise a page
     * request keyed by slug is built and sent through request.
     */
    fun fetchPage(page: Article?): Observable<Article> {
        if (page != null) {
            return Observable.just<Article>(page)
        } else {
            val req = CommonPageRequest()
            req.configureRequest()
            req.setSlug(slug)
            return request(req)
        }
    }

    fun buildHtml(context: Context, contentHtml: String): String {
        val textColor = ContextCompat.getColor(context, R2.color.text_primary_color)

        // The theme color becomes a CSS hex value with its alpha dropped, e.g. 0xFF212121 becomes
        // "#212121".
        val style = "<style type=\"text/css\">body{color: ${textColor.toHexColor()}};}</style>"
        val body = "<html><head>$style</head><body>$contentHtml</body></html>"
        return body
    }

    // Formats a color as #RRGGBB, dropping the alpha channel.
    fun Int.toHexColor(): String {
        return String.format("#%06X", 0xFFFFFF and this)
    }

}
