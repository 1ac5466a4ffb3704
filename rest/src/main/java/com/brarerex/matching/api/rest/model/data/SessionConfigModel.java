/*
 * Holds a matching session: the match store connection, references by ID to the data sources,
 * output configuration, rule set and blocking keys it uses, and a next-cluster counter. The
 * referenced configurations are held only as integers here and nothing in this class looks them
 * up. validateModel checks the rule set ID, the match store connection, the data source list and
 * the blocking key list in that order, collecting each failure message, and throws one
 * IllegalInputException holding all of them.
 */
package com.brarerex.matching.api.rest.model.data;

import com.brarerex.matching.dataconnector.exceptions.IllegalInputException;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

public class SessionConfigModel implements ConfigModel
{
    /**
     * Named sessionId in JSON; ConfigModel code sees it as configId.
     */
    @JsonProperty("sessionId")
    private Integer configId;
    @JsonProperty("description")
    private String description;
    @JsonProperty("matchStoreConnection")
    private ConnectionConfigModel matchStoreConnection;
    @JsonProperty("datasourceIds")
    private List<Integer> datasourceIds = new ArrayList<>();
    @JsonProperty("outputId")
    private Integer outputId;
    @JsonProperty("ruleSetId")
    private Integer ruleSetId;
    /**
     * Set only through the full constructor or setBlockingKeyIds; it has no fluent or add-item
     * method.
     */
    @JsonProperty("blockingKeyIds")
    private List<Integer> blockingKeyIds = new ArrayList<>();

    // Next cluster ID to assign; hidden from the API documentation.
    private int nextClusterId;

    /**
     * Leaves both lists empty, nextClusterId at 0 and the other references null, so validateModel
     * on a bare instance reports all four problems.
     */
    public SessionConfigModel() {}

    /**
     * nextClusterId is not a parameter, so it starts at 0 here as well.
     */
    public SessionConfigModel(final Integer configId,
                              final String description,
                              final ConnectionConfigModel matchStoreConnection,
                              final List<Integer> datasourceIds,
                              final Integer outputId,
                              final Integer ruleSetId,
                              final List<Integer> blockingKeyIds)
    {
        this.configId = configId;
        this.description = description;
        this.matchStoreConnection = matchStoreConnection;
        this.datasourceIds = datasourceIds;
        this.outputId = outputId;
        this.ruleSetId = ruleSetId;
        this.blockingKeyIds = blockingKeyIds;
    }

    public SessionConfigModel configId(Integer configId)
    {
        this.configId = configId;
        return this;
    }

    @Override
    @ApiModelProperty(
            value = "Session ID returned by the API. This ID is returned by the API and not included in the request.")
    public Integer getConfigId()
    {
        return configId;
    }

    @Override
    public void setConfigId(Integer configId)
    {
        this.configId = configId;
    }

    public SessionConfigModel description(String description)
    {
        this.description = description;
        return this;
    }

    @Override
    @ApiModelProperty(
            value = "Description of the session."
    )
    public String getDescription()
    {
        return description;
    }

    @Override
    public void setDescription(String description)
    {
        this.description = description;
    }

    /**
     * Fluent setter for matchStoreConnection under a shorter name.
     */
    public SessionConfigModel matchConnection(ConnectionConfigModel matchConnection)
    {
        this.matchStoreConnection = matchConnection;
        return this;
    }

    @ApiModelProperty(required = true,
            value = "The match store connection type and settings.")
    public ConnectionConfigModel getMatchStoreConnection()
    {
        return matchStoreConnection;
    }

    public void setMatchStoreConnection(ConnectionConfigModel matchStoreConnection)
    {
        this.matchStoreConnection = matchStoreConnection;
    }

    public SessionConfigModel datasourceIds(List<Integer> datasourceIds)
    {
        this.datasourceIds = datasourceIds;
        return this;
    }

    public SessionConfigModel addDatasourceIdsItem(Integer datasourceIdsItem)
    {
        this.datasourceIds.add(datasourceIdsItem);
        return this;
    }

    @ApiModelProperty(required = true,
            value = "The IDs of the datasource configuration to use with the session.")
    public List<Integer> getDatasourceIds()
    {
        return datasourceIds;
    }

    public void setDatasourceIds(List<Integer> datasourceIds)
    {
        this.datasourceIds = datasourceIds;
    }

    @ApiModelProperty(required = true,
            value = "The IDs of the blocking key configuration to use with the session.")
    public List<Integer> getBlockingKeyIds()
    {
        return blockingKeyIds;
    }

    public void setBlockingKeyIds(List<Integer> blockingKeyIds)
    {
        this.blockingKeyIds = blockingKeyIds;
    }

    public SessionConfigModel outputId(Integer outputId)
    {
        this.outputId = outputId;
        return this;
    }

    @ApiModelProperty(required = true,
            value = "The ID of the output configuration to use with the session.")
    public Integer getOutputId()
    {
        return outputId;
    }

    public void setOutputId(Integer outputId)
    {
        this.outputId = outputId;
    }

    public SessionConfigModel ruleSetId(Integer ruleSetId)
    {
        this.ruleSetId = ruleSetId;
        return this;
    }

    @ApiModelProperty(required = true,
            value = "The ID of the rule set to use with the session.")
    public Integer getRuleSetId()
    {
        return ruleSetId;
    }

    public void setRuleSetId(Integer ruleSetId)
    {
        this.ruleSetId = ruleSetId;
    }

    /**
     * Hidden from the API documentation, but as a public getter and setter pair it is still read
     * and written by Jackson under the name nextClusterId.
     */
    @ApiModelProperty(hidden = true)
    public int getNextClusterId()
    {
        return nextClusterId;
    }

    public void setNextClusterId(int nextClusterId)
    {
        this.nextClusterId = nextClusterId;
    }

    @Override
    public void validateModel()
    {
        List<String> messages = new ArrayList<>();

        // A negative rule set ID counts as unset: -1 gives the same message as null, while 0
        // passes.
        if (ruleSetId == null || ruleSetId < 0)
        {
            messages.add("Session has no rules configured");
        }

        // Connection problems are added next, so the combined message keeps the order rules,
        // connection, data sources, blocking keys.
        validateConnection(messages);

        if (datasourceIds == null || datasourceIds.isEmpty())
        {
            messages.add("Session has no data sources configured");
        }

        if (blockingKeyIds == null || blockingKeyIds.isEmpty())
        {
            messages.add("Session has no blocking keys configured");
        }

        if (!messages.isEmpty())
        {
            // With a rule set ID of -1 and no blocking keys, the message reads "[Session has no
            // rules configured, Session has no blocking keys configured]".
            throw new IllegalInputException(messages.toString());
        }
    }

    /**
     * Validate the connection configuration.
     * @param messages The list to add any error messages to.
     */
    private void validateConnection(final List<String> messages)
    {
        // A null connection gets its own message; otherwise the connection's exception text, for
        // example "Connection has no connection type specified", is added as one entry.
        if (matchStoreConnection == null)
        {
            messages.add("Session has no match store connection configured.");
        } else
        {
            try
            {
                matchStoreConnection.validateModel();
            } catch (IllegalInputException e)
            {
                // Catch the error here and add it to our list of message to be thrown later.
                messages.add(e.getMessage());
            }
        }
    }
}
