// Stand-in for the ads SDK, which no registry reached here serves: the callback of an interstitial.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
