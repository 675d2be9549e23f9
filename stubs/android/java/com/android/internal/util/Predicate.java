/*
 * Stand-in for the hidden framework interface com.android.internal.util.Predicate, which Fresco
 * 1.5 links against and which the SDK 35 android-all jar no longer has (the host needs it, not app code).
 */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
