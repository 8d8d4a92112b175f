/*
 * Checks two audio panels under Robolectric, with AudioTrack shadowed by PacedAudioTrack so that
 * the cached WAV plays for its length on the main looper's clock. The last test expects that
 * length to be 2.0 seconds. Every wait in both tests goes through waitFor. The tests click through
 * play, pause and resume, then check the button's tag or enabled state, the prompt text and what
 * happens once the audio ends.
 */
package com.ll100.leaf.ui.testable

import android.media.AudioTrack
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import app.channel.app
import app.channel.wav
import app.util3.ExoAudioPlayer
import app.util3.PlayerState
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowAudioTrack

/**
 * Robolectric's AudioTrack plays what it is given at once: here it plays at its sample rate on the
 * clock that the main looper moves on, and stands still while paused.
 */
@Implements(AudioTrack::class)
class PacedAudioTrack : ShadowAudioTrack() {
    @field:RealObject lateinit var track: AudioTrack
    /**
     * A Double, so that part-frames carry over between calls: at a rate of 44100, 15 ms adds 661.5
     * frames, and the half is kept for the next call.
     */
    private var played = 0.0
    private var last = SystemClock.uptimeMillis()

    @Implementation
    override fun getPlaybackHeadPosition(): Int {
        val now = SystemClock.uptimeMillis()
        if (track.playState == AudioTrack.PLAYSTATE_PLAYING) played += (now - last) * track.sampleRate / 1000.0
        // Moved on even while the track is paused or stopped, so that time is never counted once
        // playback resumes.
        last = now
        // Capped at what the plain shadow reports, so the paced position can never pass the audio
        // actually handed to the track.
        played = minOf(played, super.getPlaybackHeadPosition().toDouble())
        return played.toInt()
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PacedAudioTrack::class])
class AudioPanelsTest {
    private val audio = Uri.fromFile(wav(File(app().cacheDir, "listen.wav"), 2.0)).toString()

    /** Runs the main looper with the clock going on, as ExoPlayer's threads wait on it. */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            // Each pass moves the looper's clock 10 ms and runs what falls due; the short sleep
            // after it gives the player's own threads real time to act on that step.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            Thread.sleep(5)
        }
        // Checked once more after the loop, so running out of time fails the test with this
        // message instead of carrying on.
        assertTrue("not met in time", condition())
    }

    @Test
    fun testablePanelPlaysPausesAndEnds() {
        val panel = TestableAudioPanel(app())
        panel.bindAudio(audio)
        assertEquals("点击按钮播放", panel.statusTextView.text)

        panel.performClick()
        waitFor { panel.audioPlayer.duration > 0 }
        assertEquals(PlayerState.PLAYING, panel.controlButton.tag)
        assertEquals("点击暂停播放", panel.statusTextView.text)

        panel.performClick()
        assertEquals(PlayerState.PAUSED, panel.controlButton.tag)
        assertEquals("点击继续播放", panel.statusTextView.text)

        panel.performClick()
        // Progress is awaited first, so the test sees the bar move before it expects the end to
        // bring the tag back to PENDING and the bar back to 0.
        waitFor { panel.progressBar.progress > 0 }
        waitFor { panel.controlButton.tag == PlayerState.PENDING }
        assertEquals("点击按钮播放", panel.statusTextView.text)
        assertEquals(0, panel.progressBar.progress)
    }

    @Test
    fun listenPanelAsksForSubmitOnceTheAudioEnds() {
        val panel = ListenTextAudioPanel(app(), null)
        val seconds = mutableListOf<Double>()
        var finished = 0
        panel.setupAudio(audio, ExoAudioPlayer(), true, { finished++ }, { seconds.add(it) })

        panel.controlButton.performClick()
        assertFalse(panel.controlButton.isEnabled)
        assertEquals("点击按钮暂停播放", panel.monitorPromptText.text)
        waitFor { panel.controlButton.isEnabled }

        panel.controlButton.performClick()
        assertEquals("点击按钮继续播放", panel.monitorPromptText.text)
        panel.controlButton.performClick()
        assertEquals("点击按钮暂停播放", panel.monitorPromptText.text)

        waitFor { finished == 1 }
        assertEquals("请点击按钮提交成绩", panel.monitorPromptText.text)
        // More than two reports shows that positions arrive during playback, not only at the end;
        // the last one must be 2.0 within 0.01.
        assertTrue(seconds.size > 2)
        assertEquals(2.0, seconds.last(), 0.01)
    }
}
