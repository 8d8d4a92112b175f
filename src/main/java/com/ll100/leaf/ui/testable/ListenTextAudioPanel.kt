/*
 * Drives the play button of one audio question. setupAudio stores the actions, and each click runs
 * whatever clickAction holds at that moment. The first click disables the button and calls
 * playAudio, which loads the uri, then connects published player-state and level streams and
 * starts playback. State events reassign clickAction so the same button pauses, resumes or
 * replays, while level events move the progress bar and feed the seconds callback. All
 * subscriptions sit in one CompositeDisposable that is cleared at the start of each playback.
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
import io.reactivex.rxjava3.disposables.CompositeDisposable
import com.ll100.leaf.R as R2
import binding.bindView

/**
 * 听文本环节的音频题面板。
 * 只负责播放进度、播放响应与按钮状态。
 */
class ListenTextAudioPanel : RelativeLayout {

    val controlButton: ImageButton by bindView(R2.id.homework_audio_control)
    val progressBar: ProgressBar by bindView(R2.id.repeat_text_monitor_progress)
    val monitorPromptText: TextView by bindView(R2.id.repeat_text_monitor_prompt)

    private val disposables = CompositeDisposable()

    private var playAction: () -> Unit = {}
    private var clickAction: () -> Unit = {}

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    init {
        LayoutInflater.from(context).inflate(R2.layout.listen_text_audio_panel, this)
    }

    /**
     * 初始化音频播放绑定。
     * [audioPlayer] 播放器实例；
     * [submitAfterEnd] 决定音频自然结束后是进入提交态，还是回到可再次播放的 ready 状态；
     * [onFinished] 用于通知宿主“当前段落播放结束”；
     * [onSecondChanged] 为当前播放秒数回调。
     */
    fun setupAudio(
        audioUrl: String?,
        audioPlayer: ExoAudioPlayer,
        submitAfterEnd: Boolean,
        onFinished: () -> Unit,
        onSecondChanged: (Double) -> Unit = {}
    ) {
        // The listener reads clickAction only when clicked, so reassignments made later in
        // playAudio change what the button does without registering a new listener.
        controlButton.setOnClickListener {
            clickAction()
        }

        // playAction is kept apart from clickAction so the ended and error branches can restore
        // replay by pointing clickAction back at it.
        playAction = {
            controlButton.isEnabled = false
            playAudio(audioUrl!!, audioPlayer, submitAfterEnd, onFinished, onSecondChanged)
        }

        clickAction = {
            playAction()
        }
    }

    private fun playAudio(
        audioUrl: String,
        player: ExoAudioPlayer?,
        submitAfterEnd: Boolean,
        onFinished: () -> Unit,
        onSecondChanged: (Double) -> Unit
    ) {
        // Clearing drops the subscriptions from any earlier playback, so its state events can no
        // longer reassign clickAction.
        disposables.clear()

        player?.release()
        // publish() makes these streams connectable, so the subscribers below can attach before
        // any event is emitted; emission starts at connect() after the uri loads.
        val playerStates = PlaybackObservables.filteredEvents(
            player!!,
            PlayerState.PLAYING,
            PlayerState.PAUSED,
            PlayerState.ENDED,
        ).publish()
        val playerLevels = PlaybackObservables.observeLevelsUntilEnded(player).publish()

        disposables.add(
            playerLevels.subscribe(
                { seconds ->
                    onSecondChanged(seconds)
                    // The bar shows the percent played: at 30 seconds with a duration of 120 it
                    // shows 25.
                    progressBar.progress = (seconds / player.duration * 100).toInt()
                },
                { },
            ),
        )

        disposables.add(
            playerStates.subscribe(
                {
                    if (it == PlayerState.PLAYING) {
                        showPlayingState()
                        clickAction = { player.pause() }
                    } else if (it == PlayerState.PAUSED) {
                        showResumeState()
                        clickAction = { player.play() }
                    } else if (it == PlayerState.ENDED) {
                        // With submitAfterEnd only the submit prompt is shown and clickAction is
                        // not changed here; otherwise the button is reset to replay from the
                        // start.
                        if (submitAfterEnd) {
                            showSubmitPrompt()
                        } else {
                            showReadyState()
                            clickAction = { playAction() }
                        }
                        // onFinished runs on both ENDED branches, after the view has changed
                        // state.
                        onFinished()
                    }
                },
                {
                    // An error on the state stream falls back to the ready look, and the next
                    // click replays.
                    showReadyState()
                    clickAction = { playAction() }
                },
            ),
        )

        // The pause look appears at once, before the uri has finished loading.
        showPlayingState()
        // doFinally turns the button back on whether loading the uri succeeds or fails.
        disposables.add(
            player.playUri(context, Uri.parse(audioUrl))
                .doFinally { controlButton.isEnabled = true }
                .subscribe(
                    {
                        // Connecting here, after the uri loads and before play(), lets the
                        // subscribers above receive the events of this playback.
                        disposables.add(playerStates.connect())
                        disposables.add(playerLevels.connect())
                        player.play()
                    },
                    { showReadyState() },
                ),
        )
    }
    
    /**
     * The ready and submit looks reset the progress bar, but the resume look keeps it so a paused
     * clip shows how far it got.
     */
    private fun showReadyState() {
        progressBar.progress = 0
        monitorPromptText.text = "点击按钮开始播放"
        controlButton.setImageResource(R2.drawable.audio_start_simple)
    }

    private fun showResumeState() {
        monitorPromptText.text = "点击按钮继续播放"
        controlButton.setImageResource(R2.drawable.audio_resume_simple)
    }

    private fun showPlayingState() {
        monitorPromptText.text = "点击按钮暂停播放"
        controlButton.setImageResource(R2.drawable.audio_pause_simple)
    }

    private fun showSubmitPrompt() {
        progressBar.progress = 0
        monitorPromptText.text = "请点击按钮提交成绩"
        controlButton.setImageResource(R2.drawable.ic_arrow_up)
    }
}
