package si.torsara.nullbrand.internal.yaml.introspector;

/**
 * Three access modes named DEFAULT, FIELD and PROPERTY.
 */
public enum BeanAccess {

    DEFAULT,

    FIELD,

    PROPERTY
}
