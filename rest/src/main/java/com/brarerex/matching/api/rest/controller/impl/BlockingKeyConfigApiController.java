package com.brarerex.matching.api.rest.controller.impl;

import com.brarerex.matching.api.rest.controller.BlockingKeyConfigApi;
import com.brarerex.matching.api.rest.model.blockingkey.BlockingKeyConfigModel;
import com.brarerex.matching.api.rest.repositories.impl.BlockingKeyConfigRepository;
import com.brarerex.matching.api.rest.service.BlockingKeyService;

import io.swagger.annotations.ApiParam;

import java.net.URI;
import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpEntity;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

/**
 * REST controller implementing the <code>BlockingKeyConfigApi</code> interface.
 */
@RestController
public class BlockingKeyConfigApiController implements BlockingKeyConfigApi
{
    /**
     * This is the bean also used for single lookups and deletes. Default keys come from
     * BlockingKeyService instead.
     */
    @Autowired
    @Qualifier("blockingKeyConfigRepository")
    private BlockingKeyConfigRepository repository;

    @Autowired
    private BlockingKeyService blockingKeyService;

    /**
     * Create one or more <code>BlockingKeyConfigModel</code>s
     *
     * @param configurations Blocking key configuration objects.
     * @return The list of BlockingKeyConfigModels with populated configIds.
     */
    @Override
    public HttpEntity createBlockingKeys(
            @ApiParam(value = "Blocking key configuration array.", required = true) @RequestBody(required = true) List<BlockingKeyConfigModel> configurations
    )
    {
        // An empty array is rejected before anything is stored.
        if (configurations == null || configurations.isEmpty())
            return ResponseEntity.badRequest().build();

        // Each configuration is stored one at a time, and its ID is set on the same object. That
        // is why the response body carries the new IDs.
        for(BlockingKeyConfigModel configuration : configurations)
        {
            repository.addConfigurationAndSetId(configuration);
        }

        // The Location header is the request URI itself, because one request can create many
        // configurations.
        URI uri = ServletUriComponentsBuilder.fromCurrentRequestUri()
                .build().toUri();
        return ResponseEntity.created(uri).body(configurations);
    }

    /**
     * Remove a <code>BlockingKeyConfigModel</code>.
     *
     * @param blockingKeyId ID of the configuration to remove.
     * @return HTTP status of 204 if the delete was successful, or 404 if the ID specified is not a configuration.
     */
    @Override
    public HttpEntity deleteBlockingKey(
            @ApiParam(value = "ID of configuration", required = true) @PathVariable("blockingKeyId") Integer blockingKeyId
    )
    {
        // A null ID fails the existence check, so it gives 404 instead of reaching the repository.
        if (!isExistingConfiguration(blockingKeyId))
            return ResponseEntity.notFound().build();

        repository.removeConfiguration(blockingKeyId);
        return ResponseEntity.noContent().build();
    }

    /**
     * Get all stored <code>BlockingKeyConfigModel</code>s.
     *
     * @return A list of <code>BlockingKeyConfigModel</code>s.
     */
    @Override
    public HttpEntity getAllBlockingKeys()
    {
        Collection<BlockingKeyConfigModel> configs = repository.getAll();
        return ResponseEntity.ok(configs);
    }

    /**
     * Get a <code>BlockingKeyConfigModel</code>.
     *
     * @param blockingKeyId ID of the configuration to return.
     * @return HTTP status of 404 if the ID specified is not a configuration.
     */
    @Override
    public HttpEntity getBlockingKey(
            @ApiParam(value = "ID of configuration", required = true) @PathVariable("blockingKeyId") Integer blockingKeyId
    )
    {
        if (!isExistingConfiguration(blockingKeyId))
            return ResponseEntity.notFound().build();

        BlockingKeyConfigModel config = repository.getConfiguration(blockingKeyId);

        return ResponseEntity.ok(config);
    }

    /**
     * Returns the service's default configurations, not the ones stored in the repository.
     */
    @Override
    public HttpEntity getDefaultBlockingKeys()
    {
        List<BlockingKeyConfigModel> configs = blockingKeyService.getDefaultBlockingKeyConfigs();

        return ResponseEntity.ok(configs);
    }

    @Override
    public HttpEntity getDefaultBlockingKeysByCountry(
            @ApiParam(value = "Country of configuration", required = true) @PathVariable("countryISO3") String country
    )
    {
        // Country codes are matched case-insensitively. A default whose country code is null would
        // throw here, and that NullPointerException is answered as 400.
        List<BlockingKeyConfigModel> configs = blockingKeyService.getDefaultBlockingKeyConfigs().stream().filter(k -> k.getCountryCode().equalsIgnoreCase(country)).collect(Collectors.toList());

        // No match for the country gives 404 rather than an empty list.
        if (configs.isEmpty())
            return ResponseEntity.notFound().build();

        return ResponseEntity.ok(configs);
    }

    /**
     * Determine if a configuration exists.
     *
     * @param configId ID of the BlockingKeyConfigModel.
     * @return true if the configuration exists, false otherwise.
     */
    private boolean isExistingConfiguration(Integer configId)
    {
        // The null check runs first, so existsConfiguration is never called with null.
        return (configId != null && repository.existsConfiguration(configId));
    }
}
