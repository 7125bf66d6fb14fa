/*
 * Declares the typed holder for the kara_mode_mv layout. It holds the included count-down binding,
 * a FrameLayout container, an ImageView for a first frame and a BabySingMultiLyricView for lyrics.
 * Static inflate and bind overloads build it from a new or existing view tree, using
 * DataBindingUtil's default component when none is passed.
 */
package com.tencent.qqmusicbaby.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqmusicbaby.R;
import com.tencent.qqmusicbaby.hippy.view.BabySingMultiLyricView;

public abstract class KaraModeMvBinding extends ViewDataBinding {
    @NonNull
    public final KaraLyricCountDownBinding lyricCountDown;
    @NonNull
    public final FrameLayout mvContainer;
    @NonNull
    public final ImageView mvFirstFrame;
    @NonNull
    public final BabySingMultiLyricView songLyric;

    protected KaraModeMvBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , KaraLyricCountDownBinding lyricCountDown
        , FrameLayout mvContainer
        , ImageView mvFirstFrame
        , BabySingMultiLyricView songLyric
    ) {
        super(bindingComponent, root_, localFieldCount);
        this.lyricCountDown = lyricCountDown;
        // Links the included binding to this one, so the child's rebind requests are forwarded
        // here and the child runs inside this binding's pass.
        setContainedBinding(this.lyricCountDown);
        this.mvContainer = mvContainer;
        this.mvFirstFrame = mvFirstFrame;
        this.songLyric = songLyric;
    }
    @NonNull
    public static KaraModeMvBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static KaraModeMvBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The cast holds because DataBindingUtil maps R.layout.kara_mode_mv to a subclass of this
        // type.
        return (KaraModeMvBinding)DataBindingUtil.inflate(inflater, R.layout.kara_mode_mv, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static KaraModeMvBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static KaraModeMvBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Creates an unattached tree, so the caller must add the root to a parent.
        return (KaraModeMvBinding)DataBindingUtil.inflate(inflater, R.layout.kara_mode_mv, null, false, bindingComponent);
    }
    public static KaraModeMvBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static KaraModeMvBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Expects a view that is the root of a tree inflated from kara_mode_mv, since the binding
        // class is chosen by that layout id.
        return (KaraModeMvBinding)bind(bindingComponent, view, R.layout.kara_mode_mv);
    }
}
