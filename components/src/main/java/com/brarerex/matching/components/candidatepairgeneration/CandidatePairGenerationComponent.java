package com.brarerex.matching.components.candidatepairgeneration;

import com.brarerex.matching.common.CandidatePair;
import com.brarerex.matching.common.Record;
import com.brarerex.matching.components.RecordComponent;
import com.brarerex.matching.configuration.blockingkey.BlockingKeyConfiguration;
import com.brarerex.matching.configuration.blockingkey.BlockingKeySpecification;
import com.zalmeto.logger.LoggerFactory;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Candidate pair generation component which created all possible pairs from the number of records passed as part
 * of block.
 */
@Scope("prototype")
@Component("candidatePairGenerationComponent")
public class CandidatePairGenerationComponent implements RecordComponent<SortedSet<CandidatePair>, Pair<Integer, Collection<Record>>> {

    private static final Logger log = LoggerFactory.getLogger(CandidatePairGenerationComponent.class);

    private static final int DEFAULT_MATCHING_MIN_BLOCK_SIZE = 2;

    private static final int UNLIMITED_MATCHING_MAX_BLOCK_SIZE = -1;

    private final List<BlockingKeySpecification> blockingKeySpecifications;

    @Autowired
    public CandidatePairGenerationComponent(
            @Qualifier("blockingKeyConfiguration") BlockingKeyConfiguration configuration) {
        this.blockingKeySpecifications = configuration.getBlockingKeys();
    }

    /**
     * Method to process the record block.
     * Pair<Integer, Collection<Record>> -- Left holds Blocking key Id and Right will holds the records matched for the
     * particular blocking Id
     * @param pair
     * @return
     */
    @Override
    public SortedSet<CandidatePair> process(Pair<Integer, Collection<Record>> pair) {
        // Only the collection is checked. A null left value matches no specification, which leaves
        // the block size unlimited.
        if(pair.getRight() == null) {
            throw new IllegalArgumentException("Record collection must not be null");
        }

        Collection<Record> records = pair.getRight();
        SortedSet<CandidatePair> candidatePairs = new TreeSet<>();
        int numRecords = records.size();

        // An unknown blocking key id and a configured value of -1 both mean no upper limit.
        int maxBlockSize = blockingKeySpecifications
                .stream()
                .filter(e -> e.getBlockingKeyId().equals(pair.getLeft()))
                .map(BlockingKeySpecification::getMaxBlockSize)
                .findFirst().orElse(UNLIMITED_MATCHING_MAX_BLOCK_SIZE);

        // check if the number of records passed belong to range (2, maxBlockSize)
        if (numRecords >= DEFAULT_MATCHING_MIN_BLOCK_SIZE &&
                (maxBlockSize == UNLIMITED_MATCHING_MAX_BLOCK_SIZE ||
                        numRecords <= maxBlockSize)) {
            List<Record> sortedRecords = sortRecords(records);
            cartesianProduct(candidatePairs, sortedRecords);
        } else {
            log.debug("Number of records in the block is outside the threshold range [{}, {}]",
                                    DEFAULT_MATCHING_MIN_BLOCK_SIZE, maxBlockSize);
        }
        return candidatePairs;
    }

    /**
     * Sort the records based on the ID and remove the duplicates
     * @param records
     * @return
     */
    private List<Record> sortRecords(Collection<Record> records) {
        // Sorting by id fixes which record comes first in each pair. distinct() removes records
        // that are equal by equals().
        return records.stream()
                .sorted(Comparator.comparing(Record::getId))
                .distinct()
                .collect(Collectors.toList());
    }

    /**
     * Create all possible pairs from the sorted records collection.
     *
     * @param candidatePairs
     * @param sortedRecords
     */
    private void cartesianProduct(SortedSet<CandidatePair> candidatePairs, List<Record> sortedRecords) {
        // Each unordered pair is produced exactly once, so n records give n(n-1)/2 pairs; for
        // example, 4 records give 6. The TreeSet also drops any pairs that compare equal.
        for (int i = 0; i < sortedRecords.size(); i++) {
            for (int j = i + 1; j < sortedRecords.size(); j++) {
                candidatePairs.add(new CandidatePair(sortedRecords.get(i), sortedRecords.get(j)));
            }
        }
    }
}
