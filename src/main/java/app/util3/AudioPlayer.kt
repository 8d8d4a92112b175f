/*
 * Wraps an ExoPlayer that plays one media URI and publishes playback state and position in seconds
 * through RxJava subjects. prepareMedia builds the player and media source, attaches it to a
 * StyledPlayerView with its controls hidden, and returns observePlayback. That observable waits
 * one second, then registers a StateListener and calls prepare; the listener records the duration
 * and emits once at READY, and sends end-of-media and errors to handleEnded and handleError. play
 * and pause set playWhenReady, emit a state, and start or dispose a 100 ms timer that pushes the
 * position. release stops the player, and reset then replaces both subjects.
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
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.ll100.leaf.ui.widget.courseware.AudioPlayerException
import java.util.concurrent.TimeUnit
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject

class AudioPlayer {
    /**
     * Set by prepareMedia and cleared by release; several methods use !! on it, so they need
     * prepareMedia to have run first.
     */
    var player: ExoPlayer? = null
    /**
     * Holds the position timer; null or disposed means no timer is running.
     */
    var subscription: Disposable? = null

    /**
     * In seconds, taken from the player's millisecond duration when it reaches STATE_READY.
     */
    var duration: Double = 0.0
    var position: Double = 0.0

    var onReady: (() -> Unit)? = null
    /**
     * reset replaces this subject, so observers of the old one get no further states; handleError
     * ends it with onError.
     */
    var stateSubject: PublishSubject<PlayerState> = PublishSubject.create()
    var positionSubject: PublishSubject<Double> = PublishSubject.create()
    var mediaUrl: String = ""
    var state: PlayerState = PlayerState.PENDING

    fun seekToSeconds(second: Double?) {
        val exoPlayer = player ?: return

        // Zero tolerance before and after the target asks for an exact seek rather than a nearby
        // sync point.
        exoPlayer.setSeekParameters(SeekParameters(0, 0))
        // Converts seconds to milliseconds, e.g. 12.5 becomes 12500; a null argument throws.
        exoPlayer.seekTo((second!! * 1000).toLong())
    }

    fun seekToIndex(windowIndex: Int, positionMs: Long) {
        val exoPlayer = player ?: return

        exoPlayer.seekTo(windowIndex, positionMs)
    }


    private fun updatePosition(tick: Long) {
        // Converts milliseconds to seconds, e.g. 1500 ms becomes 1.5.
        position = player!!.currentPosition / 1000.0
        positionSubject.onNext(position)
    }

    fun startPositionTimer(): Disposable {
        // Fires at once and then every 100 ms on the main thread; the tick count is ignored.
        return Observable.interval(0, 100, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe { tick ->
                updatePosition(tick)
            }
    }


    fun emitState(playerEvent: PlayerState) {
        // state is set before emitting, so an observer that reads state sees the new value.
        state = playerEvent
        stateSubject.onNext(playerEvent)
    }

    /**
     * The timer tick is ignored; each subscription attaches a new listener and calls prepare.
     */
    private fun pollPlayerState(tick: Long): Observable<Any> {
        return Observable.create<Any> { subscriber ->
            subscribeToPlayer(subscriber)
        }.observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread())
    }

    private fun subscribeToPlayer(subscriber: ObservableEmitter<Any>) {
        val exoPlayer = player!!
        // The listener is added before prepare so the READY change that prepare leads to is not
        // missed.
        exoPlayer.addListener(StateListener(this, subscriber))
        exoPlayer.prepare()
    }

    // After one second, prepares the player and emits once it is ready to play.
    fun observePlayback(): Observable<Any> {
        return Observable.timer(1, TimeUnit.SECONDS)
            .flatMap(this::pollPlayerState)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(AndroidSchedulers.mainThread())
    }

    class StateListener(
        private val audioPlayer: AudioPlayer,
        private val subscriber: ObservableEmitter<Any>
    ) : Player.Listener {
        override fun onPlaybackStateChanged(state: Int) {
            super.onPlaybackStateChanged(state)

            if (state == Player.STATE_ENDED) {
                audioPlayer.handleEnded()
            }

            if (state == Player.STATE_READY) {
                // e.g. 90000 ms becomes 90.0 seconds.
                audioPlayer.duration = audioPlayer.player!!.duration / 1000.0

                // One value, then completion, so observePlayback emits exactly once per
                // subscription.
                subscriber.onNext(1)
                subscriber.onComplete()
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            audioPlayer.handleError(error)
        }

    }

    fun handleEnded() {
        // Only when a timer exists, the final position is pushed as the full duration so observers
        // see the end.
        subscription?.let {
            it.dispose()
            positionSubject.onNext(player!!.duration / 1000.0)
        }
        emitState(PlayerState.ENDED)
    }

    fun handleError(error: PlaybackException): Boolean {
        subscription?.dispose()
        // A null message becomes an empty string; after onError the subject takes no more states
        // until reset replaces it.
        stateSubject.onError(AudioPlayerException(error.message ?: ""))
        return true
    }

    fun pause() {
        player?.let {
            it.playWhenReady = false
            emitState(PlayerState.PAUSED)
        }
        // The timer is disposed and cleared even when there is no player.
        subscription?.let {
            it.dispose()
            subscription = null
        }
    }

    fun play() {
        player?.let {
            it.playWhenReady = true
            emitState(PlayerState.PLAYING)

            // A new timer starts only when there is none or isDisposed is true for the current one, so
            // repeated play() calls do not stack timers.
            subscription?.let {
                if (it.isDisposed) {
                    subscription = startPositionTimer()
                }
            } ?: run {
                // Runs when no timer has been started yet.
                subscription = startPositionTimer()
            }

            // Invoked on every play call that finds a player.
            onReady?.invoke()
        }
    }


    fun prepareMedia(context: Context, playUrl: Uri?, videoView: StyledPlayerView): Observable<Any> {
        // A null URI returns an error observable and creates no player.
        if (playUrl == null) return Observable.error(AudioPlayerException("未找到音频文件, 无法播放"))
        mediaUrl = playUrl.toString()

        ExoPlayer.Builder(context).build().also { exoPlayer ->
            player = exoPlayer
            videoView.setControllerAutoShow(false)
            // Hidden controls leave play, pause and seeking to this class.
            videoView.useController = false

            val dataSourceFactory =
                DefaultDataSourceFactory(context, Util.getUserAgent(context, "com.example.player"))

            // The item carries a Widevine DRM configuration that adds a Referer header to license
            // requests.
            val mediaItem = MediaItem.Builder()
                .setDrmConfiguration(MediaItem.DrmConfiguration.Builder(C.WIDEVINE_UUID)
                    .setLicenseRequestHeaders(hashMapOf("Referer" to "https://media.example"))
                    .build())
                .setUri(playUrl).build()

            val mediaSource = ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(mediaItem)

            exoPlayer.setMediaSource(mediaSource)
            videoView.player = exoPlayer
        }

        // Nothing is prepared until the caller subscribes to this observable.
        return observePlayback()
    }

    fun release() {
        subscription?.dispose()
        player?.let {
            it.stop()
            it.release()
        }
        player = null
        subscription = null
        // reset runs after the player is nulled, so its ENDED and PENDING reach the old subjects
        // just before they are replaced.
        reset()
    }

    fun reset() {
        emitState(PlayerState.ENDED)
        emitState(PlayerState.PENDING)
        stateSubject = PublishSubject.create()
        positionSubject = PublishSubject.create()
    }

    /**
     * Pauses and rewinds to zero without emitting a state or stopping the timer.
     */
    fun stop() {
        player?.playWhenReady = false
        player?.seekTo(0)
    }
}
