/*
 * Declares static native methods whose bodies are bound through JNI; all but add take an int code
 * plus variadic Object arguments, and they differ by return type.
 */
package com.dx.mobile.risk.a;

/**
 * Calling any method before its native implementation is linked throws UnsatisfiedLinkError.
 */
public class Ffcplaal {
    public native static Object l(int op, Object... args);
    public native static void v(int op, Object... args);
    public native static boolean z(int op, Object... args);
    public native static byte b(int op, Object... args);
    public native static char c(int op, Object... args);
    public native static short s(int op, Object... args);
    public native static int i(int op, Object... args);
    public native static float f(int op, Object... args);
    public native static long j(int op, Object... args);
    public native static double d(int op, Object... args);
    /**
     * Takes only variadic arguments, with no int code.
     */
    public native static boolean add(Object... args);
}
