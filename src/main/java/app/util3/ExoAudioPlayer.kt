/*
 * Wraps an ExoPlayer for audio and reports its activity through two RxJava subjects. playUri or
 * playPlaylist builds a new player and returns an observable that waits one second, attaches a
 * listener, prepares the player and emits once it is ready. After that, play and pause set
 * playWhenReady, publish PLAYING or PAUSED, and start or stop a 100 ms position poll that feeds
 * positionSubject. End of playback, errors and release all report through stateSubject, and reset
 * replaces both subjects, so observers must subscribe again after release.
 */
package app.util3

import android.content.Context
import android.net.Uri
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SeekParameters
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.ll100.leaf.ui.widget.courseware.AudioPlayerException
import io.reactivex.rxjava3.core.Observable
import app.courseware.TestPaper2
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.TimeUnit

class ExoAudioPlayer {
  /**
   * Null until playUri or playPlaylist runs, and null again after release. Members that use
   * player!! throw while it is null.
   */
  var player: ExoPlayer? = null
  /**
   * Position poll from positionUpdates; null or disposed means no positions are being published.
   */
  var subscription: Disposable? = null
  var position = .0
  var duration = .0
  var onPlayStart: (() -> Unit)? = null
  /**
   * onPlayerFailure ends this subject with an error, and later states are dropped until reset puts
   * in a new subject.
   */
  var stateSubject: PublishSubject<PlayerState> = PublishSubject.create()
  var positionSubject: PublishSubject<Double> = PublishSubject.create()
  var sourceUri = ""
  var state = PlayerState.PENDING
  var mediaId: String = ""

  val currentUri: String?
    get() = player!!.currentMediaItem?.playbackProperties?.uri?.toString()

  fun release() {
    subscription?.dispose()
    player?.apply {
      stop()
      release()
    }
    player = null
    subscription = null
    // reset runs last, so the old subjects still deliver ENDED and PENDING before they are
    // replaced.
    reset()
  }

  fun reset() {
    publishState(PlayerState.ENDED)
    publishState(PlayerState.PENDING)
    stateSubject = PublishSubject.create()
    positionSubject = PublishSubject.create()
  }

  fun stopAndRewind() {
    player?.apply {
      // Publishes no state and leaves the position poll running.
      playWhenReady = false
      seekTo(0)
    }
  }

  fun seekSeconds(seconds: Double?) {
    player?.apply {
      // Zero tolerance on both sides makes the seek exact. A value of 2.5 seconds becomes 2500 ms,
      // and a null argument throws.
      setSeekParameters(SeekParameters(0, 0))
      seekTo((seconds!! * 1000).toLong())
    }
  }

  fun seekToMediaItem(index: Int, microseconds: Long) {
    player?.apply {
      // ExoPlayer takes milliseconds, so 1 500 000 microseconds seeks to 1500 ms in the item at
      // index.
      seekTo(index, microseconds / 1000)
    }
  }

  fun publishState(playerEvent: PlayerState) {
    // state is set before the emission, so a subscriber that reads state sees the new value.
    stateSubject.onNext(playerEvent.also { state = it })
  }

  // Publishes the playback position in seconds every 100 ms
  val positionUpdates: Disposable
    get() = Observable.interval(0, 100, TimeUnit.MILLISECONDS)
      .observeOn(AndroidSchedulers.mainThread())
      .subscribeOn(AndroidSchedulers.mainThread())
      .subscribe {
        // Each read of the property starts a new poll with no initial delay; 12 345 ms of playback
        // publishes 12.345.
        position = player!!.currentPosition / 1000.0
        positionSubject.onNext(position)
      }

  // Prepares the player and emits once it is ready to play
  fun playbackObservable(): Observable<Any> {
    // The listener is attached inside flatMap after the timer fires, and it stays attached after
    // completion, so later end and error events still reach the handlers below.
    return Observable.timer(1, TimeUnit.SECONDS).flatMap {
      Observable.create<Any> { subscriber ->
        player!!.addListener(object : Player.Listener {
          override fun onPlaybackStateChanged(playbackState: Int) {
            super.onPlaybackStateChanged(playbackState)
            if (playbackState == Player.STATE_ENDED) {
              onPlaybackEnded()
            }
            if (playbackState == Player.STATE_READY) {
              duration = player!!.duration / 1000.0
              // Only the first ready state is delivered; later ready events reach a completed
              // emitter and are ignored.
              subscriber.onNext(1)
              subscriber.onComplete()
            }
          }

          override fun onPlayerError(error: PlaybackException) {
            // Errors go to stateSubject rather than to the returned observable, which then never
            // emits.
            onPlayerFailure(error)
          }
        })
        player!!.prepare()
      }.observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread())
    }.observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread())
  }

  fun onPlaybackEnded() {
    // The final position, equal to the duration, is sent only while a poll subscription is held,
    // so not after pause, which sets it to null.
    subscription?.run {
      dispose()
      positionSubject.onNext(player!!.duration / 1000.0)
    }
    publishState(PlayerState.ENDED)
  }

  fun onPlayerFailure(error: PlaybackException): Boolean {
    subscription?.dispose()
    stateSubject.onError(AudioPlayerException(error.message ?: ""))
    return true
  }

  fun pause() {
    player?.run {
      playWhenReady = false
      publishState(PlayerState.PAUSED)
    }
    subscription?.run {
      dispose()
      subscription = null
    }
  }

  fun play() {
    player?.run {
      playWhenReady = true
      publishState(PlayerState.PLAYING)
      // A new stream is made when subscription is null, or when isDisposed is true on the existing one.
      // The run block returns Unit otherwise, so only null reaches the elvis branch.
      subscription?.run {
        if (isDisposed) {
          subscription = positionUpdates
        }
      } ?: run {
        subscription = positionUpdates
      }
      // Runs on every play call while a player exists, including resumes after pause.
      onPlayStart?.invoke()
    }
  }

  fun playUri(context: Context, uri: Uri?): Observable<Any> {
    if (uri == null) {
      // A null uri fails before any player is created.
      return Observable.error(AudioPlayerException("未找到音频文件, 无法播放"))
    }

    sourceUri = uri.toString()
    player = ExoPlayer.Builder(context).build()

    val dataSourceFactory = DefaultDataSourceFactory(
      context,
      Util.getUserAgent(context, "com.example.audioapp")
    )
    val drmCallback = MediaItem.DrmConfiguration.Builder(C.WIDEVINE_UUID)
      .setLicenseRequestHeaders(
        hashMapOf("Referer" to "https://vendor.example")
      )
      .build()
    val mediaItem = MediaItem.Builder()
      .setDrmConfiguration(drmCallback)
      .setUri(uri).build()
    val exoP = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem)
    player!!.setMediaSource(exoP)

    return playbackObservable()
  }

  fun playPlaylist(context: Context, playlist: TestPaper2): Observable<Any> {
    val items = playlist.items
    if (items.isEmpty()) {
      return Observable.error(AudioPlayerException("未找到音频文件, 无法播放"))
    }

    player = ExoPlayer.Builder(context).build()
    mediaId = playlist.mediaId()
    val origin = "https://vendor.example"

    val drmCallback = MediaItem.DrmConfiguration.Builder(C.WIDEVINE_UUID)
      .setLicenseRequestHeaders(hashMapOf("Referer" to origin))
      .build()

    // Each item becomes a media item keyed by its itemKey, added in list order with the same DRM
    // settings.
    val mediaItems = items.map { item ->
      MediaItem.Builder()
        .setDrmConfiguration(drmCallback)
        .setMediaId(item.itemKey)
        .setUri(item.audioUrl)
        .build()
    }

    mediaItems.forEach { mediaItem ->
      player!!.addMediaItem(mediaItem)
    }

    return playbackObservable()
  }
}
