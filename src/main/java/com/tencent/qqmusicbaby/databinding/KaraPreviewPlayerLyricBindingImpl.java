/*
 * Binds the lyric preview layout. The constructor maps the layout's views into the base binding's
 * fields. Setting a typeface or a PreviewViewModel ORs a dirty bit and requests a rebind.
 * executeBindings later snapshots and clears those bits under the object's lock, then refreshes
 * songDesc's text and font only for the bits that changed. Every pass ends by running the included
 * play-control binding, which is also the one observed local field and receives this binding's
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

public class KaraPreviewPlayerLyricBindingImpl extends KaraPreviewPlayerLyricBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Five binding slots in all; the include entry puts the play control layout's binding into
        // slot 2 under root slot 0.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, new String[]{"kara_preview_play_control_layout"},
            new int[]{2}, new int[]{R.layout.kara_preview_play_control_layout});
        // Id lookups fill slots 3 and 4; slots 0 and 1 (root and songDesc) are not listed here and
        // are located without an id, so their tags are cleared in the constructor.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.play_background, 3);
        sViewsWithIds.put(R.id.pure_lyric, 4);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout root;

    public KaraPreviewPlayerLyricBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and returns the five-slot array that the private
        // constructor casts from; the casts must follow the base constructor's parameter order.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private KaraPreviewPlayerLyricBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the local field count: the single observed field is the play control binding,
        // handled as localFieldId 0 in onFieldChange.
        super(bindingComponent, root, 1
            , (android.widget.LinearLayout) bindings[3]
            , (com.tencent.qqmusicbaby.databinding.KaraPreviewPlayControlLayoutBinding) bindings[2]
            , (com.tencent.qqmusicbaby.hippy.view.HippySingleLyricView) bindings[4]
            , (com.tencent.qqmusicbaby.babysing.AutoTextView) bindings[1]
            );
        this.root = (android.widget.LinearLayout) bindings[0];
        this.root.setTag(null);
        this.songDesc.setTag(null);
        // setRootTag ties this binding to the root view, and invalidateAll schedules the first
        // full bind.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: 0x8 alone means "everything", and both masks in
                // executeBindings (0xc and 0xa) include it, so text and font are both applied.
                mDirtyFlags = 0x8L;
        }
        // The included binding is invalidated too, so that it rebinds on the same pass through
        // executeBindingsOn.
        playControl.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Work queued only in the included binding still counts as pending here.
        if (playControl.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // 3 and 4 are the variable ids for typeface and playItem, the same ids passed to
        // notifyPropertyChanged; any other id returns false.
        if (3 == variableId) {
            setTypeface((android.graphics.Typeface) variable);
        }
        else if (4 == variableId) {
            setPlayItem((com.tencent.qqmusicbaby.babysing.play.PreviewViewModel) variable);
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
            // Bit 0x2 only reaches the font branch (mask 0xa), so changing the typeface never
            // rewrites the song text.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setPlayItem(@Nullable com.tencent.qqmusicbaby.babysing.play.PreviewViewModel PlayItem) {
        this.playItem = PlayItem;
        synchronized(this) {
            // Bit 0x4 only reaches the text branch (mask 0xc).
            mDirtyFlags |= 0x4L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        this.playControl.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object observable, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onControlLayoutChanged((com.tencent.qqmusicbaby.databinding.KaraPreviewPlayControlLayoutBinding) observable, fieldId);
        }
        return false;
    }
    private boolean onControlLayoutChanged(KaraPreviewPlayControlLayoutBinding PlayControl, int fieldId) {
        switch (fieldId) {
            // Only fieldId 0 marks bit 0x1; returning true makes the library schedule a rebind. No
            // mask tests 0x1, and the child is refreshed by executeBindingsOn at the end of every
            // pass.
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
        // The flags are read and reset in one locked step, so a setter running during the bind
        // sets bits that survive to the next pass.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.graphics.Typeface typeface = this.typeface;
        String playItemSongName = null;
        com.tencent.qqmusicbaby.babysing.play.PreviewViewModel playItem = this.playItem;

        // Worked case: after setPlayItem only, the flags are 0x4. 0x4 & 0xc is nonzero, so the
        // text is rebuilt; 0x4 & 0xa is 0, so the font is left alone.
        if ((dirtyFlags & 0xc) != 0) {
                SongInfoGson playItemSongInfo = (playItem != null) ? playItem.getSongInfo() : null;
                playItemSongName = (playItemSongInfo != null) ? playItemSongInfo.name : null;

                // The name is wrapped in the 《 》 title marks, so a song named Star is shown as
                // 《Star》.
                playItemSongName = "《" + playItemSongName + "》";
        }
        if ((dirtyFlags & 0xc) != 0) {
            TextViewBindingAdapter.setText(this.songDesc, playItemSongName);
        }
        // 0xa is typeface (0x2) plus invalidate-all (0x8).
        if ((dirtyFlags & 0xa) != 0) {
            com.tencent.qqmusicbaby.databinding.BindingAdapters.setFont(this.songDesc, typeface);
        }
        executeBindingsOn(playControl);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): playControl
        flag 1 (0x2L): typeface
        flag 2 (0x4L): playItem
        flag 3 (0x8L): invalidate all
    flag mapping end*/
}
