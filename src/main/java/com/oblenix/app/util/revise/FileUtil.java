package com.oblenix.app.util.revise;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Cache of server JSON answers as UTF-8 text files under the app's files dir. Screens write a
 * reply under a path relative to getFilesDir() (e.g. "userGuid/GetMyAllAlbums") and read it back
 * by its absolute path to show it before the network answers.
 */
public class FileUtil {
	private static final String CHARSET = "UTF-8";

	private FileUtil() {
	}

	/**
	 * Writes content to getFilesDir()/relativePath, replacing the file and creating missing
	 * folders. A null content writes nothing.
	 */
	public static void writeFile(Context context, String content, String relativePath) {
		if (context == null || content == null || relativePath == null) {
			return;
		}
		File file = new File(context.getFilesDir(), relativePath);
		File parent = file.getParentFile();
		if (parent != null && !parent.exists()) {
			parent.mkdirs();
		}
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			out.write(content.getBytes(CHARSET));
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	/** The text of the file at this absolute path, or null if it cannot be read. */
	public static String readFile(String path) {
		if (path == null) {
			return null;
		}
		File file = new File(path);
		if (!file.isFile()) {
			return null;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(file);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) != -1) {
				bytes.write(buffer, 0, n);
			}
			return bytes.toString(CHARSET);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// nothing left to do
			}
		}
	}
}
