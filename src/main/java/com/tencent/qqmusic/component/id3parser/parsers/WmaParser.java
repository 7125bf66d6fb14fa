/*
 * Reads title, artist and album from the header object of an ASF (WMA) file into an Id3Tag. parse
 * checks the 16-byte header GUID, reads the 8-byte little-endian header size, skips 6 bytes and
 * reads the rest of the header into memory. parseTags walks the child objects in it: the
 * content-description object supplies title and author, and the extended-content object is scanned
 * for a "WM/AlbumTitle" descriptor. Strings are UTF-16LE and are rebuilt through an intermediate
 * hex string by decodeUtf16Le and hexToText. Unlike the WAV parser, parse returns null on any
 * Throwable.
 */
package com.tencent.qqmusic.component.id3parser.parsers;

import com.tencent.qqmusic.component.id3parser.Format;
import com.tencent.qqmusic.component.id3parser.Id3Log;
import com.tencent.qqmusic.component.id3parser.Id3Tag;
import com.tencent.qqmusic.component.id3parser.Id3Utils;
import com.tencent.qqmusic.component.id3parser.source.RandomAccessSource;

import java.io.IOException;

/**
 * WMA解析工具
 *
 */
public class WmaParser implements Parser {

   private static final String TAG = "WMAParser";

   @Override
   public Format getFormat() {
      return Format.WMA;
   }

   /**
    * Every ASF object starts with a GUID of this size followed by a 64-bit size field of
    * SIZE_BYTES bytes.
    */
   private static final int GUID_SIZE = 16;
   private static final int SIZE_BYTES = 8;

   private static final int[] HEADER_GUID = {};
   private static final int[] CONTENT_DESCRIPTION_GUID = {};
   private static final int[] EXTENDED_CONTENT_GUID = {};

   @Override
   public Id3Tag parse(RandomAccessSource source) throws IOException {
      try {

         byte[] headerGuid = new byte[GUID_SIZE];
         source.readFully(headerGuid, 0, GUID_SIZE);

         for (int i = 0; i < GUID_SIZE; i++) {
            if ((headerGuid[i] & 0xFF) != HEADER_GUID[i]) {
               return new Id3Tag();
            }
         }

         byte[] headerSize = new byte[SIZE_BYTES];
         source.readFully(headerSize, 0, SIZE_BYTES);

         // Inserting each byte's hex at the front reverses the little-endian bytes into big-endian
         // text: 1E 02 00 00 00 00 00 00 becomes "000000000000021e", which is 542. A value above
         // the int range makes Integer.valueOf throw, and the catch then returns null.
         StringBuilder sb = new StringBuilder();
         for (int i = 0; i < headerSize.length; ++i) {
            String hex = Integer.toHexString(headerSize[i] & 0xFF);
            if (hex.length() == 1) {
               hex = "0" + hex;
            }
            sb.insert(0, hex);
         }

         int len = Integer.valueOf(sb.toString(), 16);
         source.skip(6);
         // The header size counts the GUID, the size field and the 6 skipped bytes, all of which
         // are already consumed, so what remains is the child objects.
         int contentLen = len - GUID_SIZE - SIZE_BYTES - 6;

         byte[] buff = new byte[contentLen];
         source.readFully(buff, 0, contentLen);

         return parseTags(buff);
      } catch (Throwable e) {
         Id3Log.LOG.e(TAG, e);
         return null;
      }
   }

   /**
    * Each object's size includes its own 24-byte GUID-plus-size prefix. That is why payload
    * lengths subtract GUID_SIZE and SIZE_BYTES, and why offset moves by the same amount at the end
    * of each pass.
    */
   private Id3Tag parseTags(byte[] buff) {

      Id3Log.LOG.d(TAG, "parseID3");

      Id3Tag mp3ID3 = new Id3Tag();
      byte[] contentDescription = null;
      byte[] author = null;
      byte[] extendedContent = null;
      int offset = 0;
      while (offset < buff.length) {

         byte[] metaGuid = new byte[GUID_SIZE];
         byte[] metaSizeByte = new byte[SIZE_BYTES];

         System.arraycopy(buff, offset, metaGuid, 0, GUID_SIZE);
         offset += GUID_SIZE;

         System.arraycopy(buff, offset, metaSizeByte, 0, SIZE_BYTES);
         offset += SIZE_BYTES;

         StringBuilder sb = new StringBuilder();
         for (int i = 0; i < metaSizeByte.length; ++i) {
            String hex = Integer.toHexString(metaSizeByte[i] & 0xFF);
            if (hex.length() == 1) {
               hex = "0" + hex;
            }
            sb.insert(0, hex);
         }

         int metaLen = Integer.valueOf(sb.toString(), 16);
         if (matchesGuid(metaGuid, CONTENT_DESCRIPTION_GUID)) {
            int infoLen = metaLen - GUID_SIZE - SIZE_BYTES;
            byte[] contentBuff = new byte[infoLen];
            System.arraycopy(buff, offset, contentBuff, 0, infoLen);

            int ofs = 0;
            // The payload starts with five 2-byte lengths; the first is the title length and the
            // second, at offset 2, is the author length. The strings follow the 10 length bytes in
            // that order, so the author starts right after the title.
            int nameLen = readLittleEndianInt(contentBuff, ofs, 2);
            // 跳过5个长度字段
            ofs += 10;

            contentDescription = new byte[nameLen];
            System.arraycopy(contentBuff, ofs, contentDescription, 0, nameLen);
            ofs += nameLen;

            int authorLen = readLittleEndianInt(contentBuff, 2, 2);
            author = new byte[authorLen];
            System.arraycopy(contentBuff, ofs, author, 0, authorLen);

         } else if (matchesGuid(metaGuid, EXTENDED_CONTENT_GUID)) {
            int infoLen = metaLen - GUID_SIZE - SIZE_BYTES;
            byte[] contentBuff = new byte[infoLen];
            System.arraycopy(buff, offset, contentBuff, 0, infoLen);
            int ofs = 0;

            // The first 2 bytes hold the descriptor count, which is read and discarded; the loop
            // runs on byte offsets instead.
            readLittleEndianInt(contentBuff, ofs, 2);
            ofs += 2;
            // Each descriptor is a 2-byte name length, the name, a 2-byte value type, a 2-byte
            // value length and the value. The loop stops at the first "WM/AlbumTitle".
            while (ofs < infoLen) {
               int nameLen = readLittleEndianInt(contentBuff, ofs, 2);
               ofs += 2;

               byte[] strBuff = new byte[nameLen];

               System.arraycopy(contentBuff, ofs, strBuff, 0, nameLen);
               ofs += nameLen;

               // 跳过值类型
               ofs += 2;

               int valueLen = readLittleEndianInt(contentBuff, ofs, 2);
               ofs += 2;

               String infoStr = decodeUtf16Le(strBuff);

               if (!Id3Utils.isEmpty(infoStr)) {
                  if (infoStr.equals("WM/AlbumTitle")) {
                     extendedContent = new byte[valueLen];
                     System.arraycopy(contentBuff, ofs, extendedContent, 0,
                           valueLen);
                     break;
                  }
               }
               ofs += valueLen;
            }
         }

         offset += metaLen - GUID_SIZE - SIZE_BYTES;
      }

      if (contentDescription != null) {
         mp3ID3.setTitle(decodeUtf16Le(contentDescription));
      }
      if (author != null) {
         mp3ID3.setArtist(decodeUtf16Le(author));
      }
      if (extendedContent != null) {
         mp3ID3.setAlbum(decodeUtf16Le(extendedContent));
      }

      return mp3ID3;
   }

   private boolean matchesGuid(byte[] bytes, int[] target) {
      // Lengths must match first, so an empty target array never matches a 16-byte GUID.
      if (bytes.length != target.length) {
         return false;
      }
      for (int i = 0; i < bytes.length; ++i) {
         if ((bytes[i] & 0xFF) != target[i]) {
            return false;
         }
      }
      return true;
   }

   /**
    * Byte i-ofs is shifted by 8*(i-ofs) bits: bytes 34 12 read as 0x1234.
    */
   private int readLittleEndianInt(byte[] buff, int ofs, int size) {
      int value = 0;
      for (int i = ofs; i < ofs + size; ++i) {
         value += (buff[i] & 0xFF) << (i - ofs) * 8;
      }
      return value;
   }

   public String decodeUtf16Le(byte[] data) {
      String buff = "";

      // Each pair is swapped into a 4-digit hex code unit, so bytes 41 00 become "0041". A
      // trailing odd byte is ignored.
      for (int i = 1; i < data.length; i += 2) {

         String highHex = Integer.toHexString(data[i] & 0xFF);
         String lowHex = Integer.toHexString(data[i - 1] & 0xFF);
         if (highHex.length() == 1) {
            highHex = "0" + highHex;
         }
         if (lowHex.length() == 1) {
            lowHex = "0" + lowHex;
         }

         buff += highHex + lowHex;
      }

      // If Id3Utils.isEmpty rejects the decoded text, the raw hex string is returned in place of
      // text.
      if (Id3Utils.isEmpty(hexToText(buff))) {
         return buff;
      } else {
         String buffStr = hexToText(buff);
         if (buffStr == null) {
            return "";
         }
         return buffStr.trim();
      }
   }

   /**
    * Every 4 hex digits become one char: "00410042" gives "AB". Leftover digits short of 4 are
    * dropped, and input shorter than 4 digits returns null.
    */
   public String hexToText(String hex) {
      String buff = null;

      String tmp = null;
      for (int i = 0; i < hex.length(); i++) {
         if (tmp == null) {
            tmp = String.valueOf(hex.charAt(i));
         } else {
            tmp += hex.charAt(i);
         }

         if (i % 4 == 3) {
            if (tmp != null) {
               if (buff == null) {
                  buff = String.valueOf((char) Integer.valueOf(tmp, 16).intValue());
               } else {
                  buff += String.valueOf((char) Integer.valueOf(tmp, 16).intValue());
               }
            }
            tmp = null;
         }
      }

      return buff;
   }
}
