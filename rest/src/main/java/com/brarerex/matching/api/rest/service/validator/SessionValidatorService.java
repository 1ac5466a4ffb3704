/*
 * Checks a session configuration against the configuration repositories and gathers readable error
 * messages instead of throwing. validate runs the data source, rule set, blocking key and output
 * checks in that order against one shared error list, and an empty list means the session passed.
 * Later checks read that list: output mapping checks run only when nothing has been reported so
 * far, so the repository lookups they repeat have already been shown to return a configuration.
 */
package com.brarerex.matching.api.rest.service.validator;

import com.brarerex.matching.api.rest.model.blockingkey.BlockingKeyConfigModel;
import com.brarerex.matching.api.rest.model.data.ConfigModel;
import com.brarerex.matching.api.rest.model.data.DataSourceConfigModel;
import com.brarerex.matching.api.rest.model.data.OutputConfigModel;
import com.brarerex.matching.api.rest.model.data.OutputFieldMappingModel;
import com.brarerex.matching.api.rest.model.data.SessionConfigModel;
import com.brarerex.matching.api.rest.model.data.SourceFieldSelector;
import com.brarerex.matching.api.rest.repositories.ConfigRepository;
import com.brarerex.matching.api.rest.repositories.impl.BlockingKeyConfigRepository;
import com.brarerex.matching.api.rest.repositories.impl.DataSourceConfigRepository;
import com.brarerex.matching.api.rest.repositories.impl.OutputConfigRepository;
import com.brarerex.matching.api.rest.repositories.impl.RuleConfigRepository;
import com.brarerex.matching.api.rest.repositories.impl.SessionConfigRepository;
import com.brarerex.matching.dataconnector.configuration.types.DataConnectionType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class SessionValidatorService {

    /**
     * Each repository is injected by bean name; validateIds treats a null from getConfiguration as
     * an unknown id.
     */
    @Autowired
    @Qualifier("ruleConfigRepository")
    private RuleConfigRepository ruleRepository;

    @Autowired
    @Qualifier("dataSourceConfigRepository")
    private DataSourceConfigRepository dataSourceRepository;

    @Autowired
    @Qualifier("blockingKeyConfigRepository")
    private BlockingKeyConfigRepository blockingKeyRepository;

    @Autowired
    @Qualifier("outputConfigRepository")
    private OutputConfigRepository outputRepository;

    @Autowired
    @Qualifier("sessionConfigRepository")
    private SessionConfigRepository sessionRepository;

    /**
     * Loads the stored session by id and validates it exactly as a model passed in directly.
     */
    public List<String> validate(int sessionId) {

        SessionConfigModel sessionConfigModel = sessionRepository.getConfiguration(sessionId);
        return validate(sessionConfigModel);
    }

    /**
     * No check stops early, so one call reports every problem found, such as an unknown rule id
     * and an empty blocking key list together.
     */
    public List<String> validate(SessionConfigModel configuration) {
        List<String> errors = new ArrayList<>();

        validateDatasources(configuration, errors);
        validateRuleSet(configuration, errors);
        validateBlockingKeys(configuration, errors);
        validateOutput(configuration, errors);

        return errors;
    }

    private void validateDatasources(SessionConfigModel configuration, List<String> errors) {
        List<Integer> datasourceIds = configuration.getDatasourceIds();
        // A null or empty list gives a single "Invalid datasource ID: null"; otherwise each
        // unknown id gets its own message.
        if (!CollectionUtils.isEmpty(datasourceIds)) {
            datasourceIds.forEach(id -> validateIds(dataSourceRepository, id, errors, "Invalid datasource ID: "));
        } else {
            errors.add("Invalid datasource ID: null");
        }
    }

    private void validateRuleSet(SessionConfigModel configuration, List<String> errors) {
        validateIds(ruleRepository, configuration.getRuleSetId(), errors, "Invalid rule ID: ");
    }

    private void validateBlockingKeys(SessionConfigModel configuration, List<String> errors) {
        List<Integer> blockingKeyIds = configuration.getBlockingKeyIds();
        if (!CollectionUtils.isEmpty(blockingKeyIds)) {
            blockingKeyIds.forEach(blockingKeyId -> {
                // Element groups are checked only for keys that exist, because
                // validateBlockingKeyElementGroups uses the fetched model without a null check.
                boolean isSuccess = validateIds(blockingKeyRepository, blockingKeyId, errors, "Invalid blocking key ID: ");
                if (isSuccess) {
                    validateBlockingKeyElementGroups(configuration, errors, blockingKeyId);
                }
            });
        } else {
            errors.add("Invalid blocking key ID: null");
        }
    }

    private void validateOutput(SessionConfigModel configuration, List<String> errors) {
        Integer outputId = configuration.getOutputId();
        // A null, zero or negative output id means no output is configured and produces no error.
        if(outputId != null && outputId > 0) {
            validateIds(outputRepository, configuration.getOutputId(), errors, "Invalid output ID: ");

            // The list already holds messages from every earlier check, so any data source, rule
            // or blocking key problem also skips the mapping check.
            if (errors.isEmpty()) {
                validateOutputMappings(outputRepository.getConfiguration(outputId), errors);
            }
        }
    }

    /**
     * Returns whether the id resolved, appending message plus id on failure, e.g. "Invalid rule
     * ID: 7".
     */
    private boolean validateIds(ConfigRepository configRepository, Integer id, List<String> errors,
                                String message) {
        ConfigModel config = configRepository.getConfiguration(id);
        if (config == null) {
            errors.add(message + id);
            return false;
        }
        return true;
    }

    private void validateBlockingKeyElementGroups(SessionConfigModel configuration, List<String> errors,
                                                  Integer blockingKeyId) {
        BlockingKeyConfigModel model = blockingKeyRepository.getConfiguration(blockingKeyId);
        model.getBlockingKeyElementSpecificationModels()
                .forEach(spec -> validateBlockingKeyElementGroup(configuration, errors, spec.getElementGroup()));
    }

    private void validateBlockingKeyElementGroup(SessionConfigModel configuration, List<String> errors, String elementGroup) {
        // unknown or missing data sources are already reported by validateDatasources
        if (CollectionUtils.emptyIfNull(configuration.getDatasourceIds()).stream()
                .map(datasourceId -> dataSourceRepository.getConfiguration(datasourceId))
                .filter(Objects::nonNull)
                .map(DataSourceConfigModel::getFieldMappings)
                .flatMap(Collection::stream)
                .noneMatch(fieldMapping -> elementGroup.equalsIgnoreCase(fieldMapping.getFieldGroup()))) {
            errors.add("Element group {" + elementGroup + "} used in the blocking keys is not found in the configured data sources");
        }
    }

    private void validateOutputMappings(OutputConfigModel configuration, List<String> errors) {
        // Collects the distinct positive source ids referenced by input fields across all output
        // mappings; null and non-positive sources are dropped and never checked.
        Set<Integer> sourceIdsInOutputMappings = configuration.getOutputMapping().stream()
                .map(OutputFieldMappingModel::getInputField)
                .flatMap(Collection::stream)
                .map(SourceFieldSelector::getSource)
                .filter(it -> it != null && it > 0)
                .collect(Collectors.toSet());

        if(!sourceIdsInOutputMappings.isEmpty()) {
            sourceIdsInOutputMappings.forEach(id -> validateIds(dataSourceRepository, id, errors, "Invalid datasource ID used in output configuration: "));

            // Runs only when no error is recorded, so every getConfiguration here returns a
            // configuration; one message is added however many JMS sources appear.
            if (errors.isEmpty() && sourceIdsInOutputMappings.stream()
                    .anyMatch(it -> dataSourceRepository.getConfiguration(it).getConnection().getConnectionType()
                    .equals(DataConnectionType.JMS))) {

                errors.add("Output mapping cannot contain JMS input fields.");
            }
        }
    }


}
