/*
 * Attribute ids for a round gauge view; each RoundGauge_ constant gives a position in that array,
 * the index a TypedArray read of these attributes uses.
 */
package com.welsaza.demo;

public final class RoundGaugeAttrs {
    /**
     * Twenty-three entries, and the index constants below cover 0 through 22 once each, so
     * reordering this array shifts the meaning of every index.
     */
    public static final int[] RoundGauge = {
        0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 
        0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 
        0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 
        0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016
    };
    /**
     * The indices are listed by name, not by value; for example, totalNotches reads entry 0 and
     * valueTitle reads entry 22.
     */
    public static final int RoundGauge_incrementPerLargeNotch = 1;
    public static final int RoundGauge_incrementPerSmallNotch = 2;
    public static final int RoundGauge_lowerTitle = 20;
    public static final int RoundGauge_rangeColor = 7;
    public static final int RoundGauge_rangeCoolColor = 10;
    public static final int RoundGauge_rangeCoolMaxValue = 12;
    public static final int RoundGauge_rangeCoolMinValue = 11;
    public static final int RoundGauge_rangeHotColor = 16;
    public static final int RoundGauge_rangeHotMaxValue = 18;
    public static final int RoundGauge_rangeHotMinValue = 17;
    public static final int RoundGauge_rangeMaxValue = 9;
    public static final int RoundGauge_rangeMinValue = 8;
    public static final int RoundGauge_rangeNormalColor = 13;
    public static final int RoundGauge_rangeNormalMaxValue = 15;
    public static final int RoundGauge_rangeNormalMinValue = 14;
    public static final int RoundGauge_scaleCenterValue = 4;
    public static final int RoundGauge_scaleColor = 3;
    public static final int RoundGauge_scaleMaxValue = 6;
    public static final int RoundGauge_scaleMinValue = 5;
    public static final int RoundGauge_totalNotches = 0;
    public static final int RoundGauge_unitTitle = 21;
    public static final int RoundGauge_upperTitle = 19;
    public static final int RoundGauge_valueTitle = 22;
}
