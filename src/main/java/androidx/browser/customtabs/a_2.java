package androidx.browser.customtabs;

/* The program's own locale setting, placed in this package by the shrinker.
 * a < 0: not chosen yet (a SIM country "tw" sets 1); 0 selects the alternative art bank image12.bin. */
public final class a_2 {
    public static int a = -1;
}
