/*
 * Package-private step that yields one Event each time produce is called.
 */
package si.torsara.nullbrand.internal.yaml.parser;

import si.torsara.nullbrand.internal.yaml.events.Event;

interface Production {

    Event produce();
}
