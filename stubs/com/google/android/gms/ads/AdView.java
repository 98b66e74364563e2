// Stand-in for the ads SDK, which no registry reached here serves: a banner that holds nothing.
package com.google.android.gms.ads;

public class AdView {

    public void destroy() {
    }
}
