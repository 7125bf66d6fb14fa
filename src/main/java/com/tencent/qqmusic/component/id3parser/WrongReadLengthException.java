package com.tencent.qqmusic.component.id3parser;

import java.io.IOException;

/**
 * A read returned fewer bytes than the tag layout needs.
 */
public class WrongReadLengthException extends IOException {

    public WrongReadLengthException(int expected, int actual) {
        super("expected " + expected + " bytes, read " + actual);
    }
}
