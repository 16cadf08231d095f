// Stand-in for the renderer: a Robolectric shadow of GLES20 on which libGDX's shaders compile.
package com.dralavan.homf.device;

import android.opengl.GLES20;

import java.nio.IntBuffer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLES20;

/**
 * Robolectric already turns GLES20's native methods into no-ops that return 0/false/null, and its own
 * ShadowGLES20 hands out ids from glCreateShader/glCreateProgram/glGenTextures(int[])/glGenFramebuffers(int[])
 * and reports success from glGetShaderiv/glGetProgramiv -- but only the int[] overloads. libGDX's AndroidGL20
 * calls the IntBuffer overloads, so no shader ever "compiles" (new SpriteBatch() throws IllegalArgumentException
 * from SpriteBatch.createDefaultShader).
 * This adds those two overloads, plus glGetString (libGDX asks for GL_EXTENSIONS on the first Texture and
 * NPEs on null), and inherits the rest from ShadowGLES20.
 */
@Implements(GLES20.class)
public class ShadowGLES20StandIn extends ShadowGLES20 {
    @Implementation
    protected static String glGetString(int name) {
        return StandInGL10.string(name);
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_COMPILE_STATUS ? GLES20.GL_TRUE : 0);
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
        params.put(params.position(), pname == GLES20.GL_LINK_STATUS ? GLES20.GL_TRUE : 0);
    }
}
