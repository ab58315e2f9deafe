/*
 * Builds an Extras prefilled with every entry of another Extras, after rejecting a null source;
 * insertion order carries over.
 */
package app.extras;

import checks.NullChecks;

import common.Extras;

import java.util.LinkedHashMap;

public final class CopiedExtras extends Extras {
    public CopiedExtras(Extras initialExtras) {
        NullChecks.checkParameterNotNull(initialExtras, "initialExtras");
        ((LinkedHashMap) this.map).putAll((LinkedHashMap) initialExtras.map);
    }
}
