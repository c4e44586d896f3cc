package com.dx.mobile.risk.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import com.dx.mobile.risk.core.guard.com.security.shell._sre_.StringDecryptor;

/**
 * Reports per-SIM-slot telephony data (network class, subscriber and device identifiers, SIM
 * serial, line number, operator code and name) by calling TelephonyManager-style methods through
 * reflection, so a missing method yields null instead of an exception. Method and class names,
 * gate values and results all come from encodedStrings through StringDecryptor, at an index formed
 * as the length 22 of a fixed path string XOR a constant; for example 22 ^ 0x16 = 0 picks the
 * entry most paths return as their fallback. Most getters first pass an ArrayUtils.isValid gate,
 * then isSlotSupported, then map the caller's slot through getSimSlotIndex before the reflective
 * call. The getters share the static telephonyManager and secondaryTelephony fields, which need to
 * be assigned before the getters return device data.
 */
public class TelephonyHelper {
    // Encoded string table; entries are resolved by index through StringDecryptor.
    private static final String encodedStrings = "~NDYwMDY=~55S15L+h~56e75Yqo~QUNDRVNTX05FVFdPUktfU1RBVEUgZGVueQ==~NDYwMDc=~NDYwMDU=~Z2V0RGF0YU5ldHdvcmtUeXBl~dW5hdmFpbGFibGU=~NDYwMDI=~Z2V0U2ltU3RhdGU=~NDYwMDM=~Z2V0RGV2aWNlSWRHZW1pbmk=~dW5rbm93bg==~NEc=~Y29ubmVjdGl2aXR5~YW5kcm9pZC50ZWxlcGhvbnkuU3Vic2NyaXB0aW9uTWFuYWdlcg==~Mkc=~6IGU6YCa~Z2V0U3Vic2NyaWJlcklkR2VtaW5p~YW5kcm9pZC5wZXJtaXNzaW9uLkFDQ0VTU19ORVRXT1JLX1NUQVRF~NDYwMDA=~NDYwMDE=~cGVybWlzc2lvbjo=~NDYwMjA=~Z2V0U2ltU2VyaWFsTnVtYmVy~V2ktRmk=~Z2V0U3Vic2NyaWJlcklk~Z2V0RGVmYXVsdA==~6ZOB6YCa~Z2V0U3ViSWQ=~Z2V0RGV2aWNlSWQ=~M0c=~YW5kcm9pZC5wZXJtaXNzaW9uLlJFQURfUEhPTkVfU1RBVEU=~Z2V0SW1laQ==~";
    /**
     * Target of the two Gemini getters; while it is null they return null once isSlotSupported
     * passes.
     */
    public static Object secondaryTelephony = null;
    /**
     * Used by isSlotSupported and every non-Gemini getter; while null, isSlotSupported is false,
     * so most getters return their fallback, and getDeviceIdForSlot returns null once its flag
     * check passes.
     */
    public static TelephonyManager telephonyManager = null;
    public static Object geminiTelephony = null;

    /**
     * Calls a public no-argument method by name and returns its result, or null when the target is
     * null or lookup or invocation throws.
     */
    public static Object invokeMethod(Object target, String methodName) {
        if (target == null) {
            return null;
        }
        try {
            // Class.forName on the runtime class name resolves the target's concrete class;
            // getMethod sees only public methods, including inherited ones.
            return Class.forName(target.getClass().getName()).getMethod(methodName, new Class[0]).invoke(target, new Object[0]);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same as the no-argument overload, but it looks for a method whose single parameter is the
     * primitive int, so a method taking a boxed Integer is not found.
     */
    public static Object invokeMethod(Object target, String methodName, int arg) {
        if (target == null) {
            return null;
        }
        try {
            return Class.forName(target.getClass().getName()).getMethod(methodName, Integer.TYPE).invoke(target, new Object[]{Integer.valueOf(arg)});
        } catch (Exception e) {
            return null;
        }
    }

    public static String describeNetwork(int slot) {
        int networkType;
        // When this gate fails the method logs and returns entry 0 without touching any system
        // service.
        if (!ArrayUtils.isValid(StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x12a).toString())) {
            Log.d(StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x195).toString(), StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0xa).toString());
            return StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x16).toString();
        }
        // Kept as the default-branch result; it reads the same table entry as case 0.
        String unusual = StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0xaf).toString();
        // Read before the try, so a null RiskSdkImpl.instance throws out of the method instead of
        // falling through to networkType 0.
        Context context = RiskSdkImpl.instance.appContext;
        int networkClass;
        // networkType: -101 for Wi-Fi, -1 for no usable connection, otherwise the mobile network
        // type
        try {
            // The gate is checked again inside the try, so a failing check here yields -1 and the
            // no-connection entry rather than the early return.
            if (!ArrayUtils.isValid(StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x12a).toString())) {
                networkType = -1;
            } else {
                // A null service or one that is not a ConnectivityManager throws and is caught
                // below, leaving networkType 0.
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getApplicationContext().getSystemService(StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0xdd).toString())).getActiveNetworkInfo();
                if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable() || !activeNetworkInfo.isConnected()) {
                    networkType = -1;
                } else {
                    int type = activeNetworkInfo.getType();
                    // Connectivity type 1 maps to -101. Type 0 on a supported slot reads the
                    // mobile network type, with the no-argument call before API 21 and the
                    // slot-index call from API 21 on. Any other type, or an unsupported slot,
                    // gives 0. A null reflective result fails on intValue and ends in the catch as
                    // 0.
                    networkType = type == 1 ? -101 : (type != 0 || !isSlotSupported(slot)) ? 0 : Build.VERSION.SDK_INT < 21 ? telephonyManager.getNetworkType() : ((Integer) invokeMethod(telephonyManager, StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x45).toString(), getSimSlotIndex(slot))).intValue();
                }
            }
        } catch (Exception e) {
            // Every failure, including a null telephonyManager or a null unboxing, collapses to 0
            // and so to the class-0 entry.
            networkType = 0;
        }
        // Groups network type codes into classes: -101 and -1 pass through, 1/2/4/7/11 become
        // class 1, 3/5/6/8/9/10/12/14/15 become class 2, 13 becomes class 3, anything else class
        // 0. For example type 13 gives class 3 and the entry at 22 ^ 0xd0.
        if (networkType == -101) {
            networkClass = -101;
        } else if (networkType == -1) {
            networkClass = -1;
        } else if (networkType == 1 || networkType == 2 || networkType == 4 || networkType == 7 || networkType == 11) {
            networkClass = 1;
        } else if (networkType == 3 || networkType == 5 || networkType == 6 || networkType == 8 || networkType == 9 || networkType == 10 || networkType == 12 || networkType == 14 || networkType == 15) {
            networkClass = 2;
        } else if (networkType == 13) {
            networkClass = 3;
        } else {
            networkClass = 0;
        }
        switch (networkClass) {
            case -101:
                return StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x1a0).toString();
            case -1:
                return StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x7a).toString();
            case 0:
                return StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0xaf).toString();
            case 1:
                return StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x107).toString();
            case 2:
                return StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x21a).toString();
            case 3:
                return StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0xd0).toString();
            // networkClass only takes the values listed above. This branch returns the same entry
            // as case 0 in any case.
            default:
                return unusual;
        }
    }

    public static String getSubscriberIdForSlot(int slot) {
        // Failing this gate returns entry 0; the same gate index 0x207 guards every identifier
        // getter below.
        if (!ArrayUtils.isValid(StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x207).toString())) {
            return StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x16).toString();
        }
        String fallback = StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x16).toString();
        // An unsupported slot returns the fallback without any reflective call; a supported slot
        // is first translated by getSimSlotIndex, which may hand -1 to the call.
        return isSlotSupported(slot) ? (String) invokeMethod(telephonyManager, StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x1c2).toString(), getSimSlotIndex(slot)) : fallback;
    }

    /**
     * Unlike its sibling getters this one skips isSlotSupported and, from API 21 on, passes the
     * raw slot instead of getSimSlotIndex(slot).
     */
    public static String getDeviceIdForSlot(int slot) {
        if (!ArrayUtils.isValid(StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x207).toString())) {
            return StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x16).toString();
        }
        String fallback = StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x16).toString();
        // Before API 21 only slot 0 is answered, through the no-argument method, and only when
        // native flag 128 is set.
        if (Build.VERSION.SDK_INT < 21) {
            if (!NativeBridge.hasFlag(128L)) {
                return fallback;
            }
            if (slot != 0) {
                return StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x16).toString();
            }
            return (String) invokeMethod(telephonyManager, StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x1ed).toString());
        }
        // From API 21 up to 25 the same method name is called with the raw slot, still gated by
        // flag 128.
        if (Build.VERSION.SDK_INT < 26) {
            if (!NativeBridge.hasFlag(128L)) {
                return fallback;
            }
            return (String) invokeMethod(telephonyManager, StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x1ed).toString(), slot);
        }
        // From API 26 on, a different method name from the table is called, gated by native flag 1
        // instead.
        if (!NativeBridge.hasFlag(1L)) {
            return fallback;
        }
        return (String) invokeMethod(telephonyManager, StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x254).toString(), slot);
    }

    public static String getSimSerialForSlot(int slot) {
        if (!ArrayUtils.isValid(StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x207).toString())) {
            return StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x16).toString();
        }
        String fallback = StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x16).toString();
        // Follows the same gate, slot check and slot mapping as getSubscriberIdForSlot, but with
        // its own method name.
        return isSlotSupported(slot) ? (String) invokeMethod(telephonyManager, StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0xb6).toString(), getSimSlotIndex(slot)) : fallback;
    }

    public static String getDeviceIdGeminiForSlot(int slot) {
        if (!ArrayUtils.isValid(StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x207).toString())) {
            return StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x16).toString();
        }
        String fallback = StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x16).toString();
        // Slot support is still judged through telephonyManager, while the call goes to
        // secondaryTelephony.
        return isSlotSupported(slot) ? (String) invokeMethod(secondaryTelephony, StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x1ed).toString(), getSimSlotIndex(slot)) : fallback;
    }

    public static String getSubscriberIdGeminiForSlot(int slot) {
        if (!ArrayUtils.isValid(StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x207).toString())) {
            return StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x16).toString();
        }
        String fallback = StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x16).toString();
        // Reads the same method-name entry (index 0x1a9) that getNetworkOperatorNumericForSlot
        // calls on telephonyManager.
        return isSlotSupported(slot) ? (String) invokeMethod(secondaryTelephony, StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x1a9).toString(), getSimSlotIndex(slot)) : fallback;
    }

    /**
     * Maps the numeric operator code for the slot to a name by prefix. Groups are tested in order
     * and the first match wins; no match gives the fallback.
     */
    public static String getOperatorName(int slot) {
        // A null or empty code, including the entry-0 result of a failed gate, returns the
        // fallback at once.
        String networkOperatorNumericForSlot = getNetworkOperatorNumericForSlot(slot);
        if (StringUtils.isEmpty(networkOperatorNumericForSlot)) {
            return StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x16).toString();
        }
        String fallback = StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x16).toString();
        if (!StringUtils.isEmpty(networkOperatorNumericForSlot)) {
            // startsWith means a longer code that begins with the listed digits also matches.
            if (networkOperatorNumericForSlot.startsWith(StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x167).toString()) || networkOperatorNumericForSlot.startsWith(StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x6b).toString()) || networkOperatorNumericForSlot.startsWith(StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x57).toString())) {
                return StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x5).toString();
            }
            if (networkOperatorNumericForSlot.startsWith(StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x16c).toString()) || networkOperatorNumericForSlot.startsWith(StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x17).toString())) {
                return StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x100).toString();
            }
            if (networkOperatorNumericForSlot.startsWith(StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x81).toString()) || networkOperatorNumericForSlot.startsWith(StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x5c).toString())) {
                return StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x1c).toString();
            }
            // The last prefix is tested alone; any code matching none of the groups returns the
            // fallback.
            return networkOperatorNumericForSlot.startsWith(StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x182).toString()) ? StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x1f3).toString() : fallback;
        }
        return fallback;
    }

    public static String getImeiForSlot(int slot) {
        if (!ArrayUtils.isValid(StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x207).toString())) {
            return StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x16).toString();
        }
        String fallback = StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x16).toString();
        if (!isSlotSupported(slot)) {
            return fallback;
        }
        // Before API 21 only slot 0 is read, through the no-argument method; other slots return
        // entry 0.
        if (Build.VERSION.SDK_INT < 21) {
            if (slot != 0) {
                return StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x16).toString();
            }
            return (String) invokeMethod(telephonyManager, StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x18b).toString());
        }
        // From API 21 on the method is called with the mapped slot index, not the raw slot.
        return (String) invokeMethod(telephonyManager, StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x18b).toString(), getSimSlotIndex(slot));
    }

    /**
     * Translates a caller's slot into an index by building a class named in the table with its
     * Context constructor and taking element 0 of the int array its method returns. Any failure,
     * such as a missing class, a null array or an empty array, is caught and gives -1.
     */
    public static int getSimSlotIndex(int slot) {
        try {
            String methodName = StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x1f8).toString();
            Context context = RiskSdkImpl.instance.appContext;
            Object obj = null;
            try {
                // A new instance is created on every call; nothing is cached between calls.
                obj = Class.forName(StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0xca).toString()).getConstructor(new Class[]{Context.class}).newInstance(new Object[]{context});
            } catch (Exception e) {
            }
            if (obj != null) {
                return ((int[]) invokeMethod(obj, methodName, slot))[0];
            }
        } catch (Exception e2) {
        }
        return -1;
    }

    public static String getLineNumberForSlot(int slot) {
        if (!ArrayUtils.isValid(StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x207).toString())) {
            return StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x16).toString();
        }
        String fallback = StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x16).toString();
        // Uses the same gate, slot check and mapping pattern as the other per-slot getters.
        return isSlotSupported(slot) ? (String) invokeMethod(telephonyManager, StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x109).toString(), getSimSlotIndex(slot)) : fallback;
    }

    public static String getNetworkOperatorNumericForSlot(int slot) {
        if (!ArrayUtils.isValid(StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x207).toString())) {
            return StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x16).toString();
        }
        String fallback = StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x16).toString();
        // An unsupported slot returns the fallback. Before API 21 slot 0 uses the no-argument call
        // and other slots get entry 0. From API 21 on the call takes getSimSlotIndex(slot).
        return isSlotSupported(slot) ? Build.VERSION.SDK_INT < 21 ? slot != 0 ? StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x16).toString() : (String) invokeMethod(telephonyManager, StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x1a9).toString()) : (String) invokeMethod(telephonyManager, StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x1a9).toString(), getSimSlotIndex(slot)) : fallback;
    }

    /**
     * A state value of 0 or 1 means unsupported, and anything else means supported. A null
     * reflective result counts as state 0, so it yields false.
     */
    public static boolean isSlotSupported(int slot) {
        Integer state;
        if (Build.VERSION.SDK_INT < 21) {
            if (slot != 0) {
                state = 0;
            } else {
                // Before API 21 the no-argument form is used, so only slot 0 can report a real
                // state.
                state = (Integer) invokeMethod(telephonyManager, StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x90).toString());
            }
        } else {
            // From API 21 on the slot is passed. Before 21 only slot 0 is queried.
            state = (Integer) invokeMethod(telephonyManager, StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x90).toString(), slot);
        }
        int intValue = state == null ? 0 : state;
        // For example a state of 5 returns true, while a null result, 0 or 1 returns false.
        return !(intValue == 1 || intValue == 0);
    }

}
