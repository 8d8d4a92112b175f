/*
 * Keeps the list of login sessions and the key of the current session in SharedPreferences. Both
 * are stored under a "cache." prefix as JSON through a caching layer. Each session gets a random
 * UUID key. Tokens and accounts are changed by reading the list, mutating the matching session and
 * storing the whole list again. Registered listeners are told of login, account change and logout.
 * Logout notices fire only when the affected session had an account bound.
 */
package app.session

import android.content.SharedPreferences
import com.ll100.leaf.model.Token
import app.courseware.UserAccount
import app.storage.CachingStorage
import app.storage.Preference
import app.storage.PrefixedStorage
import app.storage.SharedPreferencesStorage
import app.util3.GsonConverter
import com.google.gson.reflect.TypeToken
import java.util.UUID

class SessionManager(var preferences: SharedPreferences) {

    val listeners: ArrayList<AccountListener> = ArrayList()

    var sessionsStore: Preference<List<LoginSession>>
    var currentKeyStore: Preference<String?>

    init {
        // The anonymous TypeToken subclass captures the generic List<LoginSession> type, so Gson
        // builds LoginSession elements rather than maps.
        val sessionListType = object: TypeToken<List<LoginSession>>() {}.type
        val sharedPreferencesStorage = SharedPreferencesStorage(preferences)
        val prefixedStorage = PrefixedStorage(sharedPreferencesStorage, "cache.")
        val cachingStorage = CachingStorage(prefixedStorage)
        sessionsStore = cachingStorage.preference("sessions", GsonConverter<List<LoginSession>>(sessionListType))
        currentKeyStore = cachingStorage.preference("currentSessionKey", GsonConverter<String?>(String::class.java))
    }

    /**
     * Appends the new session but does not make it current; the caller must pass its key to
     * setCurrentSessionKey.
     */
    fun createSession(token: Token): LoginSession {
        val session = LoginSession()
        session.token = token
        session.key = UUID.randomUUID().toString()
        val oldSessions = sessionsStore.get() ?: mutableListOf()

        val newSessions = oldSessions + session
        sessionsStore.set(newSessions)
        return session
    }

    /**
     * Returns null when no key is stored or when the stored key matches no session.
     */
    fun findCurrentSession(): LoginSession? {
        val key = currentKeyStore.get()
        val sessions = sessionsStore.get() ?: mutableListOf()
        return sessions.firstOrNull {
            it.key == key
        }
    }

    /**
     * Clears every stored session, not only the current one. The current session is looked up
     * before clearing so that the onLogout decision can still see its account.
     */
    fun logout() {
        val currentSession = findCurrentSession()
        sessionsStore.set(mutableListOf())
        currentKeyStore.set(null)
        if (currentSession?.account != null) {
            listeners.forEach { listener ->
                listener.onLogout()
            }
        }
    }

    /**
     * The current key is left as it is. If the removed session was current, findCurrentSession
     * returns null afterwards.
     */
    fun removeSession(key: String) {
        val currentSession = findCurrentSession()
        val oldSessions = sessionsStore.get() ?: mutableListOf()
        sessionsStore.set(oldSessions.filter { it.key != key }.toMutableList())
        if (currentSession?.key == key && currentSession.account != null) {
            listeners.forEach { it.onLogout() }
        }
    }

    fun getSessions(): List<LoginSession> {
        return sessionsStore.get() ?: mutableListOf()
    }

    fun addListener(listener: AccountListener) {
        listeners.add(listener)
    }

    fun setCurrentSessionKey(key: String) {
        currentKeyStore.set(key)
    }

    /**
     * The key must belong to a stored session, otherwise the !! throws a NullPointerException. The
     * session object is mutated in place, and then the full list is stored again so the change
     * persists.
     */
    fun setAccount(key: String, account: UserAccount) {
        val sessions = sessionsStore.get() ?: mutableListOf()
        val session = sessions.firstOrNull {
            it.key == key
        }!!
        val oldAccount = session.account
        session.account = account
        sessionsStore.set(sessions)
        // The first account bound to a session reports onLogin. Any later one reports
        // onAccountChanged.
        if (oldAccount == null) {
            for (listener in listeners) {
                listener.onLogin(account)
            }
        } else {
            for (listener in listeners) {
                listener.onAccountChanged(account, oldAccount)
            }
        }
    }

    /**
     * Same precondition as setAccount: an unknown key throws. No listener is notified of a token
     * change.
     */
    fun setToken(key: String, token: Token) {
        val sessions = sessionsStore.get() ?: mutableListOf()
        val session = sessions.firstOrNull {
            it.key == key
        }!!
        session.token = token
        sessionsStore.set(sessions)
    }

}
