/*
 * Concrete binding for kara_mode_pure_lyric. The constructor maps the inflated tree into a
 * three-slot array (root layout, included count-down binding, lyric view), passes the typed slots
 * to the parent constructor and schedules a first pass. A long bit mask, guarded by this object's
 * lock, records what changed. invalidateAll and onFieldChange feed the mask, and executeBindings
 * drains it and then runs the included binding's own pending work. The lifecycle owner and
 * invalidation are forwarded to the included binding so the two stay in step.
 */
package com.tencent.qqmusicbaby.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.tencent.qqmusicbaby.R;
import com.tencent.qqmusicbaby.hippy.view.BabySingMultiLyricView;

public class KaraModePureLyricBindingImpl extends KaraModePureLyricBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new ViewDataBinding.IncludedLayouts(3);
        // Slot 0, the root, holds one include of kara_lyric_count_down, and that include's binding
        // is stored in slot 1.
        sIncludes.setIncludes(0, new String[]{"kara_lyric_count_down"},
                new int[]{1},
                new int[]{com.tencent.qqmusicbaby.R.layout.kara_lyric_count_down});
        sViewsWithIds = new SparseIntArray();
        // The view with id song_lyric is stored in slot 2, which becomes lyricView.
        sViewsWithIds.put(com.tencent.qqmusicbaby.R.id.song_lyric, 2);
    }
    // views
    @NonNull
    private final LinearLayout rootLayout;

    public KaraModePureLyricBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private KaraModePureLyricBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field slot, id 0, is reserved for watching the included binding.
        super(bindingComponent, root, 1
                , (KaraLyricCountDownBinding) bindings[1]
                , (BabySingMultiLyricView) bindings[2]
        );
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the root's binding tag once mapping has used it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Sets only bit 1 (0x2), the catch-all flag, replacing any earlier bits.
            mDirtyFlags = 0x2L;
        }
        countDownBinding.invalidateAll();

        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts as pending here, so callers that flush this
        // binding also flush the child.
        if (countDownBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        countDownBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0:
                // Local field 0 is the included count-down binding registered in the constructor.
                return onChangeCountDownBinding((KaraLyricCountDownBinding) object, fieldId);
        }
        return false;
    }

    private boolean onChangeCountDownBinding(KaraLyricCountDownBinding CountDownBinding, int fieldId) {
        // Only field id 0 sets bit 0; returning true lets the base class schedule a rebind, and
        // any other id is ignored.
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
            // Reading and clearing the mask under the lock means a change that arrives during this
            // pass sets fresh bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }

        // Runs the included binding's pending bindings after this one's, within the same pass.
        executeBindingsOn(countDownBinding);
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): countDown
        flag 1 (0x2L): null
    flag mapping end*/
}
