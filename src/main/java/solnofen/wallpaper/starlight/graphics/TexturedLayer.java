package solnofen.wallpaper.starlight.graphics;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * One textured quad: an asset image loaded into a given texture id, drawn in full colour between
 * the corners that setBounds gives. Build it on the render thread, where the GL context is
 * current.
 */
public final class TexturedLayer {
  private final int textureId;
  private final FloatBuffer vertexBuffer;
  private final FloatBuffer textureBuffer;

  public TexturedLayer(Context context, GL10 gl, String assetPath, int textureId) {
    this.textureId = textureId;
    vertexBuffer = ByteBuffer.allocateDirect(4 * 3 * 4).order(ByteOrder.nativeOrder())
        .asFloatBuffer();
    textureBuffer = ByteBuffer.allocateDirect(4 * 2 * 4).order(ByteOrder.nativeOrder())
        .asFloatBuffer();
    // Same corner order as setBounds: top-right, top-left, bottom-right, bottom-left. Texture row
    // 0 is the image's top.
    textureBuffer.put(new float[] {1.0F, 0.0F, 0.0F, 0.0F, 1.0F, 1.0F, 0.0F, 1.0F});
    textureBuffer.position(0);

    loadTexture(context, gl, assetPath, textureId);
  }

  /**
   * Uploads an asset image into textureId with nearest filtering. On IOException the texture
   * stays empty and the caller carries on.
   */
  public static void loadTexture(Context context, GL10 gl, String assetPath, int textureId) {
    try {
      gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
      InputStream is = context.getAssets().open(assetPath);
      Bitmap bitmap = BitmapFactory.decodeStream(is);
      is.close();
      GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
      gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
      gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST);
      // The pixels are uploaded by now, so the bitmap can be freed.
      bitmap.recycle();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /** Places the quad from (x, y) to (x + width, y + height) at depth z. */
  public void setBounds(float x, float y, float width, float height, float z) {
    vertexBuffer.position(0);
    vertexBuffer.put(new float[] {
        x + width, y + height, z,
        x, y + height, z,
        x + width, y, z,
        x, y, z});
    vertexBuffer.position(0);
  }

  public void draw(GL10 gl) {
    gl.glEnable(GL10.GL_TEXTURE_2D);
    gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
    gl.glColor4f(1.0F, 1.0F, 1.0F, 1.0F);
    gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
    gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
    gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
    gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
    gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
    gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
  }
}
