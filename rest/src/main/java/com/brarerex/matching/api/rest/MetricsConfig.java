/*
 * Registers JVM CPU and memory gauges in a static registry shared under the name Matching, so any
 * code that fetches that name from SharedMetricRegistries sees the same metrics. After injection,
 * configureMetrics optionally starts a periodic SLF4J reporter and then adds the gauges. When
 * matching.metrics.web.active is true, an initializer stores the registry in the servlet context,
 * and a MetricsServlet at the configured endpoint reads it from there. Gauges cache nothing, so
 * each read queries the JVM again.
 */
package com.brarerex.matching.api.rest;

import com.codahale.metrics.MetricRegistry;
import com.codahale.metrics.RatioGauge;
import com.codahale.metrics.SharedMetricRegistries;
import com.codahale.metrics.Slf4jReporter;
import com.codahale.metrics.health.HealthCheckRegistry;
import com.codahale.metrics.servlets.HealthCheckServlet;
import com.codahale.metrics.servlets.MetricsServlet;
import com.zalmeto.logger.LoggerFactory;
import com.ryantenney.metrics.spring.config.annotation.EnableMetrics;
import com.ryantenney.metrics.spring.config.annotation.MetricsConfigurerAdapter;
import com.sun.management.OperatingSystemMXBean;

import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.boot.web.servlet.ServletContextInitializer;
import org.springframework.boot.web.servlet.ServletRegistrationBean;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

/**
 * Configures metrics reporting and JVM gauges
 */

@Configuration
@EnableMetrics
public class MetricsConfig extends MetricsConfigurerAdapter {

	/* Number of bytes in a gigabyte */
	public static final double ONEGIG = 1e9;

	/* Logger */
	private static final Logger LOGGER = LoggerFactory.getLogger(MetricsConfig.class);

	/* Metric registry */
	private static final MetricRegistry METRIC_REGISTRY = SharedMetricRegistries.getOrCreate("Matching");

	/* Flag to expose metrics via the web endpoint*/
	@Value("${matching.metrics.web.active:false}")
	private Boolean activateWebMetrics;

	/* Flag to output metrics to log*/
	@Value("${matching.metrics.log.active:false}")
	private Boolean activateLogMetrics;

	/* Interval in seconds at which metrics are logged */
	@Value("${matching.metrics.time.rate.seconds:5}")
	private Integer metricsTimeRate;

	/* Metric endpoint*/
	@Value("${matching.metrics.endpoint:/monitoring/*}")
	private String metricsEndpoint;

	/* Health check registry*/
	@Autowired
	private HealthCheckRegistry healthCheckRegistry;

	/**
	 * Post constructor for metrics based on config
	 */
	@PostConstruct
	public void configureMetrics(){
		if (activateLogMetrics) {
			Slf4jReporter reporter = reportByLogger(METRIC_REGISTRY);
			// The adapter base class closes registered reporters when the context shuts down, but
			// the reporter still has to be started before it writes anything.
			registerReporter(reporter);
			// With the default rate of 5, the registry is logged every 5 seconds at DEBUG level,
			// so nothing appears unless that logger has DEBUG enabled.
			reporter.start(metricsTimeRate, TimeUnit.SECONDS);
		}

		addJvmGauges();
	}

	/**
	 * Servlet stats used for web monitoring module
	 * @return ServletContextInitializer
	 */
	@Bean
	@ConditionalOnProperty(name = "matching.metrics.web.active", havingValue = "true")
	public ServletContextInitializer servletContextInitializer() {
		// Runs once as the servlet context starts. The bean exists only when the property is
		// exactly true, so the inner flag check repeats that condition.
		return servletContext -> {
			if (activateWebMetrics) {
				// MetricsServlet holds no registry of its own and looks it up under this attribute
				// when it initialises.
				servletContext.setAttribute(MetricsServlet.METRICS_REGISTRY,
						METRIC_REGISTRY);
				servletContext.setAttribute(HealthCheckServlet.HEALTH_CHECK_REGISTRY,
						healthCheckRegistry);
				registerReporter(reportByLogger(METRIC_REGISTRY));
			}
		};
	}

	/**
	 * Servlet registration for metrics
	 * @return ServletRegistrationBean
	 */
	@Bean
	@ConditionalOnProperty(name = "matching.metrics.web.active", havingValue = "true")
	public ServletRegistrationBean servletRegistrationBean() {
		return new ServletRegistrationBean(
				new MetricsServlet(), metricsEndpoint);
	}

	/**
	 * Builds a reporter that writes the registry's metrics to the log
	 * @param metrics Metric Registry
	 * @return Slf4jReporter
	 */
	private Slf4jReporter reportByLogger(MetricRegistry metrics) {
		// Rates are reported per second and durations in nanoseconds, so a meter that saw 300
		// events over 60 seconds shows a rate of 5.
		return Slf4jReporter.forRegistry(metrics)
				.outputTo(LOGGER)
				.withLoggingLevel(Slf4jReporter.LoggingLevel.DEBUG)
				.convertRatesTo(TimeUnit.SECONDS)
				.convertDurationsTo(TimeUnit.NANOSECONDS)
				.build();
	}

	/**
	 * Add the JVM CPU and memory gauges
	 */
	private void addJvmGauges() {

		// The cast needs a JVM whose platform bean implements the com.sun.management interface;
		// otherwise it throws ClassCastException during startup.
		OperatingSystemMXBean mxBean = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
    
		Runtime runtime = Runtime.getRuntime();

		MemoryMXBean jmxBean = ManagementFactory.getMemoryMXBean();

		// gauge returns any gauge already registered under the name, or else builds one from the
		// supplier, so configuring again reuses the existing gauges. This one reports the raw load
		// from 0.0 to 1.0, and a negative value when the load is unavailable.
		METRIC_REGISTRY.gauge("jvm.cpu.load.pct", () -> mxBean::getProcessCpuLoad);

		// CPU time comes in nanoseconds, so dividing by 1e9 gives seconds: 2,500,000,000 reads as
		// 2.5.
		METRIC_REGISTRY.gauge("jvm.cpu.time.seconds", () -> () -> mxBean.getProcessCpuTime()/ONEGIG);

		METRIC_REGISTRY.gauge("jvm.memory.runtime.total.gigabytes", () -> () -> runtime.totalMemory()/ONEGIG);

		METRIC_REGISTRY.gauge("jvm.memory.mxbean.totalPhysicalMemory.gigabytes", () -> () -> mxBean.getTotalPhysicalMemorySize()/ONEGIG);

		METRIC_REGISTRY.gauge("jvm.memory.mxbean.freePhysicalMemory.gigabytes", () -> () -> mxBean.getFreePhysicalMemorySize()/ONEGIG);

		METRIC_REGISTRY.gauge("jvm.memory.mxbean.committedVirtualMemory.gigabytes", () -> () ->  mxBean.getCommittedVirtualMemorySize()/ONEGIG);

		// The memory gauges divide by a decimal 1e9, so 4,294,967,296 bytes reads as about 4.29.
		// An undefined heap maximum of -1 shows as a tiny negative value.
		METRIC_REGISTRY.gauge("jvm.memory.jmxbean.heapMemoryUsageMax.gigabytes", () -> () -> jmxBean.getHeapMemoryUsage().getMax()/ONEGIG);

		METRIC_REGISTRY.gauge("jvm.memory.runtime.free.gigabytes", () -> () -> runtime.freeMemory()/ONEGIG);

		METRIC_REGISTRY.gauge("jvm.memory.runtime.used.gigabytes", () -> () -> (runtime.totalMemory() - runtime.freeMemory())/ONEGIG);

		// RatioGauge gives NaN when the denominator is zero. With 256 MB free of 1024 MB total
		// this reports 0.25, which is a fraction rather than a percentage.
		METRIC_REGISTRY.gauge("jvm.memory.runtime.free.pct", () -> new RatioGauge() {
			@Override
			protected Ratio getRatio() {
				return Ratio.of(runtime.freeMemory(), runtime.totalMemory());
			}
		});

		METRIC_REGISTRY.gauge("jvm.memory.runtime.used.pct", () -> new RatioGauge() {
			@Override
			protected Ratio getRatio() {
				// Reading the total once keeps both sides of the ratio on the same value: 768 MB
				// used of 1024 MB gives 0.75.
				long total = runtime.totalMemory();
				return Ratio.of(total - runtime.freeMemory(), total);
			}
		});
	}
}
