/*
 * Abstract base for collection-ending events that only forwards its start and end marks to Event.
 */
package si.torsara.nullbrand.internal.yaml.events;

import si.torsara.nullbrand.internal.yaml.error.Mark;

public abstract class CollectionEndEvent extends Event {

    public CollectionEndEvent(Mark startMark, Mark endMark) {
        super(startMark, endMark);
    }

}
