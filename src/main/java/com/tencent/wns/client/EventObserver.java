/*
 * Turns java.util.Observer notifications into typed callbacks. update accepts only an
 * android.os.Message and uses its what code to pick one abstract handler. It takes the arguments
 * from arg1, arg2 and the Bundle keys "event.extra" and "event.extra2". Subclasses implement every
 * handler, and codes not listed in the switch reach onMessage with the raw message. When the
 * message carries no Bundle, strings become null (an empty string for code 7's tips), longs become
 * 0 and maps become null, so handlers must accept those defaults.
 */
package com.tencent.wns.client;

import android.os.Message;

import com.tencent.wns.data.Const;

import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public abstract class EventObserver implements Const.Event, Observer {

    @Override
    @SuppressWarnings("unchecked")
    public void update(Observable observable, final Object data) {
        // Any other payload, including null, is ignored without a callback.
        if (data != null && data instanceof Message) {
            Message msg = (Message) data;
            if (msg.peekData() != null) {
                // let the bundle resolve serializable extras with this class loader
                msg.peekData().setClassLoader(getClass().getClassLoader());
            }
            switch (msg.what) {

                case 9:
                    onMessageCode(msg.arg1, msg.peekData() == null ? null : msg.peekData()
                            .getString("event.extra"));
                    break;
                case 11:
                    onMessageDetail(
                            msg.arg1,
                            (msg.peekData() == null ? null : msg.peekData().getString(
                                    "event.extra")),
                            (msg.peekData() == null ? null : msg.peekData().getString(
                                    "event.extra2")));
                    break;

                case 10:
                    // Code 10 reads the timeout as a long. It defaults to 0 both when the Bundle
                    // is missing and when the key is absent.
                    onTimeout(msg.peekData() != null ? msg.peekData().getLong(
                            "event.extra", 0L) : 0L);
                    break;
                case 4:
                    onStatusChanged(msg.arg1);
                    break;
                case 7:
                    // Code 7 passes the long extra first and arg1 second. Without a Bundle the
                    // tips string is "", but a Bundle that lacks "event.extra2" still yields null.
                    onLongCodeDetail(msg.peekData() != null ? msg.peekData().getLong(
                            "event.extra", 0L) : 0L, msg.arg1, msg.peekData() == null ? ""
                            : msg.peekData().getString("event.extra2"));
                    break;
                case 13:
                    onLongCode(msg.peekData() != null ? msg.peekData().getLong(
                            "event.extra", 0L) : 0L, msg.arg1);
                    break;
                case 5:
                    onNameCode(msg.peekData() != null ? msg.peekData().getString(
                            "event.extra") : null, msg.arg1);
                    break;
                case 8:
                    // Code 8 passes arg1 first and the long extra second, the reverse of the order
                    // onLongCode receives them in.
                    onTimeChanged(msg.arg1, msg.peekData() != null ? msg.peekData().getLong(
                            "event.extra", 0L)
                            : 0L);
                    break;
                case 14:
                    onReset();
                    break;
                case 15:
                    // The casts here and in code 1 are unchecked. A serializable of another class
                    // under "event.extra" throws ClassCastException, while a missing key yields
                    // null.
                    onStringMap(msg.peekData() != null ? (HashMap<String, String>) msg.peekData()
                            .getSerializable("event.extra")
                            : null);
                    break;
                case 1:
                    onBinaryMap(msg.peekData() != null ? (HashMap<String, byte[]>) msg.peekData()
                            .getSerializable("event.extra")
                            : null);
                    break;
                case 6:
                    // Code 6 carries both states in the message ints, the old one in arg1 and the
                    // new one in arg2, and reads no Bundle.
                    onStatusPair(msg.arg1, msg.arg2);
                    break;
                default:
                    // Codes without a case arrive here unchanged, so subclasses can still act on
                    // them through the raw Message.
                    onMessage(msg);
                    break;
            }
        }
    }

    public abstract void onBinaryMap(Map<String, byte[]> mapBin);

    public abstract void onStringMap(Map<String, String> mapStr);

    public abstract void onMessage(Message message);

    public abstract void onMessageCode(int source, String errMsg);

    public abstract void onMessageDetail(int source, String errMsg, String classify);

    public abstract void onLongCode(long errCode, int source);

    public abstract void onLongCodeDetail(long timeStamp, int source, String tips);

    public abstract void onNameCode(String sdkName, int errCode);

    public abstract void onTimeout(long timeInMills);

    public abstract void onStatusChanged(int status);

    public abstract void onStatusPair(int statusOld, int statusNew);

    public abstract void onTimeChanged(int worker, long time);

    public abstract void onReset();
}
