package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

/**
 * The framework's EGL context handle for the JVM (with the GPU stand-in EGLContext in the test classpath): EGL10's
 * EGL_NO_CONTEXT is one, and the framework's form loads the native GL library, which Robolectric lacks. No GL here.
 */
public class EGLContextImpl extends EGLContext {
    long mEGLContext;

    public EGLContextImpl(long ctx) {
        mEGLContext = ctx;
    }

    @Override
    public GL getGL() {
        return null;
    }
}
