/*
 * Bootstraps the app process: onCreate loads preferences and settings, builds the HTTP client and
 * session objects, registers listeners on sessionManager, opens the bundle database and starts a
 * cached Flutter engine wired to several message channels. Many init methods read lateinit fields
 * filled by earlier ones, so the order of calls in onCreate matters, and sessionManager must exist
 * before any addListener call. A second group of services starts only through initAppOnce. That
 * method reads settings, sessionManager and smallCoinManager, so it expects onCreate to have run.
 * Several one-time setups use a volatile flag checked outside and again inside synchronized(this).
 */
package com.ll100.leaf

import analytics.ActivityLifecycleTracker
import analytics.DeepLinkRouter
import analytics.MixpanelBridge
import analytics.PushManager
import analytics.SentryConfigurator
import analytics.SmallCoinSetup
import analytics.ThemeSwitcher

import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.database.sqlite.SQLiteDatabase
import android.os.Build
import android.os.Environment
import android.os.StrictMode

import androidx.core.content.pm.PackageInfoCompat

import com.facebook.stetho.Stetho
import com.facebook.stetho.okhttp3.StethoInterceptor
import com.iflytek.cloud.SpeechUtility
import com.liulishuo.filedownloader.FileDownloader
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tencent.smtt.sdk.QbSdk

import app.channel.ActionChannelPlugin
import app.channel.DataChannelHandler
import app.channel.EventBridge

import api.request2.ApiClient
import api.request2.BasicAuthInterceptor
import api.request2.TokenAuthInterceptor

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugins.GeneratedPluginRegistrant
import io.github.devzwy.nsfw.NSFWException

import ip.c_2

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.util.HashMap
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit

import app.session.AccountRevisionInterceptor
import app.session.AppConfig
import app.session.MainApplicationable
import app.session.BucketManager
import app.session.FormulaCache
import app.session.ObjectStore
import app.session.SessionManager
import app.session.SessionStore
import app.session.ThemePrefs

import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import timber.log.Timber

import ot.a0_2
import ot.k_2
import ot.m_2
import io.reactivex.rxjava3.plugins.RxJavaPlugins

class MainApplication : LeafApplication(), MainApplicationable {
  override lateinit var session: SessionStore
  override lateinit var settings: AppConfig
  override lateinit var sharedPreferences: SharedPreferences
  override lateinit var theme: ThemePrefs
  override lateinit var leafClient: ApiClient
  override lateinit var bundleBus: BucketManager
  override lateinit var wxApi: IWXAPI
  override var bundlesDir: File? = null
  override lateinit var formulaCache: FormulaCache
  override lateinit var sessionManager: SessionManager

  lateinit var pusherManager: PushManager

  override var bundleTracker: MixpanelBridge = MixpanelBridge()
  override var lifecycleCallbacks: ActivityLifecycleTracker = ActivityLifecycleTracker()
  override var syncManager: SentryConfigurator = SentryConfigurator()
  override lateinit var smallCoinManager: SmallCoinSetup
  var taskRunner: DeepLinkRouter = DeepLinkRouter()
  /**
   * Each flag is read once without the lock as a fast path and again under synchronized(this), so
   * concurrent callers run the guarded setup only once; volatile keeps the unlocked read current
   * across threads.
   */
  @Volatile private var initializing: Boolean = false
  @Volatile private var tbsInitialized: Boolean = false
  @Volatile private var nsfwInitialized: Boolean = false
  @Volatile private var sessionInitialized: Boolean = false

  /**
   * Runs during construction, before onCreate registers lifecycleCallbacks with the framework, so
   * this application is already a listener when the first activity callback arrives.
   */
  init {
    lifecycleCallbacks.addListener(this)
  }

  /**
   * Queried from the package manager on every read rather than cached; a NameNotFoundException for
   * the app's own package is rethrown unchecked.
   */
  override val packageInfo2: PackageInfo
    get() = try {
      packageManager.getPackageInfo(packageName, 0)
    } catch (e: PackageManager.NameNotFoundException) {
      throw RuntimeException(e)
    }

  override fun onIdle(idle: Double) {
    (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
    onSessionCleared()
    // The account refresh runs only when idle exceeds 14400 (4 * 60 * 60): a value of 15000
    // triggers it, while exactly 14400 does not.
    if (idle > 4 * 60 * 60.0) {
      onLongIdle()
    }
  }

  /**
   * Every call builds a new client and a new Cache on the same directory; in this class only
   * initSessionComponents calls it.
   */
  fun createHttpClient(): OkHttpClient {
    val httpClientBuilder = OkHttpClient.Builder()
    // Connect, read and write each have their own 30-second limit.
    httpClientBuilder.connectTimeout(30, TimeUnit.SECONDS)
    httpClientBuilder.readTimeout(30, TimeUnit.SECONDS)
    httpClientBuilder.writeTimeout(30, TimeUnit.SECONDS)

    // Stetho inspection is attached only when the installed build has the debuggable flag, while
    // the BASIC logging interceptor below is added in all builds.
    if (applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0) {
      Stetho.initializeWithDefaults(this)
      httpClientBuilder.addNetworkInterceptor(StethoInterceptor())
    }
    val loggingInterceptor = HttpLoggingInterceptor()
    loggingInterceptor.level = HttpLoggingInterceptor.Level.BASIC
    httpClientBuilder.addNetworkInterceptor(loggingInterceptor)

    val cacheDir = cacheDir
    // When the cache directory is null the cache step is skipped and the client runs without a
    // response cache.
    if (cacheDir != null) {
      val cacheFile = File(cacheDir, "HttpResponseCache")
      val cacheSize = 10L * 1024 * 1024 // 10 MB
      val cache = Cache(cacheFile, cacheSize)
      httpClientBuilder.cache(cache)
    }

    return httpClientBuilder.build()
  }

  @Throws(NSFWException::class, IOException::class)
  fun initNsfwDetector() {
    // nsfwInitialized is set only after both calls return, so if either throws the flag stays
    // false and a later call tries again.
    if (nsfwInitialized) return
    synchronized(this) {
      if (!nsfwInitialized) {
        c_2.o()
        c_2.l(this, null, false)
        nsfwInitialized = true
      }
    }
  }

  fun setupBundleDatabase() {
    val sqliteOpenHelper = object : m_2(this, "bundles.sqlite", null, 4) {
      override fun onCreate(db: SQLiteDatabase) {
        k_2.e(db, "bus_objects", false, "bucket" to a0_2.m(), "layer" to a0_2.m(), "name" to a0_2.m(), "blob" to a0_2.g())
        k_2.c(db, "bus_objects_bucket", "bus_objects", false, false, "bucket")
        k_2.c(db, "bus_objects_layer", "bus_objects", false, false, "layer")
        k_2.c(db, "bus_objects_name", "bus_objects", false, false, "name")
      }

      // Any version change, whatever oldVersion and newVersion are, ends by rerunning onCreate on
      // the same database.
      override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        k_2.k(db, "bus_objects", true)
        onCreate(db)
      }
    }

    // bundleBus is assigned only here, so it stays unset until onCreate reaches this step.
    bundleBus = BucketManager(ObjectStore(sqliteOpenHelper))
  }

  fun enableStrictMode() {
    StrictMode.setThreadPolicy(StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build())
    StrictMode.setVmPolicy(StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build())
  }

  fun initLibrary() {
    FileDownloader.setup(this)
  }

  fun initFlutterEngine() {
    ensureFlutterInitialized()
    val flutterEngine = FlutterEngine(this)
    try {
      // Plugins are registered reflectively so a failure is only logged.
      GeneratedPluginRegistrant::class.java
        .getDeclaredMethod("registerWith", FlutterEngine::class.java)
        .invoke(null, flutterEngine)
    } catch (e: Exception) {
      Timber.e(e, "Failed to register plugins")
    }
    // The Dart entrypoint is started before the engine is cached and before any channel handler is
    // attached to its messenger.
    flutterEngine.dartExecutor.executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault())
    // Stored in the process-wide FlutterEngineCache under the id leaf_engine, so the running
    // engine can be looked up by that id.
    FlutterEngineCache.getInstance().put("leaf_engine", flutterEngine)
    EventBridge.register(flutterEngine.dartExecutor.binaryMessenger)
    // These handlers take sessionManager, session and settings, so initSessionComponents must run
    // before this method.
    ActionChannelPlugin.attach(flutterEngine.dartExecutor.binaryMessenger, sessionManager, session, settings)
    DataChannelHandler.setUp(flutterEngine.dartExecutor.binaryMessenger, sessionManager, session, settings)
    BridgeChannelHandler.register(flutterEngine.dartExecutor.binaryMessenger, this)
  }

  fun initFormulaCache() {
    formulaCache = FormulaCache(this)
    formulaCache.clearCache()
  }

  fun initSettings() {
    settings.isInitialized = pk.b_2.a()
  }

  fun initSessionComponents() {
    val httpClient = createHttpClient()
    // With site_id "site", versionName 1.2.3, version code 45, ABI arm64-v8a, Android 13 and
    // locale zh_CN, this gives site/1.2.3-45 (Android; U; arm64-v8a-13; zh-CN).
    val userAgent = getString(R.string.site_id) + "/" + packageInfo2.versionName + "-" +
      PackageInfoCompat.getLongVersionCode(packageInfo2) + " (Android; U; " + Build.CPU_ABI + "-" + Build.VERSION.RELEASE + "; " +
      Locale.getDefault().language + "-" + Locale.getDefault().country + ")"
    leafClient = ApiClient(httpClient, settings.leafApiBaseUrl, userAgent)
    sessionManager = SessionManager(sharedPreferences)
    // SessionStore takes both sharedPreferences and sessionManager, so sessionManager is created
    // first.
    session = SessionStore(sharedPreferences, sessionManager)
    // The lambda reads session each time the interceptor asks for a token, not when the
    // interceptor is built.
    leafClient.interceptors.add(TokenAuthInterceptor(leafClient) { session.createTokenProvider() })
    leafClient.interceptors.add(BasicAuthInterceptor(settings.properties))
    leafClient.interceptors.add(AccountRevisionInterceptor(leafClient, session))
  }

  fun initPushRegistration() {
    // Staging builds never register bundleTracker; in other builds the listener is added at most
    // once.
    if (settings.isStaging || sessionInitialized) return
    synchronized(this) {
      if (!sessionInitialized) {
        sessionManager.addListener(bundleTracker)
        sessionInitialized = true
      }
    }
  }

  fun initPusher() {
    pusherManager = PushManager()
    // Reads smallCoinManager.client, so initSmallCoin must have run; each call creates a new
    // PushManager and adds another listener.
    pusherManager.SetupPusher(settings, smallCoinManager.client, this)
    sessionManager.addListener(pusherManager)
    // If an account is already stored when the push manager subscribes, onLogin is replayed for it
    // so it does not wait for a new login event.
    session.account?.let { pusherManager.onLogin(it) }
  }

  fun initRxErrorHandler() {
    // Errors reaching the global error handler are ignored.
    RxJavaPlugins.setErrorHandler { }
  }

  public override fun attachBaseContext(context: Context?) {
    super.attachBaseContext(context)
    if (fl.b_2.a()) {
      val config = yh.a_2.f(this)
      config.i(object : yh.b_2(this) {
        override fun b(context: Context): InputStream? {
          return try {
            context.assets.open("agconnect-services.json")
          } catch (e: IOException) {
            null
          }
        }
      })
    }
  }

  fun initSyncManager() {
    syncManager.initSentry(this)
    sessionManager.addListener(syncManager)
  }

  override val uuid: String
    get() {
      var uniqueID = sharedPreferences.getString("uuid", null)
      // The id is generated on first read and saved with apply, which writes asynchronously; later
      // reads return the stored string.
      if (uniqueID == null) {
        uniqueID = UUID.randomUUID().toString()
        val editor = sharedPreferences.edit()
        editor.putString("uuid", uniqueID)
        editor.apply()
      }
      return uniqueID
    }

  fun initSmallCoin() {
    smallCoinManager = SmallCoinSetup()
    // Reads uuid, so the first call here may create and store the id.
    smallCoinManager.start(settings, uuid, packageInfo2, this)
    sessionManager.addListener(smallCoinManager)
  }

  fun initSpeech() {
    SpeechUtility.createUtility(this, "appid=IFLYTEK_APP_ID")
  }

  fun initTheme() {
    val themeSwitcher = ThemeSwitcher()
    themeSwitcher.attach(theme)
    sessionManager.addListener(themeSwitcher)
  }

  override fun initTbsOnce() {
    if (tbsInitialized) return
    synchronized(this) {
      if (!tbsInitialized) {
        // tbsInitialized is set only after initX5 returns, so an exception from it leaves the flag
        // false for a later retry.
        initX5()
        tbsInitialized = true
      }
    }
  }

  fun initTaskRunner() {
    taskRunner.attach(this)
    sessionManager.addListener(taskRunner)
  }

  fun initX5() {
    val map = HashMap<String, Any>()
    map["use_speedy_classloader"] = true
    map["use_dexloader_service"] = true
    QbSdk.initTbsSettings(map)

    val cb: QbSdk.PreInitCallback? = null
    QbSdk.initX5Environment(this, cb)
    QbSdk.setDownloadWithoutWifi(true)
  }

  fun onSessionCleared() {
  }

  fun onLongIdle() {
    // Fire-and-forget refetch: both the success and the error handler are empty, and the
    // subscription is not kept.
    AccountRevisionInterceptor(leafClient, session).fetchAccount().subscribe({}, {})
  }

  override fun runTask(callback: Runnable) {
    // The callback runs synchronously on the calling thread.
    callback.run()
  }

  fun initWxApi() {
    wxApi = WXAPIFactory.createWXAPI(this, settings.wechatAppId, true)
    wxApi.registerApp(settings.wechatAppId)
  }

  fun loadFlutterInjector(): Any? {
    return try {
      // The loader is reached by reflection; if the class or either method is missing, the failure
      // is logged and null is returned, which makes ensureFlutterInitialized return without doing
      // anything.
      val injectorClass = Class.forName("io.flutter.embedding.engine.FlutterInjector")
      val instance = injectorClass.getDeclaredMethod("instance").invoke(null)
      injectorClass.getDeclaredMethod("flutterLoader").invoke(instance)
    } catch (e: Exception) {
      Timber.w(e, "Unable to resolve FlutterInjector")
      null
    }
  }

  fun ensureFlutterInitialized() {
    val loader = loadFlutterInjector() ?: return
    try {
      // A result that is not a Boolean casts to null and is treated like false, so initialization
      // is started.
      val isInitialized = loader.javaClass.getDeclaredMethod("initialized").invoke(loader) as? Boolean
      if (isInitialized != true) {
        loader.javaClass.getDeclaredMethod("startInitialization", Context::class.java).invoke(loader, this)
        // Called after startInitialization, with a null argument array; this blocks the caller
        // until the loader is ready.
        loader.javaClass
          .getDeclaredMethod("ensureInitializationComplete", Context::class.java, Array<String>::class.java)
          .invoke(loader, this, null)
      }
    } catch (e: Exception) {
      Timber.w(e, "FlutterLoader initialization failed")
    }
  }

  override fun initAppOnce() {
    if (initializing) return
    synchronized(this) {
      if (initializing) return
      // The flag is set before the work runs and is never cleared, so a second caller returns at
      // once even while the first is still working, and a failure partway through is not retried.
      initializing = true
    }

    initSyncManager()
    initSpeech()
    initPushRegistration()
    initWxApi()
    initPusher()
  }

  override fun onCreate() {
    super.onCreate()
    registerActivityLifecycleCallbacks(lifecycleCallbacks)
    sharedPreferences = getSharedPreferences("com.ll100.leaf", Context.MODE_PRIVATE)
    // Both external directories are required: a null result from getExternalFilesDir throws before
    // any service starts.
    settings = AppConfig.create(
      assets.open("settings.properties"),
      sharedPreferences,
      getExternalFilesDir("audio")!!,
      getExternalFilesDir(Environment.DIRECTORY_PICTURES)!!
    )
    theme = ThemePrefs.create(sharedPreferences)
    initRxErrorHandler()
    // Session components come first because initTaskRunner, initTheme and initSmallCoin add
    // listeners to the sessionManager created there; initFlutterEngine follows because its channel
    // handlers take session and settings.
    initSessionComponents()
    initSettings()
    initTaskRunner()
    initTheme()
    setupBundleDatabase()
    initSmallCoin()
    initFormulaCache()
    initFlutterEngine()
    initLibrary()
  }

}
