/*
 * Gates the start of MainActivity on the device's OpenGL ES support, otherwise showing an
 * "unsupported" dialog whose buttons both finish the activity. onCreate installs an
 * uncaught-exception hook that turns GL render-thread crashes into a flag, initialises EGL and
 * asks GetConfig for ES3-capable configs; when one exists it starts MyCheckThread and posts
 * OpenGame. CreateSurfaceView can render a test GLSurfaceView with configs[curViewId], whose
 * renderer sets supportSM3 and then opens the game or the dialog, while MyCheckThread polls the
 * static flags and requests the next config after a render-thread crash. All of this shares static
 * fields and the static Instance, so Instance must be set before any of it runs.
 */
package com.ralvimex.xj4krcbt;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.opengl.GLES10;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Window;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

public class CheckGPUActivity extends Activity {

    /**
     * Written by determineGraphicSupport on the GL thread; MyCheckThread stops polling once it is
     * true.
     */
    public static boolean supportSM3 = false;
    /**
     * Set to true once determineGraphicSupport has decided supportSM3.
     */
    public static boolean setYet = false;
    private GLSurfaceView mGLView;
    private static String TAG = "EGLTest";
    /**
     * Raised by the exception hook when a thread named GLThread* dies; MyCheckThread clears it and
     * moves on to the next config.
     */
    private static boolean GLThreadError;
    private Thread checkThread;
    public static CheckGPUActivity Instance;
    /**
     * Index into configs of the next config to test; TestSurfaceView uses it and then increments
     * it.
     */
    private static int curViewId = 0;
    /**
     * Chooses the attribute list in GetConfig and the client version that ContextFactory requests.
     */
    private static int glVersion = 3;
    private static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;
    private static int curTestVersion = 3;
    /**
     * Filled by GetConfig; numConfigs[0] receives the number of configs that matched.
     */
    EGLConfig[] configs;
    int[] numConfigs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set first, because the threads, renderer callbacks and dialog helpers all reach the
        // activity through Instance.
        Instance = this;
        // The platform requires window features to be requested before content is set, so this
        // comes ahead of any setContentView call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        ActivityManager manager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        boolean gl3 = manager.getDeviceConfigurationInfo().reqGlEsVersion >= 0x30000;
        Log.w(TAG, "Init TestEGL");
        Log.w(TAG, "Version:" + gl3);
        // Keeps the previous handler so that crashes on non-GL threads still reach it.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                String name = thread.getName();
                // GLSurfaceView names its render thread "GLThread ..."; swallowing that thread's
                // crash keeps the process alive so another config can be tried.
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
        // If the default display cannot be initialised, no config can be queried, so the dialog is
        // shown at once.
        if (!egl.eglInitialize(dpy, version)) {
            Log.w(TAG, "初始化OpenGLES失败了");
            TerminateGL();
            OpenChooseDialog();
            return;
        }
        // With an ES3 config found, the game opens without waiting for a test surface; the thread
        // started by CheckGLES3 returns once the activity is finishing.
        if (CheckGLES3()) {
            Log.w(TAG, "开始检查OPENGLES3配置");
            CheckGPUActivity.Instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    OpenGame();
                }
            });
        } else {
            // CheckGLES2 has already shown the dialog, so it is not shown a second time here.
            if (CheckGLES2()) {
                Log.w(TAG, "开始检查OPENGLES2 配置");
                return;
            } else {
                Log.w(TAG, "没有配置可以检查");
                TerminateGL();
            }
        }
    }

    private void TerminateGL() {
    }

    /**
     * Returns true only when eglChooseConfig succeeds and the first slot holds a config; it then
     * starts the poller and resets curViewId to 0.
     */
    private boolean CheckGLES3() {
        Log.w(TAG, "获取GLES3配置");
        glVersion = 3;
        if (GetConfig()) {
            if (configs[0] != null) {
                checkThread = new MyCheckThread();
                checkThread.start();
                curViewId = 0;
                return true;
            }
        }
        Log.w(TAG, "获取OPENGLES3.0配置失败");
        return false;
    }

    /**
     * Posts the unsupported dialog to the UI thread and returns false, so every caller takes its
     * failure branch.
     */
    private boolean CheckGLES2() {
        Log.w(TAG, "获取安卓3.0配置失败了,尝试2.0获取");
        Instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OpenChooseDialog();
            }
        });
        Log.w(TAG, "获取GLES2.0失败");
        return false;
    }

    private boolean GetConfig() {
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
        // Room for up to 100 configs: eglChooseConfig fills configs in order and stores the match
        // count in numConfigs[0], leaving unused slots null. The call can succeed with zero
        // matches, which is why CheckGLES3 also checks configs[0].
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
     * Public so that MyCheckThread can call it through Instance from a Runnable posted to the UI
     * thread.
     */
    public void RunNextCreateView() {
        TestSurfaceView();
    }

    private void TestSurfaceView() {
        Log.w(TAG, "测试下一组配置:" + glVersion + ":" + curViewId);
        CreateSurfaceView(configs, numConfigs, curViewId);
        // Incrementing after the attempt moves to the next config: the first call tests index 0
        // and leaves curViewId at 1.
        curViewId++;
    }

    private void CreateSurfaceView(EGLConfig[] configs, int[] numConfigs, int p) {
        Log.w(TAG, "CreateSurfaceView:" + glVersion + ":" + p);
        // Stops when p passes the array, the match count or an empty slot; for example, with two
        // matches p = 2 ends the search. For ES3 the search falls back to CheckGLES2, otherwise
        // the dialog is shown directly.
        if (p >= configs.length || p >= numConfigs[0] || configs[p] == null) {
            Log.w(TAG, "CreateAllErrorSurfaceView:" + glVersion + ":" + curViewId);
            if (glVersion == 3) {
                Log.w(TAG, "检查OPENGLES3 失败");
                CheckGLES2();
            } else {
                Log.w(TAG, "检查所有配置失败");
                OpenChooseDialog();
            }
            return;
        }
        final EGLConfig cfg = configs[p];
        Display di = getWindowManager().getDefaultDisplay();
        final int w = di.getWidth();
        final int h = di.getHeight();
        EGL10 egl = (EGL10) EGLContext.getEGL();
        final EGLDisplay dpy = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
        try {
            mGLView = new MySurfaceView(this);
            Log.w(TAG, "SurfaceView:" + cfg);
            // A fixed chooser makes the view use exactly the config under test instead of choosing
            // one itself.
            mGLView.setEGLConfigChooser(new GLSurfaceView.EGLConfigChooser() {
                @Override
                public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
                    return cfg;
                }
            });
            mGLView.setEGLContextFactory(new ContextFactory());
            GraphicChooserRenderer renderer = new GraphicChooserRenderer(this, w, h);
            mGLView.setRenderer(renderer);
            setContentView(mGLView);
        } catch (Exception e) {
            Log.e(TAG, "ChooseCfgError:" + e);
            if (di != null) {
                egl.eglTerminate(dpy);
            }
            OpenChooseDialog();
            return;
        }
    }

    private class GraphicChooserRenderer implements GLSurfaceView.Renderer {

        public GraphicChooserRenderer(Activity gameActivity, int w, int h) {
        }

        public void determineGraphicSupport(GL10 gl) {
            String extension = gl.glGetString(GL10.GL_EXTENSIONS);
            String gl_device_type = gl.glGetString(GL10.GL_RENDERER);
            String gl_vendor = gl.glGetString(GL10.GL_VENDOR);
            String gl_version = GLES10.glGetString(GL10.GL_VERSION);
            Log.w(TAG, "GetGLESVersion: " + gl_version);
            Log.w(TAG, "Extension: " + extension);
            Log.w(TAG, "GL Render:" + gl_device_type);
            // Any version string containing "3." counts as support; failing that, a float or
            // half-float color buffer extension qualifies.
            if (gl_version.contains("3.")) {
                supportSM3 = true;
            } else {
                if (extension.contains("color_buffer_float") || extension.contains("color_buffer_half_float")) {
                    supportSM3 = true;

                } else {
                    supportSM3 = false;
                }
            }
            Log.w(TAG, "Support SM3:" + supportSM3);
            setYet = true;
            // This runs on the GL thread, so the result is posted to the UI thread, which must
            // show the dialog or start the activity.
            CheckGPUActivity.Instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!supportSM3) {
                        OpenChooseDialog();
                    } else {
                        OpenGame();
                    }
                }
            });
        }

        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            determineGraphicSupport(gl);
        }

        public void onSurfaceChanged(GL10 gl, int w, int h) {
            gl.glViewport(0, 0, w, h);
        }

        public void onDrawFrame(GL10 gl) {
            gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
        }
    }

    private static class MySurfaceView extends GLSurfaceView {

        public MySurfaceView(Context context) {
            super(context);
        }

        public MySurfaceView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }

    /**
     * Polls every 10 ms until support has been decided or a render thread has crashed. After a
     * crash it clears the flag, posts RunNextCreateView and waits again. It exits once the
     * activity is finishing or supportSM3 is true.
     */
    private static class MyCheckThread extends Thread {
        @Override
        public void run() {
            while (true) {
                if (Instance.isFinishing()) {
                    return;
                }
                if (!supportSM3 && !GLThreadError) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    continue;
                }
                if (supportSM3) {
                    return;
                }
                // Clearing the flag before posting makes each crash produce a single retry post,
                // not one post per poll.
                GLThreadError = false;
                Log.w(TAG, "MyCheckThread:" + curViewId);
                if (Instance.isFinishing()) {
                    return;
                }
                CheckGPUActivity.Instance.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Instance.RunNextCreateView();
                    }
                });
            }
        }
    }

    private void QuitApp() {
        Instance.finish();
    }


    /**
     * Both buttons finish the activity; the dialog is built on Instance and must be shown from the
     * UI thread.
     */
    private void OpenChooseDialog() {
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
     * Starts MainActivity and finishes this one, so pressing back does not return to the check.
     */
    private void OpenGame() {
        Intent loadingStart = new Intent(Instance, MainActivity.class);
        Instance.startActivity(loadingStart);
        Instance.finish();
    }

    private static class ContextFactory implements GLSurfaceView.EGLContextFactory {

        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
            Log.w(TAG, "Create GLES:" + glVersion);
            // EGL reads the attribute list only up to the first EGL_NONE, so the entries after it
            // are never read.
            int[] attrib_list = {EGL_CONTEXT_CLIENT_VERSION, glVersion, EGL10.EGL_NONE, 0, EGL10.EGL_NONE};
            Log.w(TAG, "Config:" + eglConfig);
            EGLContext rel = egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
            // A failed creation is logged, and the null is returned unchanged to GLSurfaceView.
            if (rel == null) {
                Log.e(TAG, "GLES Not Support " + glVersion);
            }
            return rel;
        }

        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {

        }
    }
}
