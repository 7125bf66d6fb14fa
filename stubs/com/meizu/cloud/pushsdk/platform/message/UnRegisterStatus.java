// Stand-in for the Meizu push SDK (not available): a status the SDK reports to the receiver.
package com.meizu.cloud.pushsdk.platform.message;

import java.io.Serializable;

public class UnRegisterStatus implements Serializable {
}
