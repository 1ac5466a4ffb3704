/*
 * Checks a session's wiring and configuration instead of building jobs. The constructor rejects
 * missing connectors or configurations, and validateSession checks the output connector's field
 * mappings and the output configuration's source ids. Both collect their messages into a set and
 * throw one IllegalArgumentException that lists them all, so every problem is reported at once.
 * The other sessions inject this bean by the name sessionValidator and call validateSession at the
 * start of their setup.
 */
package com.brarerex.matching.dataflow.easybatch.services;

import com.brarerex.matching.dataconnector.configuration.connection.ConnectionConfiguration;
import com.brarerex.matching.dataconnector.configuration.data.DataSourceConfiguration;
import com.brarerex.matching.dataconnector.configuration.data.OutputConfiguration;
import com.brarerex.matching.dataconnector.reader.connectors.InputConnector;
import com.brarerex.matching.dataconnector.writer.connectors.OutputConnector;
import com.brarerex.matching.dataflow.easybatch.services.abstracts.AbstractSession;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service("sessionValidator")
public class ValidateSession extends AbstractSession  {
  private final DataSourceConfiguration inputConfiguration;
  private final OutputConfiguration outputConfiguration;

  @Autowired
  public ValidateSession(@Qualifier("inputConnector") InputConnector inputConnector,
                         @Qualifier("outputConnector") OutputConnector outputConnector,
                         @Qualifier("inputDataConnection") DataSourceConfiguration inputConfiguration,
                         @Qualifier("outputDataConnection") OutputConfiguration outputConfiguration,
                         @Qualifier("matchStoreConnection") ConnectionConfiguration matchStoreConfiguration,
                         @Qualifier("matchExecutorService") ExecutorService executorService) {
    // The parent receives the arguments before they are checked, because Java requires the super
    // call first.
    super(inputConnector, outputConnector, matchStoreConfiguration, executorService);

    // A set gathers every missing argument, so the single exception below names all of them; the
    // order of messages in the text is not fixed.
    Set<String> errors = new HashSet<>();

    if (inputConnector == null) {
      errors.add("InputConnector must not be null");
    }

    if (outputConnector == null) {
      errors.add("OutputConnector must not be null");
    }

    if (matchStoreConfiguration == null) {
      errors.add("Match Store ConnectionConfiguration must not be null");
    }

    // needed for back reference to source ids
    if (inputConfiguration == null) {
      errors.add("InputConfiguration must not be null");
    }

    if (outputConfiguration == null) {
      errors.add("OutputConfiguration must not be null");
    }

    if (!errors.isEmpty()) {
      throw new IllegalArgumentException(String.format("Session validation failed: %s", errors));
    }

    this.inputConfiguration = inputConfiguration;
    this.outputConfiguration = outputConfiguration;
  }

  /**
   * Empty because this class registers no jobs; it is used only for its checks.
   */
  @Override
  public void setup() {
    // nothing to do here
  }

  @Override
  public void close() {
    // nothing to do here
  }

  /**
   * Controls which aspects of the job are validated.
   */
  public boolean validateSession() {
    // Returns true or throws; it never returns false, because any collected error becomes an
    // IllegalArgumentException that lists the messages.
    Set<String> errors = new HashSet<>();
    // The input connector step adds no errors, so the result depends on the output connector and
    // output configuration checks.
    this.validateInputConnector(errors);
    this.validateOutputConnector(errors);
    this.validateOutputConfiguration(errors);
    if (!errors.isEmpty()) {
      throw new IllegalArgumentException(String.format("Session validation failed: %s", errors));
    }
    return true;
  }

  /**
   * Validate the input connector. Currently performs no checks.
   *
   * @param errors - a list of errors
   */
  private void validateInputConnector(Set<String> errors) {
  }

  /**
   * Validate output connector source and target mappings. Any issues are added to the 'errors' list for future reporting.
   *
   * @param errors - a list of errors
   */
  private void validateOutputConnector(Set<String> errors) {

    // The output connector validates its own target fields. An empty target list skips that check
    // and falls through to the source field check, as does a passing check. For example, non-empty
    // targets that validate rejects add one message and skip the source check.
    if (!this.getOutputConnector().getTargetFields().isEmpty() && !this.getOutputConnector().validate(this.getOutputConnector().getTargetFields())) {
      errors.add("Output source data fields configuration has failed validation");
    } else{
      // Only the first source from the sources iterator is looked up; its source fields, if any,
      // must pass the input connector's validate. Null or empty sources add no error.
      if (this.getOutputConnector().getSources() != null && !this.getOutputConnector().getSources().isEmpty()){
        if (!this.getOutputConnector().getSourceFields(this.getOutputConnector().getSources().iterator().next()).isEmpty()
            && !this.getInputConnector().validate(this.getOutputConnector().getSourceFields(this.getOutputConnector().getSources().iterator().next()))) {
          errors.add("Output data fields configuration has failed validation");
        }
      }
    }
  }

  /**
   * Check that the source ids in the source mapping of the output connector are all valid (i.e. refer to sources
   * previously introduced in the input configuration).
   *
   * @param errors
   */
  private void validateOutputConfiguration(Set<String> errors) {
    // A missing input connection configuration is reported, and the source id comparison is
    // skipped because there is no id to compare against. A null source field mapping also skips
    // the comparison.
    if (this.inputConfiguration.getConnectionConfiguration() == null) {
      errors.add("No input connection configuration specified.");
    } else if (this.outputConfiguration.getSourceFieldMappings() != null) {
      // The input side has exactly one source id, taken from the input connection configuration,
      // so every output mapping key must equal it.
      Set<Integer> inSources = new HashSet<>(Collections.singletonList(this.inputConfiguration.getConnectionConfiguration().getSourceId()));
      Set<Integer> outSources = this.outputConfiguration.getSourceFieldMappings().keySet();
      Set<String> badFields = new HashSet<>();
      // For each output source id that does not match, the key set of that source's mapping is
      // recorded. Example: with input id 1 and mappings for sources 1 and 2 with keys a and b
      // under source 2, only [a, b] is recorded.
      outSources.forEach(source -> {
        if (!inSources.contains(source)) {
          badFields.add(((Map) this.outputConfiguration.getSourceFieldMappings().get(source)).keySet().toString());
        }
      });

      // All mismatched sources are reported together in one error message.
      if (!badFields.isEmpty()) {
        errors.add(String.format("Output source configuration contains fields with invalid source ids: %s", badFields));
      }
    }
  }
}
