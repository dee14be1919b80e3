/*
 * Reads a configuration string stored in a jar's entry names. readConfig scans every entry, takes
 * a name starting with META-INF/ia1, and hex-decodes the rest of that name into text. The entry's
 * contents are never read.
 */
package com.fentenix.jar;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * jar文件配置属性读取器<br>
 * 配置属性以META-INF/ia1[hex]的条目名存放在jar包中,解析为字符串</br>
 *
 */
public final class JarConfigReader {
	/**
	 * 将十六进制格式转换为字符串（每字节低位在前）
	 * @param hex
	 *            十六进制字符串
	 */
	private static String decodeHex(String hex) {
		// Each pair of characters gives one byte, with the first as the low nibble: "14" gives 1 +
		// (4 << 4) = 0x41. Only 0-9 and a-f are mapped.
		byte[] byte_num = new byte[hex.length() / 2];
		byte[] temp_byte = hex.getBytes();
		for (int i = 0; i < temp_byte.length; i += 2) {
			if (temp_byte[i] >= 48 && temp_byte[i] <= 57) {
				temp_byte[i] = (byte) (temp_byte[i] - 48);
			} else if (temp_byte[i] >= 97 && temp_byte[i] <= 102) {
				temp_byte[i] = (byte) (temp_byte[i] - 97 + 10);
			}

			if (temp_byte[i + 1] >= 48 && temp_byte[i + 1] <= 57) {
				temp_byte[i + 1] = (byte) (temp_byte[i + 1] - 48);
			} else if (temp_byte[i + 1] >= 97 && temp_byte[i + 1] <= 102) {
				temp_byte[i + 1] = (byte) (temp_byte[i + 1] - 97 + 10);
			}
			byte_num[i / 2] = (byte) (temp_byte[i] + (temp_byte[i + 1] << 4));
		}
		// The bytes become text in the platform default charset.
		return new String(byte_num);
	}

	/**
	 * 将jar文件中的属性还原
	 */
	private static String readEntryPayload(File file) throws Exception {
		JarFile jf = null;
		String payload = "";
		try {
			if (file.exists() && file.canRead()) {
				jf = new JarFile(file);
				Enumeration<JarEntry> enumEntries = jf.entries();
				JarEntry je = null;
				String name = null;
				while (enumEntries.hasMoreElements()) {
					je = enumEntries.nextElement();
					name = je.getName();
					if (name.startsWith("META-INF/ia1")) {// 根据文件名称找到配置条目
						// 12 is the length of "META-INF/ia1". With several matches the last entry
						// wins, and with none the result stays empty.
						payload = decodeHex(name.substring(12));
					}

				}
			} else {
				throw new Exception("Cannot read file or not exists");
			}
		} catch (IOException ioe) {
			// IO errors are rewrapped as a plain Exception; a failed close is ignored.
			throw new Exception(ioe);
		} finally {
			if (jf != null) {
				try {
					jf.close();
				} catch (IOException ioe) {
				}
			}
		}
		return payload;

	}

	/**
	 * 读取配置
	 */
	public static String readConfig(File file) throws Exception {
		return readEntryPayload(file);

	}

}
