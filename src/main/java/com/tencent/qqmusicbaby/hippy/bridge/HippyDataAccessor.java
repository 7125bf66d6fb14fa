/*
 * Reads the private mDatas collections inside HippyArray and HippyMap by reflection and returns
 * the live backing objects.
 */
package com.tencent.qqmusicbaby.hippy.bridge;

import com.tencent.mtt.hippy.common.HippyArray;
import com.tencent.mtt.hippy.common.HippyMap;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Hippy 源码修改需要同步调整
 */
public class HippyDataAccessor {

    /**
     * Hippy 源码修改需要同步调整
     */
    public static ArrayList getArrayDatas(HippyArray hippyArray) {
        // Field.get returns the stored list itself, so edits to it change the array. A failed
        // lookup returns a detached empty list.
        try {
            Field mDatas = HippyArray.class.getDeclaredField("mDatas");
            mDatas.setAccessible(true);
            return (ArrayList) mDatas.get(hippyArray);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return new ArrayList();
    }


    /**
     * Hippy 源码修改需要同步调整
     */
    public static HashMap getMapDatas(HippyMap hippyMap) {
        // Same lookup for the map. The fallback empty HashMap is likewise detached from the
        // HippyMap.
        try {
            Field mDatas = HippyMap.class.getDeclaredField("mDatas");
            mDatas.setAccessible(true);
            return (HashMap) mDatas.get(hippyMap);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
        return new HashMap();
    }
}
