/*
 * Holds fifty int constants named by single letters. Each has a distinct value, and together they
 * form one unbroken run from 2131099648 to 2131099697. Only a is public, and no field is final, so
 * code outside can read a and code here could reassign any field.
 */
package com.google.android.gms.a.a;

/**
 * Resource ids.
 */
public final class d {
  /**
   * Uppercase A through X continue the run after z (2131099673), covering 2131099674 to
   * 2131099697.
   */
  private static int A = 2131099674;
  private static int B = 2131099675;
  private static int C = 2131099676;
  private static int D = 2131099677;
  private static int E = 2131099678;
  private static int F = 2131099679;
  private static int G = 2131099680;
  private static int H = 2131099681;
  private static int I = 2131099682;
  private static int J = 2131099683;
  private static int K = 2131099684;
  private static int L = 2131099685;
  private static int M = 2131099686;
  private static int N = 2131099687;
  private static int O = 2131099688;
  private static int P = 2131099689;
  private static int Q = 2131099690;
  private static int R = 2131099691;
  private static int S = 2131099692;
  private static int T = 2131099693;
  private static int U = 2131099694;
  private static int V = 2131099695;
  private static int W = 2131099696;
  private static int X = 2131099697;
  /**
   * The one public field; its value 2131099665 falls between r (2131099664) and s (2131099666), so
   * lowercase order and value order differ only here.
   */
  public static int a = 2131099665;
  /**
   * b through r take the first seventeen values, 2131099648 up to 2131099664.
   */
  private static int b = 2131099648;
  private static int c = 2131099649;
  private static int d = 2131099650;
  private static int e = 2131099651;
  private static int f = 2131099652;
  private static int g = 2131099653;
  private static int h = 2131099654;
  private static int i = 2131099655;
  private static int j = 2131099656;
  private static int k = 2131099657;
  private static int l = 2131099658;
  private static int m = 2131099659;
  private static int n = 2131099660;
  private static int o = 2131099661;
  private static int p = 2131099662;
  private static int q = 2131099663;
  private static int r = 2131099664;
  private static int s = 2131099666;
  private static int t = 2131099667;
  private static int u = 2131099668;
  private static int v = 2131099669;
  private static int w = 2131099670;
  private static int x = 2131099671;
  private static int y = 2131099672;
  private static int z = 2131099673;
}
