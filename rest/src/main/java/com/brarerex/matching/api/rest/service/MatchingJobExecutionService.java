/*
 * Turns a matching job into a running task. execute reads the session's stored configuration and
 * converts it and its related data source, blocking key, output and rule configurations into
 * runtime objects. It then picks a launcher for the job type and hands everything over in one
 * TaskConfiguration. The launcher both supplies part of that setup (its schema flag and config
 * classes) and runs the task.
 */
package com.brarerex.matching.api.rest.service;

import com.brarerex.matching.api.rest.model.builders.CompositeConfigModelConverter;
import com.brarerex.matching.api.rest.model.data.DataSourceConfigModel;
import com.brarerex.matching.api.rest.model.data.OutputConfigModel;
import com.brarerex.matching.api.rest.model.data.SessionConfigModel;
import com.brarerex.matching.api.rest.model.rule.RuleConfigModel;
import com.brarerex.matching.api.rest.repositories.impl.BlockingKeyConfigRepository;
import com.brarerex.matching.api.rest.repositories.impl.DataSourceConfigRepository;
import com.brarerex.matching.api.rest.repositories.impl.OutputConfigRepository;
import com.brarerex.matching.api.rest.repositories.impl.RuleConfigRepository;
import com.brarerex.matching.api.rest.repositories.impl.SessionConfigRepository;
import com.brarerex.matching.configuration.blockingkey.BlockingKeyConfiguration;
import com.brarerex.matching.dataconnector.configuration.connection.ConnectionConfiguration;
import com.brarerex.matching.dataconnector.configuration.data.DataSourceConfiguration;
import com.brarerex.matching.dataconnector.configuration.data.Filter;
import com.brarerex.matching.dataconnector.configuration.data.OutputConfiguration;
import com.brarerex.matching.dataconnector.configuration.data.RuleConfiguration;
import com.brarerex.matching.dataflow.easybatch.results.MatchingJobType;
import com.brarerex.matching.dataflow.easybatch.services.abstracts.AbstractSession;
import com.brarerex.matching.rulesEngine.engine.RulesetVersion;
import com.brarerex.matching.sessionlauncher.launcher.SessionLauncherFactory;
import com.brarerex.matching.sessionlauncher.launcher.abstracts.AbstractLauncher;
import com.brarerex.matching.sessionlauncher.pool.TaskConfiguration;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

@Scope("singleton")
@Component
public class MatchingJobExecutionService {

    @Autowired
    private BlockingKeyConfigRepository blockingKeyConfigRepository;
    @Autowired
    private SessionConfigRepository sessionConfigRepository;
    @Autowired
    private DataSourceConfigRepository dataSourceConfigRepository;
    @Autowired
    private OutputConfigRepository outputConfigRepository;
    @Autowired
    private RuleConfigRepository ruleConfigRepository;

    @Autowired
    private SessionLauncherFactory launchers;

    @Autowired
    private ClusterIdManager clusterIdManager;
    @Autowired
    private CompositeConfigModelConverter converter;


    /**
     * jobId and callbackUrl are not interpreted here; they go straight to the launcher. With no
     * data source ids on the session, the get(0) lookup throws before any launcher is involved.
     */
    public void execute(Integer jobId, Integer sessionId, MatchingJobType jobType, String callbackUrl) {

        SessionConfigModel sessionModel = sessionConfigRepository.getConfiguration(sessionId);
        // only the first configured data source is used as input
        DataSourceConfigModel dataSourceModel = dataSourceConfigRepository.getConfiguration(sessionModel.getDatasourceIds().get(0));

        BlockingKeyConfiguration blockingKeyConfiguration = convertBlockingKeys(sessionModel);

        ConnectionConfiguration matchConfig = converter.convert(sessionModel);
        DataSourceConfiguration inputConfig = converter.convert(dataSourceModel);

        // The AtomicInteger the manager returns for this session id is passed into the task as its
        // cluster id source, so ids handed out during the run come from that counter.
        AtomicInteger clusterIdProvider = clusterIdManager.getClusterIdForSession(sessionId);

        OutputConfiguration outputConfig = configureOutputConfig(jobType, sessionModel);

        AbstractLauncher launcher = launchers.getSessionLauncher(jobType);
        // Both the schema flag and the config classes come from the launcher chosen for the job
        // type, so they vary with the job type rather than with the session.
        boolean executeMatchStoreSchemaTruncation = launcher.getExecuteKeyDbSchema();
        Class<?>[] configClasses = launcher.getConfigClasses();

        RuleConfiguration ruleConfiguration = configureRulesConfiguration(sessionModel);

        TaskConfiguration taskConfiguration = new TaskConfiguration(inputConfig, outputConfig, matchConfig, clusterIdProvider, configClasses, executeMatchStoreSchemaTruncation, ruleConfiguration, blockingKeyConfiguration);
        launcher.execute(jobId, taskConfiguration, callbackUrl);
    }

    /**
     * Cancellation goes straight to the given session object; no repository or job status is
     * touched here.
     */
    public void cancelMatchingJob(AbstractSession session) {
        session.cancelMatchingJob();
    }

    private BlockingKeyConfiguration convertBlockingKeys(SessionConfigModel sessionConfigModel) {
        return converter.convert(blockingKeyConfigRepository, sessionConfigModel);
    }

    /**
     * A session whose rule set id has no stored configuration still gets a RuleConfiguration: an
     * empty rule string with RulesetVersion.v1, so the task is never handed a null rule
     * configuration.
     */
    private RuleConfiguration configureRulesConfiguration(SessionConfigModel sessionModel) {
        RuleConfiguration ruleConfiguration;

        RuleConfigModel ruleConfigModel = ruleConfigRepository.getConfiguration(sessionModel.getRuleSetId());
        if (ruleConfigModel != null) {
            ruleConfiguration = new RuleConfiguration(ruleConfigModel.getRules(), ruleConfigModel.getRuleVersion());
        } else {
            ruleConfiguration = new RuleConfiguration("", RulesetVersion.v1);
        }

        return ruleConfiguration;
    }

    /**
     * Only OUTPUT and MATCH_AND_OUTPUT jobs read the session's output configuration. Any other
     * type, such as MATCH, gets a placeholder with no mappings, a null connection and Filter.ALL,
     * and the output repository is not consulted.
     */
    private OutputConfiguration configureOutputConfig(MatchingJobType jobType, SessionConfigModel sessionModel) {
        OutputConfiguration outputConfig;

        if (jobType == MatchingJobType.MATCH_AND_OUTPUT || jobType == MatchingJobType.OUTPUT) {
            OutputConfigModel outputModel = outputConfigRepository.getConfiguration(sessionModel.getOutputId());
            outputConfig = converter.convert(outputModel);
        } else {
            outputConfig = new OutputConfiguration(new ArrayList<>(), null, Filter.ALL, false);
        }
        return outputConfig;
    }
}
