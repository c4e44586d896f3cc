package com.dx.mobile.risk.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import com.dx.mobile.risk.core.guard.com.security.shell._sre_.StringDecryptor;

/**
 * Static reflective wrappers over telephony objects with one getter per SIM slot. Each getter
 * either returns a fixed fallback entry from the string table or whatever the reflective call
 * yields, which can be null.
 */
public class TelephonyHelper {
    // Encoded string table; entries are resolved by index through StringDecryptor.
    private static final String encodedStrings = "~NDYwMDY=~55S15L+h~56e75Yqo~QUNDRVNTX05FVFdPUktfU1RBVEUgZGVueQ==~NDYwMDc=~NDYwMDU=~Z2V0RGF0YU5ldHdvcmtUeXBl~dW5hdmFpbGFibGU=~NDYwMDI=~Z2V0U2ltU3RhdGU=~NDYwMDM=~Z2V0RGV2aWNlSWRHZW1pbmk=~dW5rbm93bg==~NEc=~Y29ubmVjdGl2aXR5~YW5kcm9pZC50ZWxlcGhvbnkuU3Vic2NyaXB0aW9uTWFuYWdlcg==~Mkc=~6IGU6YCa~Z2V0U3Vic2NyaWJlcklkR2VtaW5p~YW5kcm9pZC5wZXJtaXNzaW9uLkFDQ0VTU19ORVRXT1JLX1NUQVRF~NDYwMDA=~NDYwMDE=~cGVybWlzc2lvbjo=~NDYwMjA=~Z2V0U2ltU2VyaWFsTnVtYmVy~V2ktRmk=~Z2V0U3Vic2NyaWJlcklk~Z2V0RGVmYXVsdA==~6ZOB6YCa~Z2V0U3ViSWQ=~Z2V0RGV2aWNlSWQ=~M0c=~YW5kcm9pZC5wZXJtaXNzaW9uLlJFQURfUEhPTkVfU1RBVEU=~Z2V0SW1laQ==~";
    /**
     * These three fields are assigned outside this class. The getters read them without a null
     * check, and invokeMethod turns a null target into a null result.
     */
    public static Object secondaryTelephony = null;
    public static TelephonyManager telephonyManager = null;
    public static Object geminiTelephony = null;

    public static Object invokeMethod(Object obj, String str) {
        if (obj == null) {
            return null;
        }
        try {
            // Looks up a public method by name on the runtime class. A missing method, an access
            // failure or an exception thrown by the target all collapse into null, so callers
            // cannot tell "no such method" from "returned null".
            return Class.forName(obj.getClass().getName()).getMethod(str, new Class[0]).invoke(obj, new Object[0]);
        } catch (Exception e) {
            return null;
        }
    }

    public static Object invokeMethod(Object obj, String str, int arg) {
        if (obj == null) {
            return null;
        }
        try {
            // Same contract as the no-argument overload, but it matches only a method taking a
            // primitive int.
            return Class.forName(obj.getClass().getName()).getMethod(str, Integer.TYPE).invoke(obj, new Object[]{Integer.valueOf(arg)});
        } catch (Exception e) {
            return null;
        }
    }

    public static String describeNetwork(int i) {
        int i3;
        // Every table key here is 22 ^ k, because the path literal has length 22. For example, 22
        // ^ 0x16 = 0 and 22 ^ 0x12a = 0x13c.
        if (!ArrayUtils.isValid(StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x12a).toString())) {
            Log.d(StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x195).toString(), StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0xa).toString());
            return StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x16).toString();
        }
        String unusual = StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0xaf).toString();
        Context context = RiskSdkImpl.instance.appContext;
        int i4;
        // i3: -101 for Wi-Fi, -1 for no usable connection, otherwise the mobile network type
        try {
            if (!ArrayUtils.isValid(StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x12a).toString())) {
                i3 = -1;
            } else {
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) context.getApplicationContext().getSystemService(StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0xdd).toString())).getActiveNetworkInfo();
                if (activeNetworkInfo == null || !activeNetworkInfo.isAvailable() || !activeNetworkInfo.isConnected()) {
                    i3 = -1;
                } else {
                    int type = activeNetworkInfo.getType();
                    // A ConnectivityManager type of 1 is Wi-Fi and 0 is mobile. Any other
                    // transport, or a mobile connection on an unsupported slot, gives 0. Before
                    // API 21 the type comes from the default TelephonyManager without a slot; from
                    // 21 on the int overload receives the mapped slot index.
                    i3 = type == 1 ? -101 : (type != 0 || !isSlotSupported(i)) ? 0 : Build.VERSION.SDK_INT < 21 ? telephonyManager.getNetworkType() : ((Integer) invokeMethod(telephonyManager, StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x45).toString(), getSimSlotIndex(i))).intValue();
                }
            }
        } catch (Exception e) {
            // A failed reflective call unboxes a null Integer, and that exception lands here, so
            // any lookup failure gives the generic bucket 0.
            i3 = 0;
        }
        if (i3 == -101) {
            i4 = -101;
        } else if (i3 == -1) {
            i4 = -1;
        } else if (i3 == 1 || i3 == 2 || i3 == 4 || i3 == 7 || i3 == 11) {
            i4 = 1;
        } else if (i3 == 3 || i3 == 5 || i3 == 6 || i3 == 8 || i3 == 9 || i3 == 10 || i3 == 12 || i3 == 14 || i3 == 15) {
            i4 = 2;
        } else if (i3 == 13) {
            i4 = 3;
        } else {
            i4 = 0;
        }
        switch (i4) {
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
            // i4 only takes the values listed above. This branch returns the same entry as case 0
            // in any case.
            default:
                return unusual;
        }
    }

    public static String getSubscriberIdForSlot(int i) {
        if (!ArrayUtils.isValid(StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x207).toString())) {
            return StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x16).toString();
        }
        String string = StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x16).toString();
        // Returns null rather than the fallback when the reflective call fails. When the slot
        // lookup fails, -1 is passed as the slot.
        return isSlotSupported(i) ? (String) invokeMethod(telephonyManager, StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x1c2).toString(), getSimSlotIndex(i)) : string;
    }

    /**
     * Unlike its sibling getters this one skips isSlotSupported and, from API 21 on, passes the
     * raw slot i instead of getSimSlotIndex(i).
     */
    public static String getDeviceIdForSlot(int i) {
        if (!ArrayUtils.isValid(StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x207).toString())) {
            return StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x16).toString();
        }
        String string = StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x16).toString();
        // Before API 21 only slot 0 can be queried, through the no-argument method. Any other slot
        // gets the fallback.
        if (Build.VERSION.SDK_INT < 21) {
            if (!NativeBridge.hasFlag(128L)) {
                return string;
            }
            if (i != 0) {
                return StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x16).toString();
            }
            return (String) invokeMethod(telephonyManager, StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x1ed).toString());
        }
        if (Build.VERSION.SDK_INT < 26) {
            if (!NativeBridge.hasFlag(128L)) {
                return string;
            }
            return (String) invokeMethod(telephonyManager, StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x1ed).toString(), i);
        }
        // From API 26 on, a different method and native flag 1 are used instead of flag 128.
        if (!NativeBridge.hasFlag(1L)) {
            return string;
        }
        return (String) invokeMethod(telephonyManager, StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x254).toString(), i);
    }

    public static String getSimSerialForSlot(int i) {
        if (!ArrayUtils.isValid(StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x207).toString())) {
            return StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x16).toString();
        }
        String string = StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x16).toString();
        return isSlotSupported(i) ? (String) invokeMethod(telephonyManager, StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0xb6).toString(), getSimSlotIndex(i)) : string;
    }

    public static String getDeviceIdGeminiForSlot(int i) {
        if (!ArrayUtils.isValid(StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x207).toString())) {
            return StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x16).toString();
        }
        String string = StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x16).toString();
        // Reads from secondaryTelephony rather than telephonyManager.
        return isSlotSupported(i) ? (String) invokeMethod(secondaryTelephony, StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x1ed).toString(), getSimSlotIndex(i)) : string;
    }

    public static String getSubscriberIdGeminiForSlot(int i) {
        if (!ArrayUtils.isValid(StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x207).toString())) {
            return StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x16).toString();
        }
        String string = StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x16).toString();
        return isSlotSupported(i) ? (String) invokeMethod(secondaryTelephony, StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x1a9).toString(), getSimSlotIndex(i)) : string;
    }

    public static String getOperatorName(int i) {
        // An empty or missing numeric operator code returns the fallback entry.
        String networkOperatorNumericForSlot = getNetworkOperatorNumericForSlot(i);
        if (StringUtils.isEmpty(networkOperatorNumericForSlot)) {
            return StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x16).toString();
        }
        String string = StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x16).toString();
        if (!StringUtils.isEmpty(networkOperatorNumericForSlot)) {
            if (networkOperatorNumericForSlot.startsWith(StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x167).toString()) || networkOperatorNumericForSlot.startsWith(StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x6b).toString()) || networkOperatorNumericForSlot.startsWith(StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x57).toString())) {
                return StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x5).toString();
            }
            if (networkOperatorNumericForSlot.startsWith(StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x16c).toString()) || networkOperatorNumericForSlot.startsWith(StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x17).toString())) {
                return StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x100).toString();
            }
            if (networkOperatorNumericForSlot.startsWith(StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x81).toString()) || networkOperatorNumericForSlot.startsWith(StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x5c).toString())) {
                return StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x1c).toString();
            }
            return networkOperatorNumericForSlot.startsWith(StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x182).toString()) ? StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x1f3).toString() : string;
        }
        return string;
    }

    public static String getImeiForSlot(int i) {
        if (!ArrayUtils.isValid(StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x207).toString())) {
            return StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x16).toString();
        }
        String string = StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x16).toString();
        if (!isSlotSupported(i)) {
            return string;
        }
        // Before API 21 only slot 0 is queried, with no slot argument.
        if (Build.VERSION.SDK_INT < 21) {
            if (i != 0) {
                return StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x16).toString();
            }
            return (String) invokeMethod(telephonyManager, StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x18b).toString());
        }
        return (String) invokeMethod(telephonyManager, StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x18b).toString(), getSimSlotIndex(i));
    }

    /**
     * Returns the first element of the int[] produced by a reflectively built object constructed
     * with the app Context. Any failure, including a null or empty array, gives -1.
     */
    public static int getSimSlotIndex(int i) {
        try {
            String string = StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x1f8).toString();
            Context context = RiskSdkImpl.instance.appContext;
            Object obj = null;
            try {
                // A construction failure is swallowed so that obj stays null and the method falls
                // through to -1.
                obj = Class.forName(StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0xca).toString()).getConstructor(new Class[]{Context.class}).newInstance(new Object[]{context});
            } catch (Exception e) {
            }
            if (obj != null) {
                return ((int[]) invokeMethod(obj, string, i))[0];
            }
        } catch (Exception e2) {
        }
        return -1;
    }

    public static String getLineNumberForSlot(int i) {
        if (!ArrayUtils.isValid(StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x207).toString())) {
            return StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x16).toString();
        }
        String string = StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x16).toString();
        return isSlotSupported(i) ? (String) invokeMethod(telephonyManager, StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x109).toString(), getSimSlotIndex(i)) : string;
    }

    public static String getNetworkOperatorNumericForSlot(int i) {
        if (!ArrayUtils.isValid(StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x207).toString())) {
            return StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x16).toString();
        }
        String string = StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x16).toString();
        // Same API split as getImeiForSlot: before 21 only slot 0 is queried, without a slot
        // argument. From 21 on, the mapped slot index is passed.
        return isSlotSupported(i) ? Build.VERSION.SDK_INT < 21 ? i != 0 ? StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x16).toString() : (String) invokeMethod(telephonyManager, StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x1a9).toString()) : (String) invokeMethod(telephonyManager, StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x1a9).toString(), getSimSlotIndex(i)) : string;
    }

    /**
     * A state value of 0 or 1 means unsupported, and anything else means supported. A null
     * reflective result counts as state 0, so it yields false.
     */
    public static boolean isSlotSupported(int i) {
        Integer state;
        if (Build.VERSION.SDK_INT < 21) {
            if (i != 0) {
                state = 0;
            } else {
                state = (Integer) invokeMethod(telephonyManager, StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x90).toString());
            }
        } else if (Build.VERSION.SDK_INT < 26) {
            // From API 21 on the slot is passed. Before 21 only slot 0 is queried.
            state = (Integer) invokeMethod(telephonyManager, StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x90).toString(), i);
        } else {
            state = (Integer) invokeMethod(telephonyManager, StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/v".length() ^ 0x90).toString(), i);
        }
        int intValue = state == null ? 0 : state;
        // true ^ x is plain negation of x.
        return true ^ (intValue == 1 || intValue == 0);
    }

}
