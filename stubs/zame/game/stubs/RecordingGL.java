/*
 * Records every GL10 call by name; glGetString gives null here, unlike a real GL10, and
 * glDeleteTextures is only recorded, so texture names keep counting up from 1.
 */
package zame.game.stubs;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stand-in for the GPU, which Robolectric has not: a GL10 made with java.lang.reflect.Proxy. It
 * records each call by name, gives out texture names, and keeps what each glDrawElements call
 * would draw (the bound texture and the vertex, colour and texture-coordinate arrays). Nothing is
 * drawn.
 */
public class RecordingGL implements InvocationHandler {
	public static class Batch {
		// the bound texture, or -1 when texturing was off
		public int texture;
		public int quads;
		public float[] vertices;
		public float[] colors;
		public float[] texCoords;

		public float alpha(int quad) {
			return colors[quad * 16 + 3];
		}
	}

	public final GL10 gl = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class }, this);
	public final List<String> calls = new ArrayList<String>();
	public final List<Batch> batches = new ArrayList<Batch>();

	protected int nextTexture = 1;
	protected int boundTexture;
	protected boolean texturing;
	protected FloatBuffer vertexArray, colorArray, texCoordArray;

	protected static float[] read(FloatBuffer buffer, int count) {
		float[] values = new float[count];
		buffer.duplicate().get(values);
		return values;
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		String name = method.getName();
		calls.add(name);

		if (name.equals("glGenTextures")) {
			for (int i = 0; i < (Integer) args[0]; i++) {
				((int[]) args[1])[(Integer) args[2] + i] = nextTexture++;
			}
		} else if (name.equals("glBindTexture")) {
			boundTexture = (Integer) args[1];
		} else if ((name.equals("glEnable") || name.equals("glDisable")) && (Integer) args[0] == GL10.GL_TEXTURE_2D) {
			texturing = name.equals("glEnable");
		} else if (name.equals("glVertexPointer")) {
			vertexArray = (FloatBuffer) args[3];
		} else if (name.equals("glColorPointer")) {
			colorArray = (FloatBuffer) args[3];
		} else if (name.equals("glTexCoordPointer")) {
			texCoordArray = (FloatBuffer) args[3];
		} else if (name.equals("glDrawElements")) {
			Batch batch = new Batch();
			batch.texture = texturing ? boundTexture : -1;
			batch.quads = (Integer) args[1] / 6;
			batch.vertices = read(vertexArray, batch.quads * 12);
			batch.colors = read(colorArray, batch.quads * 16);
			batch.texCoords = texturing ? read(texCoordArray, batch.quads * 8) : null;
			batches.add(batch);
		}

		return method.getReturnType() == int.class ? Integer.valueOf(0) : null;
	}
}
