/*
 * Supplies lock objects: Factory maps a key to an object, and createObjectArray returns size
 * distinct new Objects, empty for zero.
 */
package com.tencent.component.song.cache;

import java.util.ArrayList;
import java.util.List;

public class ObjectArrays {

    public interface Factory<K> {

        Object create(K k);
    }


    public static Object[] createObjectArray(int size) {
        List<Object> arrays = new ArrayList<>(size);

        for (int i = 0; i < size; i++) {
            arrays.add(new Object());
        }

        return arrays.toArray();
    }
}
