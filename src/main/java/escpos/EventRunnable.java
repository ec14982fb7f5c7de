package escpos;

/**
 * Holds a listener only; running it has no effect.
 */
final class EventRunnable implements Runnable {
  private final StatusListener listener;

  EventRunnable(StatusListener listener) {
    super();
    this.listener = listener;
  }

  @Override
  public final void run() {
    // Nothing is reported to the listener for this event.
  }
}
