/*
 * Packs and unpacks bit fields in a byte array. readBits, peekBits, writeBits and readBit work
 * least significant bit first, while readBitsHigh works most significant bit first. All of them
 * share one cursor: index is the array position, byteOffset the bytes advanced since the buffer
 * was set, and bitIndex the 0 to 7 bits already used in the current byte. Call allocate before
 * writing, or setBuffer or attach before reading.
 */
package com.tencent.qqmusic.component.id3parser;

/**
 * Bit-level reader and writer over a byte buffer.
 */
public class BitStream {

	private static final int BLOCK_SIZE = 256;
	/**
	 * BIT_MASKS[k] keeps the low k bits for k from 0 to 32; a larger bit count indexes past the
	 * table and throws.
	 */
	private static final int[] BIT_MASKS = new int[] { 0x0, 0x1, 0x3, 0x7,
			0xf, 0x1f, 0x3f, 0x7f, 0xff, 0x1ff, 0x3ff, 0x7ff, 0xfff, 0x1fff,
			0x3fff, 0x7fff, 0xffff, 0x1ffff, 0x3ffff, 0x7ffff, 0xfffff,
			0x1fffff, 0x3fffff, 0x7fffff, 0xffffff, 0x1ffffff, 0x3ffffff,
			0x7ffffff, 0xfffffff, 0x1fffffff, 0x3fffffff, 0x7fffffff,
			0xffffffff };

	/**
	 * Prints the message to standard error and ends the whole JVM with status 1.
	 */
	public static void fatal(String err) {
		System.err.println(err);
		System.exit(1);
	}

	int index = 0;
	byte[] buffer = null;
	int bitIndex = 0;
	int byteOffset = 0;
	/**
	 * limit counts bytes from the start of the buffer as set, the same base as byteOffset, not an
	 * absolute array position.
	 */
	int limit = 0;

	public void allocate() {
		buffer = new byte[BLOCK_SIZE];
		index = 0;
		buffer[index] = 0;
		limit = BLOCK_SIZE;
	}

	/**
	 * Writes each byte as 8 bits up to, but not including, the first zero; with no zero byte every
	 * byte is written.
	 */
	public void writeZeroTerminated(byte[] data) {
		for (int i = 0; i < data.length; i++) {
			if (data[i] == 0) {
				break;
			}
			writeBits(data[i], 8);
		}
	}

	/**
	 * Fills dest from position 0; a read past limit gives -1, which is stored as 0xFF.
	 */
	public void readBytes(byte[] dest, int len) {
		int i = 0;
		int len1 = len;
		while (len1-- != 0) {
			dest[i++] = (byte) readBits(8);
		}
	}

	void rewind() {
		index = 0;
		// writeBits ORs into the byte at index, so that byte is cleared here; this returns to
		// array position 0, not to an offset given to setBuffer.
		buffer[index] = 0;
		byteOffset = bitIndex = 0;
	}

	public void release() {
		buffer = null;
	}

	public void attach(byte[] data, int len) {
		setBuffer(data, 0, len);
	}

	public void setBuffer(byte[] data, int offset, int len) {
		index = offset;
		// The caller's array is used directly, so writes land in it until writeBits outgrows it
		// and swaps in a larger copy.
		this.buffer = data;
		byteOffset = bitIndex = 0;
		limit = len;
	}

	/**
	 * Writes the given number of bits.
	 * 
	 * @param n
	 *            Integer to use.
	 * @param bits
	 *            Number of bits to write.
	 */
	public void writeBits(int n, final int bits) {
		// Growing while within four bytes of limit keeps the up to five bytes touched below, index
		// to index + 4, inside the array.
		if (byteOffset + 4 >= limit) {
			byte[] newBuffer = new byte[limit + BLOCK_SIZE];
			System.arraycopy(buffer, 0, newBuffer, 0, limit);
			buffer = newBuffer;
			limit += BLOCK_SIZE;
		}

		n &= BIT_MASKS[bits];

		// Example: bitIndex 3 and 7 bits of 0x55 give desired 10; the low 5 bits fill bits 3 to 7
		// of this byte, the top 2 go to the next byte, index moves by 1 and bitIndex becomes 2.
		int desired = bits + bitIndex;
		buffer[index] |= n << bitIndex;

		if (desired >= 8) {
			// Following bytes are assigned rather than ORed, so whatever they held before is
			// overwritten.
			buffer[index + 1] = (byte) (n >>> (8 - bitIndex));
			if (desired >= 16) {
				buffer[index + 2] = (byte) (n >>> (16 - bitIndex));
				if (desired >= 24) {
					buffer[index + 3] = (byte) (n >>> (24 - bitIndex));
					if (desired >= 32) {
						if (bitIndex > 0) {
							buffer[index + 4] = (byte) (n >>> (32 - bitIndex));
						} else {
							buffer[index + 4] = 0;
						}
					}
				}
			}
		}

		int delta = (desired / 8);
		byteOffset += delta;
		index += delta;
		bitIndex = desired & 7;
	}

	/**
	 * Assembles bits exactly as readBits does but leaves the cursor where it is.
	 */
	public int peekBits(int bits) {
		final int mask = BIT_MASKS[bits];
		int bits2 = bits + bitIndex;

		// near the end of the buffer: fail if the requested bits run past it
		if (byteOffset + 4 >= limit) {
			if (byteOffset + (bits2 - 1) / 8 >= limit) {
				return -1;
			}
		}

		// unrolled by hand:
		int n = buffer[index] & 0xff;
		// Example: byte 0xB4 with bitIndex 2 and 3 bits gives 0xB4 >>> 2 = 0x2D, which the mask of
		// 7 reduces to 5.
		n >>>= bitIndex;
		if (bits2 > 8) {
			n |= (buffer[index + 1] & 0xff) << (8 - bitIndex);
			if (bits2 > 16) {
				n |= (buffer[index + 2] & 0xff) << (16 - bitIndex);
				if (bits2 > 24) {
					n |= (buffer[index + 3] & 0xff) << (24 - bitIndex);
					if (bits2 > 32) {
						if (bitIndex != 0) {
							n |= (buffer[index + 4] & 0xff) << (32 - bitIndex);
						}
					}
				}
			}
		}

		return n & mask;
	}

	public int peekBit() {
		if (byteOffset >= limit) {
			return -1;
		}

		int n = buffer[index] >> bitIndex;
		return n & 1;
	}

	/**
	 * Moves the cursor with no bounds check, so it can pass limit; reads made at or past limit
	 * then return -1.
	 */
	public void skipBits(int bits) {
		int desired = bits + bitIndex;
		index += desired / 8;
		byteOffset += desired / 8;
		bitIndex = desired & 7;
	}

	public void skipBit() {
		bitIndex++;
		if (bitIndex > 7) {
			bitIndex = 0;
			index++;
			byteOffset++;
		}
	}

	/**
	 * With 32 bits the mask keeps every bit, so data that is all ones also reads as -1.
	 */
	public int readBits(final int bits) {
		final int mask = BIT_MASKS[bits];
		int bits2 = bits + bitIndex;

		// near the end of the buffer: fail if the requested bits run past it
		if (byteOffset + 4 >= limit) {
			if (byteOffset + (bits2 - 1) / 8 >= limit) {
				// past the end: still advance, but report -1
				index += bits2 / 8;
				byteOffset += bits2 / 8;
				bitIndex = bits2 & 7;
				return -1;
			}
		}

		int n = buffer[index] & 0xff;
		n >>>= bitIndex;
		if (bits2 > 8) {
			n |= (buffer[index + 1] & 0xff) << (8 - bitIndex);
			if (bits2 > 16) {
				n |= (buffer[index + 2] & 0xff) << (16 - bitIndex);
				if (bits2 > 24) {
					n |= (buffer[index + 3] & 0xff) << (24 - bitIndex);
					if (bits2 > 32) {
						if (bitIndex != 0) {
							n |= (buffer[index + 4] & 0xff) << (32 - bitIndex);
						}
					}
				}
			}
		}

		n &= mask;

		final int delta = bits2 / 8;
		index += delta;
		byteOffset += delta;
		bitIndex = bits2 & 7;

		return n;
	}

	/**
	 * Here bitIndex counts bits already taken from the high end of the current byte, and the first
	 * bit read becomes the top bit of the result. Example: byte 0xB4 with bitIndex 0 and 3 bits
	 * gives 0xB4 << 24, which shifted right by 29 is 5 (binary 101).
	 */
	public int readBitsHigh(final int bits) {
		final int shift = 32 - bits;
		int bits2 = bits + bitIndex;

		// near the end of the buffer: fail if the requested bits run past it
		if (byteOffset + 4 >= limit) {
			if (byteOffset * 8 + bits2 > limit * 8) {
				// past the end: still advance, but report -1
				index += bits2 / 8;
				byteOffset += bits2 / 8;
				bitIndex = bits2 & 7;
				return -1;
			}
		}

		int n = (buffer[index] & 0xff) << (24 + bitIndex);
		if (bits2 > 8) {
			n |= (buffer[index + 1] & 0xff) << (16 + bitIndex);
			if (bits2 > 16) {
				n |= (buffer[index + 2] & 0xff) << (8 + bitIndex);
				if (bits2 > 24) {
					n |= (buffer[index + 3] & 0xff) << (bitIndex);
					if (bits2 > 32) {
						if (bitIndex != 0) {
							// Only the top bitIndex bits of the fifth byte are added, shifted down
							// into the low end.
							n |= (buffer[index + 4] & 0xff) >> (8 - bitIndex);
						}
					}
				}
			}
		}

		// shifted in two steps so that a total shift of 32 yields 0
		n = (n >>> (shift >> 1)) >>> ((shift + 1) >> 1);

		final int delta = bits2 / 8;
		index += delta;
		byteOffset += delta;
		bitIndex = bits2 & 7;

		return n;
	}

	/**
	 * Past limit it still advances one bit before returning -1.
	 */
	public int readBit() {
		if (byteOffset >= limit) {
			bitIndex++;
			if (bitIndex > 7) {
				bitIndex = 0;
				index++;
				byteOffset++;
			}
			return -1;
		}
		int vec = buffer[index];
		vec >>= bitIndex;

		vec &= 0x01;

		bitIndex++;
		if (bitIndex > 7) {
			bitIndex = 0;
			index++;
			byteOffset++;
		}

		return vec;
	}

	public int bytesConsumed() {
		// A partly used byte counts as whole: byteOffset 3 with bitIndex 1 gives 4.
		return byteOffset + ((bitIndex + 7) / 8);
	}

	public int bitPosition() {
		return byteOffset * 8 + bitIndex;
	}

	public byte[] getBuffer() {
		return buffer;
	}

	/**
	 * Counts bits up to the highest set bit, so 5 gives 3; zero and negative values give 0.
	 */
	public static int bitLength(int val) {
		int i = 0;
		while(val > 0) {
			i++;
			val >>>= 1;
		}
		
		return i;
	}

}
