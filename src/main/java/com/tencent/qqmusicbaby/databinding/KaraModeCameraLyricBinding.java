/*
 * Declares the typed holder for the kara_mode_camera_lyric layout: the included count-down
 * layout's own binding, plus a BabySingMultiLyricView for song lyrics. Static inflate and bind
 * overloads build the binding from a new or existing view tree, using DataBindingUtil's default
 * component when none is given. Callers reach the count-down TextViews through lyricCountDown.
 */
package com.tencent.qqmusicbaby.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqmusicbaby.R;
import com.tencent.qqmusicbaby.hippy.view.BabySingMultiLyricView;

public abstract class KaraModeCameraLyricBinding extends ViewDataBinding {
    @NonNull
    public final KaraLyricCountDownBinding lyricCountDown;
    @NonNull
    public final BabySingMultiLyricView songLyric;

    protected KaraModeCameraLyricBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , KaraLyricCountDownBinding lyricCountDown
        , BabySingMultiLyricView songLyric
    ) {
        super(bindingComponent, root_, localFieldCount);
        this.lyricCountDown = lyricCountDown;
        // Links the included binding to this one, so the child's rebind requests are forwarded
        // here and the child runs inside this binding's pass.
        setContainedBinding(this.lyricCountDown);
        this.songLyric = songLyric;
    }
    @NonNull
    public static KaraModeCameraLyricBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static KaraModeCameraLyricBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The cast holds because DataBindingUtil maps R.layout.kara_mode_camera_lyric to a
        // subclass of this type.
        return (KaraModeCameraLyricBinding)DataBindingUtil.inflate(inflater, R.layout.kara_mode_camera_lyric, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static KaraModeCameraLyricBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static KaraModeCameraLyricBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Creates an unattached tree, so the caller must add the root to a parent.
        return (KaraModeCameraLyricBinding)DataBindingUtil.inflate(inflater, R.layout.kara_mode_camera_lyric, null, false, bindingComponent);
    }
    public static KaraModeCameraLyricBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static KaraModeCameraLyricBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        return (KaraModeCameraLyricBinding)bind(bindingComponent, view, R.layout.kara_mode_camera_lyric);
    }
}
