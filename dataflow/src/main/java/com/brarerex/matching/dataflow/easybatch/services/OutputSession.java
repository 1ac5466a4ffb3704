/*
 * Builds an output-only workflow: after validating the session, it registers a single output stage
 * in the inherited job set, built from the input and output connectors. Unlike the full session,
 * the output builder is called without a cluster queue. The constructor rejects a null input
 * connector, output connector or match store configuration, after the parent has already received
 * them.
 */
package com.brarerex.matching.dataflow.easybatch.services;

import com.brarerex.matching.dataconnector.configuration.connection.ConnectionConfiguration;
import com.brarerex.matching.dataconnector.reader.connectors.InputConnector;
import com.brarerex.matching.dataconnector.writer.connectors.OutputConnector;
import com.brarerex.matching.dataflow.easybatch.builders.MatchStageBuilder;
import com.brarerex.matching.dataflow.easybatch.enums.MatchStage;
import com.brarerex.matching.dataflow.easybatch.services.abstracts.AbstractSession;

import java.util.concurrent.ExecutorService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service("outputSession")
public class OutputSession extends AbstractSession  {
  @Autowired
  @Qualifier("matchStageBuilder")
  private MatchStageBuilder matchStageBuilder;
  /**
   * The sessionValidator qualifier selects the ValidateSession bean. Both fields are
   * field-injected, so setup must run only after the bean has been fully wired.
   */
  @Autowired
  @Qualifier("sessionValidator")
  private ValidateSession sessionValidator;

  @Autowired
  public OutputSession(@Qualifier("inputConnector") InputConnector inputConnector,
                       @Qualifier("outputConnector") OutputConnector outputConnector,
                       @Qualifier("matchStoreConnection") ConnectionConfiguration matchStoreConfiguration,
                       @Qualifier("matchExecutorService") ExecutorService executorService) {
    // Java requires the super call first, so the checks below run after the parent has stored the
    // arguments.
    super(inputConnector, outputConnector, matchStoreConfiguration, executorService);

    if (inputConnector == null) {
      throw new IllegalArgumentException("InputConnector must not be null.");
    }

    if (outputConnector == null) {
      throw new IllegalArgumentException("OutputConnector must not be null.");
    }

    if (matchStoreConfiguration == null) {
      throw new IllegalArgumentException("matchStoreConfiguration must not be null.");
    }
  }

  /**
   * Initialize each Jobs and initialize all attributes within this Session class
   */
  @Override
  public void setup() {
    // A validation failure throws before the output stage is put into the job set.
    if (!this.sessionValidator.validateSession()){
      throw  new IllegalArgumentException("Session validation failed.");
    };

    // Setup Output jobs
    this.getJobSet().put(MatchStage.OUTPUT.toString(), this.matchStageBuilder.buildOutputJobs(this.getInputConnector(), this.getOutputConnector()));
  }

  @Override
  public void close() {
    // nothing to do here
  }
}
