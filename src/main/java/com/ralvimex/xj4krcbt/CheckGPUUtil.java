/*
 * Static form of the same probe, used with MainActivity. CheckGPU installs the render-thread crash
 * hook, initialises EGL and returns true when at least one ES3-capable config exists; otherwise it
 * shows the unsupported dialog and returns false. Instance must be set to a MainActivity before
 * CheckGPU runs, because the dialog and QuitApp both use it. No test surface is created, so only
 * config availability is checked, not the version string or extensions.
 */
package com.ralvimex.xj4krcbt;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class CheckGPUUtil {

    public static String TAG = "CheckGPU";
    /**
     * Set by the crash hook when a thread named GLThread* dies.
     */
    private static boolean GLThreadError;
    public static MainActivity Instance;
    private static int glVersion = 3;
    static EGLConfig[] configs;
    static int[] numConfigs;

    public static boolean CheckGPU() {
        // Each call wraps whatever default handler is current, so calling CheckGPU twice chains
        // two hooks, both passing non-GL crashes on.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                String name = thread.getName();
                if (name.startsWith("GLThread")) {
                    Log.w(TAG, "GLThreadError:" + thread + ":" + ex);
                    GLThreadError = true;
                } else {
                    defaultHandler.uncaughtException(thread, ex);
                }
            }
        });
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay dpy = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // Without an initialised display no config can be queried, so the dialog is shown and
        // false returned.
        if (!egl.eglInitialize(dpy, version)) {
            Log.w(TAG, "初始化OpenGLES失败了");
            OpenChooseDialog();
            return false;
        }
        if (CheckGLES3()) {
            Log.w(TAG, "开始检查OPENGLES3配置");
            // Returning true lets the caller go on; no surface or context has been created at this
            // point.
            return true;
        } else {
            OpenChooseDialog();
            return false;
        }
    }

    /**
     * True only when eglChooseConfig succeeds and puts at least one config in the first slot.
     */
    private static boolean CheckGLES3() {
        Log.w(TAG, "获取GLES3配置");
        glVersion = 3;
        if (GetConfig()) {
            if (configs[0] != null) {
                return true;
            }
        }
        Log.w(TAG, "获取OPENGLES3.0配置失败");
        return false;
    }

    private static boolean GetConfig() {
        Log.w(TAG, "获取设备OpenGL配置:" + glVersion);
        int[] config;
        if (glVersion == 3) {
            config = new int[]{
                    EGL10.EGL_RENDERABLE_TYPE,
                    64,
                    EGL10.EGL_SURFACE_TYPE,
                    5,
                    EGL10.EGL_BLUE_SIZE, 8,
                    EGL10.EGL_GREEN_SIZE, 8,
                    EGL10.EGL_RED_SIZE, 8,
                    EGL10.EGL_DEPTH_SIZE, 24,
                    EGL10.EGL_NONE};
            //      EGL_RENDERABLE_TYPE,EGL_OPENGL_ES3_BIT_KHR
        } else {
            config = new int[]{
                    EGL10.EGL_RENDERABLE_TYPE,
                    4,
                    EGL10.EGL_SURFACE_TYPE,
                    5,
                    EGL10.EGL_BLUE_SIZE, 8,
                    EGL10.EGL_GREEN_SIZE, 8,
                    EGL10.EGL_RED_SIZE, 8,
                    EGL10.EGL_DEPTH_SIZE, 24,
                    EGL10.EGL_NONE};
            //    EGL_RENDERABLE_TYPE,EGL_OPENGL_ES2_BIT
        }
        // eglChooseConfig fills up to 100 slots and writes the match count to numConfigs[0]; a
        // successful call with zero matches leaves configs[0] null, which CheckGLES3 rejects.
        configs = new EGLConfig[100];
        numConfigs = new int[100];
        EGL10 egl = (EGL10) EGLContext.getEGL();
        EGLDisplay dpy = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        boolean rel = egl.eglChooseConfig(dpy, config, configs, configs.length, numConfigs);
        Log.w(TAG, "GLVersion:" + glVersion);
        Log.w(TAG, "ChooseConfig:" + rel);
        Log.w(TAG, "Configs:" + configs[0]);
        Log.w(TAG, "ChooseConfig:" + numConfigs[0]);
        return rel;
    }

    /**
     * Builds a dialog on Instance, so it must run on the UI thread; both buttons call QuitApp.
     */
    private static void OpenChooseDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(Instance);
        builder.setMessage("很抱歉，当前设备或模拟器不支持最新的渲染效果，无法运行本游戏，您可以下载最新版腾讯手游助手 https://syzs.qq.com/")
                .setTitle("不支持")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        QuitApp();
                    }
                })
                .setNegativeButton("再试试", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        QuitApp();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Finishes the MainActivity held in Instance.
     */
    private static void QuitApp() {
        Instance.finish();
    }

}
