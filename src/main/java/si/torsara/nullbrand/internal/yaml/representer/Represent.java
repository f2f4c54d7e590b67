/*
 * Turns one data object into its Node representation.
 */
package si.torsara.nullbrand.internal.yaml.representer;

import si.torsara.nullbrand.internal.yaml.nodes.Node;

public interface Represent {

    Node representData(Object data);

}
