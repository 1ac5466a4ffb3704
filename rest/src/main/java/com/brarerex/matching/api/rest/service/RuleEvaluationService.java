/*
 * Evaluates a rule set against one pair of records without running a matching job. Both records
 * are read by id from their own data sources, through a reader factory taken from a short-lived
 * Spring context, and paired in argument order. The pair is then evaluated in a new stateless rule
 * session initialized with the given rules and version. Nothing but the context supplier is kept
 * between calls.
 */
package com.brarerex.matching.api.rest.service;

import com.brarerex.matching.api.rest.model.builders.CompositeConfigModelConverter;
import com.brarerex.matching.api.rest.model.data.DataSourceConfigModel;
import com.brarerex.matching.common.CandidatePair;
import com.brarerex.matching.common.Record;
import com.brarerex.matching.dataconnector.configuration.data.DataSourceConfiguration;
import com.brarerex.matching.dataconnector.reader.factories.RecordReaderFactory;
import com.brarerex.matching.dataconnector.reader.services.RecordReader;
import com.brarerex.matching.rulesEngine.engine.RulesetVersion;
import com.brarerex.matching.rulesEngine.engine.exceptions.RulesEngineException;
import com.brarerex.matching.rulesEngine.engine.rule.result.RuleEvaluation;
import com.brarerex.matching.rulesEngine.session.RuleSession;
import com.brarerex.matching.rulesEngine.session.impl.StatelessRuleSession;

import java.util.function.Supplier;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.stereotype.Component;

@Component("ruleEvaluationService")
public class RuleEvaluationService {
    @Autowired
    private CompositeConfigModelConverter converter;

    /**
     * Called once per evaluate, so each call gets a new context that evaluate closes. The
     * no-argument constructor supplies contexts that register only RecordReaderFactory, while the
     * other constructor lets the caller provide them.
     */
    private final Supplier<AnnotationConfigApplicationContext> ctxSupplier;

    public RuleEvaluationService(Supplier<AnnotationConfigApplicationContext> ctxSupplier) {
        this.ctxSupplier = ctxSupplier;
    }

    public RuleEvaluationService() {
        this(() -> new AnnotationConfigApplicationContext(RecordReaderFactory.class));
    }

    public RuleEvaluation evaluate(String recordId1, String recordId2, DataSourceConfigModel inputDataSourceConfigModel, DataSourceConfigModel inputDataSourceConfigModel2, String rules, RulesetVersion rulesetVersion) throws RulesEngineException {
        // StringUtils.isEmpty is true for both null and "", so either form of a missing id fails
        // here before any conversion or data access.
        if (StringUtils.isEmpty(recordId1) || StringUtils.isEmpty(recordId2)) {
            throw new IllegalArgumentException("Record IDs cannot be null or empty");
        }

        DataSourceConfiguration inputDataSourceConfiguration = converter.convert(inputDataSourceConfigModel);
        DataSourceConfiguration inputDataSourceConfiguration2 = converter.convert(inputDataSourceConfigModel2);

        try (AnnotationConfigApplicationContext ctx = ctxSupplier.get()) {

            // load record data
            RecordReaderFactory recordReaderFactory = ctx.getBean(RecordReaderFactory.class);
            RecordReader recordReader = recordReaderFactory.provideRecordReader(inputDataSourceConfiguration);
            Record record1 = recordReader.getRecordById(recordId1);
            // The second record always comes from the second source, even when both models
            // describe the same source; record1 is the first argument of the pair.
            Record record2 = recordReaderFactory.provideRecordReader(inputDataSourceConfiguration2).getRecordById(recordId2);
            CandidatePair candidatePair = new CandidatePair(record1, record2);

            // evaluate
            RuleSession ruleSession = new StatelessRuleSession();
            // A fresh session per call means the knowledge base is initialized again on every
            // evaluation and is never shared between requests.
            ruleSession.initializeKnowledgeBase(rules, rulesetVersion);
            return ruleSession.evaluate(candidatePair);
        }
    }
}
