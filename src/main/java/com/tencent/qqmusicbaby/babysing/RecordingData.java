/*
 * Carries a recording's title, string labels and int offsets through an Android Parcel, with
 * CREATOR rebuilding instances on the receiving side.
 */
package com.tencent.qqmusicbaby.babysing;

import android.os.Parcel;
import android.os.Parcelable;

public class RecordingData implements Parcelable {
    public String title;
    public String[] labels;
    public int[] offsets;
    // Not written to the parcel
    public byte[] audioData;

    public static final Creator<RecordingData> CREATOR =
            new Creator<RecordingData>() {
                @Override
                public RecordingData createFromParcel(Parcel in) {
                    return new RecordingData(in);
                }

                @Override
                public RecordingData[] newArray(int size) {
                    return new RecordingData[size];
                }
            };

    public RecordingData() {

    }

    /**
     * Reads fields in the same order writeToParcel writes them; changing one order without the
     * other misreads the data. audioData stays null in a rebuilt copy.
     */
    protected RecordingData(Parcel in) {
        title = in.readString();
        labels = in.createStringArray();
        offsets = in.createIntArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeStringArray(labels);
        dest.writeIntArray(offsets);
    }
}
