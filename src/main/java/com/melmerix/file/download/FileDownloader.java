package com.melmerix.file.download;

import android.content.Context;

import java.io.File;

/**
 * Download folder of a chat screen. cancelAll() stops the downloads running now: each download
 * checks the generation it started in between its chunks.
 */
public class FileDownloader {

	private static volatile int generation = 0;

	public FileDownloader(Context context, String dir) {
		new File(dir).mkdirs();
	}

	public static int getGeneration() {
		return generation;
	}

	public void cancelAll() {
		generation++;
	}
}
