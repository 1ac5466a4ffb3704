package com.brarerex.matching.api.rest.controller.impl;

import com.brarerex.matching.api.rest.controller.DataSourceConfigApi;
import com.brarerex.matching.api.rest.model.data.DataSourceConfigModel;
import com.brarerex.matching.api.rest.repositories.impl.DataSourceConfigRepository;

import io.swagger.annotations.ApiParam;

import java.net.URI;
import java.util.Collection;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpEntity;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

/**
 * REST controller implementing the <code>DataSourceConfigApi</code> interface.
 */
@RestController
public class DataSourceConfigApiController implements DataSourceConfigApi
{
    /**
     * This is the same repository bean that AuditApiController reads data sources from.
     */
    @Autowired
    @Qualifier("dataSourceConfigRepository")
    private DataSourceConfigRepository repository;

    /**
     * Store a <code>DataSourceConfigModel</code>.
     *
     * @param configuration Information about the data source.
     * @return The value of the configuration that was added (with config_id.)
     */
    @Override
    public HttpEntity createDataSource(
            @ApiParam(value = "A description of how to connect to the data source, what the data represents, and how it should be used.", required = true) @RequestBody(required = true) DataSourceConfigModel configuration
    )
    {
        // A null body is rejected before the repository is touched.
        if (configuration == null)
            return ResponseEntity.badRequest().build();

        // This sets the config ID on the object, and it must run before the URI is built from
        // getConfigId(). An ID of 7 gives the request URI plus "/7".
        repository.addConfigurationAndSetId(configuration);

        URI uri = ServletUriComponentsBuilder.fromCurrentRequestUri()
                .path("/{id}")
                .buildAndExpand(configuration.getConfigId()).toUri();
        return ResponseEntity.created(uri).body(configuration);
    }

    /**
     * Remove a <code>DataSourceConfigModel</code>.
     *
     * @param datasourceId ID of the configuration to remove.
     * @return HTTP status of 204 if the delete was successful, or 404 if the ID specified is not a configuration.
     */
    @Override
    public HttpEntity deleteDataSource(
            @ApiParam(value = "ID of configuration.", required = true) @PathVariable("datasourceId") Integer datasourceId
    )
    {
        // A null or unknown ID gives 404.
        if (!isExistingConfiguration(datasourceId))
            return ResponseEntity.notFound().build();

        repository.removeConfiguration(datasourceId);
        return ResponseEntity.noContent().build();
    }

    /**
     * Get all stored <code>DataSourceConfigModel</code>s.
     *
     * @return A list of <code>DataSourceConfigModel</code>s.
     */
    @Override
    public HttpEntity getAllDataSources()
    {
        Collection<DataSourceConfigModel> configs = repository.getAll();
        return ResponseEntity.ok(configs);
    }

    /**
     * Get a <code>DataSourceConfigModel</code>.
     *
     * @param datasourceId ID of the configuration to return.
     * @return HTTP status of 404 if the ID specified is not a configuration.
     */
    @Override
    public HttpEntity getDataSource(
            @ApiParam(value = "ID of configuration.", required = true) @PathVariable("datasourceId") Integer datasourceId
    )
    {
        // A null ID fails the check, so it gives 404 before any lookup.
        if (!isExistingConfiguration(datasourceId))
            return ResponseEntity.notFound().build();

        DataSourceConfigModel config = repository.getConfiguration(datasourceId);

        return ResponseEntity.ok(config);
    }

    /**
     * Update a <code>DataSourceConfigModel</code>.
     *
     * @param datasourceId ID of the configuration to update.
     * @param configuration Information about the data source.
     * @return HTTP status of 404 if the ID specified is not a configuration.
     */
    @Override
    public HttpEntity updateDataSource(
            @ApiParam(value = "ID of configuration.", required = true) @PathVariable("datasourceId") Integer datasourceId,
            @ApiParam(value = "A description of how to connect to the data source, what the data represents, and how it should be used.", required = true)  @RequestBody(required = true)  DataSourceConfigModel configuration
    )
    {
        if (!isExistingConfiguration(datasourceId))
            return ResponseEntity.notFound().build();

        // The repository is keyed by the path ID, whatever ID the body carries.
        repository.updateConfiguration(datasourceId, configuration);

        // The response echoes the path ID, so any configId the client sent in the body is
        // overwritten.
        configuration.setConfigId(datasourceId);
        return ResponseEntity.ok(configuration);
    }

    /**
     * Determine if a configuration exists.
     *
     * @param configId ID of the DataSourceConfigModel.
     * @return true if the configuration exists, false otherwise.
     */
    private boolean isExistingConfiguration(Integer configId)
    {
        // The null check runs first, so existsConfiguration is never called with null.
        return (configId != null && repository.existsConfiguration(configId));
    }
}
