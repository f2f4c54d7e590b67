/*
 * Supplies the anchor name to use for a given node.
 */
package si.torsara.nullbrand.internal.yaml.serializer;

import si.torsara.nullbrand.internal.yaml.nodes.Node;

public interface AnchorGenerator {

    String nextAnchor(Node node);

}
