package com.brarerex.matching.dataconnector.matchstore.repositories;

import com.brarerex.matching.common.Record;
import com.brarerex.matching.dataconnector.matchstore.services.BlockingKeyAccessor;

import java.util.Collection;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Block repository
 */
public class BlocksRepository {

   /**
    * One BlockModel per blocking key type. Each iterator is created once, so a type's blocks can
    * be read through only once.
    */
   private final ConcurrentMap<Integer, BlockModel> repository;
   private final BlockingKeyAccessor blockingKeyAccessor;

   /**
    * All args constructor.
    *
    * @param blockingKeyAccessor Accessor for blocking key iterators.
    */
   public BlocksRepository(BlockingKeyAccessor blockingKeyAccessor) {
      this.blockingKeyAccessor = blockingKeyAccessor;
      this.repository = new ConcurrentHashMap<>();
   }

   /**
    * Initialise the iterator.
    *
    * @param blockingKeyType Blocking key type.
    */
   public synchronized void init(Integer blockingKeyType) {
      // Repeat calls keep the existing model and its position. The accessor is asked for an
      // iterator only on the first call.
      repository.computeIfAbsent(blockingKeyType,
            k -> new BlockModel(blockingKeyAccessor.getIterator(blockingKeyType)));
   }

   /**
    * Get next block.
    *
    * @param blockingKeyType Type of blocking key.
    * @return next  block.
    */
   public synchronized Collection<Record> getBlock(Integer blockingKeyType) {
      // An uninitialised type yields an empty list. An initialised but exhausted type throws
      // NoSuchElementException.
      if (repository.containsKey(blockingKeyType)) {
         return repository.get(blockingKeyType).getBlock();
      }
      return Collections.emptyList();
   }

   /**
    * Checks if next exists.
    *
    * @param blockingKeyType Type of blocking key.
    * @return true if block exists, else false.
    */
   public synchronized boolean hasNext(Integer blockingKeyType) {
      // A true result does not reserve a block. Another caller on the same
      // type can consume it before getBlock runs.
      return this.repository.containsKey(blockingKeyType) &&
            repository.get(blockingKeyType).hasNextBlock();
   }
}
