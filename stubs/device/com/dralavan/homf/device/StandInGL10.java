// Stand-in for the renderer: the GL10 that GLSurfaceView would hand to libGDX.
package com.dralavan.homf.device;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

/** The GL10 that GLSurfaceView would hand to the renderer: libGDX only asks it glGetString and glViewport. */
public final class StandInGL10 {
    public static final String VERSION = "OpenGL ES 2.0";

    private StandInGL10() {}

    public static GL10 create() {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "glGetString": return string((Integer) args[0]);
                case "hashCode": return System.identityHashCode(proxy);
                case "equals": return proxy == args[0];
                case "toString": return "StandInGL10";
                // Every other GL10 call does nothing and returns zero, false or null, where a real
                // GL context does the work.
                default: return defaultValue(method.getReturnType());
            }
        });
    }

    public static String string(int name) {
        switch (name) {
            case GL10.GL_VERSION: return VERSION;
            case GL10.GL_VENDOR: return "stand-in";
            case GL10.GL_RENDERER: return "stand-in renderer";
            case GL10.GL_EXTENSIONS: return "";
            default: return "";
        }
    }

    static Object defaultValue(Class<?> t) {
        if (t == void.class || !t.isPrimitive()) return null;
        if (t == boolean.class) return false;
        if (t == int.class) return 0;
        if (t == long.class) return 0L;
        if (t == float.class) return 0f;
        if (t == double.class) return 0d;
        if (t == short.class) return (short) 0;
        if (t == byte.class) return (byte) 0;
        if (t == char.class) return (char) 0;
        return null;
    }
}
