/*
 * Renders text. The constructor measures each printable glyph with the Paint, and load draws the
 * same glyphs into a texture for each new surface. drawText queues one Renderer quad per character
 * using those widths. beginText and endText bracket the quads, and endText binds the glyph texture
 * and flushes the shared Renderer.
 */
package zame.game.engine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import javax.microedition.khronos.opengles.GL10;

/**
 * Text drawn from a texture of glyphs: the characters 32..127 in 16 columns of CELL px square
 * cells, drawn with Paint's default typeface.
 */
public class Screen {
	protected static final int CELL = 32;

	// label texts by index: 12 joystick, 13 dpad, 14 radar, 16 fire, 17 the dpad's arrows
	public String[] labels = new String[18];

	protected Renderer renderer;
	protected Paint paint = new Paint();
	// advance of each glyph, in glyph heights
	protected float[] charWidths = new float[96];
	protected int texture;

	public Screen(Renderer renderer) {
		this.renderer = renderer;

		labels[12] = "Move";
		labels[13] = "Turn";
		labels[14] = "Radar";
		labels[16] = "Fire";
		labels[17] = "Slide";

		paint.setAntiAlias(true);
		paint.setColor(0xffffffff);
		paint.setTextSize(CELL * 0.75f);

		for (int i = 0; i < charWidths.length; i++) {
			charWidths[i] = paint.measureText(String.valueOf((char) (i + 32))) / CELL;
		}
	}

	// characters outside 32..127 are drawn as '?'
	protected static int glyph(char ch) {
		// Example: 'A' (65) gives index 33, column 1, row 2 of the texture.
		return (ch >= 32 && ch < 128) ? ch - 32 : '?' - 32;
	}

	public void load(GL10 gl) {
		// 16 by 8 cells of 32 px make 512 by 256 px, and the 96 glyphs fill the top 6 rows.
		Bitmap bitmap = Bitmap.createBitmap(CELL * 16, CELL * 8, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);

		for (int i = 0; i < charWidths.length; i++) {
			// The baseline sits 0.75 of a cell down, matching the 0.75 * CELL text size.
			canvas.drawText(String.valueOf((char) (i + 32)), (i % 16) * CELL, (i / 16) * CELL + CELL * 0.75f, paint);
		}

		texture = Renderer.createTexture(gl, bitmap);
		bitmap.recycle();
	}

	public float getTextWidth(String text, float size) {
		float width = 0f;

		for (int i = 0; i < text.length(); i++) {
			width += charWidths[glyph(text.charAt(i))] * size;
		}

		return width;
	}

	/**
	 * Starts a text batch; blend turns on alpha blending.
	 */
	public void beginText(GL10 gl, boolean blend) {
		// renderer.begin drops any quads still queued in the shared Renderer.
		renderer.begin();

		if (blend) {
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		}
	}

	/**
	 * Queues the text, size high, in the box from (x1, y1) to (x2, y2), centred vertically; align
	 * 1 centres it, 2 puts it at the left edge, 3 at the right edge.
	 */
	public void drawText(GL10 gl, float x1, float y1, float x2, float y2, String text, float size, int align) {
		float width = getTextWidth(text, size);
		// Any align other than 2 or 3 centres the text.
		float x = (align == 2) ? x1 : ((align == 3) ? x2 - width : (x1 + x2 - width) * 0.5f);
		// Example: a box from 0 to 0.1 with size 0.04 puts the bottom at 0.03.
		float y = (y1 + y2 - size) * 0.5f;

		for (int i = 0; i < text.length(); i++) {
			int index = glyph(text.charAt(i));
			float charWidth = charWidths[index];

			renderer.setCoords(x, y, x + charWidth * size, y + size);
			// The right edge uses the glyph's own width in cell units, so the quad spans only its
			// advance and not the whole 1/16-wide cell.
			renderer.setTexCoords((index % 16) / 16f, (index / 16) / 8f, (index % 16 + charWidth) / 16f, (index / 16 + 1) / 8f);
			renderer.drawQuad();
			x += charWidth * size;
		}
	}

	/**
	 * Draws the text batch; blending stays on when keepBlend is set.
	 */
	public void endText(GL10 gl, boolean keepBlend) {
		renderer.bindTexture(gl, texture);
		renderer.flushTextured(gl);

		if (!keepBlend) {
			gl.glDisable(GL10.GL_BLEND);
		}
	}
}
