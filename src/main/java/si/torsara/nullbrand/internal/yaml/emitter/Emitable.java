/*
 * Single-method sink that accepts events one at a time and may throw IOException.
 */
package si.torsara.nullbrand.internal.yaml.emitter;

import java.io.IOException;

import si.torsara.nullbrand.internal.yaml.events.Event;

public interface Emitable {

    void emit(Event event) throws IOException;

}
