/*
 * Contract for turning a node into an object, with a second step that takes both.
 */
package si.torsara.nullbrand.internal.yaml.constructor;

import si.torsara.nullbrand.internal.yaml.nodes.Node;

public interface Construct {

    Object construct(Node node);

    void construct2ndStep(Node node, Object object);

}
