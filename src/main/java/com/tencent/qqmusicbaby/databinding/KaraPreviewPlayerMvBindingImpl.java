/*
 * Binds the MV preview layout. It works like the lyric binding but has seven view slots and stores
 * the model in playInfo through setSongPlayInfo. Setters OR a dirty bit and request a rebind.
 * executeBindings snapshots and clears the bits under the object's lock, updates songDesc's text
 * or font only where a relevant bit is set, and then always runs the included controlLayout
 * binding. That child is the single observed field, and it also receives this binding's
 * invalidation, pending-state checks and lifecycle owner.
 */
package com.tencent.qqmusicbaby.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;

import com.tencent.component.song.remotesource.entity.SongInfoGson;
import com.tencent.qqmusicbaby.R;

public class KaraPreviewPlayerMvBindingImpl extends KaraPreviewPlayerMvBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Seven slots: root 0, songDesc 1, the included control layout binding in slot 2, and the
        // id-mapped views in 3 to 6.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        sIncludes.setIncludes(0, new String[]{"kara_preview_play_control_layout"},
            new int[]{2}, new int[]{R.layout.kara_preview_play_control_layout});
        // The hor_ ids fill the video container, lyric view, icon and video view slots; the
        // constructor's casts must match these slot numbers.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.hor_video_container, 3);
        sViewsWithIds.put(R.id.hor_song_desc, 4);
        sViewsWithIds.put(R.id.hor_video_icon, 5);
        sViewsWithIds.put(R.id.hor_video_view, 6);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout root;

    public KaraPreviewPlayerMvBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private KaraPreviewPlayerMvBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1: only controlLayout is observed, as localFieldId 0.
        super(bindingComponent, root, 1
            , (com.tencent.qqmusicbaby.hippy.view.HippySingleLyricView) bindings[4]
            , (com.tencent.qqmusicbaby.babysing.AutoTextView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (com.tencent.qqmusicbaby.hippy.view.BabySingVideoContainerView) bindings[6]
            , (com.tencent.qqmusicbaby.databinding.KaraPreviewPlayControlLayoutBinding) bindings[2]
            );
        // songDesc and root are located without ids, and their tags are cleared once the views are
        // mapped.
        this.songDesc.setTag(null);
        this.root = (android.widget.LinearLayout) bindings[0];
        this.root.setTag(null);
        setRootTag(root);
        // Schedules the first full bind with the invalidate-all bit.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Plain assignment of 0x8: both masks in executeBindings contain it, so a full
                // invalidation refreshes text and font.
                mDirtyFlags = 0x8L;
        }
        // Invalidates the child so it also rebinds when executeBindingsOn runs.
        controlLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts as pending for this binding.
        if (controlLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Variable id 3 is the typeface and 4 is the song play info, matching the ids given to
        // notifyPropertyChanged; other ids return false.
        if (3 == variableId) {
            setTypeface((android.graphics.Typeface) variable);
        }
        else if (4 == variableId) {
            setSongPlayInfo((com.tencent.qqmusicbaby.babysing.play.PreviewViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    @Override
    public void setTypeface(@Nullable android.graphics.Typeface Typeface) {
        this.typeface = Typeface;
        synchronized(this) {
            // Bit 0x2 only passes mask 0xa, so only setFont runs for a typeface change.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setSongPlayInfo(@Nullable com.tencent.qqmusicbaby.babysing.play.PreviewViewModel SongPlayInfo) {
        this.playInfo = SongPlayInfo;
        synchronized(this) {
            // Bit 0x4 only passes mask 0xc, so only the song text is rebuilt.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.controlLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onControlLayoutChanged((com.tencent.qqmusicbaby.databinding.KaraPreviewPlayControlLayoutBinding) observable, fieldId);
        }
        return false;
    }
    private boolean onControlLayoutChanged(KaraPreviewPlayControlLayoutBinding ControlLayout, int fieldId) {
        switch (fieldId) {
            // fieldId 0 sets bit 0x1 and returns true so a rebind is scheduled. No mask checks
            // 0x1, because the child is bound on every pass anyway.
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and zeroing under the lock keeps bits set concurrently by a setter for the next
        // pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.graphics.Typeface typeface = this.typeface;
        String playInfoSongName = null;
        com.tencent.qqmusicbaby.babysing.play.PreviewViewModel playInfo = this.playInfo;

        // Example: the first bind has flags 0x8. 0x8 & 0xc is nonzero, so the text is built from
        // the model, and 0x8 & 0xa is nonzero, so the font is applied too.
        if ((dirtyFlags & 0xc) != 0) {
                SongInfoGson playInfoSongInfo = (playInfo != null) ? playInfo.getSongInfo() : null;
                playInfoSongName = (playInfoSongInfo != null) ? playInfoSongInfo.name : null;

                // Wraps the name in 《 》 title marks, for example Moon becomes 《Moon》.
                playInfoSongName = "《" + playInfoSongName + "》";
        }
        if ((dirtyFlags & 0xc) != 0) {
            TextViewBindingAdapter.setText(this.songDesc, playInfoSongName);
        }
        if ((dirtyFlags & 0xa) != 0) {
            com.tencent.qqmusicbaby.databinding.BindingAdapters.setFont(this.songDesc, typeface);
        }
        // The child binding is run last, after this binding's own views.
        executeBindingsOn(controlLayout);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): controlLayout
        flag 1 (0x2L): typeface
        flag 2 (0x4L): playInfo
        flag 3 (0x8L): invalidate all
    flag mapping end*/
}
