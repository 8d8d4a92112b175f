/*
 * Builds an authenticated GET of the record heads of one speakable text, read as a list of
 * AnswerScore.
 */
package api.request2;

import app.courseware.AnswerScore;

/**
 * Speakable record head list api
 */
public final class SpeakableRecordHeadListRequest extends ListRequest<AnswerScore> implements AuthenticatedRequest {
    /**
     * boolean
     */
    public final void setLatest(boolean latest) {
        // The flag is sent as given, so false is sent explicitly rather than left out.
        putQueryBoolean("latest", latest);
    }

    public final void setSpeakableTextId(long speakableTextId) {
        getParams().put("speakable_text", speakableTextId);
    }

    public final void configure() {
        setEndpoint("/v4/students/taught/speakable_texts/{speakable_text}/speakable_record_heads");
        setMethod("GET");
    }
}
