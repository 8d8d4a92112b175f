/*
 * Copies five views from the inflated panel layout into the matching AudioControlPanelView fields,
 * then clears them again, as ButterKnife's ViewBinder contract requires. bind looks up each id in
 * source and casts it to the field's type. unbind nulls the same five fields so the target stops
 * holding the views.
 */
package com.ll100.leaf.ui.widget.courseware;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.ll100.leaf.R;

public class AudioControlPanelView$$ViewBinder<T extends AudioControlPanelView> implements ButterKnife.ViewBinder<T> {
    /**
     * Each findRequiredView and castView pair reuses the one view variable. The quoted string
     * names the field in ButterKnife's error when the id is missing or the view has the wrong
     * type.
     */
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.audio_title, "field 'titleTextView'");
        target.titleTextView = finder.castView(view, R.id.audio_title, "field 'titleTextView'");
        view = finder.findRequiredView(source, R.id.audio_current_time, "field 'currentTimeTextView'");
        target.currentTimeTextView = finder.castView(view, R.id.audio_current_time, "field 'currentTimeTextView'");
        view = finder.findRequiredView(source, R.id.audio_total_time, "field 'totalTimeTextView'");
        target.totalTimeTextView = finder.castView(view, R.id.audio_total_time, "field 'totalTimeTextView'");
        view = finder.findRequiredView(source, R.id.audio_control, "field 'audioControlImageButton'");
        target.audioControlImageButton = finder.castView(view, R.id.audio_control, "field 'audioControlImageButton'");
        view = finder.findRequiredView(source, R.id.audio_progress, "field 'progressBar'");
        target.progressBar = finder.castView(view, R.id.audio_progress, "field 'progressBar'");
    }

    @Override public void unbind(T target) {
        target.titleTextView = null;
        target.currentTimeTextView = null;
        target.totalTimeTextView = null;
        target.audioControlImageButton = null;
        target.progressBar = null;
    }
}
