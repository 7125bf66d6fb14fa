/*
 * Abstract binding for the MV preview layout. It holds the views found in kara_preview_player_mv,
 * the included play-control binding, and two bindable variables: a PreviewViewModel and a
 * Typeface. The constructor stores the views and links the included binding as a contained
 * binding. The static factories inflate or bind through DataBindingUtil with this layout's id, and
 * use the default component when none is given. Subclasses implement the two setters, which write
 * the protected fields and trigger rebinds.
 */
package com.tencent.qqmusicbaby.databinding;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqmusicbaby.R;
import com.tencent.qqmusicbaby.babysing.AutoTextView;
import com.tencent.qqmusicbaby.babysing.play.PreviewViewModel;
import com.tencent.qqmusicbaby.hippy.view.BabySingVideoContainerView;
import com.tencent.qqmusicbaby.hippy.view.HippySingleLyricView;

public abstract class KaraPreviewPlayerMvBinding extends ViewDataBinding {
  @NonNull
  public final HippySingleLyricView lyricView;

  @NonNull
  public final AutoTextView songDesc;

  @NonNull
  public final ConstraintLayout videoContainer;

  @NonNull
  public final ImageView videoIcon;

  @NonNull
  public final BabySingVideoContainerView videoView;

  /**
   * Binding of the included play control layout; not a plain view.
   */
  @NonNull
  public final KaraPreviewPlayControlLayoutBinding controlLayout;

  /**
   * Written by setSongPlayInfo in the subclass; the setter and field names differ.
   */
  @androidx.databinding.Bindable
  protected PreviewViewModel playInfo;

  @androidx.databinding.Bindable
  protected Typeface typeface;

  protected KaraPreviewPlayerMvBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      HippySingleLyricView lyricView, AutoTextView songDesc, ConstraintLayout videoContainer,
      ImageView videoIcon, BabySingVideoContainerView videoView,
      KaraPreviewPlayControlLayoutBinding controlLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lyricView = lyricView;
    this.songDesc = songDesc;
    this.videoContainer = videoContainer;
    this.videoIcon = videoIcon;
    this.videoView = videoView;
    this.controlLayout = controlLayout;
    // Links the included binding to this one, so that the two are driven together.
    setContainedBinding(this.controlLayout);
  }

  @Nullable
  public PreviewViewModel getPlayInfo() {
    return playInfo;
  }

  @Nullable
  public Typeface getTypeface() {
    return typeface;
  }

  public abstract void setTypeface(@Nullable Typeface Typeface);

  /**
   * Stores into playInfo; the setter's name does not match the field's name.
   */
  public abstract void setSongPlayInfo(@Nullable PreviewViewModel SongPlayInfo);

  @NonNull
  public static KaraPreviewPlayerMvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The overloads without a component use the default one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static KaraPreviewPlayerMvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable
      DataBindingComponent bindingComponent) {
    // The cast holds because the inflated layout is always kara_preview_player_mv.
    return (KaraPreviewPlayerMvBinding)DataBindingUtil.inflate(inflater, R.layout.kara_preview_player_mv, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static KaraPreviewPlayerMvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static KaraPreviewPlayerMvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // Inflates with no parent and without attaching; the caller must add the root view itself.
    return (KaraPreviewPlayerMvBinding)DataBindingUtil.inflate(inflater, R.layout.kara_preview_player_mv, null, false, bindingComponent);
  }

  public static KaraPreviewPlayerMvBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static KaraPreviewPlayerMvBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    // For an already inflated view of this same layout; binding goes through the base class's bind
    // with this layout id.
    return (KaraPreviewPlayerMvBinding)bind(bindingComponent, view, R.layout.kara_preview_player_mv);
  }
}
