package androidx.browser.customtabs;

/* The program's own locale setting, placed in this package by the shrinker.
 * region < 0: not chosen yet (a SIM country "tw" sets 1); 0 selects the alternative art bank image12.bin. */
public final class RegionSetting {
    /**
     * Starts at -1, so the region counts as not chosen yet.
     */
    public static int region = -1;
}
