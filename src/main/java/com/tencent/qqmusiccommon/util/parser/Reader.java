/*
 * Holds the state a parser subclass works on: registered key paths, the bytes being parsed and one
 * result vector per key. addKey and addKeys store each path as "path*index". parseBytes runs the
 * subclass's parse with results reset, and getString and getList read results[index]. Bytes, keys
 * and results are parcelled in a fixed order that readFromParcel reads back.
 */
package com.tencent.qqmusiccommon.util.parser;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Vector;

public class Reader
  implements Parcelable
{
  public static final String INDEX_SEPARATOR = "*";
  public static final String KEY_SEPARATOR = ".";
  /**
   * parseBytes sets this only for the length of the parse and clears it afterwards.
   */
  protected byte[] data;
  protected final Object lock = new Object();
  protected Vector<String> keys;
  /**
   * results[i] collects values for the key registered with index i; a null slot is reported as
   * null by getString and getList.
   */
  protected Vector<String>[] results;

  /**
   * Registers a path such as data.list and returns its index: with two keys already added it
   * stores data.list*2 and returns 2. A null path, or one containing *, gives -1.
   */
  public int addKey(String key)
  {
    synchronized (this.lock)
    {
      if (key == null)
        return -1;
      if (key.indexOf("*") != -1)
        return -1;
      if (this.keys == null)
        this.keys = new Vector();
      int i = this.keys.size();
      this.keys.add(key + "*" + i);
      return i;
    }
  }

  /**
   * A path containing * clears all registered keys, earlier ones included, and returns without
   * adding the rest.
   */
  public void addKeys(String[] keyArray)
  {
    if(keyArray != null) {
      synchronized (this.lock) {
        for (int i = 0; i < keyArray.length; i++) {
          if (keyArray[i].indexOf("*") != -1) {
            this.keys = null;
            return;
          }

          if (this.keys == null) {
            this.keys = new Vector();
          }
          int j = this.keys.size();
          this.keys.add(keyArray[i] + "*" + j);
        }
      }
    }
  }
  public void clearKeys()
  {
    synchronized (this.lock)
    {
      this.keys = null;
      return;
    }
  }

  public void clearResults()
  {
    synchronized (this.lock)
    {
      this.results = null;
      return;
    }
  }

  public int describeContents()
  {
    return 0;
  }

  public String getString(int i)
  {
    Vector vector = getResult(i);
    if(vector != null)
      return (String)vector.elementAt(0);
    else
      return null;
  }

  /**
   * Hides a result holding just one null or empty entry: [""] gives null, while ["", ""] is
   * returned.
   */
  public Vector<String> getList(int i)
  {
    Vector vector = getResult(i);
    if(vector != null && (vector.size() > 1 || (vector.size() == 1 && vector.get(0) != null && ((String)vector.get(0)).length() > 0)))
      return vector;
    else
      return null;
  }

  private Vector<String> getResult(int i)
  {
    if(keys != null && results != null && i >= 0 && i < results.length && results[i] != null)
      return results[i];
    else
      return null;
  }

  public int getResultCount()
  {
    synchronized (this.lock)
    {
      if (this.results == null)
        return 0;
      return this.results.length;
    }
  }

  /**
   * Without registered keys nothing is parsed and results keep their previous value.
   */
  public void parseBytes(byte[] bytes)
  {
    synchronized (this.lock)
    {
      if (this.keys != null)
      {
        data = bytes;
        results = null;
        parse();
        data = null;
      }
      return;
    }
  }

  protected void parse()
  {
  }

  public void readFromParcel(Parcel parcel)
  {
    this.data = parcel.createByteArray();
    ArrayList localKeys = parcel.readArrayList(String.class.getClassLoader());
    if (localKeys == null)
    {
      this.keys = null;
    }
    else if (this.keys != null)
    {
      this.keys.clear();
      this.keys.addAll(localKeys);
    }
    else
    {
      this.keys = new Vector();
      this.keys.addAll(localKeys);
    }
    int count = parcel.readInt();
    this.results = new Vector[count];
    for (int j = 0; j < count; j++)
    {
      ArrayList localList = parcel.readArrayList(String.class.getClassLoader());
      if (localList != null)
      {
        this.results[j] = new Vector();
        this.results[j].addAll(localList);
      }
    }
  }

  /**
   * Order must match readFromParcel: bytes, keys, result count, then one list per slot; a null
   * results array is written as count 0.
   */
  public void writeToParcel(Parcel parcel, int paramInt)
  {
    parcel.writeByteArray(this.data);
    parcel.writeList(this.keys);
    int count = this.results == null ? 0 : this.results.length;
    parcel.writeInt(count);
    for (paramInt = 0; ; paramInt++)
    {
      if (paramInt < count)
        parcel.writeList(this.results[paramInt]);
      else
        return;
    }
  }
}
