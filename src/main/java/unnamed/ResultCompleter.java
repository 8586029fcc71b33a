/*
 * Each send stores its value and sets sent; a later send overwrites the field it sets and leaves
 * the other field as it was.
 */
package unnamed;

import android.os.Bundle;

/**
 * The pending answer of a media browser request: a result, or an error bundle.
 */
public class ResultCompleter {
    public Object result;
    public Bundle error;
    public boolean sent;

    public void sendResult(Object result) {
        this.result = result;
        sent = true;
    }

    public void sendError(Bundle error) {
        this.error = error;
        sent = true;
    }
}
