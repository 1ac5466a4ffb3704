package com.brarerex.matching.api.rest.model.builders;

import com.brarerex.matching.api.rest.model.blockingkey.BlockingKeyConfigModel;
import com.brarerex.matching.api.rest.model.data.DataSourceConfigModel;
import com.brarerex.matching.api.rest.model.data.OutputConfigModel;
import com.brarerex.matching.api.rest.model.data.SessionConfigModel;
import com.brarerex.matching.api.rest.repositories.impl.BlockingKeyConfigRepository;
import com.brarerex.matching.configuration.blockingkey.BlockingKeyConfiguration;
import com.brarerex.matching.dataconnector.configuration.connection.ConnectionConfiguration;
import com.brarerex.matching.dataconnector.configuration.data.DataSourceConfiguration;
import com.brarerex.matching.dataconnector.configuration.data.OutputConfiguration;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.BooleanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * A higher level class that directs the conversion of API models into their more specific forms.
 */
@Component
public class CompositeConfigModelConverter {
    /**
     * The parsers are shared Spring singletons and hold no per-call state, so one converter can
     * serve concurrent requests.
     */
    @Autowired
    private DataSourceConfigModelParser dataSourceConfigModelParser;

    @Autowired
    private OutputConfigModelParser outputConfigModelParser;

    @Autowired
    private SessionConfigModelParser sessionConfigModelParser;

    @Autowired
    private BlockingKeyConfigModelParser blockingKeyConfigModelParser;

    /**
     * Convert the supplied session configuration model from the API into a generated connection configuration object.
     * @param sessionConfigModel model to convert.
     * @return connection configuration generated from the supplied model.
     */
    public ConnectionConfiguration convert(SessionConfigModel sessionConfigModel) {
        // The convert overloads are picked by the static argument type. These three hand the model
        // straight to the matching parser.
        return sessionConfigModelParser.convert(sessionConfigModel);
    }

    /**
     * Convert the supplied output configuration model from the API into an output configuration object.
     * @param outputConfigModel model to convert.
     * @return output configuration generated from the supplied model.
     */
    public OutputConfiguration convert(OutputConfigModel outputConfigModel) {
        return outputConfigModelParser.convert(outputConfigModel);
    }

    /**
     * Convert the supplied data source configuration model from the API into a data source configuration object.
     * @param dataSourceConfigModel model to convert.
     * @return data source configuration generated from the supplied model.
     */
    public DataSourceConfiguration convert(DataSourceConfigModel dataSourceConfigModel) {
        return dataSourceConfigModelParser.convert(dataSourceConfigModel);
    }

    /**
     * Retrieve the models for each of {@link SessionConfigModel#getBlockingKeyIds() a session's configured blocking
     * keys} from the repository and convert these to a blocking key configuration object.
     * @param repository blocking key configuration repository to use.
     * @param sessionConfigModel session configuration model containing blocking key references.
     * @return resulting blocking key configuration.
     */
    public BlockingKeyConfiguration convert(BlockingKeyConfigRepository repository, SessionConfigModel sessionConfigModel) {
        // One model is fetched per referenced id, in id order. An id listed twice is fetched and
        // passed on twice.
        List<BlockingKeyConfigModel> blockingKeys = sessionConfigModel.getBlockingKeyIds().stream()
                .map(repository::getConfiguration)
                .collect(Collectors.toList());
        // The setting comes from the match store connection's settings and is null when absent.
        // For example, "false", "no" or "off" turn hashing off. "true", "yes" or "on" turn it on.
        // Null or an unrecognised value such as "maybe" makes toBooleanObject return null, so the
        // default of true applies.
        String hashSetting = sessionConfigModel.getMatchStoreConnection().getConnectionSettings().get("HashBlockingKeys");
        // Hash blocking keys unless the setting is present and parses as false
        boolean hashBlockingKeys = BooleanUtils.toBooleanDefaultIfNull(BooleanUtils.toBooleanObject(hashSetting), true);
        // The parsed flag overrides the parser's own default of hashing.
        return blockingKeyConfigModelParser.convert(blockingKeys, hashBlockingKeys);
    }
}
