/*
 * Builds a lookup table once, when the class loads, so that a switch over RelateType can branch on
 * fixed case numbers 1 to 9. The lookup is indexed by a constant's ordinal. Because of this,
 * reordering the enum's constants changes only the indices, not the case numbers a switch compares
 * against.
 */
package com.tencent.component.song.persistence;

// Maps RelateType ordinals to the case indices used by when-expressions.
public final class RelateTypeSwitchMap {
    /**
     * The table has one slot per RelateType constant. Any constant that is not assigned in the
     * static block below reads as 0.
     */
    public static final int[] $SwitchMap$com$tencent$component$song$persistence$RelateType = new int[RelateType.values().length];

    static {
        $SwitchMap$com$tencent$component$song$persistence$RelateType[RelateType.NOT_BELONG.ordinal()] = 1;
        $SwitchMap$com$tencent$component$song$persistence$RelateType[RelateType.FAVOR_SONG.ordinal()] = 2;
        $SwitchMap$com$tencent$component$song$persistence$RelateType[RelateType.SELF_FOLDER.ordinal()] = 3;
        $SwitchMap$com$tencent$component$song$persistence$RelateType[RelateType.FAVOR_FOLDER.ordinal()] = 4;
        $SwitchMap$com$tencent$component$song$persistence$RelateType[RelateType.FAVOR_ALBUM.ordinal()] = 5;
        $SwitchMap$com$tencent$component$song$persistence$RelateType[RelateType.PLAY_SONG.ordinal()] = 6;
        $SwitchMap$com$tencent$component$song$persistence$RelateType[RelateType.FAVOR_VIDEO.ordinal()] = 7;
        $SwitchMap$com$tencent$component$song$persistence$RelateType[RelateType.SELF_WATCH.ordinal()] = 8;
        $SwitchMap$com$tencent$component$song$persistence$RelateType[RelateType.FAVOR_WATCH.ordinal()] = 9;
    }
}
