/*
 * Contract for converting one domain's objects from internal to external form; the applier calls
 * digestUpdated and digestDeleted for each object first and then calls convert(). Every default
 * does nothing: it claims no names, maps none and returns an empty result, so implementers
 * override only what they handle.
 */
package com.nokia.imp.conversion.impl.domains;

import com.nokia.imp.conversion.impl.ConversionResult;
import com.nsn.infomodel.library.DistName;
import com.nsn.infomodel.library.data.ManagedObject;
import com.nsn.infomodel.library.data.meta.Repository;

import java.util.Optional;

public interface DomainConverterToExternal {
    default boolean canConvertToExternal(DistName distName){
        return false;
    }

    default boolean requiresToExternal(DistName distName){
        return false;
    }

    default void digestUpdated(DistName distName, ManagedObject managedObject, Repository meta){};

    default void digestDeleted(DistName distName){};

    default Optional<DistName> convertDistname(DistName distName){
        return Optional.empty();
    }

    default ConversionResult convert(){
        return new ConversionResult();
    }
}
