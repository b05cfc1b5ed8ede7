/*
 * Stand-in for the old AdMob banner view (an ad service, not rebuilt here). It is an empty view
 * that keeps the banner's place in the layout; no ad is ever requested or shown.
 */
package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
	}

	public void destroy() {
	}
}
