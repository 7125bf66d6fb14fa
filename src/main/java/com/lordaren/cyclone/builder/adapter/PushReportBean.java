/*
 * Plain data holder for one push report: public fields carry two timestamps, an id, a tag and
 * three int codes, whose values are meant to come from the nested ReportType, Platform and
 * BlockReason constant classes.
 */
package com.lordaren.cyclone.builder.adapter;

import kotlin.jvm.JvmField;

import org.jetbrains.annotations.NotNull;

public final class PushReportBean {
   @JvmField
   public int blockedReason;
   @JvmField
   public long clientTime;
   @JvmField
   public long sendTime;
   @JvmField
   @NotNull
   public String id = "";
   @JvmField
   public int reportType;
   @JvmField
   public int platform;
   @JvmField
   @NotNull
   public String tag = "";

   public static final class ReportType {
      public static final int ARRIVE = 1;
      public static final int BLOCKED = 2;
      public static final int CLICK = 3;
      public static final int DISLIKE = 4;
      public static final int DISMISS = 5;
      public static final int NOTIFICATION = 10;
      /**
       * The private constructor leaves INSTANCE as the only object, so the class serves just as a
       * namespace for int constants.
       */
      public static final ReportType INSTANCE = new ReportType();

      private ReportType() {
      }
   }

   public static final class Platform {
      public static final int FCM = 0;
      public static final int HUAWEI = 1;
      public static final int IPHONE = 2;
      public static final int MEIZU = 3;
      public static final int OPPO = 4;
      public static final int SAMSUNG = 5;
      public static final int VIVO = 6;
      public static final int WIN = 7;
      public static final int WINPC = 8;
      public static final int WNS = 9;
      public static final int XIAOMI = 10;
      public static final int XINGE = 11;
      public static final Platform INSTANCE = new Platform();

      private Platform() {
      }
   }

   public static final class BlockReason {
      public static final int DECODE_ERROR = 0;
      public static final int LIVE_RUNNING = 1001;
      public static final int PARAMETER_ERROR = 1002;
      public static final int PGSH = 1003;
      public static final int SAME_CONVERSATION_VIEW = 1004;
      public static final int SUCCESS = 1005;
      public static final int UPGRADE_NOTIFICATION = 2001;
      public static final int WITHOUT_PERMISSION = 2002;
      public static final BlockReason INSTANCE = new BlockReason();

      private BlockReason() {
      }
   }
}
