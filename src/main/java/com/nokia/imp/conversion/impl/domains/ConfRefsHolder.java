/*
 * Looks up, for a given owner DN, the DN its CONF_REF object refers to, either as stored or after
 * name conversion.
 */
package com.nokia.imp.conversion.impl.domains;

import com.nsn.infomodel.library.DistName;

import java.util.Optional;

public interface ConfRefsHolder {

    Optional<DistName> getConfRefReference(DistName ownerDistName);

    Optional<DistName> getAndConvertConfRefReference(DistName ownerDistName);

}
