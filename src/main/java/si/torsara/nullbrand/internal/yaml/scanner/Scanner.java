/*
 * Token stream contract: check the next token against IDs, peek, consume, and reset the document
 * index. The single-ID checkToken wraps its argument in a one-element array.
 */
package si.torsara.nullbrand.internal.yaml.scanner;

import si.torsara.nullbrand.internal.yaml.tokens.Token;

public interface Scanner {

    boolean checkToken(Token.ID... choices);

    default boolean checkToken(Token.ID choice) {
        return checkToken(new Token.ID[] { choice });
    }

    Token peekToken();

    Token getToken();

    void resetDocumentIndex();

}
