/*
 * Runs an audio panel backed by one MediaPlayer: a title, elapsed and total time, a progress bar
 * and a play/pause button. initData creates the player from a URL, shows the total time, and
 * starts a 500 ms main-thread timer; on each tick mediaUpdate refreshes the time and progress and
 * reports the position to an optional OnAudioComplete. At the end of playback completeAudio
 * rewinds the track and resets the UI. clearAudio releases the player and stops the timer.
 */
package com.ll100.leaf.ui.widget.courseware;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.ll100.leaf.R;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Actions;

public class AudioControlPanelView extends LinearLayout implements View.OnClickListener {
    @Bind(R.id.audio_control) ImageButton audioControlImageButton;
    @Bind(R.id.audio_progress) ProgressBar progressBar;
    @Bind(R.id.audio_title) TextView titleTextView;
    @Bind(R.id.audio_current_time) TextView currentTimeTextView;
    @Bind(R.id.audio_total_time) TextView totalTimeTextView;

    /**
     * Null before a successful initData and after clearAudio.
     */
    public MediaPlayer mediaPlayer;
    private Subscription audioInterval;
    private OnAudioComplete onAudioComplete;
    /**
     * Duration in milliseconds, set in mediaUIInit; the divisor for progress percentages.
     */
    private int mediaPlayerDuration;

    public void setTitle(String title) {
        titleTextView.setText(title);
    }

    /**
     * onFinished comes from completeAudio; onAudioUpdate gets the position in seconds on each tick
     * while playing.
     */
    public interface OnAudioComplete {
        void onFinished();
        void onAudioUpdate(double currentTime);
    }

    public AudioControlPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.courseware_audio_control_panel, this);
        ButterKnife.bind(this);
    }

    public void initData(String audioUrl) throws AudioPlayerException {
        audioControlImageButton.setOnClickListener(this);
        // MediaPlayer.create returns null on failure, which becomes an AudioPlayerException. The
        // click listener set above stays, but onClick returns while the player is null.
        mediaPlayer = MediaPlayer.create(getContext(), Uri.parse(audioUrl));
        if (mediaPlayer == null) {
            throw new AudioPlayerException("音频初始化失败, 暂时无法播放");
        }
        mediaUIInit(mediaPlayer);

        mediaPlayer.setOnPreparedListener(
                mediaPlayer -> mediaUIInit(mediaPlayer)
        );

        // Poll the playback position every 500 ms to refresh the progress UI
        audioInterval = Observable.interval(500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        interval -> mediaUpdate(),
                        Actions.empty()
                );

        mediaPlayer.setOnCompletionListener(
                mediaPlayer -> completeAudio(mediaPlayer)
        );
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops polling once the view leaves the window; the player is not released here.
        if (audioInterval != null) {
            audioInterval.unsubscribe();
        }
    }

    private void mediaUpdate() {
        // Skips ticks while hidden, released or paused, so the last shown time stays.
        if (getVisibility() != VISIBLE || mediaPlayer == null || !mediaPlayer.isPlaying()) {
            return;
        }

        int currentPositionCondition = mediaPlayer.getCurrentPosition();
        currentTimeTextView.setText(millisecondToText(currentPositionCondition));
        // Percentage: 30000 ms of 120000 ms gives 25.
        progressBar.setProgress(Math.round(100f * currentPositionCondition / mediaPlayerDuration));
        if (onAudioComplete != null) {
            onAudioComplete.onAudioUpdate(currentPositionCondition / 1000.0);
        }
    }

    final void mediaUIInit(MediaPlayer mediaPlayer) {
        mediaPlayerDuration = mediaPlayer.getDuration();
        totalTimeTextView.setText(millisecondToText(mediaPlayerDuration));
    }

    public void initData(String audioUrl, OnAudioComplete onAudioComplete) throws AudioPlayerException {
        initData(audioUrl);
        this.onAudioComplete = onAudioComplete;
    }

    @Override
    public void onClick(View v) {
        // Does nothing until initData succeeds, or after clearAudio.
        if (mediaPlayer == null) {
            return;
        }
        // The icon shows the next action: audio_start while paused, audio_pause while playing.
        if (mediaPlayer.isPlaying()) {
            audioControlImageButton.setImageResource(R.drawable.audio_start);
            mediaPlayer.pause();
        }
        else {
            audioControlImageButton.setImageResource(R.drawable.audio_pause);
            mediaPlayer.start();
        }
    }

    public void seekTo(Double time) {
        if (mediaPlayer != null) {
            // time is in seconds: 12.5 becomes 12500 ms, and with a 50000 ms duration the bar is
            // set to 25.
            float currentSeek = time.floatValue() * 1000;
            mediaPlayer.seekTo((int) currentSeek);
            progressBar.setProgress(Math.round((float) (currentSeek * 100 / mediaPlayerDuration)));
        }
    }

    public void clearAudio() {
        if (mediaPlayer != null) {
            // Stopped and released before being nulled, so later clicks, ticks and seeks see null
            // and return.
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (audioInterval != null) {
            audioInterval.unsubscribe();
        }
    }

    public void pause() {
        if (mediaPlayer != null) {
            audioControlImageButton.setImageResource(R.drawable.audio_start);
            mediaPlayer.pause();
        }
    }

    final void completeAudio(MediaPlayer mediaPlayer) {
        // Position 0 means the track is already rewound, so there is no reset and no onFinished
        // call.
        if (mediaPlayer != null && mediaPlayer.getCurrentPosition() != 0) {
            mediaPlayer.seekTo(0);
            mediaPlayer.pause();
            audioControlImageButton.setImageResource(R.drawable.audio_start);
            currentTimeTextView.setText("0:00");
            progressBar.setProgress(0);
            if (onAudioComplete != null) {
                onAudioComplete.onFinished();
            }
        }
    }

    private String millisecondToText(int millisecond) {
        int second = millisecond / 1000;
        // Whole seconds as m:ss, truncated: 125400 ms becomes 125 s, shown as 2:05.
        return String.format(Locale.US, "%d:%02d", second / 60, second % 60);
    }

    public double getDuration() {
        // Calls the player directly, so it needs a successful initData and no clearAudio since;
        // 90500 ms returns 90.5.
        int millisecond = mediaPlayer.getDuration();
        return millisecond / 1000.0;
    }
}
