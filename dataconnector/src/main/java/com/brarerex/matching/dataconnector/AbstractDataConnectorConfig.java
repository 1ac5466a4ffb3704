/*
 * Shared beans for both connector configurations: a Jackson ObjectMapper, a bounded taskExecutor
 * pool and matchExecutorService, an unbounded cached pool.
 */
package com.brarerex.matching.dataconnector;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

/**
 * Common beans shared by the data connector configurations.
 */
@Configuration
abstract class AbstractDataConnectorConfig {
    @Bean
    public ObjectMapper mapper() {
        return new ObjectMapper();
    }

    @Bean(name = "taskExecutor")
    public ThreadPoolTaskExecutor threadPoolTaskExecutor() {
        ThreadPoolTaskExecutor threadPoolTaskExecutor = new ThreadPoolTaskExecutor();
        // Tasks beyond 50 busy threads wait in the queue first; only once 50 are queued do extra
        // threads start, up to 150, and any submission after that is rejected.
        threadPoolTaskExecutor.setCorePoolSize(50);
        threadPoolTaskExecutor.setMaxPoolSize(150);
        threadPoolTaskExecutor.setQueueCapacity(50);

        return threadPoolTaskExecutor;
    }

    @Bean(value = "matchExecutorService", destroyMethod = "shutdown")
    public ExecutorService executorService() {
        // This pool reuses only taskExecutor's thread creation; taskExecutor's size limits do not
        // apply here.
        return Executors.newCachedThreadPool(threadPoolTaskExecutor());
    }
}
