/*
 * Contract for converting one domain's objects from external to internal form; the applier feeds
 * objects to digestUpdated and digestDeleted and then calls convert() once. By default a converter
 * claims no name, maps every name to empty and returns an empty result.
 */
package com.nokia.imp.conversion.impl.domains;

import com.nokia.imp.conversion.impl.ConversionResult;
import com.nsn.infomodel.library.DistName;
import com.nsn.infomodel.library.data.ManagedObject;

import java.util.Optional;

public interface DomainConverterToInternal {
    default boolean canConvertToInternal(DistName distName){
        return false;
    }

    default boolean requiresToInternal(DistName distName){
        return false;
    }

    default void digestUpdated(DistName distName, ManagedObject managedObject){};

    default void digestDeleted(DistName distName){};

    default Optional<DistName> convertDistname(DistName distName){
        return Optional.empty();
    }

    default ConversionResult convert(){
        return new ConversionResult();
    }
}
