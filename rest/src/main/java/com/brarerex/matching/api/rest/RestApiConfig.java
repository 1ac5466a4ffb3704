package com.brarerex.matching.api.rest;

import com.brarerex.matching.api.rest.model.MaskingSerializer;
import com.brarerex.matching.api.rest.model.SessionConfigModelMixin;
import com.brarerex.matching.api.rest.model.data.ConnectionConfigModel;
import com.brarerex.matching.api.rest.model.data.SessionConfigModel;
import com.brarerex.matching.dataconnector.matchstore.factories.MatchStoreFactory;
import com.brarerex.matching.dataconnector.matchstore.factories.ScoreStoreFactory;
import com.brarerex.matching.sessionlauncher.SessionLauncherConfig;
import com.fasterxml.jackson.databind.Module;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;

import java.nio.file.FileSystem;
import java.nio.file.FileSystems;

import javax.annotation.PreDestroy;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.http.converter.json.Jackson2ObjectMapperBuilder;
import org.springframework.scheduling.annotation.EnableAsync;
import org.springframework.scheduling.concurrent.ThreadPoolTaskExecutor;

/**
 * Spring configuration for the REST API
 */
@Configuration
@Import({SwaggerConfig.class,
        SessionLauncherConfig.class})
@EnableAsync
@ComponentScan("com.brarerex.matching.api.rest")

public class RestApiConfig {

    /**
     * Defines the thread pool executor used for asynchronous tasks
     *
     * @return ThreadPoolTaskExecutor
     */

    @Bean(name = "taskExecutor")
    public ThreadPoolTaskExecutor threadPoolTaskExecutor() {
        // Up to 5 threads run first, then up to 15 tasks queue. Only once the queue is full does
        // the pool grow, to at most 10 threads. With 10 busy and 15 queued, further submissions
        // are rejected.
        ThreadPoolTaskExecutor threadPoolTaskExecutor = new ThreadPoolTaskExecutor();
        threadPoolTaskExecutor.setCorePoolSize(5);
        threadPoolTaskExecutor.setMaxPoolSize(10);
        threadPoolTaskExecutor.setQueueCapacity(15);

        return threadPoolTaskExecutor;
    }

    /**
     * Get the default filesystem.
     *
     * The destroy method is disabled so the default filesystem is not closed
     * when the application context shuts down.
     *
     * @return FileSystem.
     */
    @Bean(destroyMethod = "")
    public FileSystem fileSystem() {
        // Without destroyMethod="", Spring would infer close() as the destroy method, and close()
        // on the default file system throws UnsupportedOperationException.
        return FileSystems.getDefault();
    }

    /**
     * Return a serialization module which can be added to an ObjectMapper for the
     * ConnectionConfigModel. The masking serializer will alter the output of all ConnectionConfigModel
     * objects to remove/mask credential fields
     * @return A bean for the MaskingSerializer
     */
    @Bean
    public Module connectionConfigMaskingSerializer() {
        // Spring Boot adds Module beans to the ObjectMapper builder it injects, so this serializer
        // reaches the mapper built below.
        SimpleModule connectionConfig = new SimpleModule();
        return connectionConfig.addSerializer(ConnectionConfigModel.class, new MaskingSerializer());
    }

    /**
     * Adds the SessionConfigModelMixin to the ObjectMapper
     * @param builder Jackson2ObjectMapperBuilder
     * @return ObjectMapper
     */
    @Bean
    public ObjectMapper addObjectMapperMixin(Jackson2ObjectMapperBuilder builder) {
        // Defining an ObjectMapper bean replaces Boot's default mapper. Building from Boot's
        // builder keeps its settings and registered modules, including the masking serializer,
        // alongside this mixin.
        builder.mixIn(SessionConfigModel.class, SessionConfigModelMixin.class);
        return builder.build();
    }

    /**
     * Clears the match store and score store pools before the context is destroyed.
     */
    @PreDestroy
    public void clearMatchStoreConfigs() {
        // Both pools are cleared before the context is destroyed, match store first, then score
        // store.
        MatchStoreFactory.INSTANCE.clearMatchStorePool();
        ScoreStoreFactory.INSTANCE.clearScoreStorePool();
    }
}
