/*
 * YAMLException subtype carrying only a message, with no extra state.
 */
package si.torsara.nullbrand.internal.yaml.error;

public class MissingEnvironmentVariableException extends YAMLException {
    public MissingEnvironmentVariableException(String message) {
        super(message);
    }
}
