/*
 * Paginated list of AuditResult items; both constructors only pass through to PaginationContainer,
 * so equality and list handling come from the parent.
 */
package com.brarerex.matching.api.rest.model.audit;

import com.brarerex.matching.api.rest.model.PaginationContainer;

import java.net.URI;
import java.util.List;

public class AuditResults extends PaginationContainer<AuditResult> {
	public AuditResults(URI previousPage, URI nextPage, List<AuditResult> items) {
		super(previousPage, nextPage, items);
	}

	public AuditResults(URI previousPage, URI nextPage) {
		super(previousPage, nextPage);
	}
}
