/*
 * Applies per-object parameter corrections during conversion. Every object whose definition
 * declares realDN gets that parameter set to "/". LNCEL_A objects that carry lcrId, and whose
 * definition declares LCELL_DN, also get LCELL_DN built from the network element's root object and
 * the lcrId value. Each fix checks the definition first, so an object without the parameter in its
 * definition is left untouched. Validation failures are logged and not rethrown.
 */
package com.nokia.imp.conversion.impl.specialcases;

import com.nokia.imp.harmonization.api.conversion.NeContext;
import com.nsn.infomodel.library.data.EditableManagedObject;
import com.nsn.infomodel.library.data.meta.validator.ValidationException;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is used to fix some parameters, which requires special case processing.
 */
public class SpecialCasesParameterFixer {
    private static final Logger LOG = LoggerFactory.getLogger(SpecialCasesParameterFixer.class);

    private static final String PARAMETER_NAME_REAL_DN = "realDN";
    private static final String PARAMETER_NAME_LCR_ID = "lcrId";
    private static final String PARAMETER_NAME_LCELL_DN = "LCELL_DN";

    /**
     * This method processes given parameters and classes.
     */
    public static void fixSpecialCasesParameter(NeContext neContext, EditableManagedObject managedObject) {
        // Exact, case-sensitive class match: LCELL_DN is derived only for LNCEL_A, while the
        // realDN step below runs for every object regardless of class.
        if (managedObject.getClassName().equals("LNCEL_A")) {
            fixLcellDn(neContext, managedObject);
        }
        fixRealDN(managedObject);
    }

    /**
     * The value is forced to "/" whenever the definition declares realDN, whatever the object held
     * before; an object with no definition is skipped.
     */
    public static void fixRealDN(EditableManagedObject managedObject) {
        if (hasObjectParameterInDefinition(managedObject, PARAMETER_NAME_REAL_DN)) {
            try {
                managedObject.addIfAbsent(PARAMETER_NAME_REAL_DN).setParameterValue("/");
            } catch (ValidationException e) {
                LOG.error("Cannot assign value {} to parameter {}", "/", PARAMETER_NAME_REAL_DN);
            }
        }
    }

    private static void fixLcellDn(NeContext neContext, EditableManagedObject managedObject) {
        // Both checks must pass before the value is built, and an empty result from the builder
        // leaves LCELL_DN untouched.
        if (canObjectBeFixedForLceldn(managedObject)) {
            Optional<String> lncellaValue = buildLncellaValue(neContext, managedObject);
            setLcellDnValue(managedObject, lncellaValue);
        }
    }

    private static void setLcellDnValue(EditableManagedObject managedObject, Optional<String> lncellaValue) {
        lncellaValue.ifPresent(val -> {
            try {
                managedObject.addIfAbsent(PARAMETER_NAME_LCELL_DN).setParameterValue(val);
            } catch (ValidationException e) {
                LOG.error("Cannot assign value {} to parameter {}", lncellaValue, PARAMETER_NAME_LCELL_DN);
            }
        });
    }

    /**
     * Builds root/MNL-1/MNLENT-1/CELLMAPPING-1/LCELL-<lcrId>, then replaces every hyphen,
     * including any inside the root part, with "_A-". For example, lcrId 5 gives the tail
     * MNL_A-1/MNLENT_A-1/CELLMAPPING_A-1/LCELL_A-5. The %d placeholder expects an integral lcrId
     * value. The first get() relies on the presence check that canObjectBeFixedForLceldn makes
     * before this runs.
     */
    private static Optional<String> buildLncellaValue(NeContext neContext, EditableManagedObject managedObject) {
        try {
            return Optional.of(String.format("%s/%s/%s/%s/%s-%d", neContext.getRootManagedObject(), "MNL-1", "MNLENT-1", "CELLMAPPING-1", "LCELL",
                    managedObject.findParameter(PARAMETER_NAME_LCR_ID).get().getValue().get())
                    .replace("-", "_A-"));
        } catch (IllegalStateException e) {
            // An lcrId parameter without a value surfaces as IllegalStateException and yields an
            // empty result, so no LCELL_DN is written.
            LOG.trace("lcrId does not have value.");
            return Optional.empty();
        }
    }

    private static boolean canObjectBeFixedForLceldn(EditableManagedObject managedObject) {
        return hasObjectLcridParameter(managedObject) && hasObjectParameterInDefinition(managedObject, PARAMETER_NAME_LCELL_DN);
    }

    private static boolean hasObjectLcridParameter(EditableManagedObject managedObject) {
        if (!managedObject.findParameter(PARAMETER_NAME_LCR_ID).isPresent()) {
            LOG.trace("lcrId is not present.");
            return false;
        }
        return true;
    }

    private static boolean hasObjectParameterInDefinition(EditableManagedObject managedObject, String parameterName) {
        // An object whose definition is absent counts as lacking the parameter.
        if( !managedObject.getDefinition().map(def -> def.hasParameter(parameterName)).orElse(false)) {
            LOG.trace("Lack of {} parameter in definition.", parameterName);
            return false;
        }
        return true;
    }
}
