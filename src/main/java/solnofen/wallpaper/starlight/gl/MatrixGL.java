/*
 * Lets drawing code read back the current model-view transform, which GL10 has no call for. Every
 * call goes on to the wrapped GL; the tracked ones first apply the same change to a float copy
 * with android.opengl.Matrix, so copy and GL move in step. The mode field decides whether a call
 * touches the copy, so glMatrixMode has to go through this wrapper as well. Both start at identity
 * in model-view mode, the GL defaults.
 */
package solnofen.wallpaper.starlight.gl;

import android.opengl.Matrix;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

/**
 * A GL10 that passes every call on to the GL it wraps and keeps its own copy of the model-view
 * matrix through glMatrixMode, glLoadIdentity, glTranslatef and glRotatef, so that getMatrix can
 * read it back. Other matrix calls are passed on without being tracked.
 */
public final class MatrixGL implements GL10 {
  /**
   * Receives every call; a tracked call reaches it only after the copy has been updated.
   */
  private final GL10 gl;
  /**
   * Column-major like GL: elements 12, 13 and 14 hold the translation.
   */
  private final float[] modelView = new float[16];
  /**
   * Starts at GL_MODELVIEW, the GL default, so tracking works before any glMatrixMode; a mode set
   * on the wrapped GL directly is not seen here.
   */
  private int matrixMode = GL10.GL_MODELVIEW;

  public MatrixGL(GL gl) {
    // A GL that is not a GL10 fails here with ClassCastException rather than on its first call.
    this.gl = (GL10) gl;
    // The new array is all zeros; identity matches a fresh GL model-view, so the first translate
    // or rotate multiplies onto the right start.
    Matrix.setIdentityM(modelView, 0);
  }

  /** Copies the current model-view matrix, column-major, into the first 16 floats of out. */
  public void getMatrix(float[] out) {
    // out needs at least 16 elements, or arraycopy throws; the values are copied, so later GL
    // calls leave out unchanged.
    System.arraycopy(modelView, 0, out, 0, 16);
  }

  @Override
  public void glMatrixMode(int mode) {
    // Recorded before forwarding; any mode other than GL_MODELVIEW, such as GL_PROJECTION, keeps
    // the copy from changing until model-view is chosen again.
    matrixMode = mode;
    gl.glMatrixMode(mode);
  }

  @Override
  public void glLoadIdentity() {
    // In projection mode, glMatrixMode(GL_PROJECTION) followed by glLoadIdentity leaves the copy
    // as it was.
    if (matrixMode == GL10.GL_MODELVIEW) {
      Matrix.setIdentityM(modelView, 0);
    }
    gl.glLoadIdentity();
  }

  @Override
  public void glTranslatef(float x, float y, float z) {
    if (matrixMode == GL10.GL_MODELVIEW) {
      // translateM multiplies on the right, as glTranslatef does: from identity, (1, 2, 3) sets
      // elements 12 to 14 to 1, 2, 3, and a further (1, 0, 0) with no rotation between makes them
      // 2, 2, 3.
      Matrix.translateM(modelView, 0, x, y, z);
    }
    gl.glTranslatef(x, y, z);
  }

  @Override
  public void glRotatef(float angle, float x, float y, float z) {
    if (matrixMode == GL10.GL_MODELVIEW) {
      // The angle is in degrees for both; from identity, 90 degrees about (0, 0, 1) turns column 0
      // into (0, 1, 0, 0), give or take float rounding.
      Matrix.rotateM(modelView, 0, angle, x, y, z);
    }
    gl.glRotatef(angle, x, y, z);
  }

  @Override
  public void glActiveTexture(int arg0) {
    // Picks the texture unit that later glBindTexture and glTexParameter calls act on.
    gl.glActiveTexture(arg0);
  }

  @Override
  public void glAlphaFunc(int arg0, float arg1) {
    gl.glAlphaFunc(arg0, arg1);
  }

  @Override
  public void glAlphaFuncx(int arg0, int arg1) {
    // The x forms take 16.16 fixed-point values, so 1.0 is passed as 0x10000.
    gl.glAlphaFuncx(arg0, arg1);
  }

  @Override
  public void glBindTexture(int arg0, int arg1) {
    // Binding name 0 selects the default texture.
    gl.glBindTexture(arg0, arg1);
  }

  @Override
  public void glBlendFunc(int arg0, int arg1) {
    gl.glBlendFunc(arg0, arg1);
  }

  @Override
  public void glClear(int arg0) {
    // arg0 is a bit mask, for example GL_COLOR_BUFFER_BIT | GL_DEPTH_BUFFER_BIT.
    gl.glClear(arg0);
  }

  @Override
  public void glClearColor(float arg0, float arg1, float arg2, float arg3) {
    // GL clamps each component to the range 0 to 1.
    gl.glClearColor(arg0, arg1, arg2, arg3);
  }

  @Override
  public void glClearColorx(int arg0, int arg1, int arg2, int arg3) {
    gl.glClearColorx(arg0, arg1, arg2, arg3);
  }

  @Override
  public void glClearDepthf(float arg0) {
    gl.glClearDepthf(arg0);
  }

  @Override
  public void glClearDepthx(int arg0) {
    gl.glClearDepthx(arg0);
  }

  @Override
  public void glClearStencil(int arg0) {
    gl.glClearStencil(arg0);
  }

  @Override
  public void glClientActiveTexture(int arg0) {
    // Unlike glActiveTexture, this picks the unit that glTexCoordPointer and the
    // texture-coordinate array state apply to.
    gl.glClientActiveTexture(arg0);
  }

  @Override
  public void glColor4f(float arg0, float arg1, float arg2, float arg3) {
    gl.glColor4f(arg0, arg1, arg2, arg3);
  }

  @Override
  public void glColor4x(int arg0, int arg1, int arg2, int arg3) {
    gl.glColor4x(arg0, arg1, arg2, arg3);
  }

  @Override
  public void glColorMask(boolean arg0, boolean arg1, boolean arg2, boolean arg3) {
    gl.glColorMask(arg0, arg1, arg2, arg3);
  }

  @Override
  public void glColorPointer(int arg0, int arg1, int arg2, Buffer arg3) {
    // GL reads a client array only when drawing, so the buffer must keep its contents until the
    // draw call.
    gl.glColorPointer(arg0, arg1, arg2, arg3);
  }

  @Override
  public void glCompressedTexImage2D(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, Buffer arg7) {
    gl.glCompressedTexImage2D(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7);
  }

  @Override
  public void glCompressedTexSubImage2D(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7, Buffer arg8) {
    gl.glCompressedTexSubImage2D(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8);
  }

  @Override
  public void glCopyTexImage2D(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7) {
    gl.glCopyTexImage2D(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7);
  }

  @Override
  public void glCopyTexSubImage2D(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7) {
    gl.glCopyTexSubImage2D(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7);
  }

  @Override
  public void glCullFace(int arg0) {
    gl.glCullFace(arg0);
  }

  @Override
  public void glDeleteTextures(int arg0, int[] arg1, int arg2) {
    // Deletes arg0 names read from arg1, starting at index arg2.
    gl.glDeleteTextures(arg0, arg1, arg2);
  }

  @Override
  public void glDeleteTextures(int arg0, IntBuffer arg1) {
    // Buffer forms read from the buffer's current position.
    gl.glDeleteTextures(arg0, arg1);
  }

  @Override
  public void glDepthFunc(int arg0) {
    gl.glDepthFunc(arg0);
  }

  @Override
  public void glDepthMask(boolean arg0) {
    gl.glDepthMask(arg0);
  }

  @Override
  public void glDepthRangef(float arg0, float arg1) {
    gl.glDepthRangef(arg0, arg1);
  }

  @Override
  public void glDepthRangex(int arg0, int arg1) {
    gl.glDepthRangex(arg0, arg1);
  }

  @Override
  public void glDisable(int arg0) {
    gl.glDisable(arg0);
  }

  @Override
  public void glDisableClientState(int arg0) {
    gl.glDisableClientState(arg0);
  }

  @Override
  public void glDrawArrays(int arg0, int arg1, int arg2) {
    // Mode, first vertex and vertex count: TexturedLayer passes a strip, 0 and 4.
    gl.glDrawArrays(arg0, arg1, arg2);
  }

  @Override
  public void glDrawElements(int arg0, int arg1, int arg2, Buffer arg3) {
    // arg1 indices of type arg2 are read from arg3 at draw time.
    gl.glDrawElements(arg0, arg1, arg2, arg3);
  }

  @Override
  public void glEnable(int arg0) {
    gl.glEnable(arg0);
  }

  @Override
  public void glEnableClientState(int arg0) {
    gl.glEnableClientState(arg0);
  }

  @Override
  public void glFinish() {
    // Blocks until all earlier commands have completed; glFlush below only sends them on without
    // waiting.
    gl.glFinish();
  }

  @Override
  public void glFlush() {
    gl.glFlush();
  }

  @Override
  public void glFogf(int arg0, float arg1) {
    gl.glFogf(arg0, arg1);
  }

  @Override
  public void glFogfv(int arg0, float[] arg1, int arg2) {
    gl.glFogfv(arg0, arg1, arg2);
  }

  @Override
  public void glFogfv(int arg0, FloatBuffer arg1) {
    gl.glFogfv(arg0, arg1);
  }

  @Override
  public void glFogx(int arg0, int arg1) {
    gl.glFogx(arg0, arg1);
  }

  @Override
  public void glFogxv(int arg0, int[] arg1, int arg2) {
    gl.glFogxv(arg0, arg1, arg2);
  }

  @Override
  public void glFogxv(int arg0, IntBuffer arg1) {
    gl.glFogxv(arg0, arg1);
  }

  @Override
  public void glFrontFace(int arg0) {
    gl.glFrontFace(arg0);
  }

  @Override
  public void glFrustumf(float arg0, float arg1, float arg2, float arg3, float arg4, float arg5) {
    // Left, right, bottom, top, near, far; near and far must both be positive.
    gl.glFrustumf(arg0, arg1, arg2, arg3, arg4, arg5);
  }

  @Override
  public void glFrustumx(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5) {
    gl.glFrustumx(arg0, arg1, arg2, arg3, arg4, arg5);
  }

  @Override
  public void glGenTextures(int arg0, int[] arg1, int arg2) {
    // Writes arg0 new names into arg1, starting at index arg2.
    gl.glGenTextures(arg0, arg1, arg2);
  }

  @Override
  public void glGenTextures(int arg0, IntBuffer arg1) {
    gl.glGenTextures(arg0, arg1);
  }

  @Override
  public int glGetError() {
    // Returns one recorded error flag and clears it; call until GL_NO_ERROR to drain them all.
    return gl.glGetError();
  }

  @Override
  public void glGetIntegerv(int arg0, int[] arg1, int arg2) {
    // arg1 must have room, from arg2 on, for every value the queried name returns.
    gl.glGetIntegerv(arg0, arg1, arg2);
  }

  @Override
  public void glGetIntegerv(int arg0, IntBuffer arg1) {
    gl.glGetIntegerv(arg0, arg1);
  }

  @Override
  public String glGetString(int arg0) {
    return gl.glGetString(arg0);
  }

  @Override
  public void glHint(int arg0, int arg1) {
    gl.glHint(arg0, arg1);
  }

  @Override
  public void glLightModelf(int arg0, float arg1) {
    gl.glLightModelf(arg0, arg1);
  }

  @Override
  public void glLightModelfv(int arg0, float[] arg1, int arg2) {
    gl.glLightModelfv(arg0, arg1, arg2);
  }

  @Override
  public void glLightModelfv(int arg0, FloatBuffer arg1) {
    gl.glLightModelfv(arg0, arg1);
  }

  @Override
  public void glLightModelx(int arg0, int arg1) {
    gl.glLightModelx(arg0, arg1);
  }

  @Override
  public void glLightModelxv(int arg0, int[] arg1, int arg2) {
    gl.glLightModelxv(arg0, arg1, arg2);
  }

  @Override
  public void glLightModelxv(int arg0, IntBuffer arg1) {
    gl.glLightModelxv(arg0, arg1);
  }

  @Override
  public void glLightf(int arg0, int arg1, float arg2) {
    gl.glLightf(arg0, arg1, arg2);
  }

  @Override
  public void glLightfv(int arg0, int arg1, float[] arg2, int arg3) {
    gl.glLightfv(arg0, arg1, arg2, arg3);
  }

  @Override
  public void glLightfv(int arg0, int arg1, FloatBuffer arg2) {
    gl.glLightfv(arg0, arg1, arg2);
  }

  @Override
  public void glLightx(int arg0, int arg1, int arg2) {
    gl.glLightx(arg0, arg1, arg2);
  }

  @Override
  public void glLightxv(int arg0, int arg1, int[] arg2, int arg3) {
    gl.glLightxv(arg0, arg1, arg2, arg3);
  }

  @Override
  public void glLightxv(int arg0, int arg1, IntBuffer arg2) {
    gl.glLightxv(arg0, arg1, arg2);
  }

  @Override
  public void glLineWidth(float arg0) {
    gl.glLineWidth(arg0);
  }

  @Override
  public void glLineWidthx(int arg0) {
    gl.glLineWidthx(arg0);
  }

  @Override
  public void glLoadMatrixf(float[] arg0, int arg1) {
    // arg0 holds 16 column-major floats from index arg1; they replace the current matrix of
    // whichever mode is set.
    gl.glLoadMatrixf(arg0, arg1);
  }

  @Override
  public void glLoadMatrixf(FloatBuffer arg0) {
    gl.glLoadMatrixf(arg0);
  }

  @Override
  public void glLoadMatrixx(int[] arg0, int arg1) {
    gl.glLoadMatrixx(arg0, arg1);
  }

  @Override
  public void glLoadMatrixx(IntBuffer arg0) {
    gl.glLoadMatrixx(arg0);
  }

  @Override
  public void glLogicOp(int arg0) {
    gl.glLogicOp(arg0);
  }

  @Override
  public void glMaterialf(int arg0, int arg1, float arg2) {
    gl.glMaterialf(arg0, arg1, arg2);
  }

  @Override
  public void glMaterialfv(int arg0, int arg1, float[] arg2, int arg3) {
    gl.glMaterialfv(arg0, arg1, arg2, arg3);
  }

  @Override
  public void glMaterialfv(int arg0, int arg1, FloatBuffer arg2) {
    gl.glMaterialfv(arg0, arg1, arg2);
  }

  @Override
  public void glMaterialx(int arg0, int arg1, int arg2) {
    gl.glMaterialx(arg0, arg1, arg2);
  }

  @Override
  public void glMaterialxv(int arg0, int arg1, int[] arg2, int arg3) {
    gl.glMaterialxv(arg0, arg1, arg2, arg3);
  }

  @Override
  public void glMaterialxv(int arg0, int arg1, IntBuffer arg2) {
    gl.glMaterialxv(arg0, arg1, arg2);
  }

  @Override
  public void glMultMatrixf(float[] arg0, int arg1) {
    // Multiplies the current matrix on the right by the 16 floats from index arg1.
    gl.glMultMatrixf(arg0, arg1);
  }

  @Override
  public void glMultMatrixf(FloatBuffer arg0) {
    gl.glMultMatrixf(arg0);
  }

  @Override
  public void glMultMatrixx(int[] arg0, int arg1) {
    gl.glMultMatrixx(arg0, arg1);
  }

  @Override
  public void glMultMatrixx(IntBuffer arg0) {
    gl.glMultMatrixx(arg0);
  }

  @Override
  public void glMultiTexCoord4f(int arg0, float arg1, float arg2, float arg3, float arg4) {
    gl.glMultiTexCoord4f(arg0, arg1, arg2, arg3, arg4);
  }

  @Override
  public void glMultiTexCoord4x(int arg0, int arg1, int arg2, int arg3, int arg4) {
    gl.glMultiTexCoord4x(arg0, arg1, arg2, arg3, arg4);
  }

  @Override
  public void glNormal3f(float arg0, float arg1, float arg2) {
    gl.glNormal3f(arg0, arg1, arg2);
  }

  @Override
  public void glNormal3x(int arg0, int arg1, int arg2) {
    gl.glNormal3x(arg0, arg1, arg2);
  }

  @Override
  public void glNormalPointer(int arg0, int arg1, Buffer arg2) {
    gl.glNormalPointer(arg0, arg1, arg2);
  }

  @Override
  public void glOrthof(float arg0, float arg1, float arg2, float arg3, float arg4, float arg5) {
    // Same argument order as glFrustumf, but near and far may be zero or negative.
    gl.glOrthof(arg0, arg1, arg2, arg3, arg4, arg5);
  }

  @Override
  public void glOrthox(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5) {
    gl.glOrthox(arg0, arg1, arg2, arg3, arg4, arg5);
  }

  @Override
  public void glPixelStorei(int arg0, int arg1) {
    // Sets row alignment for later glTexImage2D uploads and glReadPixels reads.
    gl.glPixelStorei(arg0, arg1);
  }

  @Override
  public void glPointSize(float arg0) {
    // Diameter in pixels used for GL_POINTS.
    gl.glPointSize(arg0);
  }

  @Override
  public void glPointSizex(int arg0) {
    gl.glPointSizex(arg0);
  }

  @Override
  public void glPolygonOffset(float arg0, float arg1) {
    gl.glPolygonOffset(arg0, arg1);
  }

  @Override
  public void glPolygonOffsetx(int arg0, int arg1) {
    gl.glPolygonOffsetx(arg0, arg1);
  }

  @Override
  public void glPopMatrix() {
    gl.glPopMatrix();
  }

  @Override
  public void glPushMatrix() {
    gl.glPushMatrix();
  }

  @Override
  public void glReadPixels(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, Buffer arg6) {
    // Reads a width-by-height block whose lower-left corner is at (x, y) into arg6, in the given
    // format and type.
    gl.glReadPixels(arg0, arg1, arg2, arg3, arg4, arg5, arg6);
  }

  @Override
  public void glRotatex(int arg0, int arg1, int arg2, int arg3) {
    // Angle and axis are 16.16 fixed-point, like the other x forms.
    gl.glRotatex(arg0, arg1, arg2, arg3);
  }

  @Override
  public void glSampleCoverage(float arg0, boolean arg1) {
    gl.glSampleCoverage(arg0, arg1);
  }

  @Override
  public void glSampleCoveragex(int arg0, boolean arg1) {
    gl.glSampleCoveragex(arg0, arg1);
  }

  @Override
  public void glScalef(float arg0, float arg1, float arg2) {
    gl.glScalef(arg0, arg1, arg2);
  }

  @Override
  public void glScalex(int arg0, int arg1, int arg2) {
    gl.glScalex(arg0, arg1, arg2);
  }

  @Override
  public void glScissor(int arg0, int arg1, int arg2, int arg3) {
    // Takes effect only while GL_SCISSOR_TEST is enabled.
    gl.glScissor(arg0, arg1, arg2, arg3);
  }

  @Override
  public void glShadeModel(int arg0) {
    gl.glShadeModel(arg0);
  }

  @Override
  public void glStencilFunc(int arg0, int arg1, int arg2) {
    gl.glStencilFunc(arg0, arg1, arg2);
  }

  @Override
  public void glStencilMask(int arg0) {
    // Bit mask of the stencil bits that later writes may change.
    gl.glStencilMask(arg0);
  }

  @Override
  public void glStencilOp(int arg0, int arg1, int arg2) {
    gl.glStencilOp(arg0, arg1, arg2);
  }

  @Override
  public void glTexCoordPointer(int arg0, int arg1, int arg2, Buffer arg3) {
    // Size, type, stride and buffer; stride 0 means tightly packed, as TexturedLayer's two floats
    // per vertex are.
    gl.glTexCoordPointer(arg0, arg1, arg2, arg3);
  }

  @Override
  public void glTexEnvf(int arg0, int arg1, float arg2) {
    gl.glTexEnvf(arg0, arg1, arg2);
  }

  @Override
  public void glTexEnvfv(int arg0, int arg1, float[] arg2, int arg3) {
    gl.glTexEnvfv(arg0, arg1, arg2, arg3);
  }

  @Override
  public void glTexEnvfv(int arg0, int arg1, FloatBuffer arg2) {
    gl.glTexEnvfv(arg0, arg1, arg2);
  }

  @Override
  public void glTexEnvx(int arg0, int arg1, int arg2) {
    gl.glTexEnvx(arg0, arg1, arg2);
  }

  @Override
  public void glTexEnvxv(int arg0, int arg1, int[] arg2, int arg3) {
    gl.glTexEnvxv(arg0, arg1, arg2, arg3);
  }

  @Override
  public void glTexEnvxv(int arg0, int arg1, IntBuffer arg2) {
    gl.glTexEnvxv(arg0, arg1, arg2);
  }

  @Override
  public void glTexImage2D(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7, Buffer arg8) {
    gl.glTexImage2D(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8);
  }

  @Override
  public void glTexParameterf(int arg0, int arg1, float arg2) {
    gl.glTexParameterf(arg0, arg1, arg2);
  }

  @Override
  public void glTexParameterx(int arg0, int arg1, int arg2) {
    // For enum values such as GL_NEAREST, the x form takes the enum itself rather than a
    // fixed-point number, which is how TexturedLayer passes it.
    gl.glTexParameterx(arg0, arg1, arg2);
  }

  @Override
  public void glTexSubImage2D(int arg0, int arg1, int arg2, int arg3, int arg4, int arg5, int arg6, int arg7, Buffer arg8) {
    gl.glTexSubImage2D(arg0, arg1, arg2, arg3, arg4, arg5, arg6, arg7, arg8);
  }

  @Override
  public void glTranslatex(int arg0, int arg1, int arg2) {
    gl.glTranslatex(arg0, arg1, arg2);
  }

  @Override
  public void glVertexPointer(int arg0, int arg1, int arg2, Buffer arg3) {
    // TexturedLayer passes 3 floats per vertex with stride 0.
    gl.glVertexPointer(arg0, arg1, arg2, arg3);
  }

  @Override
  public void glViewport(int arg0, int arg1, int arg2, int arg3) {
    // Lower-left corner and size in window pixels; it maps normalised device coordinates onto the
    // surface.
    gl.glViewport(arg0, arg1, arg2, arg3);
  }
}
