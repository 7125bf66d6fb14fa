/*
 * Declares the typed view holder for the kara_lyric_count_down layout: five TextViews in final
 * fields, plus static factories that create a binding for that layout. The constructor only stores
 * views that the concrete subclass has already located. inflate builds a new view tree, while bind
 * wraps an existing one. Overloads without a DataBindingComponent pass DataBindingUtil's default
 * component.
 */
package com.tencent.qqmusicbaby.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqmusicbaby.R;

public abstract class KaraLyricCountDownBinding extends ViewDataBinding {
    @NonNull
    public final TextView lyricCountDownText1;
    @NonNull
    public final TextView lyricCountDownText2;
    @NonNull
    public final TextView lyricCountDownText3;
    @NonNull
    public final TextView lyricCountDownText4;
    @NonNull
    public final TextView lyricCountDownText5;

    /**
     * localFieldCount is the number of observable slots the subclass needs; the concrete class
     * passes 0.
     */
    protected KaraLyricCountDownBinding(DataBindingComponent bindingComponent, View root_, int localFieldCount
        , TextView lyricCountDownText1
        , TextView lyricCountDownText2
        , TextView lyricCountDownText3
        , TextView lyricCountDownText4
        , TextView lyricCountDownText5
    ) {
        super(bindingComponent, root_, localFieldCount);
        this.lyricCountDownText1 = lyricCountDownText1;
        this.lyricCountDownText2 = lyricCountDownText2;
        this.lyricCountDownText3 = lyricCountDownText3;
        this.lyricCountDownText4 = lyricCountDownText4;
        this.lyricCountDownText5 = lyricCountDownText5;
    }
    @NonNull
    public static KaraLyricCountDownBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static KaraLyricCountDownBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // The cast holds because DataBindingUtil maps R.layout.kara_lyric_count_down to a subclass
        // of this type.
        return (KaraLyricCountDownBinding)DataBindingUtil.inflate(inflater, R.layout.kara_lyric_count_down, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static KaraLyricCountDownBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static KaraLyricCountDownBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // With no parent, the root's layout parameters are not resolved against a container and
        // the root is not attached, so the caller must add it to a parent.
        return (KaraLyricCountDownBinding)DataBindingUtil.inflate(inflater, R.layout.kara_lyric_count_down, null, false, bindingComponent);
    }
    public static KaraLyricCountDownBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    public static KaraLyricCountDownBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Expects a view that is the root of a tree inflated from kara_lyric_count_down, since the
        // binding class is chosen by that layout id.
        return (KaraLyricCountDownBinding)bind(bindingComponent, view, R.layout.kara_lyric_count_down);
    }
}
