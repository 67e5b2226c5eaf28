/*
 * Abstract receiver that gets one list of results per onResult call.
 */
package app.vision;

import java.util.ArrayList;

public abstract class ResultListener {
    public abstract void onResult(ArrayList results);
}
