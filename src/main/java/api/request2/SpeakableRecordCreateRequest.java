/*
 * Builds an authenticated POST that creates a record for one speakable text, with the id filling
 * the {speakable_text} placeholder.
 */
package api.request2;

import app.courseware.Recording;

/**
 * Speakable record create api
 */
public final class SpeakableRecordCreateRequest extends ApiRequest<Recording> implements AuthenticatedRequest {
    public final void setSpeakableTextId(long speakableTextId) {
        getParams().put("speakable_text", speakableTextId);
    }

    public final void configure() {
        setEndpoint("/v4/students/taught/speakable_texts/{speakable_text}/records");
        setMethod("POST");
    }
}
