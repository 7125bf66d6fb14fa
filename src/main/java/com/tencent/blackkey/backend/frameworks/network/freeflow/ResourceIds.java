/*
 * Non-instantiable holder for an Android string resource id constant.
 */
package com.tencent.blackkey.backend.frameworks.network.freeflow;

public final class ResourceIds {
  private ResourceIds() {}
  
  public static final class StringIds {
    public static final int app_name = 2131558447;
    
    private StringIds() {}
  }
}
