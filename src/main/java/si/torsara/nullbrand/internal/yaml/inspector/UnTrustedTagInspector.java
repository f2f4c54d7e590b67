/*
 * TagInspector that rejects every global tag, because isGlobalTagAllowed always returns false.
 */
package si.torsara.nullbrand.internal.yaml.inspector;

import si.torsara.nullbrand.internal.yaml.nodes.Tag;

public final class UnTrustedTagInspector implements TagInspector {
    @Override
    public boolean isGlobalTagAllowed(Tag tag) {
        return false;
    }
}
