/*
 * Pulls selected values out of JSON bytes in one forward scan over a shared offset, without
 * building a tree. parseAll resets offset and passes the registered "name*index" paths to
 * parseKeys. parseKeys reads each key with nextKey and then does one of three things: it recurses
 * into the value when a longer path starts with that key, stores the value through parseArray and
 * decodeValue on a name*index match, or skips it with findValueEnd. Each match appends to the
 * results vector of its index. offset is parcelled after the base fields, in the order the Parcel
 * constructor reads it back.
 */
package com.tencent.qqmusiccommon.util.parser;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.qqmusiccommon.util.ByteArrayReplacer;
import com.lordaren.cyclone.CycloneLog;

import java.util.Vector;

public class JsonReader extends Reader
{
  /**
   * Equals the name nextKey reports for each '{' when markObjects is set, so a path such as #.name
   * reads the name field of the objects the top-level scan reaches.
   */
  public static final String OBJECT_MARKER = "#";
  public static final Parcelable.Creator<JsonReader> CREATOR = new Parcelable.Creator()
  {
    public JsonReader createFromParcel(Parcel parcel)
    {
      return new JsonReader(parcel);
    }

    public JsonReader[] newArray(int size)
    {
      return new JsonReader[size];
    }
  };
  /**
   * Paired by index: decodeValue replaces each escape here with the PLAIN_CHARS entry at the same
   * position, e.g. \/ becomes /.
   */
  private static final String[] ESCAPED_CHARS = { "\\/", "\\\\", "\\b", "\\t", "\\n", "\\f", "\\r", "\\\"" };
  private static final String[] PLAIN_CHARS = { "/", "\\", "\b", "\t", "\n", "\f", "\r", "\"" };
  /**
   * Scan position in data, advanced by nextKey, findValueEnd and parseArray.
   */
  private int offset = 0;

  public JsonReader()
  {
  }

  public JsonReader(Parcel parcel)
  {
    super.readFromParcel(parcel);
    this.offset = parcel.readInt();
  }

  /**
   * Replaces escapes in data[start, end), then trims and strips one pair of surrounding quotes, so
   * "a\/b" gives a/b; a bare true or false becomes "1" or "0", and other text is kept as is.
   */
  private String decodeValue(byte[] bytes, int start, int end)
  {
    byte[] slice = new byte[end - start];
    System.arraycopy(bytes, start, slice, 0, slice.length);
    bytes = ByteArrayReplacer.replaceInBytes(slice, ESCAPED_CHARS, PLAIN_CHARS);
    String value = null;
    // A null from the replacer makes the result null, which parseArray still stores as an entry.
    if (bytes != null)
      value = new String(bytes);
    if (value != null)
    {
      value = value.trim();
      if ((value.length() > 1) && (value.startsWith("\"")) && (value.endsWith("\"")))
        value = value.substring(1, value.length() - 1);
      else if (value.equals("true"))
        value = "1";
      else if (value.equals("false"))
        value = "0";
    }
    return value;
  }

  /**
   * Leaves offset on the ',' or '}' that ends the value at offset and returns it unconsumed, so a
   * following nextKey sees the '}' and closes the level. Nested arrays and objects are passed over
   * by depth counting.
   */
  private int findValueEnd()
  {
    boolean inQuotes = false;
    while ((this.offset < this.data.length) && (this.data[this.offset] <= 32))
      this.offset += 1;
    if ((this.offset < this.data.length) && (this.data[this.offset] == 34))
      inQuotes = true;
    while (this.offset < this.data.length)
    {
      if (this.data[this.offset] == 91)
      {
        this.offset += 1;
        int bracketDepth = 1;
        while ((this.offset < this.data.length) && (bracketDepth > 0))
        {
          if (this.data[this.offset] == 91)
            bracketDepth += 1;
          else if (this.data[this.offset] == 93)
            bracketDepth -= 1;
          this.offset += 1;
        }
      }
      else if (this.data[this.offset] == 123)
      {
        this.offset += 1;
        int braceDepth = 1;
        while ((this.offset < this.data.length) && (braceDepth > 0))
        {
          if (this.data[this.offset] == 123)
            braceDepth += 1;
          else if (this.data[this.offset] == 125)
            braceDepth -= 1;
          this.offset += 1;
        }
      }
      else
      {
        // Inside a leading string a ',' or '}' does not end the value, e.g. the comma in "a,b".
        if ((!inQuotes) && ((this.data[this.offset] == 44) || (this.data[this.offset] == 125)))
          return this.offset;
        this.offset += 1;
      }
      // The first quote byte after the opening one counts as the string's end.
      if ((this.offset < this.data.length) && (this.data[this.offset] == 34))
        inQuotes = false;
    }
    // The data ran out first, e.g. a last value with nothing after it; parseArray then stores
    // nothing, since -1 is below its start.
    return -1;
  }

  /**
   * With markObjects set, every '{' counts as the key "#" and offset stays on it, so the next
   * nextKey(false) steps over it. Otherwise it returns the next quoted name followed by ':' and
   * leaves offset after the colon. It returns null once the '}' closing the current object is
   * consumed.
   */
  private String nextKey(boolean markObjects)
  {
    if (markObjects)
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
          int keyStart = this.offset;
          while (this.offset < this.data.length - 2)
          {
            // closing quote and colon, plus the spaces between them
            int tailLength = 2;
            this.offset += 1;
            if (this.data[this.offset] == 34)
            {
              this.offset += 1;
              while ((this.offset < this.data.length) && (this.data[this.offset] == 32))
              {
                this.offset += 1;
                tailLength += 1;
              }
              if (this.offset < this.data.length)
              {
                if (this.data[this.offset] == 58)
                {
                  this.offset += 1;
                  // For "ab" :, keyStart is at a, offset ends 5 bytes later and tailLength is 3, so the
                  // length is 2.
                  return new String(this.data, keyStart, this.offset - keyStart - tailLength);
                }
                // A quote not followed by ':' does not end the key; the search for the closing
                // quote goes on, with keyStart moved here.
                keyStart = this.offset;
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
   * Appends to out. An array gives one decoded entry per top-level element, e.g.
   * [1,"a",[2,3]] gives 1, a and [2,3]. Any other value gives one entry. Nothing is added when no
   * value end is found.
   */
  private void parseArray(Vector<String> out)
  {
    int start = this.offset;
    int end = findValueEnd();
    if (end >= start)
    {
      byte[] value = new byte[end - start];
      System.arraycopy(this.data, start, value, 0, value.length);
      int bracketDepth = 0;
      int pos = 0;
      while ((pos < value.length) && (value[pos] <= 32))
        pos += 1;
      // An empty or all-whitespace value leaves pos at the slice length, so this index throws and
      // parseAll's catch ends the whole parse.
      if (value[pos] == 91)
      {
        pos += 1;
        int elementStart = pos;
        int braceDepth = 0;
        while (pos < value.length)
        {
          if ((bracketDepth <= 0) && (braceDepth <= 0) && ((value[pos] == 93) || (value[pos] == 44)))
          {
            out.add(decodeValue(value, elementStart, pos));
            if (value[pos] == 44)
            {
              elementStart = pos + 1;
              pos = elementStart;
              continue;
            }
            return;
          }
          if (value[pos] == 91)
            bracketDepth += 1;
          else if (value[pos] == 93)
            bracketDepth -= 1;
          else if (value[pos] == 123)
            braceDepth += 1;
          else if (value[pos] == 125)
            braceDepth -= 1;
          pos += 1;
        }
        return;
      }
      out.add(decodeValue(value, pos, value.length));
    }
  }

  /**
   * Walks one object level with paths relative to it: for each key, a path key*i means store the
   * value at results[i], and a path key.rest becomes rest one level down. Ends when nextKey
   * consumes the level's '}' or finds no more keys.
   */
  private void parseKeys(Vector<String> paths, boolean markObjects)
  {
    Vector names = new Vector();
    Vector subKeys = new Vector();
    String name;
    for (name = nextKey(markObjects); name != null; name = nextKey(markObjects))
    {
      String pathPrefix = name + ".";
      String indexPrefix = name + "*";
      int resultIndex = -1;
      // names only ever holds the current key, so all key.rest paths land in one group.
      names.removeAllElements();
      subKeys.removeAllElements();
      for (int j = 0; j < paths.size(); j++)
      {
        String path = paths.elementAt(j);
        if (path.startsWith(indexPrefix))
        {
          resultIndex = Integer.parseInt(path.substring(indexPrefix.length()));
          break;
        }
        if (path.startsWith(pathPrefix))
          for (int k = 0; k < names.size() + 1; k++)
          {
            if (k >= names.size())
            {
              names.addElement(name);
              Vector group = new Vector();
              group.addElement(path.substring(pathPrefix.length()));
              subKeys.addElement(group);
              break;
            }
            if (((String)names.elementAt(k)).equals(name))
            {
              ((Vector)subKeys.elementAt(k)).addElement(path.substring(pathPrefix.length()));
              break;
            }
          }
      }
      // A key.rest path grouped before the first key*i match makes the value a nested level, and
      // that match is then not stored.
      if (subKeys.size() > 0)
      {
        for (int j = 0; j < subKeys.size(); j++)
          parseKeys((Vector)subKeys.elementAt(j), false);
      }
      else if (resultIndex >= 0)
      {
        // Created on the first match; further matches for the index append, e.g. one entry per
        // object reached through a #. path.
        if (this.results[resultIndex] == null)
          this.results[resultIndex] = new Vector();
        parseArray(this.results[resultIndex]);
      }
      else
        findValueEnd();
    }
  }

  protected void parse()
  {
    parseAll(false);
  }

  protected void parseAll(boolean markObjects)
  {
    try
    {
      this.offset = 0;
      if (this.data == null)
        return;
      // A fresh array sized to the key count drops earlier results; unmatched keys leave null
      // slots.
      this.results = null;
      this.results = new Vector[this.keys.size()];
      parseKeys(this.keys, markObjects);
      return;
    }
    catch (Exception ex)
    {
      // Any exception ends the parse and is logged; results stored before it remain.
      CycloneLog.error("json parse error:", ex);
    }
  }

  public int describeContents()
  {
    return 0;
  }

  public void writeToParcel(Parcel parcel, int flags)
  {
    super.writeToParcel(parcel, flags);
    parcel.writeInt(this.offset);
  }
}
