/*
 * Abstract binding for the save-progress dialog layout. It exposes the progress bar and its text
 * view as final fields and declares no bindable variables. The static factories inflate
 * save_progress_dialog, or bind an existing view of it, through DataBindingUtil. The overloads
 * without a component use the default one, and the returned object is cast to this type.
 */
package com.tencent.qqmusicbaby.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqmusicbaby.R;

public abstract class SaveProgressDialogBinding extends ViewDataBinding {
  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView progressText;

  /**
   * The local field count comes from the subclass, which passes 0 because nothing is observed.
   */
  protected SaveProgressDialogBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      ProgressBar progressBar, TextView progressText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
    this.progressText = progressText;
  }

  @NonNull
  public static SaveProgressDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SaveProgressDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable
      DataBindingComponent bindingComponent) {
    return (SaveProgressDialogBinding)DataBindingUtil.inflate(inflater, R.layout.save_progress_dialog, root, attachToRoot, bindingComponent);
  }

  @NonNull
  public static SaveProgressDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SaveProgressDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable DataBindingComponent bindingComponent) {
    // No parent and not attached; the caller places the returned root.
    return (SaveProgressDialogBinding)DataBindingUtil.inflate(inflater, R.layout.save_progress_dialog, null, false, bindingComponent);
  }

  public static SaveProgressDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  public static SaveProgressDialogBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
    // Only valid for a view inflated from save_progress_dialog, since the layout id is fixed here.
    return (SaveProgressDialogBinding)bind(bindingComponent, view, R.layout.save_progress_dialog);
  }
}
