package com.velvevex.taxiappdriver;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
