/*
 * Carries one cover state to a StatusListener; PacketChannel runs each instance on its own new
 * thread when that state changes.
 */
package escpos;

final class BoolEventRunnable implements Runnable {
  private final StatusListener listener;
  private final boolean value;

  BoolEventRunnable(StatusListener listener, boolean value) {
    super();
    this.listener = listener;
    this.value = value;
  }

  @Override
  public final void run() {
    this.listener.onCoverStateChanged(this.value);
  }
}
