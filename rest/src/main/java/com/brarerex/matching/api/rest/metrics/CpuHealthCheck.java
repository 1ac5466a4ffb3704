/*
 * Reports process CPU use as a healthy result message on each call of check().
 */
package com.brarerex.matching.api.rest.metrics;

import com.codahale.metrics.health.HealthCheck;
import com.sun.management.OperatingSystemMXBean;

import java.lang.management.ManagementFactory;

public class CpuHealthCheck extends HealthCheck {

	private final OperatingSystemMXBean operatingSystemMXBean = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();

	@Override
	protected Result check() throws Exception {
		// getProcessCpuLoad gives a fraction from 0.0 to 1.0, so 0.25 prints as 25.000000.
		double cpuLoad = operatingSystemMXBean.getProcessCpuLoad() * (double) 100;
		// CPU time comes in nanoseconds, so 3,000,000,000 becomes 3.0 seconds.
		float cpuTime = (float) operatingSystemMXBean.getProcessCpuTime() / (float) 1000000000;
		return Result.healthy(String.format("cpu-load (percentage): %f  , cpu-time (sec): %f", cpuLoad, cpuTime));
	}
}
