/*
 * Groups integer command codes into nested holder classes, roughly one per hundred, each holding
 * only static final int constants. Some classes write each code as a private BASE plus an offset
 * and others as plain literals. Both forms are compile-time constants, so javac copies the numbers
 * into any class that reads them, and callers must be recompiled after a value changes. Each class
 * keeps its codes inside its own hundred; for example, Codes800 runs from 800 to 873. 2801 is the
 * only number declared by two classes.
 */
package com.tencent.wns.request;

public final class Commands {
	/**
	 * -1 sits below every code declared in the nested classes, the lowest of which is 101. It also
	 * equals the requestType that Request's three-argument constructor passes.
	 */
	public static final int NONE = -1;
	/**
	 * Private to Commands. Any nested class that declares its own BASE hides this one inside its
	 * body, so offsets there add to the nested value, not to this 100.
	 */
	private static final int BASE = 100;
	
	/**
	 * Holds only a private BASE of 0 and no public codes, so callers can read no value from it.
	 */
	public static final class Codes0 {
		private static final int BASE = 0;
		
	}
	
	public static final class Codes100 {
		/**
		 * Hides the outer BASE. Both are 100, so CODE_101 = 100 + 1 = 101 either way.
		 */
		private static final int BASE = 100;
		
		/**
		 * Offsets 1 to 6 give 101 to 106; no constant is declared for 100 itself.
		 */
		public static final int CODE_101 = 	BASE + 1;
		public static final int CODE_102 = 	BASE + 2;
		public static final int CODE_103 = 	BASE + 3;
		public static final int CODE_104 = 	BASE + 4;
		public static final int CODE_105 = 	BASE + 5;
		public static final int CODE_106 = 	BASE + 6;
	}

	public static final class Codes200 
	{
		/**
		 * Offsets here add to 200, not to the outer 100.
		 */
		private static final int BASE = 200;
		
		public static final int CODE_201 = 	BASE + 1;
		/**
		 * No constant exists for 202: the offsets jump from 1 to 3, so CODE_203 = 200 + 3 = 203.
		 */
		public static final int CODE_203 = 	BASE + 3;
		public static final int CODE_204 = 	BASE + 4;
		public static final int CODE_205 = 	BASE + 5;
		public static final int CODE_206 = 	BASE + 6;
		public static final int CODE_207 = 	BASE + 7;
		public static final int CODE_208 = 	BASE + 8;
		public static final int CODE_209 = 	BASE + 9;
		public static final int CODE_210 = 	BASE + 10;
		public static final int CODE_211 = 	BASE + 11;
		public static final int CODE_212 = 	BASE + 12;
		public static final int CODE_213 = 	BASE + 13;
		public static final int CODE_214 = 	BASE + 14;
		public static final int CODE_215 = 	BASE + 15;
		public static final int CODE_216 = 	BASE + 16;
		public static final int CODE_217 = 	BASE + 17;
		public static final int CODE_218 = 	BASE + 18;
		public static final int CODE_219 = 	BASE + 19;
		public static final int CODE_220 = 	BASE + 20;
		public static final int CODE_221 = 	BASE + 21;
		public static final int CODE_222 = 	BASE + 22;
		public static final int CODE_223 = 	BASE + 23;
		public static final int CODE_224 = 	BASE + 24;
		public static final int CODE_225 = 	BASE + 25;
		public static final int CODE_226 = 	BASE + 26;
		public static final int CODE_227 = 	BASE + 27;
		public static final int CODE_228 = 	BASE + 28;
		/**
		 * The last offset, 29, gives 229, which stays below the next class's 300.
		 */
		public static final int CODE_229 = 	BASE + 29;
	}

	public static final class Codes300
	{
		/**
		 * Written as literals 300 through 310 with no BASE, so editing one number changes only
		 * that constant.
		 */
		public static final int CODE_300 = 	300;
		public static final int CODE_301 = 	301;
		public static final int CODE_302 = 	302;
		public static final int CODE_303 = 	303;
		public static final int CODE_304 = 	304;
		public static final int CODE_305 = 	305;
		public static final int CODE_306 = 	306;
		public static final int CODE_307 = 	307;
		public static final int CODE_308 = 	308;
		public static final int CODE_309 = 	309;
		public static final int CODE_310 = 	310;
	}

	public static final class Codes400
	{
		/**
		 * Five literals, 400 through 404.
		 */
		public static final int CODE_400 = 	400;
		public static final int CODE_401 = 	401;
		public static final int CODE_402 = 	402;
		public static final int CODE_403 = 	403;
		public static final int CODE_404 = 	404;
	}
	
	public static final class Codes500 
	{
		/**
		 * Ten literals, 500 through 509, in ascending order.
		 */
		public static final int CODE_500 = 	500;
		public static final int CODE_501 = 	501;
		public static final int CODE_502 = 	502;
		public static final int CODE_503 = 	503;
		public static final int CODE_504 = 	504;
		public static final int CODE_505 = 	505;
		public static final int CODE_506 = 	506;
		public static final int CODE_507 = 	507;
		public static final int CODE_508 = 	508;
		public static final int CODE_509 = 	509;
	}
	
	
	public static final class Codes600
	{
		/**
		 * Literals 600 through 608.
		 */
		public static final int CODE_600 = 	600;
		public static final int CODE_601 = 	601;
		public static final int CODE_602 = 	602;
		public static final int CODE_603 = 	603;
		public static final int CODE_604 = 	604;
		public static final int CODE_605 = 	605;
		public static final int CODE_606 = 	606;
		public static final int CODE_607 = 	607;
		public static final int CODE_608 = 	608;
	};
	
	public static final class Codes700
	{
		/**
		 * Literals 700 through 702.
		 */
		public static final int CODE_700 = 	700;
		public static final int CODE_701 = 	701;
		public static final int CODE_702 = 	702;
	};

	
	public static final class Codes800 
	{
		/**
		 * Declared out of numeric order, starting at 852. The full set is 800, 801, 803 to 824,
		 * and 850 to 873, with no constant for 802 or for 825 to 849. Each literal stands alone,
		 * so declaration order has no effect on values.
		 */
		public static final int CODE_852 = 	852;
		public static final int CODE_853 = 	853;
		public static final int CODE_854 = 	854;
		public static final int CODE_855 = 	855;
		public static final int CODE_856 = 	856;
		
		public static final int CODE_857 = 	857;
		public static final int CODE_858 = 	858;
		public static final int CODE_859 = 	859;
		
		public static final int CODE_860 = 	860;
		public static final int CODE_861 = 	861;
		public static final int CODE_862 = 	862;
		public static final int CODE_863 = 	863;
		public static final int CODE_864 = 	864;
		public static final int CODE_865 = 	865;
		public static final int CODE_866 = 	866;
		public static final int CODE_867 = 	867;
		public static final int CODE_868 = 	868;
		public static final int CODE_869 = 	869;
		public static final int CODE_870 = 	870;
		public static final int CODE_871 = 	871;
		public static final int CODE_872 = 	872;
		public static final int CODE_873 = 	873;
		
		/**
		 * Restarts at 800 after the run ending at 873, and skips 802 between CODE_801 and
		 * CODE_803.
		 */
		public static final int CODE_800 = 	800;
		public static final int CODE_801 = 	801;
		public static final int CODE_803 = 	803;
		public static final int CODE_804 = 	804;
		public static final int CODE_805 = 	805;
		public static final int CODE_806 = 	806;
		public static final int CODE_807 = 	807;
		
		public static final int CODE_808 = 	808;
		public static final int CODE_809 = 	809;
		public static final int CODE_810 = 	810;
		public static final int CODE_811 = 	811;
		public static final int CODE_812 = 	812;
		public static final int CODE_813 = 	813;
		public static final int CODE_814 = 	814;
		public static final int CODE_815 = 	815;
		public static final int CODE_816 = 	816;
		
		public static final int CODE_817 = 	817;
		public static final int CODE_818 = 	818;
		public static final int CODE_819 = 	819;
		public static final int CODE_820 = 	820;
		public static final int CODE_821 = 	821;
		public static final int CODE_822 = 	822;
		public static final int CODE_823 = 	823;
		public static final int CODE_824 = 	824;
		
		/**
		 * 850 and 851 fill the numbers just below CODE_852, which is declared at the top of the
		 * class.
		 */
		public static final int CODE_850 = 	850;
		public static final int CODE_851 = 	851;
	}
	
	public static final class Codes900
	{
		/**
		 * Literals 900 through 903.
		 */
		public static final int CODE_900 = 	900;
		public static final int CODE_901 = 	901;
		public static final int CODE_902 = 	902;
		public static final int CODE_903 = 	903;
	}
	
	
	public static final class Codes1000
	{
		/**
		 * Package-private rather than private, so other classes in com.tencent.wns.request can
		 * read Codes1000.BASE. Changing it shifts all seventeen codes below; for example,
		 * CODE_1017 = 1000 + 17 = 1017.
		 */
		static final	int BASE 		=1000;
		public static final int CODE_1001		= BASE +1;
		public static final int CODE_1002		= BASE +2;
		public static final int CODE_1003		= BASE +3;
		public static final int CODE_1004		= BASE +4;
		public static final int CODE_1005		= BASE +5;
		public static final int CODE_1006		= BASE +6;
		public static final int CODE_1007		= BASE +7;
		public static final int CODE_1008		= BASE +8;
		public static final int CODE_1009		= BASE +9;
		public static final int CODE_1010		= BASE +10;
		public static final int CODE_1011		= BASE +11;
		public static final int CODE_1012		= BASE +12;
		public static final int CODE_1013		= BASE +13;
		public static final int CODE_1014		= BASE +14;
		public static final int CODE_1015		= BASE +15;
		public static final int CODE_1016		= BASE +16;
		public static final int CODE_1017		= BASE +17;
	}
	
	public static final class Codes1100
	{
		/**
		 * Literals 1100 through 1105, including the round 1100 itself.
		 */
		public static final int	CODE_1100	= 1100;
		public static final int	CODE_1101	= 1101;
		public static final int	CODE_1102	= 1102;
		public static final int	CODE_1103	= 1103;
		public static final int	CODE_1104	= 1104;
		public static final int	CODE_1105	= 1105;
	}
	
	public static final class Codes1200
	{
		/**
		 * Two codes: 1200 + 1 = 1201 and 1200 + 2 = 1202.
		 */
		private static final int BASE = 1200;
		
		public static final int CODE_1201 = 	BASE + 1;
	    public static final int CODE_1202 = 	BASE + 2;
	}
	
	public static final class Codes1300
	{
		/**
		 * CODE_1300 is declared last but still equals 1300; the class covers 1300 through 1303.
		 */
		public static final int CODE_1301 = 1301;
		public static final int CODE_1302 = 1302;
		public static final int CODE_1303 = 1303;
		public static final int CODE_1300 = 1300;
	}

	public static final class Codes1400
	{
		/**
		 * Offsets 1 to 6 give 1401 to 1406.
		 */
		private static final int	BASE	= 1400;
		public static final int		CODE_1401	= BASE + 1;
		public static final int		CODE_1402	= BASE + 2;
		public static final int		CODE_1403	= BASE + 3;
		public static final int		CODE_1404	= BASE + 4;
		public static final int		CODE_1405	= BASE + 5;
		public static final int		CODE_1406	= BASE + 6;
	}
	
	public static final class Codes1500
	{
		/**
		 * Offsets 1 to 5 give 1501 to 1505.
		 */
		private static final int BASE = 1500;
		public static final int CODE_1501 = 	BASE + 1;
		public static final int CODE_1502 = 	BASE + 2;
        public static final int CODE_1503 = 	BASE + 3;
        public static final int CODE_1504 =     BASE + 4;
        public static final int CODE_1505 =     BASE + 5;
	}
	
	public static final class Codes1600
	{
		/**
		 * Offsets 1 to 6 give 1601 to 1606.
		 */
		private static final int	BASE	= 1600;
		public static final int		CODE_1601	= 	BASE + 1;
		public static final int		CODE_1602	= 	BASE + 2;
		public static final int		CODE_1603	= 	BASE + 3;
		public static final int		CODE_1604	= 	BASE + 4;
		public static final int     CODE_1605   =   BASE + 5;
		public static final int     CODE_1606   =   BASE + 6;
	}
	
	public static final class Codes1700
	{
		/**
		 * A single code, 1700 + 1 = 1701.
		 */
		private static final int BASE = 1700;
		public static final int CODE_1701 = 	BASE + 1;
	}
	
	public static final class Codes1800
	{
		/**
		 * BASE must stay above every constant that reads it, because Java rejects reading a static
		 * field by simple name in an initializer placed before that field's declaration.
		 */
		private static final int BASE = 1800;
		public static final int CODE_1801 = 	BASE + 1;
		public static final int CODE_1802 = 	BASE + 2;
		public static final int CODE_1803 = 	BASE + 3;
		public static final int CODE_1804 = 	BASE + 4;
		public static final int CODE_1805 = 	BASE + 5;
		public static final int CODE_1806 = 	BASE + 6;
		public static final int CODE_1807 = 	BASE + 7;
		/**
		 * From here the offsets are out of order: 15 to 17 come before 12 to 14, then 40 before 24
		 * and 25, then 8 to 11. Together the class still covers every value from 1801 through 1840
		 * exactly once.
		 */
		public static final int CODE_1815 = 	BASE + 15;
		public static final int CODE_1816 = 	BASE + 16;
		public static final int CODE_1817 = 	BASE + 17;
		public static final int CODE_1812 = 	BASE + 12;
		public static final int CODE_1813 = 	BASE + 13;
		public static final int CODE_1814 = 	BASE + 14;
		public static final int CODE_1818 = 	BASE + 18;
		public static final int CODE_1819 = 	BASE + 19;
		public static final int CODE_1820 = 	BASE + 20;
		public static final int CODE_1821 = 	BASE + 21;
		public static final int CODE_1822 = 	BASE + 22;
		public static final int CODE_1823 = 	BASE + 23;
		
		/**
		 * CODE_1840 = 1800 + 40 = 1840 is the highest code in this class, though it is declared in
		 * the middle.
		 */
		public static final int CODE_1840 = 	BASE + 40;
		
		public static final int CODE_1824 = 	BASE + 24;
		public static final int CODE_1825 = 	BASE + 25;
		
		public static final int CODE_1808 = 	BASE + 8;
		public static final int CODE_1809 = 	BASE + 9;
		public static final int CODE_1810 = 	BASE + 10;
		public static final int CODE_1811 = 	BASE + 11;
		public static final int CODE_1826 = 	BASE + 26;
		
		public static final int CODE_1827 = 	BASE + 27;
		public static final int CODE_1828 = 	BASE + 28;
		public static final int CODE_1829 = 	BASE + 29;
		
		public static final int CODE_1830 = 	BASE + 30;
		public static final int CODE_1831 = 	BASE + 31;
		public static final int CODE_1832 = 	BASE + 32;
		public static final int CODE_1833 = 	BASE + 33;
		public static final int CODE_1834 = 	BASE + 34;
		public static final int CODE_1835 = 	BASE + 35;
		public static final int CODE_1836 = 	BASE + 36;
		public static final int CODE_1837 = 	BASE + 37;
		public static final int CODE_1838 = 	BASE + 38;
		public static final int CODE_1839 = 	BASE + 39;
	}
	
	public static final class Codes1900
	{
		/**
		 * A single code, 1901.
		 */
		private static final int	BASE	= 1900;
		public static final int		CODE_1901	= 	BASE + 1;
	}
	
	public static final class Codes2000
	{
		/**
		 * Offsets 1 to 16 in order give 2001 to 2016.
		 */
		private static final int BASE			= 2000;

		public static final int CODE_2001 = BASE + 1;
		public static final int CODE_2002 = BASE + 2;
		public static final int CODE_2003 = BASE + 3;
		public static final int CODE_2004 = BASE + 4;
		public static final int CODE_2005 = BASE + 5;
		public static final int CODE_2006 = BASE + 6;
		public static final int CODE_2007 = BASE + 7;
		public static final int CODE_2008 = BASE + 8;
		public static final int CODE_2009 = BASE + 9;
		public static final int CODE_2010 = BASE + 10;
		public static final int CODE_2011 = BASE + 11;
		public static final int CODE_2012 = BASE + 12;
		public static final int CODE_2013 = BASE + 13;
		public static final int CODE_2014 = BASE + 14;
		public static final int CODE_2015 = BASE + 15;
		public static final int CODE_2016 = BASE + 16;
		
	}
	
	public static final class Codes2100
	{
		/**
		 * Offsets 1 to 11 give 2101 to 2111.
		 */
		private static final int	BASE	= 2100;

		public static final int	CODE_2101	= 	BASE + 1;
		
		public static final int	CODE_2102	= 	BASE + 2;

		public static final int	CODE_2103	= 	BASE + 3;

		public static final int	CODE_2104	= 	BASE + 4;

		public static final int	CODE_2105	= 	BASE + 5;

		public static final int	CODE_2106	= 	BASE + 6;

        public static final int	CODE_2107	= 	BASE + 7;

        public static final int	CODE_2108	= 	BASE + 8;
		
		public static final int	CODE_2109	= 	BASE + 9;

        public static final int	CODE_2110	= 	BASE + 10;

        public static final int	CODE_2111	= 	BASE + 11;

	}

	public static final class Codes2200
	{
		/**
		 * Offsets 1 to 7 give 2201 to 2207.
		 */
		private static final int BASE = 2200;

		public static final int	CODE_2201 = BASE + 1;

		public static final int CODE_2202 = BASE + 2;

		public static final int CODE_2203 = BASE + 3;

        public static final int CODE_2204 = BASE + 4;

        public static final int CODE_2205 = BASE + 5;

        public static final int CODE_2206 = BASE + 6;

        public static final int	CODE_2207	= BASE + 7;
	}

	public static final class Codes2300 {
		/**
		 * Offsets 1 to 6 give 2301 to 2306.
		 */
		private static final int BASE = 2300;

		public static final int	CODE_2301	= 	BASE + 1;

		public static final int	CODE_2302	= 	BASE + 2;

		public static final int	CODE_2303	= 	BASE + 3;

		public static final int	CODE_2304	= 	BASE + 4;

		public static final int	CODE_2305	= 	BASE + 5;

		public static final int	CODE_2306	= 	BASE + 6;
	}

	public static final class Codes2400 {
		/**
		 * A single code, 2401.
		 */
		private static final int BASE = 2400;

		public static final int	CODE_2401	= 	BASE + 1;

	}

	public static final class Codes2500 {

		/**
		 * Two codes: 2501 and 2502.
		 */
		private static final int BASE = 2500;

		public static final int CODE_2501 = BASE + 1;
		public static final int	CODE_2502 = BASE + 2;
	}

	public static final class Codes2600 {

		/**
		 * Offsets 1 to 3 give 2601 to 2603.
		 */
		private static final int BASE = 2600;

        public static final int CODE_2601 = BASE + 1;

        public static final int CODE_2602 = BASE + 2;

        public static final int CODE_2603 = BASE + 3;
	}

	public static final class Codes2700 {

		/**
		 * A single code, 2701.
		 */
		private static final int BASE = 2700;

		public static final int CODE_2701 = BASE + 1;
	}

    public static final class Codes2800 {

        /**
         * A single code, 2800 + 1 = 2801.
         */
        private static final int BASE = 2800;

        public static final int CODE_2801 = BASE + 1;
    }

    public static final class Codes2800Ext {

        /**
         * Reuses the 2800 base, so CODE_2801 here equals Codes2800.CODE_2801 at 2801. A switch
         * using both as case labels would not compile because of the duplicate value. 2802 and
         * 2803 exist only in this class.
         */
        private static final int BASE = 2800;

        public static final int CODE_2801 = BASE + 1;

        public static final int CODE_2802 = BASE + 2;

        public static final int CODE_2803 = BASE + 3;
    }

    public static final class Codes2900 {

        /**
         * Offsets 1 to 3 give 2901 to 2903.
         */
        private static final int BASE = 2900;

        public static final int CODE_2901 = BASE + 1;
        public static final int CODE_2902 = BASE + 2;
        public static final int CODE_2903 = BASE + 3;
    }

}
