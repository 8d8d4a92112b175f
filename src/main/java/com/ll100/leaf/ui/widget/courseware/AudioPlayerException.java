/*
 * Checked exception with a message, thrown by initData when the audio player cannot be created.
 */
package com.ll100.leaf.ui.widget.courseware;

public class AudioPlayerException extends Exception {
    public AudioPlayerException(String detailMessage) {
        super(detailMessage);
    }
}
