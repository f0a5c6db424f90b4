/*
 * Splits infomodel changes into what goes to conversion and what goes to a cache. The split uses
 * whether a DistName's string contains "/NP-" and class lookups in Mappings. Conversion selection
 * drops objects under plans other than the active one, or every planned object when no plan is
 * given. Cache selection keeps objects under inactive plans (or under any plan), plus runtime and
 * reference classes. getMoToRemove compares two object maps restricted to classes in the reverse A
 * mapping.
 */
package com.nokia.imp.conversion.impl;

import com.google.common.collect.Maps;
import com.nsn.infomodel.library.DistName;
import com.nsn.infomodel.library.InfomodelUpdate;
import com.nsn.infomodel.library.data.ManagedObject;

import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class ConversionMoSelector {

  private static final String NP_PREFIX = "/NP-";
  private final Mappings mappings;

  public ConversionMoSelector(Mappings mappings) {
    this.mappings = mappings;
  }

  public ConversionInput getMoToConversion(String activePlanDn, ConversionInput conversionInput) {
    // The trailing slash limits the match to the plan's own children. With activePlanDn "X/NP-1",
    // the DN "X/NP-12/Y" does not contain "X/NP-1/" and counts as inactive. The plan object
    // "X/NP-1" itself lacks the slash, so it counts as inactive too.
    String activePlanPath = activePlanDn + "/";
    return new ConversionInput(
        removeInactivePlan(activePlanPath, conversionInput.getUpdated()),
        removeInactivePlan(activePlanPath, conversionInput.getRemoved())
    );
  }

  /**
   * Same selection as the overload above, but read from the update's public updated and removed
   * fields.
   */
  public ConversionInput getMoToConversion(String activePlanDn, InfomodelUpdate update) {
    String activePlanPath = activePlanDn + "/";
    return new ConversionInput(
        removeInactivePlan(activePlanPath, update.updated),
        removeInactivePlan(activePlanPath, update.removed)
    );
  }

  /**
   * With no active plan, every DN containing "/NP-" is dropped from both updated and removed.
   */
  public ConversionInput getMoToConversionWithoutPlans(InfomodelUpdate update) {
    return new ConversionInput(
        removePlan(update.updated),
        removePlan(update.removed)
    );
  }

  /**
   * An object is kept here if it is under an inactive plan, or if its class is runtime or
   * reference wherever it sits. So a runtime or reference object outside inactive plans is
   * selected both for conversion and for the cache.
   */
  public ConversionInput getMoToCache(String activePlanDn, InfomodelUpdate update) {
    String activePlanPath = activePlanDn + "/";
    return new ConversionInput(
        getUpdatedToCache(activePlanPath, update.updated),
        getRemovedToCache(activePlanPath, update.removed)
    );
  }

  public ConversionInput getMoToCache(InfomodelUpdate update) {
    return new ConversionInput(
        getUpdatedToCache(update.updated),
        getRemovedToCache(update.removed)
    );
  }

  /**
   * Returns entries whose key is in the filtered cache map but not in the filtered updated map.
   * Keys present in both are not returned even when their objects differ. Filtering uses the
   * ManagedObject's class name, not the DistName's. Example: cache {a, b} and updated {b}, all of
   * A classes, gives {a}.
   */
  public Map<DistName, ManagedObject> getMoToRemove(Map<DistName, ManagedObject> cachedObjects,
      Map<DistName, ManagedObject> updatedObjects) {

    Map<DistName, ManagedObject> cacheObjectsMappingA = filterObjectsFromMappingA(cachedObjects);
    Map<DistName, ManagedObject> updatedObjectsMappingA = filterObjectsFromMappingA(updatedObjects);

    return Maps.difference(cacheObjectsMappingA, updatedObjectsMappingA).entriesOnlyOnLeft();
  }

  private Set<DistName> removePlan(Set<DistName> distNames) {
    return distNames.stream()
        .filter(distName -> !isUnderPlan(distName))
        .collect(Collectors.toSet());
  }

  /**
   * Collectors.toMap throws on a null ManagedObject value, which holds for every map-building
   * filter in this class.
   */
  private Map<DistName, ManagedObject> removePlan(Map<DistName, ManagedObject> managedObjectByDistNames) {

    return managedObjectByDistNames
        .entrySet()
        .stream()
        .filter(entry -> !isUnderPlan(entry.getKey()))
        .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
  }

  /**
   * Removed DNs whose class name is "DELTA" are kept even under an inactive plan. The map variant
   * below has no such exception, so updated DELTA objects under inactive plans are dropped.
   */
  private Set<DistName> removeInactivePlan(String activePlanPath, Set<DistName> distNames) {
    return distNames.stream()
        .filter(dn -> !isUnderInactivePlan(activePlanPath, dn) || "DELTA".equals(dn.getClassName()))
        .collect(Collectors.toSet());
  }

  private Map<DistName, ManagedObject> removeInactivePlan(String activePlanPath,
      Map<DistName, ManagedObject> managedObjectByDistNames) {

    return managedObjectByDistNames
        .entrySet()
        .stream()
        .filter(entry -> !isUnderInactivePlan(activePlanPath, entry.getKey()))
        .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
  }

  private Map<DistName, ManagedObject> getUpdatedToCache(String activePlan, Map<DistName, ManagedObject> updated) {
    return updated.entrySet().stream()
        .filter(entry -> shouldBeCached(activePlan, entry.getKey()))
        .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
  }

  private Map<DistName, ManagedObject> getUpdatedToCache(Map<DistName, ManagedObject> updated) {
    return updated.entrySet().stream()
        .filter(entry -> shouldBeCached(entry.getKey()))
        .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
  }

  private boolean shouldBeCached(String activePlan, DistName distName) {
    return isUnderInactivePlan(activePlan, distName) || isRuntime(distName) || isReference(distName);
  }

  private boolean shouldBeCached(DistName distName) {
    return isUnderPlan(distName) || isRuntime(distName) || isReference(distName);
  }

  private Set<DistName> getRemovedToCache(String activePlan, Set<DistName> removed) {
    return removed.stream()
        .filter(distName -> shouldBeCached(activePlan, distName))
        .collect(Collectors.toSet());
  }

  private Set<DistName> getRemovedToCache(Set<DistName> removed) {
    return removed.stream()
        .filter(this::shouldBeCached)
        .collect(Collectors.toSet());
  }

  /**
   * The match is contains-based, not prefix-based, so the active plan path counts wherever it
   * appears in the DN string.
   */
  private boolean isUnderInactivePlan(String activePlanPath, DistName distName) {
    return isUnderPlan(distName) && !distName.asString().contains(activePlanPath);
  }

  /**
   * Any DN whose string contains "/NP-" counts as planned, including the plan object itself.
   */
  private boolean isUnderPlan(DistName distName) {
    return distName.asString().contains(NP_PREFIX);
  }

  private boolean isReference(DistName distName) {
    return mappings.isReferenceObject(distName.getClassName());
  }

  private boolean isRuntime(DistName distName) {
    return mappings.isInMappingR(distName.getClassName()) ||
        mappings.isInMappingRtoA(distName.getClassName());
  }

  private Map<DistName, ManagedObject> filterObjectsFromMappingA(Map<DistName, ManagedObject> cachedObjects) {
    return cachedObjects.entrySet().stream()
        .filter(entry -> mappings.isInReverseMappingA(entry.getValue().getClassName()))
        .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
  }
}
