/*
 * Predicate deciding whether a given global tag is allowed.
 */
package si.torsara.nullbrand.internal.yaml.inspector;

import si.torsara.nullbrand.internal.yaml.nodes.Tag;

public interface TagInspector {

    boolean isGlobalTagAllowed(Tag tag);
}
