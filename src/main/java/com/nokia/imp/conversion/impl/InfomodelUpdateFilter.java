/*
 * Removes from incoming updates the MOs, removals and FRI alarms that belong to other BTSes,
 * judged per element id by DN prefixes. For each element it keeps a RootContext in a shared map
 * with up to three kinds of roots: a BTS_L prefix found from an MRBTS_A DN, a RUNTIME_VIEW prefix
 * from an MRBTS_R MO whose mrbtsId matches, and FRI prefixes learned from alarms that pass the
 * checks. The BTS_L and RUNTIME_VIEW roots are learned once and kept afterwards. Until any root is
 * known, updates pass through unchanged.
 */
package com.nokia.imp.conversion.impl;

import com.nsn.infomodel.library.DistName;
import com.nsn.infomodel.library.InfomodelUpdate;
import com.nsn.infomodel.library.UpdateHeader;
import com.nsn.infomodel.library.data.ManagedObject;
import com.nsn.infomodel.library.data.ParameterValue;

import java.util.AbstractMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Filters incoming InfomodelUpdate.
 * Filters out updates to objects and alarms of other BTSes.
 */
public class InfomodelUpdateFilter {

  private static final Logger LOGGER = LoggerFactory.getLogger(InfomodelUpdateFilter.class);

  private static final String BTS_CONF_PATTERN = "/BTS_CONF-";
  private static final String RUNTIME_VIEW_PATTERN = "/RUNTIME_VIEW-";
  private static final String MRBTS_A_PATTERN = "/MRBTS_A-";

  /**
   * Shared across calls and threads and keyed by element id; entries are never removed.
   */
  private final ConcurrentHashMap<String, RootContext> rootContexts = new ConcurrentHashMap<>();

  /**
   * Filter updated cv/rv MOs, alarm MOs and removed cv/rv/alarm MOs for other btses using
   * dist names and alarmingResourceDn param
   *
   * @param update incoming update
   * @return filtered update
   */
  public InfomodelUpdate filterUpdate(InfomodelUpdate update) {
    LOGGER.debug("Received update: updated={}, removed={}", update.updated.keySet(), update.removed);

    // Roots are learned from this same update before filtering, so the first update that carries a
    // root is already filtered with it.
    Optional<RootContext> rootContext = tryToUpdateAndFetchRootContext(update);
    if (!rootContext.isPresent() || rootContext.get().isEmpty()) {
      LOGGER.debug("Can't find root context or it's empty for {}, cancel to filter update", update.header.elementId);
      return update;
    }
    LOGGER.debug("{} found for {} in cache", rootContext.get(), update.header.elementId);

    Map<DistName, ManagedObject> updated = removeUpdateFromOtherBts(rootContext.get(), update.updated);
    Set<DistName> removed = removeUpdateFromOtherBts(rootContext.get(), update.removed);
    LOGGER.debug("Filter result: updated={}, removed={}", updated.keySet(), removed);
    // A new update is built, keeping only the element id and sequence id from the original header.
    return InfomodelUpdate.newUpdate(UpdateHeader.newHeader(update.header.elementId).build())
        .updated(updated)
        .removed(removed)
        .sequenceId(update.sequenceId)
        .build();
  }

  private Optional<RootContext> tryToUpdateAndFetchRootContext(InfomodelUpdate update) {
    tryToFetchAndUpdateRootBtsL(update);
    tryToFetchAndUpdateRootRuntimeView(update);
    return getRootContext(update.header.elementId);
  }

  private void tryToFetchAndUpdateRootBtsL(InfomodelUpdate update) {
    // Once a BTS_L root is cached for the element, later updates do not search or replace it.
    Optional<String> rootInCache = getRootContext(update.header.elementId).map(cxt -> cxt.btsL);
    if (rootInCache.isPresent()) {
      LOGGER.debug("BTS_L root: {} found in cache for {}", rootInCache.get(),  update.header.elementId);
      return;
    }

    // Appending "/" makes the id match end at a boundary: for element id "X-12", a DN containing
    // "/MRBTS_A-12/" or ending in "/MRBTS_A-12" matches, but "/MRBTS_A-123" does not.
    update.updated.keySet().stream()
        .filter(dn -> (dn.asString() + "/").contains(MRBTS_A_PATTERN + getBtsId(update) + "/"))
        .findAny()
        .ifPresent(dn -> updateRootBtsL(dn, update.header.elementId));
  }

  private void tryToFetchAndUpdateRootRuntimeView(InfomodelUpdate update) {
    Optional<String> rootInCache = getRootContext(update.header.elementId).map(cxt -> cxt.runtimeView);
    if (rootInCache.isPresent()) {
      LOGGER.debug("RUNTIME_VIEW root: {} found in cache for {}", rootInCache.get(),  update.header.elementId);
      return;
    }

    // The RUNTIME_VIEW root comes from an MRBTS_R MO whose mrbtsId parameter equals the id taken
    // from the element id; its parent DN plus "/" becomes the root.
    update.updated.entrySet().stream()
        .filter(entry -> entry.getKey().getClassName().equals("MRBTS_R"))
        .map(entry -> new AbstractMap.SimpleEntry<>(entry.getKey(), getParamValue(entry.getValue(), "mrbtsId")))
        .filter(entry -> entry.getValue().filter(getBtsId(update)::equals).isPresent())
        .findAny()
        .ifPresent(entry -> updateRootRuntimeView(entry.getKey(), update.header.elementId));
  }

  private Map<DistName, ManagedObject> removeUpdateFromOtherBts(RootContext rootContext,
                                                                Map<DistName, ManagedObject> updated) {
    return updated.entrySet().stream()
        .filter(entry -> !isUpdateFromOtherBts(rootContext, entry))
        .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
  }

  private Set<DistName> removeUpdateFromOtherBts(RootContext rootContext, Set<DistName> removed) {
    return removed.stream()
        .filter(dn -> !isUpdateFromOtherBts(rootContext, dn))
        .collect(Collectors.toSet());
  }

  private boolean isUpdateFromOtherBts(RootContext rootContext, Map.Entry<DistName, ManagedObject> entry) {
    return isCvRvMoFromOtherBts(rootContext, entry.getKey().asString())
        || isAlarmFromOtherBts(rootContext, entry);
  }

  private boolean isUpdateFromOtherBts(RootContext rootContext, DistName distName) {
    return isCvRvMoFromOtherBts(rootContext, distName.asString())
        || isAlarmFromOtherBts(rootContext, distName);
  }

  private boolean isCvRvMoFromOtherBts(RootContext rootContext, String distName) {
    return isCvMoFromOtherBts(rootContext, distName) || isRvMoFromOtherBts(rootContext, distName);
  }

  private boolean isCvMoFromOtherBts(RootContext rootContext, String distName) {
    // A DN counts as configuration of another BTS only when a BTS_L root is known, the DN contains
    // "/BTS_L-" and it does not start with that root.
    return !Objects.isNull(rootContext.btsL)
        && distName.contains("/BTS_L-") && !distName.startsWith(rootContext.btsL);
  }

  private boolean isRvMoFromOtherBts(RootContext rootContext, String distName) {
    // The "/" appended to the DN lets the root object itself, whose DN lacks the trailing slash,
    // still count as its own.
    return !Objects.isNull(rootContext.runtimeView) && distName.contains(RUNTIME_VIEW_PATTERN)
        && !(distName + "/").startsWith(rootContext.runtimeView);
  }

  /**
   * Removed DNs carry no parameters, so an FRI alarm outside every known FRI root is dropped
   * without an alarmingResourceDN check.
   */
  private boolean isAlarmFromOtherBts(RootContext rootContext, DistName distName) {
    return isFriAlarm(distName) && !isUnderRootFri(rootContext.fri, distName);
  }

  private boolean isAlarmFromOtherBts(RootContext rootContext, Map.Entry<DistName, ManagedObject> entry) {
    // An updated FRI alarm outside known roots is kept only if its alarmingResourceDN is present
    // and not a CV or RV object of another BTS; its parent then becomes a new FRI root, so later
    // alarms and removals under that FRI are accepted without this check.
    if (isFriAlarm(entry.getKey()) && !isUnderRootFri(rootContext.fri, entry.getKey())) {
      Optional<String> resourceDn = getParamValue(entry.getValue(), "alarmingResourceDN");
      if (resourceDn.filter(dn -> !isCvRvMoFromOtherBts(rootContext, dn)).isPresent()) {
        addRootFri(entry.getKey(), rootContext, resourceDn.get());
        return false;
      }
      LOGGER.debug("Filtered ALARM {} with alarmingResourceDN={}", entry.getKey(), resourceDn);
      return true;
    }
    return false;
  }

  private boolean isFriAlarm(DistName distName) {
    return distName.getClassName().equals("ALARM") && distName.asString().contains("/FRI-");
  }
  
  private boolean isUnderRootFri(Set<String> rootFri, DistName distName) {
    return rootFri.stream().anyMatch(distName.asString()::startsWith);
  }

  private void updateRootBtsL(DistName distName, String elementId) {
    // Example: "A/BTS_L-1/BTS_CONF-1/X" yields the root "A/BTS_L-1/"; a DN without "/BTS_CONF-"
    // keeps the whole string before the "/" is added.
    String root = StringUtils.substringBefore(distName.asString(), BTS_CONF_PATTERN) + "/";
    LOGGER.info("BTS_L root: {} found in {} from update for {}", root, distName, elementId);
    rootContexts.computeIfAbsent(elementId, k -> new RootContext()).btsL = root;
  }

  private void updateRootRuntimeView(DistName distName, String elementId) {
    distName.getParent().map(dn -> dn.asString() + "/")
        .ifPresent(root -> {
          LOGGER.info("RUNTIME_VIEW root: {} found in {} from update for {}", root, distName, elementId);
          rootContexts.computeIfAbsent(elementId, k -> new RootContext()).runtimeView = root;
        });
  }

  private void addRootFri(DistName distName, RootContext rootContext, String resourceDn) {
    distName.getParent().map(dn -> dn.asString() + "/")
        .ifPresent(root -> {
          LOGGER.info("FRI root: {} added from {} with alarmingResourceDN={}", root, distName, resourceDn);
          rootContext.fri.add(root);
        });
  }

  private Optional<RootContext> getRootContext(String elementId) {
    return rootContexts.entrySet().stream()
        .filter(entry -> entry.getKey().equals(elementId))
        .map(Map.Entry::getValue)
        .findAny();
  }

  private String getBtsId(InfomodelUpdate update) {
    // Takes the text after the first "-": "X-12" gives "12", and "A-B-C" gives "B-C".
    return StringUtils.substringAfter(update.header.elementId, "-");
  }

  private Optional<String> getParamValue(ManagedObject mo, String paramName) {
    // An absent parameter and a parameter without a value both give empty; a present value is
    // compared as its toString() text.
    return mo.findParameterValue(paramName)
        .filter(ParameterValue::isPresent)
        .map(value -> value.get().toString());
  }

  /**
   * Per-element roots: btsL and runtimeView stay set once filled, and fri only grows; isEmpty() is
   * true until one of the three is known.
   */
  private static class RootContext {
    String btsL = null;
    String runtimeView = null;
    final Set<String> fri = new HashSet<>();

    boolean isEmpty() {
      return Objects.isNull(btsL) && Objects.isNull(runtimeView) && fri.isEmpty();
    }

    @Override
    public String toString() {
      return String.format("RootContext: BTS_L=%s, RUNTIME_VIEW=%s, FRIs=%s", btsL, runtimeView, fri);
    }
  }
}
