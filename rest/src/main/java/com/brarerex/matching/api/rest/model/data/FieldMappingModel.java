/*
 * Maps one source field, such as a flat-file column number or a database column name, to a field
 * type and an optional group name. Instances come from JSON through the annotated constructor,
 * which turns a missing group into the empty string. equals and hashCode both use field, type and
 * group, so mappings can be compared or kept in hash-based collections, and validateModel throws
 * one IllegalInputException listing every missing part.
 */
package com.brarerex.matching.api.rest.model.data;

import com.brarerex.matching.api.rest.model.types.FieldType;
import com.brarerex.matching.dataconnector.exceptions.IllegalInputException;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.swagger.annotations.ApiModelProperty;

import java.util.ArrayList;
import java.util.List;

@JsonInclude(JsonInclude.Include.NON_EMPTY)
public class FieldMappingModel
{
    private String field;
    private FieldType fieldType;
    private String fieldGroup;

    public FieldMappingModel(@JsonProperty("field") final String field,
                             @JsonProperty("fieldType") final FieldType fieldType,
                             @JsonProperty("fieldGroup") final String fieldGroup)
    {
        this.field = field;
        this.fieldGroup = fieldGroup != null ? fieldGroup : ""; // group is the empty string if it wasn't set.
        this.fieldType = fieldType;
    }

    /**
     * The fluent methods element, elementGroup and elementType write field, fieldGroup and
     * fieldType; they skip the null-to-empty rule, so elementGroup(null) leaves the group null.
     */
    public FieldMappingModel element(String element)
    {
        this.field = element;
        return this;
    }

    @ApiModelProperty(required = true,
            value = "The field to be used for mapping. For flat files this will be column number, starting from 1."
                    + " For databases this will be the column name.")
    public String getField()
    {
        return field;
    }

    public void setField(String field)
    {
        this.field = field;
    }

    public FieldMappingModel elementGroup(String elementGroup)
    {
        this.fieldGroup = elementGroup;
        return this;
    }

    @ApiModelProperty(value = "The field group name. Can be used to group related fields together.")
    public String getFieldGroup()
    {
        return fieldGroup;
    }

    public void setFieldGroup(String fieldGroup)
    {
        this.fieldGroup = fieldGroup;
    }

    public FieldMappingModel elementType(FieldType elementType)
    {
        this.fieldType = elementType;
        return this;
    }

    @ApiModelProperty(required = true,
            value = "The type of the field.")
    public FieldType getFieldType()
    {
        return fieldType;
    }

    public void setFieldType(FieldType fieldType)
    {
        this.fieldType = fieldType;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FieldMappingModel that = (FieldMappingModel) o;

        if (!this.field.equals(that.field)) return false;
        if (this.fieldType != that.fieldType) return false;
        // The group can still be null after a setter call, so it is compared null-safely; two null
        // groups count as equal.
        return this.fieldGroup != null ? this.fieldGroup.equals(that.fieldGroup) : that.fieldGroup == null;
    }

    @Override
    public int hashCode()
    {
        // Uses the same three fields as equals with the usual multiply-by-31 mix, so equal
        // mappings get equal hashes.
        int result = this.field.hashCode();
        result = 31 * result + this.fieldType.hashCode();
        result = 31 * result + (this.fieldGroup  != null ? this.fieldGroup .hashCode() : 0);
        return result;
    }

    public void validateModel()
    {
        List<String> messages = new ArrayList<>();

        if (field == null || field.isEmpty())
        {
            messages.add("Field mapping has no field name configured");
        }

        // Both checks run before throwing, so a mapping lacking both name and type reports two
        // messages in one bracketed list.
        if (fieldType == null || fieldType.toString().isEmpty())
        {
            messages.add("Field mapping has no field type configured");
        }

        if (!messages.isEmpty())
        {
            throw new IllegalInputException(messages.toString());
        }
    }
}
