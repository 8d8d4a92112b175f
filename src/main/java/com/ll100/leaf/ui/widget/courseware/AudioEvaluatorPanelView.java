/*
 * Runs a listen-then-repeat exercise. A MediaPlayer plays one audio track, and a list of
 * RepeatTextItem segments, each with a start time and duration, marks where playback stops so the
 * learner records that segment through LeafSpeechEvaluator. currentMonitorState is the shared
 * state: clicks step it from paused to playing, and a 500 ms poll moves playing to RECORD_INITIAL
 * once the segment end is passed. Recording ends by a click, the evaluator's last result or a
 * timer of 1.5 times the segment duration, and then the next segment plays. After the last segment
 * the state is END. initData sets the player, evaluator, listeners and item list, so it must run
 * before playback or clicks.
 */
package com.ll100.leaf.ui.widget.courseware;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.google.common.base.Objects;
import com.iflytek.cloud.EvaluatorResult;
import com.ll100.leaf.LeafSpeechEvaluator;
import com.ll100.leaf.R;
import com.ll100.leaf.model.RepeatTextItem;
import com.ll100.leaf.ui.app.students.HomeworkRepeatTextActivity;
import com.ll100.leaf.ui.widget.VisualizerView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Actions;

/**
 * Listens both for clicks on its own views and for evaluator callbacks, so clicks, volume data and
 * results all arrive here.
 */
public class AudioEvaluatorPanelView extends RelativeLayout implements View.OnClickListener, LeafSpeechEvaluator.LeafSpeechListener {
    public MediaPlayer mediaPlayer;

    /**
     * The ViewBinder assigns these when the constructor calls ButterKnife.bind. progressBar shows
     * 0 to 100 for the current segment or recording.
     */
    @Bind(R.id.repeat_text_monitor_progress) ProgressBar progressBar;
    @Bind(R.id.repeat_text_monitor_count) TextView countTextView;
    @Bind(R.id.repeat_text_monitor_prompt) TextView promptTextView;
    @Bind(R.id.repeat_text_monitor_function) TextView functionTextView;
    @Bind(R.id.repeat_text_monitor_replay) TextView replayTextView;
    @Bind(R.id.repeat_text_monitor_control) ImageView controlImageButton;
    @Bind(R.id.repeat_text_monitor_monitor) VisualizerView visualizerView;

    /**
     * Track length in milliseconds, used by seekTo to turn a seek into a percent of the whole
     * track.
     */
    private int mediaPlayerDuration;
    private OnAudioComplete onAudioComplete;
    private List<RepeatTextItem> repeatTextItems;

    private LeafSpeechEvaluator leafSpeechEvaluator;
    private Subscription audioInterval;
    private Subscription recording;
    private RepeatTextItem currentRepeatTextItem;
    /**
     * onClick reads this to decide what a click means.
     */
    private MonitorState currentMonitorState = MonitorState.AUDIO_PAUSED;

    /**
     * AUDIO_PAUSED and AUDIO_PLAYING toggle. RECORD_INITIAL waits for the microphone tap.
     * RECORDING runs until the segment is done. END follows the last segment.
     */
    enum MonitorState {
        AUDIO_PAUSED, AUDIO_PLAYING, RECORD_INITIAL, RECORDING, END
    }

    public AudioEvaluatorPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The layout is inflated into this view before binding, so the bound ids exist when
        // ButterKnife looks them up.
        LayoutInflater.from(context).inflate(R.layout.courseware_audio_evaluator_panel, this);
        ButterKnife.bind(this);
    }

    /**
     * Returns to the first segment at position 0: the counter reads 1/n, the extra text views are
     * hidden and the button shows start. get(0) needs the non-empty list passed to initData.
     */
    private void resetStatus() {
        seekTo(0.0);
        currentMonitorState = MonitorState.AUDIO_PAUSED;
        currentRepeatTextItem = repeatTextItems.get(0);
        countTextView.setText("1/" + repeatTextItems.size());
        promptTextView.setText("点击按钮开始作业");
        functionTextView.setVisibility(GONE);
        replayTextView.setVisibility(GONE);
        controlImageButton.setImageResource(R.drawable.repeat_text_monitor_start);
    }

    /**
     * Stores the state, then updates the player and views. The two audio states only pause or
     * start when the player is not already doing so, while RECORD_INITIAL pauses unconditionally.
     * RECORDING and END only reveal views and leave the others as they were.
     */
    private void setStatus(MonitorState state) {
        currentMonitorState = state;
        switch (state) {
            case AUDIO_PAUSED:
                if (mediaPlayer.isPlaying())
                    mediaPlayer.pause();
                promptTextView.setText("点击按钮开始作业");
                functionTextView.setVisibility(GONE);
                replayTextView.setVisibility(GONE);
                visualizerView.setVisibility(GONE);
                controlImageButton.setImageResource(R.drawable.repeat_text_monitor_start);
                break;
            case AUDIO_PLAYING:
                if (!mediaPlayer.isPlaying())
                    mediaPlayer.start();
                promptTextView.setText("正在播放课文");
                functionTextView.setVisibility(GONE);
                replayTextView.setVisibility(GONE);
                visualizerView.setVisibility(GONE);
                controlImageButton.setImageResource(R.drawable.repeat_text_monitor_pause);
                break;
            case RECORD_INITIAL:
                mediaPlayer.pause();
                visualizerView.setVisibility(GONE);
                promptTextView.setText("点击话筒开始跟读录音");
                controlImageButton.setImageResource(R.drawable.repeat_text_monitor_record);
                break;
            case RECORDING:
                promptTextView.setText("正在录音");
                visualizerView.setVisibility(VISIBLE);
                controlImageButton.setImageResource(R.drawable.repeat_text_monitor_stop);
                assignGoneViewText(functionTextView, "已读完, 下一句");
                break;
            case END:
                promptTextView.setText("上传跟读录音");
                visualizerView.setVisibility(GONE);
                controlImageButton.setImageResource(R.drawable.repeat_text_monitor_upload);
                assignGoneViewText(functionTextView, "播放录音");
                assignGoneViewText(replayTextView, "重新跟读");
                break;
            default:
                break;
        }
    }

    /**
     * Shows a text view that was hidden with GONE and sets its label in one step.
     */
    private void assignGoneViewText(TextView textView, String text) {
        textView.setVisibility(VISIBLE);
        textView.setText(text);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the 500 ms poll and any recording timer so neither keeps calling into the detached
        // view. Either may still be null if initData or a recording never ran.
        super.onDetachedFromWindow();

        if (audioInterval != null) {
            audioInterval.unsubscribe();
        }

        if (recording != null) {
            recording.unsubscribe();
        }
    }

    /**
     * Runs every 500 ms on the main thread, but only while visible and playing. Progress is the
     * percent of the current segment elapsed. Example: start 10 s, duration 4 s, position 12000 ms
     * gives (12 - 10) * 100 / 4 = 50; at 14000 ms the state becomes RECORD_INITIAL.
     */
    private void mediaUpdate() {
        if (getVisibility() == VISIBLE && mediaPlayer != null && mediaPlayer.isPlaying()) {
            int currentPosition = mediaPlayer.getCurrentPosition();

            if (onAudioComplete != null) {
                onAudioComplete.onAudioUpdate(currentPosition / 1000.0);
            }

            Double startTime = currentRepeatTextItem.getStartTime();
            Double duration = currentRepeatTextItem.getDuration();

            progressBar.setProgress((int) Math.round((currentPosition / 1000.0 - startTime) * 100 / duration));

            if (currentPosition >= (startTime + duration) * 1000) {
                setStatus(MonitorState.RECORD_INITIAL);
            }
        }
    }

    /**
     * Records the track length and resets to the first segment. initData registers this as the
     * player's prepared listener.
     */
    final void mediaUIInit(MediaPlayer mp) {
        mediaPlayerDuration = mp.getDuration();
        resetStatus();
    }

    // control function
    @Override
    public void onClick(View v) {
        // All three views share this handler. Outside END only the current state decides the
        // action, so a click on any of them advances the flow.
        switch (currentMonitorState) {
            case AUDIO_PAUSED:
                setStatus(MonitorState.AUDIO_PLAYING);
                break;
            case AUDIO_PLAYING:
                setStatus(MonitorState.AUDIO_PAUSED);
                break;
            case RECORD_INITIAL:
                setStatus(MonitorState.RECORDING);
                // recordingInterval bases its timeout on currentRepeatTextItem, which still holds
                // the segment just played.
                leafSpeechEvaluator.startRecord();

                recordingInterval();
                break;
            case RECORDING:
                // location is the 1-based number of the finished segment and also the index of the
                // next one. With 3 items and the second current, indexOf gives 1, so location is
                // 2, the counter shows 2/3 and item 2 plays next. On the third item location is 3,
                // which equals the size, so the state becomes END.
                int location = repeatTextItems.indexOf(currentRepeatTextItem) + 1;
                countTextView.setText(location + "/" + repeatTextItems.size());

                visualizerView.reset();

                // recording is non-null here, because entering RECORDING from RECORD_INITIAL
                // always starts the timer.
                leafSpeechEvaluator.cancelRecord();
                recording.unsubscribe();

                if (location == repeatTextItems.size()) {
                    setStatus(MonitorState.END);
                    break;
                }

                currentRepeatTextItem = repeatTextItems.get(location);
                setStatus(MonitorState.AUDIO_PLAYING);
                break;
            // In END only the replay view restarts the pass, and the control button shows a dialog
            // that is hidden after 2000 ms. The casts require the panel's context to be a
            // HomeworkRepeatTextActivity.
            case END:
                if (Objects.equal(v, replayTextView)) {
                    resetStatus();
                }

                if (Objects.equal(v, controlImageButton)) {
                    ((HomeworkRepeatTextActivity) getContext()).showProgressDialog("正在处理音频, 请稍后...");

                    HomeworkRepeatTextActivity context = ((HomeworkRepeatTextActivity) getContext());
                    postDelayed(context::hideCurrentDialog, 2000);
                }
                break;
        }
    }

    // media process
    public void initData(String audioUrl, OnAudioComplete onAudioComplete, List<RepeatTextItem> repeatTextItems) throws AudioPlayerException {
        // Wires the evaluator, click listeners and player. A null from MediaPlayer.create is
        // reported as AudioPlayerException before the poll starts.
        leafSpeechEvaluator = new LeafSpeechEvaluator(getContext());
        leafSpeechEvaluator.setLeafSpeechListener(this);

        functionTextView.setOnClickListener(this);
        replayTextView.setOnClickListener(this);
        controlImageButton.setOnClickListener(this);

        mediaPlayer = MediaPlayer.create(getContext(), Uri.parse(audioUrl));
        if (mediaPlayer == null) {
            throw new AudioPlayerException("音频初始化失败, 暂时无法播放");
        }

        mediaPlayer.setOnPreparedListener((mp -> mediaUIInit(mp)));
        // mediaUpdate touches views, so ticks are delivered on the main thread. Errors go to
        // Actions.empty() and are ignored.
        audioInterval = Observable.interval(500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(
                currentMill -> mediaUpdate(), Actions.empty());

        mediaPlayer.setOnCompletionListener((mp -> completeAudio(mp)));

        this.onAudioComplete = onAudioComplete;
        this.repeatTextItems = repeatTextItems;
    }

    /**
     * Stops and releases the player, but only if initData created one.
     */
    public void clearAudio() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
        }
    }

    /**
     * Pauses playback and shows the start icon without changing currentMonitorState.
     */
    public void pause() {
        if (mediaPlayer != null) {
            controlImageButton.setImageResource(R.drawable.repeat_text_monitor_start);
            mediaPlayer.pause();
        }
    }

    /**
     * The position check skips a player that is already at 0. Otherwise it rewinds, pauses,
     * reports onFinished and moves an item that was still playing into recording.
     */
    final void completeAudio(MediaPlayer player) {
        if (player != null && player.getCurrentPosition() != 0) {
            player.seekTo(0);
            player.pause();
            controlImageButton.setImageResource(R.drawable.repeat_text_monitor_start);
            progressBar.setProgress(0);

            if (onAudioComplete != null) {
                onAudioComplete.onFinished();
            }

            if (currentMonitorState == MonitorState.AUDIO_PLAYING) {
                setStatus(MonitorState.RECORD_INITIAL);
            }
        }
    }

    /**
     * Takes seconds, seeks in milliseconds and sets progress as a percent of the whole track, not
     * of a segment. Example: 30.0 in a 120000 ms track seeks to 30000 ms and sets progress to 25.
     */
    public void seekTo(Double time) {
        if (mediaPlayer != null) {
            float currentSeek = time.floatValue() * 1000;
            mediaPlayer.seekTo((int) currentSeek);
            progressBar.setProgress(Math.round(100 * currentSeek / mediaPlayerDuration));
        }
    }

    // recording process
    @Override
    public void onVolumeChanged(int volume, byte[] data) {
        // Sums the absolute byte values of the buffer, divides by 40 * 32, subtracts 30 and takes
        // the absolute value. Example: a sum of 51200 gives 40 - 30 = 10.
        int vol = 0;
        for (byte aData : data) {
            vol += Math.abs(aData);
        }

        visualizerView.updateVisualizer(Math.abs((int) ((float) vol / (40 * 32)) - 30));
    }

    @Override
    public void onResult(EvaluatorResult result, boolean isLast) {
        // The last evaluator result ends the recording by simulating a control-button click, which
        // takes the RECORDING branch of onClick if that is still the state.
        if (isLast)
            controlImageButton.callOnClick();
    }

    /**
     * The timeout is 1.5 times the segment duration, in seconds. takeUntil passes the first tick
     * above it and then completes, and completion clicks the button. Example: duration 4 gives
     * 6.0, so ticks 0 to 7 show 0, 16, 33, ... and the click follows tick 7.
     */
    private void recordingInterval() {
        Double duration = currentRepeatTextItem.getDuration() * 1.5;

        recording = Observable.interval(1, TimeUnit.SECONDS)
                .takeUntil(second -> second > duration)
                .observeOn(AndroidSchedulers.mainThread())
                .doOnCompleted(controlImageButton::callOnClick)
                .subscribe(second -> progressBar.setProgress((int) (second * 100 / duration)));
    }

    /**
     * Callbacks to the host: onAudioUpdate gets the position in seconds on each poll while
     * playing, and onFinished runs when the track completes from a non-zero position.
     */
    public interface OnAudioComplete {
        void onAudioUpdate(double time);

        void onFinished();
    }
}
