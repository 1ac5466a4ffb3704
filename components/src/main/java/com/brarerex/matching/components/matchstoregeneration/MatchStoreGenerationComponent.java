/*
 * Builds the match store database schema from a connection configuration: it rejects a null
 * configuration, turns the configuration's connection settings into a DataSource through the
 * shared factory, then hands both the configuration and that DataSource to the match store
 * factory, which generates the schema.
 */
package com.brarerex.matching.components.matchstoregeneration;

import com.brarerex.matching.dataconnector.configuration.connection.ConnectionConfiguration;
import com.brarerex.matching.dataconnector.factories.DataSourceFactory;
import com.brarerex.matching.dataconnector.matchstore.factories.MatchStoreFactory;

import javax.sql.DataSource;

public class MatchStoreGenerationComponent {

  public MatchStoreGenerationComponent() {
    // Empty constructor.
  }

  /**
   * Method to generate table schema for match store database
   *
   * @param matchStoreConnectionConfiguration connection configuration
   */
  public void generateMatchStoreSchema(ConnectionConfiguration matchStoreConnectionConfiguration) {

    if (matchStoreConnectionConfiguration == null) {
      throw new IllegalArgumentException("MatchStore ConnectionConfiguration cannot be null");
    }

    // The DataSource is built from the connection settings alone, while the full configuration is
    // still passed on to schema generation below.
    DataSource matchStoreDataSource = DataSourceFactory.INSTANCE
        .buildDataSource(matchStoreConnectionConfiguration.getConnectionSettings());

    MatchStoreFactory.INSTANCE.generateMatchStoreSchema(matchStoreConnectionConfiguration, matchStoreDataSource);

  }

}
