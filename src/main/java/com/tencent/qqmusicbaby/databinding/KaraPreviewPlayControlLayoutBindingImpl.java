/*
 * Concrete binding for the play-control layout. The constructor maps four views into slots, clears
 * their binding tags, builds one click listener and schedules a first pass. The setters for the
 * typeface and the play item set bits in a lock-guarded mask, notify property observers and
 * request a rebind. executeBindings drains the mask, applies the font to the progress text and
 * attaches the toggle's listener. Clicks on the toggle come back through onItemClick, which
 * forwards the clicked view to the current play item.
 */
package com.tencent.qqmusicbaby.databinding;

import android.graphics.Typeface;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqmusicbaby.R;
import com.tencent.qqmusicbaby.babysing.play.PreviewViewModel;
import com.tencent.qqmusicbaby.clicklistener.PositionClickListener;

/**
 * Serves as the callback of its own PositionClickListener, so toggle clicks land in onItemClick.
 */
public class KaraPreviewPlayControlLayoutBindingImpl extends KaraPreviewPlayControlLayoutBinding implements PositionClickListener.ClickCallback {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // This layout includes no other layouts.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Only the seek bar is found by id, into slot 3; slots 1 and 2 (the toggle and the
        // progress text) are found through their binding tags.
        sViewsWithIds.put(com.tencent.qqmusicbaby.R.id.preview_play_progress_seekbar, 3);
    }
    // listeners
    @Nullable
    private final View.OnClickListener mCallback1;

    public KaraPreviewPlayControlLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private KaraPreviewPlayControlLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // No observable fields are watched, so the local field count is 0.
        super(bindingComponent, root, 0
                , (RelativeLayout) bindings[0]
                , (TextView) bindings[2]
                , (SeekBar) bindings[3]
                , (ToggleButton) bindings[1]
        );
        // Clears the tags used during mapping; the seek bar was found by id, so its tag is not
        // cleared here.
        this.rootLayout.setTag(null);
        this.progressText.setTag(null);
        this.playToggle.setTag(null);
        setRootTag(root);
        // listeners
        mCallback1 = new PositionClickListener(this, 1);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 (0x4) is the catch-all flag that drives the first pass.
            mDirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Variable id 3 is the typeface and id 4 is the play item; any other id returns false.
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
            // Bit 0 tracks the typeface.
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that property 3 changed, before the rebind is queued.
        notifyPropertyChanged(3);
        super.requestRebind();
    }

    @Override
    public void setPlayItem(@Nullable PreviewViewModel playItem) {
        this.playItem = playItem;
        synchronized (this) {
            // Bit 1 tracks the play item, but no step in executeBindings tests it, because the
            // item is read only at click time.
            mDirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(4);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so nothing is handled here.
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        Typeface typeface = this.typeface;
        com.tencent.qqmusicbaby.babysing.play.PreviewViewModel playItem = this.playItem;
        // Mask 0x5 covers the typeface bit and the catch-all bit. For example, after setTypeface
        // alone the mask is 0x1 and the font is applied; after setPlayItem alone it is 0x2 and
        // this step is skipped.
        if ((dirtyFlags & 0x5L) != 0) {
            BindingAdapters.setFont(this.progressText, typeface);
        }
        if ((dirtyFlags & 0x4L) != 0) {
            // Attached only on a full pass (bit 2); later typeface changes do not reattach the
            // listener.
            this.playToggle.setOnClickListener(mCallback1);
        }
    }

    @Override
    public final void onItemClick(int position, View callbackArg_0) {
        // localize variables for thread safety
        boolean playItemJavaLangObjectNull = false;
        boolean playItemJavaLangObjectNotNull = false;
        // Copies the field once, so a concurrent setPlayItem cannot change it between the null
        // check and the call.
        com.tencent.qqmusicbaby.babysing.play.PreviewViewModel playItem = this.playItem;


        playItemJavaLangObjectNull = (playItem) == (null);
        playItemJavaLangObjectNotNull = !playItemJavaLangObjectNull;
        // With no play item set, the click is dropped.
        if (playItemJavaLangObjectNotNull) {


            playItem.onViewClick(callbackArg_0);
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): typeface
        flag 1 (0x2L): playItem
        flag 2 (0x4L): null
    flag mapping end*/
}
