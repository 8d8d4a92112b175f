/*
 * Shows a one-track audio control made of a button, a progress bar and a status line. bindAudio
 * resets the view and installs a click handler that reads the button's tag to choose pause, resume
 * or a fresh start. A fresh start goes through preparePlayback, which wires the player's state and
 * level streams to the view before playing. The button tag holds the last PlayerState and is the
 * state shared between the click handler and the show methods, while disposes holds the current
 * playback's subscriptions and is cleared before each new one.
 */
package com.ll100.leaf.ui.testable

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import app.util3.ExoAudioPlayer
import app.util3.PlaybackObservables
import app.util3.PlayerState
import androidx.core.content.ContextCompat
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.CompositeDisposable
import com.ll100.leaf.R as R2
import binding.bindView

// 播放音频的区域
class TestableAudioPanel : RelativeLayout {
  /**
   * One player serves every bind; bindAudio and setupForVideo call release on it before it is
   * reused.
   */
  var audioPlayer = ExoAudioPlayer()
  /**
   * Cleared at the start of preparePlayback and setupForVideo, which disposes the earlier URL's
   * streams so they stop updating the view.
   */
  val disposes = CompositeDisposable()
  val controlButton: ImageButton by bindView(R2.id.homework_audio_control)
  val progressBar: ProgressBar by bindView(R2.id.repeat_text_monitor_progress)
  val statusTextView: TextView by bindView(R2.id.status_text)

  constructor(context: Context?) : super(context) {
    val inflater = LayoutInflater.from(this.context)
    inflater.inflate(R2.layout.panel_audio_testable, this)
    // The layout is inflated first so that the bound button exists when its background is set.
    controlButton.background = ContextCompat.getDrawable(this.context!!, R2.drawable.audio_start)
  }

  constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
    val inflater = LayoutInflater.from(this.context)
    inflater.inflate(R2.layout.panel_audio_testable, this)
    controlButton.background = ContextCompat.getDrawable(this.context!!, R2.drawable.audio_start)
  }

  fun pausePlayback() {
    audioPlayer.pause()
    showPausedState()
  }

  fun resumePlayback() {
    showPauseLabel()
    audioPlayer.play()
  }

  fun resetControls() {
    progressBar.progress = 0
    statusTextView.text = "点击开始播放"
    controlButton.background = ContextCompat.getDrawable(context, R2.drawable.audio_start)
  }

  fun showResumeLabel() {
    statusTextView.text = "点击继续播放"
    controlButton.background = ContextCompat.getDrawable(context, R2.drawable.audio_resume)
  }

  fun showPausedState() {
    statusTextView.text = "点击继续播放"
    controlButton.background = ContextCompat.getDrawable(context, R2.drawable.audio_resume)
    // The tag set here is what the click handler reads; showResumeLabel changes only text and icon
    // and leaves the tag as it was.
    controlButton.tag = PlayerState.PAUSED
  }

  fun showEndedState() {
    progressBar.progress = 0
    statusTextView.text = "点击按钮播放"
    controlButton.background = ContextCompat.getDrawable(context, R2.drawable.audio_start)
    // A PENDING tag makes the next click take the start branch and load the URL again.
    controlButton.tag = PlayerState.PENDING
  }

  fun showPauseLabel() {
    statusTextView.text = "点击暂停播放"
    controlButton.background = ContextCompat.getDrawable(context, R2.drawable.audio_pause)
  }

  fun showPlayingState() {
    statusTextView.text = "点击暂停播放"
    controlButton.background = ContextCompat.getDrawable(context, R2.drawable.audio_pause)
    controlButton.tag = PlayerState.PLAYING
  }

  fun updateProgress(levels: Double?, duration: Double?) {
    // Progress is a percentage: levels 30.0 of duration 120.0 gives 25. Both arguments must be
    // non-null. With 0.0 and 0.0 the quotient is NaN, which toInt turns into 0.
    progressBar.progress = (levels!! / duration!! * 100).toInt()
  }

  fun bindAudio(audioUrl: String, callback: (levels: Double) -> Unit = {}) {
    audioPlayer.release()
    resetControls()
    updateProgress(0.0, 0.0)
    // This sets the tag to PENDING, so the first click after binding starts playback.
    showEndedState()

    controlButton.background = ContextCompat.getDrawable(context, R2.drawable.audio_start)
    // The listener is set on the whole panel, not on the button.
    setOnClickListener {
      val playerState = controlButton.tag

      if (playerState == PlayerState.PLAYING) {
        showResumeLabel()
        audioPlayer.pause()
      } else if (playerState == PlayerState.PAUSED) {
        showPauseLabel()
        audioPlayer.play()
      } else if (playerState == PlayerState.ENDED || playerState == PlayerState.PENDING) {
        showPauseLabel()
        // The pause label shows at once, and the subscriber runs on the main thread, where
        // preparePlayback touches views.
        Observable.just(audioUrl).observeOn(AndroidSchedulers.mainThread())
          .subscribe {
            preparePlayback(Uri.parse(audioUrl), callback)
          }
      }
    }
  }

  /**
   * Plays the URL without changing the controls or the tag; only the playUri subscription is kept.
   */
  fun setupForVideo(audioUrl: String) {
    audioPlayer.release()
    Observable.just(audioUrl).observeOn(AndroidSchedulers.mainThread())
      .subscribe {
        disposes.clear()
        val playback = audioPlayer.playUri(context, Uri.parse(audioUrl))
        disposes.add(playback.subscribe())
      }
  }

  fun preparePlayback(uri: Uri, callback: (levels: Double) -> Unit) {
    disposes.clear()

    // Both streams are published, so the subscribers below attach now but receive nothing until
    // connect is called.
    var playerStates = PlaybackObservables.filteredEvents(audioPlayer, PlayerState.PLAYING, PlayerState.PAUSED, PlayerState.ENDED).publish()
    var observeLevels = PlaybackObservables.observeLevels(audioPlayer).publish()

    disposes.add(observeLevels.subscribe({ levels ->
      callback(levels)
      // Same percentage as updateProgress, but the duration is read from the player for each
      // level.
      progressBar.progress = (levels / audioPlayer.duration * 100).toInt()
    }, {}))
    disposes.add(
        playerStates.subscribe({ state ->
          when (state) {
            PlayerState.PLAYING -> showPlayingState()
            PlayerState.PAUSED -> showPausedState()
            PlayerState.ENDED -> showEndedState()
            else -> {}
          }
        }, { error ->
          showEndedState()
        }
        ))

    // The tag becomes PLAYING before loading ends, so a click while loading takes the pause
    // branch.
    showPlayingState()
    val playback = audioPlayer.playUri(context, uri)
    // the shared state and level streams are connected only once playback is ready
    disposes.add(playback.subscribe({
      // The connections also go into disposes, so the next clear cuts them off.
      disposes.add(playerStates.connect())
      disposes.add(observeLevels.connect())
      audioPlayer.play()
    }, { error ->
      showEndedState()
    }))

  }

}
