/*
 * Declares eight no-result methods for implementers; two overloads named a take a b_2 or an int.
 */
package com.google.android.gms.ads.r;

public interface c {
    void a(b_2 board);
    void d();
    void e();
    void h0();
    void c0();
    void a(int shown);
    void d0();
    void b0();
}
