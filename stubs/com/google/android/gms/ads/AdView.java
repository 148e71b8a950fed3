// Stand-in for the ads library's banner, which no registry here serves: it shows nothing and
// fetches no ad, and only keeps the request it is handed.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdRequest adRequest;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        this.adRequest = adRequest;
    }

    /**
     * Not a method of the real AdView; it returns the request last passed to loadAd, or null
     * before any call.
     */
    public AdRequest getAdRequest() {
        return adRequest;
    }
}
