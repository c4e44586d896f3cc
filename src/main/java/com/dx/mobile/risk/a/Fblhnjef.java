/*
 * Declares static native entry points, implemented outside Java, whose library must be loaded
 * before any call or the JVM throws UnsatisfiedLinkError.
 */
package com.dx.mobile.risk.a;

public class Fblhnjef {
    public static native boolean add(Object... args);

    /**
     * These methods share one int-plus-varargs signature and differ only in declared return type.
     */
    public static native void v(int id, Object... args);

    public static native boolean z(int id, Object... args);

    public static native byte b(int id, Object... args);

    public static native char c(int id, Object... args);

    public static native short s(int id, Object... args);

    public static native int i(int id, Object... args);

    public static native float f(int id, Object... args);

    public static native double d(int id, Object... args);

    public static native long j(int id, Object... args);

    public static native Object l(int id, Object... args);
}
