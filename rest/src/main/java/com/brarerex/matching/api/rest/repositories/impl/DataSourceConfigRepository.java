package com.brarerex.matching.api.rest.repositories.impl;

import com.brarerex.matching.api.rest.model.data.DataSourceConfigModel;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Repository;

/**
 * The Data source config repository.
 */
@Scope("singleton")
@Repository("dataSourceConfigRepository")
public class DataSourceConfigRepository extends AbstractConfigRepository<DataSourceConfigModel>  {
}
