/*
 * YAMLException subtype built from a message for emitter failures; the fixed serialVersionUID
 * keeps its serialized form stable.
 */
package si.torsara.nullbrand.internal.yaml.emitter;

import si.torsara.nullbrand.internal.yaml.error.YAMLException;

public class EmitterException extends YAMLException {

    private static final long serialVersionUID = -8280070025452995908L;

    public EmitterException(String msg) {
        super(msg);
    }

}
