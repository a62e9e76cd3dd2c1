/*
 * Loads a native wrapper library from a plugin archive. initPlugin extracts the zip into a freshly
 * emptied private directory named "VEMattingPlugin/1.0". loadNativeLib then chooses the ABI
 * subfolder, prepends it to the class loader's native library search list through reflection, and
 * loads the .so by its absolute path. The static loaded flag limits the extract-and-load work to
 * one success per process.
 */
package com.dalrivio.matting.so;

import android.content.Context;
import android.os.Process;

import com.alvaza.base.lib.utils.CpuInfoReader;
import com.alvaza.base.lib.utils.FileUtils;
import com.alvaza.base.lib.utils.LogUtil;

import dalvik.system.PathClassLoader;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;

class LibsUtils {
    /**
     * 输入两个{@link File}实例，判断是否是同一文件
     *
     * @param left  {@code nativeLibraryDirectories}中的元素
     * @param right 待添加的库目录
     * @return {@code true}表示两个文件相同
     */
    public static boolean isSameFile(File left, File right) {
        // True for the same reference or for Files that File.equals reports equal, which compares
        // their paths; two nulls also count as equal.
        return left == right || (left != null && left.equals(right));
    }

    /**
     * 添加我们的资源所在目标路径为App的默认搜索路径
     */
    public static void addNativeLibraryDir(Context context, File soPath) {
        // Uses reflection to reach BaseDexClassLoader.pathList and then its
        // nativeLibraryDirectories list. Any exception is swallowed, so the caller still goes on
        // to System.load by absolute path.
        try {
            PathClassLoader pathLoader = (PathClassLoader) context.getClassLoader();
            Field pathListField = Class.forName("dalvik.system.BaseDexClassLoader").
                    getDeclaredField("pathList");
            pathListField.setAccessible(true);
            Object dex = pathListField.get(pathLoader);
            Field libPaths = dex.getClass().getDeclaredField("nativeLibraryDirectories");
            libPaths.setAccessible(true);
            ArrayList<File> libs = (ArrayList<File>) libPaths.get(dex);

            if (libs != null) {
                for (File file : libs) {
                    //已添加直接退出
                    if (isSameFile(file, soPath)) return;
                }
                // A copy is extended and written back through reflection instead of changing the
                // loader's existing list object.
                libs = (ArrayList<File>) libs.clone();
            } else {
                libs = new ArrayList<>();
            }
            // Inserted at index 0 so this folder is searched before the app's own library folders.
            libs.add(0, soPath);
            libPaths.set(dex, libs);
        } catch (Exception ignored) {
        }

    }

    /**
     * 获取库文件路径
     *
     * @param name 库名称
     */
    public static File getLibraryPath(Context context, File soPath, String name) {
        // An x86 CPU selects the "x86" folder whatever the bitness; otherwise bitness chooses the
        // ARM folder. For example, name "VETNN_wrapper" in a 64-bit ARM process gives
        // soPath/arm64-v8a/libVETNN_wrapper.so.
        boolean is64 = is64Bit(context);
        File file;
        if (CpuInfoReader.isX86CPU()) {
            file = new File(soPath, String.format("x86/lib%s.so", name));
        } else {
            String soName;
            if (is64) {
                soName = "arm64-v8a";
            } else {
                soName = "armeabi-v7a";
            }
            file = new File(soPath, String.format("%s/lib%s.so", soName, name));
            LogUtil.i("LibsUtils", "getLibraryPath: " + soName + " >" + is64Bit(context) + " >" + file);
        }
        return file;
    }

    public static boolean is64Bit(Context context) {
        return Process.is64Bit();
    }

    public static boolean loaded;

    public static void loadVetnnWrapper(Context context, File path) throws IOException {
        loadNativeLib(context, path, "VETNN_wrapper");
    }

    public static void initPlugin(Context context, String path) throws IOException {
        if (!loaded) {
            // path is the zip file. Any earlier extraction is deleted, so the archive is unpacked
            // again on the first call in each process.
            File pluginDir = context.getDir("VEMattingPlugin", Context.MODE_PRIVATE);
            pluginDir.mkdirs();
            File libDir = new File(pluginDir, "1.0");
            if (libDir.exists()) {
                FileUtils.deleteAll(libDir);
            }
            if (!libDir.exists()) {
                libDir.mkdirs();
                FileUtils.unzip(context, path, libDir.getAbsolutePath());
            }
            loadVetnnWrapper(context, libDir);
            // Set only after loading returns; a thrown IOException leaves it false, so a later
            // call tries again.
            loaded = true;
        }
    }

    public static void loadNativeLib(Context context, File path, String libName) throws IOException {
        // When the directory is null or absent, the library is loaded by name from the app's
        // default search path instead. A link failure is rethrown as IOException, so callers
        // handle a single checked type.
        if (path != null && path.exists()) {
            try {
                File libPath = getLibraryPath(context, path, libName);
                addNativeLibraryDir(context, libPath.getParentFile());
                System.load(libPath.getAbsolutePath());
            } catch (UnsatisfiedLinkError linkError) {
                throw new IOException(linkError);
            }
        } else {
            System.loadLibrary(libName);
        }
    }
}
