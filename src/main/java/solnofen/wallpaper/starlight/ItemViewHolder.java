/*
 * Holds a market_item row's three image views so BackgroundAdapter.getView can reuse them without
 * new lookups.
 */
package solnofen.wallpaper.starlight;

import android.widget.ImageView;

final class ItemViewHolder {
	ImageView backImage;
	ImageView frontImage;
	ImageView iconImage;
	
	private MarketPanel owner;
	
	ItemViewHolder(MarketPanel owner) {
		this.owner = owner;
	}
}
