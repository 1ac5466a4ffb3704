package com.brarerex.matching.api.rest.repositories.impl;

import com.brarerex.matching.api.rest.model.data.SessionConfigModel;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * The Session config repository.
 */
@Scope("singleton")
@Repository("sessionConfigRepository")
public class SessionConfigRepository extends AbstractConfigRepository<SessionConfigModel>  {
}
