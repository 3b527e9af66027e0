package org.egret.runtime.component.file;

import java.io.File;

/** File helpers of the runtime. */
public class FileOperation {
	/** Deletes everything under dir, recursively; dir itself stays. */
	public static void deleteFilesUnderDir(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				deleteFilesUnderDir(file);
			}
			file.delete();
		}
	}
}
