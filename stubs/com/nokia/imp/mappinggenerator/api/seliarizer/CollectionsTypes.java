// Stand-in for the host's mapping-file reader (not served by any registry): the shapes of a collection.
package com.nokia.imp.mappinggenerator.api.seliarizer;

public enum CollectionsTypes {
    MAP,
    SET
}
