package com.ai.ipu.basic.file;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ResourceBundle;

/**
 * Stand-in for the maker's framework: copies a resource bundle into the static fields of the same
 * names. A missing bundle throws MissingResourceException.
 */
public final class ResourceBundleUtil {
	private ResourceBundleUtil() {
	}

	public static void initialize(String baseName, Class<?> clazz) throws IllegalAccessException {
		ResourceBundle bundle = ResourceBundle.getBundle(baseName);
		for (Field field : clazz.getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers()) && bundle.containsKey(field.getName())) {
				field.setAccessible(true);
				field.set(null, bundle.getString(field.getName()));
			}
		}
	}
}
