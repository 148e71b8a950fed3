// Stand-in for the ads library type that c.java names; the library is not served here.
package com.google.android.gms.ads.r;

public interface b_2 {
}
