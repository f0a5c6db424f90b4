// Stand-in for the host's information-model library (not served by any registry): the DN pattern.
package infomodel;

import java.util.regex.Pattern;

public interface DistNameConstants {

    /**
     * A slash-led DN such as /MRBTS-1/LNBTS-2: one or more /CLASS-ID segments.
     */
    Pattern PATTERN = Pattern.compile("(/[A-Za-z0-9_]+-[^/]*)+");
}
