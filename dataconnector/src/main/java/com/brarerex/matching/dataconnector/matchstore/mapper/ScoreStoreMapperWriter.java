package com.brarerex.matching.dataconnector.matchstore.mapper;

import com.brarerex.matching.common.ScorePair;

/**
 * Turns one ScorePair into its score store representation T.
 */
public interface ScoreStoreMapperWriter<T> {

    /**
     * Generic mapper converting internal representation to an external (T) representation.
     *
     * @param scorePair Internal score pair representation.
     * @return T External representation
     */
    T marshal(ScorePair scorePair);

}
