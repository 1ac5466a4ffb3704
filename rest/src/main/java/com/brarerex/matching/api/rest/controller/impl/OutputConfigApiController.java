package com.brarerex.matching.api.rest.controller.impl;

import com.brarerex.matching.api.rest.controller.OutputConfigApi;
import com.brarerex.matching.api.rest.model.data.OutputConfigModel;
import com.brarerex.matching.api.rest.repositories.impl.OutputConfigRepository;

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
 * Spring REST application controller for the Output Config API.
 *
 */
@RestController
public class OutputConfigApiController implements OutputConfigApi // NOPMD Code implemented elsewhere
{

	/**
	 * Interface to configuration repository.
	 */
	@Autowired
	@Qualifier("outputConfigRepository")
	private OutputConfigRepository repository; // NOPMD autowired bean

	/**
	 * Creates a new output configuration.
	 *
	 * @param configuration
	 *            details of the output configuration.
	 *
	 * @return the saved configuration including the unique id that will be
	 *         used to retrieve it.
	 */
	@Override
	public HttpEntity createOutputConnection(
			@ApiParam(value = "A description of where to store output data.", required = true) @RequestBody
			final OutputConfigModel configuration)
	{
		// A missing body gives a bare 400 and the repository is not touched.
		if (configuration == null)
		{
			return ResponseEntity.badRequest().build();
		}

		// The new id is written onto the passed model itself. Both the Location URI and the
		// response body below read it from there.
		repository.addConfigurationAndSetId(configuration);

		// Create the URL to the saved configuration.
		URI uri = ServletUriComponentsBuilder.fromCurrentRequestUri().path("/{id}").buildAndExpand(
				configuration.getConfigId()).toUri();

		// Location is the current request URI with the id appended. For example, id 7 gives
		// "<request URI>/7".
		return ResponseEntity.created(uri).body(configuration);
	}

	/**
	 * Delete an existing configuration.
	 *
	 * @param configId
	 *            the id of the configuration to delete.
	 *
	 * @return 204 response or 404 if it cannot be found.
	 */
	@Override
	public HttpEntity deleteOutputConnection(
			@ApiParam(value = "ID of configuration", required = true) @PathVariable("outputId") final
			Integer configId)
	{
		// A null or unknown id is reported as 404, not 400.
		if (!this.isValidConfiguration(configId))
		{
			return ResponseEntity.notFound().build();
		}

		repository.removeConfiguration(configId);

		return ResponseEntity.noContent().build();
	}

	/**
	 * gets all the current output configurations.
	 *
	 * @return the output configurations.
	 */
	@Override
	public HttpEntity getAllOutputConnections()
	{
		Collection<OutputConfigModel> configs = repository.getAll();
		return ResponseEntity.ok(configs);
	}

	/**
	 * Gets a configuration.
	 *
	 * @param configId
	 *            a specific configuration id.
	 *
	 * @return the configuration details or 404 if it cannot be found.
	 */
	@Override
	public HttpEntity getOutputConnection(
			@ApiParam(value = "ID of configuration", required = true) @PathVariable("outputId") final
			Integer configId)
	{
		if (!this.isValidConfiguration(configId))
		{
			return ResponseEntity.notFound().build();
		}

		OutputConfigModel config = repository.getConfiguration(configId);

		return ResponseEntity.ok(config);
	}

	/**
	 * Update an existing outputConfig.
	 *
	 * @param configId
	 *            the id of the output configuration to update.
	 * @param configuration
	 *            details of the output configuration.
	 *
	 * @return the saved output configuration including the id that will be used
	 *         to retrieve it.
	 */
	@Override
	public HttpEntity updateOutputConnection(
			@ApiParam(value = "ID of configuration", required = true) @PathVariable("outputId") final
			Integer configId,
			@ApiParam(value = "A description of where and how to store output data.", required = true) @RequestBody final
			OutputConfigModel configuration)
	{
		if (!this.isValidConfiguration(configId))
		{
			return ResponseEntity.notFound().build();
		}

		repository.updateConfiguration(configId, configuration);
		// The path id overwrites any id sent in the body, so the response always shows the id that
		// was updated.
		configuration.setConfigId(configId);

		return ResponseEntity.ok(configuration);
	}

	/**
	 * Returns whether or not a configId is valid.
	 *
	 * @param configId
	 *            the configId to test for existence.
	 *
	 * @return boolean - true if it is a valid configId otherwise false.
	 */
	private boolean isValidConfiguration(
			final Integer configId)
	{
		// Short-circuits so a null id never reaches the repository.
		return configId != null && repository.existsConfiguration(configId);
	}

}
