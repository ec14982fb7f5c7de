/*
 * Passes one boolean to a StatusListener when run: kind 0 reports the drawer state and any other
 * kind reports the paper state.
 */
package escpos;

final class ListenerNotifier implements Runnable {
  private final StatusListener listener;
  private final boolean value;
  public final int kind;

  public ListenerNotifier(StatusListener listener, boolean value, int kind) {
    super();
    this.kind = kind;
    this.listener = listener;
    this.value = value;
  }

  @Override
  public final void run() {
    switch (kind) {
      case 0: this.listener.onDrawerStateChanged(this.value); break;
      default: this.listener.onPaperStateChanged(this.value); break;
    }
  }
}
