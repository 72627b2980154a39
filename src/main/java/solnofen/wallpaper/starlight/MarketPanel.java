/*
 * Drives a panel whose grid switches between two lists, activity.shapes through MarketAdapter and
 * activity.backgrounds through BackgroundAdapter, depending on leftTabSelected. The constructor
 * looks up the panel, grid and two tab images in the activity's layout, builds both adapters,
 * reads the saved selections and attaches click listeners to the tabs. It then calls updateTabs to
 * apply the current choice. The other methods toggle the panel's visibility and refresh both
 * grids.
 */
package solnofen.wallpaper.starlight;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

public final class MarketPanel {
  /**
   * Starts true, so the constructor's updateTabs call shows the left adapter first.
   */
  boolean leftTabSelected = true;
  
  private AdapterView.OnItemClickListener leftItemListener = new WallpaperItemClickListener(this);
  
  private AdapterView.OnItemClickListener rightItemListener = new BackgroundItemClickListener(this);
  
  MainActivity activity;
  
  LayoutInflater inflater;
  
  private View panel;

  private GridView grid;
  MarketAdapter leftAdapter;
  BackgroundAdapter rightAdapter;
  String selectedShapeId;
  String selectedBackgroundId;
  
  private ImageView leftTab;
  private ImageView rightTab;

  public MarketPanel(MainActivity activity) {
    this.activity = activity;
    inflater = LayoutInflater.from(activity);

    panel = activity.findViewById(R.id.market_panel);
    grid  = (GridView) activity.findViewById(R.id.grid);

    leftAdapter = new MarketAdapter(this, activity.shapes);
    rightAdapter = new BackgroundAdapter(this, activity.backgrounds);
    
    // Selections are read from prefs once here and are not refreshed by later preference changes.
    selectedShapeId = WallpaperPrefs.getSelectedShapeId(activity.prefs);
    selectedBackgroundId = WallpaperPrefs.getSelectedBackgroundId(activity.prefs);
    
    leftTab = (ImageView) activity.findViewById(R.id.tab_left);
    rightTab = (ImageView) activity.findViewById(R.id.tab_right);
    
    leftTab.setOnClickListener(new ExpandClickListener(this));
    rightTab.setOnClickListener(new CollapseClickListener(this));
    
    updateTabs();
  }
  
  /**
   * The adapter and the item listener are swapped together, so a grid click always reaches the
   * listener that matches the data on screen. After leftTabSelected changes, this has to be called
   * for the tabs and grid to follow.
   */
  final void updateTabs() {
    if (leftTabSelected) {
      leftTab.setImageResource(R.drawable.tab_selected_selector);
      rightTab.setImageResource(R.drawable.tab_unselected_selector);
      grid.setAdapter(leftAdapter);
      grid.setOnItemClickListener(leftItemListener);
    } else {
      leftTab.setImageResource(R.drawable.tab_unselected_selector);
      rightTab.setImageResource(R.drawable.tab_selected_selector);
      grid.setAdapter(rightAdapter);
      grid.setOnItemClickListener(rightItemListener);
    }
  }
  
  public final void showPanel() {
    panel.setVisibility(View.VISIBLE);
  }

  public final void hidePanel() {
    panel.setVisibility(View.GONE);
  }

  public final boolean isPanelVisible() {
    return panel.getVisibility() == View.VISIBLE;
  }

  /**
   * Refreshes both adapters, including the hidden one, so switching tabs shows current data.
   */
  public final void notifyAdapters() {
    leftAdapter.notifyDataSetChanged();
    rightAdapter.notifyDataSetChanged();
  }
}
