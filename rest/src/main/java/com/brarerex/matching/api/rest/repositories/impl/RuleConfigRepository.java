package com.brarerex.matching.api.rest.repositories.impl;

import com.brarerex.matching.api.rest.model.rule.RuleConfigModel;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * The Rule config repository.
 */
@Scope("singleton")
@Repository("ruleConfigRepository")
public class RuleConfigRepository extends AbstractConfigRepository<RuleConfigModel>  {
}
