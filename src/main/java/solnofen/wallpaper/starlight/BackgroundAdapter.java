/*
 * Feeds a list of BackgroundItem objects to a list widget as rows inflated from market_item. Each
 * row's three image views are cached in an ItemViewHolder kept in the view tag and reused when the
 * widget recycles the row. A row shows a lock, or a frame over a preview, plus a check mark when
 * its imageName equals the owner's selectedBackgroundId.
 */
package solnofen.wallpaper.starlight;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.List;

final class BackgroundAdapter extends BaseAdapter {
	private MarketPanel owner;
	private List items;
	
	public BackgroundAdapter(MarketPanel owner, List items) {
		this.owner = owner;
		this.items = items;
	}
	
	@Override
	public final int getCount() {
		// A null list counts as empty, so the widget asks for no rows at all.
		return this.items==null?0:this.items.size();
	}
	
	@Override
	public final Object getItem(int position) {
		return this.items!=null && this.items.size() > position ? this.items.get(position) : null;
	}
	
	@Override
	public final long getItemId(int position) {
		return 0;
	}
	
	@Override
	public final View getView(int index, View view, ViewGroup parent) {
		ItemViewHolder holder;
		if(view == null) {
			holder = new ItemViewHolder(this.owner);
			view = this.owner.inflater.inflate(R.layout.market_item, null);
			holder.backImage = (ImageView) view.findViewById(R.id.back);
			holder.frontImage = (ImageView) view.findViewById(R.id.front);
			holder.iconImage = (ImageView) view.findViewById(R.id.icon);
			view.setTag(holder);
		}
		else {
			holder = (ItemViewHolder) view.getTag();
		}
		
		BackgroundItem item = (BackgroundItem) this.items.get(index);
		
		if(item.locked) {
			holder.frontImage.setImageResource(R.drawable.locked_selector);
			// Recycled rows keep their last visibility, so both branches must set it.
			holder.backImage.setVisibility(View.GONE);
		}
		else {
			holder.frontImage.setImageResource(R.drawable.frame_selector);
			String imageName = item.imageName;
			// Any name but the first three falls back to icon_background_4; for example,
			// drawable/background_7.png gets that icon.
			int backResourceId = 
					imageName.equals("drawable/background_1.png")?R.drawable.icon_background_1
					:imageName.equals("drawable/background_2.png")?R.drawable.icon_background_2
					:imageName.equals("drawable/background_3.png")?R.drawable.icon_background_3
					:R.drawable.icon_background_4;
			
			holder.backImage.setImageResource(backResourceId);
			holder.backImage.setVisibility(View.VISIBLE);
		}
		
		// mark the currently selected background
		if(item.imageName.equals(this.owner.selectedBackgroundId)) {
			holder.iconImage.setImageResource(R.drawable.checked);
			holder.iconImage.setVisibility(View.VISIBLE);
		}
		else {
			// Hiding the icon in this branch clears a check mark left on a recycled row.
			holder.iconImage.setVisibility(View.GONE);
		}
		
		return view;
	}
}
