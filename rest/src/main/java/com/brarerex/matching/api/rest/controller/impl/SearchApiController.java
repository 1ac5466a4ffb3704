package com.brarerex.matching.api.rest.controller.impl;

import com.brarerex.matching.api.rest.controller.SearchApi;
import com.brarerex.matching.api.rest.model.search.RealTimeSearchResponseModel;
import com.brarerex.matching.api.rest.model.search.SearchModel;
import com.brarerex.matching.api.rest.model.search.SearchResponseModel;
import com.brarerex.matching.api.rest.repositories.impl.SessionConfigRepository;
import com.brarerex.matching.api.rest.service.RealTimeSearchService;
import com.brarerex.matching.common.MatchLevel;
import com.brarerex.matching.common.RecordId;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.http.HttpEntity;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RestController;

/**
 * Controller for the searching API.
 *
 */
@RestController
public class SearchApiController implements SearchApi // NOPMD Implemented elsewhere
{
	/**
	 * Header name for bad match.
	 */
	private static final String BAD_MATCH_HEADER = "Bad match";

	/**
	 * Message for bad match.
	 */
	private static final String BAD_MATCH_MESSAGE = "No record(s) matching provided criteria";

	/**
	 * Message for bad session.
	 */
	private static final String INVALID_SESSION_ID_MESSAGE = "Invalid session ID";

	/**
	 * Comparator to order responses by their match status.
	 */
	private static final Comparator<RealTimeSearchResponseModel.RealTimeRecordResponse> SEARCH_RESPONSE_COMPARATOR = Comparator
			.comparing(RealTimeSearchResponseModel.RealTimeRecordResponse::getMatchStatus);

	/**
	 * Service used to perform realtime searches against datasets.
	 */
	@Autowired
	@Qualifier("realTimeSearchService")
	private RealTimeSearchService realTimeSearchService; // NOPMD autowired bean

	/**
	 * Interface to session repository.
	 */
	@Autowired
	@Qualifier("sessionConfigRepository")
	private SessionConfigRepository sessionRepository; // NOPMD autowired bean

	/**
	 * Executes a search against a dataset.
	 *
	 * @param sessionId
	 *            the session
	 * @param request
	 *            the input fields to search against
	 *
	 * @return the response code for the search against a dataset
	 */
	@Override
	public HttpEntity search(
			@PathVariable("sessionId") final Integer sessionId,
			@RequestBody final SearchModel request)
	{
		// A missing body gives a bare 400 before the session is checked.
		if (request == null)
		{
			return ResponseEntity.badRequest().build();
		}

		// A null, negative or unknown session gives 400 with a text message, not 404.
		if (!validSession(sessionId))
		{
			return ResponseEntity.badRequest().body(INVALID_SESSION_ID_MESSAGE);
		}

		// Field-level problems in the search input are returned as a list in a 400 body.
		List<String> errors = request.validateSearch();
		if (!errors.isEmpty())
		{
			return ResponseEntity.badRequest().body(errors);
		}

		Map<Map<String, String>, MatchLevel> results =
				realTimeSearchService.search(sessionId, request.getSearch());

		// No matches is answered with 404 plus a "Bad match" header, not an empty 200.
		if (results.isEmpty())
		{
			return ResponseEntity.notFound().header(BAD_MATCH_HEADER, BAD_MATCH_MESSAGE).build();
		}

		// Formulate the response
		List<RealTimeSearchResponseModel.RealTimeRecordResponse> response = results.entrySet()
				.stream().map(kvp -> new RealTimeSearchResponseModel.RealTimeRecordResponse(kvp.getKey(),
						kvp.getValue()))
				.sorted(SEARCH_RESPONSE_COMPARATOR)
				.collect(Collectors.toList());

		// Records are ordered by match status using the comparator above. The iteration order of
		// the service's result map is not kept.
		return ResponseEntity.ok().body(new RealTimeSearchResponseModel(response));
	}

	/**
	 * Searches for a cluster in the match results.
	 *
	 * @param sessionId
	 *            the session
	 * @param clusterId
	 *            the cluster ID
	 *
	 * @return the response code for the cluster search
	 */
	@Override
	public HttpEntity searchForCluster(
		@PathVariable("sessionId") final Integer sessionId,
		@PathVariable("clusterId") final Integer clusterId)
	{
		if (!validSession(sessionId))
		{
			return ResponseEntity.badRequest().body(INVALID_SESSION_ID_MESSAGE);
		}

		// Zero is a valid cluster id. Only null or negative ids are rejected.
		if (clusterId == null || clusterId < 0)
		{
			return ResponseEntity.badRequest().body("Invalid cluster ID");
		}

		Map<RecordId, Integer> results = realTimeSearchService.searchCluster(sessionId, clusterId);

		if (results.isEmpty())
		{
			return ResponseEntity.notFound().header(BAD_MATCH_HEADER, BAD_MATCH_MESSAGE).build();
		}

		return ResponseEntity.ok().body(makeClusterOutput(results));
	}

	/**
	 * API call that searches for a record across the datasets.
	 *
	 * @param sessionId
	 *            the session
	 * @param recordId
	 *            the ID of the record
	 * @param sourceId
	 *            the ID of the record's source
	 *
	 * @return the response code for the search against a dataset
	 */
	@Override
	public HttpEntity searchForRecord(
		@PathVariable("sessionId") final Integer sessionId,
		@PathVariable("recordId") final String recordId,
		@PathVariable("sourceId") final Integer sourceId)
	{
		if (!validSession(sessionId))
		{
			return ResponseEntity.badRequest().body(INVALID_SESSION_ID_MESSAGE);
		}

		// Checks run in the order session, then source, then record id. The first one that fails
		// decides the message.
		if (sourceId == null || sourceId < 0)
		{
			return ResponseEntity.badRequest().body("Invalid source ID");
		}

		// An empty record id string is rejected as well as null.
		if (recordId == null || recordId.isEmpty())
		{
			return ResponseEntity.badRequest().body("Invalid record ID");
		}

		Map<RecordId, Integer> results = realTimeSearchService.searchRecord(sessionId, new RecordId(recordId, sourceId));

		if (results.isEmpty())
		{
			return ResponseEntity.notFound().header(BAD_MATCH_HEADER, BAD_MATCH_MESSAGE).build();
		}

		return ResponseEntity.ok().body(makeClusterOutput(results));
	}

	/**
	 * Transforms the given cluster results into an output object.
	 *
	 * @param data
	 *             the cluster results
	 *
	 * @return the search response model containing the cluster results
	 */
	private SearchResponseModel makeClusterOutput(final Map<RecordId, Integer> data)
	{
		// Each record becomes a flat string map. For example, record "A12" from source 3 in
		// cluster 5 gives {recId=A12, source=3, clusterId=5}. Row order follows the iteration
		// order of the given map.
		List<Map<String, String>> unpackedData = new ArrayList<>();
		data.forEach((recordId, clusterId) -> {
			HashMap<String, String> map = new HashMap<>();
			map.put("recId", recordId.getRecId());
			map.put("source", Integer.toString(recordId.getSource()));
			map.put("clusterId", clusterId.toString());
			unpackedData.add(map);
		});

		SearchResponseModel model = new SearchResponseModel();
		model.setResults(unpackedData);

		return model;
	}

	/**
	 * Validate the provided sessionId.
	 * To be valid a sessionId must be present, be zero or greater and have an
	 * existing configuration
	 *
	 * @param sessionId the sessionId to be validated
	 *
	 * @return true if valid, otherwise false
	 */
	private boolean validSession(final Integer sessionId)
	{
		// Zero is accepted. Short-circuiting means the repository is only asked about non-null,
		// non-negative ids.
		return sessionId != null && sessionId >= 0 && sessionRepository.existsConfiguration(sessionId);
	}
}
