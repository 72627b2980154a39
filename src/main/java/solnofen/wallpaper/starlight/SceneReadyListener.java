/*
 * Receives the Starfield that reports itself ready.
 */
package solnofen.wallpaper.starlight;

interface SceneReadyListener {
   void onSceneReady(Starfield scene);
}
