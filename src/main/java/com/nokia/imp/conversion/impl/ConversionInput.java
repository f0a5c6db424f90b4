/*
 * Holds a map of updated managed objects keyed by DistName and a set of removed DistNames, both
 * guarded by a read-write lock. Readers get immutable snapshots. putAll merges another input under
 * the write lock.
 */
package com.nokia.imp.conversion.impl;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Sets;
import com.nsn.infomodel.library.DistName;
import com.nsn.infomodel.library.data.ManagedObject;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public class ConversionInput {

  private final ReadWriteLock lock = new ReentrantReadWriteLock();

  private Map<DistName, ManagedObject> updated = new HashMap<>();
  private Set<DistName> removed = Sets.newHashSet();

  public ConversionInput() {}

  /**
   * Copies the given map and set, so later changes to the arguments do not show here. No lock is
   * taken, since the object is not yet shared.
   */
  public ConversionInput(Map<DistName, ManagedObject> updated, Set<DistName> removed) {
    this.updated.putAll(updated);
    this.removed.addAll(removed);
  }

  public Map<DistName, ManagedObject> getUpdated() {
    try {
      lock.readLock().lock();
      // The copy is taken under the read lock, so a concurrent putAll cannot change the map
      // mid-copy. ImmutableMap.copyOf rejects null keys or values.
      return ImmutableMap.copyOf(updated);
    } finally {
      lock.readLock().unlock();
    }

  }

  public Set<DistName> getRemoved() {
    try {
      lock.readLock().lock();
      return ImmutableSet.copyOf(removed);
    } finally {
      lock.readLock().unlock();
    }
  }

  /**
   * Only this instance's lock is taken; the argument's collections are read directly. For a
   * DistName present in both maps, the incoming ManagedObject replaces the current one.
   */
  public void putAll(ConversionInput conversionInput) {
    try {
      lock.writeLock().lock();
      this.updated.putAll(conversionInput.updated);
      this.removed.addAll(conversionInput.removed);
    } finally {
      lock.writeLock().unlock();
    }
  }
}
