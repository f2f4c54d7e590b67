/*
 * Event stream contract: test the next event's ID, peek at it, or consume it.
 */
package si.torsara.nullbrand.internal.yaml.parser;

import si.torsara.nullbrand.internal.yaml.events.Event;

public interface Parser {

    boolean checkEvent(Event.ID choice);

    Event peekEvent();

    Event getEvent();
}
