/*
 * Finds a path that does not exist yet by putting -1, -2 and so on before the extension, for
 * example "r.pdf", then "r-1.pdf", then "r-2.pdf". It then creates any missing parent directories
 * and the empty file, and returns that file.
 */
package com.dranelio.util2;

import java.io.File;
import java.io.IOException;

public class FileCreator {

	public static File createUniqueFile(String path) {
		String extension = FileUtil.getExtension(path);
		// FileUtil.getExtension searches the whole path, so for "a.b/c" it gives ".b/c". The name
		// "c" does not end with that, so the extension is dropped and the number goes at the very
		// end.
		if (!new File(path).getName().endsWith(extension)) {
			extension = "";
		}
		String base = path.substring(0, path.length() - extension.length());
		int suffix = 1;
		File file = null;
		while (true) {
			file = new File(path);
			if (!file.exists()) {
				break;
			}
			path = base + "-" + suffix + extension;
			suffix++;
		}

		File dir = file.getParentFile();
		if (!dir.exists()) {
			dir.mkdirs();
		}

		try {
			file.createNewFile();
		} catch (IOException e) {
			Logger.error("file", "createNewFile failure");
		}

		return file;
	}
}
