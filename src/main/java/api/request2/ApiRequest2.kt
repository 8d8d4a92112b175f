/*
 * Describes one HTTP call and turns it, through RxJava, into an OkHttp Request. Callers fill
 * endpoint, method, path params, headers and two FormParams lists, one for the query and one for
 * the body. buildRequestObservable then expands the URL template, appends the resolved query
 * pairs, adds headers, and attaches a body only when the method needs one. Form values pass
 * through resolveForms, which fetches a Qiniu upload token when a form is marked modified and
 * uploads each file entry, using the upload result as the field value. endpoint and method are
 * lateinit, so both must be set before building.
 */
package api.request2

import android.webkit.MimeTypeMap
import app.courseware.QiniuTokenBox
import com.damnhandy.uri.template.UriTemplate
import com.ll100.leaf.client.LeafException
import java.io.File
import java.util.LinkedList
import java.util.Locale
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.internal.http.HttpMethod
import org.joda.time.DateTime
import org.joda.time.format.ISODateTimeFormat

abstract class ApiRequest2 {
    lateinit var endpoint: String // 自动在前面添加 baseURL ，且可支持 URI 变量替换
    lateinit var method: String
    /**
     * Values for the {name} placeholders in endpoint, used by resolveUrl.
     */
    var params: MutableMap<String, Any> = HashMap()
    var headers: MutableList<Pair<String, String>> = LinkedList()
    var forms: FormParams = FormParams()
    var queryForms: FormParams = FormParams()
    var extras: MutableMap<String, Any> = HashMap()
    /**
     * Each entry is field name to (file name, body); a non-empty list switches the body to
     * multipart.
     */
    var multipartParts: MutableList<Pair<String, Pair<String, RequestBody>>> = LinkedList()

    init {
        // Every request starts with Accept: application/json; setHeader replaces this entry
        // instead of adding a second one.
        headers.add(Pair("Accept", "application/json"))
    }

    fun resolveUrl(baseUrl: String): String {
        var uri = endpoint
        if (uri.contains("{")) {
            uri = UriTemplate.fromTemplate(uri)
                .set(params)
                .expand()
        }
        if (uri.contains("://")) {
            return uri
        }
        return baseUrl + uri
    }

    fun buildRequestObservable(executor: RequestExecutor): Observable<Request> {
        // Steps run in order: URL, then query pairs (which may need uploads), then headers, then
        // body. Each step can be asynchronous because resolveForms may go to the network.
        return Observable.just(this.resolveUrl(executor.baseUrl))
            .flatMap { url -> this.buildUrl(executor, url) }
            .map { builder -> this.newRequestBuilder(builder) }
            .flatMap { builder -> this.buildBodyRequest(executor, builder) }
    }

    fun buildBodyObservable(executor: RequestExecutor): Observable<RequestBody> {
        return resolveForms(executor, forms).flatMap { params ->
            if (multipartParts.isNotEmpty()) return@flatMap Observable.just(buildMultipartBody(params))
            else return@flatMap Observable.just(buildFormBody(params))
        }
    }

    // 需要上传文件时先取七牛上传凭证，再把各表单项解析为键值对，文件项以上传结果作为值
    fun resolveForms(executor: RequestExecutor, httpData: FormParams): Observable<List<Pair<String, String>>> {
        // An unmodified form needs no upload, so a box with a null token is used and no token
        // request is sent.
        val qiniuTokenBox: Observable<QiniuTokenBox> = if (!httpData.modified) {
            Observable.just(QiniuTokenBox(null))
        } else {
            executor.execute(QiniuUploadTokenRequest().also { it.configure() }).map { token ->
                return@map QiniuTokenBox(token)
            }
        }

        return qiniuTokenBox.flatMap { tokenBox ->
            val uploadToken = tokenBox.qiniuUploadToken
            // flatMap merges results as they arrive, so after asynchronous uploads the pair list
            // need not follow item order.
            Observable.fromIterable(httpData.items).flatMap<Pair<String, String>> { item ->
                if (item is NameValuePair) {
                    Observable.just(Pair(item.key, item.value))
                } else if (item is UploadEntry) {
                    // An upload entry needs the token fetched above, which exists only when the
                    // form is marked modified; the uploader's result string becomes the field
                    // value.
                    QiniuUploader.helper.upload(uploadToken!!, item)
                        .map { s -> return@map Pair(item.key, s) }
                } else {
                    // Any other item type ends the stream with a LeafException whose message says
                    // the parameter type is not recognised.
                    Observable.error(LeafException("无法识别参数类型"))
                }
            }.toList().toObservable()
        }
    }

    fun buildMultipartBody(params: List<Pair<String, String>>): RequestBody {
        val builder = MultipartBody.Builder()
        builder.setType(MultipartBody.FORM)
        // Plain pairs are added first as text parts, then each registered file part with its file
        // name and body.
        for (entry in params) {
            builder.addFormDataPart(entry.first, entry.second)
        }
        for (pair in multipartParts) {
            val name = pair.first
            builder.addFormDataPart(name, pair.second.first, pair.second.second)
        }
        return builder.build()
    }

    fun buildFormBody(params: List<Pair<String, String>>): RequestBody {
        val builder = FormBody.Builder()
        for (entry in params) {
            builder.add(entry.first, entry.second)
        }
        return builder.build()
    }

    fun putQueryDate(name: String, time: DateTime?) {
        queryForms.addDateTime(name, time)
    }

    fun putQueryBoolean(name: String, b: Boolean?) {
        queryForms.addBoolean(name, b)
    }

    fun putQueryString(name: String, s: String?) {
        queryForms.addString(name, s, "")
    }

    fun putQueryLong(name: String, l: Long?) {
        queryForms.addLong(name, l)
    }

    fun putQueryInt(name: String, integer: Int?) {
        queryForms.addInteger(name, integer)
    }

    fun putFormBoolean(name: String, b: Boolean?) {
        forms.addBoolean(name, b)
    }

    fun putFormDouble(name: String, d: Double?) {
        forms.addDouble(name, d)
    }

    fun putFormString(name: String, s: String?) {
        forms.addString(name, s)
    }

    fun putFormLong(name: String, l: Long?) {
        forms.addLong(name, l)
    }

    fun putFormInt(name: String, integer: Int?) {
        forms.addInteger(name, integer)
    }

    fun putFormFile(name: String, file: File?) {
        forms.addFile(name, file)
    }

    /**
     * 多文件表单上传。
     * baseName 不含扩展名，扩展名从 file 推断。
     */
    fun addMultipartFile(fieldName: String, baseName: String, file: File) {
        // The extension is taken from the absolute path and lower-cased, so MimeTypeMap must know
        // it or the !! throws. Example: baseName page1 with scan.JPG gives the file name
        // page1.jpg.
        val ext = MimeTypeMap.getFileExtensionFromUrl(file.absolutePath).lowercase(Locale.getDefault())
        val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)!!
        multipartParts.add(fieldName to (("$baseName.$ext") to file.asRequestBody(mime.toMediaTypeOrNull())))
    }

    fun toLowerCaseHeaders(headers: Headers): HashMap<String, String> {
        val result: HashMap<String, String> = HashMap()
        // OkHttp lists header names without case duplicates and headers[key] returns the last
        // value, so a repeated header keeps only that value. Names are lower-cased with the
        // default locale.
        for (key in headers.names()) result[key.lowercase(Locale.getDefault())] = headers[key] ?: ""
        return result
    }

    fun putFormDate(name: String, date: DateTime) {
        // Only the date part is sent, as ISO yyyy-MM-dd; putFormDateTime leaves the formatting to
        // FormParams.
        putFormString(name, ISODateTimeFormat.date().print(date))
    }

    fun putFormDateTime(name: String, dateTime: DateTime) {
        forms.addDateTime(name, dateTime)
    }

    fun setHeader(name: String, s: String?) {
        // Replaces the first header whose name matches exactly (case-sensitive) or appends a new
        // one; a null value becomes an empty string.
        val index = headers.indexOfFirst { name == it.first }
        if (index != -1) {
            headers[index] = Pair(name, s ?: "")
        } else {
            headers.add(Pair(name, s ?: ""))
        }
    }

    private fun buildUrl(executor: RequestExecutor, url: String): ObservableSource<String> {
        val rawUrl = url.toHttpUrlOrNull()
        // The !! requires the resolved URL to parse as http or https; the query pairs are added to
        // any query already in it.
        val builder = rawUrl!!.newBuilder()

        return this.resolveForms(executor, queryForms).map { params ->
            return@map this.appendQueryParams(builder, params)
        }
    }

    private fun appendQueryParams(builder: HttpUrl.Builder, params: List<Pair<String, String>>): String {
        for (item in params) {
            builder.addQueryParameter(item.first, item.second)
        }
        return builder.build().toString()
    }

    private fun newRequestBuilder(url: String): Request.Builder {
        val builder: Request.Builder = Request.Builder()
            .url(url)
        if (headers.isNotEmpty()) {
            for (entry in headers) {
                // addHeader keeps duplicates, so only setHeader keeps a name from repeating.
                builder.addHeader(entry.first, entry.second)
            }
        }
        return builder
    }

    private fun buildBodyRequest(executor: RequestExecutor, builder: Request.Builder): ObservableSource<Request> {
        // OkHttp decides here: POST, PUT, PATCH and similar get a body built from forms, while GET
        // and DELETE get none and any body forms are ignored.
        return if (HttpMethod.requiresRequestBody(method)) {
            buildBodyObservable(executor).map { body ->
                return@map builder
                    .method(method, body)
                    .build()
            }
        } else {
            Observable.just(builder.method(method, null).build())
        }
    }

    companion object {
        val unprocessableCode = 422
    }
}
