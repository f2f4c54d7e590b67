/*
 * Three categories of comment: blank line, block and in-line.
 */
package si.torsara.nullbrand.internal.yaml.comments;

public enum CommentType {
    BLANK_LINE,
    BLOCK,
    IN_LINE
}
