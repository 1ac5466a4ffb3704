package com.brarerex.matching.api.rest.controller.impl;

import com.brarerex.matching.api.rest.controller.AuditApi;
import com.brarerex.matching.api.rest.model.PaginationContainer;
import com.brarerex.matching.api.rest.model.audit.AuditResult;
import com.brarerex.matching.api.rest.model.audit.EvaluateRequest;
import com.brarerex.matching.api.rest.model.data.DataSourceConfigModel;
import com.brarerex.matching.api.rest.model.data.SessionConfigModel;
import com.brarerex.matching.api.rest.model.rule.RuleConfigModel;
import com.brarerex.matching.api.rest.repositories.impl.DataSourceConfigRepository;
import com.brarerex.matching.api.rest.repositories.impl.OutputConfigRepository;
import com.brarerex.matching.api.rest.repositories.impl.RuleConfigRepository;
import com.brarerex.matching.api.rest.repositories.impl.SessionConfigRepository;
import com.brarerex.matching.api.rest.service.RuleEvaluationService;
import com.brarerex.matching.rulesEngine.engine.exceptions.RulesEngineException;
import com.brarerex.matching.rulesEngine.engine.rule.result.RuleEvaluation;

import io.swagger.annotations.ApiParam;

import java.net.URI;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpEntity;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.servlet.support.ServletUriComponentsBuilder;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Missing or unknown inputs give 400 rather than 404. A failure inside the rules engine gives 422.
 */
@RestController
public class AuditApiController implements AuditApi
{

    @Autowired
    @Qualifier("dataSourceConfigRepository")
    private DataSourceConfigRepository dataSourceRepository;

    @Autowired
    @Qualifier("outputConfigRepository")
    private OutputConfigRepository outputRepository;

    @Autowired
    @Qualifier("sessionConfigRepository")
    private SessionConfigRepository sessionRepository;

    @Autowired
    @Qualifier("ruleConfigRepository")
    private RuleConfigRepository ruleRepository;

    @Autowired
    @Qualifier("ruleEvaluationService")
    private RuleEvaluationService ruleEvaluationService;

    /**
     * Evaluate the match rules on the two records given in the <code>EvaluateRequest</code>.
     *
     * @param requestObj - Information necessary to evaluate the rules
     * @return JSON representation of <code>RuleEvaluation</code>.
     */
    @Override
    public HttpEntity evaluateRule(
            @ApiParam(value = "Category of match to return.", required = true) @RequestBody(required=true) EvaluateRequest requestObj
    )
    {
        // Validation runs before any repository lookup, so null IDs never reach the repositories
        // or the rules engine.
        if(!evaluateRequestOk(requestObj))
            return ResponseEntity.badRequest().build();

        // Get the ID of the rule set to use
        // Override rule has precedence over the linked rule
        Integer ruleConfigId = null;
        // When an override rule ID is given, the session is never looked up. The session ID may
        // then be null or negative.
        if(requestObj.getOverrideRuleId() != null)
        {
            ruleConfigId = requestObj.getOverrideRuleId();
        }
        else
        {
            SessionConfigModel sessionConfigModel = sessionRepository.getConfiguration(requestObj.getSessionId());
            // An unknown session is reported as 400, not 404.
            if(sessionConfigModel == null)
                return ResponseEntity.badRequest().build();
            ruleConfigId = sessionConfigModel.getRuleSetId();
        }

        // Get the rule set and datasource
        RuleConfigModel ruleConfigModel = this.ruleRepository.getConfiguration(ruleConfigId);
        // Each record is read through the data source configuration of its own record source.
        DataSourceConfigModel dataSourceConfigModel = dataSourceRepository.getConfiguration(requestObj.getRecordSource1());
        DataSourceConfigModel dataSourceConfigModel2 = dataSourceRepository.getConfiguration(requestObj.getRecordSource2());
        // A missing rule set or data source is treated as a bad request rather than a missing
        // resource.
        if(ruleConfigModel == null || dataSourceConfigModel == null || dataSourceConfigModel2 == null)
            return ResponseEntity.badRequest().build();

        // Evaluate the rules on both records being compared.
        RuleEvaluation ruleEvaluation = null;
        try
        {
            // The rule version from the rule configuration is passed along with the rules.
            ruleEvaluation = ruleEvaluationService.evaluate(requestObj.getRecordId1(), requestObj.getRecordId2(), dataSourceConfigModel, dataSourceConfigModel2, ruleConfigModel.getRules(), ruleConfigModel.getRuleVersion());
        }
        catch (RulesEngineException e)
        {
            // Rules-engine failures return 422 with a plain-text body, not the JSON error map.
            return ResponseEntity.unprocessableEntity().body("Error evaluating match level in the Rules Engine");
        }

        return ResponseEntity.ok(ruleEvaluation);
    }

    /**
     * Get the resulting audit information for the specified session ID for all results from the specified category.
     * @param sessionId - ID of the session.
     * @param category - Category of the results to return.
     * @param pageNumber - Page number to return.
     * @param pageSize - Size of the page to return.
     * @return <code>PaginationContainer</code> of <code>AuditResult</code> with links to the previous and next pages.
     */
    @Override
    public HttpEntity getAuditEntries(
            @ApiParam(value = "ID of the session from which to select audit information", required = true) @PathVariable("sessionId") Integer sessionId,
            @ApiParam(value = "Category of match to return.", required = true) @PathVariable("category") String category,
            @ApiParam(value = "Which page to return", required = false) @RequestParam(value = "pageNumber", required = false, defaultValue ="1") Integer pageNumber,
            @ApiParam(value = "The size of page to return", required = false) @RequestParam(value = "pageSize", required = false, defaultValue ="20") Integer pageSize
    )
    {
        //Building the Links for the audit pagination
        UriComponentsBuilder builder = ServletUriComponentsBuilder.fromCurrentServletMapping();
        // The builder starts from the current servlet mapping, so links keep the context path. The
        // next link is always produced. For example, pageNumber=3 and pageSize=20 give
        // ...?pageSize=20&pageNumber=4.
        URI nextPage = builder.path("/v2/session/{sessionId}/audit/{category}")
                .queryParam("pageSize", pageSize)
                .queryParam("pageNumber", pageNumber + 1)
                .buildAndExpand(sessionId, category).toUri();

        URI prevPage = null;
        // This reuses the builder that already holds the path and pageSize, and swaps only
        // pageNumber. Because nextPage was already turned into a URI, changing the builder here
        // does not alter it. pageNumber=3 gives a previous link with pageNumber=2.
        if(pageNumber > 1)
        {
            prevPage = builder
                    .replaceQueryParam("pageNumber", pageNumber -1)
                    .buildAndExpand(sessionId, category).toUri();
        }

        // On page 1 or below, prevPage stays null.
        PaginationContainer<AuditResult> auditResults = new PaginationContainer<AuditResult>(prevPage,nextPage);

        return ResponseEntity.ok(auditResults);
    }


    /**
     * Evaluate the input for the rest endpoint
     * @param requestObj parameter passed to the rest call.
     * @return true, if the input is correct.
     */
    private boolean evaluateRequestOk(EvaluateRequest requestObj)
    {
        // Both record IDs and both record sources are required. At least one of sessionId or
        // overrideRuleId must be non-null and non-negative. For example, sessionId=-1 with
        // overrideRuleId=5 passes, but both null fails.
        boolean isOk = true;
        if(requestObj == null ||
           requestObj.getRecordId1() == null ||
           requestObj.getRecordId2() == null ||
           requestObj.getRecordSource1() == null ||
           requestObj.getRecordSource2() == null )
        {
            isOk = false;
        }
        else if( (requestObj.getSessionId() == null || requestObj.getSessionId() < 0 ) &&
                 (requestObj.getOverrideRuleId() == null || requestObj.getOverrideRuleId() < 0 ) )
        {
            isOk = false;
        }
        return isOk;
    }
}
