package com.tencent.intoo.effect.caption

/** A caption program saved as a driver binary: its format and bytes. */
class BinaryProgramInfo(val format: Int, val binary: ByteArray)
