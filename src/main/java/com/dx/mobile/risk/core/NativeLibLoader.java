/*
 * Loads a named native library, falling back to extracting it from the installed packages when the
 * system cannot load it directly. loadLibrary first looks for the library file in the app's native
 * library directory or through the class loader and tries System.loadLibrary. If that fails,
 * loadExtracted loads the file or an extracted copy. If no file exists, the code detects the ABI,
 * builds a list of candidate ABIs with addAbi and getSupportedAbis, and tries extractFromApks for
 * each one. extractEntry does the extraction, naming each copy by a hash of the zip entry's
 * metadata, and deleteOldFiles removes earlier copies.
 */
package com.dx.mobile.risk.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.dx.mobile.risk.core.guard.com.security.shell._sre_.StringDecryptor;

import dalvik.system.BaseDexClassLoader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Native 库提取加载工具类。
 */
public class NativeLibLoader {

    /**
     * Table of encoded strings read only through StringDecryptor.decrypt. Each call picks its
     * entry with the constant 22 (the length of the literal path string) XORed with a hex
     * constant. Calls that share a constant share a string, for example 0x8c on several lines and
     * 0x3c for both the temp-file suffix and the old-file suffix.
     */
    private static final String ENCODED_STRINGS = "bGli~JXMhL2xpYi9hcm02NC12OGEvbGliJXMuc28=~LnNv~RFhSaXNr~ZmFpbCB0byBleHRyYWN0IG00~YXJtZWFiaQ==~Y29udGV4dCBpcyBudWxs~bGliJXMuc28=~eDg2XzY0~ZmFpbCBsb2FkIA==~YXJtZWFiaS12N2E=~L3Byb2Mvc2VsZi9leGU=~Xw==~bTI=~bTQ=~VVRGLTg=~dG1wX3Jpc2s=~IS8=~Lw==~JXNISEhIJTA4eCUwOHglMDh4~cg==~Z2V0IG1hY2hpbmUgYWJpIGVycm9yLCB0cnkgYXJt~SDE3NjQxNTU3ODQ0MDc1OTUyNDQ2MDQyMzg1ODY3NjY3~Y29kZV9jYWNoZS9saWJfcmlza18lc18lcy9saWIlc18lMDh4LnNv~eDg2~bGliL2FybTY0LXY4YS9saWIlcy5zbw==~bGliTmFtZSBpcyBub3QgdmFsaWRhdGUg~bGliLyVzL2xpYiVzLnNv~YXJtNjQtdjhh~";

    /**
     * 从独立的 SO 库文件中提取指定的库文件。
     *
     * @param context 上下文对象。
     * @param soFile 独立的 SO 库文件，为 zip 格式。
     * @param baseLibName 需要提取的库文件名称。
     * @param abi 需要提取的 ABI 类型。
     * @return 提取到的库文件对象。
     * @throws IOException 读取 APK 或提取类库文件时出现异常。
     */
    public static File extractLibrary(Context context, File soFile, String baseLibName, String abi)
            throws IOException {
        // Extracted copies go under the app's data directory, which is passed to extractEntry as
        // outDir.
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        String dataDir = applicationInfo.dataDir;

        // The given archive is the only one searched, so the result is either its matching entry
        // or null.
        List<File> apks = Arrays.asList(soFile);

        // The entry name here depends only on baseLibName, while extractFromApks also puts the ABI
        // into the entry path.
        return extractEntry(
                apks,
                String.format(
                        StringDecryptor.decrypt(ENCODED_STRINGS, "com/dx/mobile/risk/a/a".length() ^ 0x18b).toString(),
                        baseLibName),
                new File(dataDir),
                StringDecryptor.decrypt(ENCODED_STRINGS, "com/dx/mobile/risk/a/a".length() ^ 0xdc).toString(),
                abi,
                baseLibName);
    }

    /**
     * 从当前的 APK 中提取指定的库文件。
     *
     * @param context 上下文对象。
     * @param baseLibName 需要提取的库文件名称。
     * @param abi 需要提取的 ABI 类型。
     * @return 提取到的库文件对象。
     * @throws IOException 读取 APK 或提取类库文件时出现异常。
     */
    public static File extractFromApks(Context context, String baseLibName, String abi)
            throws IOException {
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        String dataDir = applicationInfo.dataDir;
        // The base APK is added first, so it wins over split APKs when more than one contains the
        // entry.
        ArrayList<File> apks = new ArrayList<File>();
        apks.add(new File(applicationInfo.sourceDir));
        // splitSourceDirs is read only from API 21 on and may be null when the app has no splits.
        if (Build.VERSION.SDK_INT >= 21 && applicationInfo.splitSourceDirs != null) {
            for (String splitSourceDir : applicationInfo.splitSourceDirs) {
                apks.add(new File(splitSourceDir));
            }
        }
        return extractEntry(
                apks,
                String.format(
                        StringDecryptor.decrypt(ENCODED_STRINGS, "com/dx/mobile/risk/a/a".length() ^ 0x1c9).toString(),
                        abi,
                        baseLibName),
                new File(dataDir),
                StringDecryptor.decrypt(ENCODED_STRINGS, "com/dx/mobile/risk/a/a".length() ^ 0xd3).toString(),
                abi,
                baseLibName);
    }

    /**
     * 从指定的 APK 中提取指定路径或名称的文件。
     *
     * @param apks 需要依次检查的 APK 文件。
     * @param entryName 需要提取的文件路径或名称。
     * @param outDir 输出的目标目录。
     * @param prefixName 用于生成输出文件名的字符串。
     * @param extra 附加字符串，用于输出文件名生成。
     * @param baseLibName 基本库文件名称。
     * @return 提取到的文件，null 表示没有找到匹配的文件。
     * @throws IOException 读取 APK 或提取类库文件时出现异常。
     */
    public static File extractEntry(
            List<File> apks, String entryName, File outDir, String prefixName, String extra, String baseLibName)
            throws IOException {
        // APKs are checked in list order and the first one holding the entry is used. A ZipFile
        // that cannot be opened throws and ends the whole search.
        for (File apkFile : apks) {
            ZipFile apk = new ZipFile(apkFile);
            try {
                ZipEntry entry = apk.getEntry(entryName);
                // The continue still runs the finally block below, so each skipped archive is
                // closed.
                if (entry == null) continue;
                // Entry time, CRC and size go into a string whose hash becomes part of the output
                // name. A changed entry therefore gets a new file name, while an unchanged one
                // maps to the same cached file.
                String zipEntryInfo =
                        String.format(
                                StringDecryptor.decrypt(ENCODED_STRINGS, "com/dx/mobile/risk/a/a".length() ^ 0xf9).toString(),
                                StringDecryptor.decrypt(ENCODED_STRINGS, "com/dx/mobile/risk/a/a".length() ^ 0x120).toString(),
                                entry.getTime(),
                                entry.getCrc(),
                                entry.getSize());
                // Fallback value, kept only if the charset lookup on the next lines throws
                // UnsupportedEncodingException.
                int hashcode = 666;
                try {
                    byte[] data = zipEntryInfo.getBytes(StringDecryptor.decrypt(ENCODED_STRINGS, "com/dx/mobile/risk/a/a".length() ^ 0xd9).toString());
                    int length = data.length;
                    // MurmurHash2-style 32-bit hash, with the seed XORed with the byte count.
                    int h = 0x9747b28c ^ length;
                    // Rounds the length down to a multiple of 4. For a length of 10 this gives 8,
                    // so the loop handles bytes 0 to 7 and the switch below handles 2 trailing
                    // bytes.
                    int roundedEnd = length & 0xfffffffc;
                    for (int i = 0; i < roundedEnd; i += 4) {
                        // Builds a little-endian int from four bytes. The & 0xff masks stop sign
                        // extension of negative bytes.
                        int k =
                                (data[i] & 0xff)
                                        + ((data[i + 1] & 0xff) << 8)
                                        + ((data[i + 2] & 0xff) << 16)
                                        + ((data[i + 3] & 0xff) << 24);
                        k *= 0x5bd1e995;
                        k ^= k >>> 24;
                        k *= 0x5bd1e995;
                        h *= 0x5bd1e995;
                        h ^= k;
                    }
                    // The cases fall through on purpose. With 3 leftover bytes all three XORs run,
                    // then the single multiply in case 1. With 0 leftover bytes no tail mixing
                    // happens.
                    switch (length % 4) {
                        case 3:
                            h ^= (data[roundedEnd + 2] & 0xff) << 16;
                        case 2:
                            h ^= (data[roundedEnd + 1] & 0xff) << 8;
                        case 1:
                            h ^= data[roundedEnd] & 0xff;
                            h *= 0x5bd1e995;
                    }
                    // Final shifts and multiply spread the high bits into the low bits before the
                    // value is used in the file name.
                    h ^= h >>> 13;
                    h *= 0x5bd1e995;
                    h ^= h >>> 15;
                    hashcode = h;
                } catch (UnsupportedEncodingException ignored) {
                }
                // The output name combines prefixName, extra, baseLibName and the hash through a
                // decoded pattern.
                File out =
                        new File(
                                outDir,
                                String.format(
                                        StringDecryptor.decrypt(ENCODED_STRINGS, "com/dx/mobile/risk/a/a".length() ^ 0x175).toString(),
                                        prefixName,
                                        extra,
                                        baseLibName,
                                        hashcode));
                // Cache hit: an existing file with the same metadata hash is returned without
                // copying again or cleaning up old files.
                if (out.exists()) return out;
                File parentFile = out.getParentFile();
                parentFile.mkdirs();
                // The copy is written to a temp file in the same directory and then renamed, so
                // the final name only ever appears on a fully written file.
                File tmp =
                        File.createTempFile(
                                StringDecryptor.decrypt(ENCODED_STRINGS, "com/dx/mobile/risk/a/a".length() ^ 0xce).toString(),
                                StringDecryptor.decrypt(ENCODED_STRINGS, "com/dx/mobile/risk/a/a".length() ^ 0x3c).toString(),
                                parentFile);
                InputStream in = apk.getInputStream(entry);
                try {
                    FileOutputStream ost = new FileOutputStream(tmp);
                    try {
                        byte[] buffer = new byte[4096];
                        int sz;
                        // read returns -1 at end of stream, which stops the loop. Any bytes read
                        // are written in full.
                        while ((sz = in.read(buffer)) > 0) {
                            ost.write(buffer, 0, sz);
                        }
                    } finally {
                        ost.close();
                    }
                } finally {
                    in.close();
                }
                tmp.renameTo(out);
                // 删除老版本的 SO 文件，异常不需要抛出。
                try {
                    // Runs only after a fresh extraction. The name just created is passed in so
                    // the new copy is kept.
                    deleteOldFiles(parentFile, baseLibName, out.getName());
                } catch (Exception ignored) {
                }
                return out;
            } finally {
                apk.close();
            }
        }
        // No archive in the list had the entry.
        return null;
    }

    /**
     * 读取指定文件 ELF 头中偏移 18 处的机器类型，判断当前 ABI。
     *
     * @return 当前的 ABI 类型，无法识别时为 null。
     * @throws IOException 读取文件异常。
     */
    public static String detectAbi() throws IOException {
        // Reads one byte at offset 18 of a decoded path, which is the low byte of the ELF
        // e_machine field. RandomAccessFile.read returns -1 at end of file, which matches no case
        // and yields null.
        File f = new File(StringDecryptor.decrypt(ENCODED_STRINGS, "com/dx/mobile/risk/a/a".length() ^ 0xbd).toString());
        RandomAccessFile raf = new RandomAccessFile(f, StringDecryptor.decrypt(ENCODED_STRINGS, "com/dx/mobile/risk/a/a".length() ^ 0x11e).toString());
        raf.seek(18);
        int machine = raf.read();
        raf.close();
        // Each of the four ELF machine codes maps to its own decoded ABI name. Code 40 shares its
        // string with the fallback ABI used in loadLibrary.
        switch (machine) {
            case 40:
                return StringDecryptor.decrypt(ENCODED_STRINGS, "com/dx/mobile/risk/a/a".length() ^ 0x8c).toString();
            case 62:
                return StringDecryptor.decrypt(ENCODED_STRINGS, "com/dx/mobile/risk/a/a".length() ^ 0x96).toString();
            case 3:
                return StringDecryptor.decrypt(ENCODED_STRINGS, "com/dx/mobile/risk/a/a".length() ^ 0x18e).toString();
            case 183:
                return StringDecryptor.decrypt(ENCODED_STRINGS, "com/dx/mobile/risk/a/a".length() ^ 0x1e2).toString();
        }
        return null;
    }

    /**
     * 加载 Native 库，先尝试直接加载，失败时按 ABI 从安装包中提取后加载。
     *
     * @param context 上下文对象。
     * @param libName 库名称。
     * @throws LinkageError 加载 Native 库失败时抛出。
     */
    public static void loadLibrary(Context context, String libName) throws LinkageError {
        // A null context is reported as a link error, matching the declared LinkageError contract,
        // not as a NullPointerException.
        if (context == null)
            throw new UnsatisfiedLinkError(
                    StringDecryptor.decrypt(ENCODED_STRINGS, "com/dx/mobile/risk/a/a".length() ^ 0x48).toString());
        // Library names containing a decoded substring are rejected before any file lookup. A null
        // libName throws NullPointerException here.
        if (libName.contains(StringDecryptor.decrypt(ENCODED_STRINGS, "com/dx/mobile/risk/a/a".length() ^ 0xfc).toString()))
            throw new UnsatisfiedLinkError(StringDecryptor.decrypt(ENCODED_STRINGS, "com/dx/mobile/risk/a/a".length() ^ 0x1a8).toString() + libName);
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        // Default file name in the app's native library directory, built from libName with a
        // decoded pattern.
        String androidSoName = String.format(StringDecryptor.decrypt(ENCODED_STRINGS, "com/dx/mobile/risk/a/a".length() ^ 0x65).toString(), libName);
        File f = new File(applicationInfo.nativeLibraryDir, androidSoName);
        if (!f.exists()) {
            try {
                // If the class loader is not a BaseDexClassLoader, the ClassCastException is
                // swallowed and f keeps the missing default path.
                String soFilePath = ((BaseDexClassLoader) NativeLibLoader.class.getClassLoader()).findLibrary(libName);
                // A path containing a decoded marker substring is ignored, so f stays on the
                // missing default file.
                if (soFilePath != null &&
                        !soFilePath.contains(StringDecryptor.decrypt(ENCODED_STRINGS, "com/dx/mobile/risk/a/a".length() ^ 0xf3).toString())) {
                    f = new File(soFilePath);
                }
            } catch (Exception ignored) {
            }
        }
        // Holds the error from System.loadLibrary so it can be rethrown if every fallback also
        // fails.
        LinkageError err = null;
        if (f.exists()) {
            // 判断是否可以直接加载so
            boolean shouldTry = false;
            int magic = 0;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(f);
                byte[] header = new byte[4];
                // The return value of read is not checked. A file shorter than 4 bytes leaves
                // trailing zero bytes in the header.
                fis.read(header);
                ByteBuffer bb = ByteBuffer.wrap(header);
                bb.order(ByteOrder.LITTLE_ENDIAN);
                magic = bb.getInt();
            } catch (Throwable ignore) {
            } finally {
                if (fis != null) try {
                    fis.close();
                } catch (Throwable ignore) {
                }
            }
            // ZIP or APK 开头
            if (0x04034b50 != magic) shouldTry = true;
            // A file that starts with the ZIP local header signature is an archive, not a library,
            // so System.loadLibrary is skipped. If the header could not be read, magic stays 0 and
            // loading is still tried.
            if (shouldTry) {
                try {
                    System.loadLibrary(libName);
                    return;
                } catch (LinkageError error) {
                    err = error;
                }
            }
        }
        // If the file exists but could not be loaded directly, only loadExtracted is tried here.
        // The ABI scan runs only when no file was found at all.
        if (f.exists()) {
            try {
                // A null extra is passed because the ABI is unknown on this path. It only affects
                // the generated file name.
                loadExtracted(context, libName, f, null);
                return;
            } catch (LinkageError ignored) {
            }
        } else {
            String abi = null;
            ArrayList<String> list = new ArrayList<>();
            try {
                abi = detectAbi();
            } catch (Exception ignored) {
            }
            // Detection can fail by throwing or by returning null for an unknown machine byte.
            // Both fall back to the same ABI string that machine code 40 produces.
            if (abi == null) {
                abi = StringDecryptor.decrypt(ENCODED_STRINGS, "com/dx/mobile/risk/a/a".length() ^ 0x8c).toString();
                Log.e(StringDecryptor.decrypt(ENCODED_STRINGS, "com/dx/mobile/risk/a/a".length() ^ 0x39).toString(), StringDecryptor.decrypt(ENCODED_STRINGS, "com/dx/mobile/risk/a/a".length() ^ 0x11b).toString());
            }
            // The detected ABI goes first, so it is tried before the ABIs reported by Build.
            addAbi(list, abi);
            for (String supportedAbi : getSupportedAbis()) {
                addAbi(list, supportedAbi);
            }
            for (String abix : list) {
                try {
                    f = extractFromApks(context, libName, abix);
                    // A null result means no APK has the entry for this ABI, so the next ABI is
                    // tried.
                    if (f == null || !f.exists()) continue;
                    try {
                        loadExtracted(context, libName, f, abix);
                        return;
                    } catch (LinkageError ignored) {
                    }
                } catch (Exception e) {
                    // Extraction errors are logged and the next ABI is tried. Link errors from
                    // loading are caught separately and skipped without logging.
                    Log.e(StringDecryptor.decrypt(ENCODED_STRINGS, "com/dx/mobile/risk/a/a".length() ^ 0x39).toString(), StringDecryptor.decrypt(ENCODED_STRINGS, "com/dx/mobile/risk/a/a".length() ^ 0x9f).toString(), e);
                }
            }
        }
        // err is set only by a failed direct load; otherwise the failure still ends in a link error.
        throw err != null ? err : new UnsatisfiedLinkError(libName);
    }

    /**
     * 加载指定的库文件，直接加载失败时先提取再加载。
     *
     * @param context 上下文对象。
     * @param libName 库名称。
     * @param so 库文件或包含库文件的压缩包。
     * @param extra 附加字符串，用于提取后的文件名生成。
     * @throws LinkageError 加载提取出的库文件失败时抛出。
     */
    public static void loadExtracted(Context context, String libName, File so, String extra)
            throws LinkageError {
        // On API 23 and later, loading is first tried straight from a path built from the file's
        // absolute path and the library name. A failure falls through to extraction.
        if (Build.VERSION.SDK_INT >= 23) {
            String soFileName =
                    String.format(
                            StringDecryptor.decrypt(ENCODED_STRINGS, "com/dx/mobile/risk/a/a".length() ^ 0x13).toString(),
                            so.getAbsolutePath(),
                            libName);
            try {
                System.load(soFileName);
                return;
            } catch (LinkageError err) {
                // 出错忽略。
            }
        }

        try {
            // The given file is treated as a zip archive and searched for the library entry, with
            // extra passed along to the output name.
            so = extractLibrary(context, so, libName, extra);
            if (so != null) {
                System.load(so.getAbsolutePath());
                return;
            }
        } catch (LinkageError err) {
            // A link error from loading the extracted copy goes straight to the caller, while
            // other exceptions are only logged.
            throw err;
        } catch (Exception exp) {
            Log.w(StringDecryptor.decrypt(ENCODED_STRINGS, "com/dx/mobile/risk/a/a".length() ^ 0x39).toString(), StringDecryptor.decrypt(ENCODED_STRINGS, "com/dx/mobile/risk/a/a".length() ^ 0x2e).toString(), exp);
        }
        // No entry to extract, or the extraction failed: nothing was loaded.
        throw new UnsatisfiedLinkError(libName);
    }

    /**
     * 删除该目录下老 SO 文件。
     *
     * @param dir 所在的目录。
     * @param baseLibName 文件的基本名称。
     * @param currentName 当前正在使用的文件名称，不能删除。
     */
    public static void deleteOldFiles(File dir, String baseLibName, String currentName) throws IOException {
        // Old copies are recognized by a prefix built from baseLibName between two decoded
        // strings.
        String oldFileNamePrefix = StringDecryptor.decrypt(ENCODED_STRINGS, "com/dx/mobile/risk/a/a".length() ^ 0x16).toString() + baseLibName + StringDecryptor.decrypt(ENCODED_STRINGS, "com/dx/mobile/risk/a/a".length() ^ 0xd6).toString();
        File[] files = dir.listFiles();
        if (files != null)
            for (File child : files) {
                if (!child.isFile()) continue;
                String name = child.getName();
                // Deletes only regular files that are not the current copy and that end with the
                // same decoded suffix used for temp files. Delete results are ignored.
                if (!name.equals(currentName)
                        && name.endsWith(StringDecryptor.decrypt(ENCODED_STRINGS, "com/dx/mobile/risk/a/a".length() ^ 0x3c).toString())
                        && name.startsWith(oldFileNamePrefix)) child.delete();
            }
    }

    /**
     * 添加到 ABI 数组中。
     *
     * @param list ABI 数组。
     * @param abi 要添加的 ABI 参数。
     */
    public static void addAbi(List<String> list, String abi) {
        // The ABI from entry 0x47 is normalized to entry 0x8c before the duplicate check, so both
        // forms count as one ABI.
        if (abi.equals(StringDecryptor.decrypt(ENCODED_STRINGS, "com/dx/mobile/risk/a/a".length() ^ 0x47).toString())) {
            abi = StringDecryptor.decrypt(ENCODED_STRINGS, "com/dx/mobile/risk/a/a".length() ^ 0x8c).toString();
        }
        if (list.contains(abi)) return;
        list.add(abi);
        // When the 0x8c ABI is added, the 0x47 ABI is appended right after it, so both entry paths
        // are tried in that order. Because of the normalization above, this happens at most once
        // per list.
        if (abi.equals(StringDecryptor.decrypt(ENCODED_STRINGS, "com/dx/mobile/risk/a/a".length() ^ 0x8c).toString())) {
            list.add(StringDecryptor.decrypt(ENCODED_STRINGS, "com/dx/mobile/risk/a/a".length() ^ 0x47).toString());
        }
    }

    /**
     * 返回系统支持的所有 ABI 对象。
     *
     * @return 系统支持的 ABI 对象。
     */
    public static String[] getSupportedAbis() {
        // SUPPORTED_ABIS is used only on API 21 or later and only when it is non-empty. Otherwise
        // CPU_ABI is returned, followed by CPU_ABI2 when that is not empty.
        if (Build.VERSION.SDK_INT >= 21) {
            String[] abis = Build.SUPPORTED_ABIS;
            if (abis.length > 0) {
                return abis;
            }
        }
        String abi2 = Build.CPU_ABI2;
        if (!TextUtils.isEmpty(abi2)) {
            return new String[]{Build.CPU_ABI, abi2};
        }
        return new String[]{Build.CPU_ABI};
    }
}
