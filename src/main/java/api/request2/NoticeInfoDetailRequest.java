/*
 * Builds an authenticated GET of one notice, read as a NoticeInfo, with the id filling the
 * {notice_id} placeholder.
 */
package api.request2;

import app.courseware.NoticeInfo;

/**
 * Notice info detail api
 */
public final class NoticeInfoDetailRequest extends ApiRequest<NoticeInfo> implements AuthenticatedRequest {
    /**
     * Long
     */
    public final void setNoticeId(long noticeId) {
        getParams().put("notice_id", noticeId);
    }

    public final void configure() {
        setEndpoint("/v4/account/notice_infos/{notice_id}");
        setMethod("GET");
    }
}
