/*
 * Builds a RecordTransformer for a given RecordTransform value, taking the components it needs
 * from the Spring application context. NO_OP needs no component, STANDARDISER fetches the
 * standardisation component, connects it and records it, and KEY_GENERATOR fetches the
 * blocking-key component. Every standardisation component handed out is kept in a list, so that
 * close, which Spring runs before the bean is destroyed, can close each of them.
 */
package com.brarerex.matching.dataflow.transformation.impl;

import com.brarerex.matching.components.RecordComponent;
import com.brarerex.matching.components.standardisation.StandardisationComponent;
import com.brarerex.matching.dataflow.transformation.RecordTransformer;
import com.brarerex.matching.dataflow.transformation.types.RecordTransform;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.PreDestroy;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Component;

/**
 * The Factory class that constructs the {@link RecordTransformer} required for the {@link RecordTransform}.
 * <p/>
 */
@Component("recordTransformerFactory")
public class RecordTransformerFactory {

    /**
     * Gains one entry per STANDARDISER request, filled by retrieveAndStartStandardizer, so that
     * close can later release each connected component.
     */
    private List<StandardisationComponent> standardisationComponents = new ArrayList<>();

    @Autowired
    private ApplicationContext applicationContext;

    public RecordTransformerFactory() {
    }

    /**
     * Constructs the {@link RecordTransformer} required from the {@link RecordTransform}.
     *
     * @param transform the Transform to create the transformer from
     * @return the transformer
     */
    public RecordTransformer createTransform(final RecordTransform transform) {
        if (transform == null) {
            throw new IllegalArgumentException("Transformer cannot be null");
        }

        final RecordTransformer transformer;

        switch (transform) {
            case NO_OP:
                transformer = new NoOpTransformer();
                break;
            case STANDARDISER:
                // Unlike the other cases, this one has side effects: the component is connected
                // and registered for closing before the transformer wraps it.
                final RecordComponent standardisationComponent = retrieveAndStartStandardizer();
                transformer = new StandardiseTransformer(standardisationComponent);
                break;
            case KEY_GENERATOR:
                final RecordComponent blockingKeyGenerationComponent =
                        applicationContext.getBean("blockingKeyGenerationComponent", RecordComponent.class);
                transformer = new KeyGeneratorTransformer(blockingKeyGenerationComponent);
                break;
            default:
                // Reached only if RecordTransform gains a constant that has no case here.
                throw new IllegalArgumentException(String.format("No transformer available for %s", transform));
        }

        return transformer;
    }

    @PreDestroy
    public void close() {
        standardisationComponents.forEach(StandardisationComponent::close);
    }

    private RecordComponent retrieveAndStartStandardizer() {
        final StandardisationComponent standardisationComponent =
                (StandardisationComponent) applicationContext.getBean("standardisationComponent", RecordComponent.class);
        // The component is connected before it is registered and returned, so every entry that
        // close later walks has been connected.
        standardisationComponent.connect();
        standardisationComponents.add(standardisationComponent);
        return (RecordComponent) standardisationComponent;
    }
}
