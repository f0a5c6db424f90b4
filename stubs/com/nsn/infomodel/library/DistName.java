// Stand-in for the host's information-model library (not served by any registry): a distinguished name.
package com.nsn.infomodel.library;

import infomodel.DistNameConstants;

import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

/**
 * Keeps the text as given; equal texts are equal names.
 */
public final class DistName implements DistNameConstants {

    private final String text;

    private DistName(String text) {
        this.text = text;
    }

    public static DistName distName(String text) {
        return new DistName(text);
    }

    public String asString() {
        return text;
    }

    /**
     * The non-empty segments, e.g. [MRBTS-1, LNBTS-2] for /MRBTS-1/LNBTS-2.
     */
    public List<String> getPath() {
        return Arrays.stream(text.split("/")).filter(segment -> !segment.isEmpty()).collect(Collectors.toList());
    }

    public String getLastName() {
        List<String> path = getPath();
        return path.isEmpty() ? "" : path.get(path.size() - 1);
    }

    /**
     * The last segment up to its first "-", e.g. LNBTS for LNBTS-2.
     */
    public String getClassName() {
        String lastName = getLastName();
        int dash = lastName.indexOf('-');
        return dash < 0 ? lastName : lastName.substring(0, dash);
    }

    /**
     * The text before the last "/", empty when that leaves no segment.
     */
    public Optional<DistName> getParent() {
        int slash = text.lastIndexOf('/');
        if (slash < 0) {
            return Optional.empty();
        }
        DistName parent = new DistName(text.substring(0, slash));
        return parent.getPath().isEmpty() ? Optional.empty() : Optional.of(parent);
    }

    public boolean hasParent() {
        return getParent().isPresent();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DistName && ((DistName) other).text.equals(text);
    }

    @Override
    public int hashCode() {
        return text.hashCode();
    }

    @Override
    public String toString() {
        return text;
    }
}
