/*
 * Builds blocking keys for a record, one candidate per configured specification, and attaches each
 * usable key to the record. process loops over the specifications and times the work, while build
 * concatenates one segment per element specification. Each segment comes from the first matching
 * element and the first element modifier with a standardised value, and truncateKey and includeKey
 * apply its length rules. A segment that is missing or fails becomes padding, unless a minimum
 * length is configured, in which case the whole key is dropped. Keys may be salted and SHA-256
 * hashed before being stored.
 */
package com.brarerex.matching.components.blockingkeygeneration;

import com.codahale.metrics.MetricRegistry;
import com.codahale.metrics.SharedMetricRegistries;
import com.codahale.metrics.Timer;
import com.brarerex.matching.common.BlockingKey;
import com.brarerex.matching.common.Element;
import com.brarerex.matching.common.ElementGroup;
import com.brarerex.matching.common.ElementModifier;
import com.brarerex.matching.common.Record;
import com.brarerex.matching.common.StandardisedElement;
import com.brarerex.matching.components.RecordComponent;
import com.brarerex.matching.components.keygenerators.KeyTypeFactory;
import com.brarerex.matching.configuration.blockingkey.BlockingKeyConfiguration;
import com.brarerex.matching.configuration.blockingkey.BlockingKeyElementSpecification;
import com.brarerex.matching.configuration.blockingkey.BlockingKeySpecification;
import com.zalmeto.logger.LoggerFactory;
import com.google.common.base.Charsets;
import com.google.common.hash.HashFunction;
import com.google.common.hash.Hashing;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Blocking key generation component responsible to calculate the blocking key using Record and to store in the given Record
 */
@Scope("prototype")
@Component("blockingKeyGenerationComponent")
public class BlockingKeyGenerationComponent implements RecordComponent<Record, Record> {

    private static final Logger log = LoggerFactory.getLogger(BlockingKeyGenerationComponent.class);

    /**
     * Used inside a regex character class at the skip check, so it must stay a character that is
     * literal inside [].
     */
    private static final String PADDING_STRING = "?";

    /**
     * Prepended to every key before hashing, so changing it changes every hashed key and breaks
     * matching against keys hashed earlier.
     */
    private static final String SALT = "SALT_PLACEHOLDER";

    private static final HashFunction HASH_FUNCTION = Hashing.sha256();

    private MetricRegistry metrics = SharedMetricRegistries.getOrCreate("Matching");

    /**
     * The registry is shared by name, so every instance records into the same per-record timer.
     */
    private Timer timer = metrics.timer("blocking-key.per-record");


    /**
     * Processed in list order, and each specification adds at most one key per record.
     */
    private final List<BlockingKeySpecification> blockingKeys;

    private final boolean isHashed;

    @Autowired
    public BlockingKeyGenerationComponent(
            @Qualifier("blockingKeyConfiguration") BlockingKeyConfiguration configuration) {
        this.blockingKeys = configuration.getBlockingKeys();
        this.isHashed = configuration.isHashed();
    }

    @Override
    public Record process(Record record) {
        if(record == null) {
            throw new IllegalArgumentException("Record must not be null");
        }

        try (final Timer.Context context = timer.time()) {
            blockingKeys.forEach(blockingKeySpecification -> {
                String blockingKey = build(blockingKeySpecification, record);
                // Drops keys made only of padding. For example, two missing segments give "??" and
                // nothing is added, while "?AB" is kept.
                if (!blockingKey.isEmpty() && !blockingKey.matches("^[" + PADDING_STRING + "]+$")) {
                    BlockingKey bk;
                    if (isHashed) {
                        // Hashes the salt and then the key, both as UTF-8. HashCode.toString
                        // yields lowercase hex, giving 64 characters for SHA-256.
                        String hashedBlockingKey = HASH_FUNCTION.newHasher()
                                .putString(SALT, Charsets.UTF_8)
                                .putString(blockingKey, Charsets.UTF_8).hash().toString();
                        bk = new BlockingKey(blockingKeySpecification.getBlockingKeyId(), hashedBlockingKey);
                    } else {
                        bk = new BlockingKey(blockingKeySpecification.getBlockingKeyId(), blockingKey);
                    }
                    record.addBlockingKey(bk);
                }
            });
        }
        // Logs a copy sorted by key id so the order is stable. It runs after the timer closes and
        // lists every key on the record, including any added before this call.
        log.debug("Generated blocking keys for record '{}' : '{}'", record.getId(),
                record.getBlockingKeys().stream()
                        .sorted(Comparator.comparing(BlockingKey::getBlockingKeyId))
                        .collect(Collectors.toList()));

        return record;
    }

    private String build(BlockingKeySpecification blockingKey, Record record) {
        StringBuilder builder = new StringBuilder();

        for (BlockingKeyElementSpecification elementSpecification : blockingKey.getElementSpecifications()) {
            List<ElementModifier> elementModifiers = elementSpecification.getElementModifiers();

            // Matches the group label case-insensitively and the element type exactly. Only the
            // first match across all groups is used.
            Optional<Element> element =
                    record
                            .getElementGroups()
                            .stream()
                            .filter(eg -> eg.getLabel().equalsIgnoreCase(elementSpecification.getElementGroup()))
                            .map(ElementGroup::getElements)
                            .flatMap(Collection::stream)
                            .filter(e -> e.getElementType().equals(elementSpecification.getElementType()))
                            .findFirst();

            if (element.isPresent()) {

                // Tries modifiers in configured order. A present but empty value still wins here,
                // because only nulls are filtered, and the check below then treats it as missing.
                Optional<String> firstStandardisedElementValue =
                        elementModifiers
                                .stream()
                                .map(elementModifier ->getStandardisedElementValue(element.get(), elementModifier))
                                .filter(Objects::nonNull)
                                .findFirst();

                if (firstStandardisedElementValue.isPresent() && !firstStandardisedElementValue.get().isEmpty()) {
                    try {

                        // A key type is created for each segment of each record. An
                        // IllegalArgumentException from creation or from makeKey is handled by the
                        // catch below.
                        String key = KeyTypeFactory.createKeyType(elementSpecification.getAlgorithm().getName(),
                                elementSpecification.getAlgorithm().getProperties()
                        ).makeKey(firstStandardisedElementValue.get());

                        // If the minimum length is 3 and the key is "AB", the whole blocking key
                        // becomes "", and process then skips it.
                        if (includeKey(key, elementSpecification.getIncludeFromNChars())) {
                            builder.append(truncateKey(key, elementSpecification.getTruncateToNChars()));
                        } else {
                            return "";
                        }
                    } catch (IllegalArgumentException e) {
                        log.warn("Failed to generate blocking key '{}' for record '{}'", blockingKey.getDescription(), record.getId(), e);
                        // When a minimum length is configured, a failed segment voids the whole
                        // key instead of being padded.
                        if (elementSpecification.getIncludeFromNChars() != null) {
                            return "";
                        }
                        builder.append(PADDING_STRING);
                    }
                } else {
                    if (elementSpecification.getIncludeFromNChars() != null) {
                        return "";
                    }
                    builder.append(PADDING_STRING);
                }
            } else {
                if (elementSpecification.getIncludeFromNChars() != null) {
                    return "";
                }
                builder.append(PADDING_STRING);
            }
        }
        return builder.toString();
    }

    /**
     * A null limit means no truncation. With a limit of 4, "SMITH" becomes "SMIT" and "LEE" is
     * returned unchanged.
     */
    private String truncateKey(String key, Integer truncateToNChars) {
        if (truncateToNChars == null) {
            return key;
        } else {
            return key.length() <= truncateToNChars ? key : key.substring(0, truncateToNChars);
        }
    }

    private boolean includeKey(String key, Integer includeFromNChars) {
        // A null minimum accepts any key, including an empty one that appends nothing. Any
        // non-null minimum, even 0, rejects an empty key.
        return includeFromNChars == null || (!key.isEmpty() && key.length() >= includeFromNChars);
    }

    private String getStandardisedElementValue(Element element, ElementModifier elementModifier) {
        // Returns null when the element has no standardised value for this modifier, which lets
        // the caller try the next modifier.
        StandardisedElement standardisedElement = element.getStandardisedElements().get(elementModifier);
        if(standardisedElement == null) {
            return null;
        }
        return standardisedElement.getValue();
    }

}
