/*
 * GET of a scanner template by id, where the id fills {template_id} after the caller-given base
 * URL.
 */
package api.request2

import app.courseware.DocumentFile

class ScannerTemplateRequest : ApiRequest<DocumentFile>() {
    fun setTemplateId(templateId: String) {
        params["template_id"] = templateId
    }

    fun configureRequest(baseUrl: String) {
        endpoint = baseUrl + "/scanner/api/templates/{template_id}"
        method = "GET"
    }
}
