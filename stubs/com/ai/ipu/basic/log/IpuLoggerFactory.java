package com.ai.ipu.basic.log;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stand-in for the maker's framework logger factory, handing on to java.util.logging.
 */
public final class IpuLoggerFactory {
	private IpuLoggerFactory() {
	}

	public static ILogger createLogger(Class<?> clazz) {
		Logger logger = Logger.getLogger(clazz.getName());
		return new ILogger() {
			public void debug(String message) {
				logger.fine(message);
			}

			public void error(String message) {
				logger.severe(message);
			}

			public void error(String message, Throwable e) {
				logger.log(Level.SEVERE, message, e);
			}
		};
	}
}
