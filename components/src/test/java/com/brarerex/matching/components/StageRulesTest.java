/*
 * Exercises three matching stages on small hand-built inputs: blocking key generation for each key
 * type on one surname, candidate pair generation under a maximum block size, and clustering of a
 * score graph by SimpleCompactSet. The helpers at the bottom build single-surname records,
 * blocking key specs and score pairs, so each test states only the values it checks.
 */
package com.brarerex.matching.components;

import static org.junit.Assert.assertEquals;

import com.brarerex.matching.common.BlockingKey;
import com.brarerex.matching.common.CandidatePair;
import com.brarerex.matching.common.Cluster;
import com.brarerex.matching.common.ClusterRecord;
import com.brarerex.matching.common.Element;
import com.brarerex.matching.common.ElementGroup;
import com.brarerex.matching.common.ElementType;
import com.brarerex.matching.common.MatchLevel;
import com.brarerex.matching.common.Record;
import com.brarerex.matching.common.RecordId;
import com.brarerex.matching.common.ScorePair;
import com.brarerex.matching.components.blockingkeygeneration.BlockingKeyGenerationComponent;
import com.brarerex.matching.components.candidatepairgeneration.CandidatePairGenerationComponent;
import com.brarerex.matching.components.cluster.algorithm.impl.SimpleCompactSet;
import com.brarerex.matching.configuration.blockingkey.BlockingKeyConfiguration;
import com.brarerex.matching.configuration.blockingkey.BlockingKeyElementSpecification;
import com.brarerex.matching.configuration.blockingkey.BlockingKeySpecification;
import com.brarerex.matching.configuration.blockingkey.ElementKeyAlgorithm;
import com.brarerex.matching.configuration.keygenerators.KeyTypeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.Pair;
import org.junit.Test;

/**
 * The rules the matching stages rest on: blocking keys, candidate pairs and clustering.
 */
public class StageRulesTest {

    @Test
    public void blockingKeysAreMadePerKeyType() {
        Map<KeyTypeEnum, String> expected = new HashMap<>();
        expected.put(KeyTypeEnum.NO_CHANGE, "SMITH JONES");
        expected.put(KeyTypeEnum.SIMPLIFIED_STRING, "SMITHJONES");
        expected.put(KeyTypeEnum.CONSONANT, "SMTHJNS");
        expected.put(KeyTypeEnum.INITIAL, "SJ");
        expected.put(KeyTypeEnum.SOUNDEX, "S532");
        expected.put(KeyTypeEnum.DOUBLE_METAPHONE, "SM0J");
        expected.put(KeyTypeEnum.DOUBLE_METAPHONE_FIRST_WORD, "SM0");
        expected.put(KeyTypeEnum.NYSIIS, "SNATJA");
        expected.put(KeyTypeEnum.START_SUBSTRING, "SMI");
        expected.put(KeyTypeEnum.END_SUBSTRING, "NES");
        expected.put(KeyTypeEnum.MIDDLE_SUBSTRING, "ITH");
        // The same properties go to every type, and the substring types read them: START_SUBSTRING
        // takes the first length=3 characters "SMI", END_SUBSTRING the last three "NES", and
        // MIDDLE_SUBSTRING runs from start=2 up to end=5, matching "SMITH JONES".substring(2, 5),
        // which is "ITH".
        Map<String, Integer> properties = new HashMap<>();
        properties.put("length", 3);
        properties.put("start", 2);
        properties.put("end", 5);

        List<BlockingKeySpecification> specs = new ArrayList<>();
        for (KeyTypeEnum type : KeyTypeEnum.values()) {
            // Each spec's id is its type's ordinal, which is how the assertion maps every key back
            // to its type through KeyTypeEnum.values().
            specs.add(spec(type.ordinal(), null, new ElementKeyAlgorithm(type, properties)));
        }
        // a substring type without its length makes no key, as does a value shorter than includeFromNChars
        specs.add(spec(100, null, new ElementKeyAlgorithm(KeyTypeEnum.START_SUBSTRING)));
        // "SMITH JONES" is 11 characters, one short of includeFromNChars 12, so this spec must
        // make no key.
        specs.add(spec(101, 12, new ElementKeyAlgorithm(KeyTypeEnum.NO_CHANGE)));

        Record record = new BlockingKeyGenerationComponent(new BlockingKeyConfiguration(specs, false))
            .process(record("1", "SMITH JONES"));
        // Ids 100 and 101 would index past values() and throw, and toMap throws on a duplicate
        // type, so this assertion also fails if either extra spec produces a key.
        assertEquals(expected, record.getBlockingKeys().stream().collect(Collectors.toMap(
            key -> KeyTypeEnum.values()[key.getBlockingKeyId()], BlockingKey::getBlockingKeyValue)));

        // a value that an algorithm can't key is padded, so the next element's key keeps its place
        BlockingKeySpecification twoElements = new BlockingKeySpecification(1, null, null, null, Arrays.asList(
            spec(1, null, new ElementKeyAlgorithm(KeyTypeEnum.SOUNDEX)).getElementSpecifications().get(0),
            spec(1, null, new ElementKeyAlgorithm(KeyTypeEnum.NO_CHANGE)).getElementSpecifications().get(0)));
        // The SOUNDEX part comes out as the single pad character '?', and the NO_CHANGE part
        // "MÜLLER" follows it unshifted.
        assertEquals("?MÜLLER", new BlockingKeyGenerationComponent(new BlockingKeyConfiguration(
            Collections.singletonList(twoElements), false)).process(record("2", "MÜLLER")).getBlockingKeys()
            .iterator().next().getBlockingKeyValue());
    }

    @Test
    public void candidatePairsAreMadeOnlyWithinMaxBlockSize() {
        // Key 1 allows blocks of at most 3 records; key 2 passes -1, which the asserts below show
        // imposes no limit.
        CandidatePairGenerationComponent pairs = new CandidatePairGenerationComponent(new BlockingKeyConfiguration(
            Arrays.asList(spec(1, null, null, 3), spec(2, null, null, -1))));
        List<Record> four = Arrays.asList(record("4", "D"), record("2", "B"), record("3", "C"), record("1", "A"));

        // The records arrive in id order 2, 3, 1, yet each pair has the lower id on the left and
        // the pairs come out ascending; three records within the limit give 3·2/2 = 3 pairs.
        assertEquals(Arrays.asList("1-2", "1-3", "2-3"), ids(pairs.process(Pair.of(1, four.subList(1, 4)))));
        // Four records exceed key 1's limit of 3, so the whole block yields no pairs rather than a
        // cut-down set.
        assertEquals(Collections.emptyList(), ids(pairs.process(Pair.of(1, four))));
        // Under key 2 the same four records give all 4·3/2 = 6 pairs.
        assertEquals(Arrays.asList("1-2", "1-3", "1-4", "2-3", "2-4", "3-4"), ids(pairs.process(Pair.of(2, four))));
        // A block holding one record has no pair to make.
        assertEquals(Collections.emptyList(), ids(pairs.process(Pair.of(2, four.subList(0, 1)))));
    }

    @Test
    public void simpleCompactSetClustersTheScoreGraph() {
        List<ScorePair> graph = Arrays.asList(
            pair("A", "B", MatchLevel.EXACT), pair("C", "D", MatchLevel.EXACT),
            // joined: A's EXACT edge plus POSSIBLE stays within the maximum distance
            pair("A", "C", MatchLevel.POSSIBLE),
            pair("I", "J", MatchLevel.CLOSE), pair("K", "L", MatchLevel.CLOSE),
            // not joined: I's CLOSE edge plus POSSIBLE is beyond it
            pair("I", "K", MatchLevel.POSSIBLE),
            pair("M", "N", MatchLevel.NONE), new ScorePair(id("O")),
            pair("P", "Q", MatchLevel.CLOSE), pair("Q", "R", MatchLevel.CLOSE));

        // Cluster ids are drawn from this counter through the supplier passed to cluster.
        AtomicInteger clusterIds = new AtomicInteger();
        Collection<Cluster> clusters = new SimpleCompactSet().cluster(graph, clusterIds::incrementAndGet);

        // Expected: a NONE pair leaves M and N apart, the single-id ScorePair still makes O a
        // singleton, and P, Q and R chain into one cluster through two CLOSE edges, giving seven
        // clusters in all.
        assertEquals(new HashSet<>(Arrays.asList(set("A", "B", "C", "D"), set("I", "J"), set("K", "L"), set("M"),
            set("N"), set("O"), set("P", "Q", "R"))), clusters.stream().map(c -> c.getRecordIds().stream()
            .map(r -> r.getRecordId().getRecId()).collect(Collectors.toSet())).collect(Collectors.toSet()));
        // Each of the seven clusters must carry its own id, not one shared value.
        assertEquals(7, clusters.stream().map(Cluster::getClusterId).distinct().count());
        for (Cluster cluster : clusters) {
            // Every ClusterRecord must carry the id of the cluster that holds it.
            for (ClusterRecord record : cluster.getRecordIds()) {
                assertEquals(cluster.getClusterId(), record.getClusterId());
            }
        }
    }

    /**
     * Builds a single-element spec on SURNAME and leaves the maximum block size, the fourth
     * constructor argument, null; the algorithm may be null, as in the candidate pair test.
     */
    private static BlockingKeySpecification spec(int id, Integer includeFromNChars, ElementKeyAlgorithm algorithm) {
        return new BlockingKeySpecification(id, null, null, null, Collections.singletonList(
            new BlockingKeyElementSpecification(ElementType.SURNAME, null, null, algorithm, includeFromNChars, null)));
    }

    /**
     * Reuses the element specs of the three-argument form and adds the maximum block size.
     */
    private static BlockingKeySpecification spec(int id, Integer includeFromNChars, ElementKeyAlgorithm algorithm,
                                                 int maxBlockSize) {
        return new BlockingKeySpecification(id, null, null, maxBlockSize, spec(id, includeFromNChars, algorithm)
            .getElementSpecifications());
    }

    /**
     * Every test record holds one SURNAME element inside a single ElementGroup.
     */
    private static Record record(String id, String surname) {
        return new Record(id, 1, Collections.singletonList(new ElementGroup("",
            Collections.singletonList(new Element(surname, ElementType.SURNAME)))));
    }

    /**
     * Renders each pair as "left-right" record ids in the component's own order, so the asserts
     * check the ordering as well as the membership.
     */
    private static List<String> ids(Collection<CandidatePair> pairs) {
        return pairs.stream().map(p -> p.left().getId().getRecId() + "-" + p.right().getId().getRecId())
            .collect(Collectors.toList());
    }

    private static RecordId id(String recId) {
        return new RecordId(recId, 1);
    }

    private static ScorePair pair(String left, String right, MatchLevel level) {
        return new ScorePair(id(left), id(right), level);
    }

    private static Set<String> set(String... ids) {
        return new HashSet<>(Arrays.asList(ids));
    }
}
