/*
 * Posts an image file as a multipart attachment part to the latex service at a caller-given base
 * URL; it is not an AuthenticatedRequest.
 */
package api.request2

import app.courseware.OcrResult
import java.io.File

class LatexImageUploadRequest : ApiRequest<OcrResult>() {

    fun attachFile(file: File) {
        addMultipartFile("attachment", file.nameWithoutExtension, file)
    }

    fun configureRequest(baseUrl: String) {
        endpoint = baseUrl + "/latex/api/v1/images"
        method = "POST"
    }
}
