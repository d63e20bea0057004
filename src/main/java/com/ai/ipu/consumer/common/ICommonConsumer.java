/*
 * Declares the single no-argument entry point that consumer implementations provide.
 */
package com.ai.ipu.consumer.common;

public interface ICommonConsumer {
	public void consumer();
}
