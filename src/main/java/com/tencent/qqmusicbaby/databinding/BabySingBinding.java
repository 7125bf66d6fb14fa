/*
 * Abstract data-binding class for the baby_sing layout. It holds typed references to the layout's
 * views, including a LottieAnimationView and an AutoTextView, and two bindable variables: a
 * RecordViewModel and a CameraController. Unlike the preview binding it has no included-layout
 * bindings. Subclasses pass every view in through the constructor and implement both setters, and
 * the getters return what those setters stored. The static inflate and bind methods fix the layout
 * to R.layout.baby_sing and delegate to DataBindingUtil, using its default component when none is
 * given.
 */
package com.tencent.qqmusicbaby.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.tencent.qqmusicbaby.R;
import com.tencent.qqmusicbaby.babysing.AutoTextView;
import com.tencent.qqmusicbaby.babysing.RecordViewModel;
import com.tencent.qqmusicbaby.babysing.modes.cameramode.CameraController;

public abstract class BabySingBinding extends ViewDataBinding {
  @NonNull
  public final ImageView backButton;

  @NonNull
  public final ImageView settingButton;

  @NonNull
  public final ImageView shareButton;

  @NonNull
  public final FrameLayout cameraLayout;

  @NonNull
  public final LottieAnimationView recordAnimation;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final LinearLayout bottomLayout;

  @NonNull
  public final FrameLayout previewLayout;

  @NonNull
  public final ImageView flashButton;

  @NonNull
  public final ImageView switchCameraButton;

  @NonNull
  public final LinearLayout modeLayout;

  @NonNull
  public final ImageView modeIcon;

  @NonNull
  public final TextView modeText;

  @NonNull
  public final LinearLayout recordLayout;

  @NonNull
  public final ImageView recordButton;

  @NonNull
  public final TextView tipText;

  @NonNull
  public final ImageView filterButton;

  @NonNull
  public final TextView countdownText;

  @NonNull
  public final RelativeLayout titleLayout;

  @NonNull
  public final AutoTextView lyricText;

  @NonNull
  public final RelativeLayout infoLayout;

  /**
   * Stored by the subclass's setViewModel and read back unchanged by getViewModel; it is null
   * until a model is set.
   */
  @Bindable
  protected RecordViewModel viewModel;

  /**
   * Same pattern for the camera model: setCameraModeModel fills it and getCameraModeModel returns
   * it.
   */
  @Bindable
  protected CameraController cameraModeModel;

  /**
   * Each view argument is stored as given into the field of the same name, and _localFieldCount
   * goes straight to ViewDataBinding. A subclass must pass the views in exactly this order, since
   * many share a type and a swap would still compile.
   */
  protected BabySingBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ImageView backButton, ImageView settingButton, ImageView shareButton,
      FrameLayout cameraLayout, LottieAnimationView recordAnimation, ProgressBar progressBar,
      ImageView closeButton, LinearLayout bottomLayout, FrameLayout previewLayout,
      ImageView flashButton, ImageView switchCameraButton, LinearLayout modeLayout,
      ImageView modeIcon, TextView modeText, LinearLayout recordLayout, ImageView recordButton,
      TextView tipText, ImageView filterButton, TextView countdownText, RelativeLayout titleLayout,
      AutoTextView lyricText, RelativeLayout infoLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.backButton = backButton;
    this.settingButton = settingButton;
    this.shareButton = shareButton;
    this.cameraLayout = cameraLayout;
    this.recordAnimation = recordAnimation;
    this.progressBar = progressBar;
    this.closeButton = closeButton;
    this.bottomLayout = bottomLayout;
    this.previewLayout = previewLayout;
    this.flashButton = flashButton;
    this.switchCameraButton = switchCameraButton;
    this.modeLayout = modeLayout;
    this.modeIcon = modeIcon;
    this.modeText = modeText;
    this.recordLayout = recordLayout;
    this.recordButton = recordButton;
    this.tipText = tipText;
    this.filterButton = filterButton;
    this.countdownText = countdownText;
    this.titleLayout = titleLayout;
    this.lyricText = lyricText;
    this.infoLayout = infoLayout;
  }

  /**
   * Subclasses must store the value in viewModel, since getViewModel reads only that field.
   */
  public abstract void setViewModel(@Nullable RecordViewModel viewModel);

  @Nullable
  public RecordViewModel getViewModel() {
    return this.viewModel;
  }

  public abstract void setCameraModeModel(@Nullable CameraController cameraModeModel);

  @Nullable
  public CameraController getCameraModeModel() {
    return this.cameraModeModel;
  }

  /**
   * Inflates into root; with attachToRoot false the new view only takes layout parameters from
   * root and is not added to it.
   */
  @NonNull
  public static BabySingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BabySingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    return (BabySingBinding)DataBindingUtil.inflate(inflater, R.layout.baby_sing, root, attachToRoot, bindingComponent);
  }

  /**
   * Inflates with no parent, so the root view is not attached and gets no parent layout
   * parameters.
   */
  @NonNull
  public static BabySingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static BabySingBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
    return (BabySingBinding)DataBindingUtil.inflate(inflater, R.layout.baby_sing, null, false, bindingComponent);
  }

  public static BabySingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Binds an already inflated view with the given component; the cast assumes the view came from
   * baby_sing.
   */
  public static BabySingBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    return (BabySingBinding)bind(bindingComponent, view, R.layout.baby_sing);
  }
}
