/*
 * Package-private contract with one expect step that may throw IOException.
 */
package si.torsara.nullbrand.internal.yaml.emitter;

import java.io.IOException;

interface EmitterState {

    void expect() throws IOException;

}
