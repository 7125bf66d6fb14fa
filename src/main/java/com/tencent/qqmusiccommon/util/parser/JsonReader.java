package com.tencent.qqmusiccommon.util.parser;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqmusiccommon.util.ByteArrayReplacer;
import com.lordaren.cyclone.CycloneLog;

import java.util.Vector;

public class JsonReader extends Reader
{
  public static final String OBJECT_MARKER = "#";
  public static final Parcelable.Creator<JsonReader> CREATOR = new Parcelable.Creator()
  {
    public JsonReader createFromParcel(Parcel paramAnonymousParcel)
    {
      return new JsonReader(paramAnonymousParcel);
    }

    public JsonReader[] newArray(int paramAnonymousInt)
    {
      return new JsonReader[paramAnonymousInt];
    }
  };
  private static final String[] ESCAPED_CHARS = { "\\/", "\\\\", "\\b", "\\t", "\\n", "\\f", "\\r", "\\\"" };
  private static final String[] PLAIN_CHARS = { "/", "\\", "\b", "\t", "\n", "\f", "\r", "\"" };
  private int offset = 0;

  public JsonReader()
  {
  }

  public JsonReader(Parcel paramParcel)
  {
    super.readFromParcel(paramParcel);
    this.offset = paramParcel.readInt();
  }

  /**
   * Escapes are replaced before trimming. Then one pair of surrounding quotes is removed, and bare
   * true/false become "1"/"0".
   */
  private String decodeValue(byte[] paramArrayOfByte, int paramInt1, int paramInt2)
  {
    byte[] arrayOfByte = new byte[paramInt2 - paramInt1];
    System.arraycopy(paramArrayOfByte, paramInt1, arrayOfByte, 0, arrayOfByte.length);
    paramArrayOfByte = ByteArrayReplacer.replaceInBytes(arrayOfByte, ESCAPED_CHARS, PLAIN_CHARS);
    String str = null;
    if (paramArrayOfByte != null)
      str = new String(paramArrayOfByte);
    if (str != null)
    {
      str = str.trim();
      if ((str.length() > 1) && (str.startsWith("\"")) && (str.endsWith("\"")))
        str = str.substring(1, str.length() - 1);
      else if (str.equals("true"))
        str = "1";
      else if (str.equals("false"))
        str = "0";
    }
    return str;
  }

  /**
   * Returns the index of the ',' or '}' that ends the value at offset and leaves offset there, or
   * -1 if the data runs out. Bracketed and braced parts are skipped by depth count alone, so
   * commas inside them don't end the value. If the value began with a quote, ',' and '}' are
   * ignored until the next quote is reached.
   */
  private int findValueEnd()
  {
    boolean bool = false;
    while ((this.offset < this.data.length) && (this.data[this.offset] <= 32))
      this.offset += 1;
    if ((this.offset < this.data.length) && (this.data[this.offset] == 34))
      bool = true;
    while (this.offset < this.data.length)
    {
      if (this.data[this.offset] == 91)
      {
        this.offset += 1;
        int i = 1;
        while ((this.offset < this.data.length) && (i > 0))
        {
          if (this.data[this.offset] == 91)
            i += 1;
          else if (this.data[this.offset] == 93)
            i -= 1;
          this.offset += 1;
        }
      }
      else if (this.data[this.offset] == 123)
      {
        this.offset += 1;
        int j = 1;
        while ((this.offset < this.data.length) && (j > 0))
        {
          if (this.data[this.offset] == 123)
            j += 1;
          else if (this.data[this.offset] == 125)
            j -= 1;
          this.offset += 1;
        }
      }
      else
      {
        if ((!bool) && ((this.data[this.offset] == 44) || (this.data[this.offset] == 125)))
          return this.offset;
        this.offset += 1;
      }
      if ((this.offset < this.data.length) && (this.data[this.offset] == 34))
        bool = false;
    }
    return -1;
  }

  /**
   * With paramBoolean set, every '{' counts as the key "#" and offset stays on it, so the next
   * nextKey(false) steps over it. Otherwise it returns the next quoted name followed by ':' and
   * leaves offset after the colon. It returns null once the '}' closing the current object is
   * consumed.
   */
  private String nextKey(boolean paramBoolean)
  {
    if (paramBoolean)
    {
      while (this.offset < this.data.length - 1)
      {
        if (this.data[this.offset] == 123)
          return "#";
        this.offset += 1;
      }
    }
    else
    {
      while (this.offset < this.data.length - 4)
      {
        if (this.data[this.offset] == 125)
        {
          this.offset += 1;
          return null;
        }
        if (this.data[this.offset] == 34)
        {
          this.offset += 1;
          int j = this.offset;
          while (this.offset < this.data.length - 2)
          {
            // closing quote and colon, plus the spaces between them
            int i = 2;
            this.offset += 1;
            if (this.data[this.offset] == 34)
            {
              this.offset += 1;
              while ((this.offset < this.data.length) && (this.data[this.offset] == 32))
              {
                this.offset += 1;
                i += 1;
              }
              if (this.offset < this.data.length)
              {
                if (this.data[this.offset] == 58)
                {
                  this.offset += 1;
                  // For "ab" :, j is at a, offset ends 5 bytes later and i is 3, so the length is
                  // 2.
                  return new String(this.data, j, this.offset - j - i);
                }
                // A quote not followed by ':' closed a string value, so the key start moves to the
                // byte after it.
                j = this.offset;
              }
            }
          }
        }
        this.offset += 1;
      }
    }
    return null;
  }

  /**
   * Appends to paramVector. An array gives one decoded entry per top-level element, e.g.
   * [1,"a",[2,3]] gives 1, a and [2,3]. Any other value gives one entry. Nothing is added when no
   * value end is found.
   */
  private void parseArray(Vector<String> paramVector)
  {
    int k = this.offset;
    int m = findValueEnd();
    if (m >= k)
    {
      byte[] arrayOfByte = new byte[m - k];
      System.arraycopy(this.data, k, arrayOfByte, 0, arrayOfByte.length);
      int i = 0;
      int j = 0;
      while ((j < arrayOfByte.length) && (arrayOfByte[j] <= 32))
        j += 1;
      if (arrayOfByte[j] == 91)
      {
        j += 1;
        int n = j;
        int i1 = 0;
        while (j < arrayOfByte.length)
        {
          if ((i <= 0) && (i1 <= 0) && ((arrayOfByte[j] == 93) || (arrayOfByte[j] == 44)))
          {
            paramVector.add(decodeValue(arrayOfByte, n, j));
            if (arrayOfByte[j] == 44)
            {
              n = j + 1;
              j = n;
              continue;
            }
            return;
          }
          if (arrayOfByte[j] == 91)
            i += 1;
          else if (arrayOfByte[j] == 93)
            i -= 1;
          else if (arrayOfByte[j] == 123)
            i1 += 1;
          else if (arrayOfByte[j] == 125)
            i1 -= 1;
          j += 1;
        }
        return;
      }
      paramVector.add(decodeValue(arrayOfByte, j, arrayOfByte.length));
    }
  }

  /**
   * Keys have the form path*index. With data.list*0, data.name*1 and code*2, the name data passes
   * list*0 and name*1 to one recursive call at the nested level. The name code stores its value in
   * results[2], and any other name has its value skipped.
   */
  private void parseKeys(Vector<String> paramVector, boolean paramBoolean)
  {
    Vector localObject = new Vector();
    Vector localVector = new Vector();
    String str1;
    for (str1 = nextKey(paramBoolean); str1 != null; str1 = nextKey(paramBoolean))
    {
      String str2 = str1 + ".";
      String str3 = str1 + "*";
      int i = -1;
      localObject.removeAllElements();
      localVector.removeAllElements();
      for (int j = 0; j < paramVector.size(); j++)
      {
        String str4 = (String)paramVector.elementAt(j);
        if (str4.startsWith(str3))
        {
          i = Integer.parseInt(str4.substring(str3.length()));
          break;
        }
        if (str4.startsWith(str2))
          for (int k = 0; k < ((Vector)localObject).size() + 1; k++)
          {
            if (k >= ((Vector)localObject).size())
            {
              ((Vector)localObject).addElement(str1);
              Vector localVector1 = new Vector();
              localVector1.addElement(str4.substring(str2.length()));
              localVector.addElement(localVector1);
              break;
            }
            if (((String)((Vector)localObject).elementAt(k)).equals(str1))
            {
              ((Vector)localVector.elementAt(k)).addElement(str4.substring(str2.length()));
              break;
            }
          }
      }
      // Sub-paths listed before a leaf key of the same name take precedence, because the scan
      // above stops at the leaf.
      if (localVector.size() > 0)
      {
        for (int j = 0; j < localVector.size(); j++)
          parseKeys((Vector)localVector.elementAt(j), false);
      }
      else if (i >= 0)
      {
        if (this.results[i] == null)
          this.results[i] = new Vector();
        // Results append, so a name met again adds more entries to the same list.
        parseArray(this.results[i]);
      }
      else
        findValueEnd();
    }
  }

  protected void parse()
  {
    parseAll(false);
  }

  /**
   * offset is reset so the same data can be parsed again. An exception is logged, and whatever
   * results were already filled are kept.
   */
  protected void parseAll(boolean paramBoolean)
  {
    try
    {
      this.offset = 0;
      if (this.data == null)
        return;
      this.results = null;
      this.results = new Vector[this.keys.size()];
      parseKeys(this.keys, paramBoolean);
      return;
    }
    catch (Exception ex)
    {
      CycloneLog.error("json parse error:", ex);
    }
  }

  public int describeContents()
  {
    return 0;
  }

  public void writeToParcel(Parcel paramParcel, int paramInt)
  {
    super.writeToParcel(paramParcel, paramInt);
    paramParcel.writeInt(this.offset);
  }
}
