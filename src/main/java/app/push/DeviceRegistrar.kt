/*
 * Registers the running device with a backend once per session, caches the response in shared
 * preferences keyed by a digest of user and build data, and exposes follow-up calls that use that
 * response's authorization header. configure and then initSession must run before any request,
 * because the digest and request builders read the lateinit fields they set. requestDeviceSubject
 * gates the single registration through a state flag and a replay subject. The refresh, pusher,
 * topic and auth calls chain off it with flatMap and write updated responses back to the cache.
 */
package app.push

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import api.response.ApiResponse
import api.response.AppReleaseInfo
import api.request.ApiClient
import api.request.DeviceRegisterRequest
import api.request.DeviceUpdateRequest
import api.request.UpgradeCheckRequest
import app.json.JsonUtil
import app.json.RequestState
import com.google.gson.JsonParseException
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.subjects.ReplaySubject

class DeviceRegistrar(val context: Context) {
      private lateinit var appVersion: String
      private lateinit var appRevision: String
      private lateinit var uid: String
      lateinit var clientId: String
      lateinit var clientSecret: String
      lateinit var clientReleaseChannel: String
      lateinit var appCode: String
      lateinit var sharedPreferences: SharedPreferences
      /**
       * Replays the registration response to every subscriber; it is replaced with a fresh subject
       * whenever a new registration starts.
       */
      var deviceSubject: ReplaySubject<ApiResponse>
      /**
       * PENDING until a registration starts, REQUESTING while it runs, and COMPLETED once a
       * response arrives.
       */
      var state: RequestState
      var api: ApiClient = ApiClient()
      var enabled = false

      init {
      state = RequestState.PENDING
      deviceSubject = ReplaySubject.create()
      }

    fun configure(clientId: String, clientSecret: String, appCode: String) {
      this.clientSecret = clientSecret
      this.clientId = clientId
      this.appCode = appCode
      // Must be set before loadCachedDevice or any update method runs, since they read it without
      // a check.
      sharedPreferences = this.context.getSharedPreferences("com.ll100.small_coin", Context.MODE_PRIVATE)
      }
    fun initSession(appVersion: String, appRevision: String, uid: String, clientReleaseChannel: String, enabled: Boolean) {
      this.clientReleaseChannel = clientReleaseChannel
      this.appVersion = appVersion
      this.appRevision = appRevision
      this.uid = uid
      this.enabled = enabled
      }

    fun requestDeviceSubject(): Observable<ApiResponse> {
      // While a request is running or done, callers get the existing subject, so only one
      // registration starts per cycle; a COMPLETED subject replays the stored response.
      if (this.state === RequestState.REQUESTING) return this.deviceSubject
      if (this.state === RequestState.COMPLETED) return this.deviceSubject


      // The subject only receives a value once the returned observable is subscribed, because the
      // side effects below are what feed it.
      this.deviceSubject = ReplaySubject.create()
      this.state = RequestState.REQUESTING
      return loadCachedDevice()
          .doOnNext { deviceInfo: ApiResponse ->
            this.state = RequestState.COMPLETED
            this.deviceSubject.onNext(deviceInfo)
          }
          .doOnError { e: Throwable? ->
            this.state = RequestState.PENDING
            this.deviceSubject.onError(e)
          }
    }
    fun fetchDevice(token: String, antiBlueLight: Boolean): Observable<ApiResponse> {
      val api = api.fetch(DeviceUpdateRequest().apply {
        bindDevice(token)
        putAntiBlueLight(antiBlueLight)
      })
      return api
    }
    fun requestAuthInfo(token: String): Observable<AppReleaseInfo> {
      return api.fetch(UpgradeCheckRequest().apply {
        checkUpgrade(token)
      })
    }

    fun registerPusherDevice(deviceToken: String, pusher: String, token: String): Observable<ApiResponse> {
      val api = api.fetch(DeviceUpdateRequest().apply {
        bindDevice(token)
        putPusherDeviceToken(deviceToken)
        putPusher(pusher)
      })
      return api
    }
    fun registerTopicsDevice(pusher: String, topics: List<String>, token: String): Observable<ApiResponse> {
      return api.fetch(DeviceUpdateRequest().apply {
        bindDevice(token)
        putPusher(pusher)
        addTopics(topics)
      })
    }
    fun loadCachedDevice(): Observable<ApiResponse> {
      val digest = buildDeviceDigest()
      // A cache hit needs both the stored cache version and the stored digest to match; for
      // example, a new appVersion changes the digest and forces a network registration.
      if (sharedPreferences.getString(versionKey, null) == cacheVersion
              && sharedPreferences.getString(digestKey, null) == digest) {
        val rawData = sharedPreferences.getString(deviceInfoKey, null)!!
        try {
          return Observable.just(JsonUtil.fromJson<ApiResponse>(rawData, ApiResponse::class.java))
        } catch (ignored: JsonParseException) {
          // ignore
        }
      }
      // Each successful response overwrites the version, digest and device info together, so the
      // next load can hit the cache.
      return buildDeviceRequest().doOnNext { deviceInfo: ApiResponse? ->
        val editor = sharedPreferences.edit()
        editor.putString(versionKey, cacheVersion)
        editor.putString(digestKey, digest)
        editor.putString(deviceInfoKey, JsonUtil.toJson(deviceInfo))
        editor.apply()
      }
    }

    private fun buildDeviceRequest(): Observable<ApiResponse> {
      val deviceReq = DeviceRegisterRequest()
      deviceReq.register(clientId, clientSecret)
      deviceReq.putAppCode(appCode)
      deviceReq.putModel(Build.MODEL)
      deviceReq.putAppVersion(appVersion)
      deviceReq.putBrand(Build.BRAND)
      deviceReq.putOs()
      deviceReq.putOsVersion(Build.VERSION.RELEASE)
      deviceReq.putUid(uid)
      deviceReq.putClientReleaseChannel(clientReleaseChannel)
      deviceReq.putAppRevision(appRevision)
      deviceReq.putAntiBlueLight(enabled)
      val api = api.fetch(deviceReq)
      return api
    }

    /**
     * The registered device's authorization header is passed as the token bound to the update
     * request.
     */
    fun refreshDevice(antiBlueLight: Boolean): Observable<ApiResponse> {
      return requestDeviceSubject()
          .flatMap { device: ApiResponse ->
            fetchDevice(device.httpAuthorizationHeader(), antiBlueLight).doOnNext { deviceInfo ->
              val editor = sharedPreferences.edit()
              // Only the device info is rewritten. The digest and version stay as they are, and
              // deviceSubject keeps replaying the earlier response for the rest of this session.
              editor.putString(deviceInfoKey, JsonUtil.toJson(deviceInfo))
              editor.apply()
            }
          }
    }

    fun updatePusher(token: String, pusher: String): Observable<ApiResponse> {
      return requestDeviceSubject()
          .flatMap { device: ApiResponse ->
            if (device.getToken() == token && device.getPusher() == pusher) {
              return@flatMap Observable.just(device)
            } else {
              return@flatMap registerPusherDevice(token, pusher, device.httpAuthorizationHeader()).doOnNext { deviceInfo ->
                val editor = sharedPreferences.edit()
                editor.putString(deviceInfoKey, JsonUtil.toJson(deviceInfo))
                editor.apply()
              }
            }
          }
    }

    fun updateTopics(pusher: String, topics: List<String>): Observable<ApiResponse> {
      return requestDeviceSubject()
          .flatMap { device: ApiResponse ->
            if (device.getTopics() == topics && device.getPusher() == pusher) {
              return@flatMap Observable.just(device)
            } else {
              return@flatMap registerTopicsDevice(pusher, topics, device.httpAuthorizationHeader()).doOnNext { deviceInfo ->
                val editor = sharedPreferences.edit()
                editor.putString(deviceInfoKey, JsonUtil.toJson(deviceInfo))
                // commit writes synchronously on the calling thread, unlike the apply calls in the
                // other methods.
                editor.commit()
              }
            }
          }
    }

    fun buildDeviceDigest(): String {
      // For uid "42", appVersion "1.2", appRevision "7" and OS release "11", this yields
      // "42/1.2/7/11".
      return uid + "/" + appVersion + "/" + appRevision + "/" + Build.VERSION.RELEASE
    }

    fun fetchAuthInfo(): Observable<AppReleaseInfo> {
      // Waits for the registration, then uses its authorization header to request release info.
      return requestDeviceSubject().flatMap { device: ApiResponse ->
          requestAuthInfo(device.httpAuthorizationHeader())
        }
    }

    companion object {
      val versionKey = "small_corn_version"
      /**
       * Changing this value invalidates every cached registration, because loadCachedDevice
       * requires an exact match.
       */
      val cacheVersion = "20200428"
      val digestKey = "small_corn_device_digest"
      val deviceInfoKey = "small_corn_device_info"
    }
}
