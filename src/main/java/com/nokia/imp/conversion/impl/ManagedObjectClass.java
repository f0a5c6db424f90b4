/*
 * String constants for managed object class names, distName path fragments and parameter names,
 * plus two lookup maps built from them. CLASSES_BY_METADATA_NAME groups class names under three
 * metadata names, and PARAMETERS_BY_CLASS lists parameter names per class. The RUNTIME_VIEW entry
 * is the dotted path "stateInfo.usageState", built from two package-private nested names that
 * NetworkPlanInfoFactory reads as an outer parameter and then a nested one.
 */
package com.nokia.imp.conversion.impl;

import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Lists;

import java.util.List;

/**
 * A bunch of constants for ManagedObject types used by converter.
 */
public final class ManagedObjectClass {

	public static final String BTS_CONF = "BTS_CONF";

	public static final String CONF_REF = "CONF_REF";

	public static final String CARRIERGROUPC_R = "CARRIERGROUPC_R";

	public static final String EQM_R = "EQM_R";

	public static final String CHANGE_CONTEXT = "CHANGE_CONTEXT";

	public static final String RUNTIME_VIEW = "RUNTIME_VIEW";

	public static final String MRBTS_A = "MRBTS_A";

	public static final String MRBTS_R = "MRBTS_R";

	public static final String SESSION = "SESSION";

	public static final String DELTA = "DELTA";

	/**
	 * These fragments take the "/CLASS-" form, the same shape Mappings.hasParentOfClass builds, so
	 * they can be matched as substrings of a distName string.
	 */
	public static final String SCF_PATTERN = "/SCF-";

	public static final String BTS_L_PATTERN = "/BTS_L-";

	public static final String FRI_PATTERN = "/FRI-";

	public static final String DOWNLOAD_PLAN_TASK_I = "DOWNLOAD_PLAN_TASK_I";

	public static final String REMOVE_CONTEXT_I = "REMOVE_CONTEXT_I";

	public static final String MRBTS = "MRBTS";

	public static final String ALARM = "ALARM";

	/**
	 * These three names are private and serve only as keys of CLASSES_BY_METADATA_NAME.
	 */
	private static final String INFO_MODEL = "InfoModel";

	private static final String BTSMED = "BTSMED";

	private static final String NIDD = "NIDD";

    /**
     * ImmutableMap.of keeps the given key order, and a repeated key here would throw when the
     * class loads.
     */
    public static final ImmutableMap<String, List<String>> CLASSES_BY_METADATA_NAME =
            ImmutableMap.of(
                    INFO_MODEL, Lists.newArrayList(BTS_CONF, CONF_REF, CARRIERGROUPC_R, EQM_R, CHANGE_CONTEXT, RUNTIME_VIEW, MRBTS_A, MRBTS_R, SESSION),
                    BTSMED, Lists.newArrayList(DOWNLOAD_PLAN_TASK_I, REMOVE_CONTEXT_I),
                    NIDD,Lists.newArrayList(MRBTS)
            );

    public static final ImmutableMap<String, List<String>> PARAMETERS_BY_CLASS =
            ImmutableMap.of(
                    CHANGE_CONTEXT, Lists.newArrayList(Param.REMOVED_DNS, Param.REFERENCE_DN),
                    BTS_CONF, Lists.newArrayList(Param.CURRENT_NP),
                    RUNTIME_VIEW, Lists.newArrayList(Param.STATE_INFO_PARAM_NAME + "." + Param.USAGE_STATE_PARAM_NAME)
            );

	public static class Param {

		public static final String REMOVED_DNS = "removedDNs";

		public static final String REFERENCE_DN = "referenceDN";

        public static final String REFERENCE_PARAMETER_NAME = "distName";

        public static final String CONFIG_DN = "configDN";

        public static final String ALARMING_RESOURCE_DN = "alarmingResourceDN";

        public static final String CONFIG_OBJECT_DN = "configurationObjectDN";

        public static final String CURRENT_NP = "currentNp";

        public static final String MRBTS_ID = "mrbtsId";

        /**
         * Package-private, so it is readable only within this package;
         * NetworkPlanInfoFactory.getState looks this up first and then USAGE_STATE_PARAM_NAME
         * inside it.
         */
        static final String STATE_INFO_PARAM_NAME = "stateInfo";

        static final String USAGE_STATE_PARAM_NAME = "usageState";

	}

}
