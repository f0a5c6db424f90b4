/*
 * Holds conversion output while MOs are still editable, and save() turns it into a
 * ConversionResult.
 */
package com.nokia.imp.conversion.impl;

import com.nsn.infomodel.library.DistName;
import com.nsn.infomodel.library.data.EditableManagedObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Used to temporary store intermediate conversion results.
 */
public class IntermediateConversionResult {
  public Map<DistName, EditableManagedObject> updated = new HashMap<>();
  public Set<DistName> deleted = new HashSet<>();

  /**
   * Each editable MO is saved into an immutable entry, but the deleted set is handed over as is,
   * so later changes to it also show in the result.
   */
  public ConversionResult save() {
    ConversionResult output = new ConversionResult();
    output.deleted = deleted;
    for (Map.Entry<DistName, EditableManagedObject> emo : updated.entrySet()) {
      output.updated.put(emo.getKey(), emo.getValue().save());
    }
    return output;
  }

  public boolean isEmpty() {
    return updated.isEmpty() && deleted.isEmpty();
  }
}
