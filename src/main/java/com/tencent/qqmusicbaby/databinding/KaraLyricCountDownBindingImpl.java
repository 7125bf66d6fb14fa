/*
 * Concrete binding for the count-down layout. It locates the root LinearLayout and the five
 * count-down TextViews by resource id and has no variables or observed fields. It keeps the usual
 * dirty-flag bookkeeping, but executeBindings only consumes the flags, because no view takes a
 * bound expression.
 */
package com.tencent.qqmusicbaby.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqmusicbaby.R;

public class KaraLyricCountDownBindingImpl extends KaraLyricCountDownBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Each id goes into slots 1 to 5, in the order the constructor casts them into the base
     * fields.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.lyricCountDownText1, 1);
        sViewsWithIds.put(R.id.lyricCountDownText2, 2);
        sViewsWithIds.put(R.id.lyricCountDownText3, 3);
        sViewsWithIds.put(R.id.lyricCountDownText4, 4);
        sViewsWithIds.put(R.id.lyricCountDownText5, 5);
    }

    /**
     * Starts at -1, so the binding counts as pending until its first pass clears the flags.
     */
    private long mDirtyFlags = -1L;

    @NonNull
    private final LinearLayout rootLayout;

    public KaraLyricCountDownBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root at 0, then the five TextViews.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private KaraLyricCountDownBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (TextView) bindings[1]
                , (TextView) bindings[2]
                , (TextView) bindings[3]
                , (TextView) bindings[4]
                , (TextView) bindings[5]
                );
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the layout marker that mapBindings matched; setRootTag then stores this binding
        // on the root so DataBindingUtil can find it.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                    // 0x1 is the only bit this class uses.
                    mDirtyFlags = 0x1L;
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
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Reports any id as set while storing nothing, since the layout declares no variables.
        boolean variableSet = true;
            return variableSet;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Reading and zeroing the flags is the whole pass; no views need updating.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
