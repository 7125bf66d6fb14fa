/*
 * Base type for the kara_preview_player_camera binding. It exposes the included play-control
 * binding, a lyric view, the song description text, a constraint layout, a video icon and a video
 * container, plus bindable PreviewViewModel and Typeface values. The setters are abstract so the
 * concrete binding can flag changes and rebind, while the getters return the stored fields. Static
 * factories inflate or bind the layout through DataBindingUtil and cast the result to this type.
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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqmusicbaby.R;
import com.tencent.qqmusicbaby.babysing.AutoTextView;
import com.tencent.qqmusicbaby.babysing.play.PreviewViewModel;
import com.tencent.qqmusicbaby.hippy.view.BabySingVideoContainerView;
import com.tencent.qqmusicbaby.hippy.view.HippySingleLyricView;

public abstract class KaraPreviewPlayerCameraBinding extends ViewDataBinding {
  /**
   * This is the binding of the included control layout, not a view, and it carries its own
   * playItem and typeface.
   */
  @NonNull
  public final KaraPreviewPlayControlLayoutBinding playControl;

  @NonNull
  public final HippySingleLyricView lyricView;

  @NonNull
  public final AutoTextView songDesc;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageView videoIcon;

  @NonNull
  public final BabySingVideoContainerView videoView;

  /**
   * Source of the song name that the subclass shows in songDesc.
   */
  @Bindable
  protected PreviewViewModel playItem;

  /**
   * The subclass applies this font to songDesc.
   */
  @Bindable
  protected Typeface typeface;

  protected KaraPreviewPlayerCameraBinding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, KaraPreviewPlayControlLayoutBinding playControl,
      HippySingleLyricView lyricView, AutoTextView songDesc, ConstraintLayout rootLayout,
      ImageView videoIcon, BabySingVideoContainerView videoView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.playControl = playControl;
    // Marks this binding as the container of the play-control binding, so the child's rebind
    // requests go through this one.
    setContainedBinding( this.playControl);
    this.lyricView = lyricView;
    this.songDesc = songDesc;
    this.rootLayout = rootLayout;
    this.videoIcon = videoIcon;
    this.videoView = videoView;
  }

  /**
   * The concrete setter flags the value dirty and requests a rebind, which writing the protected
   * field directly would skip.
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
  public static KaraPreviewPlayerCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static KaraPreviewPlayerCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
    // attachToRoot true adds the new view to root immediately.
    return (KaraPreviewPlayerCameraBinding)DataBindingUtil.inflate(inflater, R.layout.kara_preview_player_camera, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static KaraPreviewPlayerCameraBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static KaraPreviewPlayerCameraBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // A null parent with attachToRoot false leaves the view detached.
    return (KaraPreviewPlayerCameraBinding)DataBindingUtil.inflate(inflater, R.layout.kara_preview_player_camera, null, false, bindingComponent);
  }

  public static KaraPreviewPlayerCameraBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static KaraPreviewPlayerCameraBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    // Wraps a view already inflated from this layout instead of inflating a new one.
    return (KaraPreviewPlayerCameraBinding)bind(bindingComponent, view, R.layout.kara_preview_player_camera);
  }
}
