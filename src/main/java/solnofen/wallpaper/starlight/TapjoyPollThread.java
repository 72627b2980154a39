/*
 * While tapjoy.alive stays true, posts a TapjoyPollTask to tapjoy's handler every sixty seconds.
 * Exceptions, including interrupts, are printed and the loop goes on.
 */
package solnofen.wallpaper.starlight;

final class TapjoyPollThread extends Thread {
  final MainTapjoy tapjoy;
  
  TapjoyPollThread(MainTapjoy tapjoy) {
    this.tapjoy = tapjoy;
  }

  @Override
  public final void run() {
    while (tapjoy.alive) {
      try {
        tapjoy.handler.post(new TapjoyPollTask(this));
        Thread.sleep(60000);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }        
  }
}
