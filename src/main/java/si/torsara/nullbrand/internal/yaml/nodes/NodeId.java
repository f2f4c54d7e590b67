/*
 * Node kinds scalar, sequence, mapping and anchor, with lowercase constant names.
 */
package si.torsara.nullbrand.internal.yaml.nodes;

public enum NodeId {

    scalar,

    sequence,

    mapping,

    anchor
}
