/*
 * Told when a Starfield finishes loading and when the renderer switches to another one.
 */
package solnofen.wallpaper.starlight;

interface SceneChangeListener {
   void onSceneLoaded(Starfield scene);

   void onSceneChanged(Starfield scene);
}
