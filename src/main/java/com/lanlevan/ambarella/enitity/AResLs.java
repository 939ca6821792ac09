/*
 * Turns a directory-listing reply into FileInfo objects. Each listing map pairs file names with a
 * text that holds a byte count and a date. getFiles splits that text and builds one FileInfo per
 * entry, leaving filePath for callers to set.
 */
package com.lanlevan.ambarella.enitity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AResLs extends AResBase {
	public ArrayList<Map<String, String>> listing;

	/**
	 * Returns an empty list, never null, when listing is null.
	 */
	public List<FileInfo> getFiles() {
		List<FileInfo> files = new ArrayList<FileInfo>();
		if (listing != null) {
			for (Map<String, String> t : listing) {
				// A map may hold several names, and each one becomes its own FileInfo.
				for (String k : t.keySet()) {
					String v1 = t.get(k);
					// the value holds the size ("... bytes") and the creation date, separated by '|'
					String[] v2s = v1.split("\\|");
					// Entries whose text does not split into exactly two parts are skipped
					// silently.
					if (v2s.length == 2) {
						String d = "";
						long l = 0;
						for (String v : v2s) {
							// The part ending in "bytes" gives the size from its first
							// space-separated token, so "2048 bytes" gives 2048. The other part is
							// kept as the date, as written.
							if (v.endsWith("bytes")) {
								String[] arr = v.split(" ");
								// A first token that is not a number throws NumberFormatException
								// out of getFiles.
								l = Long.parseLong(arr[0]);
							} else {
								d = v;
							}
						}
						FileInfo f = new FileInfo(k, d, l);
						files.add(f);
					}
				}
			}
		}
		return files;
	}

	/**
	 * The constructor leaves filePath null until setFilePath is called.
	 */
	public static class FileInfo {
		private String fileName;
		private String createDate;
		private String filePath;
		private long size;

		public FileInfo(String fileName, String createDate, long size) {
			this.fileName = fileName;
			this.createDate = createDate;
			this.size = size;
		}

		public String getCreateDate() {
			return createDate;
		}

		public String getFileName() {
			return fileName;
		}

		public String getFilePath() {
			return filePath;
		}

		public long getSize() {
			return size;
		}

		public void setFilePath(String filePath) {
			this.filePath = filePath;
		}
	}
}
