/*
 * Reports the JVM's current heap size and used heap in megabytes as a healthy result message.
 */
package com.brarerex.matching.api.rest.metrics;

import com.codahale.metrics.health.HealthCheck;

public class MemoryHealthCheck extends HealthCheck {

	@Override
	protected Result check() throws Exception {
		// Integer division by 1,000,000 truncates, so 2,500,000 bytes reports as 2.
		int heapSize = (int) (Runtime.getRuntime().totalMemory() / 1000000);
		float usedMemory = (float) (Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / (float) 1000000;
		return Result.healthy(String.format("memory-total (MB): %s  , memory-used (MB): %f", heapSize, usedMemory));
	}
}
