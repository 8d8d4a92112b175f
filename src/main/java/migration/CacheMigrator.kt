/*
 * Brings the app's stored data up to date by running one-time upgrade steps on the
 * "com.ll100.leaf" preferences, the cache directory and the stored login sessions. migrate seeds a
 * stored version on first launch, needsMigration compares that version with the newest key, and
 * runPendingMigrations runs every entry whose key sorts after it. After each step emits, its key
 * is written back as the stored version. Several steps rely on earlier ones: buildSessions reads
 * keys that migrateUserToAccount wrote, clearAccountCache then removes them, and syncSessions
 * works on the sessions built from them.
 */
package migration

import android.content.Context
import android.content.SharedPreferences
import android.provider.Settings
import androidx.core.content.edit
import api.request2.AccountRequest
import api.request2.ApiClient
import app.courseware.UserAccount
import app.session.AppConfig
import app.session.LoginSession
import app.session.SessionStore
import java.util.UUID
import io.reactivex.rxjava3.core.Observable
import org.json.JSONArray
import org.json.JSONObject

class CacheMigrator(
        val leafClient: ApiClient,
        val session: SessionStore) {

    val versionKey = "migration_version"

    /**
     * Insertion order must match ascending string order of the keys, because needsMigration
     * compares against last() and each run overwrites the stored version with the key it just
     * finished. Entries mapped to ok() change no data and only advance the version. With
     * "20190815-1" stored, the eight entries from "20191203-1" onward run.
     */
    val migrations: LinkedHashMap<String, (Context) -> Observable<String>> = linkedMapOf(
            "20161125-1" to { context: Context -> migrateUserToAccount(context) },
            "20170512-1" to { context: Context -> clearMediaCache(context) },
            "20190815-1" to { context: Context -> clearSubjectCache(context) },
            "20191203-1" to { context: Context -> storeDeviceUuid(context) },
            "20200601-1" to { _: Context -> ok() },
            "20210731-1" to { context: Context -> migrateNormalChannel(context) },
            "20220719-1" to { _: Context -> ok() },
            "20231106-1" to { _: Context -> ok() },
            "20240912-1" to { context: Context -> buildSessions(context) },
            "20240914-1" to { context: Context -> clearAccountCache(context) },
            "20250310-1" to { context: Context -> syncSessions(context) }
    )

    /**
     * Keys and versions are compared as plain strings, so the date-first format keeps string order
     * equal to chronological order, e.g. "20240914-1" > "20240912-1". The version must be
     * non-null, which migrate ensures when it runs first.
     */
    private fun isKeyAfter(version: String?, entry: Map.Entry<String, (Context) -> Observable<String>>): Boolean {
        return entry.key > version!!
    }

    /**
     * The version is written only when the step emits a value. A step that throws before emitting
     * leaves the stored version unchanged, so that step runs again on the next call.
     */
    private fun migrateEntry(context: Context, preferences: SharedPreferences, entry: Map.Entry<String, (Context) -> Observable<String>>): Observable<String> {
        return entry.value.invoke(context).doOnNext {
            markMigrated(entry, preferences, it)
        }
    }

    private fun markMigrated(entry: Map.Entry<String, (Context) -> Observable<String>>, preferences: SharedPreferences, s: String) {
        writeMigrationVersion(entry.key, preferences)
    }

    /**
     * Turns any failed account request into a plain "OK", so one failing session neither ends the
     * sync of the other sessions nor stops the version from advancing.
     */
    private fun ignoreError(it: Throwable): Observable<String> {
        return Observable.just("OK")
    }

    /**
     * Replaces the account stored under this session's key with the freshly fetched one.
     */
    private fun saveNewAccount(current: LoginSession, newAccount: UserAccount): Observable<String> {
        session.sessionManager.setAccount(current.key, newAccount)
        return Observable.just("OK")
    }

    // 同步完成后切回原来的当前会话
    private fun restorePreviousSession(previous: String?, k: CacheMigrator, it: String) {
        // Nothing is switched when no session was current before the sync.
        previous?.let { k.session.sessionManager.setCurrentSessionKey(it) }
    }

    /**
     * Runs after buildSessions in the key order, so these legacy keys have already been copied
     * into cache.sessions and cache.currentSessionKey before they are removed.
     */
    fun clearAccountCache(context: Context): Observable<String> {
        val storage = context.getSharedPreferences("com.ll100.leaf", Context.MODE_PRIVATE)
        storage.edit {
            remove("cache.subjects")
            remove("cache.grades")
            remove("cache.teachershipInfos")
            remove("cache.studentshipInfos")
            remove("cache.cachedAccount")
            remove("cache.cachedToken")
            remove("cache.account")
        }
        return Observable.just("OK")
    }

    fun clearSubjectCache(context: Context): Observable<String> {
        val storage = context.getSharedPreferences("com.ll100.leaf", Context.MODE_PRIVATE)
        storage.edit {
            remove("cache.subjects")
        }

        return Observable.just("OK")
    }

    fun readMigrationVersion(preferences: SharedPreferences): String? {
        return preferences.getString(versionKey, null)
    }

    /**
     * Returns false when no version is stored, i.e. before migrate has seeded one. For example,
     * stored "20240914-1" is less than "20250310-1", so the result is true.
     */
    fun needsMigration(context: Context): Boolean {
        val storage = context.getSharedPreferences("com.ll100.leaf", Context.MODE_PRIVATE)
        val lastMigrationKey = readMigrationVersion(storage) ?: return false
        return lastMigrationKey < migrations.entries.last().key
    }

    /**
     * The stored version is read once here, so the filter uses the value from before this run even
     * though each step overwrites it.
     */
    fun runPendingMigrations(context: Context): Observable<String> {
        val sharedPreferences = context.getSharedPreferences("com.ll100.leaf", Context.MODE_PRIVATE)
        val migrationVersionKey = readMigrationVersion(sharedPreferences)
        return Observable.fromIterable(migrations.entries)
                .filter { isKeyAfter(migrationVersionKey, it) }
                .flatMap { migrateEntry(context, sharedPreferences, it) }
    }

    fun buildSessions(context: Context): Observable<String> {

        // 到此这里的preferences里已经有了
        // cache.cachedAccount cache.cachedToken cache.account
        // 头两个转成cache.sessions，再根据cache.account选出当前会话

        val preferences = context.getSharedPreferences("com.ll100.leaf", Context.MODE_PRIVATE)
        // A missing or blank string falls back to an empty array or object. Content that is not
        // valid JSON throws, and because this step is invoked inside runPendingMigrations'
        // flatMap, the stream fails.
        val cachedAccountArray = JSONArray(preferences.getString("cache.cachedAccount", null)?.ifBlank { "[]" } ?: "[]")
        val cachedTokenObject = JSONObject(preferences.getString("cache.cachedToken", null)?.ifBlank { "{}" } ?: "{}")
        val sessionsArray = JSONArray()
        for (index in 0 until cachedAccountArray.length()) {
            val cachedAccount = cachedAccountArray.getJSONObject(index)
            // Tokens are keyed by the user id as text. An account with user_id 42 looks up "42",
            // and an account with no token is left out of the sessions.
            val cachedToken = cachedTokenObject.optJSONObject(cachedAccount.getLong("user_id").toString())
            if (cachedToken != null) {
                val sessionObject = JSONObject()
                sessionObject.put("account", cachedAccount)
                sessionObject.put("token", cachedToken)
                // Each session gets a fresh random key, so repeating this step would give the same
                // accounts different keys.
                sessionObject.put("key", UUID.randomUUID().toString())
                sessionsArray.put(sessionObject)
            }
        }

        preferences.edit {
            putString("cache.sessions", sessionsArray.toString())
        }

        val cachedAccountsString = preferences.getString("cache.account", null)
        val cachedAccount = if (cachedAccountsString != null && cachedAccountsString.isNotBlank()) JSONObject(cachedAccountsString) else null
        var currentSession: JSONObject? = null
        // The current session is the one whose account has the same user_id as cache.account.
        // Otherwise the first session is used. With no sessions, no current key is written.
        if (cachedAccount != null) {
            for (index in 0 until sessionsArray.length()) {
                val session = sessionsArray.getJSONObject(index)
                if (session.getJSONObject("account").getLong("user_id") == cachedAccount.getLong("user_id")) {
                    currentSession = session
                    break
                }
            }
        }
        if (currentSession == null && sessionsArray.length() > 0) {
            currentSession = sessionsArray.getJSONObject(0)
        }

        if (currentSession != null) {
            preferences.edit {
                putString("cache.currentSessionKey", currentSession.getString("key"))
            }
        }

        return Observable.just("OK")
    }

    /**
     * Each stored session is made current in turn before its account is fetched. toList waits for
     * every request to finish, then a single "OK" is emitted and the session that was current
     * before the sync is selected again.
     */
    fun syncSessions(context: Context): Observable<String> {
        val existingSessions = session.sessionManager.getSessions()

        if (existingSessions.isEmpty()) {
            // 没有 就当无事发生
            return Observable.just("OK")
        }

        val currentSession = session.sessionManager.findCurrentSession()
        val currentSessionKey = currentSession?.key

        return Observable.fromIterable(existingSessions).flatMap {
            syncSession(it)
        }.toList().toObservable().map { return@map "OK" }.doOnNext {
            if (currentSessionKey != null) {
                restorePreviousSession(currentSessionKey, this, it)
            }
        }
    }

    private fun syncSession(currentSession: LoginSession): Observable<String> {
        this.session.sessionManager.setCurrentSessionKey(currentSession.key)
        // Errors are replaced through ignoreError, so this observable emits "OK" whether or not
        // the request succeeds.
        return this.leafClient.send(AccountRequest().apply { configure() }).flatMap { return@flatMap saveNewAccount(currentSession, it) }.onErrorResumeNext { return@onErrorResumeNext ignoreError(it) }
    }

    /**
     * Copies the legacy cache.user object into cache.account and deletes cache.user. The account
     * is a second parse of the same string, with the user nested under "user". With no cache.user
     * stored, nothing changes.
     */
    fun migrateUserToAccount(context: Context): Observable<String> {
        val sharedPreferences = context.getSharedPreferences("com.ll100.leaf", Context.MODE_PRIVATE)
        val currentUserString = sharedPreferences.getString("cache.user", null)
                ?: return Observable.just("OK")

        val userObject = JSONObject(currentUserString)
        val normalUsercode = userObject.getString("client_token")
        // usercode is set from client_token only when that value is not blank.
        if (normalUsercode.isNotBlank()) {
            userObject.put("usercode", normalUsercode)
        }

        val accountObject = JSONObject(currentUserString)
        accountObject.put("user", userObject)
        // Only Student users get a student_extra object. member_expired is set to false only when
        // member_expired_on is non-blank.
        if (userObject.get("type") == "Student") {
            val studentExtraObject = JSONObject()
            studentExtraObject.put("unfinished_homeworks_count", userObject.getInt("unfinished_homeworks_count"))
            val memberExpiredOn = userObject.getString("member_expired_on")
            studentExtraObject.put("member_expired_on", memberExpiredOn)
            if (memberExpiredOn.isNotBlank()) {
                studentExtraObject.put("member_expired", false)
            }
            accountObject.put("student_extra", studentExtraObject)
        }
        sharedPreferences.edit() {
            putString("cache.account", accountObject.toString())
            remove("cache.user")
        };
        return Observable.just("OK")
    }

    /**
     * Seeds the version only when none is stored. Data with cache.user gets "20161001-1", which
     * sorts before every key, so all steps run. Data with cache.account gets "20190815-1", so only
     * later steps run. Anything else gets the newest key and counts as already up to date.
     */
    fun migrate(context: Context) {
        val sharedPreferences: SharedPreferences = context.getSharedPreferences("com.ll100.leaf", Context.MODE_PRIVATE)
        if (!sharedPreferences.contains(versionKey)) {
            if (sharedPreferences.contains("cache.user")) {
                writeMigrationVersion("20161001-1", sharedPreferences)
            } else if (sharedPreferences.contains("cache.account")) {
                writeMigrationVersion("20190815-1", sharedPreferences)
            } else {
                writeMigrationVersion(migrations.entries.last().key, sharedPreferences)
            }
        }
    }

    fun ok(): Observable<String> {
        return Observable.just("OK")
    }

    fun clearMediaCache(context: Context): Observable<String> {
        val cacheDir = context.applicationContext.cacheDir
        val audioFiles = cacheDir.listFiles()
        for (audioFile in audioFiles!!) {
            // Matching is by name suffix without a dot, so any cached file whose name ends in
            // these letters is deleted.
            if (audioFile.name.endsWith("mp3") || audioFile.name.endsWith("pcm") || audioFile.name.endsWith("m4a")) {
                audioFile.delete()
            }
        }
        return Observable.just("OK")
    }

    fun migrateNormalChannel(context: Context): Observable<String> {
        val preferences = context.getSharedPreferences("com.ll100.leaf", Context.MODE_PRIVATE)
        val channel = preferences.getString(AppConfig.releaseChannelKey, null)
        channel?.let {
            // Only the exact value "normal" is rewritten to "stable". A missing channel or any
            // other value is left as it is.
            if (it == "normal") {
                preferences.edit {
                    putString(AppConfig.releaseChannelKey, "stable")
                }
            }
        }
        return Observable.just("OK")
    }

    fun writeMigrationVersion(lastMigrationKey: String, preferences: SharedPreferences) {
        // The edit extension applies asynchronously by default, so the new version is not
        // guaranteed to be on disk when this returns.
        preferences.edit() {
            putString(versionKey, lastMigrationKey)
        }
    }

    fun storeDeviceUuid(context: Context): Observable<String> {
        val preferences = context.getSharedPreferences("com.ll100.leaf", Context.MODE_PRIVATE)
        // An already stored uuid is never replaced.
        if (preferences.getString("uuid", null) != null) {
            return Observable.just("OK")
        }

        val TOO_FRESH_ID = "9774d56d682e549c"
        val androidId = Settings.System.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        // The id is stored only when it is non-blank and differs from TOO_FRESH_ID. Otherwise no
        // uuid is written, and the step still reports "OK".
        if (androidId.isNotBlank() && androidId != TOO_FRESH_ID) {
            preferences.edit(commit = false) {
                putString("uuid", androidId)
            }
        }
        return Observable.just("OK")
    }
}
