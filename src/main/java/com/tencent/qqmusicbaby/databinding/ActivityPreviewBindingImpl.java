/*
 * Concrete binding for activity_preview. The constructor takes the 14-slot array from mapBindings,
 * hands the slots to the parent's fields, creates three click listeners and requests a first full
 * bind. Setters and changes in the included bindings record work as bits in dirtyFlags and request
 * a rebind. executeBindings takes and clears those bits under the lock, applies only the parts
 * their bits select, then runs the three included bindings. Every click goes through onItemClick
 * to whatever PreviewViewModel is set at that moment.
 */
package com.tencent.qqmusicbaby.databinding;

import android.graphics.Typeface;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.tencent.qqmusicbaby.R;
import com.tencent.qqmusicbaby.babysing.play.PreviewViewModel;
import com.tencent.qqmusicbaby.clicklistener.PositionClickListener;

public class ActivityPreviewBindingImpl extends ActivityPreviewBinding implements PositionClickListener.ClickCallback {
  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;

  @Nullable
  private static final SparseIntArray sViewsWithIds;

  static {
    // Slot 2 (contentLayout) holds three included layouts whose bindings land in slots 7, 8 and 9,
    // in the same order as the names and layout ids.
    sIncludes = new ViewDataBinding.IncludedLayouts(14);
    sIncludes.setIncludes(
        2,
        new String[] {"kara_preview_player_lyric", "kara_preview_player_mv", "kara_preview_player_camera"},
        new int[] {7, 8, 9},
        new int[] {R.layout.kara_preview_player_lyric, R.layout.kara_preview_player_mv, R.layout.kara_preview_player_camera});
    // Views found by their ids and placed into slots 10 to 13 of the bindings array.
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.preview_buttom_btns_layout, 10);
    sViewsWithIds.put(R.id.perview_song_tone_setting_box, 11);
    sViewsWithIds.put(R.id.preview_volume_seekbar, 12);
    sViewsWithIds.put(R.id.preview_music_seekbar, 13);
  }
  @NonNull
  private final ConstraintLayout rootLayout;
  // listeners
  @Nullable
  private final View.OnClickListener closeCallback;
  @Nullable
  private final View.OnClickListener cancelCallback;
  @Nullable
  private final View.OnClickListener saveCallback;
  // variables
  private long dirtyFlags = -1L;
  public ActivityPreviewBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
  }
  private ActivityPreviewBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // 3 is the number of observed local fields: the camera, lyric and mv bindings, which are ids 0
    // to 2 in onFieldChange. Slot 0 is the root layout, which is kept in this class rather than
    // passed up.
    super(bindingComponent, root, 3
      , (ImageView) bindings[4]
      , (TextView) bindings[1]
      , (TextView) bindings[6]
      , (TextView) bindings[5]
      , (RelativeLayout) bindings[11]
      , (ConstraintLayout) bindings[10]
      , (SeekBar) bindings[13]
      , (KaraPreviewPlayerCameraBinding) bindings[9]
      , (ConstraintLayout) bindings[2]
      , (KaraPreviewPlayerLyricBinding) bindings[7]
      , (KaraPreviewPlayerMvBinding) bindings[8]
      , (SeekBar) bindings[12]
      , (TextView) bindings[3]
      );
    // Clears the tags that the layout put on these views so that mapBindings could find them.
    this.backButton.setTag(null);
    this.cancelText.setTag(null);
    this.rootLayout = (ConstraintLayout) bindings[0];
    this.rootLayout.setTag(null);
    this.titleText.setTag(null);
    this.timeText.setTag(null);
    this.contentLayout.setTag(null);
    this.saveText.setTag(null);
    // Stores this binding on the root view so it can be found again from that view.
    setRootTag(root);
    // listeners
    this.closeCallback = new PositionClickListener(this, 3);
    this.cancelCallback = new PositionClickListener(this, 1);
    this.saveCallback = new PositionClickListener(this, 2);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // Assigns rather than ORs, replacing the initial -1, because 0x40 alone selects every part
      // in executeBindings. The other bits are 0x1, 0x2 and 0x4 for the camera, lyric and mv
      // bindings, 0x8 and 0x10 for the button and text typefaces, and 0x20 for playModel.
      dirtyFlags = 0x40L;
    }
    // The included bindings are invalidated too, so the next pass redraws them fully.
    lyricBinding.invalidateAll();
    mvBinding.invalidateAll();
    cameraBinding.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (dirtyFlags != 0) {
        return true;
      }
    }
    if (lyricBinding.hasPendingBindings()) {
      return true;
    }
    if (mvBinding.hasPendingBindings()) {
      return true;
    }
    if (cameraBinding.hasPendingBindings()) {
      return true;
    }
    return false;
  }

  /**
   * Only the three included bindings are observed; any other localFieldId is ignored and reports
   * no change.
   */
  @Override
  protected boolean onFieldChange(int localFieldId, Object variable, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeCameraBinding((KaraPreviewPlayerCameraBinding) variable, fieldId);
      case 1 :
        return onChangeLyricBinding((KaraPreviewPlayerLyricBinding) variable, fieldId);
      case 2 :
        return onChangeMvBinding((KaraPreviewPlayerMvBinding) variable, fieldId);
    }
    return false;
  }
  private boolean onChangeCameraBinding(KaraPreviewPlayerCameraBinding CameraBinding, int fieldId) {
    // fieldId 0 is a change of the whole object; a change to any single property returns false and
    // sets no bit.
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeLyricBinding(KaraPreviewPlayerLyricBinding LyricBinding, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeMvBinding(KaraPreviewPlayerMvBinding MvBinding, int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable) {
    boolean variableSet = true;
    // These are the same ids the setters pass to notifyPropertyChanged: 3 for the button typeface,
    // 5 for the text typeface, 4 for playModel. Any other id returns false.
    if (3 == variableId) {
      setButtonTypeface((Typeface) variable);
    }
    else if (5 == variableId) {
      setTextTypeface((Typeface) variable);
    }
    else if (4 == variableId) {
      setPlayModel((PreviewViewModel) variable);
    }
    else {
      variableSet = false;
    }
    return variableSet;
  }

  @Override
  public void setButtonTypeface(@Nullable Typeface buttonTypeface) {
    this.buttonTypeface = buttonTypeface;
    synchronized(this) {
      dirtyFlags |= 0x8L;
    }
    notifyPropertyChanged(3);
    super.requestRebind();
  }

  @Override
  public void setTextTypeface(@Nullable Typeface textTypeface) {
    this.textTypeface = textTypeface;
    synchronized(this) {
      dirtyFlags |= 0x10L;
    }
    notifyPropertyChanged(5);
    super.requestRebind();
  }

  @Override
  public void setPlayModel(@Nullable PreviewViewModel playModel) {
    this.playModel = playModel;
    synchronized(this) {
      dirtyFlags |= 0x20L;
    }
    notifyPropertyChanged(4);
    super.requestRebind();
  }

  @Override
  public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
    super.setLifecycleOwner(lifecycleOwner);
    lyricBinding.setLifecycleOwner(lifecycleOwner);
    mvBinding.setLifecycleOwner(lifecycleOwner);
    cameraBinding.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    // Takes and clears the bits under the lock, so a setter that runs during this pass sets fresh
    // bits for the next pass instead of being lost.
    synchronized(this) {
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    Typeface buttonTypeface = this.buttonTypeface;
    Typeface textTypeface = this.textTypeface;
    PreviewViewModel playModel = this.playModel;
    // 0x48 is the button-typeface bit plus the full-rebind bit, and 0x50 is the text-typeface bit
    // plus it. Example: after only setTextTypeface, flags is 0x10, so 0x10 & 0x50 is nonzero and
    // the three text views get the font, while 0x10 & 0x48 is 0 and saveText is left alone.
    long buttonTypefaceDP =  (dirtyFlags & 0x48L)  ;
    long textTypefaceDP =  (dirtyFlags & 0x50L)  ;
    // views binding
    if ((dirtyFlags & 0x40L) != 0) {
      this.backButton.setOnClickListener(closeCallback);
      this.cancelText.setOnClickListener(cancelCallback);
      this.saveText.setOnClickListener(saveCallback);
    }
    if (textTypefaceDP != 0) {
      BindingAdapters.setFont(this.cancelText, textTypeface);
      BindingAdapters.setFont(this.titleText, textTypeface);
      BindingAdapters.setFont(this.timeText, textTypeface);
    }
    if (buttonTypefaceDP != 0) {
      BindingAdapters.setFont(this.saveText, buttonTypeface);
    }
    executeBindingsOn(lyricBinding);
    executeBindingsOn(mvBinding);
    executeBindingsOn(cameraBinding);
  }

  /**
   * Reads playModel when the click happens, so a model set after the last bind still gets the
   * event, and with no model the click is dropped. All three positions make the same call with the
   * clicked view.
   */
  public final void onItemClick(int callbackArg_0, android.view.View callbackArg_1) {
    PreviewViewModel playModel = this.playModel;
    // playModel != null
    boolean playModelJavaLangObjectNull = false;
    switch(callbackArg_0) {
      case 3: {
        playModelJavaLangObjectNull = (playModel) != (null);
        if (playModelJavaLangObjectNull) {
          playModel.onViewClick(callbackArg_1);
        }
        break;
      }
      case 1: {
        playModelJavaLangObjectNull = (playModel) != (null);
        if (playModelJavaLangObjectNull) {
          playModel.onViewClick(callbackArg_1);
        }
        break;
      }
      case 2: {
        playModelJavaLangObjectNull = (playModel) != (null);
        if (playModelJavaLangObjectNull) {
          playModel.onViewClick(callbackArg_1);
        }
        break;
      }
    }
  }
}
