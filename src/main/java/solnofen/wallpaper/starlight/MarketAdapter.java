/*
 * Feeds a market grid from a list of WallpaperItem entries, reusing each row's three ImageViews
 * through an ItemViewHolder kept in the view's tag. getView picks one of three looks from the
 * item's locked and found flags. For unlocked items it also shows a checkmark when the key matches
 * the panel's selectedShapeId. A null list makes the adapter report no rows. The panel's inflater
 * and selectedShapeId are read each time a row is bound, so changes show on the next redraw.
 */
package solnofen.wallpaper.starlight;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

final class MarketAdapter extends BaseAdapter {
  /**
   * Inside getView this field is shadowed by the ViewGroup argument of the same name, so the panel
   * is reached there as this.parent.
   */
  private MarketPanel parent;
  /**
   * Raw list. getView casts each entry to WallpaperItem, so any other element type fails with
   * ClassCastException.
   */
  private List items;

  public MarketAdapter(MarketPanel parent, List items) {
    this.parent = parent;
    this.items = items;
  }

  @Override
  public int getCount() {
    // A null list counts as empty instead of throwing.
    return items == null ? 0 : items.size();
  }

  @Override
  public Object getItem(int pos) {
    // Past the end, or with no list, it returns null instead of throwing.
    return items == null || items.size() <= pos ? null : items.get(pos);
  }

  @Override
  public long getItemId(int pos) {
    // Every row reports id 0, so ids do not tell rows apart.
    return 0;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View result;
    ItemViewHolder holder;
    // A row is built only when there is no view to recycle. The holder is stored as the tag, so
    // reused rows skip the findViewById lookups.
    if (convertView == null) {
      holder = new ItemViewHolder(this.parent);
      // Inflated with a null root, so the row is not attached here. The adapter view adds it once
      // getView returns.
      result = this.parent.inflater.inflate(R.layout.market_item, null);
      holder.backImage = (ImageView) result.findViewById(R.id.back);
      holder.frontImage = (ImageView) result.findViewById(R.id.front);
      holder.iconImage = (ImageView) result.findViewById(R.id.icon);
      result.setTag(holder);
    } else {
      result = convertView;
      // A recycled row still shows the previous item's images. That is why each branch below sets
      // the front image and the back image's visibility again.
      holder = (ItemViewHolder) result.getTag();
    }

    // Unlike getItem, this line assumes a non-null list and an in-range position.
    WallpaperItem item = (WallpaperItem) items.get(position);
    // There are three states. A locked item shows the buy icon. An unlocked item that is not
    // found shows the plain open frame. An unlocked found item shows the frame with its own icon
    // behind it. StarlightEngine sets found once the shape's scene has loaded.
    if (item.locked) {
      // Here the icon slot holds the buy badge. The unlocked branch always replaces or hides it,
      // so the badge never carries over into a reused row.
      holder.frontImage.setImageResource(R.drawable.locked_selector);
      holder.iconImage.setImageResource(R.drawable.buy);
      holder.backImage.setVisibility(View.GONE);
      holder.iconImage.setVisibility(View.VISIBLE);
    } else {
      if (!item.found) {
        // The back image is only hidden, not cleared, so a later found state must set its resource
        // again, which the else branch does.
        holder.frontImage.setImageResource(R.drawable.open_selector);
        holder.backImage.setVisibility(View.GONE);
      } else {
        holder.frontImage.setImageResource(R.drawable.frame_selector);
        String assetPath = item.key;
        // Maps shape_1 through shape_29 to icon_1 through icon_29 by exact string match. Any other
        // key falls back to icon_1. Example: shape_12 gives icon_12, while shape_30 or SHAPE_12
        // gives icon_1.
        int resource = assetPath.equals("shape_1") ? R.drawable.icon_1
            : assetPath.equals("shape_2") ? R.drawable.icon_2
                : assetPath.equals("shape_3") ? R.drawable.icon_3
                    : assetPath.equals("shape_4") ? R.drawable.icon_4
                        : assetPath.equals("shape_5") ? R.drawable.icon_5
                            : assetPath.equals("shape_6") ? R.drawable.icon_6
                                : assetPath.equals("shape_7") ? R.drawable.icon_7
                                    : assetPath.equals("shape_8") ? R.drawable.icon_8
                                        : assetPath.equals("shape_9") ? R.drawable.icon_9
                                            : assetPath
                                                    .equals("shape_10") ? R.drawable.icon_10
                                                : assetPath
                                                        .equals("shape_11") ? R.drawable.icon_11
                                                    : assetPath
                                                            .equals("shape_12") ? R.drawable.icon_12
                                                        : assetPath
                                                                .equals("shape_13") ? R.drawable.icon_13
                                                            : assetPath
                                                                    .equals("shape_14") ? R.drawable.icon_14
                                                                : assetPath
                                                                        .equals("shape_15") ? R.drawable.icon_15
                                                                    : assetPath
                                                                            .equals("shape_16") ? R.drawable.icon_16
                                                                        : assetPath
                                                                                .equals("shape_17") ? R.drawable.icon_17
                                                                            : assetPath
                                                                                    .equals("shape_18") ? R.drawable.icon_18
                                                                                : assetPath
                                                                                        .equals("shape_19") ? R.drawable.icon_19
                                                                                    : assetPath
                                                                                            .equals("shape_20") ? R.drawable.icon_20
                                                                                        : assetPath
                                                                                                .equals("shape_21") ? R.drawable.icon_21
                                                                                            : assetPath
                                                                                                    .equals("shape_22") ? R.drawable.icon_22
                                                                                                : assetPath
                                                                                                        .equals("shape_23") ? R.drawable.icon_23
                                                                                                    : assetPath
                                                                                                            .equals("shape_24") ? R.drawable.icon_24
                                                                                                        : assetPath
                                                                                                                .equals("shape_25") ? R.drawable.icon_25
                                                                                                            : assetPath
                                                                                                                    .equals("shape_26") ? R.drawable.icon_26
                                                                                                                : assetPath
                                                                                                                        .equals("shape_27") ? R.drawable.icon_27
                                                                                                                    : assetPath
                                                                                                                            .equals("shape_28") ? R.drawable.icon_28
                                                                                                                        : assetPath
                                                                                                                                .equals("shape_29") ? R.drawable.icon_29
                                                                                                                            : R.drawable.icon_1;
        holder.backImage.setImageResource(resource);
        // Made visible again because the other two states hide it on a reused row.
        holder.backImage.setVisibility(View.VISIBLE);
      }

      // The checkmark goes on the row whose key equals the panel's selectedShapeId. Otherwise the
      // icon is hidden, which also clears recycled state.
      if (item.key.equals(this.parent.selectedShapeId)) {
        holder.iconImage.setImageResource(R.drawable.checked);
        // VISIBLE is set explicitly because a reused row may have had the icon hidden.
        holder.iconImage.setVisibility(View.VISIBLE);
      } else {
        holder.iconImage.setVisibility(View.GONE);
      }
    }
    return result;
  }
}
