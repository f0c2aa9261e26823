/*
 * Holds fixed integer data for styling code: index constants and arrays of int ids, all public
 * static final and read directly by other classes. No method here runs or changes state. The index
 * constants are compile-time constants, and the arrays are created once when the class
 * initializes, so reads need no call order. Index values run from 0 to 64 and repeat under many
 * names. Each array keeps its values in strictly ascending order with no repeats.
 */
package app.styles;

/**
 * Declared final, so it cannot be subclassed; its only state is the static fields below.
 */
public final class StyleableIds {

    // Style Indexes
    public static final int styleIndexA1 = 14;
    /**
     * Each index is a compile-time constant, so javac copies its value into every class that reads
     * it. A changed number here takes effect in such a class only after that class is recompiled
     * too.
     */
    public static final int styleIndexA3 = 22;
    public static final int styleIndexA5 = 51;
    /**
     * Values are not unique across the class: styleIndexB0, B2, B4 and styleIndexD all equal 0.
     * Names sharing a value cannot be told apart at run time, and two of them as case labels in
     * one switch would fail to compile as duplicates.
     */
    public static final int styleIndexB = 3;
    public static final int styleIndexB0 = 0;
    public static final int styleIndexB1 = 15;
    public static final int styleIndexB2 = 0;
    public static final int styleIndexB3 = 23;
    public static final int styleIndexB4 = 0;
    public static final int styleIndexB5 = 52;
    public static final int styleIndexC0 = 1;
    public static final int styleIndexC1 = 16;
    public static final int styleIndexC2 = 1;
    public static final int styleIndexC3 = 24;
    public static final int styleIndexC4 = 1;
    public static final int styleIndexC5 = 53;
    /**
     * Single-letter names from D through Z step by one, D = 0 up to Z = 22. styleIndexB = 3 sits
     * outside that run and shares its value with styleIndexG.
     */
    public static final int styleIndexD = 0;
    public static final int styleIndexD1 = 19;
    public static final int styleIndexD2 = 2;
    public static final int styleIndexD3 = 25;
    public static final int styleIndexD4 = 2;
    public static final int styleIndexD5 = 54;
    public static final int styleIndexE = 1;
    public static final int styleIndexE0 = 0;
    public static final int styleIndexE1 = 20;
    public static final int styleIndexE3 = 26;
    public static final int styleIndexE4 = 3;
    /**
     * Names ending in 5 skip 55 and 56: D5 is 54 and E5 jumps to 57, then F5 through L5 climb by
     * one to 64, the largest index in the class.
     */
    public static final int styleIndexE5 = 57;
    public static final int styleIndexF = 2;
    public static final int styleIndexF0 = 1;
    public static final int styleIndexF2 = 0;
    public static final int styleIndexF3 = 29;
    public static final int styleIndexF4 = 4;
    public static final int styleIndexF5 = 58;
    public static final int styleIndexG = 3;
    public static final int styleIndexG0 = 2;
    /**
     * G1 = 0 starts a second count for the 1 suffix, separate from A1 = 14 through E1 = 20 above.
     * H1 = 1 and I1 = 2 follow it.
     */
    public static final int styleIndexG1 = 0;
    public static final int styleIndexG2 = 1;
    public static final int styleIndexG3 = 30;
    public static final int styleIndexG4 = 5;
    public static final int styleIndexG5 = 59;
    public static final int styleIndexH = 4;
    public static final int styleIndexH1 = 1;
    public static final int styleIndexH2 = 2;
    public static final int styleIndexH3 = 31;
    public static final int styleIndexH4 = 6;
    public static final int styleIndexH5 = 60;
    public static final int styleIndexI = 5;
    public static final int styleIndexI0 = 0;
    public static final int styleIndexI1 = 2;
    public static final int styleIndexI3 = 32;
    public static final int styleIndexI4 = 7;
    public static final int styleIndexI5 = 61;
    public static final int styleIndexJ = 6;
    public static final int styleIndexJ0 = 1;
    public static final int styleIndexJ2 = 0;
    public static final int styleIndexJ3 = 33;
    public static final int styleIndexJ4 = 8;
    public static final int styleIndexJ5 = 62;
    public static final int styleIndexK = 7;
    public static final int styleIndexK1 = 1;
    public static final int styleIndexK2 = 1;
    public static final int styleIndexK4 = 9;
    public static final int styleIndexK5 = 63;
    public static final int styleIndexL = 8;
    public static final int styleIndexL0 = 0;
    public static final int styleIndexL1 = 2;
    public static final int styleIndexL2 = 2;
    /**
     * L3, N3, P3 and R3 all equal 0. Starting at S3 = 1, each letter through Z3 = 8 adds one, so a
     * given 3-suffix value may belong to several names.
     */
    public static final int styleIndexL3 = 0;
    public static final int styleIndexL4 = 10;
    public static final int styleIndexL5 = 64;
    public static final int styleIndexM = 9;
    public static final int styleIndexM0 = 1;
    public static final int styleIndexM1 = 3;
    public static final int styleIndexM2 = 3;
    public static final int styleIndexM4 = 11;
    public static final int styleIndexN = 10;
    public static final int styleIndexN0 = 2;
    public static final int styleIndexN1 = 4;
    public static final int styleIndexN2 = 4;
    public static final int styleIndexN3 = 0;
    public static final int styleIndexN4 = 12;
    /**
     * N5, O5 and P5 restart the 5-suffix count at 0, 1 and 2, well below the 25 to 64 span the
     * other 5-suffix names use.
     */
    public static final int styleIndexN5 = 0;
    public static final int styleIndexO = 11;
    public static final int styleIndexO0 = 3;
    public static final int styleIndexO1 = 6;
    public static final int styleIndexO4 = 13;
    public static final int styleIndexO5 = 1;
    public static final int styleIndexP = 12;
    public static final int styleIndexP0 = 4;
    public static final int styleIndexP1 = 7;
    public static final int styleIndexP2 = 0;
    public static final int styleIndexP3 = 0;
    /**
     * P4 = 14 continues the 4-suffix run that goes from B4 = 0 up to Z4 = 24 in steps of one.
     * Lower-case 4-suffix names further down start their own count from 0.
     */
    public static final int styleIndexP4 = 14;
    public static final int styleIndexP5 = 2;
    public static final int styleIndexQ = 13;
    public static final int styleIndexQ0 = 5;
    public static final int styleIndexQ1 = 8;
    public static final int styleIndexQ2 = 1;
    public static final int styleIndexQ4 = 15;
    public static final int styleIndexR = 14;
    public static final int styleIndexR0 = 6;
    public static final int styleIndexR1 = 9;
    public static final int styleIndexR2 = 2;
    public static final int styleIndexR3 = 0;
    public static final int styleIndexR4 = 16;
    public static final int styleIndexS = 15;
    public static final int styleIndexS0 = 7;
    public static final int styleIndexS2 = 3;
    public static final int styleIndexS3 = 1;
    public static final int styleIndexS4 = 17;
    public static final int styleIndexT = 16;
    public static final int styleIndexT0 = 8;
    public static final int styleIndexT1 = 0;
    public static final int styleIndexT2 = 4;
    public static final int styleIndexT3 = 2;
    public static final int styleIndexT4 = 18;
    public static final int styleIndexU = 17;
    public static final int styleIndexU0 = 9;
    public static final int styleIndexU1 = 1;
    public static final int styleIndexU2 = 5;
    public static final int styleIndexU3 = 3;
    public static final int styleIndexU4 = 19;
    public static final int styleIndexV = 18;
    public static final int styleIndexV0 = 10;
    public static final int styleIndexV1 = 2;
    public static final int styleIndexV2 = 6;
    public static final int styleIndexV3 = 4;
    public static final int styleIndexV4 = 20;
    public static final int styleIndexW = 19;
    public static final int styleIndexW0 = 11;
    public static final int styleIndexW1 = 3;
    public static final int styleIndexW2 = 7;
    public static final int styleIndexW3 = 5;
    public static final int styleIndexW4 = 21;
    public static final int styleIndexX = 20;
    public static final int styleIndexX0 = 12;
    public static final int styleIndexX1 = 4;
    public static final int styleIndexX2 = 8;
    public static final int styleIndexX3 = 6;
    public static final int styleIndexX4 = 22;
    public static final int styleIndexY = 21;
    /**
     * Y0 = 15 follows X0 = 12, so 13 and 14 are never used for a 0-suffix upper-case name. The
     * largest value in a group therefore does not give the number of names in it.
     */
    public static final int styleIndexY0 = 15;
    public static final int styleIndexY1 = 5;
    public static final int styleIndexY2 = 9;
    public static final int styleIndexY3 = 7;
    public static final int styleIndexY4 = 23;
    public static final int styleIndexZ = 22;
    public static final int styleIndexZ0 = 16;
    public static final int styleIndexZ1 = 6;
    public static final int styleIndexZ2 = 10;
    public static final int styleIndexZ3 = 8;
    public static final int styleIndexZ4 = 24;
    /**
     * Lower-case 0-suffix names begin at 23 here, not at 17 after Z0 = 16. They climb by one to
     * LowerO0 = 37 and then skip 38.
     */
    public static final int styleIndexLowerA0 = 23;
    public static final int styleIndexLowerA2 = 7;
    public static final int styleIndexLowerA3 = 11;
    public static final int styleIndexLowerA4 = 9;
    /**
     * Lower-case names ending in 5 run from 25 through 50 without a gap, LowerA5 to LowerZ5.
     * styleIndexA5 = 51 continues that count upward.
     */
    public static final int styleIndexLowerA5 = 25;
    /**
     * Lower-case single-letter names restart their count more than once: LowerB to LowerD give 0
     * to 2, LowerF and LowerG give 0 and 1, and LowerI gives 0 again.
     */
    public static final int styleIndexLowerB = 0;
    public static final int styleIndexLowerB0 = 24;
    public static final int styleIndexLowerB1 = 0;
    public static final int styleIndexLowerB2 = 8;
    public static final int styleIndexLowerB3 = 12;
    public static final int styleIndexLowerB5 = 26;
    public static final int styleIndexLowerC = 1;
    public static final int styleIndexLowerC0 = 25;
    public static final int styleIndexLowerC2 = 9;
    public static final int styleIndexLowerC3 = 13;
    public static final int styleIndexLowerC4 = 0;
    public static final int styleIndexLowerC5 = 27;
    public static final int styleIndexLowerD = 2;
    public static final int styleIndexLowerD0 = 26;
    public static final int styleIndexLowerD1 = 0;
    public static final int styleIndexLowerD4 = 1;
    public static final int styleIndexLowerD5 = 28;
    public static final int styleIndexLowerE0 = 27;
    public static final int styleIndexLowerE1 = 1;
    public static final int styleIndexLowerE2 = 0;
    public static final int styleIndexLowerE3 = 0;
    public static final int styleIndexLowerE4 = 2;
    public static final int styleIndexLowerE5 = 29;
    public static final int styleIndexLowerF = 0;
    public static final int styleIndexLowerF0 = 28;
    public static final int styleIndexLowerF2 = 1;
    public static final int styleIndexLowerF3 = 1;
    public static final int styleIndexLowerF4 = 3;
    public static final int styleIndexLowerF5 = 30;
    public static final int styleIndexLowerG = 1;
    public static final int styleIndexLowerG0 = 29;
    public static final int styleIndexLowerG1 = 0;
    public static final int styleIndexLowerG2 = 2;
    public static final int styleIndexLowerG3 = 2;
    public static final int styleIndexLowerG4 = 4;
    public static final int styleIndexLowerG5 = 31;
    public static final int styleIndexLowerH0 = 30;
    public static final int styleIndexLowerH1 = 1;
    public static final int styleIndexLowerH2 = 3;
    public static final int styleIndexLowerH3 = 3;
    public static final int styleIndexLowerH4 = 5;
    public static final int styleIndexLowerH5 = 32;
    /**
     * LowerI = 0 opens the longest lower-case single-letter run, rising by one per letter to
     * LowerZ = 17.
     */
    public static final int styleIndexLowerI = 0;
    public static final int styleIndexLowerI0 = 31;
    public static final int styleIndexLowerI1 = 2;
    public static final int styleIndexLowerI2 = 4;
    public static final int styleIndexLowerI3 = 4;
    public static final int styleIndexLowerI4 = 6;
    public static final int styleIndexLowerI5 = 33;
    public static final int styleIndexLowerJ = 1;
    public static final int styleIndexLowerJ0 = 32;
    public static final int styleIndexLowerJ2 = 5;
    public static final int styleIndexLowerJ3 = 5;
    public static final int styleIndexLowerJ4 = 7;
    public static final int styleIndexLowerJ5 = 34;
    public static final int styleIndexLowerK = 2;
    public static final int styleIndexLowerK0 = 33;
    public static final int styleIndexLowerK1 = 0;
    public static final int styleIndexLowerK2 = 6;
    public static final int styleIndexLowerK3 = 6;
    public static final int styleIndexLowerK5 = 35;
    public static final int styleIndexLowerL = 3;
    public static final int styleIndexLowerL0 = 34;
    public static final int styleIndexLowerL2 = 10;
    public static final int styleIndexLowerL3 = 7;
    public static final int styleIndexLowerL4 = 0;
    public static final int styleIndexLowerL5 = 36;
    public static final int styleIndexLowerM = 4;
    public static final int styleIndexLowerM0 = 35;
    public static final int styleIndexLowerM1 = 0;
    public static final int styleIndexLowerM2 = 11;
    public static final int styleIndexLowerM3 = 8;
    public static final int styleIndexLowerM4 = 1;
    public static final int styleIndexLowerM5 = 37;
    public static final int styleIndexLowerN = 5;
    public static final int styleIndexLowerN0 = 36;
    public static final int styleIndexLowerN1 = 1;
    public static final int styleIndexLowerN3 = 9;
    public static final int styleIndexLowerN4 = 2;
    public static final int styleIndexLowerN5 = 38;
    public static final int styleIndexLowerO = 6;
    public static final int styleIndexLowerO0 = 37;
    public static final int styleIndexLowerO1 = 2;
    public static final int styleIndexLowerO2 = 0;
    public static final int styleIndexLowerO3 = 10;
    public static final int styleIndexLowerO4 = 3;
    public static final int styleIndexLowerO5 = 39;
    public static final int styleIndexLowerP = 7;
    /**
     * LowerP0 = 39 leaves 38 unused between LowerO0 = 37 and this value.
     */
    public static final int styleIndexLowerP0 = 39;
    public static final int styleIndexLowerP1 = 3;
    public static final int styleIndexLowerP2 = 1;
    public static final int styleIndexLowerP3 = 11;
    public static final int styleIndexLowerP4 = 4;
    public static final int styleIndexLowerP5 = 40;
    public static final int styleIndexLowerQ = 8;
    public static final int styleIndexLowerQ0 = 40;
    public static final int styleIndexLowerQ1 = 4;
    public static final int styleIndexLowerQ3 = 12;
    public static final int styleIndexLowerQ4 = 5;
    public static final int styleIndexLowerQ5 = 41;
    public static final int styleIndexLowerR = 9;
    public static final int styleIndexLowerR0 = 41;
    public static final int styleIndexLowerR1 = 5;
    public static final int styleIndexLowerR2 = 0;
    public static final int styleIndexLowerR3 = 13;
    public static final int styleIndexLowerR4 = 6;
    public static final int styleIndexLowerR5 = 42;
    public static final int styleIndexLowerS = 10;
    public static final int styleIndexLowerS1 = 6;
    public static final int styleIndexLowerS2 = 1;
    public static final int styleIndexLowerS3 = 14;
    public static final int styleIndexLowerS4 = 7;
    public static final int styleIndexLowerS5 = 43;
    public static final int styleIndexLowerT = 11;
    /**
     * Lower-case 0-suffix names restart at 0 here and rise to LowerZ0 = 6. These values overlap
     * numbers already held by upper-case 0-suffix names such as B0 and C0.
     */
    public static final int styleIndexLowerT0 = 0;
    public static final int styleIndexLowerT1 = 7;
    public static final int styleIndexLowerT3 = 15;
    public static final int styleIndexLowerT4 = 8;
    public static final int styleIndexLowerT5 = 44;
    public static final int styleIndexLowerU = 12;
    public static final int styleIndexLowerU0 = 1;
    public static final int styleIndexLowerU1 = 8;
    public static final int styleIndexLowerU2 = 0;
    public static final int styleIndexLowerU3 = 16;
    public static final int styleIndexLowerU4 = 9;
    public static final int styleIndexLowerU5 = 45;
    public static final int styleIndexLowerV = 13;
    public static final int styleIndexLowerV0 = 2;
    public static final int styleIndexLowerV1 = 9;
    public static final int styleIndexLowerV2 = 1;
    public static final int styleIndexLowerV3 = 17;
    public static final int styleIndexLowerV4 = 10;
    public static final int styleIndexLowerV5 = 46;
    public static final int styleIndexLowerW = 14;
    public static final int styleIndexLowerW0 = 3;
    public static final int styleIndexLowerW1 = 10;
    public static final int styleIndexLowerW3 = 18;
    /**
     * LowerW4 = 12 is followed by LowerX4 = 14, so 13 has no lower-case 4-suffix name.
     */
    public static final int styleIndexLowerW4 = 12;
    public static final int styleIndexLowerW5 = 47;
    public static final int styleIndexLowerX = 15;
    public static final int styleIndexLowerX0 = 4;
    public static final int styleIndexLowerX1 = 11;
    public static final int styleIndexLowerX2 = 0;
    public static final int styleIndexLowerX3 = 19;
    public static final int styleIndexLowerX4 = 14;
    public static final int styleIndexLowerX5 = 48;
    public static final int styleIndexLowerY = 16;
    public static final int styleIndexLowerY0 = 5;
    public static final int styleIndexLowerY1 = 12;
    public static final int styleIndexLowerY2 = 1;
    public static final int styleIndexLowerY3 = 20;
    public static final int styleIndexLowerY5 = 49;
    public static final int styleIndexLowerZ = 17;
    public static final int styleIndexLowerZ0 = 6;
    public static final int styleIndexLowerZ1 = 13;
    public static final int styleIndexLowerZ2 = 2;
    public static final int styleIndexLowerZ3 = 21;
    /**
     * LowerZ4 = 0 repeats the value of LowerC4 and of B4, so it too is unique only within whatever
     * group its reader pairs it with.
     */
    public static final int styleIndexLowerZ4 = 0;
    public static final int styleIndexLowerZ5 = 50;

    // Styleables
    public static final int[] styleIdsA = { 2130969257, 2130969258, 2130969259 };
    /**
     * Each array is built once during class initialization, and every reader gets that same
     * instance. The final modifier fixes only the field, not the elements, so a write to any
     * element is visible to all readers.
     */
    public static final int[] styleIdsE = { 16843072, 2130969154 };
    /**
     * Values rise strictly, for example 16843840 followed by 2130968666. Order sets each value's
     * position, so inserting a value moves every later element up by one. Among the 19 elements
     * here, 2130969510 sits at position 17.
     */
    public static final int[] styleIdsH = { 16843039, 16843040, 16843840, 2130968666, 2130968680, 2130968681,
            2130968682, 2130968683, 2130968684, 2130968686, 2130968687, 2130968688, 2130969092, 2130969405,
            2130969407, 2130969408, 2130969411, 2130969510, 2130969513 };
    /**
     * Thirteen elements, so valid positions are 0 to 12. 16843072 also appears in styleIdsE,
     * showing that one value can sit in several arrays at different positions.
     */
    public static final int[] styleIdsCapA = { 16843071, 16843072, 2130968725, 2130968726, 2130968727,
            2130968729, 2130968730, 2130968731, 2130968888, 2130968889, 2130968891, 2130968892, 2130968894 };
    /**
     * Forty-two elements, so positions run from 0 to 41. Its first value, 16842804, also starts
     * styleIdsCapA2 and styleIdsCapM5.
     */
    public static final int[] styleIdsCapC = { 16842804, 16842901, 16842904, 16842923, 16843039, 16843087,
            16843237, 2130968751, 2130968752, 2130968755, 2130968756, 2130968758, 2130968759, 2130968760,
            2130968762, 2130968763, 2130968764, 2130968765, 2130968766, 2130968767, 2130968768, 2130968773,
            2130968774, 2130968775, 2130968777, 2130968800, 2130968801, 2130968802, 2130968803, 2130968804,
            2130968805, 2130968806, 2130969003, 2130969105, 2130969118, 2130969123, 2130969484, 2130969510,
            2130969513, 2130969522, 2130969675, 2130969690 };
    public static final int[] styleIdsS0 = { 2130968750, 2130968769, 2130968770, 2130968771, 2130969507,
            2130969529, 2130969531 };
    public static final int[] styleIdsA0 = { 2130968796, 2130968799 };
    public static final int[] styleIdsD0 = { 2130968797, 2130969313, 2130969508 };
    /**
     * 2130968678 is here at position 0 and is also the only element of styleIdsA1.
     */
    public static final int[] styleIdsH0 = { 2130968678, 2130968679 };
    public static final int[] styleIdsK0 = { 16842766, 2130968666, 2130968667, 2130968692, 2130968987,
            2130969003, 2130969036, 2130969037, 2130969105, 2130969116, 2130969328, 2130969454, 2130969484,
            2130969510, 2130969513, 2130969522, 2130969775 };
    /**
     * A constant's name does not pick out this array: it holds one element, so position 0 is its
     * only valid index, while styleIndexA1 is 14.
     */
    public static final int[] styleIdsA1 = { 2130968678 };
    public static final int[] styleIdsC1 = { 2130969171, 2130969265 };
    public static final int[] styleIdsF1 = { 16843017, 16843264, 2130969088 };
    public static final int[] styleIdsJ1 = { 16843296 };
    public static final int[] styleIdsL1 = { 16842964, 16843191, 16843192, 16843193, 16843194, 16843237,
            2130968666, 2130968667, 2130968904, 2130968987, 2130969117, 2130969119, 2130969120, 2130969121,
            2130969124, 2130969125, 2130969484, 2130969510, 2130969513, 2130969569, 2130969570 };
    public static final int[] styleIdsCapF1 = { 2130968749, 2130969507, 2130969531 };
    public static final int[] styleIdsCapJ1 = { 16843277, 2130968931, 2130968932, 2130968933, 2130968934,
            2130969390, 2130969466, 2130969808, 2130969809, 2130969810 };
    public static final int[] styleIdsCapS1 = { 16843191, 16843192, 16843193, 16843194, 2130969152,
            2130969164, 2130969165, 2130969172, 2130969173, 2130969177 };
    public static final int[] styleIdsD2 = { 16843237, 2130968728, 2130968751, 2130968753, 2130968754,
            2130968755, 2130969484, 2130969510, 2130969513, 2130969563, 2130969569, 2130969570 };
    /**
     * Holds the same two values as styleIdsQ2 but is a separate array object. So styleIdsN2 ==
     * styleIdsQ2 is false, while java.util.Arrays.equals on them is true, and a write to one
     * leaves the other unchanged.
     */
    public static final int[] styleIdsN2 = { 2130968723, 2130969776 };
    public static final int[] styleIdsQ2 = { 2130968723, 2130969776 };
    /**
     * Both values here also appear in styleIdsH, CapC, K0, L1, D2, D3 and CapA4. 2130969510 is at
     * position 0 here but at 17 in styleIdsH, so a position only has meaning within its own array.
     */
    public static final int[] styleIdsT2 = { 2130969510, 2130969513 };
    /**
     * Shares 16844159 and 2130969264 with styleIdsCapA2; their first elements differ, 16843958
     * here and 16842804 there.
     */
    public static final int[] styleIdsW2 = { 16843958, 16844159, 2130969264 };
    public static final int[] styleIdsCapA2 = { 16842804, 16844159, 2130969264 };
    public static final int[] styleIdsCapE2 = { 2130969383, 2130969578, 2130969716 };
    public static final int[] styleIdsCapI2 = { 16843093, 16843097, 16843173, 2130969284, 2130969510 };
    public static final int[] styleIdsCapO2 = { 2130968666, 2130968987, 2130969150, 2130969151, 2130969156,
            2130969157, 2130969161, 2130969162, 2130969163, 2130969175, 2130969176, 2130969177, 2130969186,
            2130969336 };
    /**
     * Thirty-four elements, positions 0 to 33. Several of its values, such as 2130969164 and
     * 2130969165, also appear in styleIdsCapS1.
     */
    public static final int[] styleIdsD3 = { 16842931, 16842964, 16842973, 16843039, 2130968695, 2130968957,
            2130968958, 2130968976, 2130968987, 2130969098, 2130969151, 2130969153, 2130969155, 2130969156,
            2130969157, 2130969158, 2130969164, 2130969165, 2130969166, 2130969167, 2130969168, 2130969169,
            2130969170, 2130969174, 2130969177, 2130969178, 2130969336, 2130969510, 2130969513, 2130969572,
            2130969573, 2130969574, 2130969575, 2130969737 };
    /**
     * Single-element arrays such as this one, styleIdsCapM3, styleIdsCapO3 and styleIdsY4 accept
     * only index 0; any other index throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] styleIdsCapK3 = { 2130969313 };
    public static final int[] styleIdsCapM3 = { 2130969145 };
    public static final int[] styleIdsCapO3 = { 2130968685 };
    /**
     * Runs 2130968899 to 2130968909 with 2130968904 left out; that value appears in styleIdsL1
     * instead. The ten elements fill positions 0 to 9.
     */
    public static final int[] styleIdsCapQ3 = { 2130968899, 2130968900, 2130968901, 2130968902, 2130968903,
            2130968905, 2130968906, 2130968907, 2130968908, 2130968909 };
    public static final int[] styleIdsB4 = { 16843039, 2130968612, 2130968635, 2130968663, 2130968666,
            2130968667, 2130968987, 2130969323 };
    /**
     * Sixteen elements, positions 0 to 15. The smaller values come first because of the ascending
     * order: 16844165 at position 11 precedes 2130969076 at 12.
     */
    public static final int[] styleIdsK4 = { 16842901, 16842902, 16842903, 16842904, 16842906, 16842907,
            16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969076, 2130969085, 2130969630,
            2130969685 };
    public static final int[] styleIdsY4 = { 2130969680 };
    /**
     * Sixty-five elements, the longest array here, so its last position is 64. That equals the
     * largest index constant in the class, styleIndexL5.
     */
    public static final int[] styleIdsCapA4 = { 16842766, 16842906, 16843039, 16843071, 16843088, 2130968699,
            2130968700, 2130968701, 2130968702, 2130968703, 2130968704, 2130968705, 2130968706, 2130968707,
            2130968708, 2130968709, 2130968910, 2130968911, 2130968912, 2130968913, 2130968914, 2130968915,
            2130968995, 2130968996, 2130968997, 2130968998, 2130968999, 2130969000, 2130969006, 2130969007,
            2130969008, 2130969009, 2130969010, 2130969011, 2130969012, 2130969015, 2130969100, 2130969101,
            2130969102, 2130969103, 2130969108, 2130969109, 2130969110, 2130969111, 2130969415, 2130969416,
            2130969417, 2130969418, 2130969419, 2130969430, 2130969431, 2130969432, 2130969450, 2130969451,
            2130969452, 2130969510, 2130969513, 2130969555, 2130969556, 2130969557, 2130969558, 2130969559,
            2130969582, 2130969583, 2130969584 };
    /**
     * The largest value in any array, 2130969810 in styleIdsCapJ1, is below Integer.MAX_VALUE of
     * 2147483647, so every literal here fits an int without overflow or a long suffix.
     */
    public static final int[] styleIdsCapM5 = { 16842804, 2130969001, 2130969002 };
}
