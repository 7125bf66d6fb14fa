/*
 * Declares an empty final class that holds no state or behavior.
 */
package com.tencent.qqmusicbaby.hippy;

public final class ReloadServiceEvent {
}
