/*
 * Recognizes DNs containing an RNC or BSC segment and converts them by cutting off everything
 * before that segment, so the name becomes rooted at the RNC or BSC object.
 */
package com.nokia.imp.conversion.impl.domains;

import com.google.common.collect.ImmutableList;
import com.nsn.infomodel.library.DistName;

import java.util.Iterator;
import java.util.List;
import java.util.Optional;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RncBscConverterToInternal implements DomainConverterToInternal {

    private static final Logger LOGGER = LoggerFactory.getLogger(RncBscConverterToInternal.class);

    /**
     * List order sets precedence: "/RNC-" is searched first, and "/BSC-" is only tried when no RNC
     * segment exists.
     */
    private static final List<String> rncBscParts = ImmutableList.of("/RNC-", "/BSC-");

    @Override
    public boolean canConvertToInternal(DistName distName) {
        return rncBscParts.stream().anyMatch(part -> distName.asString().contains(part));
    }

    @Override
    public Optional<DistName> convertDistname(DistName distName) {
        // The loop stops at the first part found anywhere in the string, so "/PLMN-1/RNC-2/WBTS-3"
        // becomes "/RNC-2/WBTS-3", even if a BSC segment appears earlier.
        int index = -1;
        Iterator<String> rncBscIterator = rncBscParts.iterator();
        while (index == -1 && rncBscIterator.hasNext()) {
            index = distName.asString().indexOf(rncBscIterator.next());
        }

        if (index != -1) {
            return Optional.of(DistName.distName(StringUtils.substring(distName.asString(), index)));
        }

        // With neither segment present the input is returned unchanged rather than empty, so
        // callers always receive a DN.
        LOGGER.error("Cannot find \"/RNC-\" or \"/BSC-\" in distName: {}", distName);
        return Optional.of(distName);
    }
}
