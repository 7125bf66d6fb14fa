/*
 * Response item converter that takes any Object value as input.
 */
package com.tencent.qqmusiccommon.cgi.converter.base;

public interface AnyItemConverter extends MRResponseItemConverter<Object> {
}
