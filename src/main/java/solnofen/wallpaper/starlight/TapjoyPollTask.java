/*
 * When run, makes a fixed sequence of four static Tapjoy library calls and passes the poll
 * thread's tapjoy object to the last one.
 */
package solnofen.wallpaper.starlight;

final class TapjoyPollTask implements Runnable {
  private TapjoyPollThread pollThread;
  
  TapjoyPollTask(TapjoyPollThread pollThread) {
    this.pollThread = pollThread;
  }

  @Override
  public final void run() {
    com.tapjoy.v.a();
    com.tapjoy.v.a(com.tapjoy.u.b);
    com.tapjoy.v.a();
    com.tapjoy.v.a((com.tapjoy.o) pollThread.tapjoy);
  }
}
