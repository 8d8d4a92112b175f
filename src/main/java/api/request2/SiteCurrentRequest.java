/*
 * Describes an authenticated GET of the current site, read as a WechatProfile.
 */
package api.request2;

import app.courseware.WechatProfile;

/**
 * Site current api
 */
public final class SiteCurrentRequest extends ApiRequest<WechatProfile> implements AuthenticatedRequest {
    public final void configure() {
        setEndpoint("/v4/sites/current");
        setMethod("GET");
    }
}
