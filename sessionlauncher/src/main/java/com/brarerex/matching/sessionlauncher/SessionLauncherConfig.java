package com.brarerex.matching.sessionlauncher;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * Bean configurations
 */
@Configuration
@ComponentScan(basePackages = {"com.brarerex.matching.sessionlauncher"})
public class SessionLauncherConfig {

}
