/*
 * Declares an interface with no members, usable only as a type.
 */
package com.tencent.qqmusic.framework.module.interfaces.statistics;


public interface IStatisticsService {
}
