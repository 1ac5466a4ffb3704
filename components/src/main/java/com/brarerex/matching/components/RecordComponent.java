package com.brarerex.matching.components;

/**
 * Record Processing Components build on this interface
 * @param <R> the return type of this component
 * @param <T> the expected input type to this component
 */
@FunctionalInterface
public interface RecordComponent<R,T> {

    /**
     * Single abstract method, so a component can be supplied as a lambda.
     */
    R process(T entity);
}
