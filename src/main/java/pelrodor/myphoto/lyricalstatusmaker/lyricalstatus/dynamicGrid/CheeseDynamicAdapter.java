/*
 * Grid adapter that shows one image per cell. getView reuses a recycled cell through a holder kept
 * in the cell's tag. The holder then sizes the cell's frame from the screen width and has Glide
 * load the item's string form into the image.
 */
package pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.dynamicGrid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;

import java.util.List;

import pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.R;

public class CheeseDynamicAdapter extends BaseDynamicGridAdapter {

	int width,height;
	Context context;
	
	public CheeseDynamicAdapter(Context context, List<?> items, int columnCount) {
		super(context, items, columnCount);
		this.context = context;
		height = context.getResources().getDisplayMetrics().heightPixels;
		width = context.getResources().getDisplayMetrics().widthPixels;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CheeseViewHolder holder;
		
		if (convertView == null) {
			// Inflated with no parent, so any layout params on the XML root are not applied to the
			// cell.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.scott_myphoto_statusmaker_swap_item, null);
			holder = new CheeseViewHolder(convertView);
			convertView.setTag(holder);
		}
		else {
			holder = (CheeseViewHolder) convertView.getTag();
		}

		// The item's toString() is what Glide loads, so each item must turn into a path or URI
		// Glide understands.
		holder.build(getItem(position).toString());
		
		return convertView;
	}

	private class CheeseViewHolder{
		private ImageView image;
		FrameLayout frame;

		private CheeseViewHolder(View view) {
			image = view.findViewById(R.id.ivswap);
			frame = view.findViewById(R.id.frame_swap);
		}

		void build(String path) {				
						
			// Both sides scale from the screen width against a 1080 reference, so the frame keeps
			// a 451:473 shape; a 720 px wide screen gives 300 x 315.
			frame.setLayoutParams(new LinearLayout.LayoutParams((451*width)/1080,(473*width)/1080));
			Glide.with(context).load(path).into(image);
		}
	}

}
