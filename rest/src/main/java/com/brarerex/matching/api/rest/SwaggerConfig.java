/*
 * Builds the Springfox Swagger 2 description of the REST API. It covers only handlers in the
 * controller package and adds fixed tag descriptions, API metadata and type substitutions for the
 * generated schema.
 */
package com.brarerex.matching.api.rest;

import java.net.URI;
import java.time.LocalDateTime;
import java.util.Date;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import springfox.documentation.builders.PathSelectors;
import springfox.documentation.builders.RequestHandlerSelectors;
import springfox.documentation.service.ApiInfo;
import springfox.documentation.service.Contact;
import springfox.documentation.service.Tag;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spring.web.plugins.Docket;
import springfox.documentation.swagger2.annotations.EnableSwagger2;

/**
 * Swagger documentation configuration for the REST controllers.
 */

@Configuration
@EnableSwagger2
public class SwaggerConfig {

    private static final String MATCHING_URL = "https://www.acme.example";


    @Bean
    public Docket api() {
        // With default response messages turned off, each operation lists only the codes in its
        // own @ApiResponses. The substitutions document LocalDateTime fields as dates and URI
        // fields as plain strings.
        return new Docket(DocumentationType.SWAGGER_2).select()
                .apis(RequestHandlerSelectors.basePackage("com.brarerex.matching.api.rest.controller"))
                .paths(PathSelectors.any())
                .build()
                .apiInfo(apiInfo())
                .useDefaultResponseMessages(false)
                .forCodeGeneration(true)
                .tags(
                        new Tag("Configuration", "Configuration for input data source, output sink and rule set."),
                        new Tag("Session", "Configure a session to use with matching operations."),
                        new Tag("Matching", "Run a full matching job or individual stages."),
                        new Tag("Search", "Search records in the system."),
                        new Tag("Transaction", "Perform transactional maintenance of records in the system."),
                        new Tag("System", "Retrieve status and license information.")
                )
                .directModelSubstitute(LocalDateTime.class, Date.class)
                .directModelSubstitute(URI.class, String.class);
    }

    /**
     * The version comes from the Specification-Version entry of the jar manifest for this package.
     * It is null when that entry is absent, for example when running from unpacked classes.
     */
    private ApiInfo apiInfo() {
        // The positional arguments are title, description, version, terms-of-service URL, contact,
        // license and license URL, so the three empty strings leave those fields blank.
        return new ApiInfo(
                "Acme Match REST API",
                "Configure and run a matching session via a language-agnostic interface. "+
                        "Produce groupings of similar (matching) records from one or more data sources, "+
                        "enabling consolidation, removal of duplicates, or linkage to provide " +
                        "a historical view of an entity.",
                this.getClass().getPackage().getSpecificationVersion(),
                "",
                new Contact("Acme\n", MATCHING_URL, ""),
                "",
                ""
        );
    }
}
