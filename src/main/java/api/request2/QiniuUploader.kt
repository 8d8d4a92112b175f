/*
 * Uploads a file to Qiniu cloud storage and exposes the result as an RxJava 2 or RxJava 3
 * Observable.
 */
package api.request2

import app.courseware.UploadSettings
import com.qiniu.android.http.ResponseInfo
import com.qiniu.android.storage.UploadManager
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import org.json.JSONObject
import java.io.File

class QiniuUploader {
    companion object helper {

        /**
         * 创建 Observable 用于执行文件上传。
         * @param qiniuToken 上传所需的 token 信息
         * @param entry 待上传的文件条目
         * @return 上传成功后服务器返回的 JSON 字符串
         */
        fun createUploadObservable(qiniuToken: UploadSettings, entry: UploadEntry): Observable<String> {
            return Observable.create {
                // This calls the private overload, which takes the entry first. Because
                // Observable.create runs this block per subscriber, each subscription starts a new
                // upload.
                upload(entry, qiniuToken, it)
            }
        }

        /**
         * The same upload, as the API client's Observable.
         */
        fun upload(qiniuToken: UploadSettings, entry: UploadEntry): io.reactivex.rxjava3.core.Observable<String> {
            // The RxJava 3 Observable subscribes to the RxJava 2 one and forwards next, error and
            // completion events unchanged.
            return io.reactivex.rxjava3.core.Observable.create { emitter ->
                createUploadObservable(qiniuToken, entry).subscribe({ emitter.onNext(it) }, { emitter.onError(it) }, { emitter.onComplete() })
            }
        }

        private fun upload(entry: UploadEntry, qiniuToken: UploadSettings, subscriber: ObservableEmitter<String>) {
            val file: File = entry.file
            // The storage key is uploadDir, a slash, then the file name, e.g. "audio" and a.mp3
            // give "audio/a.mp3". The final null passes no upload options.
            UploadManager().put(file,
                    "${qiniuToken.uploadDir}/${file.name}",
                    qiniuToken.token,
                    { key, info, response -> handleUploadResult(subscriber, key, info, response) },
                    null)
        }

        private fun handleUploadResult(subscriber: ObservableEmitter<String>, key: String, info: ResponseInfo, response: JSONObject) {
            // On success the server JSON is emitted once and the stream completes. On failure only
            // an error is emitted, carrying Qiniu's error text.
            if (info.isOK) {
                subscriber.onNext(response.toString())
                subscriber.onComplete()
            } else {
                subscriber.onError(RuntimeException("上传失败, 错误信息: ${info.error}"))
            }
        }
    }
}
