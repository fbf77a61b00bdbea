/*
 * Renders frames through the Host stub, whose RecordingGL records each drawn batch, and checks the
 * batches' order, textures, alphas and coordinates. Tests that need the overlay gone first sleep
 * OVERLAY_TIME, since the overlay shows only that long after the level starts.
 */
package zame.game.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import zame.game.stubs.Host;
import zame.game.stubs.RecordingGL;

@RunWith(RobolectricTestRunner.class)
public class DrawingTest {
	// each batch as "-" untextured, "H" from the HUD image or "T" from the text texture, and its quads
	static String batches(Host host) {
		StringBuilder sb = new StringBuilder();
		for (RecordingGL.Batch batch : host.gpu.batches) {
			sb.append(batch.texture < 0 ? " -" : (batch.texture == host.game.hud.textures[0] ? " H" : " T")).append(batch.quads);
		}
		// The list is cleared so that the next call sees only the frames that follow.
		host.gpu.batches.clear();
		return sb.toString().trim();
	}

	@Test
	public void controlsAreDrawnEachFrameFromTheHudImage() {
		Host host = new Host(800, 480);
		SystemClock.sleep(Game.OVERLAY_TIME);
		host.touch(MotionEvent.ACTION_DOWN, 747f, 52f);
		// Drops what was recorded so far, so that only the next frame is checked.
		host.gpu.batches.clear();
		host.frames(1);

		RecordingGL.Batch batch = host.gpu.batches.get(0);
		assertNotEquals(0, host.game.hud.textures[0]);
		// One HUD batch of five quads: the controls alone, with the overlay ended.
		assertEquals("H5", batches(host));
		// radar, joystick, fire (pressed), menu, dpad
		assertArrayEquals(new float[] { 0.5f, 0.5f, 1f, 0.5f, 0.5f },
				new float[] { batch.alpha(0), batch.alpha(1), batch.alpha(2), batch.alpha(3), batch.alpha(4) }, 0f);
	}

	@Test
	public void levelStartShowsTheFadeLabelsAndArrows() {
		Host host = new Host(800, 480);
		host.frames(1);
		RecordingGL.Batch fade = host.gpu.batches.get(0);
		// The first batch is a single untextured, nearly black quad at about half alpha.
		assertArrayEquals(new float[] { 0f, 0f, 0f, 0.5f }, new float[] { fade.colors[0], fade.colors[1], fade.colors[2], fade.colors[3] }, 0.05f);
		// fade, controls, then an arrow and a label for radar, joystick, fire and dpad, and the
		// dpad's two arrows with label 17
		assertEquals("-1 H5 -4 T5 -4 T4 -4 T4 -4 T4 -6 T5", batches(host));

		SystemClock.sleep(Game.OVERLAY_TIME);
		host.frames(1);
		assertEquals("H5", batches(host));
	}

	@Test
	public void hudCellsMapToTheirPartOfTheImage() {
		Renderer renderer = new Renderer();
		renderer.drawQuad1x1(3);
		assertArrayEquals(new float[] { 3 / 8f, 0f, 4 / 8f, 1 / 8f }, new float[] { renderer.u1, renderer.v1, renderer.u2, renderer.v2 }, 0f);
		renderer.drawQuad2x2(5);
		assertArrayEquals(new float[] { 2 / 8f, 2 / 8f, 4 / 8f, 4 / 8f }, new float[] { renderer.u1, renderer.v1, renderer.u2, renderer.v2 }, 0f);
		renderer.drawQuad4x1(8);
		// Cell 8 of the 4x1 cells is column 0, row 4: u 0..4/8 and v 4/8..5/8.
		assertArrayEquals(new float[] { 0f, 4 / 8f, 4 / 8f, 5 / 8f }, new float[] { renderer.u1, renderer.v1, renderer.u2, renderer.v2 }, 0f);

		// the bottom left corner takes the cell's bottom left
		RecordingGL gpu = new RecordingGL();
		renderer.flushTextured(gpu.gl);
		float[] texCoords = gpu.batches.get(0).texCoords;
		// The first quad queued was 1x1 cell 3, so its corner 1 has (u1, v2) = (3/8, 1/8) and its
		// corner 2 has (u1, v1) = (3/8, 0).
		assertArrayEquals(new float[] { 3 / 8f, 1 / 8f, 3 / 8f, 0f }, new float[] { texCoords[0], texCoords[1], texCoords[2], texCoords[3] }, 0f);
	}

	@Test
	public void textIsMeasuredAndAligned() {
		Host host = new Host(800, 480);
		Screen screen = host.game.screen;
		float width = screen.getTextWidth("Fire", 0.04f);
		assertEquals(screen.getTextWidth("Fi", 0.04f) + screen.getTextWidth("re", 0.04f), width, 1e-6f);

		// left, right and centred in the box from (0, 0) to (1, 0.1)
		float[] starts = { 0f, 1f - width, (1f - width) / 2f };
		// Loop value 4 passes align 1, centring, so starts[2] holds the centred start.
		for (int align = 2; align <= 4; align++) {
			screen.beginText(host.gpu.gl, true);
			screen.drawText(host.gpu.gl, 0f, 0f, 1f, 0.1f, "Fire", 0.04f, align == 4 ? 1 : align);
			screen.endText(host.gpu.gl, true);
			float[] vertices = host.gpu.batches.get(host.gpu.batches.size() - 1).vertices;
			assertEquals(starts[align - 2], vertices[0], 1e-6f);
			// The bottom edge is (0 + 0.1 - 0.04) / 2 = 0.03.
			assertEquals(0.03f, vertices[1], 1e-6f);
			// Float 45 is x of corner 4 of the fourth quad ('e'), at 36 + 9 with 12 floats per
			// quad, which is the text's right end.
			assertEquals(starts[align - 2] + width, vertices[45], 1e-6f);
		}
	}
}
