/*
 * Extracts the text of selected elements from XML bytes in one forward scan over offset, using
 * "name*index" paths whose steps are tag names. parseKeys gets tag names from readTagName and
 * descends into tags that start a longer path. It stores the text of tags matching name*i through
 * readText and skips other elements with findTextEnd. A closing tag makes readTagName return null,
 * which ends the current level. offset is parcelled after the base fields.
 */
package com.tencent.qqmusiccommon.util.parser;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqmusiccommon.util.ByteArrayReplacer;

import java.util.Vector;

public class XmlReader extends Reader
{
  public static final Parcelable.Creator<XmlReader> CREATOR = new Parcelable.Creator()
  {
    public XmlReader createFromParcel(Parcel parcel)
    {
      return new XmlReader(parcel);
    }

    public XmlReader[] newArray(int size)
    {
      return new XmlReader[size];
    }
  };
  /**
   * Paired by index: readText replaces each entity with the PLAIN_ENTITIES entry at the same
   * position.
   */
  public static String[] ESCAPED_ENTITIES = { "&lt;", "&gt;", "&quot;", "&apos;", "&amp;" };
  public static String[] PLAIN_ENTITIES = { "<", ">", "\"", "'", "&" };
  protected int offset = 0;

  public XmlReader()
  {
  }

  public XmlReader(Parcel parcel)
  {
    super.readFromParcel(parcel);
    this.offset = parcel.readInt();
  }

  /**
   * Returns the raw text between the next '<' and '>', attributes included, e.g. item id="3" for
   * <item id="3">. It passes over <?...> instructions and self-closing tags; a closing tag returns
   * null.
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
        int nameStart = this.offset;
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
            return new String(this.data, nameStart, this.offset - nameStart - 1);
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
   * Moves offset past the end of the current element and returns where its content ends: the '<'
   * of its closing tag, or the '/' of a "/>". Child elements are consumed by recursion, so from
   * just after <k> in <k>x<b>y</b>z</k> it returns the position of </k>, and readText gives
   * x<b>y</b>z. -1 means the data ran out.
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
          int textEnd = this.offset;
          this.offset += 2;
          while (this.offset < this.data.length)
            if (this.data[this.offset] == 62)
            {
              this.offset += 1;
              return textEnd;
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
      // A "/>" ends the element; this is reached when the recursion starts inside a self-closing
      // child tag.
      if ((this.data[this.offset] == 47) && (this.offset < this.data.length - 1) && (this.data[(this.offset + 1)] == 62))
      {
        int textEnd = this.offset;
        this.offset += 2;
        return textEnd;
      }
      this.offset += 1;
    }
    return -1;
  }

  /**
   * A missing end gives an empty string rather than null.
   */
  protected String readText()
  {
    int start = this.offset;
    int end = findTextEnd();
    if (end < start)
      return "";
    byte[] bytes = new byte[end - start];
    System.arraycopy(data, start, bytes, 0, bytes.length);
    bytes = ByteArrayReplacer.replaceInBytes(bytes, ESCAPED_ENTITIES, PLAIN_ENTITIES);
    String result = null;
    try
    {
      result = new String(bytes, "UTF-8");
    }
    catch (Exception ex)
    {
    }
    if(result == null)
      return new String(bytes);//表示UTF-8序列化失败,则使用默认方式
    return result;
  }

  /**
   * Trims the raw tag text and keeps what precedes the first space, dropping attributes; an empty
   * name becomes null and so ends the caller's loop like a closing tag.
   */
  private String readTagName()
  {
    String name = findTagName();
    if (name != null)
    {
      name = name.trim();
      int spaceIndex = name.indexOf(" ");
      if (spaceIndex > 0)
        name = name.substring(0, spaceIndex);
      if (name.length() == 0)
        name = null;
    }
    return name;
  }

  /**
   * Exceptions end the parse silently, keeping results stored before them; offset is left as it
   * was rather than set to 0.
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
    // Paths name.rest go one level down as rest, and name*i stores readText into results[i]. For
    // the key resp.item*0 on <resp><item>1</item><item>2</item></resp>, both texts land in
    // results[0] as ["1", "2"].
    Vector names = new Vector();
    //当前标签下剩余的子key路径
    Vector subKeys = new Vector();
    String name;
    for (name = readTagName(); name != null; name = readTagName())
    {
      String pathPrefix = name + ".";
      String indexPrefix = name + "*";
      names.removeAllElements();
      subKeys.removeAllElements();
      int resultIndex = -1;//需要取得值的key的索引值 如果等于-1,表示用String[] keys中没有出现此key 反之则取出其在集合中的位置
      for (int k = 0; k < keys.size(); k++)
      {
        String path = keys.elementAt(k);
        if (path.startsWith(indexPrefix)) {
          //找到key 且在String[] keys集合中的位置
          resultIndex = Integer.parseInt(path.substring(indexPrefix.length()));
          break;
        }
        if (path.startsWith(pathPrefix))
        {
          for (int l = 0; l < names.size() + 1; l++)
          {
            if (l >= names.size())
            {
              names.addElement(name);
              Vector group = new Vector();
              group.addElement(path.substring(pathPrefix.length()));
              subKeys.addElement(group);
              break;
            }
            if (((String)names.elementAt(l)).equals(name))
            {
              Vector group = (Vector)subKeys.elementAt(l);
              group.addElement(path.substring(pathPrefix.length()));
              break;
            }
          }
        }
      }
      //递归
      if (subKeys.size() > 0)
      {
        // A grouped sub-path wins over a name*i match for the same tag, and the element is then
        // read as a nested level.
        for (int j = 0; j < subKeys.size(); j++)
          parseKeys((Vector)subKeys.elementAt(j));
      }
      else {
        if (resultIndex >= 0)
        {
          if (this.results[resultIndex] == null)
            this.results[resultIndex] = new Vector();
          this.results[resultIndex].add(readText());
        }
        else
          findTextEnd();
      }
    }
  }

  public void writeToParcel(Parcel parcel, int flags)
  {
    super.writeToParcel(parcel, flags);
    parcel.writeInt(this.offset);
  }
}
