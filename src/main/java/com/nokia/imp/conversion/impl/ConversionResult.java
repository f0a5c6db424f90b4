/*
 * Collects converted output as publicly mutable updated objects and deleted DistNames. putAll
 * merges another result into this one.
 */
package com.nokia.imp.conversion.impl;

import com.nsn.infomodel.library.DistName;
import com.nsn.infomodel.library.data.ManagedObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ConversionResult {

  public Map<DistName, ManagedObject> updated;
  public Set<DistName> deleted;

  /**
   * Stores the given collections without copying. putAll then writes into the caller's map and
   * set, which must be mutable.
   */
  public ConversionResult(Map<DistName, ManagedObject> updated, Set<DistName> deleted) {
    this.updated = updated;
    this.deleted = deleted;
  }

  public ConversionResult() {
    this.updated = new HashMap<>();
    this.deleted = new HashSet<>();
  }

  /**
   * On a duplicate DistName, the incoming object replaces the existing one. Deleted names are
   * unioned.
   */
  public void putAll(ConversionResult conversionResult) {
    this.updated.putAll(conversionResult.updated);
    this.deleted.addAll(conversionResult.deleted);
  }
}
