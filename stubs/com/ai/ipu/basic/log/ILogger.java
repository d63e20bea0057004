package com.ai.ipu.basic.log;

/**
 * Stand-in for the maker's framework logger: only the members this project calls.
 */
public interface ILogger {
	void debug(String message);

	void error(String message);

	void error(String message, Throwable e);
}
