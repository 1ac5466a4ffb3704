package com.brarerex.matching.api.rest.repositories.impl;

import com.brarerex.matching.api.rest.model.blockingkey.BlockingKeyConfigModel;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * The blocking key config repository.
 */
@Scope("singleton")
@Repository("blockingKeyConfigRepository")
public class BlockingKeyConfigRepository extends AbstractConfigRepository<BlockingKeyConfigModel>  {
}
