/*
 * Unzips the file at filePath/fileName into destinationPath. unzip walks the entries in order,
 * making folders and copying each file's bytes into a file of the same relative path. An
 * IOException is logged and stops the walk, so entries already written stay on disk.
 */
package education.englishforeveryone.preparation.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import android.util.Log;

/**
 * Unzips a downloaded lesson zip, which holds one LessionN folder per lesson, into the lessons'
 * folder.
 */
public class UnZipperTopic {
	private String fileName;
	private String filePath;
	private String destinationPath;

	public UnZipperTopic(String fileName, String filePath, String destinationPath) {
		this.fileName = fileName;
		this.filePath = filePath;
		this.destinationPath = destinationPath;
	}

	public void unzip() {
		try {
			ZipInputStream zipStream = new ZipInputStream(new FileInputStream(new File(filePath, fileName)));
			ZipEntry entry;
			while ((entry = zipStream.getNextEntry()) != null) {
				File target = new File(destinationPath, entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
				} else {
					// Makes the file's folders even when the zip has no entry for them.
					target.getParentFile().mkdirs();
					copy(zipStream, new FileOutputStream(target));
				}
				// Finishes the current entry before getNextEntry moves on.
				zipStream.closeEntry();
			}
			zipStream.close();
		} catch (IOException e) {
			Log.e("UnZipperTopic", "unzip failed: " + fileName, e);
		}
	}

	/**
	 * Closes only the output, because the input is the shared zip stream that must stay open for
	 * the next entries.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[8192];
		int count;
		while ((count = in.read(buffer)) != -1) {
			out.write(buffer, 0, count);
		}
		out.close();
	}
}
