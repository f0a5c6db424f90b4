/*
 * Holds per-conversion state: a root MRBTS DistName, a BTS id, a CacheReader and a ConfRefsHolder.
 * These are filled through chained setters after create(). build() returns the same mutable
 * instance, so setters called later still change what holders of it see.
 */
package com.nokia.imp.conversion.impl;

import com.nokia.imp.conversion.impl.domains.ConfRefsHolder;
import com.nokia.imp.harmonization.api.hcache.CacheReader;
import com.nsn.infomodel.library.DistName;

import java.util.Optional;
import java.util.function.Function;

public class ConversionDynamicContext {

  private DistName rootMrbts;
  private String btsId;
  private CacheReader cacheReader;
  private ConfRefsHolder confRefsHolder;

  public static ConversionDynamicContext create() {
    return new ConversionDynamicContext();
  }

  public ConversionDynamicContext build() {
    return this;
  }

  public ConversionDynamicContext setRootMrbts(DistName rootMrbts) {
    this.rootMrbts = rootMrbts;
    return this;
  }

  /**
   * rootMrbts is null until setRootMrbts is given a value, so the result may be empty.
   */
  public Optional<DistName> getRootMrbts() {
    return Optional.ofNullable(rootMrbts);
  }

  /**
   * Only a root whose class name is exactly "MRBTS_A" is passed to conversionMethod. If the method
   * returns a DistName, that value replaces the root. An empty result leaves the root unchanged,
   * and so does a null root.
   */
  public void convertRootObjectIfNeeded(Function<DistName, Optional<DistName>> conversionMethod) {
    if (rootMrbts != null && rootMrbts.getClassName().equals("MRBTS_A")) {
      conversionMethod
          .apply(rootMrbts)
          .ifPresent(distName -> rootMrbts = distName);
    }
  }

  public ConversionDynamicContext setBtsId(String btsId) {
    this.btsId = btsId;
    return this;
  }

  public ConversionDynamicContext setCacheReader(CacheReader cacheReader) {
    this.cacheReader = cacheReader;
    return this;
  }

  public ConversionDynamicContext setConfRefsHolder(ConfRefsHolder confRefsHolder) {
    this.confRefsHolder = confRefsHolder;
    return this;
  }

  public String getBtsId() {
    return btsId;
  }

  public CacheReader getCacheReader() {
    return cacheReader;
  }

  public ConfRefsHolder getConfRefsHolder() {
    return confRefsHolder;
  }
}
