/*
 * Static tables shared by the game: texts, tile and map arrays, and a message tree. Only the three
 * 14-entry score arrays and the constant offsets table are allocated here; the rest stay null
 * until assigned.
 */
package com.dalrevan.SangoBig2_Lite;

public final class Strings {
    public static String title;
    public static String subtitle;
    public static String label;

    public static int[] tileIndex;
    public static int[] tileTypes;
    public static int[] tileFlags;

    public static String[][][] messages;
    public static int[] indices;
    public static int[] counts;
    public static int count;

    public static int[][] mapCells;
    public static int[][] mapAttrs;

    public static int[][] matrix;

    /**
     * Fixed at 14 entries, so any index must stay below 14.
     */
    public static int[] scores = new int[14];
    public static int[] hits = new int[14];
    public static int[] ranks = new int[14];

    public static final int[] offsets = {
        8, 1, 0, 2, 5, 4, 1, 3, 4, 5, 3, 5, 6, 5, 2, 5, 7, 5
    };

    /**
     * Instance field, unlike every other member, which is static.
     */
    TextPanel2 board;

}
