/*
 * Holds seven public static final int constants with consecutive values, for use by other code.
 */
package com.google.android.gms.ads.q;

public final class a_2 {
  public static final int s1 = 2131361809;
  public static final int s2 = 2131361810;
  public static final int s3 = 2131361811;
  public static final int s4 = 2131361812;
  public static final int s5 = 2131361813;
  public static final int s6 = 2131361814;
  public static final int s7 = 2131361815;
}
