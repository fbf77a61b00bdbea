/*
 * Reads an asset stream whole into a byte array, and writes errors and messages to the Android log
 * under one tag.
 */
package zame.game;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Assets {
	public static final String TAG = "zame.game";

	/**
	 * Reads the whole stream and closes it.
	 */
	public static byte[] loadAsset(InputStream is) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;

			// read returns -1 at the end of the stream, which ends the loop; with a 4096-byte
			// buffer it never returns 0.
			while ((count = is.read(buffer)) > 0) {
				out.write(buffer, 0, count);
			}

			return out.toByteArray();
		} finally {
			is.close();
		}
	}

	public static void handleException(Exception e) {
		Log.e(TAG, "Exception", e);
	}

	public static void log(String message) {
		Log.i(TAG, message);
	}
}
