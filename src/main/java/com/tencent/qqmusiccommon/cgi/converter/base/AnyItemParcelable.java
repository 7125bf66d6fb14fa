/*
 * Item parcelable over Object, which writes, reads and prints request item parameters.
 */
package com.tencent.qqmusiccommon.cgi.converter.base;

public interface AnyItemParcelable extends MRItemParcelable<Object> {
}
