/*
 * Uploads a scanned document page image as a multipart POST to a caller-given base URL. The
 * skip_transform flag and the token go as form fields, and a PageState comes back.
 */
package api.request2

import app.courseware.PageState
import java.io.File

class ScannerDocumentPageUploadRequest : ApiRequest<PageState>() {

    fun attachFile(file: File) {
        addMultipartFile("image", file.nameWithoutExtension, file)
    }

    fun setSkipTransform() {
        putFormBoolean("skip_transform", true)
    }

    fun setToken(token: String) {
        putFormString("token", token)
    }

    fun configureRequest(baseUrl: String) {
        endpoint = baseUrl + "/scanner/api/document_pages"
        method = "POST"
    }
}
