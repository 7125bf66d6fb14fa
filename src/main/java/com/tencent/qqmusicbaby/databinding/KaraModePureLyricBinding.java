/*
 * Declares the typed view handles for the kara_mode_pure_lyric layout, which are an included
 * count-down binding and a multi-line lyric view, along with static factories that either inflate
 * that layout or attach to a view already inflated from it. Each factory passes the layout id to
 * DataBindingUtil or to the base bind call, which builds the concrete subclass; the factory then
 * casts it to this type. The subclass supplies the fields through the protected constructor.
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

public abstract class KaraModePureLyricBinding extends ViewDataBinding {
  @NonNull
  public final KaraLyricCountDownBinding countDownBinding;

  @NonNull
  public final BabySingMultiLyricView lyricView;

  protected KaraModePureLyricBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, KaraLyricCountDownBinding countDownBinding,
      BabySingMultiLyricView lyricView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.countDownBinding = countDownBinding;
    // Registers the count-down binding as contained, so its rebind requests are routed through
    // this binding instead of being scheduled on their own.
    setContainedBinding( this.countDownBinding);
    this.lyricView = lyricView;
  }

  @NonNull
  public static KaraModePureLyricBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates using the app-wide default component; attachToRoot true adds the new view to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static KaraModePureLyricBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    return (KaraModePureLyricBinding)DataBindingUtil.inflate(inflater, R.layout.kara_mode_pure_lyric, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static KaraModePureLyricBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static KaraModePureLyricBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // With a null parent and attachToRoot false, the view stays detached and LayoutInflater
    // ignores the root element's layout params.
    return (KaraModePureLyricBinding)DataBindingUtil.inflate(inflater, R.layout.kara_mode_pure_lyric, null, false, bindingComponent);
  }

  public static KaraModePureLyricBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static KaraModePureLyricBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    // Wraps a view already inflated from this layout instead of inflating a new one; the layout id
    // selects which binding the mapper builds.
    return (KaraModePureLyricBinding)bind(bindingComponent, view, R.layout.kara_mode_pure_lyric);
  }
}
