/*
 * Base activity that sets up the window, layout, toolbar and session for its subclasses, and gives
 * them shared dialog, error and navigation helpers. onCreate applies the saved theme, edge-to-edge
 * inset handling, the annotated layout with an overlay on top, and the toolbar. Only then does it
 * wait for the application to be ready before calling onRestoreSession, and an unauthorized error
 * there becomes a relogin prompt. Every dialog goes through showDialog, which tracks a single
 * currentDialog. The alert and confirm helpers return cold Observables, so a dialog appears only
 * when subscribed, and errors are routed through createErrorObservable.
 */
package com.ll100.leaf.common

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorInt
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import app.annotation.AnnotationResolver
import binding.bindOptionalView
import com.ll100.leaf.R
import com.ll100.leaf.client.ClientUnauthorizedException
import com.ll100.leaf.ui.common.widget.CommonWebView
import java.io.IOException
import io.reactivex.rxjava3.core.Observable
import logging.Logger
import rt.a_2
import app.session.AppConfig
import app.session.FlutterLauncher
import app.session.ThemePrefs
import app.ui.BridgeWebViewClient
import app.ui.LoadingOverlay
import kotlin.system.exitProcess

abstract class BaseActivity : KotlinBaseActivity() {
  val appSettings: AppConfig
    get() = mainApplicationable.settings

  val userSession: ThemePrefs
    get() = mainApplicationable.themePrefs

  val dataProvider
    get() = mainApplicationable.dataProvider

  val sessionState
    get() = mainApplicationable.sessionState

  /**
   * The one dialog tracked by showDialog; it is replaced on each show and dismissed in onDestroy
   * if still showing.
   */
  var currentDialog: Dialog? = null

  /**
   * Assigned in setupContentView, which onCreate calls before onResume reads it.
   */
  lateinit var nightModeView: LoadingOverlay

  /**
   * Remembered so onResume can hand the last chosen color to the overlay; starts as the default
   * background color and is changed by updateStatusBarColor.
   */
  var statusBarColor: Int = 0

  val menuButton: TextView? by bindOptionalView(R.id.toolbar_menu)

  val toolbar: Toolbar? by bindOptionalView(R.id.toolbar)
  
  val toolbarTitle: TextView? by bindOptionalView(R.id.toolbar_title)

  // 首次使用时创建，并绑定一个新的 CommonWebView
  val bridgeWebViewClient by lazy(LazyThreadSafetyMode.NONE) {
    val webView = CommonWebView(this)
    val client = BridgeWebViewClient()
    client.attach(webView)
    client
  }

  fun openPage(pageName: String) {
    // In debug mode nothing is launched, but the activity still finishes.
    if (!appSettings.isDebugMode) {
      FlutterLauncher.launch(this, pageName)
    }
    finish()
  }

  fun describeError(error: Throwable): String {
    // An IOException maps to a fixed network-failure message; other errors use their message, or a
    // fallback that embeds the throwable itself when the message is null.
    return when (error) {
      is IOException -> "网络链接失败, 请稍后重试"
      else -> error.message ?: "未知错误 ${error}"
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    // The theme has to be set before super.onCreate and setContentView so that inflated views pick
    // it up.
    userSession.getThemeResource()?.let { setTheme(it) }
    configureWindowInsets()
    super.onCreate(savedInstanceState)
    setupContentView()
    setupToolbar()

    statusBarColor = ContextCompat.getColor(this@BaseActivity, R.color.default_background_color)

    // onRestoreSession may run after onCreate has returned; only ClientUnauthorizedException is
    // caught here, and any other exception propagates.
    mainApplicationable.whenReady {
      try {
        onRestoreSession(savedInstanceState)
      } catch (e: ClientUnauthorizedException) {
        showReloginDialog()
      }
    }
  }

  override fun onDestroy() {
    if (currentDialog?.isShowing == true) {
      currentDialog!!.dismiss()
    }

    super.onDestroy()
  }

  override fun onResume() {
    super.onResume()

    // Applied again on every resume, so a change to the anti-blue-light setting takes effect when
    // the user returns to this screen.
    nightModeView.setLoading(appSettings.isAntiBlueLight, this, statusBarColor)
    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
  }

  open fun configureWindowInsets() {
    val decorView = window.decorView
    // These are distinct single-bit flags, so summing them equals OR-ing them; content is laid out
    // behind the status and navigation bars, with dark status bar icons.
    val fitsFlag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE +
      View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION +
      View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN +
      View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    decorView.systemUiVisibility = fitsFlag
    val container = decorView.findViewById<ViewGroup>(android.R.id.content)

    container.setOnApplyWindowInsetsListener { view, insets ->
      val top = insets.systemWindowInsetTop
      // Pads the top by the status bar height so content starts below it; bottom padding is
      // handled separately by updateBottomPadding.
      view.setPadding(view.paddingLeft, top, view.paddingRight, view.paddingBottom)
      // When the bottom inset is under 60 pixels the navigation bar becomes transparent; with a
      // larger inset its color is left unchanged.
      if (insets.systemWindowInsetBottom < 60) {
        window.navigationBarColor = Color.TRANSPARENT
      }
      insets
    }
  }

  /**
   * Hook for subclasses, called from onCreate once the application is ready and given the same
   * saved-state bundle.
   */
  open fun onRestoreSession(savedInstanceState: Bundle?) {
  }

  open fun setupContentView() {
    // When the class has no layout annotation this is null, and no content view is set here.
    val layoutResourceId = AnnotationResolver.findAnnotationValueOf(this)
    nightModeView = LoadingOverlay(this)
    layoutResourceId?.let { layoutRes ->
      setContentView(layoutRes)
    }

    val contentView = findViewById<View>(android.R.id.content) as? ViewGroup
    // Without any content child the overlay is not attached, but nightModeView still exists, so
    // onResume can call it.
    if (contentView?.getChildAt(0) == null) return
    val layoutParams = FrameLayout.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT,
      ViewGroup.LayoutParams.MATCH_PARENT
    )
    // Added after the layout so it sits above it and fills the whole content area.
    addContentView(nightModeView, layoutParams)
  }

  fun setupToolbar() {
    toolbar?.let { toolbar ->
      setSupportActionBar(toolbar)
      supportActionBar!!.let { actionBar ->
        actionBar.setDisplayHomeAsUpEnabled(true)
        // The built-in title is hidden; titles go to the toolbarTitle view through
        // setToolbarTitle.
        actionBar.setDisplayShowTitleEnabled(false)
      }
      toolbar.setNavigationOnClickListener {
        onBackPressed()
      }
    }
  }

  /**
   * 设置 Toolbar 标题
   */
  fun setToolbarTitle(title: String) {
    toolbarTitle?.text = title
  }

  /**
   * 设置页面标题
   */
  fun setPageTitle(title: String) {
    // Needs a layout with R.id.toolbar; otherwise the !! throws a NullPointerException.
    toolbar!!.title = title
  }

  /**
   * 设置状态栏颜色
   * @param color 颜色值
   */
  fun updateStatusBarColor(color: Int) {
    val colorValue = color
    // Stored so the next onResume passes the same color to the overlay.
    statusBarColor = colorValue
    applyStatusBarColor(colorValue)
  }

  /**
   * 应用状态栏颜色
   */
  fun applyStatusBarColor(color: Int) {
    window.apply {
      // Drawing the system bar background is required for statusBarColor to apply, and the
      // translucent-status flag would otherwise override it.
      addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
      clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
      this.statusBarColor = color
    }
  }

  /**
   * 根据窗口 Insets 更新底部 Padding
   */
  fun updateBottomPadding(view: View) {
    ViewCompat.setOnApplyWindowInsetsListener(view) { v, insets ->
      v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, insets.systemWindowInsetBottom)
      insets
    }
  }

  /**
   * 隐藏键盘
   */
  fun hideKeyboard() {
    val imm = applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    if (imm.isActive) {
      // HIDE_NOT_ALWAYS leaves the keyboard open if the user forced it open explicitly.
      imm.hideSoftInputFromWindow(window.decorView.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
    }
  }

  /**
   * 判断 Activity 是否已结束或被销毁
   */
  fun isFinishingOrDestroyed(): Boolean {
    val activity = this
    return (activity.isFinishing || activity.isDestroyed)
  }

  /**
   * 判断颜色是否为浅色（亮度不低于 0.5）
   */
  fun isLightColor(@ColorInt color: Int): Boolean {
    // Example: white gives 1.0, so true; mid gray #808080 gives about 0.216, so false.
    return ColorUtils.calculateLuminance(color) >= 0.5
  }

  /**
   * 安全地显示 Dialog
   * 会自动检查 Activity 生命周期，避免在已销毁的 Activity 上显示 Dialog
   */
  fun showDialog(dialog: Dialog) {
    // Does nothing once the activity is finishing or destroyed.
    if (isFinishingOrDestroyed()) return

    runOnUiThread {
      // Dismissing first keeps at most one tracked dialog on screen.
      dismissCurrentDialog()
      dialog.show()
      currentDialog = dialog
    }
  }

  /**
   * 安全地显示 AlertDialog Builder
   */
  fun showAlertBuilder(builder: AlertDialog.Builder) {
    // When already on the UI thread, runOnUiThread runs the block at once, so the nested posting
    // in showDialog adds no extra delay.
    runOnUiThread {
      showDialog(builder.create())
    }
  }

  /**
   * 安全地显示简单的提示对话框
   */
  fun alertDialog(message: String, title: String? = null) {
    // Subscribing is what shows the dialog; the emitted value is ignored.
    alertDialogWithCallback(message, title).subscribe()
  }

  /**
   * 显示提示对话框，确认后结束当前 Activity
   */
  fun alertAndFinish(message: String) {
    alertDialogWithCallback(message)
      .subscribe({ finish() }, {})
  }

  /**
   * 显示进度对话框
   */
  fun showProgress(message: String) {
    runOnUiThread {
      val dialog = ProgressDialog(this).apply {
        setProgressStyle(ProgressDialog.STYLE_SPINNER)
        // Not cancelable by the user, so it stays until dismissCurrentDialog runs or another
        // showDialog replaces it.
        setCancelable(false)
        setMessage(message)
      }
      showDialog(dialog)
    }
  }

  /**
   * 显示确认对话框
   * @return 点击确认按钮时发出按钮值后结束，点击取消按钮时直接结束
   */
  fun confirmDialog(title: String, message: String, action: String, cancel: String): Observable<Int> {
    // Cold Observable: each subscription builds and shows a new dialog. Cancel completes without
    // emitting; confirm emits DialogInterface.BUTTON_POSITIVE (-1) and then completes.
    return Observable.create { subscriber ->
      val builder = AlertDialog.Builder(this).apply {
        setCancelable(false)
        setTitle(title)
        setMessage(message)
        setNegativeButton(cancel) { _, _ ->
          subscriber.onComplete()
        }
        setPositiveButton(action) { _, which ->
          subscriber.onNext(which)
          subscriber.onComplete()
        }
      }
      showAlertBuilder(builder)
    }
  }

  /**
   * Same pattern with one OK button and an optional title; it emits -1 and then completes.
   */
  fun alertDialogWithCallback(message: String, title: String? = null): Observable<Int> {
    return Observable.create { subscriber ->
      val builder = AlertDialog.Builder(this).apply {
        setCancelable(false)
        setMessage(message)
        title?.let { setTitle(it) }
        setPositiveButton("确定") { _, which ->
          subscriber.onNext(which)
          subscriber.onComplete()
        }
      }
      showAlertBuilder(builder)
    }
  }

  /**
   * 关闭当前 Dialog
   */
  fun dismissCurrentDialog() {
    dismissDialog(currentDialog)
  }

  /**
   * 安全地关闭指定 Dialog
   */
  fun dismissDialog(dialog: Dialog?) {
    if (isFinishingOrDestroyed()) return
    dialog?.let {
      if (it.isShowing) {
        // cancel is used rather than dismiss, so any cancel listener also fires.
        runOnUiThread { it.cancel() }
      }
    }
  }

  fun clearPreferencesAndRestart() {
    // Mode 0 is MODE_PRIVATE; only this one preference file is cleared.
    getSharedPreferences("com.ll100.leaf", 0)
      .edit()
      .clear()
      .apply()
    // After one second it finishes every activity in the task and ends the process.
    Handler().postDelayed({
      finishAffinity()
      exitProcess(0)
    }, 1000)
  }

  fun handleError(e: Throwable) {
    createErrorObservable(e)
      .subscribe({}, {})
  }

  fun showReloginDialog() {
    alertDialogWithCallback("用户登录信息过期，请重新登录")
      .subscribe {
        sessionState.sessionManager.findCurrentSession()?.let { session ->
          sessionState.sessionManager.removeSession(session.key)
        }
        openPage("changeAccountPage")
      }
  }

  fun createErrorObservable(e: Throwable): Observable<Int> {
    Logger.d(e, "alertErrorWithCallback")

    // An unauthorized error shows the relogin dialog right away and returns an empty Observable.
    // Because empty emits nothing, handleErrorAndFinish then does not call finish itself, and
    // openPage finishes the activity instead.
    return when (e) {
      is ClientUnauthorizedException -> {
        showReloginDialog()
        Observable.empty()
      }

      else -> {
        alertDialogWithCallback(describeError(e))
      }
    }
  }

  fun handleErrorAndFinish(e: Throwable) {
    // finish runs on onNext, that is, after the error alert is confirmed.
    createErrorObservable(e)
      .subscribe({ finish() }, {})
  }

  /**
   * 显示菜单按钮和标题
   */
  fun showMenuTitle(title: String) {
    // Needs R.id.toolbar_menu in the layout, or the !! throws.
    menuButton!!.visibility = View.VISIBLE
    menuButton!!.text = title
  }

  /**
   * 显示菜单按钮，带标题和点击事件
   */
  fun showMenuButton(title: String, onClick: View.OnClickListener) {
    menuButton!!.setVisibility(View.VISIBLE)
    menuButton!!.text = title
    menuButton!!.setOnClickListener(onClick)
  }

  @JvmOverloads
  inline fun <reified T: Activity> startAndFinish() {
    // In debug mode no activity is started, but this one still finishes.
    if (!appSettings.isDebugMode) {
      val intent = a_2.g(this, T::class.java, emptyArray<Pair<String, Any?>>())
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT))
    }
    finish()
  }

  inline fun <reified T: Activity> launchFromBottomWithExtras(vararg params: Pair<String, Any?>) {
    val bundle = Bundle().apply {
      // Entries with null values are skipped; the bottom-transition flag is written last, so it
      // overrides a parameter with the same key.
      params.forEach { (key, value) ->
        value?.let {
          putAll(bundleOf(key to it))
        }
      }
      putBoolean("intentInBottomOutBottom", true)
    }
    
    startActivity(
      a_2.g(this, T::class.java, emptyArray<Pair<String, Any?>>())
        .putExtras(bundle)
    )
  
    // Exit animation 0 leaves the current activity without its own transition.
    overridePendingTransition(R.anim.activity_slide_in_from_bottom, 0)
  }

  inline fun <reified T: Activity> launchFromBottom() {
    val intent = a_2.g(this, T::class.java, arrayOf<Pair<String, Any?>>(
      "intentInBottomOutBottom" to true
    ))
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT))
    overridePendingTransition(R.anim.activity_slide_in_from_bottom, 0)
  }

  inline fun <reified T: Activity> launchFromRight() {
    val intent = a_2.g(this, T::class.java, emptyArray<Pair<String, Any?>>())
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT))
    overridePendingTransition(R.anim.activity_slide_in_from_right, 0)
  }

  inline fun <reified T: Activity> launchForResult(requestCode: Int, vararg params: Pair<String, Any?>) {
    // Null values are skipped; unlike the bottom launchers, this adds no flags and no transition.
    val bundle = Bundle().apply {
      params.forEach { (key, value) ->
        value?.let { putAll(bundleOf(key to it)) }
      }
    }
    startActivityForResult(a_2.g(this, T::class.java, emptyArray<Pair<String, Any?>>()).putExtras(bundle), requestCode)
  }

  fun exitOnDoubleBack() {
    val now = System.currentTimeMillis()
    // The first press, or any press more than 2000 ms after the last prompt, shows a toast and
    // records the time. Because lastBackPressTime starts at 0, the first press always prompts; a
    // second press within 2 s sends the user to the home screen rather than finishing.
    if (now - lastBackPressTime > 2000) {
      Toast.makeText(this, "再按一次返回键退出", Toast.LENGTH_SHORT).show()
      lastBackPressTime = now
    } else {
      startActivity(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME))
    }
  }

  /**
   * Time in milliseconds of the last exit prompt, read and written only by exitOnDoubleBack.
   */
  var lastBackPressTime: Long = 0
}
