package com.google.android.libraries.play.games.internal;

// Placeholders: the real names and codes are not in the project, so each entry is named after the
// zzxv field that takes it and numbered by that field's place in zzxv, counting from 0.
final class ra {
  static final zzxv a = new zzxv("zzMu", 2048, null);
  static final zzxv b = new zzxv("zzMv", 2049, null);
  static final zzxv c = new zzxv("zzMw", 2050, null);
  static final zzxv d = new zzxv("zzMx", 2051, null);
  static final zzxv e = new zzxv("zzMy", 2052, null);
  static final zzxv f = new zzxv("zzMz", 2053, null);
  static final zzxv g = new zzxv("zzMA", 2054, null);
  static final zzxv h = new zzxv("zzMB", 2055, null);
  static final zzxv i = new zzxv("zzMC", 2056, null);
  static final zzxv j = new zzxv("zzMD", 2057, null);
  static final zzxv k = new zzxv("zzME", 2058, null);
  static final zzxv l = new zzxv("zzMF", 2059, null);
  static final zzxv m = new zzxv("zzMG", 2060, null);
  static final zzxv n = new zzxv("zzMH", 2061, null);
  static final zzxv o = new zzxv("zzMI", 2062, null);
  static final zzxv p = new zzxv("zzMJ", 2063, null);
  static final zzxv q = new zzxv("zzMK", 2064, null);
  static final zzxv r = new zzxv("zzML", 2065, null);
  static final zzxv s = new zzxv("zzMM", 2066, null);
  static final zzxv t = new zzxv("zzMN", 2067, null);
  static final zzxv u = new zzxv("zzMO", 2068, null);
  static final zzxv v = new zzxv("zzMP", 2069, null);
  static final zzxv w = new zzxv("zzMQ", 2070, null);
  static final zzxv x = new zzxv("zzMR", 2071, null);
  static final zzxv y = new zzxv("zzMS", 2072, null);
  static final zzxv z = new zzxv("zzMT", 2073, null);
  static final zzxv A = new zzxv("zzMU", 2074, null);
}
