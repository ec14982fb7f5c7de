package escpos;

/**
 * Keeps a listener and a kind but uses neither when run.
 */
final class NullEventRunnable implements Runnable {
  private final StatusListener listener;
  public final int kind;

  public NullEventRunnable(StatusListener listener, int kind) {
    super();
    this.kind = kind;
    this.listener = listener;
  }

  @Override
  public final void run() {
    // Nothing is reported to the listener for these events.
  }
}
