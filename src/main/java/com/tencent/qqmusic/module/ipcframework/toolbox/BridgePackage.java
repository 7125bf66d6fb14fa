/*
 * Parcelable holder for a call's argument values, used to move them outside the binder
 * transaction. IPCDataToPackage copies the arguments out and leaves index placeholders in the
 * IPCData; after transport, toIPCData writes the values back into the slots that still hold
 * Integers.
 */
package com.tencent.qqmusic.module.ipcframework.toolbox;

import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqmusic.module.ipcframework.core.IPCData;

public class BridgePackage implements Parcelable{
	private static final String TAG = "BridgePackage";
	
	public static final Creator<BridgePackage> CREATOR = new Creator<BridgePackage>() {
        public BridgePackage createFromParcel(Parcel source) {
            return new BridgePackage(source);
        }

        public BridgePackage[] newArray(int size) {
            return new BridgePackage[size];
        }
    };
	
	public Object[] objects;
	
	public BridgePackage(Object[] objects) {
		this.objects = objects;
	}

	/**
	 * Reads the count written by writeToParcel, then that many values; a count of 0 gives null
	 * objects.
	 */
	public BridgePackage(Parcel in) {
		int len = in.readInt();
		if (len > 0) {
			objects = new Object[len];
			for (int i=0; i<objects.length; i++) {
				objects[i] = in.readValue(getClass().getClassLoader());
			}
		} else {
			objects = null;
		}
	}
	
	/***************************************************
	 *              包装
	 ***************************************************/
	
	public static BridgePackage IPCDataToPackage(IPCData data) {
		if (data != null) {
			Object[] objects = data.getData();
			// Binder slots stay null in the copy and keep their binder in data.
			Object[] tmp = new Object[objects != null ? objects.length : 0];
			if (objects != null) {
				for (int i=0; i < objects.length; i++) {
					//Binder can't pass. skip
					if (objects[i] instanceof IBinder) {
						continue;
					}
					tmp[i] = objects[i];
					objects[i] = i;
				}
			}
			return new BridgePackage(tmp);
		} else {
			IPCLog.e(TAG, "[IPCDataToPackage] IPCData is null");
			return null;
		}
	}
	
	public IPCData toIPCData(IPCData data) {
		if (objects != null && data.getData() != null) {
			for (int i=0; i<objects.length; i++) {
				// Only Integer slots are restored, which skips the binders left in place; data
				// must have at least as many slots as objects.
				if (data.getData()[i] instanceof Integer) {
					data.getData()[i] = objects[i];
				}
			}
		}
		return data;
	}
	
	
	/***************************************************
	 *              重写Parcelable类方法
	 ***************************************************/

	@Override
    public int describeContents() {
        return 0;
    }

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		if (objects != null && objects.length > 0) {
			dest.writeInt(objects.length);
			for (int i=0; i<objects.length; i++) {
				dest.writeValue(objects[i]);
			}
		} else {
			// Null and empty arrays are both written as count 0 and so read back as null.
			dest.writeInt(0);
		}
	}
}
