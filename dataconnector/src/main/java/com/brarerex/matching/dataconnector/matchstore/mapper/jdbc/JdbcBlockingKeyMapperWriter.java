/*
 * Expands a Record into one column map per blocking key, each repeating SOURCE_ID and ID beside
 * that key's type and value; a record with two keys yields two maps, and one with no keys yields
 * an empty list.
 */
package com.brarerex.matching.dataconnector.matchstore.mapper.jdbc;

import com.brarerex.matching.common.Record;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class JdbcBlockingKeyMapperWriter  {

    public List<Map<String, Object>> marshal(Record record) {
        if (record == null) {
            throw new IllegalArgumentException("Cannot marshal null record.");
        }
        return record.getBlockingKeys().stream().map(blockingKey -> {
            Map<String, Object> map = new HashMap<>();
            map.put("SOURCE_ID", record.getId().getSource());
            map.put("ID", record.getId().getRecId());
            map.put("BLOCKING_KEY_TYPE", blockingKey.getBlockingKeyId());
            map.put("BLOCKING_KEY_VALUE", blockingKey.getBlockingKeyValue());
            return map;
        }).collect(Collectors.toList());
    }
}
