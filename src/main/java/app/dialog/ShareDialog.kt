/*
 * Offers three ways to share a courseware link: a WeChat chat, the WeChat timeline, or the system
 * share chooser. The two WeChat paths go through shareToWeChat, which wraps the url in a webpage
 * message titled with the courseware name. Its description holds the class name and publish time,
 * and the message is sent through the application's WeChat API before the dialog closes. The
 * chooser path sends the url as plain text, using the courseware name as the chooser title.
 */
package app.dialog

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatDialog
import binding.bindView
import com.ll100.leaf.R
import com.ll100.leaf.common.UserBaseActivity
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject

class ShareDialog(
    val activity: UserBaseActivity,
    val url: String,
    val coursewareName: String,
    val clazzName: String,
    val publishedAt: String
) : AppCompatDialog(activity) {

    val wechatSection: RelativeLayout by bindView(R.id.wechat_section)
    val timelineSection: RelativeLayout by bindView(R.id.moments_section)
    val moreSection: RelativeLayout by bindView(R.id.more_section)

    private fun onWechatClick(view: View) {
        shareToWeChat(SendMessageToWX.Req.WXSceneSession)
    }

    private fun onTimelineClick(view: View) {
        shareToWeChat(SendMessageToWX.Req.WXSceneTimeline)
    }

    private fun onMoreClick(view: View) {
        val sendIntent = Intent(Intent.ACTION_SEND)
        sendIntent.type = "text/plain"
        sendIntent.putExtra(Intent.EXTRA_TEXT, url)

        activity.startActivity(Intent.createChooser(sendIntent, coursewareName))
        this.dismiss()
    }

    /**
     * scene selects the target: WXSceneSession for a chat or WXSceneTimeline for the timeline.
     */
    fun shareToWeChat(scene: Int) {

        val webpage = WXWebpageObject()
        webpage.webpageUrl = url
        val msg = WXMediaMessage(webpage)
        msg.title = coursewareName
        // trimMargin drops the blank first and last lines and everything up to each '|', leaving
        // two lines, for example "Class A的作业分享" then "布置时间: " followed by publishedAt.
        msg.description = """
            |${clazzName}的作业分享
            |布置时间: $publishedAt
            """.trimMargin()

        val req = SendMessageToWX.Req()
        // The "webpage" prefix plus the current millis gives each request its own transaction
        // string.
        req.transaction = buildTransaction("webpage")
        req.message = msg
        req.scene = scene
        activity.mainApplicationable.wxApi.sendReq(req)
        this.dismiss()
    }

    // Unique transaction id for a WeChat request: the type prefix followed by the current time
    fun buildTransaction(type: String?): String {
        return if (type == null) System.currentTimeMillis().toString() else type + System.currentTimeMillis()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_share)
        // Unlike the reminder dialog, this one can be cancelled with back or an outside tap.
        setCancelable(true)
        wechatSection.setOnClickListener { onWechatClick(it) }
        timelineSection.setOnClickListener { onTimelineClick(it) }
        moreSection.setOnClickListener { onMoreClick(it) }
    }

}
