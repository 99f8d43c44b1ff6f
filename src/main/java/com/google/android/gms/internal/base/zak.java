package com.google.android.gms.internal.base;

import android.graphics.drawable.Drawable;

import androidx.collection.g_2;

public final class zak extends g_2<Object, Drawable> {
	public zak() {
		super(10);
	}
}
