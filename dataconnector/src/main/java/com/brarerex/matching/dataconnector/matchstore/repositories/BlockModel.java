package com.brarerex.matching.dataconnector.matchstore.repositories;

import com.brarerex.matching.common.Record;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Wrapper to hold key and list block. This can be used to lazy load clusters.
 */
public class BlockModel {

   /**
    * Single pass and not thread-safe. Pairs must arrive grouped by key, because a block is one run
    * of equal consecutive keys. Keys A, A, B, A give blocks {1,2}, {3}, {4}.
    */
   private final Iterator<Pair<String, Record>> iterator;
   /**
    * Lookahead pair already taken from the iterator but not yet returned in a block.
    */
   private Pair<String, Record> previous;

   /**
    * All args constructor.
    *
    * @param iterator Iterator of Pair of String and Record.
    */
   public BlockModel(Iterator<Pair<String, Record>> iterator) {
      this.iterator = iterator;
      this.previous = null;
   }

   /**
    * Gets the next block.
    *
    * @return records of the next block.
    */
   public Collection<Record> getBlock() {
      // Throws NoSuchElementException once both the iterator and the lookahead are exhausted.
      if (!hasNextBlock()) {
         throw new NoSuchElementException();
      }
      // A Set, so records that are equal collapse into one entry of the block.
      final Set<Record> result = new HashSet<>();
      // Only the lookahead is left, so it forms a final one-record block.
      if (!this.iterator.hasNext() && this.previous != null) {
         safeAdd(result, this.previous);
         this.previous = null;
         return result;
      }
      // On the first call there is no lookahead yet, so the first pair is primed here.
      if (this.previous == null && this.iterator.hasNext()) {
         this.previous = this.iterator.next();
      }
      safeAdd(result, this.previous);
      if (!this.iterator.hasNext()) {
         this.previous = null;
      }
      while (this.iterator.hasNext()) {

         final Pair<String, Record> current = this.iterator.next();
         // Key changed: keep this pair as the lookahead for the next call.
         if (shouldPartition(this.previous, current)) {
            this.previous = current;
            break;
         }
         safeAdd(result, current);
         if (this.iterator.hasNext()) {
            this.previous = current;
         } else {
            // Clearing the lookahead at the end stops hasNextBlock from returning the last record
            // again as its own block.
            this.previous = null;
         }
      }
      return result;
   }

   /**
    * Check if we have a next block available.
    *
    * @return true if a new block is available.
    */
   public boolean hasNextBlock() {
      return this.iterator.hasNext() || this.previous != null;
   }

   /**
    * Two null keys still partition, so records with a null key never share a block.
    */
   private boolean shouldPartition(Pair<String, Record> record,
         Pair<String, Record> blockingRecord) {
      if (record == null || blockingRecord == null) {
         throw new IllegalStateException(
               "Records from blocking must not be null when deciding whether to partition a" + " new block.");
      }
      return record.getKey() == null && blockingRecord.getKey() == null ||
            !Objects.equals(record.getKey(), blockingRecord.getKey());
   }

   private void safeAdd(Set<Record> records, Pair<String, Record> target) {
      if (target != null) {
         records.add(target.getValue());
      }
   }
}
