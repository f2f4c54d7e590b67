/*
 * Selects how FakePlayerEngine computes the fake players added to the real count.
 */
package si.torsara.nullbrand.model;

public enum FakePlayerMode {
    STATIC,
    RANDOM,
    SMART,
    TIME_BASED
}
