/*
 * Orders objects through a native compare that follows Comparator's negative, zero or positive
 * result rule.
 */
package com.adyen.ipp.networking;

import ipp_n.Loader;

import java.util.Comparator;

public final class SortOrderComparator<T> implements Comparator {

  static {
    System.loadLibrary("ipp_n");
    Loader.l(-288901422);
  }

  @Override
  public final native int compare(Object a, Object b);
}
