/*
 * Runs once at process start to build the app's shared state. It opens one private
 * SharedPreferences store and loads Settings from it, falling back to the bundled
 * settings.properties asset for the API base URL. It then restores the Session and installs a
 * shared OkHttpClient and base URL into BaseRequest's static defaults before the AVOSCloud and
 * speech SDKs start. The same object tracks live activities through lifecycle callbacks so that
 * exit can finish them. It also records the last pause time, so a resume more than a minute later
 * sends an update broadcast.
 */
package com.ll100.leaf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.StrictMode;
import androidx.multidex.MultiDexApplication;

import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.PushService;
import com.facebook.stetho.Stetho;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.common.collect.Lists;
import com.iflytek.cloud.SpeechUtility;
import com.ll100.leaf.client.BaseRequest;
import com.ll100.leaf.client.TokenHolder;
import com.ll100.leaf.common.Session;
import com.ll100.leaf.common.Settings;
import com.ll100.leaf.common.SharedPreferencesTokenHolder;
import com.ll100.leaf.ui.app.LaunchActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class LeafApplication extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {
  /**
   * One preferences file ("com.ll100.leaf") is shared by Settings, Session and the token holder,
   * so all three read and write the same store.
   */
  public SharedPreferences sharedPreferences;

  public Session session;
  public TokenHolder tokenHolder;
  public Settings settings;

  /**
   * Stays null until the first onActivityPaused; after that it holds the epoch milliseconds of the
   * most recent pause.
   */
  private Long backgroundTime;

  /**
   * Kept in creation order: each activity is added on create and removed on destroy.
   * LeafUncaughtExceptionHandler reads this list by index.
   */
  public ArrayList<Activity> activities = Lists.newArrayList();

  @Override
  public void onCreate() {
    super.onCreate();

    // Registered before anything else so every activity created from now on lands in activities.
    registerActivityLifecycleCallbacks(this);

    sharedPreferences = getSharedPreferences("com.ll100.leaf", Context.MODE_PRIVATE);
    settings = Settings.prepare(sharedPreferences);
    // The asset value is used only when stored settings have no base URL; if the asset lacks the
    // key too, the field stays null.
    if (settings.leafApiBaseUrl == null) {
      settings.leafApiBaseUrl = readAssetSetting("LEAF_API_BASE_URL");
    }

    // Order matters: initSession needs sharedPreferences and settings, initOkHttpClient must come
    // after the base URL fallback above, and initAVOSCloud reads its app id and key from settings.
    initSession();
    initOkHttpClient();
    initAVOSCloud();
    initSpeechUtility();

  }

  /**
   * Hands the callback to the token holder, which decides when it runs.
   */
  public void ready(Runnable callback) {
    tokenHolder.ready(callback);
  }

  /**
   * Opens and parses the asset on every call. A missing asset or read error becomes a
   * RuntimeException that aborts onCreate, while a missing key returns null.
   */
  private String readAssetSetting(String key) {
    Properties properties = new Properties();
    try (InputStream in = getAssets().open("settings.properties")) {
      properties.load(in);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
    return properties.getProperty(key);
  }

  private void initSession() {
    // The token holder and the session are both backed by the same preferences, so restore sees
    // what earlier runs saved.
    tokenHolder = new SharedPreferencesTokenHolder(sharedPreferences);
    session = new Session(sharedPreferences, settings);
    session.restore();
  }

  private void initSpeechUtility() {
    SpeechUtility.createUtility(LeafApplication.this, "appid=YOUR_IFLYTEK_APP_ID");
  }

  private void initDebugMode() {
    StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog().build());
    StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectAll().penaltyLog().build());
  }

  private void initAVOSCloud() {

    // The app id and key come from Settings; nothing here checks them for null.
    AVOSCloud.initialize(this, settings.leancloudAppId, settings.leancloudAppKey);
    AVAnalytics.enableCrashReport(this, true);
    AVInstallation.getCurrentInstallation().saveInBackground();
    // Pushes handled by the SDK's default callback open LaunchActivity.
    PushService.setDefaultPushCallback(this, LaunchActivity.class);
  }

  private void initOkHttpClient() {
    BaseRequest.defaultHttpClient = buildOkHttpClient();
    // Without a configured URL, BaseRequest.defaultBaseUrl keeps its built-in value.
    if (settings.leafApiBaseUrl != null) {
      BaseRequest.defaultBaseUrl = settings.leafApiBaseUrl;
    }
  }


  private OkHttpClient buildOkHttpClient() {
    OkHttpClient.Builder builder = new OkHttpClient.Builder();

    // Only the connect timeout is set; read and write timeouts keep OkHttp's defaults.
    builder.connectTimeout(30, TimeUnit.SECONDS);

    // Stetho is initialized here because its interceptor is added to this client on the next line,
    // and only in a debuggable build.
    if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
      Stetho.initializeWithDefaults(this);
      builder.addNetworkInterceptor(new StethoInterceptor());
    }

    // BASIC logs each request line and each response status, time and size, with no headers or
    // bodies. As a network interceptor it sees every network attempt, including redirects.
    HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
    interceptor.setLevel(HttpLoggingInterceptor.Level.BASIC);
    builder.addNetworkInterceptor(interceptor);

    File baseDir = getCacheDir();
    // The disk cache is 10 * 1024 * 1024 = 10,485,760 bytes in <cacheDir>/HttpResponseCache. It is
    // skipped when the platform gives no cache directory.
    if (baseDir != null) {
      final int httpResponseDiskCacheMaxSize = 10 * 1024 * 1024;
      File cacheDir = new File(baseDir,"HttpResponseCache");
      builder.cache(new Cache(cacheDir, httpResponseDiskCacheMaxSize));
    }

    return builder.build();
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    activities.add(activity);
  }

  @Override
  public void onActivityStarted(Activity activity) {

  }

  @Override
  public void onActivityResumed(Activity activity) {
    // Example: paused at t and resumed at t + 61000 ms gives 61000 > 60000, so the broadcast is
    // sent; a gap of exactly 60000 ms sends nothing. backgroundTime is never cleared, so each
    // resume is judged against the latest pause.
    if (backgroundTime != null && (System.currentTimeMillis() - backgroundTime) > (60 * 1000)) {
      Intent intent = new Intent();
      intent.setAction("com.ll100.leaf.UPDATE");
      // Android delivers an app's own broadcast to its manifest receiver only when it names the app.
      intent.setPackage(getPackageName());
      sendBroadcast(intent);
    }
  }

  @Override
  public void onActivityPaused(Activity activity) {
    // Switching between the app's own activities also pauses one of them, so the time is
    // overwritten on every in-app transition too.
    backgroundTime = System.currentTimeMillis();
  }

  @Override
  public void onActivityStopped(Activity activity) {

  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

  }

  @Override
  public void onActivityDestroyed(Activity activity) {
    activities.remove(activity);
  }

  /**
   * Finishes each tracked activity, then ends the process with status 0.
   */
  public void exit() {
    for (Activity activity : activities) {
      activity.finish();
    }
    System.exit(0);
  }

  /**
   * Flags 0 asks for basic package data only. A missing entry for the app's own package is
   * rethrown unchecked.
   */
  public PackageInfo getPackageInfo() {
    try {
      return this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      throw new RuntimeException(e);
    }
  }


}
