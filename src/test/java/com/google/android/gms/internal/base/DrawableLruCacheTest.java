/*
 * Puts eleven drawables into a DrawableLruCache, reading key0 just before the eleventh is added.
 * That read makes key1 the least recently used entry, so the eleventh put evicts key1. The cache
 * then holds ten entries, and key0 and key10 still return their drawables.
 */
package com.google.android.gms.internal.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawableLruCacheTest {
    @Test
    public void keepsTheTenMostRecentlyUsedDrawables() {
        DrawableLruCache cache = new DrawableLruCache();
        Drawable[] drawables = new Drawable[11];
        for (int i = 0; i < 11; i++) {
            drawables[i] = new ColorDrawable(i);
            cache.put("key" + i, drawables[i]);
            if (i == 9) {
                cache.get("key0"); // key0 is now the most recently used, key1 the least
            }
        }
        // Ten entries remain after eleven puts, so one was dropped.
        assertEquals(10, cache.size());
        assertNull(cache.get("key1"));
        assertSame(drawables[0], cache.get("key0"));
        assertSame(drawables[10], cache.get("key10"));
    }
}
