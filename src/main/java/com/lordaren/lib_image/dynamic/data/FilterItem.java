/*
 * Holds a filter's name and asset directory, readable only through the two getters.
 */
package com.lordaren.lib_image.dynamic.data;

public class FilterItem {

    private String name;

    private String directory;

    public String getDirectory() {
        return directory;
    }

    public String getName() {
        return name;
    }
}
