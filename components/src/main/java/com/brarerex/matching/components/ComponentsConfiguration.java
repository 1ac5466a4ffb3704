/*
 * Spring configuration that scans this package for components, loads the standardisation
 * properties file from the classpath if it exists, and supplies the clustering algorithm bean.
 * After injection it copies the configured root-name file path into a JVM system property, so code
 * that reads system properties rather than Spring values can find it.
 */
package com.brarerex.matching.components;

import com.brarerex.matching.components.cluster.algorithm.ClusterAlgorithm;
import com.brarerex.matching.components.cluster.algorithm.impl.SimpleCompactSet;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.PropertySource;

@Configuration
@ComponentScan("com.brarerex.matching.components")
@PropertySource(value = "classpath:standardisation.properties", ignoreResourceNotFound = true)
public class ComponentsConfiguration {
    /**
     * Resolves to null when the property is not defined, which the emptiness check below treats
     * the same as a blank value.
     */
    @Value("${standardisation.rootname.file.path:#{null}}")
    private String aliasToRootNamePath;

    @Bean
    public ClusterAlgorithm clusterAlgorithm(){
        return new SimpleCompactSet();
    }

    @PostConstruct
    public void initialiseProperties() {
        // Skips null or empty paths, so any system property already set is left in place rather
        // than blanked.
        if(!StringUtils.isEmpty(aliasToRootNamePath)){
            System.setProperty("standardisation.rootname.file.path", aliasToRootNamePath);
        }
    }
}
