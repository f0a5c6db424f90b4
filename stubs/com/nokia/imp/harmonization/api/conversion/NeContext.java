// Stand-in for the host's API (not served by any registry): what the host knows of a network element when converting towards it.
package com.nokia.imp.harmonization.api.conversion;

public class NeContext {

    /**
     * The DN of the element's session, or null when there is none.
     */
    public String sessionDn;

    private String rootManagedObject;

    /**
     * Null until set.
     */
    public String getRootManagedObject() {
        return rootManagedObject;
    }

    public void setRootManagedObject(String rootManagedObject) {
        this.rootManagedObject = rootManagedObject;
    }
}
