package com.nokia.imp.conversion.impl.specialcases;

import com.nsn.infomodel.library.DistName;
import com.nsn.infomodel.library.data.ManagedObject;
import com.nsn.infomodel.library.data.Parameter;
import com.nsn.infomodel.library.data.ParameterValue;

import java.util.Arrays;
import java.util.List;

/**
 * Class implements handling of objects containing parameters referring to PHYANT objects.
 */
public class PhyantRelatedObjectLeaver {

    private static final String PHYANT = "PHYANT";
    private static final String CABLINK_R = "CABLINK_R";
    private static final String CABLINK_A = "CABLINK_A";
    private static final String LOGLINK_R = "LOGLINK_R";
    private static final String LOGLINK_A = "LOGLINK_A";
    private static List<String> objectsToSkipList = Arrays.asList(CABLINK_A, CABLINK_R, LOGLINK_A, LOGLINK_R);

    private PhyantRelatedObjectLeaver(){}

    /**
     * Returns whether the provided managed object contains any parameters referring to PHYANT DistName and
     * is listed in the predefined objects to skip list (e.g. CABLINK_A).
     * @param distName should point to the managed object given by the second parameter
     * @param managedObject should correspond to the distinguished name given by the first parameter
     * @return true if the provided managed object contains any parameters that refer to the PHYANT DistName and
     * is listed in the predefined objects to skip list. Otherwise false.
     */
    public static Boolean containsParametersReferringToPhyant(DistName distName, ManagedObject managedObject){
        if (objectsToSkipList.contains(distName.getClassName())) {
            for (Parameter parameter : managedObject.getParameters()) {
                ParameterValue value = parameter.getValue();
                if (value.isPresent() && value.get().toString().contains(PHYANT)) {
                    return true;
                }
            }
        }
        return false;
    }
}
