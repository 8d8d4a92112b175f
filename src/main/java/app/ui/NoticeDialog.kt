package app.ui

import android.app.AlertDialog
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.view.View
import android.widget.TextView
import api.request2.NoticeInfoDetailRequest
import api.request2.NoticeInfoListRequest
import api.request2.NoticeMarkAsReadRequest
import app.courseware.Notice
import app.courseware.NoticeInfo
import app.util3.DateFormatter
import app.util3.UrlOpener
import binding.bindView
import com.ll100.leaf.BaseFlutterActivity
import com.ll100.leaf.R
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers as Schedulers

class NoticeDialog(val userBaseActivity: BaseFlutterActivity, val noticeInfo: NoticeInfo) : AlertDialog(userBaseActivity) {
  val titleTextView: TextView by bindView(R.id.notice_dialog_title)
  val publishNameTextView: TextView by bindView(R.id.dialog_publish_name)
  val publishTimeTextView: TextView by bindView(R.id.dialog_publish_time)
  val contentTextView: TextView by bindView(R.id.notice_dialog_content)
  val dismissButton: TextView by bindView(R.id.notice_dialog_dismiss_button)
  val leaveForButton: TextView by bindView(R.id.notice_dialog_go_button)


  fun fetchDetail(): Observable<Notice> {
    val req = NoticeInfoDetailRequest().apply {
      configure()
      setNoticeId(noticeInfo.id)
    }
    return userBaseActivity.executeRequest(req)
  }

  public override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.dialog_notice)
    setCancelable(false)

    titleTextView.text = noticeInfo.title
    publishNameTextView.text = noticeInfo.publisherName

    userBaseActivity.showProgress("加载中, 请稍后.....")
    fetchDetail().observeOn(Schedulers.mainThread()).subscribe({ notice ->
      publishTimeTextView.text = DateFormatter.formatChineseDate(notice.expiredAt, DateFormatter.chineseDatePattern)
      contentTextView.text = notice.content
      userBaseActivity.hideProgress()
    }, {
      userBaseActivity.hideProgress()
      userBaseActivity.alertError(it)
    })


    // 设置文本可以滚动显示
    contentTextView.movementMethod = ScrollingMovementMethod.getInstance()

    dismissButton.setOnClickListener {
      markAsRead(noticeInfo)
      dismiss()
    }

    val url = noticeInfo.url
    if (url != null && !url.isBlank()) {
      leaveForButton.visibility = View.VISIBLE
      leaveForButton.setOnClickListener {
        markAsRead(noticeInfo)
        UrlOpener.openUrl(userBaseActivity, url)
        dismiss()
      }
    }
  }

  fun markAsRead(info: NoticeInfo) {
    val req = NoticeMarkAsReadRequest().apply {
      configureRequest()
      setNoticeId(info.id)
    }
    userBaseActivity.executeRequest(req).observeOn(Schedulers.mainThread()).subscribe({}, {
      userBaseActivity.alertError(it)
    })
  }

  companion object {
    /**
     * 加载一条未读通知, 有则弹窗显示
     */
    fun loadAndShow(activity: BaseFlutterActivity, callback: (NoticeDialog) -> Unit) {
      val req = NoticeInfoListRequest().apply {
        configure()
        addChannelFilters()
        addUnreadedFilter()
        addModalFilter()
        filterAvailable()
        setLimit(1)
      }
      activity.executeRequest(req).observeOn(Schedulers.mainThread()).subscribe({
        if (it.isNotEmpty()) {
          val dialog = NoticeDialog(activity, it.first())
          callback(dialog)
          dialog.show()
        }
      }, {
        activity.alertError(it)
      })
    }
  }
}
