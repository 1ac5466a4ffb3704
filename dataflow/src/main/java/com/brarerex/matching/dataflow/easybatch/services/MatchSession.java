/*
 * Builds a match-only workflow with three entries in the inherited job set: standardise and key,
 * block and score, and cluster, each keyed by its stage name. No output connector is taken, and
 * null is passed to the parent in its place, so no output stage is built and the clustering
 * builder gets no cluster queue. As in the full session, one score store manager built from the
 * score pair connectors is shared by the scoring and clustering jobs, and the match store writer
 * is shared by the keying and clustering jobs. setup validates the session before anything is
 * built.
 */
package com.brarerex.matching.dataflow.easybatch.services;

import com.brarerex.matching.components.cluster.manager.impl.ScoreStoreManager;
import com.brarerex.matching.dataconnector.configuration.connection.ConnectionConfiguration;
import com.brarerex.matching.dataconnector.configuration.data.RuleConfiguration;
import com.brarerex.matching.dataconnector.matchstore.connectors.MatchStoreReader;
import com.brarerex.matching.dataconnector.matchstore.connectors.MatchStoreWriter;
import com.brarerex.matching.dataconnector.matchstore.connectors.ScorePairStoreReader;
import com.brarerex.matching.dataconnector.matchstore.connectors.ScorePairStoreWriter;
import com.brarerex.matching.dataconnector.reader.connectors.InputConnector;
import com.brarerex.matching.dataflow.easybatch.builders.MatchStageBuilder;
import com.brarerex.matching.dataflow.easybatch.enums.MatchStage;
import com.brarerex.matching.dataflow.easybatch.services.abstracts.AbstractSession;
import com.brarerex.matching.rulesEngine.session.RuleSession;
import com.brarerex.matching.rulesEngine.session.impl.StatelessRuleSession;

import java.util.concurrent.ExecutorService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * Encapsulates setting up and executing match only operations. It configures all Jobs in the Workflow.
 */
@Service("matchSession")
public class MatchSession extends AbstractSession  {
    private final MatchStoreWriter matchStoreWriter;
    private final MatchStoreReader matchStoreReader;
    private final RuleConfiguration ruleConfiguration;
    private final ScoreStoreManager scoreStoreManager;

    /**
     * Field-injected after construction, so neither the builder nor the validator can be used from
     * the constructor, only from setup.
     */
    @Autowired
    private MatchStageBuilder matchStageBuilder;
    @Autowired
    private ValidateSession sessionValidator;

    @Autowired
    public MatchSession(@Qualifier("inputConnector") InputConnector inputConnector,
                       @Qualifier("matchStoreOutputConnector") MatchStoreWriter matchStoreWriter,
                       @Qualifier("matchStoreInputConnector") MatchStoreReader matchStoreReader,
                       @Qualifier("matchStoreConnection") ConnectionConfiguration matchStoreConfiguration,
                       @Qualifier("matchExecutorService") ExecutorService executorService,
                       @Qualifier("ruleConfiguration") RuleConfiguration ruleConfiguration,
                       @Qualifier("scorePairStoreInputConnector") ScorePairStoreReader scorePairInputConnector,
                       @Qualifier("scorePairStoreOutputConnector") ScorePairStoreWriter scorePairOutputConnector) {
        // Null takes the place of the output connector; the jobs built here use the input
        // connector and the match and score pair stores.
        super(inputConnector, null, matchStoreConfiguration, executorService);

        // Only the input connector is checked here; the store connectors and the rule
        // configuration are stored as given.
        if (inputConnector == null) {
            throw new IllegalArgumentException("InputConnector must not be null.");
        }

        this.matchStoreReader = matchStoreReader;
        this.matchStoreWriter = matchStoreWriter;
        this.ruleConfiguration = ruleConfiguration;

        // One manager serves the whole session and is reused by both the scoring and clustering
        // builders in setup.
        this.scoreStoreManager = new ScoreStoreManager(scorePairInputConnector, scorePairOutputConnector);
    }

    /**
     * Initialize each Jobs and initialize all attributes within this Session class
     */
    @Override
    public void setup() {
        // Validation runs before the rule session is built, so a bad configuration stops setup
        // before any rules are loaded or any jobs are registered.
        if (!this.sessionValidator.validateSession()){
            throw  new IllegalArgumentException("Session validation failed.");
        };

        // Initialise a stateless RuleSession
        RuleSession ruleSession = new StatelessRuleSession();
        // The rules and ruleset version come from the injected rule configuration; the loaded
        // session goes only to the candidate pair jobs.
        ruleSession.initializeKnowledgeBase(this.ruleConfiguration.getRules(), this.ruleConfiguration.getRulesetVersion());

        // Setup Standardise and keying jobs
        this.getJobSet().put(MatchStage.STANDARDISE_AND_KEY.toString(), this.matchStageBuilder.buildStandardiseAndKeyingJobs(this.getInputConnector(), this.matchStoreWriter));

        // Setup Candidate Pair Jobs
        this.getJobSet().put(MatchStage.BLOCK_AND_SCORE.toString(), this.matchStageBuilder.buildCandidatePairJobs(ruleSession, this.scoreStoreManager));

        // Setup Clustering jobs
        this.getJobSet().put(MatchStage.CLUSTER.toString(), this.matchStageBuilder.buildClusteringJobs(this.matchStoreWriter, this.matchStoreReader, this.scoreStoreManager));
    }


    /**
     * The rule session created in setup is a local, so this object holds no reference to it
     * afterwards.
     */
    @Override
    public void close() {
        // nothing to do here
    }

}
