/*
 * Resolves a layout id to the generated binding class for that layout and builds it over the given
 * root view. DataBindingUtil reaches this mapper when it inflates or binds a data-bound layout;
 * BabySingActivity's setContentView with R.layout.baby_sing, for instance, ends in a
 * BabySingBindingImpl. Each call builds a new binding, and a layout has to be listed here to get
 * one.
 */
package com.tencent.qqmusicbaby;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqmusicbaby.databinding.ActivityPreviewBindingImpl;
import com.tencent.qqmusicbaby.databinding.BabySingBindingImpl;
import com.tencent.qqmusicbaby.databinding.KaraLyricCountDownBindingImpl;
import com.tencent.qqmusicbaby.databinding.KaraModeCameraLyricBindingImpl;
import com.tencent.qqmusicbaby.databinding.KaraModeMvBindingImpl;
import com.tencent.qqmusicbaby.databinding.KaraModePureLyricBindingImpl;
import com.tencent.qqmusicbaby.databinding.KaraPreviewPlayControlLayoutBindingImpl;
import com.tencent.qqmusicbaby.databinding.KaraPreviewPlayerCameraBindingImpl;
import com.tencent.qqmusicbaby.databinding.KaraPreviewPlayerLyricBindingImpl;
import com.tencent.qqmusicbaby.databinding.KaraPreviewPlayerMvBindingImpl;
import com.tencent.qqmusicbaby.databinding.SaveProgressDialogBindingImpl;

/**
 * Maps each data-bound layout of the app to its binding class, for DataBindingUtil.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * The component and view go to the binding constructor unchanged; the view is the layout's
     * root.
     */
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Layout ids are compared one by one; the order does not matter since each id names one
        // layout, and a new data-bound layout needs its own branch.
        if (layoutId == R.layout.activity_preview) {
            return new ActivityPreviewBindingImpl(component, view);
        } else if (layoutId == R.layout.baby_sing) {
            return new BabySingBindingImpl(component, view);
        } else if (layoutId == R.layout.kara_lyric_count_down) {
            return new KaraLyricCountDownBindingImpl(component, view);
        } else if (layoutId == R.layout.kara_mode_camera_lyric) {
            return new KaraModeCameraLyricBindingImpl(component, view);
        } else if (layoutId == R.layout.kara_mode_mv) {
            return new KaraModeMvBindingImpl(component, view);
        } else if (layoutId == R.layout.kara_mode_pure_lyric) {
            return new KaraModePureLyricBindingImpl(component, view);
        } else if (layoutId == R.layout.kara_preview_play_control_layout) {
            return new KaraPreviewPlayControlLayoutBindingImpl(component, view);
        } else if (layoutId == R.layout.kara_preview_player_camera) {
            return new KaraPreviewPlayerCameraBindingImpl(component, view);
        } else if (layoutId == R.layout.kara_preview_player_lyric) {
            return new KaraPreviewPlayerLyricBindingImpl(component, view);
        } else if (layoutId == R.layout.kara_preview_player_mv) {
            return new KaraPreviewPlayerMvBindingImpl(component, view);
        } else if (layoutId == R.layout.save_progress_dialog) {
            return new SaveProgressDialogBindingImpl(component, view);
        }
        // Any id not listed above gets null rather than an exception, so the caller must check the
        // result.
        return null;
    }
}
