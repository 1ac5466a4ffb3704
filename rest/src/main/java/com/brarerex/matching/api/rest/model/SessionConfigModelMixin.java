/*
 * Jackson mix-in interface that hides getNextClusterId from JSON on whatever type it is applied
 * to.
 */
package com.brarerex.matching.api.rest.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

public interface SessionConfigModelMixin {

	@JsonIgnore
	int getNextClusterId();
}
