/*
 * Reads and writes whole text files as UTF-8; both methods catch and print I/O errors rather than
 * throwing, and close their stream in finally.
 */
package com.lanlevan.getmaskandweight;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.io.InputStreamReader;

/**
 * 读写文本文件（标定文件等）
 */
public class FileReadandWrite {

	/**
	 * 读取整个文本文件（UTF-8），行之间以换行连接；读取失败返回空字符串
	 */
	public static String readtxt(File file) {
		StringBuilder builder = new StringBuilder();
		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				// A newline goes only between lines, so "a\nb\n" reads back as "a\nb": the
				// trailing newline is lost and \r\n endings become \n.
				if (builder.length() > 0) {
					builder.append('\n');
				}
				builder.append(line);
			}
		} catch (IOException e) {
			// The builder keeps the lines read before the error, so a failure mid-file returns
			// partial text and a failure on open returns an empty string.
			e.printStackTrace();
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return builder.toString();
	}

	/**
	 * 把文本写入文件（UTF-8，覆盖原内容）
	 */
	public static void writetxt(String path, String text) {
		Writer writer = null;
		try {
			// FileOutputStream truncates an existing file and does not create missing parent
			// directories; in that case the error is printed and nothing is written.
			writer = new OutputStreamWriter(new FileOutputStream(path), "UTF-8");
			writer.write(text);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
