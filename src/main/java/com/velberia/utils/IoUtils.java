/*
 * Null-tolerant helpers that close, or flush and close, streams, readers and writers, printing and
 * swallowing any IOException. The file also holds a writer that stores a string map in a small
 * text format.
 */
package com.velberia.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.util.Iterator;
import java.util.Map;

public class IoUtils {



	public static void closeInputStream(InputStream ins) {
		if (ins == null)
			return;
		try {
			ins.close();
		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	public static void flushAndCloseOutput(OutputStream outs) {
		if (outs == null)
			return;
		try {
			outs.flush();
			outs.close();
		} catch (IOException e) {

			e.printStackTrace();
		}
	}

	public static void closeReader(Reader r) {
		if (r == null) {
			return;
		}
		try {
			r.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void flushAndCloseWriter(Writer w) {
		if (w == null) {
			return;
		}

		try {
			w.flush();
			w.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes every entry as key;value| in the map's iteration order, using the platform default
	 * charset, so {a=1} is stored as "a;1|". A null value is written as the text "null". Returns
	 * true once the data is written; the finally block closes the stream on every path, and
	 * failures give false.
	 */
	public static boolean saveMapToFile(Map<String, String> data, File file) {
		FileOutputStream writer = null;

		try {
			writer = new FileOutputStream(file);
			if (writer != null) {
				Iterator<String> iter = data.keySet().iterator();

				StringBuilder builder = new StringBuilder();

				while (iter.hasNext()) {

					String key = iter.next();
					String value = data.get(key);

					builder.append(key).append(";").append(value).append("|");
				}

				writer.write(builder.toString().getBytes());
				writer.flush();

				return true;
			}
		} catch (FileNotFoundException e) {

			e.printStackTrace();
		} catch (IOException e) {

			e.printStackTrace();
		} finally {
			flushAndCloseOutput(writer);
		}
		return false;

	}

}
