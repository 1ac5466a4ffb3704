/*
 * Holds one page of items with the URIs of the previous and next pages, and subclasses fix the
 * item type. The list passed in is stored as given, not copied, so add() writes into the caller's
 * list.
 */
package com.brarerex.matching.api.rest.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class PaginationContainer<T> {

	/**
	 * Only the list has an explicit JSON name here; the two URIs are exposed through their public
	 * getters.
	 */
	@JsonProperty("items")
	private final List<T> items;
	private final URI nextPage;
	private final URI previousPage;

	public PaginationContainer(URI previousPage, URI nextPage, List<T> items) {
		this.items = items;
		this.nextPage = nextPage;
		this.previousPage = previousPage;
	}

	/**
	 * Begins with an empty ArrayList so the page can be filled through add().
	 */
	public PaginationContainer(URI previousPage, URI nextPage) {
		this(previousPage, nextPage, new ArrayList<>());
	}

	/**
	 * If the three-argument constructor was given null, this throws NullPointerException.
	 */
	public void add(T item) {
		this.items.add(item);
	}

	public List<T> getItems() {
		return items;
	}

	public URI getNextPage() {
		return nextPage;
	}

	public URI getPreviousPage() {
		return previousPage;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		// Comparing classes rather than using instanceof stops an AuditResults from equalling a
		// plain container with the same contents.
		if (o == null || getClass() != o.getClass()) return false;
		PaginationContainer<?> that = (PaginationContainer<?>) o;
		return Objects.equals(items, that.items) &&
				Objects.equals(nextPage, that.nextPage) &&
				Objects.equals(previousPage, that.previousPage);
	}

	@Override
	public int hashCode() {
		return Objects.hash(items, nextPage, previousPage);
	}
}
