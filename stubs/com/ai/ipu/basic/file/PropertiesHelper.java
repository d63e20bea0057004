package com.ai.ipu.basic.file;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for the maker's framework: a properties file read from the classpath.
 */
public class PropertiesHelper {
	private final Map<String, Object> proMap = new HashMap<String, Object>();

	public PropertiesHelper(String fileName) throws IOException {
		InputStream in = PropertiesHelper.class.getClassLoader().getResourceAsStream(fileName);
		if (in == null) {
			throw new IOException(fileName + " not found on the classpath");
		}
		Properties properties = new Properties();
		try (InputStreamReader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
			properties.load(reader);
		}
		for (String key : properties.stringPropertyNames()) {
			proMap.put(key, properties.getProperty(key));
		}
	}

	public Object get(String key) {
		return proMap.get(key);
	}

	public Map<String, Object> getProMap() {
		return proMap;
	}
}
