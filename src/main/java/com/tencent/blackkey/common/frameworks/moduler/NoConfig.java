/*
 * Empty marker interface: implementing it adds only a type tag.
 */
package com.tencent.blackkey.common.frameworks.moduler;

public interface NoConfig {}
