/*
 * Defines three distinct integer codes, 1 to 3, for kinds of section, usable as switch cases.
 */
package com.tencent.intoo.story.effect.processor.transform;

public final class SectionType {
    public static final int SECTION_TYPE_ENDING = 1;
    public static final int SECTION_TYPE_OPENING = 2;
    public static final int SECTION_TYPE_TRANSFORM = 3;
}
