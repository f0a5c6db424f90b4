/*
 * Keeps, per element id, the active plan DN and the accumulated ConversionInput in a concurrent
 * map. put merges later inputs into the first stored entry, and get returns that stored input, or
 * an empty one. cleanUp drops the entry, so the next put for that id starts fresh.
 */
package com.nokia.imp.conversion.impl;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public class ConversionCache {

  /**
   * Pairs an active plan DN with its input; both are set once, at construction.
   */
  private static class ConversionCacheData {

    private Optional<String> activePlanDn;
    private ConversionInput conversionInput;

    public ConversionCacheData(Optional<String> activePlanDn, ConversionInput conversionInput) {
      this.activePlanDn = activePlanDn;
      this.conversionInput = conversionInput;
    }

    public Optional<String> getActivePlan() {
      return activePlanDn;
    }

    public ConversionInput getConversionInput() {
      return conversionInput;
    }
  }

  private final ConcurrentHashMap<String, ConversionCacheData> conversionInputByElementId = new ConcurrentHashMap<>();

  public void put(String elementId, Optional<String> activePlanDn, ConversionInput conversionInput) {
    // putIfAbsent makes the first put for an id win atomically. A later put keeps the stored
    // activePlanDn and only merges the new input into the stored one. Example: put(e, p1, a) then
    // put(e, p2, b) leaves plan p1 holding the objects of both a and b.
    ConversionCacheData oldValue = conversionInputByElementId.putIfAbsent(elementId, new ConversionCacheData(activePlanDn, conversionInput));
    if (oldValue != null) {
      oldValue.getConversionInput().putAll(conversionInput);
    }
  }

  /**
   * Scans every entry for an equal key rather than looking the key up directly. The result matches
   * a keyed lookup, and an unknown id gives Optional.empty().
   */
  public Optional<String> getActivePlanDn(String elementId) {
    return conversionInputByElementId.entrySet()
        .stream()
        .filter(entry -> entry.getKey().equals(elementId))
        .findFirst()
        .map(Map.Entry::getValue)
        .map(data -> data.getActivePlan())
        .orElse(Optional.empty());
  }

  public ConversionInput get(String elementId) {
    ConversionCacheData conversionData = conversionInputByElementId.get(elementId);
    // For an unknown id, a new empty ConversionInput is returned without being stored, so anything
    // added to it is not kept by the cache.
    return conversionData == null ? new ConversionInput() : conversionData.getConversionInput();
  }

  public void cleanUp(String elementId) {
    conversionInputByElementId.remove(elementId);
  }
}
