/*
 * Two escape forms: one returns the escaped String, the other works on an Appendable.
 */
package si.torsara.nullbrand.internal.yaml.external.com.google.gdata.util.common.base;

public interface Escaper {

    public String escape(String string);

    public Appendable escape(Appendable out);

}
