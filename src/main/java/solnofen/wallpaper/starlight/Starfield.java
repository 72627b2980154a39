/*
 * Loads a constellation of points from a text asset, fits it to the view, spreads the points over
 * depth and draws them each frame with OpenGL ES 1.x as textured quads joined by lines. layout
 * must come before scatter, and setTarget can change the rotation goal between draws. Each
 * BoundingBox keeps its model position in the min fields; draw transforms it on the CPU and stores
 * the eye-space result in the max fields, which drawLines then reads. The scene starts turned by
 * random offsets and tells the listener, at most once, when both total turns reach zero.
 */
package solnofen.wallpaper.starlight;

import android.content.Context;

import solnofen.wallpaper.starlight.gl.MatrixGL;
import solnofen.wallpaper.starlight.gl.RenderState;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public final class Starfield {
	
	String assetPath;
	
	/**
	 * Size of the point layout, read from the asset's first line and later multiplied by layout's
	 * fit factor.
	 */
	private float width;
	
	private float height;
	
	/**
	 * Animated turn in degrees about the y axis, which draw steps toward targetX; spinOffsetY is
	 * added to it, and angleY pairs with spinOffsetX the same way.
	 */
	private float angleX;
	
	private float angleY;
	
	/**
	 * Random starting tilts, each 10 to just under 70 degrees in either sign.
	 */
	private float spinOffsetX;
	
	private float spinOffsetY;
	
	private long lastTime;
	
	/**
	 * Angular speed in degrees per millisecond, set by setTarget and stepped by draw.
	 */
	private float velocityX;
	
	private float velocityY;
	
	private float accelX;
	
	private float accelY;
	
	private float targetX;
	
	private float targetY;
	
	/**
	 * Stops the listener from firing twice; reset also sets it, so after a reset the listener is
	 * not told.
	 */
	private boolean notified;
	
	/**
	 * Constellation points; lines hold these same BoundingBox objects, so the eye positions draw
	 * writes here are what drawLines connects.
	 */
	private List stars;
	
	private List lines;
	
	/**
	 * Filler points, 35 to 54 of them, rebuilt by each layout call.
	 */
	private List dust;
	
	private List sparks;
	
	private SceneReadyListener listener;
	
	boolean found;
	
	/**
	 * Display scale passed to layout; quad sizes and the line width are divided by it.
	 */
	private float scale;
	
	private float depth;
	
	private boolean showStars;
	
	/*
	 * Asset format: first line "width,height", second line the star count,
	 * then one "x,y" line per star, then "first,second" lines of 1-based star indices to connect.
	 */
	public static Starfield load(Context context, WallpaperItem item) {
		List<String> assetLines = new ArrayList<>();
		try {
			// A read failure is only printed; with no lines read, assetLines.get(0) below throws
			// IndexOutOfBoundsException.
			InputStream is = context.getAssets().open(item.key);
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			
			String line;
			
			while((line = reader.readLine()) != null) {
				assetLines.add(line);
			}
			reader.close();
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		
		Starfield starfield = new Starfield(item);
		
		String[] fields = assetLines.get(0).split(",");
		
		starfield.width = Float.valueOf(fields[0]).floatValue();
		starfield.height = Float.valueOf(fields[1]).floatValue();
		
		float halfWidth = starfield.width / 2.0f;
		float halfHeight = starfield.height / 2.0f;
		
		int numStars = Integer.valueOf(assetLines.get(1)).intValue();
		
		for(int i=0; i<numStars; i++) {
			String line = assetLines.get(i + 2);
			fields = line.split(",");
			BoundingBox star = new BoundingBox();
			star.minX = Float.valueOf(fields[0]).floatValue() - halfWidth;
			star.minY = -(Float.valueOf(fields[1]).floatValue() - halfHeight);
			starfield.stars.add(star);
		}
		
		// Every line after the stars is a pair; 3,5 links stars.get(2) and stars.get(4), and an
		// index of 0 or above numStars throws.
		for(int i = numStars + 2; i < assetLines.size(); i++) {
			fields = assetLines.get(i).split(",");
			
			int firstIndex = Integer.valueOf(fields[0]);
			int secondIndex = Integer.valueOf(fields[1]);
			
			StarLine line = new StarLine();
			line.first = (BoundingBox) starfield.stars.get(firstIndex - 1);
			line.second = (BoundingBox) starfield.stars.get(secondIndex - 1);
			
			starfield.lines.add(line);
			
		}
		
		return starfield;
	}
	
	private Starfield(WallpaperItem item) {
		this.angleX = 0.0f;
		this.angleY = 0.0f;
		this.lastTime = System.currentTimeMillis();
		this.velocityX = 0.0f;
		this.velocityY = 0.0f;
		this.accelX = 0.0f;
		this.accelY = 0.0f;
		this.notified = false;
		this.stars = new ArrayList();
		this.lines = new ArrayList();
		this.dust = new ArrayList();
		this.sparks = new ArrayList();
		
		this.assetPath = item.key;
		this.showStars = item.locked;
		this.found = item.found;
		
		Random random = new Random();
		// Each offset is 10 plus up to 60 degrees and then gets a random sign, so the scene never
		// starts facing forward.
		this.spinOffsetY = 10.0f + random.nextFloat() * 60.0f;
		this.spinOffsetX = 10.0f + random.nextFloat() * 60.0f;
		
		if(random.nextBoolean()) {
			this.spinOffsetY = -this.spinOffsetY;
		}
		
		if(random.nextBoolean()) {
			this.spinOffsetX = -this.spinOffsetX;
		}
	}
	
	/**
	 * Zeroing the offsets makes angle zero the resting pose, and notified keeps the listener from
	 * firing.
	 */
	final void reset() {
		this.spinOffsetY = 0.0f;
		this.spinOffsetX = 0.0f;
		this.notified = true;
	}
	
	private void drawLines(GL10 gl) {
		
		ByteBuffer bb = ByteBuffer.allocateDirect(24);
		bb.order(ByteOrder.nativeOrder());
		FloatBuffer vertexBuffer = bb.asFloatBuffer();
		
		byte[] indices = new byte[2];
		indices[1] = 1;
		ByteBuffer ibb = ByteBuffer.allocateDirect(indices.length);
		ibb.put(indices);
		ibb.position(0);
		
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glFrontFace(GL10.GL_CCW);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glColor4f(0.75f, 0.75f, 0.75f, 0.6f);
		
		gl.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_NICEST);
		gl.glLineWidth(1.0f / this.scale);
		
		// Reads the eye positions in the max fields, so it relies on draw's star pass having run
		// with the model-view left as identity.
		for(int i = 0; i < this.lines.size(); i++) {
			StarLine pair = (StarLine) this.lines.get(i);
			
			// clear rewinds the buffer, so each pair overwrites the six floats glVertexPointer
			// points at.
			vertexBuffer.clear();
			
			vertexBuffer.put(pair.first.maxX);
			vertexBuffer.put(pair.first.maxY);
			vertexBuffer.put(pair.first.maxZ);
			
			vertexBuffer.put(pair.second.maxX);
			vertexBuffer.put(pair.second.maxY);
			vertexBuffer.put(pair.second.maxZ);
			
			gl.glDrawElements(GL10.GL_LINE_STRIP, indices.length, GL10.GL_UNSIGNED_BYTE, ibb);
		}
		
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
	}
	
	final void setTarget(float x, float y) {
		
		// close enough to the resting position: snap to it
		if(Math.abs(spinOffsetY + x) < 7.0f && Math.abs(spinOffsetX + y) < 7.0f) {
			// Example: with spinOffsetY at 40, a requested x of -35 is within 7, becomes -40, and
			// the total turn lands on exactly 0.
			x = -spinOffsetY;
			y = -spinOffsetX;
		}
		
		this.targetX = x;
		this.targetY = y;

		float timeSec = 1500.0f;
		
		// decelerate uniformly so the target is reached after timeSec milliseconds
		accelX = (targetX - angleX) * 2.0f / timeSec / timeSec;
		// Slowing evenly to a stop over T across distance d needs a = 2d/T^2; for d = 30 degrees
		// that is about 0.0000267 per ms squared.
		accelY = (targetY - angleY) * 2.0f / timeSec / timeSec;

		// The starting speed is then 2d/T, 0.04 degrees per ms in that example, and it reaches
		// zero exactly at T.
		velocityX = timeSec * accelX;
		velocityY = timeSec * accelY;
		
		accelX = -accelX;
		accelY = -accelY;
	}
	
	final void layout(float viewWidth, float viewHeight, float scale) {
		this.scale = scale;
		// Fits the longer side to 80 percent of the matching view side; a tie takes the width
		// branch.
		float dest = Math.max(this.width, this.height);
		float relatedScale;
		if(dest == this.width)
			relatedScale = (viewWidth / this.width) / scale * 0.8f;
		else
			relatedScale = (viewHeight / this.height) / scale * 0.8f;
		
		// Scaling happens in place, so a second layout call scales again; width 400, view width
		// 1080 and scale 2 give a factor of 1.08.
		this.width *= relatedScale;
		this.height *= relatedScale;
		
		for(int i = 0; i < this.stars.size(); i++) {
			BoundingBox star = (BoundingBox) this.stars.get(i);
			star.minX *= relatedScale;
			star.minY *= relatedScale;
		}
		
		Random random = new Random();
		// scatter gives depth only to the dust and sparks that exist when it runs, so it has to
		// come after this.
		this.dust.clear();
		int count = random.nextInt(20) + 35;
		float spreadX = viewWidth * 0.75f / scale;
		float spreadY = viewHeight * 0.75f / scale;
		for(int i = 0; i < count; i++) {
			float randX = random.nextFloat();
			float randY = random.nextFloat();
			BoundingBox dustBobble = new BoundingBox();
			dustBobble.minX = spreadX * randX;
			dustBobble.minY = spreadY * randY;
			
			if(random.nextBoolean()) {
				dustBobble.minX = -dustBobble.minX;
			}
			
			if(random.nextBoolean()) {
				dustBobble.minY = -dustBobble.minY;
			}
			
			this.dust.add(dustBobble);
		}
		
		float sparkSpreadX = viewWidth / 2.0f / scale;
		float sparkSpreadY = viewHeight / 2.0f / scale;
		this.sparks.clear();
		for(int i = 0; i < 30; i++) {
			float randX = random.nextFloat();
			float randY = random.nextFloat();
			BoundingBox spark = new BoundingBox();
			
			spark.minX = sparkSpreadX * randX;
			spark.minY = sparkSpreadY * randY;
			
			if(random.nextBoolean()) {
				spark.minX = -spark.minX;
			}
			
			if(random.nextBoolean())
				spark.minY = -spark.minY;
			
			this.sparks.add(spark);
		}
	}
	
	final void setListener(SceneReadyListener listener) {
		this.listener = listener;
	}
	
	final void draw(GL10 gl, int texId, RenderState state) {
		
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE);
		
		long currentTime = System.currentTimeMillis();
		float dt = (float) (currentTime-lastTime);
		
		if(this.targetX != this.angleX) {
			float disX = velocityX * dt + accelX / 2 * dt * dt;
			velocityX += accelX * dt;
			// A velocity with the same sign as the opposing acceleration has passed zero, so the
			// turn snaps to the target instead of overshooting.
			if(velocityX < 0.0f && accelX < 0.0f || velocityX > 0.0f && accelX > 0.0f) {
				//after limit reach
				velocityX = 0.0f;
				accelX = 0.0f;
				angleX = targetX;
			}
			else {
				angleX += disX;
			}
		}
		
		if(this.targetY != angleY) {
			float disY = velocityY * dt + accelY / 2 * dt * dt;
			velocityY += accelY * dt;
			if(velocityY < 0.0f && accelY < 0.0f || velocityY > 0.0f && accelY > 0.0f) {
				//after limit reach
				velocityY = 0.0f;
				accelY = 0.0f;
				angleY = targetY;
			}
			else {
				angleY += disY;
			}
		}
		
		lastTime = currentTime;
		
		gl.glFrontFace(GL10.GL_CCW);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texId);
		gl.glColor4f(0.95f, 0.95f, 0.95f, 0.45f);
		// Translating to depth, rotating and translating back turns the scene about the point (0,
		// 0, depth) instead of the eye.
		gl.glTranslatef(0.0f, 0.0f, depth);
		gl.glRotatef(this.angleX + this.spinOffsetY, 0.0f, 1.0f, 0.0f);
		gl.glRotatef(this.angleY + this.spinOffsetX, 1.0f, 0.0f, 0.0f);
		gl.glTranslatef(0.0f, 0.0f, -depth);
		// The totals are exactly 0 once setTarget has snapped the target to minus the offset and
		// the turn has arrived, since -s + s is exactly 0.
		if(this.notified == false && this.listener != null && this.angleX + this.spinOffsetY == 0.0f && this.angleY + this.spinOffsetX == 0.0f) {
			this.listener.onSceneReady(this);
			this.notified = true;
		}
		
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		
		ByteBuffer bb = ByteBuffer.allocateDirect(48);
		bb.order(ByteOrder.nativeOrder());
		FloatBuffer vertexBuffer = bb.asFloatBuffer();
		
		ByteBuffer tbb = ByteBuffer.allocateDirect(32);
		tbb.order(ByteOrder.nativeOrder());
		FloatBuffer textureBuffer = tbb.asFloatBuffer();
		
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
		
		textureBuffer.put(1.0f);
		textureBuffer.put(1.0f);
		textureBuffer.put(0.0f);
		textureBuffer.put(1.0f);
		textureBuffer.put(1.0f);
		textureBuffer.put(0.0f);
		textureBuffer.put(0.0f);
		textureBuffer.put(0.0f);
		
		// read back the current model-view matrix to transform the points on the CPU
		float[] matrix = state.matrix;
		// Throws ClassCastException unless the GL was wrapped in MatrixGL.
		MatrixGL matrixGl = (MatrixGL) gl;
		matrixGl.glMatrixMode(GL10.GL_MODELVIEW);
		matrixGl.getMatrix(matrix);
		
		float[] matrixVal = new float[state.matrix.length];
		//deep copy
		for(int i=0; i<state.matrix.length; i++) {
			matrixVal[i] = state.matrix[i];
		}
		
		// The points below are already in eye space, so identity stops the GL from transforming
		// them again; the model-view is still identity when draw returns.
		gl.glLoadIdentity();
		
		for(int i=0; i<this.stars.size(); i++) {
			
			BoundingBox star = (BoundingBox) this.stars.get(i);
			vertexBuffer.clear();
			// Column-major product: x' = m0 x + m4 y + m8 z + m12, with the result kept in the max
			// fields.
			star.maxX = star.minX * matrixVal[0] + star.minY * matrixVal[4] + star.minZ * matrixVal[8] + matrixVal[12];
			star.maxY = star.minX * matrixVal[1] + star.minY * matrixVal[5] + star.minZ * matrixVal[9] + matrixVal[13];
			star.maxZ = star.minX * matrixVal[2] + star.minY * matrixVal[6] + star.minZ * matrixVal[10] + matrixVal[14];
			// Offsetting after the transform keeps each quad square to the screen at any rotation,
			// 64/scale units across.
			vertexBuffer.put(star.maxX + 32.0f / scale);
			vertexBuffer.put(star.maxY + 32.0f / scale);
			vertexBuffer.put(star.maxZ);
			vertexBuffer.put(star.maxX - 32.0f / scale);
			vertexBuffer.put(star.maxY + 32.0f / scale);
			vertexBuffer.put(star.maxZ);
			vertexBuffer.put(star.maxX + 32.0f / scale);
			vertexBuffer.put(star.maxY - 32.0f / scale);
			vertexBuffer.put(star.maxZ);
			vertexBuffer.put(star.maxX - 32.0f / scale);
			vertexBuffer.put(star.maxY - 32.0f / scale);
			vertexBuffer.put(star.maxZ);
			
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		}
		
		for(int i=0; i<this.dust.size(); i++) {
			
			BoundingBox star = (BoundingBox) this.dust.get(i);
			vertexBuffer.clear();
			star.maxX = star.minX * matrixVal[0] + star.minY * matrixVal[4] + star.minZ * matrixVal[8] + matrixVal[12];
			star.maxY = star.minX * matrixVal[1] + star.minY * matrixVal[5] + star.minZ * matrixVal[9] + matrixVal[13];
			star.maxZ = star.minX * matrixVal[2] + star.minY * matrixVal[6] + star.minZ * matrixVal[10] + matrixVal[14];
			vertexBuffer.put(star.maxX + 32.0f / this.scale);
			vertexBuffer.put(star.maxY + 32.0f / this.scale);
			vertexBuffer.put(star.maxZ);
			vertexBuffer.put(star.maxX - 32.0f / this.scale);
			vertexBuffer.put(star.maxY + 32.0f / this.scale);
			vertexBuffer.put(star.maxZ);
			vertexBuffer.put(star.maxX + 32.0f / this.scale);
			vertexBuffer.put(star.maxY - 32.0f / this.scale);
			vertexBuffer.put(star.maxZ);
			vertexBuffer.put(star.maxX - 32.0f / this.scale);
			vertexBuffer.put(star.maxY - 32.0f / this.scale);
			vertexBuffer.put(star.maxZ);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		}
		
		// Sparks use their model positions under the identity matrix, so they do not rotate with
		// the scene, and they are drawn twice as large.
		for(int i=0; i<this.sparks.size(); i++) {
			
			BoundingBox star = (BoundingBox) this.sparks.get(i);
			vertexBuffer.clear();
			vertexBuffer.put(star.minX + 64.0f / this.scale);
			vertexBuffer.put(star.minY + 64.0f / this.scale);
			vertexBuffer.put(star.minZ);
			vertexBuffer.put(star.minX - 64.0f / this.scale);
			vertexBuffer.put(star.minY + 64.0f / this.scale);
			vertexBuffer.put(star.minZ);
			vertexBuffer.put(star.minX + 64.0f / this.scale);
			vertexBuffer.put(star.minY - 64.0f / this.scale);
			vertexBuffer.put(star.minZ);
			vertexBuffer.put(star.minX - 64.0f / this.scale);
			vertexBuffer.put(star.minY - 64.0f / this.scale);
			vertexBuffer.put(star.minZ);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		}
		
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		
		this.drawLines(gl);
	}
	
	final void scatter() {
		Random random = new Random();
		float finalTZ;
		float finalX;
		
		for(int i = 0; i < this.stars.size(); ++i) {
			BoundingBox star = (BoundingBox) this.stars.get(i);
			// Stars move to a z from -4 down to just above -7.
			finalTZ = -4.0f + -3.0f * random.nextFloat();
			// Multiplying x and y by -z keeps x / -z unchanged: 50 at z -5 becomes 250, and 250 /
			// 5 is 50 again, so under a perspective projection the point keeps its screen place.
			star.minX = star.minX * finalTZ / -1.0f;
			star.minY = star.minY * finalTZ / -1.0f;
			star.minZ = finalTZ;
		}
		
		// -5.5 is the middle of the star depth range, so the constellation turns about its own
		// centre.
		this.depth = -5.5f;
		
		for(int i = 0; i < this.dust.size(); ++i) {
			BoundingBox dustPart = (BoundingBox) this.dust.get(i);
			finalTZ = -2.0f + random.nextFloat() * -12.0f;
			dustPart.minX = dustPart.minX * finalTZ / -1.0f;
			dustPart.minY = dustPart.minY * finalTZ / -1.0f;
			dustPart.minZ = finalTZ;
		}
		
		for(int i = 0; i < this.sparks.size(); ++i) {
			BoundingBox spark = (BoundingBox) this.sparks.get(i);
			finalTZ = -12.0f;
			spark.minX = spark.minX * finalTZ / -1.0f;
			spark.minY = spark.minY * finalTZ / -1.0f;
			spark.minZ = finalTZ;
		}
	}
}
