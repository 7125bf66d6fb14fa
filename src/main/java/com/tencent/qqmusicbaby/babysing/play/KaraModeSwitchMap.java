/*
 * Lookup tables that turn a KaraMode value into a small case number, indexed by the constant's
 * ordinal(). Each array is sized to KaraMode.values().length, so its indexes match the enum's
 * current ordinals. Any constant not assigned below keeps the array's default 0. Two tables number
 * only MV and Camera, as 1 and 2. The other six number Lyric, MV and Camera as 1, 2 and 3. All
 * eight are filled once, in declaration order, when the class is first initialised.
 */
package com.tencent.qqmusicbaby.babysing.play;

import com.tencent.qqmusicbaby.babysing.KaraMode;

public final class KaraModeSwitchMap {
    /**
     * Unlike the seven arrays after it, this array is created at its declaration. It must exist
     * before the first statements of the static block write its MV and Camera entries.
     */
    public static final int[] $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraMode = new int[KaraMode.values().length];
    public static final int[] $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraMode$;
    public static final int[] $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraMode$$;
    public static final int[] $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraMode$$$;
    public static final int[] $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraMode$$$$;
    public static final int[] $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraMode$$$$$;
    public static final int[] $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraMode$$$$$$;
    public static final int[] $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraMode$$$$$$$;

    static {
        // MV and Camera get 1 and 2. Lyric, and any other constant, stays 0 in this table.
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraMode[KaraMode.MV.ordinal()] = 1;
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraMode[KaraMode.Camera.ordinal()] = 2;
        // Each later array is created just before its own entries are written. Moving an
        // assignment above its array's creation would throw a NullPointerException during class
        // initialisation.
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraMode$ = new int[KaraMode.values().length];
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraMode$[KaraMode.Lyric.ordinal()] = 1;
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraMode$[KaraMode.MV.ordinal()] = 2;
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraMode$[KaraMode.Camera.ordinal()] = 3;
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraMode$$ = new int[KaraMode.values().length];
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraMode$$[KaraMode.Lyric.ordinal()] = 1;
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraMode$$[KaraMode.MV.ordinal()] = 2;
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraMode$$[KaraMode.Camera.ordinal()] = 3;
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraMode$$$ = new int[KaraMode.values().length];
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraMode$$$[KaraMode.Lyric.ordinal()] = 1;
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraMode$$$[KaraMode.MV.ordinal()] = 2;
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraMode$$$[KaraMode.Camera.ordinal()] = 3;
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraMode$$$$ = new int[KaraMode.values().length];
        // Like the first table, this one leaves Lyric at 0. A lookup of Lyric here therefore
        // matches none of the numbered entries.
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraMode$$$$[KaraMode.MV.ordinal()] = 1;
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraMode$$$$[KaraMode.Camera.ordinal()] = 2;
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraMode$$$$$ = new int[KaraMode.values().length];
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraMode$$$$$[KaraMode.Lyric.ordinal()] = 1;
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraMode$$$$$[KaraMode.MV.ordinal()] = 2;
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraMode$$$$$[KaraMode.Camera.ordinal()] = 3;
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraMode$$$$$$ = new int[KaraMode.values().length];
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraMode$$$$$$[KaraMode.Lyric.ordinal()] = 1;
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraMode$$$$$$[KaraMode.MV.ordinal()] = 2;
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraMode$$$$$$[KaraMode.Camera.ordinal()] = 3;
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraMode$$$$$$$ = new int[KaraMode.values().length];
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraMode$$$$$$$[KaraMode.Lyric.ordinal()] = 1;
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraMode$$$$$$$[KaraMode.MV.ordinal()] = 2;
        $SwitchMap$com$tencent$qqmusicbaby$babysing$KaraMode$$$$$$$[KaraMode.Camera.ordinal()] = 3;
    }
}
