/*
 * Lists a fixed set of named collections, each paired with a CollectionsTypes value of MAP or SET.
 * It also exposes all their names as one list.
 */
package com.nokia.imp.conversion.impl;

import com.nokia.imp.mappinggenerator.api.seliarizer.CollectionsTypes;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static com.nokia.imp.mappinggenerator.api.seliarizer.CollectionsTypes.MAP;
import static com.nokia.imp.mappinggenerator.api.seliarizer.CollectionsTypes.SET;

public enum CollectionsToMap {

  DISTNAME_MAPPING_A("distnameMappingA", MAP),
  DISTNAME_SET_R("distnameSetR", SET),
  DISTNAME_MAPPING_R("distnameMappingR", MAP),
  DISTNAME_MAPPING_R_TO_A("distnameMappingRtoA", MAP),
  DISTNAME_MAPPING_A_WITH_R("distnameMappingAwithR", MAP),
  NEEDS_FIXING_PARAMETERS("needsFixingParameters", SET),
  ALARM_RELATED_SET("alarmRelatedSet", SET),
  DIRECT_MAPPING("directMapping", SET),
  DISTNAME_MAPPING_I("distnameMappingI", MAP),
  BANNED_PARAMETERS("bannedParameters", SET),
  SPECIAL_DN_PARAM_NAMES("specialDnParamNames", SET),
  NEEDS_FIXING_PARAMETERS_LIST("needsFixingParametersList", SET);

  /**
   * Package-private and non-final, so code in this package can reach them directly. Only the
   * constructor sets them here.
   */
  String collectionName;
  CollectionsTypes collectionType;

  CollectionsToMap(String collectionName, CollectionsTypes collectionType) {
    this.collectionName = collectionName;
    this.collectionType = collectionType;
  }

  /**
   * Maps each constant, in the declaration order that values() returns, to its collection name. A
   * new list is collected on every call, so callers never share one.
   */
  public static List<String> getCollectionsNames() {
    return Arrays.stream(CollectionsToMap.values())
        .map(CollectionsToMap::getCollectionName)
        .collect(Collectors.toList());
  }

  public String getCollectionName() {
    return collectionName;
  }

  public CollectionsTypes getCollectionType() {
    return collectionType;
  }
}
