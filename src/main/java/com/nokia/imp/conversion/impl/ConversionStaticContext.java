/*
 * Bundles the Mappings, ParameterFixer and ObjectFactory that conversions share into a holder with
 * final fields, built through the nested Builder. The builder either derives all three from
 * repositories and a MappingsConverter, or takes each one directly. Building fails with a
 * NullPointerException if any of the three is still null.
 */
package com.nokia.imp.conversion.impl;

import com.nokia.imp.conversion.ObjectFactory;
import com.nokia.imp.conversion.impl.domains.ParameterFixer;
import com.nokia.imp.mappinggenerator.api.MappingsConverter;
import com.nsn.infomodel.library.data.meta.Repository;

import static com.google.common.base.Preconditions.checkNotNull;

public final class ConversionStaticContext {

  private final Mappings mappings;
  private final ParameterFixer parameterFixer;
  private final ObjectFactory objectFactory;

  /**
   * checkNotNull throws NullPointerException with a message naming the missing part, so a partly
   * filled Builder cannot produce a context.
   */
  public ConversionStaticContext(Builder builder) {
    this.mappings = checkNotNull(builder.mappings, "mappings cannot be null");
    this.parameterFixer = checkNotNull(builder.parameterFixer, "parameterFixer cannot be null");
    this.objectFactory = checkNotNull(builder.objectFactory, "objectFactory cannot be bull");
  }

  public static Builder builder() {
    return new Builder();
  }

  public Mappings getMappings() {
    return mappings;
  }

  public ParameterFixer getParameterFixer() {
    return parameterFixer;
  }

  public ObjectFactory getObjectFactory() {
    return objectFactory;
  }

  public static class Builder {

    private Mappings mappings;
    private ParameterFixer parameterFixer;
    private ObjectFactory objectFactory;

    /**
     * Order matters: the fixer is built from the freshly created mappings, and the factory from
     * both, so all three share one Mappings. A with* call made afterwards replaces that single
     * part without rebuilding the others.
     */
    public Builder usingRepositoryAndMappings(Repository repo, Repository btsmedRepo, MappingsConverter mappingsConverter) {
      this.mappings = Mappings.create(mappingsConverter);
      this.parameterFixer = new ParameterFixer(mappings);
      this.objectFactory = ObjectFactory.create(repo, btsmedRepo, mappings, parameterFixer);
      return this;
    }

    public Builder withMappings(Mappings mappings) {
      this.mappings = mappings;
      return this;
    }

    public Builder withParameterFixer(ParameterFixer parameterFixer) {
      this.parameterFixer = parameterFixer;
      return this;
    }

    public Builder withObjectFactory(ObjectFactory objectFactory) {
      this.objectFactory = objectFactory;
      return this;
    }

    public ConversionStaticContext build() {
      return new ConversionStaticContext(this);
    }
  }
}
