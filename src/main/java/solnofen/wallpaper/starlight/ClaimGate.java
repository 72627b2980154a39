package solnofen.wallpaper.starlight;

/**
 * Controls access to the GLW state to ensure only one
  * thread is attached to it.
 */
final class ClaimGate {
  private GLRenderThread host;

  ClaimGate(GLRenderThread host) {
    this.host = host;
  }

  /**
   * Obtain access to the GLW state for
   * this thread.  If it is ungrantable,
   * this method will return immediately
   * false.  Otherwise, it will return true.
   */
  public synchronized boolean tryClaim(GLRenderThread thread) {
    // Can't grant permission if another thread is still rendering:
    if (host.eglOwner != thread && host.eglOwner != null) {
      return false;
    }

    // Install the new thread:
    host.eglOwner = thread;
    // Wakes any thread waiting on this gate so it re-checks the claim.
    notifyAll();
    return true;
  }

  /**
   * Marks the given thread as exiting and removes its claim
   * to the GLW resources if it holds it.
   */
  public synchronized void release(GLRenderThread thread) {
    // Marked as exiting even when it does not hold the claim.
    thread.exiting = true;
    // Only remove this thread:
    if (host.eglOwner == thread) {
      host.eglOwner = null;
    }
    notifyAll();
  }

  /**
    * Removes the claim if the given thread holds it.
    */
  public synchronized void releaseIfOwner(GLRenderThread thread) {
    if (host.eglOwner == thread) {
      host.eglOwner = null;
    }
    notifyAll();
  }
}
