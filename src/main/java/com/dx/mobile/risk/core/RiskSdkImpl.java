/*
 * Implements the risk SDK entry point as one shared instance: getInstance checks the context and
 * platform level, loads the native libraries once through initNative, and starts the reporter
 * before returning that instance. The instance methods check their inputs and pass events,
 * allow-list flags and installed package lists to NativeBridge, with sessionId as the session
 * argument. getRiskApp keeps one RiskApp per app id. handleProxyException serves proxied calls: it
 * trims proxy frames from the target exception, and an optional ProxyExceptionFilter may replace
 * or suppress that exception.
 */
package com.dx.mobile.risk.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.location.LocationListener;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.dx.mobile.risk.DXRiskErrorException;
import com.dx.mobile.risk.ProxyExceptionFilter;
import com.dx.mobile.risk.RiskSdk;
import com.dx.mobile.risk.core.guard.com.security.shell._sre_.StringDecryptor;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

final public class RiskSdkImpl extends RiskSdk {

	/**
	 * Tilde-separated table that every message, tag, key and package name here is read from; each
	 * StringDecryptor.decrypt call picks its entry with a fixed string length XORed with a
	 * constant.
	 */
	private final static String encodedStrings = "ZmFpbCB0byBsb2FkIERYUmlza0NvbW0tdjdfNl84cl8yNmEyYzZiNw==~amF2YS5sYW5nLnJlZmxlY3QuUHJveHk=~djdfNl84cl8yNmEyYzZiNw==~U0RLIHZlcnNpb24gbXVzdCBiaWdnZXIgdGhlIDE0~Umlzaw==~ZmFpbCB0byBsb2FkIG5hdGl2ZSBsaWJyYXJ5~aW52b2tl~RFhSaXNr~Y29tLnRzbmcuaGlkZW15YXBwbGlzdA==~dGhpcyBpcyA=~Y29tLnRvcGpvaG53dS5tYWdpc2sgaW5zdGFsbGVk~TmF0aXZlIEV4Y2VwdGlvbg==~amF2YS5sYW5nLnJlZmxlY3QuTWV0aG9k~Y29tLnRzbmcuaGlkZW15YXBwbGlzdCBpbnN0YWxsZWQ=~IA==~YXBwSWQgaXMgbnVsbC4=~RFhSaXNrLXY3XzZfOHJfMjZhMmM2Yjc=~RFhSaXNrQ29tbS12N182XzhyXzI2YTJjNmI3~Y2xpZW50Umlza0FwcExpc3Q=~S0VZX0RFTEFZX01TX1RJTUU=~ZmFpbCB0byBsb2FkIERYUmlzay12N182XzhyXzI2YTJjNmI3LCB0aGUgc2RrIG5vdCBwcm90ZWN0ZWQgPw==~LA==~VmFsdWUgb2YgS0VZX0RFTEFZX01TX1RJTUUgbXVzdCBiZSBpbnQgdmFsdWU=~Y29tLnRvcGpvaG53dS5tYWdpc2s=~UGFyYW1ldGVycyBjb250ZXh0IGNhbiBub3QgYmUgbnVsbCBmcm9tIHNldHVwIG1ldGhvZC4=~";

	public static RiskSdkImpl instance = new RiskSdkImpl();

	/**
	 * Set to true before any library is loaded, so a second call skips loading even when the first
	 * call's required load threw.
	 */
	public volatile static boolean loaded = false;
	/**
	 * Set before the checks run, so only the first getInstance call validates and initialises;
	 * later calls return the instance even if that first call threw.
	 */
	public static boolean created = false;
	/**
	 * Static, so it is shared by all instances; setExtraHeaders replaces it with a copy or with
	 * null.
	 */
	public static Map<String, String> extraHeaders = null;

	public Context appContext;
	public static PackageInfo packageInfo;
	public List<PackageInfo> appList;
	/**
	 * Passed as the first argument to the NativeBridge calls that read, write or report data.
	 */
	public long sessionId = 0;
	public ProxyExceptionFilter exceptionFilter;

	/**
	 * Only touched inside the synchronized getRiskApp, which guards its access.
	 */
	public Map<String, RiskApp> riskApps = new HashMap<String, RiskApp>();

	synchronized public static void initNative(Context context)
			throws LinkageError {

		if (!loaded) {
			loaded = true;
			// Try to load normal library first. But failure is acceptable.
			{
				// Four table entries are joined into one version string, which is then logged at
				// info level.
				String productVersion = StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/u".length() ^ 0xeb).toString()
						+ StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/u".length() ^ 0xc5).toString()
						+ StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/u".length() ^ 0x18c).toString()
						+ StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/u".length() ^ 0x4c).toString();

				Log.i(StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/u".length() ^ 0x8a).toString(), productVersion);

				// Both LinkageError and Exception are only logged here, so the required library
				// below is still loaded when this optional one fails.
				try {
					NativeLibLoader.loadLibrary(context, StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/u".length() ^ 0x1a2).toString());
				} catch (LinkageError e) {
					Log.w(StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/u".length() ^ 0x8a).toString(), StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/u".length() ^ 0x23a).toString());
				} catch (Exception e) {
					Log.w(StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/u".length() ^ 0x8a).toString(), StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/u".length() ^ 0x23a).toString());
				}
			}

			// this is required
			try {
				// A LinkageError from this load is wrapped in DXRiskErrorException; other
				// exceptions pass through unchanged.
				NativeLibLoader.loadLibrary(context, StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/u".length() ^ 0x1c3).toString());
			} catch (LinkageError e) {
				throw new DXRiskErrorException(StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/u".length() ^ 0x16).toString(), e);
			}

		}
	}

	/**
	 * Throws DXRiskErrorException for a null or zero-length string; any other value passes.
	 */
	public static void checkNotEmpty(String string) {
		if (TextUtils.isEmpty(string)) {
			throw new DXRiskErrorException(StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/u".length() ^ 0x189).toString());
		}
	}

	/**
	 * A null map passes. When one particular key is present, its value must parse as an int, so
	 * "abc" or a null value throws DXRiskErrorException.
	 */
	public static void validateHeaders(Map<String, String> headers) {
		if (headers != null) {
			if (headers.containsKey(StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/u".length() ^ 0x205).toString())) {
				try {
					Integer.parseInt(headers.get(StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/u".length() ^ 0x205).toString()));
				} catch (Exception e) {

					throw new DXRiskErrorException(StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/u".length() ^ 0x290).toString(), e);
				}
			}
		}
	}

	/**
	 * On the first call the checks run in this order: null context, API level below 14, native
	 * loading, then the reporter. The context argument is ignored on every later call.
	 */
	synchronized public static RiskSdk getInstance(Context context) {

		if (!created) {
			created = true;

			if (context == null) {
				throw new DXRiskErrorException(StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/u".length() ^ 0x2f6).toString());
			}

			if (Build.VERSION.SDK_INT < 14) {
				throw new DXRiskErrorException(StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/u".length() ^ 0x65).toString());
			}

			try {
				initNative(context);
			} catch (LinkageError e) {
				throw new DXRiskErrorException(StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/u".length() ^ 0xb3).toString(), e);
			}

			launchReporter(context);
		}
		return instance;
	}

	/**
	 * Keys and values alternate in map iteration order, so {a=1, b=2} can give [a, 1, b, 2]. A
	 * null map gives null and an empty map gives an empty array.
	 */
	public static String[] flattenMap(Map<String, String> map) {
		if (map == null) {
			return null;
		}
		String[] ret = new String[map.size() * 2];
		int idx = 0;
		for (Map.Entry<String, String> entry : map.entrySet()) {
			ret[idx++] = entry.getKey();
			ret[idx++] = entry.getValue();
		}
		return ret;
	}

	public static void launchReporter(Context context) {
		SdkInitializer.v(90, context);
	}

	/**
	 * Unwraps the target exception of a proxied call, trims the proxy frames from
	 * its stack trace, passes it through the exception filter and rethrows it
	 * unless it is suppressed.
	 */
	public Object handleProxyException(InvocationTargetException ite, Object proxy, Object thisPtr,
                                       Method method, Object[] args) throws Throwable {
		Throwable cause = ite.getTargetException();
		try {
			// remove proxy method from stacktrace
			StackTraceElement[] arr = new Throwable().getStackTrace();
			StackTraceElement[] expectedStacktrace = Arrays.copyOfRange(arr, 2, arr.length);
			StackTraceElement[] realStacktrace = cause.getStackTrace();

			boolean isDuplicate = false;
			try {
				// Aligns the tails of both traces and walks from the outermost frame inward. With
				// 10 expected frames and 14 real ones, expected[i] is compared with real[i + 4].
				if (realStacktrace.length > expectedStacktrace.length
						&& expectedStacktrace.length > 3) {
					isDuplicate = true;
					//noinspection ForLoopReplaceableByForEach
					for (int i = expectedStacktrace.length - 1; i >= 0; i--) {
						StackTraceElement item1 = expectedStacktrace[i];
						StackTraceElement item2 =
								realStacktrace[i + (realStacktrace.length - expectedStacktrace.length)];
						// The innermost aligned frame is matched only on class, file and method,
						// because its line number is the call site and differs.
						if (i == 0) {
							if (!item1.getClassName().equals(item2.getClassName())
									|| !item1.getFileName().equals(item2.getFileName())
									|| !item1.getMethodName().equals(item2.getMethodName())) {
								isDuplicate = false;
								break;
							}
						} else if (!item1.equals(item2)) {
							isDuplicate = false;
							break;
						}
					}
				}
			} catch (NullPointerException ignored) {
			} catch (ArrayIndexOutOfBoundsException ignored) {
			}

			if (isDuplicate) {
				// diff counts the extra frames at the top of the real trace, above the shared
				// tail.
				final int diff = realStacktrace.length - expectedStacktrace.length;
				if (diff + 2 < realStacktrace.length && diff >= 1
						&& StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/u".length() ^ 0xdc).toString().equals(realStacktrace[diff - 1].getMethodName())
						&& StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/u".length() ^ 0x15a).toString().equals(realStacktrace[diff - 1].getClassName())
						&& StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/u".length() ^ 0xdc).toString().equals(realStacktrace[diff].getMethodName())
						&& StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/u".length() ^ 0xdc).toString().equals(realStacktrace[diff + 1].getMethodName())
						&& StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/u".length() ^ 0x2f).toString().equals(realStacktrace[diff + 1].getClassName())) {
					// Removes the four frames at diff-1 through diff+2. With 14 real frames and
					// diff 4, frames 0..2 and 7..13 are kept, which gives 10.
					StackTraceElement[] newStackTrace = new StackTraceElement[realStacktrace.length - 4];
					System.arraycopy(realStacktrace, 0, newStackTrace, 0, diff - 1);
					System.arraycopy(realStacktrace, diff + 3, newStackTrace, diff - 1,
							newStackTrace.length - diff + 1);
					cause.setStackTrace(newStackTrace);
				}
			}
		} catch (Throwable ignored) {
		}

		// An AbstractMethodError raised by a LocationListener method is suppressed whatever the
		// filter returns.
		boolean shutUp = cause instanceof AbstractMethodError && LocationListener.class.equals(method.getDeclaringClass());

		// The filter may return a different throwable, or null to suppress it; if the filter
		// itself throws, the unfiltered cause is kept.
		if (exceptionFilter != null) {
			try {
				cause = exceptionFilter.filter(cause, proxy, thisPtr, method, args);
			} catch (Throwable t) {
				// ignore
			}
		}
		// Returning null gives the proxy caller a null result instead of an exception.
		if (shutUp || cause == null) {
			// suppress exceptions
			return null;
		}
		throw cause;
	}

	/**
	 * The name must be non-empty and the data must pass validateHeaders before the flattened pairs
	 * go to native code; any Throwable from the native call is wrapped.
	 */
	public void reportEvent(String eventName, Map<String, String> eventData, long delayTime) throws DXRiskErrorException {
		checkNotEmpty(eventName);
		validateHeaders(eventData);
		try {
			NativeBridge.e5ba099(sessionId, eventName, flattenMap(eventData), delayTime);
		} catch (Throwable e) {
			throw new DXRiskErrorException(StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/u".length() ^ 0x125).toString(), e);
		}
	}

	public final Set<String> getCommonEntries(String currentAppList) {

		// get the stored app list
		String mapKey = StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/u".length() ^ 0x1ec).toString();
		// Reads the list that updateAppList stored under the same key.
		String localAppListString = NativeBridge.ef13fa9(sessionId, mapKey);
		if (StringUtils.isEmpty(localAppListString) || StringUtils.isEmpty(currentAppList)) {
			// If either list is empty the result is an immutable empty set.
			return Collections.emptySet();
		} else {
			// calculate the commonEntries
			Set<String> localAppList = new HashSet<String>(Arrays.asList(localAppListString.split(StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/u".length() ^ 0x297).toString())));
			Set<String> currentAppListSet = new HashSet<String>(Arrays.asList(currentAppList.split(StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/u".length() ^ 0x297).toString())));
			// The result is the intersection of the two lists: stored {a, b, c} and current {b, c,
			// d} give {b, c}.
			localAppList.retainAll(currentAppListSet);
			return localAppList;
		}

	}

	/**
	 * Creates the RiskApp on the first request for an id and returns the same object for every
	 * later request.
	 */
	@Override
	public synchronized RiskApp getRiskApp(String appId) {
		checkNotEmpty(appId);

		RiskApp app = riskApps.get(appId);
		if (app == null) {
			app = new RiskApp(appId, this);
			riskApps.put(appId, app);
		}
		return app;
	}

	@Override
	public void setAllowPrivacyList(long allowListFlag) throws DXRiskErrorException {
		// A LinkageError from the native call is ignored, and the flag check below still runs.
		try {
			NativeBridge.e63ee40(allowListFlag);
		} catch (LinkageError ignored) {
			// no need to error handling
		}
		// When bit 0x800 is set and the API level is at least 18, CompatHelper.install is called;
		// any failure it raises is swallowed.
		if ((allowListFlag & 0x800L) != 0) {
            try {
                if (Build.VERSION.SDK_INT >= 18) {
					try {
						CompatHelper.install(instance);
					}catch (Throwable ignored){
					}
                }
            } catch (Exception ignored) {
            }
        }
	}

	@Override
	public void setExtraHeaders(Map<String, String> headers) {
		// The map is copied, so later changes to the caller's map do not reach extraHeaders; null
		// clears it.
		if (headers != null) {
			//noinspection AssignmentToStaticFieldFromInstanceMethod
			extraHeaders = new HashMap<String, String>(headers);
		} else {
			//noinspection AssignmentToStaticFieldFromInstanceMethod
			extraHeaders = null;
		}
	}

	@Override
	public void updateAppList(Collection<PackageInfo> applications) throws DXRiskErrorException {
		// A null or empty collection returns at once and leaves both the stored list and appList
		// as they were.
		if (applications == null || applications.isEmpty()) {
			return;
		}

		// A TreeSet sorts the package names and drops duplicates, so the same set of apps always
		// joins to the same string.
		Set<String> currentAppSet = new TreeSet<String>();

		this.appList = new ArrayList<PackageInfo>(applications);

		for (PackageInfo packageInfo : applications) {
			currentAppSet.add(packageInfo.packageName);
		}

		// get current app list
		String currentAppList = StringUtils.join(StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/u".length() ^ 0x297).toString(), currentAppSet);

		final List<RuleEntry> RULE_TABLE = RuleTable.entries;
		// When one of two listed package names is present, a report is sent with a code pair;
		// AppListTask runs on a new thread only when neither is present.
		if (currentAppSet.contains(StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/u".length() ^ 0x2d5).toString())) {
			NativeBridge.e513ceb(8, 32, StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/u".length() ^ 0x11c).toString());
		} else if (currentAppSet.contains(StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/u".length() ^ 0xca).toString())) {
			NativeBridge.e513ceb(8, 33, StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/u".length() ^ 0x17b).toString());
		} else {
			Thread t = new Thread(new AppListTask(this.appList));
			t.start();
		}

		// update map in native
		String mapKey = StringDecryptor.decrypt(encodedStrings, "com/dx/mobile/risk/a/u".length() ^ 0x1ec).toString();

		// Replaces the stored list, so a later getCommonEntries call compares against this list.
		NativeBridge.eda9fef(sessionId, mapKey, currentAppList);
	}
}
