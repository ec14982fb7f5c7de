/*
 * Callback that receives an untyped ArrayList of rows through receive.
 */
package app.product;

import java.util.ArrayList;

public interface RowsReceiver {
    void receive(ArrayList rows);
}
