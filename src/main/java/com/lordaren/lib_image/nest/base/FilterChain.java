/*
 * Runs a list of filters as one Filter, passing each filter's returned texture id to the next in
 * list order. init and destroy are sent to every member. destroy also empties the list, so the
 * chain must be refilled through addFilters before reuse.
 */
package com.lordaren.lib_image.nest.base;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FilterChain implements Filter {

    @NonNull
    protected List<Filter> filters = new ArrayList<Filter>();

    @Override
    public void init() {
        for (Filter filter : filters) {
            filter.init();
        }
    }

    @Override
    public int process(int textureID, int roughRotate, int gravityRotate, int width, int height) {
        // With no filters, the input id is returned unchanged.
        int texId = textureID;
        for (Filter filter : filters) {
            texId = filter.process(texId, roughRotate, gravityRotate, width, height);
        }
        return texId;
    }

    @Override
    public void destroy() {
        List<Filter> it = filters;
        for (Filter element : it) {
            element.destroy();
        }
        filters.clear();
    }

    protected void addFilters(Filter... args) {
        this.filters.addAll(Arrays.asList(args));
    }
}
