package com.brarerex.matching.api.rest.controller.impl;

import com.brarerex.matching.api.rest.controller.RuleConfigApi;
import com.brarerex.matching.api.rest.model.rule.RuleConfigModel;
import com.brarerex.matching.api.rest.repositories.impl.RuleConfigRepository;
import com.brarerex.matching.rulesEngine.session.RuleSession;
import com.brarerex.matching.rulesEngine.session.impl.StatelessRuleSession;

import io.swagger.annotations.ApiParam;

import java.net.URI;
import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpEntity;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;

/**
 * Spring REST application controller for the Rule Config API.
 *
 */
@RestController
public class RuleConfigApiController implements RuleConfigApi // NOPMD Code implemented elsewhere
{
	/**
	 * Interface to configuration repository.
	 */
	@Autowired
	@Qualifier("ruleConfigRepository")
	private RuleConfigRepository repository; // NOPMD autowired bean

	/**
	 * Creates a new rule configuration.
	 *
	 * @param configuration
	 *            the rule configuration.
	 *
	 * @return A 201 response with the details of the configuration or a 400
	 *         response if the configuration or its rules are invalid.
	 */
	@Override
	public HttpEntity createRule(
			@ApiParam(value = "A description of matching rules.", required = true) @RequestBody
			final RuleConfigModel configuration)
	{
		List<String> errors;

		// A null body, empty rules text or a missing rule version gives a bare 400. Rule syntax is
		// only checked once these pass, because validateRules reads both fields.
		if (configuration == null || !isValidConfigModel(configuration))
		{
			return ResponseEntity.badRequest().build();
		}

		// Errors from the rules engine give 400 with the list as the body. A null list counts as
		// no errors.
		errors = validateRules(configuration);

		if (errors != null && !errors.isEmpty())
		{
			return ResponseEntity.badRequest().body(errors);
		}

		// The new id is written onto the model itself, and the Location URI below is built from
		// it.
		repository.addConfigurationAndSetId(configuration);

		// Create the URL to the saved configuration.
		URI uri = ServletUriComponentsBuilder.fromCurrentRequestUri().path("/{id}").buildAndExpand(
				configuration.getConfigId()).toUri();

		return ResponseEntity.created(uri).body(configuration);
	}


	/**
	 * Deletes a rule configuration.
	 *
	 * @param ruleId
	 *            the id of the rule to delete.
	 *
	 * @return 204 response or 404 if it cannot be found.
	 */
	@Override
	public HttpEntity deleteRule(
			@ApiParam(value = "ID of rule.", required = true) @PathVariable("ruleId") final
			Integer ruleId)
	{
		if (!this.isExistingConfiguration(ruleId))
		{
			return ResponseEntity.notFound().build();
		}

		repository.removeConfiguration(ruleId);
		return ResponseEntity.noContent().build();
	}

	/**
	 * Gets all the defined rule.
	 *
	 * @return all the configured rules.
	 */
	@Override
	public HttpEntity getAllRules()
	{
		Collection<RuleConfigModel> rules = repository.getAll();
		return ResponseEntity.ok(rules);
	}

	/**
	 * Gets a configuration.
	 *
	 * @param ruleId
	 *            a specific configuration id.
	 *
	 * @return the configuration details or 404 if it cannot be found.
	 */
	@Override
	public HttpEntity getRule(
			@ApiParam(value = "ID of configuration", required = true) @PathVariable("ruleId") final
			Integer ruleId)
	{
		if (!this.isExistingConfiguration(ruleId))
		{
			return ResponseEntity.notFound().build();
		}

		RuleConfigModel rule = repository.getConfiguration(ruleId);
		return ResponseEntity.ok(rule);
	}

	/**
	 * Updates the rule configuration.
	 *
	 * @param ruleId
	 *            the id of the rule configuration.
	 * @param configuration
	 *            the rule configuration.
	 *
	 * @return A 200 response with the updated rule or a 404 response if the
	 *         rule can't be found.
	 */
	@Override
	public HttpEntity updateRule(
			@ApiParam(value = "ID of configuration", required = true) @PathVariable("ruleId") final
			Integer ruleId,
			@ApiParam(value = "A description of matching rules.", required = true) @RequestBody
			final RuleConfigModel configuration)
	{
		List<String> errors;
		// Existence is checked before the body, so an unknown id gives 404 even when the body is
		// also invalid.
		if (!this.isExistingConfiguration(ruleId))
		{
			return ResponseEntity.notFound().build();
		}

		if (configuration == null || !isValidConfigModel(configuration))
		{
			return ResponseEntity.badRequest().build();
		}

		errors = validateRules(configuration);

		if (errors != null && !errors.isEmpty())
		{
			return ResponseEntity.badRequest().body(errors);
		}

		repository.updateConfiguration(ruleId, configuration);
		// The path id overwrites any id sent in the body, so the response shows the id that was
		// updated.
		configuration.setConfigId(ruleId);
		return ResponseEntity.ok(configuration);
	}

	/**
	 * Validates a rule configuration.
	 *
	 * @param configuration
	 *            the rule configuration model
	 *
	 * @return the validation errors for the rules.
	 */
	private List<String> validateRules(
			final RuleConfigModel configuration)
	{
		// A new session is created for every validation, so nothing is shared between requests.
		RuleSession ruleSession = new StatelessRuleSession();

		return ruleSession.validateRules(configuration.getRules(), configuration.getRuleVersion());
	}

	/**
	 * isExistingConfiguration Checks if the configId exists.
	 *
	 * @param configId
	 *            the configuration Id
	 *
	 * @return true if the config exists, false if it does not
	 */
	private boolean isExistingConfiguration(
			final Integer configId)
	{
		return configId != null && repository.existsConfiguration(configId);
	}

	/**
	 * Returns false if the RuleConfigModel is missing or invalid data.
	 *
	 * @param model
	 *            the rule configuration model to check for valid data.
	 *
	 * @return boolean Returns false if the RuleConfigModel is missing data.
	 *         otherwise true if the data is present.
	 */
	private boolean isValidConfigModel(
			final RuleConfigModel model)
	{
		// Both checks always run, and either one failing makes the model invalid.
		// StringUtils.isEmpty treats null and "" as empty, but whitespace-only rules text passes
		// here.
		boolean retVal = true;

		if (StringUtils.isEmpty(model.getRules()))
		{
			retVal = false;
		}

		if (model.getRuleVersion() == null)
		{
			retVal = false;
		}

		return retVal;
	}
}
