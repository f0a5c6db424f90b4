/*
 * Converts BTS infomodel updates into the generic NIDD internal model and back, handing the
 * per-domain work to a new DynamicConverterApplier built from the configured
 * DomainConverterFactory list on each call. On the inbound path the update is first reduced to
 * this BTS's own objects. Network plan state then decides which MOs are converted now and which
 * plan updates are parked in the shared ConversionCache. The converted objects are sorted into
 * created, updated and removed maps by comparing them with the MOs the CacheReader holds for the
 * element. On the outbound path created and updated MOs are merged into one input, the NE context
 * is given a cached MRBTS root if it lacks one, and the converted result becomes the external
 * update.
 */
package com.nokia.imp.conversion.impl;

import com.google.common.collect.Lists;
import com.nokia.imp.conversion.NiddConstants;
import com.nokia.imp.conversion.impl.domains.DomainConverterFactory;
import com.nokia.imp.conversion.impl.domains.DynamicConverterApplier;
import com.nokia.imp.harmonization.api.conversion.ConverterEngine;
import com.nokia.imp.harmonization.api.conversion.NeContext;
import com.nokia.imp.harmonization.api.hcache.CacheReader;
import com.nokia.imp.harmonization.api.hmodel.GenericInfomodelUpdate;
import com.nokia.imp.harmonization.api.hmodel.GenericUpdateHeader;
import com.nsn.infomodel.library.DistName;
import com.nsn.infomodel.library.InfomodelUpdate;
import com.nsn.infomodel.library.UpdateHeader;
import com.nsn.infomodel.library.data.ManagedObject;
import com.nsn.infomodel.library.data.meta.Repository;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Engine for coordinating model conversion logic.
 */
public class ConverterEngineImpl implements ConverterEngine {

  private static final Logger LOG = LoggerFactory.getLogger(ConverterEngineImpl.class);

  private final NetworkPlanInfoFactory networkPlanInfoFactory;
  private final ConversionMoSelector conversionMoSelector;
  private final InfomodelUpdateFilter infomodelUpdateFilter;
  private final List<DomainConverterFactory> converterFactories;
  private ConversionCache conversionCache;
  private Repository niddDefinitionsRepository;

  private ConverterEngineImpl(Builder builder) {
    this.networkPlanInfoFactory = builder.networkPlanInfoFactory;
    this.conversionMoSelector = builder.conversionMoSelector;
    this.infomodelUpdateFilter = builder.infomodelUpdateFilter;
    this.conversionCache = builder.conversionCache;
    // unmodifiableList wraps the builder's list as a read-only view rather than copying it, so
    // factories added to the same Builder after build() are still seen here.
    this.converterFactories = Collections.unmodifiableList(builder.domainConverterFactories);
    this.niddDefinitionsRepository = builder.niddDefinitions;
  }

  /**
   * Converts BTS update to Nokia internal model.
   *
   * @param imUpdate   - MRBTS_A structure
   * @param version    - version of the input data
   * @param cacheReader - a reader that provides previously cached MOs for particular NE id
   *                      of the BTS being converted
   * @return NIDD internal model
   */
  @Override
  public GenericInfomodelUpdate convertToInternalModel(InfomodelUpdate imUpdate, String version,
                                                       CacheReader cacheReader) {
    LOG.debug("BTS->NIDD Model conversion, btsId: [{}],NIDD IN USE: {}", imUpdate.header.elementId,
            NiddConstants.PDMETA_RESOURCE_LOCATION);

    Map<DistName, ManagedObject> removedMap = new HashMap<>();
    Map<DistName, ManagedObject> createdMap = new HashMap<>();
    Map<DistName, ManagedObject> updatedMap = new HashMap<>();

    // Objects of other BTSes are dropped before anything else, so plan detection, conversion and
    // classification see only this element's MOs; while the filter knows no root for the element,
    // the update passes through unchanged.
    InfomodelUpdate update = infomodelUpdateFilter.filterUpdate(imUpdate);
    // The same cached map is used for plan detection, for picking MOs to remove and for telling
    // created MOs from updated ones below.
    Map<DistName, ManagedObject> cachedObjects = cacheReader.getObjectsOf(update.header.elementId);

    // The plan DN last recorded in the conversion cache for this element is passed in, so the
    // factory can report whether the active plan has changed since then.
    NetworkPlanInfo networkPlanInfo = networkPlanInfoFactory.createNetworkPlanInfo(
        update, cachedObjects, conversionCache.getActivePlanDn(update.header.elementId));

    // This step may park plan MOs in the conversion cache or drain and clean it for this element,
    // so it runs exactly once per update and before the root lookup that reads its result.
    ConversionInput input = prepareConversionInput(update, networkPlanInfo);

    // The root is taken from the converted input first and from HCache second; when neither has it
    // the context gets null.
    ConversionDynamicContext context = ConversionDynamicContext.create()
            .setBtsId(update.header.elementId)
            .setCacheReader(cacheReader)
            .setRootMrbts(findRootObject(input.getUpdated(), update.header.elementId, cacheReader).orElse(null))
            .build();
    DynamicConverterApplier converterApplier = new DynamicConverterApplier(converterFactories);
    // Converters must be created from the context before convertEverythingToInternal is called,
    // since they are bound to this BTS, its cache reader and its root.
    converterApplier.createConvertersForInternal(context);

    ConversionResult conversionOutput = converterApplier.convertEverythingToInternal(input);

    if (networkPlanInfo.isActivePlanChanged()) {
      // After a plan switch, the selector receives the cached objects together with the new output
      // and picks which cached MOs to report as removed.
      removedMap.putAll(conversionMoSelector.getMoToRemove(cachedObjects, conversionOutput.updated));
    }

    // A deleted DN is reported only when the cache knows it, and the cached MO becomes the removed
    // value; deletions of DNs that were never cached are dropped.
    conversionOutput.deleted.forEach(distName -> {
      if (!cachedObjects.isEmpty()) {
        ManagedObject managedObject = cachedObjects.get(distName);
        if (managedObject != null) {
          removedMap.put(distName, managedObject);
        }
      }
    });

    // Example: the cache holds A and the output holds A and B, so A goes to updated and B to
    // created; with an empty cache every output MO counts as created.
    conversionOutput.updated.forEach((distName, managedObject) -> {
      if (cachedObjects.isEmpty()) {
        createdMap.put(distName, managedObject);
      } else {
        ManagedObject cachedObject = cachedObjects.get(distName);
        if (cachedObject == null) {
          createdMap.put(distName, managedObject);
        } else {
          updatedMap.put(distName, managedObject);
        }
      }
    });

    LOG.trace("BTS->NIDD Model conversion [created] from:{},\n to created:{},\n updated:{}", update.updated,
        createdMap, updatedMap);
    // The outgoing header keeps the element id and sequence id of the filtered update.
    GenericInfomodelUpdate.Builder result = constructBasicImUpdate(update);
    result
        .created(createdMap)
        .updated(updatedMap)
        .removed(removedMap);

    return result.build();
  }

  /**
   * Retrieves root object instance from current {@code updated} Map or from HCache using {@code cacheReader} service.
   *
   * @param updated map of updated MOs to be converted
   * @return DistName instance of root mrbts
   */
  private Optional<DistName> findRootObject(Map<DistName, ManagedObject> updated, String btsId, CacheReader cacheReader) {
    // The current input is checked before HCache, so a root arriving in this update wins over an
    // older cached one.
    Optional<DistName> rootObjectDn = fetchMrbtsRootFromInput(updated);
    if (rootObjectDn.isPresent()) {
      LOG.debug("Root object found in conversion input: {}", rootObjectDn.get());
      return rootObjectDn;
    }
    rootObjectDn = fetchMrbtsRootFromHCache(btsId, cacheReader);
    if (rootObjectDn.isPresent()) {
      LOG.debug("Found root object in HCache: {}", rootObjectDn.get());
      return rootObjectDn;
    }
    logRootObjectInfo(btsId);
    return Optional.empty();
  }

  /**
   * Retrieves SCF- root managed object from conversion input.
   *
   * @param updated map of updated MOs to be converted
   * @return {@code Optional<DistName>}
   */
  private Optional<DistName> fetchMrbtsRootFromInput(Map<DistName, ManagedObject> updated) {
    // If several keys match, whichever the key set yields first is returned, so with more than one
    // match the choice depends on the map's iteration order.
    return updated.keySet().stream()
        .filter(distName -> distName.getClassName().equals("MRBTS_A")
                && distName.asString().contains("/SCF-"))
        .findFirst();
  }

  /**
   * Retrieves mrbts root using HCache service.
   *
   * @param btsId id of the BTS to check HCache for
   * @param cacheReader a reader that provides previously cached MOs for particular NE id
   * @return {@code Optional<DistName>}
   */
  private Optional<DistName> fetchMrbtsRootFromHCache(String btsId, CacheReader cacheReader) {
    // HCache is searched for class MRBTS, whereas the input is searched for MRBTS_A.
    return cacheReader.getNeObjects(btsId, entry -> entry.getKey().getClassName().equals("MRBTS")).keySet()
        .stream()
        .findFirst();
  }

  /**
   * Log indication of root MO presence in the cache.
   */
  private void logRootObjectInfo(String btsId) {
    LOG.debug("Root object is not present in conversion input or HCache.");
    // The conversion cache is read here only for the debug message; the caller still receives an
    // empty result.
    conversionCache.get(btsId).getUpdated().entrySet().stream()
                  .filter(entry -> "MRBTS_A".equals(entry.getValue().getClassName()))
                  .findFirst()
                  .ifPresent(entry -> LOG.debug("Found root object in conversion cache: {}", entry.getKey()));
  }

  /**
   * Builds one ConversionResult from the NIDD update: created and then updated MOs go into one
   * map, so an updated MO replaces a created one with the same DN, and removed DNs become
   * deletions.
   */
  @Override
  public InfomodelUpdate convertToExternalModel(NeContext neContext, Repository meta, GenericInfomodelUpdate update,
                                                CacheReader cacheReader) {
    LOG.debug("NIDD->BTS Model conversion, btsId: [{}],NIDD IN USE: {}", update.header.neId,
            NiddConstants.PDMETA_RESOURCE_LOCATION);

    ConversionResult input = new ConversionResult();
    input.updated.putAll(update.created);
    input.updated.putAll(update.updated);
    input.deleted.addAll(update.removed.keySet());

    // Must run before createConvertersForExternal, because the converters are created from
    // neContext and may need its root.
    setRootObjectForContextIfAbsent(neContext, cacheReader, update);

    DynamicConverterApplier converterApplier = new DynamicConverterApplier(converterFactories);
    converterApplier.createConvertersForExternal(neContext);
    ConversionResult output = converterApplier.convertEverythingToExternal(input, meta);

    LOG.trace("NIDD->BTS Model conversion from:{} \n to {}", input.updated, output.updated);

    // Only the neId is copied into the outgoing header; no sequence id is set in this direction.
    InfomodelUpdate.Builder result = constructBasicImUpdate(update);
    result
        .removed(output.deleted)
        .updated(output.updated);

    return result.build();
  }

  /**
   * Changes the caller's NeContext, and only when it has no root yet and a reader is given; the
   * first cached DN of class MRBTS is stored as a string.
   */
  private void setRootObjectForContextIfAbsent(NeContext context, CacheReader cacheReader, GenericInfomodelUpdate update) {

    if (null == context.getRootManagedObject() && null != cacheReader) {
      cacheReader.getObjectsOf(update.header.neId)
              .keySet()
              .stream()
              .filter(obj -> obj.getClassName().equals("MRBTS"))
              .findFirst()
              .ifPresent(root -> context.setRootManagedObject(root.asString()));
    }
  }

  /**
   * Gets input for conversion process depending on existence of active network plan.
   * If active network plan is ongoing then only live MOs are extracted.
   */
  private ConversionInput prepareConversionInput(InfomodelUpdate update, NetworkPlanInfo networkPlanInfo) {
    Optional<String> activePlanDn = networkPlanInfo.getActivePlanDn();
    ConversionInput conversionInput;
    // During activation the plan part of the update is stored in the conversion cache under this
    // element id, and only MOs outside plans are converted now.
    if (networkPlanInfo.isActivationOngoing()) {
      LOG.info("Network plan activation is ongoing, plan updates are cached in HConverter and will be propagated "
              + "to SMediator when activation will be completed.");
      cacheConversionMo(update, networkPlanInfo.getActivePlanDn());
      conversionInput = conversionMoSelector.getMoToConversionWithoutPlans(update);
    } else if (activePlanDn.isPresent()) {
      LOG.info("Active plan: {}.", activePlanDn.get());
      // With a known active plan, MOs selected from the cached input are combined with the current
      // ones, and the current ones win for the same DN.
      conversionInput = mergeWithConversionCache(
          conversionMoSelector.getMoToConversion(activePlanDn.get(), update),
          conversionCache.get(update.header.elementId),
          activePlanDn.get());

      // Cleaning the cache entry after the merge means parked plan updates are replayed only once.
      conversionCache.cleanUp(update.header.elementId);
    } else {
      LOG.warn("Active plan can not be identified. Plan updates will be omitted.");
      // Without an identifiable plan, only MOs outside plans are converted and plan content is
      // dropped.
      conversionInput = conversionMoSelector.getMoToConversionWithoutPlans(update);
    }
    return conversionInput;
  }

  private void cacheConversionMo(InfomodelUpdate update, Optional<String> activePlanDn) {
    conversionCache.put(
      update.header.elementId,
      activePlanDn,
      conversionMoSelector.getMoToCache(update));
  }

  @Override
  public Repository getNiddDefinitions() {
    return niddDefinitionsRepository;
  }

  private ConversionInput mergeWithConversionCache(ConversionInput currentInput,
                                                   ConversionInput cachedInput,
                                                   String activePlanDn) {
    // Cached MOs are selected with the same plan DN as the current ones; putAll then lets the
    // current update overwrite entries with equal DNs.
    ConversionInput selectedFromConversionCache = conversionMoSelector.getMoToConversion(activePlanDn, cachedInput);
    selectedFromConversionCache.putAll(currentInput);
    return selectedFromConversionCache;
  }

  /**
   * Used on the outbound path: builds an external update whose header carries only the element id.
   */
  private InfomodelUpdate.Builder constructBasicImUpdate(GenericInfomodelUpdate updateToCopyFrom) {
    UpdateHeader header = UpdateHeader.newHeader(updateToCopyFrom.header.neId).build();
    return InfomodelUpdate.newUpdate(header);
  }

  /**
   * Used on the inbound path: carries the element id and sequence id into a generic update.
   */
  private GenericInfomodelUpdate.Builder constructBasicImUpdate(InfomodelUpdate updateToCopyFrom) {
    GenericUpdateHeader header = GenericUpdateHeader.newHeader(updateToCopyFrom.header.elementId)
        .sequenceId(updateToCopyFrom.sequenceId)
        .build();
    return GenericInfomodelUpdate.newUpdate(header);
  }

  /**
   * build() performs no checks; the conversion methods use the plan info factory, selector, filter
   * and cache without null checks, so each of them has to be set.
   */
  public static class Builder {

    private List<DomainConverterFactory> domainConverterFactories = Lists.newArrayList();
    private NetworkPlanInfoFactory networkPlanInfoFactory;
    private ConversionMoSelector conversionMoSelector;
    private InfomodelUpdateFilter infomodelUpdateFilter;
    private ConversionCache conversionCache;
    private Repository niddDefinitions;

    public static Builder create() {
      return new Builder();
    }

    /**
     * Factories are kept in the order added and passed in that order to every
     * DynamicConverterApplier.
     */
    public Builder addDomainConverterFactory(DomainConverterFactory domainConverterFactory) {
      this.domainConverterFactories.add(domainConverterFactory);
      return this;
    }

    public Builder setNetworkPlanInfoFactory(NetworkPlanInfoFactory networkPlanInfoFactory) {
      this.networkPlanInfoFactory = networkPlanInfoFactory;
      return this;
    }

    public Builder setConversionMoSelector(ConversionMoSelector conversionMoSelector) {
      this.conversionMoSelector = conversionMoSelector;
      return this;
    }

    public Builder setInfomodelUpdateFilter(InfomodelUpdateFilter infomodelUpdateFilter) {
      this.infomodelUpdateFilter = infomodelUpdateFilter;
      return this;
    }

    public Builder setConversionCache(ConversionCache conversionCache) {
      this.conversionCache = conversionCache;
      return this;
    }

    public Builder setNiddDefinitions(Repository niddDefinitions) {
      this.niddDefinitions = niddDefinitions;
      return this;
    }

    public ConverterEngineImpl build() {
      return new ConverterEngineImpl(this);
    }
  }
}
