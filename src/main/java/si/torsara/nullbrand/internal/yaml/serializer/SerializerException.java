/*
 * YAMLException subtype built from a message for serializer failures; the fixed serialVersionUID
 * keeps its serialized form stable.
 */
package si.torsara.nullbrand.internal.yaml.serializer;

import si.torsara.nullbrand.internal.yaml.error.YAMLException;

public class SerializerException extends YAMLException {

    private static final long serialVersionUID = 2632638197498912433L;

    public SerializerException(String message) {
        super(message);
    }

}
