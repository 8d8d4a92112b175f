/*
 * Builds an authenticated GET of the account's notices as a list of NoticeInfo. Optional calls add
 * query filters for availability, limit, modal, unread and channel.
 */
package api.request2;

import android.os.Build;

import app.courseware.NoticeInfo;

import kotlin.collections.CollectionsKt;

/**
 * Notice info list api
 */
public final class NoticeInfoListRequest extends ListRequest<NoticeInfo> implements AuthenticatedRequest {
    /**
     * filter=available
     */
    public final void filterAvailable() {
        putQueryString("filter", "available");
    }

    /**
     * limit=integer
     */
    public final void setLimit(int limit) {
        putQueryInt("limit", limit);
    }

    /**
     * modal=boolean
     */
    public final void addModalFilter() {
        putQueryBoolean("modal", true);
    }

    public final void configure() {
        setEndpoint("/v4/account/notice_infos");
        setMethod("GET");
    }

    /**
     * channels[]=String
     */
    public final void addChannelFilters() {
        // The list holds one channel built from the device SDK level, so API level 30 gives
        // channels[]=ANDROID30. The loop runs once.
        for (String channel : CollectionsKt.listOf("ANDROID" + Build.VERSION.SDK_INT)) {
            putQueryString("channels[]", channel);
        }
    }

    /**
     * unreaded=boolean
     */
    public final void addUnreadedFilter() {
        putQueryBoolean("unreaded", true);
    }
}
