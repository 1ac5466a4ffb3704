/*
 * Serves the REST endpoints that create, list, read, update and delete session configurations and
 * that report blocking key statistics for a session. Create and update pass the body through the
 * validator, store it in the session repository, and then ask the match store generation service
 * to build the schema for the configuration's id. Creation removes the stored configuration again
 * if schema generation throws a ConfigurationException. Endpoints that take a session id share
 * sessionExists, which answers 404 for a null or unknown id before the repository is read.
 */
package com.brarerex.matching.api.rest.controller.impl;

import com.brarerex.matching.api.rest.controller.SessionApi;
import com.brarerex.matching.api.rest.model.data.SessionConfigModel;
import com.brarerex.matching.api.rest.model.process.BlockingKeyStatistics;
import com.brarerex.matching.api.rest.repositories.impl.SessionConfigRepository;
import com.brarerex.matching.api.rest.service.MatchStoreGenerationService;
import com.brarerex.matching.api.rest.service.ReportingService;
import com.brarerex.matching.api.rest.service.validator.SessionValidatorService;
import com.brarerex.matching.components.reporting.BlockingKeyConfigurationStatistic;
import com.brarerex.matching.dataconnector.exceptions.ConfigurationException;

import io.swagger.annotations.ApiParam;

import java.net.URI;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpEntity;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

/**
 * Session Controller.
 */
@RestController
public class SessionApiController implements SessionApi {

	/**
	 * Store of session configurations keyed by integer id, read and written by every endpoint in
	 * this controller.
	 */
	@Autowired
	@Qualifier("sessionConfigRepository")
	private SessionConfigRepository sessionRepository;

	/**
	 * Returns a list of error messages for a configuration; CollectionUtils.isEmpty treats both
	 * null and an empty list as valid.
	 */
	@Autowired
	@Qualifier("sessionValidatorService")
	private SessionValidatorService sessionValidator;

	@Autowired
	private ReportingService reportingService;

	@Autowired
	private MatchStoreGenerationService matchStoreGenerationService;

	@Override
	public HttpEntity createSession(@ApiParam(value = "A description of the session including data sources, output"
			+ " settings and match rules.", required = true) @RequestBody SessionConfigModel configuration) {

		// A missing body gets a bare 400 without reaching the validator.
		if (configuration == null) {
			return ResponseEntity.badRequest().build();
		}

		List<String> errors = sessionValidator.validate(configuration);

		// The validator's messages become the 400 body, so the client sees every problem at once
		// rather than only the first.
		if (!CollectionUtils.isEmpty(errors)) {
			return ResponseEntity.badRequest().body(errors);
		}

		// Stores the configuration and writes the assigned id back onto it; this must come before
		// schema generation, which is given that id through getConfigId.
		sessionRepository.addConfigurationAndSetId(configuration);

		try {
			matchStoreGenerationService.generateMatchStoreSchema(configuration.getConfigId());
		} catch (ConfigurationException ex) {
			// Rolls back the stored configuration so that a session whose schema could not be
			// generated is not left listed, then returns the exception message under the key
			// "error".
			sessionRepository.removeConfiguration(configuration.getConfigId());
			return ResponseEntity.badRequest().body(Collections.singletonMap("error", ex.getMessage()));
		}

		// Location header is the current request URI with the new id appended, e.g. a request to
		// .../sessions that is assigned id 7 yields .../sessions/7.
		final URI uri = ServletUriComponentsBuilder.fromCurrentRequestUri().path("/{id}")
				.buildAndExpand(configuration.getConfigId())
				.toUri();

		return ResponseEntity.created(uri).body(configuration);
	}

	@Override
	public HttpEntity deleteSession(@ApiParam(value = "ID of configuration",
			required = true) @PathVariable("sessionId") Integer sessionId) {

		if (!sessionExists(sessionId)) {
			return ResponseEntity.notFound().build();
		}

		// The existence check above means removal is only attempted for an id the repository
		// already holds; success answers 204 with no body.
		sessionRepository.removeConfiguration(sessionId);

		return ResponseEntity.noContent().build();
	}

	@Override
	public HttpEntity getAllSessions() {

		// Answers 200 with whatever the repository holds, including an empty collection.
		Collection<SessionConfigModel> configs = sessionRepository.getAll();

		return ResponseEntity.ok(configs);
	}

	@Override
	public HttpEntity getSession(@ApiParam(value = "ID of configuration",
			required = true) @PathVariable("sessionId") Integer sessionId) {

		if (!sessionExists(sessionId)) {
			return ResponseEntity.notFound().build();
		}

		SessionConfigModel session = sessionRepository.getConfiguration(sessionId);

		return ResponseEntity.ok(session);
	}

	@Override
	public HttpEntity getSessionBlockingKeyStatistics(@ApiParam(value = "ID of configuration",
			required = true) @PathVariable("sessionId") Integer sessionId) {

		if (!sessionExists(sessionId)) {
			return ResponseEntity.notFound().build();
		}
		// Copies the statistic into the REST model by matching property names; any model property
		// with no same-named readable source keeps its default value.
		BlockingKeyConfigurationStatistic blockingKeyConfigurationStatistic = reportingService
				.getBlockingKeyConfigurationStatistic(sessionId);
		BlockingKeyStatistics blockingKeyStatistics = new BlockingKeyStatistics();
		BeanUtils.copyProperties(blockingKeyConfigurationStatistic, blockingKeyStatistics);
		return ResponseEntity.ok(blockingKeyStatistics);

	}

	@Override
	public HttpEntity updateSession(@ApiParam(value = "ID of configuration", required = true)
	@PathVariable("sessionId") Integer sessionId, @ApiParam(value = "A description of the session "
			+ "including data sources, output settings and match rules.", required = true)
	@RequestBody SessionConfigModel configuration) {

		// The id is checked before the body, so an unknown id with a null body answers 404 rather
		// than 400.
		if (!sessionExists(sessionId)) {
			return ResponseEntity.notFound().build();
		}

		if (configuration == null) {
			return ResponseEntity.badRequest().build();
		}

		List<String> errors = sessionValidator.validate(configuration);

		if (!CollectionUtils.isEmpty(errors)) {
			return ResponseEntity.badRequest().body(errors);
		}

		// The path id, not any id inside the body, selects the stored entry; setConfigId then
		// makes the returned body and the schema call use that same id.
		sessionRepository.updateConfiguration(sessionId, configuration);
		configuration.setConfigId(sessionId);

		// Unlike createSession, nothing here catches a failure from schema generation, so any
		// exception leaves the method after the repository update has already been applied.
		matchStoreGenerationService.generateMatchStoreSchema(configuration.getConfigId());

		return ResponseEntity.ok(configuration);
	}

	/**
	 * A null id counts as absent and is never passed to the repository.
	 */
	private boolean sessionExists(Integer sessionId) {
		return sessionId != null && sessionRepository.existsConfiguration(sessionId);
	}
}
