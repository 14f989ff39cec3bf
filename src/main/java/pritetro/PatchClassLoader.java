/*
 * Splits class loading between a patch loader and the app's original PathClassLoader by rewiring
 * their reflected path list objects. install builds the new loader through createMergedLoader,
 * then makes it the current thread's context loader. createMergedLoader calls getElements to build
 * a fresh path list from the original loader's dex files and native library directories, assigns
 * it to the new loader, and then rebuilds the original loader's list the same way. During lookup,
 * findClass defines classes under a few package prefixes itself and hands every other name back to
 * the original loader.
 */
package pritetro;

import android.annotation.TargetApi;
import android.os.Build;

import dalvik.system.DexFile;
import dalvik.system.PathClassLoader;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.List;

/**
 * The reflection below expects a path list class with a (ClassLoader, String, String, File)
 * constructor and with dexElements and nativeLibraryDirectories fields.
 */
@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
class PatchClassLoader extends PathClassLoader {

    /**
     * The loader this one was created from; findClass sends every name outside the patch prefixes
     * here, so those classes keep a single identity across both loaders.
     */
    private final PathClassLoader parentClassLoader;
    private static Object listBak; // 保存原加载器的 pathList

    // 父加载器为原加载器的父加载器，补丁以外的类交给原加载器加载
    private PatchClassLoader(String path, PathClassLoader parent) {
        // Parenting on the original's parent means the normal parent-first lookup skips the
        // original loader, so findClass is reached for application classes and can choose where
        // they come from; with the empty path passed by createMergedLoader, the inherited list
        // holds no dex files until it is replaced.
        super(path, parent.getParent());
        parentClassLoader = parent;
    }

    /**
     * Builds a new path list whose defining loader is loader: with flag true it is empty (empty
     * dex path, null library path); with flag false it repeats the dex file names and native
     * library directories currently held by dexPathList, so the result sees the same files but
     * belongs to loader.
     */
    private static Object getElements(Object dexPathList, ClassLoader loader, boolean flag) throws Exception {
        // 得到DexPathList的构造函数
        Constructor<?> construct = ReflectUtil.findConstructor(dexPathList,
                ClassLoader.class, String.class, String.class,
                File.class);

        if (flag) {
            return construct.newInstance(loader, "", null, null);
        } else {// 组装自己的Element数组实例，代替旧的数组
            // 获取当前所有的Element数组
            Field dexClass = ReflectUtil.findField(dexPathList, "dexElements");
            Object[] dexElements = (Object[]) dexClass.get(dexPathList);

            // 获取当前所有的 lib directories
            Field dirField = ReflectUtil.findField(dexPathList, "nativeLibraryDirectories");
            List<File> libDirs = (List<File>) dirField.get(dexPathList);

            int len = dexElements.length;

            StringBuilder dexPath = new StringBuilder();
            {
                boolean first = true;

                // The dexFile field is looked up on the array's element type, so it is resolved
                // once for all elements.
                Field dexFileField = ReflectUtil.findFieldInClass(dexElements.getClass().getComponentType(),
                        "dexFile");
                for (int i = 0; i < len; i++) {
                    Object element = dexElements[i];
                    DexFile dexFile = (DexFile) dexFileField.get(element);
                    // Elements without a dex file add nothing, and the first flag keeps a
                    // separator from being written before the first real entry.
                    if (dexFile == null) continue;

                    if (first) {
                        first = false;
                    } else {
                        dexPath.append(File.pathSeparator);
                    }

                    // Example: elements holding /a/base.apk and /a/x.apk give
                    // "/a/base.apk:/a/x.apk", since File.pathSeparator is ":" on Android.
                    dexPath.append(dexFile.getName());
                }
            }

            StringBuilder nativeLibDirs = new StringBuilder();
            {
                boolean first = true;

                for (File dir : libDirs) {
                    if (dir == null) continue;
                    if (first) {
                        first = false;
                    } else {
                        nativeLibDirs.append(File.pathSeparator);
                    }

                    // Null directories are skipped and the rest are joined as absolute paths with
                    // the same separator rule as the dex path.
                    nativeLibDirs.append(dir.getAbsolutePath());
                }
            }

            return construct.newInstance(loader,
                    dexPath.toString(),
                    nativeLibDirs.toString(), null);
        }
    }

    /**
     * Order matters: the original loader's path list is read first and kept in listBak, the copy
     * for the new loader is built from it, and only then is the original's field overwritten,
     * first with an empty list and then with a list rebuilt from the same saved object.
     */
    private static PatchClassLoader createMergedLoader(PathClassLoader classLoader) throws Exception {

        //得到appClassLoader 的classLoader 以及相应的 elements
        PatchClassLoader patchClassLoader = new PatchClassLoader("",
                classLoader);

        // 获取dexPathList字段的值
        Field parentPathList = ReflectUtil.findField(classLoader, "pathList");
        Object parent = parentPathList.get(classLoader);

        //新建一个新的PatchClassLoader的element数组
        //把原来的classloader的elements数组属性新的赋给新的classloader
        parentPathList.set(patchClassLoader, getElements(parent, patchClassLoader, false));

        listBak = parent;

        //设置旧的classloader为空的元素数组
        parentPathList.set(classLoader, getElements(parent, classLoader, true));

        //重置数据，给父classloader的元素数组内填入数据
        parentPathList.set(classLoader, getElements(parent, classLoader, false));

        return patchClassLoader;
    }

    // 将线程的上下文加载器设置为新建的加载器
    private static void setContextLoader(ClassLoader classLoader) throws Exception {
        Thread.currentThread().setContextClassLoader(classLoader);
    }

    public static PatchClassLoader install(PathClassLoader classLoader)
            throws Exception {

        PatchClassLoader loader = createMergedLoader(classLoader);
        setContextLoader(loader);
        return loader;
    }

    /**
     * 重写 findclass 函数
     */
    @Override
    public Class<?> findClass(String name) throws ClassNotFoundException {
        LogUtil.log("loadercheck", "==== findclass:" + name);
        // A null name skips the prefix test and goes to the original loader. Example:
        // "pritalia.core.X" is defined here from this loader's own path list, while
        // "pritetro.PatchManager" is loaded by the original loader.
        if (name != null &&
                (name.startsWith("pelmelix.common")
                        || name.startsWith("pritalia")
                        || name.startsWith("com.tencent.patchcore.imp")
                        || name.startsWith("com.tencent.tmsdualcore")
                )) {
            LogUtil.log("loadercheck", "__super findclass:" + name);

            return super.findClass(name);
        }
        return parentClassLoader.loadClass(name);
    }

    @Override
    public String findLibrary(String name) {
        // Native libraries resolve against this loader's own path list, which getElements filled
        // with the original loader's library directories.
        return super.findLibrary(name);
    }

}
