/*
 * Static helpers that read and write wallpaper settings in a SharedPreferences instance: the
 * selected shape id, the selected background path, and the shape and background lists. Each list
 * is stored as one delimited string. Each load method returns a built-in default list when its key
 * is absent and otherwise parses the stored string. saveShapes writes the format that parseShapes
 * reads. Backgrounds have no save method here, so whoever changes them must write the same format
 * under background_info_list.
 */
package solnofen.wallpaper.starlight;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

public final class WallpaperPrefs {
  /**
    * Retrieves the current shape selection for the wallpaper renderer.
    */
  public static String getSelectedShapeId(SharedPreferences prefs) {
    // Falls back to shape_1 when no selection has been saved yet.
    return prefs.getString("selected_id", "shape_1");
  }

  /**
    * Saves the current shape selection for the wallpaper renderer.
    */
  public static void setSelectedShapeId(SharedPreferences prefs, String value) {
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString("selected_id", value);
    // commit writes synchronously before returning, and its boolean result is ignored.
    editor.commit();
  }

  /**
   * Retrieves the current background selection for the wallpaper renderer.
   */
  public static String getSelectedBackgroundId(SharedPreferences prefs) {
    // Falls back to the first background path when none has been saved.
    return prefs.getString("selected_background_id",
        "drawable/background_1.png");
  }

  /**
   * Retrieves the current list of shapes and purchase status
   * for each one.
   */
  public static List loadShapes(SharedPreferences prefs) {
    // A null result means the list has never been saved, which selects the built-in defaults.
    String shapeList = prefs.getString("shape_info_list", null);
    // With no saved list there are 29 shapes: the first three unlocked and marked found, the rest
    // locked.
    if (shapeList == null) {
      List result = new ArrayList();
      result.add(new WallpaperItem("shape_1", false, true));
      result.add(new WallpaperItem("shape_2", false, true));
      result.add(new WallpaperItem("shape_3", false, true));
      result.add(new WallpaperItem("shape_4", true, false));
      result.add(new WallpaperItem("shape_5", true, false));
      result.add(new WallpaperItem("shape_6", true, false));
      result.add(new WallpaperItem("shape_7", true, false));
      result.add(new WallpaperItem("shape_8", true, false));
      result.add(new WallpaperItem("shape_9", true, false));
      result.add(new WallpaperItem("shape_10", true, false));
      result.add(new WallpaperItem("shape_11", true, false));
      result.add(new WallpaperItem("shape_12", true, false));
      result.add(new WallpaperItem("shape_13", true, false));
      result.add(new WallpaperItem("shape_14", true, false));
      result.add(new WallpaperItem("shape_15", true, false));
      result.add(new WallpaperItem("shape_16", true, false));
      result.add(new WallpaperItem("shape_17", true, false));
      result.add(new WallpaperItem("shape_18", true, false));
      result.add(new WallpaperItem("shape_19", true, false));
      result.add(new WallpaperItem("shape_20", true, false));
      result.add(new WallpaperItem("shape_21", true, false));
      result.add(new WallpaperItem("shape_22", true, false));
      result.add(new WallpaperItem("shape_23", true, false));
      result.add(new WallpaperItem("shape_24", true, false));
      result.add(new WallpaperItem("shape_25", true, false));
      result.add(new WallpaperItem("shape_26", true, false));
      result.add(new WallpaperItem("shape_27", true, false));
      result.add(new WallpaperItem("shape_28", true, false));
      result.add(new WallpaperItem("shape_29", true, false));
      return result;
    } else {
      return parseShapes(shapeList);
    }
  }

  /**
   * Retrieves the current list of backgrounds and purchase status
   * for each one.
   */
  public static List loadBackgrounds(SharedPreferences prefs) {
    String backgroundList = prefs.getString("background_info_list", null);
    // By default all four backgrounds are unlocked.
    if (backgroundList == null) {
      List result = new ArrayList();
      result.add(new BackgroundItem("drawable/background_1.png", false));
      result.add(new BackgroundItem("drawable/background_2.png", false));
      result.add(new BackgroundItem("drawable/background_3.png", false));
      result.add(new BackgroundItem("drawable/background_4.png", false));
      return result;
    } else {
      return parseBackgrounds(backgroundList);
    }
  }

  /**
    * Saves the list of shapes for the wallpaper renderer to use.
    */
  public static void saveShapes(SharedPreferences prefs, List shapes) {
    // Each shape is written as key, &^$$%*, locked 1 or 0, &^$$%*, found 1 or 0. Entries are
    // joined by $$$$$. Example: shape_1&^$$%*0&^$$%*1$$$$$shape_4&^$$%*1&^$$%*0. Keys must not
    // contain either separator.
    StringBuilder builder = new StringBuilder();
    for (int i = 0; i < shapes.size(); i++) {
      WallpaperItem item = (WallpaperItem) shapes.get(i);
      // Keys must not contain either separator, because split cuts on the literal strings.
      builder.append(item.key).append("&^$$%*");
      if (item.locked) {
        builder.append("1");
      } else {
        builder.append("0");
      }
      builder.append("&^$$%*");
      if (item.found) {
        builder.append("1");
      } else {
        builder.append("0");
      }
      // No separator follows the last entry, and an empty list is saved as an empty string.
      if (i != shapes.size() - 1) {
        builder.append("$$$$$");
      }
    }

    String shapeList = builder.toString();
    // Store the serialized shape list.
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString("shape_info_list", shapeList);
    // Overwrites any earlier list, so the caller's list becomes the entire stored state.
    editor.commit();
  }

  private static final List parseShapes(String shapeList) {
    List result = new ArrayList();
    // An empty stored string splits into no entries, so it loads as an empty list, not as the
    // defaults.
    List<String> infos = split(shapeList, "$$$$$");
    for (int i = 0; i < infos.size(); i++) {
      String info = infos.get(i);
      // Each entry needs at least three fields, or get(2) throws IndexOutOfBoundsException. Any
      // value other than exactly "1" reads as false.
      List<String> nameInfo = split(info, "&^$$%*");
      String name = nameInfo.get(0);
      // Example: "shape_4&^$$%*1&^$$%*0" gives name shape_4, locked true, found false.
      boolean locked = "1".equals(nameInfo.get(1));
      boolean found = "1".equals(nameInfo.get(2));
      WallpaperItem item = new WallpaperItem(name, locked,
          found);
      result.add(item);
    }
    return result;
  }

  private static final List parseBackgrounds(String list) {
    List result = new ArrayList();
    List<String> infos = split(list, "$$$$$");
    for (int i = 0; i < infos.size(); i++) {
      String info = infos.get(i);
      // Background entries need two fields; a third field, if present, is ignored.
      List<String> nameInfo = split(info, "&^$$%*");
      String name = nameInfo.get(0);
      boolean locked = "1".equals(nameInfo.get(1));
      BackgroundItem item = new BackgroundItem(name, locked);
      result.add(item);
    }
    return result;
  }

  /**
   * Splits on the literal delimiter, unlike String.split, which takes a regex where $ and ^ are
   * special. Example: "a$$$$$b" with "$$$$$" finds index 1, adds "a", moves to 6, finds nothing
   * more, then adds "b", giving [a, b].
   */
  private static List<String> split(String token, String delimiter) {
    List<String> result = new ArrayList<>();
    int beginPos = 0;
    int pos = token.indexOf(delimiter);
    int delimiterLength = delimiter.length();
    while (pos != -1) {
      result.add(token.substring(beginPos, pos));
      beginPos = pos + delimiterLength;
      pos = token.indexOf(delimiter, beginPos);
    }
    // Empty pieces in the middle are kept, but a trailing empty piece is dropped: "a$$$$$" gives
    // [a], and "" gives an empty list.
    if (beginPos < token.length()) {
      result.add(token.substring(beginPos, token.length()));
    }
    return result;
  }
}
