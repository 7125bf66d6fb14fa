/*
 * Concrete binding for the MV-mode layout. It maps the root ConstraintLayout, an inner
 * LinearLayout, the included count-down layout and three views located by id. It keeps the
 * included binding in step for refresh, pending checks and lifecycle. Nothing is bound from
 * variables, so each pass just clears its flags and executes the child binding.
 */
package com.tencent.qqmusicbaby.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.tencent.qqmusicbaby.R;
import com.tencent.qqmusicbaby.hippy.view.BabySingMultiLyricView;

public class KaraModeMvBindingImpl extends KaraModeMvBinding  {

    /**
     * Six slots: 0 is the root, 1 the inner LinearLayout, 2 the include, and 3 to 5 the views
     * found by id.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = new ViewDataBinding.IncludedLayouts(6);
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // The count-down include is a child of slot 1 rather than the root, and it lands in slot
        // 2.
        sIncludes.setIncludes(1, new String[]{"kara_lyric_count_down"}, new int[]{2}, new int[]{R.layout.kara_lyric_count_down});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.mv_first_frame, 3);
        sViewsWithIds.put(R.id.mv_container, 4);
        sViewsWithIds.put(R.id.song_lyric, 5);
    }

    private long mDirtyFlags = -1L;

    @NonNull
    private final ConstraintLayout rootLayout;

    /**
     * The base class exposes no field for this layout; this class holds it here and clears its tag
     * in the constructor.
     */
    @NonNull
    private final LinearLayout contentLayout;

    public KaraModeMvBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private KaraModeMvBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The single observable slot holds the included binding, which reports as local field 0.
        super(bindingComponent, root, 1
                , (KaraLyricCountDownBinding) bindings[2]
                , (FrameLayout) bindings[4]
                , (ImageView) bindings[3]
                , (BabySingMultiLyricView) bindings[5]
                );
        this.rootLayout = (ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.contentLayout = (LinearLayout) bindings[1];
        this.contentLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                    // 0x2 marks a full refresh; 0x1 is kept for changes reported by the included
                    // binding.
                    mDirtyFlags = 0x2L;
        }
        // Invalidating the child too makes a full refresh reach the count-down layout.
        lyricCountDown.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included binding counts here, since the child runs only inside this
        // binding's pass.
        if (lyricCountDown.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Reports any id as set while storing nothing, since the layout declares no variables.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Giving the child the same owner keeps both bindings on one lifecycle.
        lyricCountDown.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeLyricCountDown((KaraLyricCountDownBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeLyricCountDown(KaraLyricCountDownBinding LyricCountDown, int fieldId) {
        // Field id 0 is a whole-object change in the included binding; returning true schedules a
        // rebind of this binding.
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
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Running the child here is what delivers the included layout's pending work.
        executeBindingsOn(lyricCountDown);
    }
}
