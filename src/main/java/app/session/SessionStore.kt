/*
 * Gathers the app's key-value stores and typed preferences around one SharedPreferences, and reads
 * the current login through sessionManager. Entries go to a memory store, straight to preferences,
 * or to a caching layer over preferences under the "cache." prefix. clearCaches empties the memory
 * store and that caching layer. createTokenProvider binds token reads and writes to the session
 * that is current at call time.
 */
package app.session

import android.content.SharedPreferences
import api.request2.TokenHolder
import app.channel.HomeworkUnitSelection
import com.ll100.leaf.model.Token
import app.courseware.UserAccount
import app.storage.CachingStorage
import app.storage.MemoryStorage
import app.storage.NoOpStorage
import app.storage.PrefixedStorage
import app.storage.SharedPreferencesStorage
import app.util3.GsonConverter
import app.util3.ObjectCache
import com.google.gson.reflect.TypeToken
import java.util.Date

class SessionStore(sharedPreferences: SharedPreferences, val sessionManager: SessionManager) {
    val preferences = SharedPreferencesStorage(sharedPreferences)

    val memoryCache = MemoryStorage()

    val transientStore = NoOpStorage()

    // Preferences stored under the "cache." prefix.
    val cachePreferences = PrefixedStorage(preferences, "cache.")

    val persistentCache = CachingStorage(cachePreferences)

    /**
     * Grade and semester indexes live only in memoryCache, which clearCaches empties.
     */
    val selectedGradeIndex = memoryCache.preference("selectGradeIndex", GsonConverter<Int>(Int::class.java))
    val selectedSemesterIndex = memoryCache.preference("selectSemesterIndex", GsonConverter<Int>(Int::class.java))
    /**
     * Privacy acceptance revisions go to preferences directly, outside the two stores that
     * clearCaches empties.
     */
    val acceptPrivacyRevision = preferences.preference("acceptPrivacyRevision", GsonConverter<Int>(Int::class.java))
    val acceptTeenagerPrivacyRevision = preferences.preference("acceptTeenagerPrivacyRevision", GsonConverter<Int>(Int::class.java))
    /**
     * Generic map types need the TypeToken subclasses below, since a plain Class cannot carry
     * their type arguments.
     */
    val selectedSchoolbookIds = persistentCache.preference("selectedSchoolbookIds", GsonConverter<HashMap<String, Long>>(StringToLongMapType().type))
    val selectedCartQuestionIds = persistentCache.preference("selectedCartQuestionIds", GsonConverter<HashMap<Long, ArrayList<Long>>>(LongToLongListMapType().type))
    val textbookPromptRevisions = persistentCache.preference("textbookPromptRevisions", GsonConverter<HashMap<Long, String>>(LongToStringMapType().type))

    val unitPagesMapping = ObjectCache(cachePreferences, "unitPagesMapping", IntegerType(), 30)
    val memberReminderDate = persistentCache.preference("member_reminder_date", GsonConverter<Date>(Date::class.java))
    val homeworkUnitSelection = ObjectCache(cachePreferences, "homeworkUnitSelection", HomeworkUnitSelectionType(), 30)
    val wechatCheckDate = persistentCache.preference("wechat_check_date", GsonConverter<Date>(Date::class.java))
    val bindPhoneCheckDate = persistentCache.preference("bind_phone_check_date", GsonConverter<Date>(Date::class.java))

    /**
     * Looked up on every read; null when there is no current session or that session has no
     * account.
     */
    val account: UserAccount?
        get() {
            val session = sessionManager.findCurrentSession()
            return session?.account
        }

    fun clearCaches() {
        persistentCache.removeAll()
        memoryCache.removeAll()
    }

    class StringToLongMapType : TypeToken<HashMap<String, Long>>() {}
    class LongToLongListMapType : TypeToken<HashMap<Long, ArrayList<Long>>>() {}
    class LongToStringMapType : TypeToken<HashMap<Long, String>>() {}
    class IntegerType : TypeToken<Int>() {}
    class HomeworkUnitSelectionType : TypeToken<HomeworkUnitSelection>() {}

    fun createTokenProvider(): TokenHolder {
        val session = sessionManager.findCurrentSession()

        // The session is captured once, so a later login switch is not seen by this holder. With
        // no session, saveToken does nothing and getToken returns a newly constructed Token.
        return object: TokenHolder() {
            override fun saveToken(token: Token) {
                session?.run { sessionManager.setToken(key, token) }
            }

            override fun getToken(): Token {
                return session?.token ?: Token()
            }
        }
    }
}
