/*
 * Describes an authenticated POST that asks for upload settings, read as UploadSettings.
 */
package api.request2;

import app.courseware.UploadSettings;

/**
 * QiniuUploadToken Api
 */
public final class QiniuUploadTokenRequest extends ApiRequest<UploadSettings> implements AuthenticatedRequest {
    public final void configure() {
        setEndpoint("/v4/qiniu_upload_token");
        setMethod("POST");
    }
}
