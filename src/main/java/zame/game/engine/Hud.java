/*
 * Loads hud.png from the assets into a GL texture each time Game gets a new surface, and keeps its
 * id in textures[0] for drawing the controls.
 */
package zame.game.engine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

import javax.microedition.khronos.opengles.GL10;

import zame.game.Assets;
import zame.game.MyApplication;

public class Hud {
	// textures[0] is hud.png, the controls' image
	public int[] textures = new int[1];

	/**
	 * Makes the textures anew, as a new GL surface has none.
	 */
	public void load(GL10 gl) {
		try {
			Bitmap bitmap = BitmapFactory.decodeStream(MyApplication.self.getAssets().open("hud.png"));
			textures[0] = Renderer.createTexture(gl, bitmap);
			bitmap.recycle();
		} catch (IOException e) {
			// The error is only logged, and textures[0] keeps its earlier value.
			Assets.handleException(e);
		}
	}
}
