package com.talrolio.android.nil.lib;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Zips one log file, and unzips a log archive into a folder.
 */
public class LogZipUtil {

	public void zip(String fromFile, String toFile) throws IOException {
		File from = new File(fromFile);
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(toFile));
		try {
			out.putNextEntry(new ZipEntry(from.getName()));
			FileInputStream in = new FileInputStream(from);
			try {
				copy(in, out);
			} finally {
				in.close();
			}
			out.closeEntry();
		} finally {
			out.close();
		}
	}

	/** Entries that would land outside folder are skipped. */
	public void unZip(String zipFile, String folder) throws IOException {
		File dir = new File(folder);
		dir.mkdirs();
		String base = dir.getCanonicalPath() + File.separator;
		ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile));
		try {
			ZipEntry entry;
			while ((entry = in.getNextEntry()) != null) {
				File target = new File(dir, entry.getName());
				if (!target.getCanonicalPath().startsWith(base)) {
					continue;
				}
				if (entry.isDirectory()) {
					target.mkdirs();
					continue;
				}
				target.getParentFile().mkdirs();
				FileOutputStream out = new FileOutputStream(target);
				try {
					copy(in, out);
				} finally {
					out.close();
				}
			}
		} finally {
			in.close();
		}
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
	}
}
