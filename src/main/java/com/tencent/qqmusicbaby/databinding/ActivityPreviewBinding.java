/*
 * Abstract data-binding class for the activity_preview layout. It holds typed references to the
 * layout's views, three nested bindings for included layouts, and three bindable variables: two
 * Typefaces and a PreviewViewModel. Concrete subclasses supply the views through the constructor
 * and implement the three setters, while the getters read the protected fields those setters fill.
 * The static inflate and bind methods fix the layout to R.layout.activity_preview and delegate to
 * DataBindingUtil, using its default component when none is given.
 */
package com.tencent.qqmusicbaby.databinding;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqmusicbaby.R;
import com.tencent.qqmusicbaby.babysing.play.PreviewViewModel;

public abstract class ActivityPreviewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backButton;

  @NonNull
  public final TextView cancelText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final RelativeLayout toneSettingBox;

  @NonNull
  public final ConstraintLayout bottomButtonsLayout;

  @NonNull
  public final SeekBar musicSeekBar;

  /**
   * Binding of an included layout rather than a view; the included layout's own views are reached
   * through it.
   */
  @NonNull
  public final KaraPreviewPlayerCameraBinding cameraBinding;

  @NonNull
  public final ConstraintLayout contentLayout;

  @NonNull
  public final KaraPreviewPlayerLyricBinding lyricBinding;

  @NonNull
  public final KaraPreviewPlayerMvBinding mvBinding;

  @NonNull
  public final SeekBar volumeSeekBar;

  @NonNull
  public final TextView saveText;

  /**
   * Filled by the subclass setter and read back unchanged by getButtonTypeface; it is null until
   * set.
   */
  @Bindable
  protected Typeface buttonTypeface;

  @Bindable
  protected Typeface textTypeface;

  @Bindable
  protected PreviewViewModel playModel;

  /**
   * _localFieldCount is handed to ViewDataBinding unchanged. The view arguments are stored in
   * order, so a subclass must pass them in this exact sequence, since several share a type and a
   * swap would still compile.
   */
  protected ActivityPreviewBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ImageView backButton, TextView cancelText, TextView titleText, TextView timeText,
      RelativeLayout toneSettingBox, ConstraintLayout bottomButtonsLayout, SeekBar musicSeekBar,
      KaraPreviewPlayerCameraBinding cameraBinding, ConstraintLayout contentLayout,
      KaraPreviewPlayerLyricBinding lyricBinding, KaraPreviewPlayerMvBinding mvBinding,
      SeekBar volumeSeekBar, TextView saveText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.cancelText = cancelText;
    this.titleText = titleText;
    this.timeText = timeText;
    this.toneSettingBox = toneSettingBox;
    this.bottomButtonsLayout = bottomButtonsLayout;
    this.musicSeekBar = musicSeekBar;
    this.cameraBinding = cameraBinding;
    // Marks each included binding as contained by this one, so a rebind requested by the child is
    // routed to this parent.
    setContainedBinding(this.cameraBinding);
    this.contentLayout = contentLayout;
    this.lyricBinding = lyricBinding;
    setContainedBinding(this.lyricBinding);
    this.mvBinding = mvBinding;
    setContainedBinding(this.mvBinding);
    this.volumeSeekBar = volumeSeekBar;
    this.saveText = saveText;
  }

  public abstract void setButtonTypeface(@Nullable Typeface buttonTypeface);

  @Nullable
  public Typeface getButtonTypeface() {
    return this.buttonTypeface;
  }

  public abstract void setTextTypeface(@Nullable Typeface textTypeface);

  @Nullable
  public Typeface getTextTypeface() {
    return this.textTypeface;
  }

  public abstract void setPlayModel(@Nullable PreviewViewModel playModel);

  @Nullable
  public PreviewViewModel getPlayModel() {
    return this.playModel;
  }

  /**
   * Inflates into root; with attachToRoot false, root only supplies layout parameters and the new
   * view is not added to it.
   */
  @NonNull
  public static ActivityPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    return (ActivityPreviewBinding)DataBindingUtil.inflate(inflater, R.layout.activity_preview, root, attachToRoot, bindingComponent);
  }

  /**
   * Inflates with no parent at all, so the root view is neither attached nor given parent layout
   * parameters.
   */
  @NonNull
  public static ActivityPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    return (ActivityPreviewBinding)DataBindingUtil.inflate(inflater, R.layout.activity_preview, null, false, bindingComponent);
  }

  /**
   * Binds a view that was already inflated from activity_preview, using the default component.
   */
  public static ActivityPreviewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static ActivityPreviewBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    return (ActivityPreviewBinding)bind(bindingComponent, view, R.layout.activity_preview);
  }
}
