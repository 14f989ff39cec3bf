package javax.microedition.khronos.egl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * The device GPU for the JVM. Robolectric has no native EGL (android-all's EGLImpl cannot load its library) and
 * loads javax.* from the test classpath, so this class stands in for the framework's EGLContext there. Its EGL has one
 * display with one RGB888/depth-24 window+pbuffer config rendering GLES 2, and GLES 3 while {@link #deviceGles3} is
 * set; eglChooseConfig matches the requested attributes as EGL does (masks contain, sizes at least).
 */
public abstract class EGLContext {
    public static boolean deviceGles3 = true;

    private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
            new Class<?>[]{EGL10.class}, new Gpu());

    public static EGL getEGL() {
        return EGL_INSTANCE;
    }

    public abstract javax.microedition.khronos.opengles.GL getGL();

    private static class Gpu implements InvocationHandler {
        private final EGLDisplay display = new EGLDisplay() {
        };

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) {
            String name = method.getName();
            if (name.equals("eglGetDisplay")) {
                return display;
            } else if (name.equals("eglChooseConfig")) {
                return chooseConfig((int[]) args[1], (EGLConfig[]) args[2], (Integer) args[3], (int[]) args[4]);
            } else if (name.equals("toString")) {
                return "GPU stand-in";
            }
            // Every other EGL call does nothing here: boolean calls report success and the rest
            // return null, where real EGL creates contexts and surfaces or reports a failure.
            return method.getReturnType() == boolean.class ? (Object) true : null;
        }

        private boolean chooseConfig(int[] attribs, EGLConfig[] configs, int size, int[] num) {
            int[] have = {EGL10.EGL_RENDERABLE_TYPE, deviceGles3 ? 0x44 : 0x04, EGL10.EGL_SURFACE_TYPE, 0x05,
                    EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_RED_SIZE, 8, EGL10.EGL_DEPTH_SIZE, 24};
            boolean match = true;
            for (int i = 0; i + 1 < attribs.length && attribs[i] != EGL10.EGL_NONE; i += 2) {
                int value = 0;
                for (int j = 0; j < have.length; j += 2) {
                    value = have[j] == attribs[i] ? have[j + 1] : value;
                }
                boolean mask = attribs[i] == EGL10.EGL_RENDERABLE_TYPE || attribs[i] == EGL10.EGL_SURFACE_TYPE;
                match &= mask ? (value & attribs[i + 1]) == attribs[i + 1] : value >= attribs[i + 1];
            }
            num[0] = match && size > 0 ? 1 : 0;
            if (num[0] == 1) {
                configs[0] = new EGLConfig() {
                };
            }
            return true;
        }
    }
}
