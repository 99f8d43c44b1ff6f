package androidx.activity.result;

/* The program's own arithmetic and string-building helpers, placed in this package by the shrinker. */
public final class Helpers {
    /**
     * Plain int addition, so a total past Integer.MAX_VALUE wraps to a negative value.
     */
    public static int sum(int a, int b, int c, int d) {
        return a + b + c + d;
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    public static StringBuilder builder(String a) {
        return new StringBuilder(a);
    }

    /**
     * Joins the five strings in argument order.
     */
    public static StringBuilder builder(String a, String b, String c, String d, String e) {
        return new StringBuilder(a).append(b).append(c).append(d).append(e);
    }
}
