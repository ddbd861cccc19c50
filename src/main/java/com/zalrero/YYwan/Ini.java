package com.zalrero.YYwan;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.BufferedReader;
import java.util.HashMap;

/**
 * Reads key=value lines, such as version.dat's "version=", skipping [sections] and ; or # comments.
 */
public class Ini {

	private final HashMap<String, String> values = new HashMap<String, String>();

	public Ini(String path) throws IOException {
		this(new FileInputStream(path));
	}

	public Ini(InputStream is) throws IOException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				line = line.trim();
				int eq = line.indexOf('=');
				// eq > 0 drops lines with no key, such as "=x"; the value may itself contain '='.
				if (eq > 0 && !line.startsWith(";") && !line.startsWith("#") && !line.startsWith("[")) {
					// A repeated key keeps its last value, since sections do not separate keys.
					values.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
				}
			}
		} finally {
			reader.close();
		}
	}

	/** The value of key, or null when the file has none. */
	public String getValue(String key) {
		return values.get(key);
	}
}
