/*
 * Builds the full matching workflow: it validates the session, then fills the inherited job set
 * with four entries keyed by stage name, for standardising and keying, blocking and scoring,
 * clustering, and output. The input connector, output connector, match store configuration and
 * executor go to the parent session. The match store reader and writer, the rule configuration and
 * a score store manager are kept here and handed to the stage builder. The score store manager is
 * shared by the scoring and clustering jobs, and a queue created in setup is shared by the
 * clustering and output jobs.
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
import com.brarerex.matching.dataconnector.writer.connectors.OutputConnector;
import com.brarerex.matching.dataflow.easybatch.builders.MatchStageBuilder;
import com.brarerex.matching.dataflow.easybatch.enums.MatchStage;
import com.brarerex.matching.dataflow.easybatch.record.BatchClusterRecord;
import com.brarerex.matching.dataflow.easybatch.services.abstracts.AbstractSession;
import com.brarerex.matching.rulesEngine.session.RuleSession;
import com.brarerex.matching.rulesEngine.session.impl.StatelessRuleSession;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service("fullSession")
public class FullSession extends AbstractSession  {
    /**
     * Passed to both the standardise-and-key jobs and the clustering jobs, so both stages use the
     * same match store writer instance.
     */
    private final MatchStoreWriter matchStoreWriter;
    private final MatchStoreReader matchStoreReader;
    private final RuleConfiguration ruleConfiguration;
    /**
     * Built once in the constructor from the score pair store reader and writer, then passed to
     * both the block-and-score and clustering builders, so those stages share one instance for the
     * life of the session.
     */
    private final ScoreStoreManager scoreStoreManager;

    /**
     * These two fields are injected after construction, so they are still null while the
     * constructor runs and can be used only from setup.
     */
    @Autowired
    private MatchStageBuilder matchStageBuilder;
    @Autowired
    private ValidateSession sessionValidator;

    @Autowired
    public FullSession(@Qualifier("inputConnector") InputConnector inputConnector,
                       @Qualifier("outputConnector") OutputConnector outputConnector,
                       @Qualifier("matchStoreOutputConnector") MatchStoreWriter matchStoreWriter,
                       @Qualifier("matchStoreInputConnector") MatchStoreReader matchStoreReader,
                       @Qualifier("matchStoreConnection") ConnectionConfiguration matchStoreConfiguration,
                       @Qualifier("matchExecutorService") ExecutorService executorService,
                       @Qualifier("ruleConfiguration") RuleConfiguration ruleConfiguration,
                       @Qualifier("scorePairStoreInputConnector") ScorePairStoreReader scorePairInputConnector,
                       @Qualifier("scorePairStoreOutputConnector") ScorePairStoreWriter scorePairOutputConnector) {
        // Java requires the super call first, so the null checks below run only after the
        // connectors have already been handed to the parent.
        super(inputConnector, outputConnector, matchStoreConfiguration, executorService);

        if (inputConnector == null) {
            throw new IllegalArgumentException("InputConnector must not be null.");
        }

        if (outputConnector == null) {
            throw new IllegalArgumentException("OutputConnector must not be null.");
        }

        this.matchStoreReader = matchStoreReader;
        this.matchStoreWriter = matchStoreWriter;
        this.ruleConfiguration = ruleConfiguration;

        this.scoreStoreManager = new ScoreStoreManager(scorePairInputConnector, scorePairOutputConnector);
    }

    /**
     * Initialize each Jobs and initialize all attributes within this Session class
     */
    @Override
    public void setup() {
        // A validation failure ends as an IllegalArgumentException before any job is added, so the
        // job set is left as it was.
        if (!this.sessionValidator.validateSession()){
            throw  new IllegalArgumentException("Session validation failed.");
        };

        // Initialise a stateless RuleSession
        RuleSession ruleSession = new StatelessRuleSession();
        // Each setup call creates and loads a new stateless rule session from the configured rules
        // and ruleset version, and it is handed only to the block-and-score jobs.
        ruleSession.initializeKnowledgeBase(this.ruleConfiguration.getRules(), this.ruleConfiguration.getRulesetVersion());

        // Initialise Clusters Queue
        BlockingQueue<BatchClusterRecord> clusterToOutputQueue = new LinkedBlockingQueue<>();

        // Setup Standardise and keying jobs
        this.getJobSet().put(MatchStage.STANDARDISE_AND_KEY.toString(), this.matchStageBuilder.buildStandardiseAndKeyingJobs(this.getInputConnector(), this.matchStoreWriter));

        // The candidate pair jobs get the score store manager that the clustering jobs receive
        // next. The clustering and output builders are then given the same unbounded cluster queue
        // instance, which links those two stages.
        this.getJobSet().put(MatchStage.BLOCK_AND_SCORE.toString(), this.matchStageBuilder.buildCandidatePairJobs(ruleSession, this.scoreStoreManager));

        // Setup Clustering jobs
        this.getJobSet().put(MatchStage.CLUSTER.toString(), this.matchStageBuilder.buildClusteringJobs(this.matchStoreWriter, this.matchStoreReader, this.scoreStoreManager, clusterToOutputQueue));

        // Setup Output jobs
        this.getJobSet().put(MatchStage.OUTPUT.toString(), this.matchStageBuilder.buildOutputJobs(this.getInputConnector(), this.getOutputConnector(), clusterToOutputQueue));
    }


    /**
     * The queue and rule session are locals of setup that this object keeps no reference to
     * afterwards.
     */
    @Override
    public void close() {
        // nothing to do here
    }


}
