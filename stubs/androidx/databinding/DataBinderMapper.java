/*
 * Stand-in for the androidx data-binding runtime: maps a layout to its binding class. The app's
 * mapper (<package>.DataBinderMapperImpl) extends it.
 */
package androidx.databinding;

import android.view.View;

public abstract class DataBinderMapper {

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);
}
