/*
 * Base type for the kara_preview_player_lyric binding. It exposes a linear root layout, the
 * included play-control binding, a lyric view and the song description text, plus bindable
 * PreviewViewModel and Typeface values. The constructor assigns the views and registers the
 * play-control binding as contained. The setters are abstract so a concrete subclass can flag
 * changes, and the getters return the stored fields. Static factories inflate or bind the layout
 * through DataBindingUtil and cast the result to this type.
 */
package com.tencent.qqmusicbaby.databinding;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqmusicbaby.R;
import com.tencent.qqmusicbaby.babysing.AutoTextView;
import com.tencent.qqmusicbaby.babysing.play.PreviewViewModel;
import com.tencent.qqmusicbaby.hippy.view.HippySingleLyricView;

public abstract class KaraPreviewPlayerLyricBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout rootLayout;

  /**
   * This is a nested binding with its own playItem and typeface fields, not a plain view.
   */
  @NonNull
  public final KaraPreviewPlayControlLayoutBinding playControl;

  @NonNull
  public final HippySingleLyricView lyricView;

  @NonNull
  public final AutoTextView songDesc;

  @Bindable
  protected PreviewViewModel playItem;

  @Bindable
  protected Typeface typeface;

  protected KaraPreviewPlayerLyricBinding(DataBindingComponent _bindingComponent,
      View _root, int _localFieldCount, LinearLayout rootLayout,
      KaraPreviewPlayControlLayoutBinding playControl, HippySingleLyricView lyricView,
      AutoTextView songDesc) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.playControl = playControl;
    // Registered as contained right after assignment, so the child's rebind requests pass through
    // this binding.
    setContainedBinding( this.playControl);
    this.lyricView = lyricView;
    this.songDesc = songDesc;
  }

  /**
   * Abstract so the concrete class can record the change and rebind; assigning the protected field
   * directly would not call requestRebind.
   */
  public abstract void setPlayItem(@Nullable PreviewViewModel playItem);

  @Nullable
  public PreviewViewModel getPlayItem() {
    return playItem;
  }

  public abstract void setTypeface(@Nullable Typeface typeface);

  @Nullable
  public Typeface getTypeface() {
    return typeface;
  }

  @NonNull
  public static KaraPreviewPlayerLyricBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static KaraPreviewPlayerLyricBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // attachToRoot true adds the new view to root.
    return (KaraPreviewPlayerLyricBinding)DataBindingUtil.inflate(inflater, R.layout.kara_preview_player_lyric, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static KaraPreviewPlayerLyricBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static KaraPreviewPlayerLyricBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // A null parent with attachToRoot false leaves the view detached, without the root element's
    // layout params.
    return (KaraPreviewPlayerLyricBinding)DataBindingUtil.inflate(inflater, R.layout.kara_preview_player_lyric, null, false, bindingComponent);
  }

  public static KaraPreviewPlayerLyricBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static KaraPreviewPlayerLyricBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    // Wraps a view already inflated from this layout instead of inflating a new one.
    return (KaraPreviewPlayerLyricBinding)bind(bindingComponent, view, R.layout.kara_preview_player_lyric);
  }
}
