package com.brarerex.matching.dataflow;

import com.brarerex.matching.components.ComponentsConfiguration;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;

/**
 * Configures the per-job context of a matching session: the sessions, their job builders and the
 * components they run.
 */
@Configuration
@ComponentScan("com.brarerex.matching.dataflow")
@Import(ComponentsConfiguration.class)
public class TransformerConfig {
}
