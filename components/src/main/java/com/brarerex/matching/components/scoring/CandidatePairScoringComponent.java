/*
 * Scores a candidate pair by evaluating it in a rule session and wraps the resulting match level,
 * with both record ids, in a ScorePair. Each call is timed in a metrics registry shared across the
 * process. A pair with no right-hand record yields a single-id ScorePair without any rule
 * evaluation, and rule engine failures are logged and scored as no match rather than thrown.
 */
package com.brarerex.matching.components.scoring;

import com.codahale.metrics.MetricRegistry;
import com.codahale.metrics.SharedMetricRegistries;
import com.codahale.metrics.Timer;
import com.brarerex.matching.common.CandidatePair;
import com.brarerex.matching.common.MatchLevel;
import com.brarerex.matching.common.ScorePair;
import com.brarerex.matching.components.RecordComponent;
import com.brarerex.matching.rulesEngine.engine.exceptions.RulesEngineException;
import com.brarerex.matching.rulesEngine.engine.rule.result.RuleEvaluation;
import com.brarerex.matching.rulesEngine.session.RuleSession;
import com.zalmeto.logger.LoggerFactory;

import org.slf4j.Logger;

public class CandidatePairScoringComponent implements RecordComponent<ScorePair, CandidatePair> {

  private static final Logger logger = LoggerFactory.getLogger(CandidatePairScoringComponent.class);

  /**
   * Looked up by name, so every component using the "Matching" registry reports into the same
   * metrics.
   */
  private static final MetricRegistry METRIC_REGISTRY = SharedMetricRegistries.getOrCreate("Matching");

  private final Timer scoring = METRIC_REGISTRY.timer("scoring.per-pair");

  private RuleSession ruleSession;

  public CandidatePairScoringComponent(RuleSession ruleSession) {
    if (ruleSession == null) {
      throw new IllegalArgumentException("Rule Engine cannot be null");
    }

    this.ruleSession = ruleSession;
  }

  @Override
  public ScorePair process(CandidatePair candidatePair) {
    if (candidatePair == null) {
      throw new IllegalArgumentException("Candidate pair cannot be null");
    }

    // Try-with-resources stops the timer even when scoring throws, so failed calls are timed too.
    try (@SuppressWarnings("unused") Timer.Context time = scoring.time()) {
      return scoring(candidatePair);
    }
  }

  private ScorePair scoring(CandidatePair candidatePair) {

    // A pair without a right record skips the rule session and returns only the left id.
    if (candidatePair.right() == null) {
      return new ScorePair(candidatePair.left().getId());
    }

    return new ScorePair(candidatePair.left().getId(), candidatePair.right().getId(),
        scoreCandidatePair(candidatePair));
  }

  private MatchLevel scoreCandidatePair(CandidatePair candidatePair) {
    RuleEvaluation ruleEvaluation;
    try {
      ruleEvaluation = ruleSession.evaluate(candidatePair);
    } catch (RulesEngineException e) {
      logger.error("Error in rule evaluation for {} & {}", candidatePair.left().getId(),
          candidatePair.right().getId(), e);
      return MatchLevel.NONE;
    }

    if(ruleEvaluation.getAuditList() != null && !ruleEvaluation.getAuditList().isEmpty()) {
      ruleEvaluation.getAuditList().forEach(audit -> logger.debug("Rule Evaluation for {} & {} : {}"
          , candidatePair.left().getId(), candidatePair.right().getId(), audit));
    }

    return ruleEvaluation.getMatchLevel();
  }

}
