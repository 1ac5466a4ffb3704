package com.brarerex.matching.dataconnector;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * Configures application with MatchStore.
 */
@Configuration
@ComponentScan(basePackages = "com.brarerex.matching.dataconnector.matchstore")
public class DataConnectorMatchStoreConfig extends AbstractDataConnectorConfig {
}
