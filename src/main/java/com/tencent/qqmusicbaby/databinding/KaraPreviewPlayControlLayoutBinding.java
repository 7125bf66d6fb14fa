/*
 * Base type for the kara_preview_play_control_layout binding. It exposes the root, the progress
 * text, the seek bar and the play toggle, and holds two bindable values: a PreviewViewModel and a
 * Typeface. The setters are abstract so the concrete binding can mark its dirty bits and request a
 * rebind when a value changes, while the getters just return the stored field. Static factories
 * inflate the layout or bind an existing view through DataBindingUtil, which returns the concrete
 * subclass.
 */
package com.tencent.qqmusicbaby.databinding;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqmusicbaby.R;
import com.tencent.qqmusicbaby.babysing.play.PreviewViewModel;

public abstract class KaraPreviewPlayControlLayoutBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final SeekBar seekBar;

  @NonNull
  public final ToggleButton playToggle;

  /**
   * Stored by the subclass's setter and read when the play toggle is clicked, not during a binding
   * pass.
   */
  @Bindable
  protected PreviewViewModel playItem;

  /**
   * The subclass applies this to the progress text's font.
   */
  @Bindable
  protected Typeface typeface;

  /**
   * Only assigns the views; both bindable values stay null until their setters run.
   */
  protected KaraPreviewPlayControlLayoutBinding(DataBindingComponent _bindingComponent,
      View _root, int _localFieldCount, RelativeLayout rootLayout, TextView progressText,
      SeekBar seekBar, ToggleButton playToggle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.progressText = progressText;
    this.seekBar = seekBar;
    this.playToggle = playToggle;
  }

  /**
   * The concrete setter stores the value, flags it dirty and requests a rebind, which writing the
   * protected field directly would skip.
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
  public static KaraPreviewPlayControlLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static KaraPreviewPlayControlLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // attachToRoot true adds the inflated view to root; the default-component overload above
    // passes through here.
    return (KaraPreviewPlayControlLayoutBinding)DataBindingUtil.inflate(inflater, R.layout.kara_preview_play_control_layout, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static KaraPreviewPlayControlLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static KaraPreviewPlayControlLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // A null parent with attachToRoot false leaves the view detached, without the root element's
    // layout params.
    return (KaraPreviewPlayControlLayoutBinding)DataBindingUtil.inflate(inflater, R.layout.kara_preview_play_control_layout, null, false, bindingComponent);
  }

  public static KaraPreviewPlayControlLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static KaraPreviewPlayControlLayoutBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    // Wraps a view already inflated from this layout instead of inflating a new one.
    return (KaraPreviewPlayControlLayoutBinding)bind(bindingComponent, view, R.layout.kara_preview_play_control_layout);
  }
}
