/*
 * Derives a NetworkPlanInfo from an infomodel update, the cached managed objects and the
 * previously known plan. The plan DN is read from the currentNp parameter of a BTS_CONF object,
 * and the usage state from stateInfo.usageState of a RUNTIME_VIEW object, looked up separately in
 * the update and the cache. The branches in createNetworkPlanInfo hinge on whether either usage
 * state is "Busy".
 */
package com.nokia.imp.conversion.impl;

import com.nsn.infomodel.library.DistName;
import com.nsn.infomodel.library.InfomodelUpdate;
import com.nsn.infomodel.library.data.ManagedObject;
import com.nsn.infomodel.library.data.Parameter;
import com.nsn.infomodel.library.data.ParameterValue;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

public class NetworkPlanInfoFactory {

    private Predicate<ManagedObject> isBtsConfPredicate = mo -> ManagedObjectClass.BTS_CONF.equals(mo.getClassName());

    public NetworkPlanInfo createNetworkPlanInfo(InfomodelUpdate modelUpdate, Map<DistName, ManagedObject> cachedMo,
                                                 Optional<String> oldPlan) {

        Optional<String> planDnInCache = findCurrentPlanDn(cachedMo.values());
        Optional<String> planDnInUpdate = findCurrentPlanDn(modelUpdate.updated.values());
        Optional<String> usageStateInUpdate = getUsageState(modelUpdate.updated.values());
        Optional<String> usageStateInCache = getUsageState(cachedMo.values());

        // Uses the update's plan when it has one, otherwise the cache's plan; for example, update
        // empty and cache "A" gives "A".
        Optional<String> newPlan = planDnInUpdate.map(planDn -> planDnInUpdate).orElse(planDnInCache);

        // The cache was Busy and the update now carries a non-Busy state, so the plan is compared
        // with oldPlan; for example, cache Busy, update "Idle", oldPlan "A" and newPlan "B" gives
        // changed=true and ongoing=false.
        if(isActivationFinished(usageStateInUpdate, usageStateInCache)) {
            return new NetworkPlanInfo(newPlan, !oldPlan.equals(newPlan), false);
        } else{
            // Either side is Busy, so the result reports an activation in progress and never
            // reports a change, whatever the plans are.
            if(isActivationOngoing(usageStateInUpdate, usageStateInCache)) {
                return new NetworkPlanInfo(newPlan, false, true);
            } else{
                // Neither side is Busy and the update has a state, so the plan is again compared
                // with oldPlan.
                if (!isBusy(usageStateInCache) && usageStateInUpdate.isPresent() && !isBusy(usageStateInUpdate)){
                    return new NetworkPlanInfo(newPlan, !oldPlan.equals(newPlan), false);
                }
                // The update has no usage state, so only a plan present in the update and
                // different from the cached plan counts as a change; an empty update plan gives
                // false even if oldPlan differs.
                return new NetworkPlanInfo(newPlan, isActivePlanChanged(planDnInUpdate, planDnInCache), false);
            }
        }
    }

    /**
     * Only the first BTS_CONF in iteration order is read; if it lacks currentNp or a value, the
     * result is empty and no other object is tried.
     */
    private Optional<String> findCurrentPlanDn(Collection<ManagedObject> managedObjects) {
        return managedObjects
                .stream()
                .filter(isBtsConfPredicate)
                .findFirst()
                .flatMap(this::getCurrentPlan);
    }

    private Optional<String> getUsageState(Collection<ManagedObject> managedObjects) {
        return managedObjects
                .stream()
                .filter(mo -> ManagedObjectClass.RUNTIME_VIEW.equals(mo.getClassName()))
                .findFirst()
                .flatMap(this::getState);
    }

    private Optional<String> getCurrentPlan(ManagedObject confMo) {
        Optional<Parameter> currentNp = confMo.findParameter(ManagedObjectClass.Param.CURRENT_NP);
        return currentNp.flatMap(this::getParamStringValue);
    }

    private Optional<String> getState(ManagedObject managedObject) {
        Optional<Parameter> usageState = managedObject.findParameter(ManagedObjectClass.Param.STATE_INFO_PARAM_NAME)
                .flatMap(parameter -> parameter.findParameter(ManagedObjectClass.Param.USAGE_STATE_PARAM_NAME));
        return usageState.flatMap(this::getParamStringValue);
    }

    private boolean isActivationOngoing(Optional<String> usageStateInModelUpdate, Optional<String> usageStateInCache) {
        return isBusy(usageStateInModelUpdate) || isBusy(usageStateInCache);
    }

    /**
     * This requires a state in the update, so an update without a RUNTIME_VIEW never counts as
     * finished.
     */
    private boolean isActivationFinished(Optional<String> usageStateInModelUpdate, Optional<String> usageStateInCache) {
        return usageStateInModelUpdate.isPresent() && !isBusy(usageStateInModelUpdate.get()) &&
                isBusy(usageStateInCache);
    }

    private boolean isBusy(Optional<String> usageState) {
        return usageState.isPresent() && isBusy(usageState.get());
    }

    private boolean isBusy(String state) {
        return "Busy".equals(state);
    }

    /**
     * The value is turned into a string with toString, so a non-string value becomes its string
     * form.
     */
    private Optional<String> getParamStringValue(Parameter parameter) {
        ParameterValue value = parameter.getValue();
        if(value.isPresent()) {
            return Optional.of(value.get().toString());
        } else{
            return Optional.empty();
        }
    }

    private boolean isActivePlanChanged(Optional<String> planDnInUpdate, Optional<String> planDnInCache) {
        return planDnInUpdate.isPresent() && !planDnInUpdate.equals(planDnInCache);
    }

}
