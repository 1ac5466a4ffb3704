package com.brarerex.matching.dataconnector;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * Configures application without MatchStore.
 */
@Configuration
@ComponentScan(basePackages = {"com.brarerex.matching.dataconnector.writer",
                               "com.brarerex.matching.dataconnector.reader"})
public class DataConnectorConfig extends AbstractDataConnectorConfig {
}
