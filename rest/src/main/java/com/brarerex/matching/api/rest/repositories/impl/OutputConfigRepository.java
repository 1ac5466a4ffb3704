package com.brarerex.matching.api.rest.repositories.impl;

import com.brarerex.matching.api.rest.model.data.OutputConfigModel;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * The Output config repository.
 */
@Scope("singleton")
@Repository("outputConfigRepository")
public class OutputConfigRepository extends AbstractConfigRepository<OutputConfigModel>  {
}
