package com.brarerex.matching.dataconnector.writer.services.jms;

import com.brarerex.matching.common.OutputRecord;
import com.brarerex.matching.dataconnector.utils.jms.JmsQueue;
import com.brarerex.matching.dataconnector.utils.jms.JmsUtil;
import com.brarerex.matching.dataconnector.writer.services.RecordWriter;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

/**
 * JmsRecordWriter is used to manage the interaction between the matcher and a
 * JMS message queue. This will ensure that the results produced by matching are
 * written to the JMS configuration.
 */
public class JmsRecordWriter implements RecordWriter {
	private final Map<String, String> settings;
	private JmsQueue queue;
	
	public JmsRecordWriter(Map<String, String> settings, JmsUtil jmsUtil) {
		if (settings == null)
			throw new IllegalArgumentException("Output connection settings must be provided.");
		this.settings = settings; 
		
		// Create JmsQueue
		String brokerURL = settings.get("BrokerURL");
		String username = settings.get("UserName");
		String password = settings.get("Password");
		String queueName = settings.get("JmsQueueName");
		queue = jmsUtil.createQueue(brokerURL, username, password, queueName);
	}
	
	@Override
	public void putStream(Stream<OutputRecord> records) {
		// Each record becomes one message: source, record id, cluster id, match score name, in
		// that order.
		records.map(record -> new Object[] {record.getRecordId().getSource(),record.getRecordId().getRecId(),record.getClusterId(),record.getMatchScore().name()})
				.forEach(queue::sendData);
	}

	@Override
	public void putBatch(Collection<OutputRecord> collection) {
		// A batch is sent as individual messages, one per record.
		putStream(collection.stream());
	}

	@Override
	public void putRecord(OutputRecord record) {
		queue.sendData(new Object[] {Integer.valueOf(record.getRecordId().getSource()), record.getRecordId().getRecId(), record.getClusterId(), record.getMatchScore().name()});
	}

	@Override
	public void flush() {
	} // Intentionally left blank.
	
	@Override
	public void close() {
		// The end-of-queue marker goes out before queue.close(), so the consumer receives it as
		// the last message.
		String endOfQueueString = settings.get("EndOfQueueString");
		queue.sendData(endOfQueueString); // Send the custom end of queue message to the consumer.
		queue.close();
	}

	@Override
	public boolean validateDataSourceFields(Set<String> fields) {
		// Intentionally left blank.
		return true;
	}
	
}
