package com.brarerex.matching.configuration.blockingkey;

import com.brarerex.matching.configuration.keygenerators.KeyTypeEnum;

import java.util.Collections;
import java.util.Map;
import java.util.Objects;

/**
 * The key algorithm of a blocking key element, with its optional integer parameters (such as the
 * lengths the substring key types take), keyed by name.
 */
public class ElementKeyAlgorithm {
    private KeyTypeEnum name;
    private Map<String, Integer> properties;

    public ElementKeyAlgorithm(KeyTypeEnum name) {
        this(name, null);
    }

    public ElementKeyAlgorithm(KeyTypeEnum name, Map<String, Integer> properties) {
        this.name = name;
        this.properties = properties != null ? properties : Collections.emptyMap();
    }

    public KeyTypeEnum getName() {
        return name;
    }

    public Map<String, Integer> getProperties() {
        return properties;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ElementKeyAlgorithm that = (ElementKeyAlgorithm) o;
        return name == that.name && Objects.equals(properties, that.properties);
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, properties);
    }
}
