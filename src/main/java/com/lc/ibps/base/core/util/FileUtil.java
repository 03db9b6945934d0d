/*
 * Reads and writes whole text files as UTF-8, turning IOException into the unchecked
 * BaseException.
 */
package com.lc.ibps.base.core.util;

import com.lc.ibps.base.core.exception.BaseException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * 文本文件读写（UTF-8）。
 */
public class FileUtil {

	public static String readFile(String path) {
		try {
			// The whole file is loaded into memory at once.
			return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new BaseException(e);
		}
	}

	public static void writeFile(String path, String content) {
		try {
			// Files.write with no options creates the file or truncates an existing one, so the
			// new content replaces the old.
			Files.write(Paths.get(path), content.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new BaseException(e);
		}
	}
}
