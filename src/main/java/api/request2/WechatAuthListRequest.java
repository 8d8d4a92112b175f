/*
 * Describes an authenticated GET of the account's authentications, read as a list of FileRecord.
 */
package api.request2;

import app.courseware.FileRecord;

/**
 * Wechat auth list api
 */
public final class WechatAuthListRequest extends ListRequest<FileRecord> implements AuthenticatedRequest {
    public final void configure() {
        setEndpoint("/v4/account/wechat_authentications");
        setMethod("GET");
    }
}
