// Stand-in for the ads SDK's banner sizes, which no registry here serves: a banner of a fixed
// height in dp, the height that layout/activity_main gives the AdView stand-in.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {

	public static final AdSize SMART_BANNER = new AdSize(50);

	private final int heightDp;

	private AdSize(int heightDp) {
		this.heightDp = heightDp;
	}

	public int getHeightInPixels(Context context) {
		return Math.round(heightDp * context.getResources().getDisplayMetrics().density);
	}
}
