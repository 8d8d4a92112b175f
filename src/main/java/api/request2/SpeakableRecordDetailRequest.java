/*
 * Builds an authenticated GET of one record of one speakable text, read as a Recording.
 */
package api.request2;

import app.courseware.Recording;

/**
 * Speakable record detail api
 */
public final class SpeakableRecordDetailRequest extends ApiRequest<Recording> implements AuthenticatedRequest {
    public final void setSpeakableTextId(long speakableTextId) {
        getParams().put("speakable_text", speakableTextId);
    }

    /**
     * speakable_record=Long
     */
    public final void setSpeakableRecordId(long speakableRecordId) {
        getParams().put("speakable_record", speakableRecordId);
    }

    public final void configure() {
        // Both placeholders are filled from the params map, so both setters supply the values.
        setEndpoint("/v4/students/taught/speakable_texts/{speakable_text}/records/{speakable_record}");
        setMethod("GET");
    }
}
