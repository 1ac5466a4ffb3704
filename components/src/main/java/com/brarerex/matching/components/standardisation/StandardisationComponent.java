/*
 * Turns a record into standardised form by sending each of its element groups to an external
 * standardisation service and rebuilding a record from the replies. The expected order is init (at
 * construction, or again with a new host and port), then connect, then any number of process
 * calls, then close. isInitialised is the shared state that lets connect run only once and tells
 * init and close when there is a live connection to tear down. Each process call turns the groups
 * into label and field lists, sends them one group at a time, and converts the results back into
 * element groups under the original record id. A debug flag turns both connect and process into
 * no-ops.
 */
package com.brarerex.matching.components.standardisation;

import com.codahale.metrics.MetricRegistry;
import com.codahale.metrics.SharedMetricRegistries;
import com.codahale.metrics.Timer;
import com.brarerex.matching.common.Element;
import com.brarerex.matching.common.ElementGroup;
import com.brarerex.matching.common.ElementModifier;
import com.brarerex.matching.common.ElementType;
import com.brarerex.matching.common.Record;
import com.brarerex.matching.common.RecordId;
import com.brarerex.matching.common.StandardisedElement;
import com.brarerex.matching.components.RecordComponent;
import com.brarerex.matching.components.standardisation.types.StandardisationTypes;
import com.brarerex.standardisation.Standardiser;
import com.brarerex.standardisation.api.Standardisation;
import com.brarerex.standardisation.api.exceptions.StandardisationConnectionException;
import com.brarerex.standardisation.api.exceptions.StandardisationProcessingException;
import com.brarerex.standardisation.api.types.Field;
import com.brarerex.standardisation.api.types.Result;
import com.zalmeto.exception.SanitisedRuntimeException;
import com.zalmeto.logger.LoggerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.annotation.PostConstruct;

import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * Takes a {@link Record} as input and passes this to the standardisation service for standardisation
 */
@Scope("prototype")
@Component("standardisationComponent")
public class StandardisationComponent implements RecordComponent<Record, Record> {
	
	/*
	 * Fields
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(StandardisationComponent.class);
	/**
	 * getOrCreate returns the same registry for the same name, and timer returns the existing
	 * timer for the same name, so every instance of this prototype bean records into one shared
	 * "standardisation.per-record" timer.
	 */
	private static final MetricRegistry METRIC_REGISTRY = SharedMetricRegistries.getOrCreate("Matching");
	private final Timer timer = METRIC_REGISTRY.timer("standardisation.per-record");
	
	@Value("${standardisation.host:127.0.0.1}")
	private String serverHost;
	
	@Value("${standardisation.port:5000}")
	private Integer serverPort;
	
	/**
	 * When true, connect does nothing and process returns the very record it was given, with no
	 * service call and no timing.
	 */
	@Value("${debug.standardisation.skip:false}")
	private boolean skipStandardisation;
	private Standardisation standardiser;
	/**
	 * True only between a successful initialise in connect and the next close or init; it stops
	 * connect from reconnecting and tells init whether a live connection must be terminated first.
	 */
	private boolean isInitialised;
	
	/*
	 * Getters
	 */
	/**
	 * Get server host
	 * @return the server host
	 */
	public String getServerHost() {
		return serverHost;
	}
	
	/**
	 * Get server port
	 * @return the server port
	 */
	public Integer getServerPort() {
		return serverPort;
	}
	
	/**
	 * Connects at most once until close() or init(). The flag is set only after a successful
	 * initialise, so a failed attempt can be retried. Does nothing when standardisation is skipped.
	 */
	public void connect() {
		if (skipStandardisation) {
			return;
		}
		if (!isInitialised) {
			try {
				standardiser.initialise(serverHost, serverPort);
				isInitialised = true;
			} catch (StandardisationConnectionException e) {
				throw new SanitisedRuntimeException(e);
			}
		}
	}
	
	/**
	 * Clearing the flag means a later connect will initialise again instead of reusing the
	 * terminated standardiser.
	 */
	public void close() {
		standardiser.terminate();
		isInitialised = false;
	}
	
	@Override
	public Record process(Record record) {
		if (skipStandardisation) {
			return record;
		}
		LOGGER.debug("Processing record {}", record.getId());
		// The timer context closes when the try block ends, so the elapsed time is recorded
		// whether the conversion returns or throws.
		try (final Timer.Context ignore = timer.time()) {
			List<Pair<String, List<Field>>> groupedFields = convertRecordToStandardisationFields(record);
			List<Pair<String, Result>> groupedOutput = standardiseElementGroups(groupedFields, record.getId());
			return convertGroupedResultToRecord(groupedOutput, record.getId());
		}
	}
	
	/**
	 * Groups are sent one at a time in list order, and the output keeps that order. A processing
	 * failure is logged and drops only that group: for groups [name, address] where address fails,
	 * the result holds just name. A connection failure instead aborts the whole record with a
	 * sanitised exception.
	 */
	private List<Pair<String, Result>> standardiseElementGroups(
			List<Pair<String, List<Field>>> groupedFields, RecordId recordId) {
		List<Pair<String, Result>> groupedOutput = new ArrayList<>();
		for (Pair<String, List<Field>> group : groupedFields) {
			try {
				LOGGER.debug("Call Standardisation to process field group [{}] for [{}]", group.getLeft(), recordId);
				Result result = standardiser.process(group.getRight());
				// Audit events from the service go only to the debug log and are not carried into
				// the returned record.
				result.getAuditEvents().forEach(LOGGER::debug);
				groupedOutput.add(Pair.of(group.getLeft(), result));
			} catch (StandardisationProcessingException e) {
				LOGGER.warn("Standardisation processing failed group [{}] for [{}]", group.getLeft(), recordId, e);
			} catch (StandardisationConnectionException e) {
				LOGGER.error(
						"Unable to establish connection to GdqStandardize Server when processing group [{}] for [{}]",
						group.getLeft(), recordId, e);
				throw new SanitisedRuntimeException(e);
			}
		}
		return groupedOutput;
	}
	
	/**
	 * The record is rebuilt from service output alone under the original id; no input element is
	 * copied across, so anything the service did not return is absent.
	 */
	private static Record convertGroupedResultToRecord(List<Pair<String, Result>> groupedOutput, RecordId originalId) {
		Record record = new Record(originalId);
		groupedOutput.stream()
				.map(p -> new ElementGroup(p.getLeft(), convertResultToElements(p.getRight())))
				.forEach(record::addElementGroup);
		return record;
	}
	
	private static List<Element> convertResultToElements(Result result) {
		return result.getElements().stream()
				.map(e -> {
					// Each content key's value is upper-cased and looked up as an ElementModifier
					// constant by name, and its value is wrapped as a StandardisedElement. A name
					// with no matching constant makes valueOf throw, and two keys that resolve to
					// the same modifier make toMap throw.
					Map<ElementModifier, StandardisedElement> standardisedElements = e.getContent().entrySet().stream()
							.collect(Collectors.toMap(
									stElement -> ElementModifier.valueOf(stElement.getKey().getValue().toUpperCase()),
									stElement -> new StandardisedElement(stElement.getValue())));
					// The element type comes from toElementType, which gives null for any data
					// type it has no entry for.
					return new Element(standardisedElements, StandardisationTypes.toElementType(e.getElementType()));
				}).collect(Collectors.toList());
	}
	
	private static List<Pair<String, List<Field>>> convertRecordToStandardisationFields(Record record) {
		return record.getElementGroups().stream()
				.map(eg -> Pair.of(eg.getLabel(), convertElementsToFields(eg.getElements())))
				.collect(Collectors.toList());
	}
	
	/**
	 * ID, SOURCE_ID and CLUSTER_ID elements are filtered out before sending. Each remaining
	 * element contributes only the value stored under ElementModifier.NONE, tagged with its data
	 * type. An element type with no data type mapping makes toDataType throw.
	 */
	private static List<Field> convertElementsToFields(List<Element> elements) {
		return elements.stream()
				.filter(f -> !f.getElementType().equals(ElementType.ID))
				.filter(f -> !f.getElementType().equals(ElementType.SOURCE_ID))
				.filter(f -> !f.getElementType().equals(ElementType.CLUSTER_ID))
				.map(el -> new Field(el.getStandardisedElements().get(ElementModifier.NONE).getValue(),
						StandardisationTypes.toDataType(el.getElementType())))
				.collect(Collectors.toList());
	}

	/**
	 * A null argument keeps the current value, so init(null, 6000) changes only the port. The
	 * rebuild runs only when both values end up non-null.
	 */
	public void init(String serverHost, Integer serverPort) {
		if (serverHost != null) {
			this.serverHost = serverHost;
		}
		if (serverPort != null) {
			this.serverPort = serverPort;
		}
		if (this.serverHost != null && this.serverPort != null) {
			init();
		}
	}
	
	/**
	 * Runs after property injection and again from init(String, Integer). A blank host or a
	 * missing port is rejected. A connected standardiser is terminated and the flag cleared, so
	 * the fresh instance needs a new connect.
	 */
	@PostConstruct
	protected void init() {
		if ( serverHost == null || serverHost.isEmpty() ) {
			throw new IllegalArgumentException("ServerHost can not be null.");
		}
		if ( serverPort == null ) {
			throw new IllegalArgumentException("ServerPort can not be null.");
		}
		if (isInitialised) {
			standardiser.terminate();
			isInitialised = false;
		}
		standardiser = new Standardiser();
	}
	
}
