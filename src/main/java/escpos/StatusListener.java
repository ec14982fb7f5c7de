/*
 * Callbacks PacketChannel invokes, each on a new thread, when states change.
 */
package escpos;

public interface StatusListener {

  public void onCoverStateChanged(boolean open);

  public void onDrawerStateChanged(boolean open);

  public void onPaperStateChanged(boolean ready);

}
