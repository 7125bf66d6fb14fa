/*
 * Concrete binding for the camera preview layout. The constructor maps seven slots, including the
 * play-control include, passes them to the parent, clears the mapping tags and schedules a first
 * pass. A lock-guarded bit mask records changes to the typeface, the play item and the included
 * binding, plus a catch-all flag. executeBindings drains the mask, rebuilds the bracketed song
 * title and the font of songDesc, and then runs the included binding's own pending work.
 * Invalidation and the lifecycle owner are forwarded to the play-control binding.
 */
package com.tencent.qqmusicbaby.databinding;

import android.graphics.Typeface;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.lifecycle.LifecycleOwner;

import com.tencent.component.song.remotesource.entity.SongInfoGson;
import com.tencent.qqmusicbaby.R;
import com.tencent.qqmusicbaby.babysing.AutoTextView;
import com.tencent.qqmusicbaby.babysing.play.PreviewViewModel;
import com.tencent.qqmusicbaby.hippy.view.BabySingVideoContainerView;
import com.tencent.qqmusicbaby.hippy.view.HippySingleLyricView;

public class KaraPreviewPlayerCameraBindingImpl extends KaraPreviewPlayerCameraBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        // The root (slot 0) includes kara_preview_play_control_layout, whose binding is stored in
        // slot 2.
        sIncludes.setIncludes(0, new String[]{"kara_preview_play_control_layout"},
                new int[]{2},
                new int[]{com.tencent.qqmusicbaby.R.layout.kara_preview_play_control_layout});
        sViewsWithIds = new SparseIntArray();
        // Slots 3 to 6 are found by id; slot 1, songDesc, is found through its binding tag.
        sViewsWithIds.put(com.tencent.qqmusicbaby.R.id.ver_video_container, 3);
        sViewsWithIds.put(com.tencent.qqmusicbaby.R.id.ver_song_desc, 4);
        sViewsWithIds.put(com.tencent.qqmusicbaby.R.id.ver_video_view, 5);
        sViewsWithIds.put(com.tencent.qqmusicbaby.R.id.ver_video_icon, 6);
    }
    // views
    @NonNull
    private final ConstraintLayout rootLayout2;

    public KaraPreviewPlayerCameraBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private KaraPreviewPlayerCameraBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field slot, id 0, watches the included binding. Slot 4 (id ver_song_desc) is
        // passed as lyricView, and slot 3 (id ver_video_container) is passed as rootLayout.
        super(bindingComponent, root, 1
                , (KaraPreviewPlayControlLayoutBinding) bindings[2]
                , (HippySingleLyricView) bindings[4]
                , (AutoTextView) bindings[1]
                , (ConstraintLayout) bindings[3]
                , (ImageView) bindings[6]
                , (BabySingVideoContainerView) bindings[5]
        );
        // Slot 0 is the inflated root, kept apart from the inherited rootLayout field, which holds
        // slot 3.
        this.rootLayout2 = (ConstraintLayout) bindings[0];
        this.rootLayout2.setTag(null);
        // Only views found by tag have their tags cleared.
        this.songDesc.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 3 (0x8) is the catch-all flag; the play-control binding is invalidated as well,
            // so it also does a full pass.
            mDirtyFlags = 0x8L;
        }
        playControl.invalidateAll();

        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts as pending here.
        if (playControl.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // These are the same ids as in the play-control binding: 3 is the typeface and 4 is the
        // play item. Any other id returns false.
        if (3 == variableId) {
            setTypeface((Typeface) variable);
        } else if (4 == variableId) {
            setPlayItem((PreviewViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public void setTypeface(@Nullable Typeface typeface) {
        this.typeface = typeface;
        synchronized (this) {
            // Bit 1 tracks the typeface.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setPlayItem(@Nullable PreviewViewModel playItem) {
        this.playItem = playItem;
        synchronized (this) {
            // Bit 2 tracks the play item.
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the included binding follows the same lifecycle owner.
        playControl.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Local field 0 is the play-control binding registered in the constructor.
                return onChangePlayControl((KaraPreviewPlayControlLayoutBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangePlayControl(KaraPreviewPlayControlLayoutBinding PlayControl, int fieldId) {
        // Field id 0 sets bit 0 and returns true so the base class schedules a rebind; other ids
        // are ignored.
        if (fieldId == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            // Taking and clearing the mask under the lock keeps any change that arrives mid-pass
            // for the next pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Typeface typeface = this.typeface;
        com.tencent.qqmusicbaby.babysing.play.PreviewViewModel playItem = this.playItem;
        com.tencent.component.song.remotesource.entity.SongInfoGson playItemM = null;
        java.lang.String playItemMName = null;
        String javaLangObjectSongNameJavaLangString = null;

        // Mask 0xc covers the play-item bit and the catch-all bit, so the title is rebuilt on an
        // item change or a full pass but not on a typeface change alone.
        if ((dirtyFlags & 0xcL) != 0) {



            // Null checks step through the item and then its song info; if either is null, the
            // name stays null.
            if (playItem != null) {
                // read playItem.getSongInfo()
                playItemM = playItem.getSongInfo();
            }


            if (playItemM != null) {
                // read playItem.getSongInfo().name
                playItemMName = playItemM.name;
            }


            // read ("《") + (playItem.getSongInfo().name)
            javaLangObjectSongNameJavaLangString = ("《") + (playItemMName);
            // read (("《") + (playItem.getSongInfo().name)) + ("》")
            javaLangObjectSongNameJavaLangString = (javaLangObjectSongNameJavaLangString) + ("》");
        }
        if ((dirtyFlags & 0xcL) != 0) {

            TextViewBindingAdapter.setText(this.songDesc, javaLangObjectSongNameJavaLangString);
        }
        // Mask 0xa covers the typeface bit and the catch-all bit; for example, setPlayItem alone
        // leaves 0x4, so the font is left as it is.
        if ((dirtyFlags & 0xaL) != 0) {

            BindingAdapters.setFont(this.songDesc, typeface);
        }
        // The included binding runs last, within the same pass.
        executeBindingsOn(playControl);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): playControl
        flag 1 (0x2L): typeface
        flag 2 (0x4L): playItem
        flag 3 (0x8L): null
    flag mapping end*/
}
