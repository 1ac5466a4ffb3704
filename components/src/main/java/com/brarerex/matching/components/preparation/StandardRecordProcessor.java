/*
 * Prepares a record for matching by running it first through standardisation and then through
 * blocking key generation, returning the result of the second step. Spring builds it as a named
 * bean, connects the standardisation component once after construction and closes it on shutdown,
 * so process is expected to run between those two lifecycle points.
 */
package com.brarerex.matching.components.preparation;

import com.brarerex.matching.common.Record;
import com.brarerex.matching.components.RecordComponent;
import com.brarerex.matching.components.blockingkeygeneration.BlockingKeyGenerationComponent;
import com.brarerex.matching.components.standardisation.StandardisationComponent;

import java.io.Closeable;
import java.io.IOException;
import java.util.function.Function;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("standardRecordProcessor")
public class StandardRecordProcessor implements RecordComponent<Record, Record>, Closeable {

  private final StandardisationComponent standardisation;

  private final Function<Record, Record> processing;

  /**
   * @param standardisation     The StandardisationComponent instance to use as the Standardisation processing component.
   * @param blockingKeyGeneration The BlockingKeyGenerationComponent instance to use as the blocking key generation processing component.
   */
  @Autowired
  public StandardRecordProcessor(StandardisationComponent standardisation, BlockingKeyGenerationComponent blockingKeyGeneration) {
    this.standardisation = standardisation;
    // Order matters: blocking keys are generated from the standardised record, not from the raw
    // input.
    processing = record -> blockingKeyGeneration.process(standardisation.process(record));


  }

  @Override
  public Record process(Record record) {
    return processing.apply(record);
  }

  @PostConstruct
  public void connectToStandardisation() {
    standardisation.connect();
  }

  @Override
  @PreDestroy
  public void close() throws IOException {
    // Only the standardisation component is closed here; the blocking key generation component is
    // captured in the lambda and not kept as a field.
    standardisation.close();
  }
}
