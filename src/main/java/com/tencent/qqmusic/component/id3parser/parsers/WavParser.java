/*
 * Reads the metadata of a RIFF/WAVE file into an Id3Tag. parse checks the "RIFF" and "WAVE"
 * markers, then skips the fmt chunk and, if present, a fact chunk. It reads the payload of the
 * LIST chunk that follows and hands it to parseInfoChunk. parseInfoChunk walks the INFO subchunks,
 * keeps the raw artist, title and album bytes, picks one charset for all of them and decodes. On
 * any failure, including a Throwable, it returns an empty Id3Tag instead of null.
 */
package com.tencent.qqmusic.component.id3parser.parsers;

import com.tencent.qqmusic.component.id3parser.Format;
import com.tencent.qqmusic.component.id3parser.Id3Log;
import com.tencent.qqmusic.component.id3parser.Id3Tag;
import com.tencent.qqmusic.component.id3parser.charset.CharsetFallbackDecoder;
import com.tencent.qqmusic.component.id3parser.charset.EncodingDetector;
import com.tencent.qqmusic.component.id3parser.source.RandomAccessSource;

import java.io.IOException;

public class WavParser implements Parser {

   private static final String TAG = "WAVParser";

   @Override
   public Format getFormat() {
      return Format.WAV;
   }

   @Override
   public Id3Tag parse(RandomAccessSource source) throws IOException {
      // 读取文件
      try {
         byte[] buff = new byte[8];
         byte[] buffWave = new byte[4];
         // The 12-byte RIFF header is the id, a 4-byte size that is not used, and the form type,
         // read here as two separate buffers.
         source.readFully(buff, 0, 8);
         source.readFully(buffWave, 0, 4);
         String buff8Str = new String(buff);
         String buffWaveStr = new String(buffWave);

         // 非wav直接跳过
         if (!buff8Str.startsWith(RIFF_ID) || !WAVE_ID.equals(buffWaveStr)) {
            Id3Log.LOG.w(TAG, "file not starts with 'RIFF' or not has 'wave' flag!!!");
            return new Id3Tag();
         }
         // 跳过'fmt sub-chunk'
         byte[] buffFmtHeader = new byte[8];
         source.readFully(buffFmtHeader, 0, 8);
         String buffFmtHeaderStr = new String(buffFmtHeader);
         if (!buffFmtHeaderStr.startsWith(EMPTY_ID)) {
            Id3Log.LOG.w(TAG, "file does not have a 'fmt_' tag !!!");
            return new Id3Tag();
         }
         // The chunk size is little-endian in bytes 4..7, and masking the top byte with 0x7F keeps
         // the int non-negative; bytes 10 00 00 00 give 16. The skip leaves the source at the next
         // chunk header.
         int fmtSize = ((buffFmtHeader[7] & 0x7F) << 24) + ((buffFmtHeader[6] & 0xFF) << 16) + ((buffFmtHeader[5] & 0xFF) << 8) + (buffFmtHeader[4] & 0xFF);
         source.skip(fmtSize);

         byte[] tagBuff = new byte[8];
         source.readFully(tagBuff, 0, 8);
         String tageTitle = new String(tagBuff);
         // Only one optional chunk is handled between fmt and LIST; after a fact chunk the very
         // next header must be LIST.
         if (tageTitle.startsWith(FACT_ID)) {//跳过fact
            Id3Log.LOG.w(TAG, "file has a 'fact' tag !!!");
            int factSize = ((tagBuff[7] & 0x7F) << 24) + ((tagBuff[6] & 0xFF) << 16) + ((tagBuff[5] & 0xFF) << 8) + (tagBuff[4] & 0xFF);
            source.skip(factSize);
         } else if (tageTitle.startsWith(LIST_ID)) {// 当前文件可能直接就是LIST头
            // 取分段长度
            int pos = ((tagBuff[7] & 0x7F) << 24) + ((tagBuff[6] & 0xFF) << 16) + ((tagBuff[5] & 0xFF) << 8) + (tagBuff[4] & 0xFF);
            byte[] chunks = new byte[pos];
            // This path uses read and only logs how many bytes it got, so with a short read the
            // tail of chunks stays zero-filled when parsed.
            int len = source.read(chunks, 0, pos);
            Id3Log.LOG.d(TAG, "[getWavID3] want=%d ,get=%d", pos, len);
            // The source's toString is passed on as the url argument for charset detection.
            return parseInfoChunk(chunks, source.toString());
         }

         byte[] tagBuff2 = new byte[8];
         source.readFully(tagBuff2, 0, 8);
         String tageTitle2 = new String(tagBuff2);
         if (!tageTitle2.startsWith(LIST_ID)) {
            Id3Log.LOG.w(TAG, "file does not hav a 'LIST' tag !!!");
            return new Id3Tag();
         }
         // 取chunk数据
         int pos = ((tagBuff2[7] & 0x7F) << 24) + ((tagBuff2[6] & 0xFF) << 16) + ((tagBuff2[5] & 0xFF) << 8) + (tagBuff2[4] & 0xFF);
         // A size of zero gives an empty array, which makes the copy of the 4-byte INFO type in
         // parseInfoChunk throw; the catch then returns an empty tag.
         byte[] chunks = new byte[pos];
         source.readFully(chunks, 0, pos);
         return parseInfoChunk(chunks, source.toString());
      } catch (Throwable e) {
         Id3Log.LOG.e(TAG, "File Not Found!!!", e);
         return new Id3Tag();
      }
   }

   private static final String RIFF_ID = "RIFF";
   private static final String WAVE_ID = "WAVE";
   private static final String EMPTY_ID = "";
   private static final String INFO_ID = "INFO";
   private static final String FACT_ID = "fact";
   private static final String LIST_ID = "LIST";
   private static final String IART_ID = "IART";
   private static final String INAM_ID = "INAM";
   private static final String TAPE_ID = "TAPE";
   private static final String IPRD_ID = "IPRD";

   /** 下面解析的是WAV的LIST段里面的信息，包含歌手，专辑，歌曲名字等 */

   private static final int CHUNK_HEADER_SIZE = 8;

   /**
    * buff is a LIST payload: a 4-byte list type followed by subchunks, each with a 4-byte id, a
    * 4-byte little-endian length, the data, and a pad byte when the length is odd. A subchunk
    * running past buff makes arraycopy throw, which only parse's catch handles.
    */
   private Id3Tag parseInfoChunk(byte[] buff, String url) {

      Id3Tag mp3ID3 = new Id3Tag();

      byte[] info = new byte[4];
      System.arraycopy(buff, 0, info, 0, info.length);
      String infoStr = new String(info);
      if (!infoStr.equals(INFO_ID)) {
         Id3Log.LOG.w(TAG, "not start with INFO!");
         return mp3ID3;
      }

      byte[] name = null;
      byte[] album = null;
      byte[] artist = null;
      int offset = info.length;
      while (offset < buff.length) {
         byte[] chunkID = new byte[CHUNK_HEADER_SIZE];
         System.arraycopy(buff, offset, chunkID, 0, CHUNK_HEADER_SIZE);
         offset += CHUNK_HEADER_SIZE;

         int chunkLen = ((chunkID[7] & 0x7F) << 24) + ((chunkID[6] & 0xFF) << 16) + ((chunkID[5] & 0xFF) << 8) + (chunkID[4] & 0xFF);
         byte[] buffTemp = new byte[chunkLen];
         System.arraycopy(buff, offset, buffTemp, 0, chunkLen);
         offset += chunkLen;
         String chunkIDStr = new String(chunkID).substring(0, 4);

         // A later subchunk with the same id overwrites an earlier one. IPRD fills the album only
         // while no non-empty album has been stored, but a TAPE that comes after IPRD still
         // replaces it.
         if (chunkIDStr.equals(IART_ID)) {
            artist = buffTemp;
         } else if (chunkIDStr.equals(INAM_ID)) {
            name = buffTemp;
         } else if (chunkIDStr.equals(TAPE_ID)) {
            album = buffTemp;
         } else if (chunkIDStr.equals(IPRD_ID)) {
            if (album == null || album.length == 0) {
               album = buffTemp;
            }
         }

         // 奇数长度的块后面有一个填充字节，跳过
         if (chunkLen % 2 != 0) {
            offset += 1;
         }
      }

      // With none of the three fields found, charset detection is skipped and the empty tag is
      // returned.
      if (name == null && artist == null && album == null) {
         return mp3ID3;
      }

      // One charset is chosen from the whole payload plus the fields and then applied to all three
      // strings.
      String charset = EncodingDetector.detectSongCharset(buff, name, album, artist, url);

      if (name != null) {
         mp3ID3.setTitle(CharsetFallbackDecoder.decodeWithCharset(name, charset).trim());
      }
      if (artist != null) {
         mp3ID3.setArtist(CharsetFallbackDecoder.decodeWithCharset(artist, charset).trim());
      }
      if (album != null) {
         mp3ID3.setAlbum(CharsetFallbackDecoder.decodeWithCharset(album, charset).trim());
      }

      return mp3ID3;
   }

}
