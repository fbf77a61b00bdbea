/*
 * Collects quads in direct buffers in native byte order and draws each batch with one
 * glDrawElements call over a fixed index list. Callers set the corner, colour, alpha and texture
 * fields and call drawQuad once per quad. The fields persist between quads, so only what differs
 * needs setting. flush ends with begin, leaving the batch empty. Screen shares this Renderer, and
 * its beginText empties any quads not yet flushed.
 */
package zame.game.engine;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * Batches quads and hands them to GL10 as vertex, colour and texture-coordinate arrays. Corner 1
 * is the bottom left, 2 the top left, 3 the top right and 4 the bottom right.
 */
public class Renderer {
	public static final int MAX_QUADS = 256;

	/**
	 * setCoords never sets z, so z stays 0 unless a caller assigns it.
	 */
	public float x1, y1, z1, x2, y2, z2, x3, y3, z3, x4, y4, z4;
	public float a1 = 1f, a2 = 1f, a3 = 1f, a4 = 1f;
	// texture coordinates of the top left and the bottom right corner
	public float u1 = 0f, v1 = 0f, u2 = 1f, v2 = 1f;
	protected float r = 1f, g = 1f, b = 1f;

	/**
	 * Per quad: 4 corners of x, y, z; 4 colours of r, g, b, a; 4 pairs of u, v; and 6 two-byte
	 * indices, hence MAX_QUADS * 12 bytes.
	 */
	protected FloatBuffer vertices = floats(MAX_QUADS * 12);
	protected FloatBuffer colors = floats(MAX_QUADS * 16);
	protected FloatBuffer texCoords = floats(MAX_QUADS * 8);
	protected ShortBuffer indices = ByteBuffer.allocateDirect(MAX_QUADS * 12).order(ByteOrder.nativeOrder()).asShortBuffer();
	protected int quadCount = 0;

	public Renderer() {
		// two triangles a quad: 1-2-3 and 1-3-4
		for (int i = 0; i < MAX_QUADS * 4; i += 4) {
			// Example: quad 1 uses vertices 4..7, giving 4, 5, 6 and 4, 6, 7; the highest index,
			// 1023, fits in a short.
			indices.put((short) i).put((short) (i + 1)).put((short) (i + 2));
			indices.put((short) i).put((short) (i + 2)).put((short) (i + 3));
		}
		indices.position(0);
	}

	protected static FloatBuffer floats(int count) {
		return ByteBuffer.allocateDirect(count * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	/**
	 * Makes a texture of the bitmap and leaves it bound.
	 */
	public static int createTexture(GL10 gl, Bitmap bitmap) {
		int[] ids = new int[1];
		gl.glGenTextures(1, ids, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, ids[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		return ids[0];
	}

	public void begin() {
		quadCount = 0;
		vertices.clear();
		colors.clear();
		texCoords.clear();
	}

	public void setColor(float r, float g, float b) {
		this.r = r;
		this.g = g;
		this.b = b;
	}

	public void setColorRGBA(float r, float g, float b, float a) {
		setColor(r, g, b);
		setAlpha(a);
	}

	public void setAlpha(float a) {
		a1 = a;
		a2 = a;
		a3 = a;
		a4 = a;
	}

	/**
	 * Only x and y change; z and the texture fields keep their values.
	 */
	public void setCoords(float left, float bottom, float right, float top) {
		x1 = left;
		y1 = bottom;
		x2 = left;
		y2 = top;
		x3 = right;
		y3 = top;
		x4 = right;
		y4 = bottom;
	}

	public void setTexCoords(float left, float top, float right, float bottom) {
		u1 = left;
		v1 = top;
		u2 = right;
		v2 = bottom;
	}

	/**
	 * Adds the quad at the corner fields to the batch; a full batch drops it.
	 */
	public void drawQuad() {
		if (quadCount >= MAX_QUADS) {
			return;
		}

		// Each put moves its buffer's position forward, which is where the next quad goes.
		vertices.put(x1).put(y1).put(z1).put(x2).put(y2).put(z2).put(x3).put(y3).put(z3).put(x4).put(y4).put(z4);
		colors.put(r).put(g).put(b).put(a1).put(r).put(g).put(b).put(a2);
		colors.put(r).put(g).put(b).put(a3).put(r).put(g).put(b).put(a4);
		// Corner 1, the bottom left, takes (u1, v2), so v1 is the image's top and v2 its bottom.
		texCoords.put(u1).put(v2).put(u1).put(v1).put(u2).put(v1).put(u2).put(v2);
		quadCount++;
	}

	// cells of the HUD image, which is a grid of 8 by 8 units, row 0 at its top

	public void drawQuad1x1(int index) {
		// Example: index 3 is column 3, row 0, giving u 3/8..4/8 and v 0..1/8; drawQuad2x2(5) is
		// the cell at column 2, row 2.
		drawCell(index % 8, index / 8, 1, 1);
	}

	public void drawQuad2x2(int index) {
		drawCell((index % 4) * 2, (index / 4) * 2, 2, 2);
	}

	public void drawQuad4x1(int index) {
		drawCell((index % 2) * 4, index / 2, 4, 1);
	}

	protected void drawCell(int x, int y, int w, int h) {
		setTexCoords(x / 8f, y / 8f, (x + w) / 8f, (y + h) / 8f);
		drawQuad();
	}

	public void bindTexture(GL10 gl, int texture) {
		gl.glBindTexture(GL10.GL_TEXTURE_2D, texture);
	}

	public void flushTextured(GL10 gl) {
		flush(gl, true);
	}

	/**
	 * Draws the batch, with the bound texture when textured, and empties it.
	 */
	public void flush(GL10 gl, boolean textured) {
		if (quadCount > 0) {
			// drawQuad left each position at the end of the data, and GL reads from the position,
			// so each buffer is rewound.
			vertices.position(0);
			colors.position(0);
			texCoords.position(0);

			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertices);
			gl.glColorPointer(4, GL10.GL_FLOAT, 0, colors);

			if (textured) {
				gl.glEnable(GL10.GL_TEXTURE_2D);
				gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoords);
			} else {
				gl.glDisable(GL10.GL_TEXTURE_2D);
			}

			gl.glDrawElements(GL10.GL_TRIANGLES, quadCount * 6, GL10.GL_UNSIGNED_SHORT, indices);

			// GL_TEXTURE_2D itself stays on after a textured flush; an untextured flush turns it
			// off before drawing.
			if (textured) {
				gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			}

			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
			gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		}

		// Runs even for an empty batch, so flush always leaves the batch empty.
		begin();
	}

	/**
	 * Loads the projection (pushed first when asked) with an orthographic one, and the model view
	 * (likewise) with the identity; the caller pops what it asked to push.
	 */
	public void setOrtho(GL10 gl, boolean pushProjection, boolean pushModelView, float left, float right, float bottom, float top, float near, float far) {
		// Both matrices are left loaded, and the matrix mode ends as GL_MODELVIEW.
		gl.glMatrixMode(GL10.GL_PROJECTION);
		if (pushProjection) {
			gl.glPushMatrix();
		}
		gl.glLoadIdentity();
		gl.glOrthof(left, right, bottom, top, near, far);

		gl.glMatrixMode(GL10.GL_MODELVIEW);
		if (pushModelView) {
			gl.glPushMatrix();
		}
		gl.glLoadIdentity();
	}
}
