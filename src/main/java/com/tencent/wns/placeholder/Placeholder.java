/*
 * Declares an empty public class with no fields or methods.
 */
package com.tencent.wns.placeholder;

public class Placeholder {
}
