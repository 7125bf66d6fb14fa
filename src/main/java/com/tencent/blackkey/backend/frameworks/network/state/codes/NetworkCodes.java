/*
 * Shared constants: string keys such as "connecttime", "md5" and "retry", and integer codes from
 * -17 to 100. Several names share a value: CODE_0 and CODE_0_LOWER, CODE_1 and CODE_1_LOWER, the
 * CODE_10 to CODE_14 pairs with their _ALT twins, and CODE_NEG_1 and CODE_NEG_2 with their _LOWER
 * twins. Codes with a shared value cannot be told apart at runtime, and putting both names in one
 * switch does not compile.
 */
package com.tencent.blackkey.backend.frameworks.network.state.codes;

public interface NetworkCodes {
  public static final String KEY_CHECK = "check";
  
  /**
   * Interface fields are implicitly public static final, so any implementing class can use these
   * names unqualified.
   */
  public static final int CODE_0 = 0;
  
  public static final int CODE_0_LOWER = 0;
  
  public static final int CODE_1 = 1;
  
  public static final int CODE_1_LOWER = 1;
  
  public static final int CODE_2 = 2;
  
  public static final int CODE_3 = 3;
  
  public static final int CODE_4 = 4;
  
  public static final int CODE_5 = 5;
  
  public static final int CODE_6 = 6;
  
  public static final int CODE_7 = 7;
  
  public static final int CODE_8 = 8;
  
  public static final int CODE_9 = 9;
  
  public static final int CODE_10 = 10;
  
  public static final int CODE_10_ALT = 10;
  
  public static final int CODE_11 = 11;
  
  public static final int CODE_11_ALT = 11;
  
  public static final int CODE_12 = 12;
  
  public static final int CODE_12_ALT = 12;
  
  public static final int CODE_13 = 13;
  
  public static final int CODE_13_ALT = 13;
  
  public static final int CODE_14 = 14;
  
  public static final int CODE_14_ALT = 14;
  
  public static final int CODE_15 = 15;
  
  public static final int CODE_16 = 16;
  
  public static final int CODE_17 = 17;
  
  /**
   * Each key constant is a plain string literal; changing a value changes the key every user of
   * the constant reads or writes.
   */
  public static final String KEY_CONNECT_TIME = "connecttime";
  
  public static final String KEY_DOWNLOAD_URL = "downloadUrl";
  
  public static final String KEY_EXCEPTION = "exception";
  
  public static final String KEY_EXTRA_MESSAGE = "extraMessage";
  
  public static final String KEY_HIJACK = "hijack";
  
  public static final String KEY_INDEX = "index";
  
  public static final String KEY_MD5 = "md5";
  
  public static final String KEY_RECV_TIME = "recvtime";
  
  public static final String KEY_RETRY = "retry";
  
  public static final String KEY_SIZE = "size";
  
  public static final String KEY_SIZE_LOG = "sizeLog";
  
  public static final String KEY_UTIME = "utime";
  
  public static final String KEY_WRITE_SIZE = "writesize";
  
  public static final int CODE_18 = 18;
  
  public static final int CODE_100 = 100;
  
  public static final int CODE_19 = 19;
  
  public static final int CODE_20 = 20;
  
  /**
   * ConnectionNetworkHelper.convertState2 returns literals from 0 to -5 rather than these
   * constants, so any match with them is by value only.
   */
  public static final int CODE_NEG_1 = -1;
  
  public static final int CODE_NEG_1_LOWER = -1;
  
  public static final int CODE_NEG_2 = -2;
  
  public static final int CODE_NEG_2_LOWER = -2;
  
  public static final int CODE_NEG_3 = -3;
  
  public static final int CODE_NEG_4 = -4;
  
  public static final int CODE_NEG_5 = -5;
  
  public static final int CODE_NEG_6 = -6;
  
  public static final int CODE_NEG_7 = -7;
  
  public static final int CODE_NEG_8 = -8;
  
  public static final int CODE_NEG_9 = -9;
  
  public static final int CODE_NEG_10 = -10;
  
  public static final int CODE_NEG_11 = -11;
  
  public static final int CODE_NEG_12 = -12;
  
  public static final int CODE_NEG_13 = -13;
  
  public static final int CODE_NEG_14 = -14;
  
  public static final int CODE_NEG_16 = -16;
  
  public static final int CODE_NEG_17 = -17;
}
