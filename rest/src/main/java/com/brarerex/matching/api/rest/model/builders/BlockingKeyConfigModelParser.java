package com.brarerex.matching.api.rest.model.builders;

import com.brarerex.matching.api.rest.model.blockingkey.BlockingKeyConfigModel;
import com.brarerex.matching.api.rest.model.blockingkey.BlockingKeyElementSpecificationModel;
import com.brarerex.matching.configuration.blockingkey.BlockingKeyConfiguration;
import com.brarerex.matching.configuration.blockingkey.BlockingKeyElementSpecification;
import com.brarerex.matching.configuration.blockingkey.BlockingKeySpecification;
import com.brarerex.matching.configuration.blockingkey.ElementKeyAlgorithm;

import java.util.List;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

/**
 * Component mapping blocking key models from the API into blocking key configuration instances.
 */
@Component
public class BlockingKeyConfigModelParser {
    /**
     * Convert a list of blocking key models received from the API into a blocking key configuration.
     * @param blockingKeyConfigModels blocking key models to be converted.
     * @param hashBlockingKeys whether blocking keys should be hashed.
     * @return blocking key configuration generated from those models.
     */
    public BlockingKeyConfiguration convert(List<BlockingKeyConfigModel> blockingKeyConfigModels, boolean hashBlockingKeys) {
        BlockingKeyConfiguration blockingKeyConfiguration = new BlockingKeyConfiguration(hashBlockingKeys);
        // Keys are added in list order. An empty list gives a configuration with no blocking keys,
        // and a null list throws a NullPointerException.
        blockingKeyConfigModels.forEach(
                model -> blockingKeyConfiguration.addBlockingKey(populateBlockingKeySpecification(model))
        );
        return blockingKeyConfiguration;
    }

    /**
     * Convert a list of blocking key models received from the API into a blocking key configuration, hashing
     * blocking keys.
     * @param blockingKeyConfigModels blocking key models to be converted.
     * @return blocking key configuration generated from the supplied models.
     */
    public BlockingKeyConfiguration convert(List<BlockingKeyConfigModel> blockingKeyConfigModels) {
        // Hashing is the default. CompositeConfigModelConverter also falls back to hashing when
        // the session setting is absent or unreadable.
        return convert(blockingKeyConfigModels, true);
    }

    /**
     * Populate a blocking key specification object from a blocking key configuration model.
     * @param model blocking key configuration model to convert.
     * @return blocking key specification object.
     */
    private BlockingKeySpecification populateBlockingKeySpecification(BlockingKeyConfigModel model) {
        // Each model becomes exactly one specification. The arguments are positional, so their
        // order must match the BlockingKeySpecification constructor.
        return new BlockingKeySpecification(
                model.getConfigId(),
                model.getDescription(),
                model.getCountryCode(),
                model.getMaxBlockSize(),
                populateBlockingKeyElementSpecification(model.getBlockingKeyElementSpecificationModels())
        );
    }

    /**
     * Populate a list of element specifications from a list of models, populating element key algorithms
     * where present.
     * @param elements element specification models to convert.
     * @return list of blocking key element specifications.
     */
    private List<BlockingKeyElementSpecification> populateBlockingKeyElementSpecification(
            List<BlockingKeyElementSpecificationModel> elements) {
        // Element order from the model is kept. A missing algorithm stays null rather than
        // becoming an algorithm with no type. The algorithm type and its properties are carried over
        // from the algorithm model. A null element list throws a NullPointerException.
        return elements.stream()
                .map(k -> new BlockingKeyElementSpecification(
                        k.getElementType(),
                        k.getElementGroup(),
                        k.getElementModifiers(),
                        k.getAlgorithm() != null ?
                                new ElementKeyAlgorithm(k.getAlgorithm().getBlockingKeyElementAlgorithmType(),
                                        k.getAlgorithm().getProperties()) : null,
                        k.getIncludeFromNChars(),
                        k.getTruncateToNChars()
                )).collect(Collectors.toList());
    }
}
