/*
 * Keeps a table from route keys to handlers and runs the handler that matches an incoming URI.
 * attach stores the application and installs the default routes. Each login rebuilds the table
 * from the defaults plus routes for the account's roles, and logout drops back to the defaults.
 * dispatch must only run after attach, because the handlers read the lateinit application.
 */
package analytics

import android.content.Intent
import android.net.Uri
import app.courseware.UserAccount
import app.session.AccountListener
import com.ll100.leaf.MainApplication
import com.ll100.leaf.ui.common.other.WebViewContainerActivity

class DeepLinkRouter : AccountListener {
    lateinit var application: MainApplication

    /**
     * Keyed by host plus path with no trailing slash; registering under an existing key replaces
     * the earlier handler.
     */
    var handlers: MutableMap<String, (Map<String, String>) -> Unit> = HashMap()

    override fun onLogin(account: UserAccount) {
        handlers.clear()

        registerDefaultHandlers()

        account.studentExtra?.let { registerWorkathonHandlers(account) }

        account.teacherExtra?.let { registerTeacherHandlers() }
    }

    override fun onAccountChanged(newAccount: UserAccount, oldAccount: UserAccount?) {

    }

    override fun onLogout() {
        handlers.clear()

        registerDefaultHandlers()
    }

    fun dispatch(uri: Uri) {
        var routeKey = uri.host + uri.path
        if (routeKey.endsWith("/")) {
            routeKey = routeKey.dropLast(1)
        }
        val params: MutableMap<String, String> = HashMap()
        uri.queryParameterNames.forEach { name ->
            params.put(name, uri.getQueryParameter(name)!!)
        }
        // A key with no handler is ignored. If a query name repeats, only its first value reaches
        // the handler.
        handlers[routeKey]?.invoke(params)
    }

    fun registerDefaultHandlers() {
        // The activity is started from the application context, not from an activity, so the
        // intent needs FLAG_ACTIVITY_NEW_TASK.
        handlers["open_link"] = { params ->
            val url = params["url"]

            val context = application
            val intent = rt.a_2.g(application, WebViewContainerActivity::class.java, arrayOf("url" to url))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }
        handlers["user/refresh"] = { application.onLongIdle() }
    }

    fun registerWorkathonHandlers(account: UserAccount) {
        handlers["workathon/archived"] = { application.onLongIdle() }
        handlers["workathon/created"] = { application.onLongIdle() }
        handlers["workathon/remind"] = { application.onLongIdle() }
    }

    fun registerTeacherHandlers() {
         
    }

    fun attach(application: MainApplication) {
        this.application = application
        handlers.clear()
        registerDefaultHandlers()
    }
}
