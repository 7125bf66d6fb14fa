/*
 * Supplies BaseParser with a new XmlReader, so subclasses need no reader argument.
 */
package com.tencent.qqmusiccommon.util.parser;

public abstract class XmlParser extends BaseParser {

    public XmlParser() {
        super(new XmlReader());
    }
}
