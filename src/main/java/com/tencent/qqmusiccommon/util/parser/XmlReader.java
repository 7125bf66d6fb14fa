package com.tencent.qqmusiccommon.util.parser;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqmusiccommon.util.ByteArrayReplacer;

import java.util.Vector;

public class XmlReader extends Reader
{
  public static final Parcelable.Creator<XmlReader> CREATOR = new Parcelable.Creator()
  {
    public XmlReader createFromParcel(Parcel paramAnonymousParcel)
    {
      return new XmlReader(paramAnonymousParcel);
    }

    public XmlReader[] newArray(int paramAnonymousInt)
    {
      return new XmlReader[paramAnonymousInt];
    }
  };
  public static String[] ESCAPED_ENTITIES = { "&lt;", "&gt;", "&quot;", "&apos;", "&amp;" };
  public static String[] PLAIN_ENTITIES = { "<", ">", "\"", "'", "&" };
  protected int offset = 0;

  public XmlReader()
  {
  }

  public XmlReader(Parcel paramParcel)
  {
    super.readFromParcel(paramParcel);
    this.offset = paramParcel.readInt();
  }

  /**
   * Returns the raw text between '<' and '>' of the next opening tag, attributes included. A
   * closing tag returns null, which ends the current nesting level. "<?" declarations and
   * self-closing tags are skipped by recursion.
   */
  private String findTagName()
  {
    while (this.offset < this.data.length - 6)
    {
      if (this.data[this.offset] == 60)
      {
        this.offset += 1;
        if (this.data[this.offset] == 47)
        {
          this.offset += 3;
          return null;
        }
        int i = this.offset;
        if (this.data[this.offset] == 63)
        {
          this.offset += 1;
          return findTagName();
        }
        while (this.offset < this.data.length - 4)
        {
          this.offset += 1;
          if (this.data[this.offset] == 62)
          {
            this.offset += 1;
            if (this.data[(this.offset - 2)] == 47)
              return findTagName();
            return new String(this.data, i, this.offset - i - 1);
          }
        }
      }
      this.offset += 1;
    }
    return null;
  }

  public int describeContents()
  {
    return 0;
  }

  /**
   * Returns the index of the '<' of the closing tag of the current element, or of "/>", and leaves
   * offset past it. Returns -1 if the data ends first. Nested elements are consumed by the
   * recursive call, so their closing tags don't end the outer text.
   */
  protected int findTextEnd()
  {
    while (this.offset < this.data.length)
    {
      if ((this.data[this.offset] == 60) && (this.offset < this.data.length - 1))
      {
        if (this.data[(this.offset + 1)] == 63)
        {
          this.offset += 1;
          continue;
        }
        if (this.data[(this.offset + 1)] == 47)
        {
          int i = this.offset;
          this.offset += 2;
          while (this.offset < this.data.length)
            if (this.data[this.offset] == 62)
            {
              this.offset += 1;
              return i;
            }
            else
            {
              this.offset += 1;
            }
          continue;
        }
        this.offset += 1;
        findTextEnd();
        continue;
      }
      if ((this.data[this.offset] == 47) && (this.offset < this.data.length - 1) && (this.data[(this.offset + 1)] == 62))
      {
        int i = this.offset;
        this.offset += 2;
        return i;
      }
      this.offset += 1;
    }
    return -1;
  }

  /**
   * Text runs from offset up to the closing tag, so a leaf holding child elements yields their raw
   * markup. For example, <a><b>x</b></a> read as a gives <b>x</b>. An element with no end yields
   * "".
   */
  protected String readText()
  {
    int i = this.offset;
    int j = findTextEnd();
    if (j < i)
      return "";
    byte[] arrayOfByte = new byte[j - i];
    System.arraycopy(data, i, arrayOfByte, 0, arrayOfByte.length);
    arrayOfByte = ByteArrayReplacer.replaceInBytes(arrayOfByte, ESCAPED_ENTITIES, PLAIN_ENTITIES);
    String result = null;
    try
    {
      result = new String(arrayOfByte, "UTF-8");
    }
    catch (Exception ex)
    {
    }
    if(result == null)
      return new String(arrayOfByte);//表示UTF-8序列化失败,则使用默认方式
    return result;
  }

  /**
   * For example, song id="1" becomes song. A blank name becomes null, which stops the current
   * level.
   */
  private String readTagName()
  {
    String str = findTagName();
    if (str != null)
    {
      str = str.trim();
      int i = str.indexOf(" ");
      if (i > 0)
        str = str.substring(0, i);
      if (str.length() == 0)
        str = null;
    }
    return str;
  }

  /**
   * Exceptions are swallowed, and results keep what was read before the failure.
   */
  protected void parse()
  {
    try
    {
      if (this.data == null)
        return;
      this.results = null;
      this.results = new Vector[this.keys.size()];
      parseKeys(this.keys);
      return;
    }
    catch (Exception ex){
    }
  }

  //递归
  private void parseKeys(Vector<String> keys)
  {
    Vector localVector1 = new Vector();
    //当前标签下剩余的子key路径
    Vector localVector2 = new Vector();
    String str1;
    for (str1 = readTagName(); str1 != null; str1 = readTagName())
    {
      String str2 = str1 + ".";
      String str3 = str1 + "*";
      localVector1.removeAllElements();
      localVector2.removeAllElements();
      int i = -1;//需要取得值的key的索引值 如果等于-1,表示用String[] keys中没有出现此key 反之则取出其在集合中的位置
      for (int k = 0; k < keys.size(); k++)
      {
        String str4 = (String)keys.elementAt(k);
        if (str4.startsWith(str3)) {
          //找到key 且在String[] keys集合中的位置
          i = Integer.parseInt(str4.substring(str3.length()));
          break;
        }
        if (str4.startsWith(str2))
        {
          // Every prefix match is grouped under the current tag name, so at most one sub-list is
          // built per tag.
          for (int l = 0; l < localVector1.size() + 1; l++)
          {
            if (l >= localVector1.size())
            {
              localVector1.addElement(str1);
              Vector localVector3 = new Vector();
              localVector3.addElement((String)str4.substring(str2.length()));
              localVector2.addElement(localVector3);
              break;
            }
            if (((String)localVector1.elementAt(l)).equals(str1))
            {
              Vector localVector3 = (Vector)localVector2.elementAt(l);
              localVector3.addElement((String)str4.substring(str2.length()));
              break;
            }
          }
        }
      }
      //递归
      if (localVector2.size() > 0)
      {
        for (int j = 0; j < localVector2.size(); j++)
          parseKeys((Vector)localVector2.elementAt(j));
      }
      else {
        if (i >= 0)
        {
          if (this.results[i] == null)
            this.results[i] = new Vector();
          // Each occurrence appends, so a repeated tag yields one entry per occurrence.
          this.results[i].add(readText());
        }
        else
          findTextEnd();
      }
    }
  }

  public void writeToParcel(Parcel paramParcel, int paramInt)
  {
    super.writeToParcel(paramParcel, paramInt);
    paramParcel.writeInt(this.offset);
  }
}
