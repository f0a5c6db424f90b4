/*
 * Holds the result built by NetworkPlanInfoFactory: the active plan DN if known, whether it
 * changed, and whether activation is still in progress.
 */
package com.nokia.imp.conversion.impl;

import java.util.Optional;

public class NetworkPlanInfo {

    private Optional<String> activePlan;

    private boolean activationOngoing;

    private boolean activePlanChanged;

    /**
     * The constructor takes activePlanChanged before activationOngoing, unlike the field order, so
     * callers must pass the booleans in this order.
     */
    public NetworkPlanInfo(Optional<String> activePlan, boolean activePlanChanged, boolean activationOngoing) {
        this.activePlan = activePlan;
        this.activePlanChanged = activePlanChanged;
        this.activationOngoing = activationOngoing;
    }

    public Optional<String> getActivePlanDn() {
        return activePlan;
    }

    public boolean isActivePlanChanged() {
        return activePlanChanged;
    }

    public boolean isActivationOngoing() {
        return activationOngoing;
    }

}
