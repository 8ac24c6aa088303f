package pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.dynamicGrid;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid adapter over a copy of the given items, whose order can be changed with reorderItems.
 */
public abstract class BaseDynamicGridAdapter extends BaseAdapter implements DynamicGridAdapterInterface {

	private Context mContext;
	private ArrayList<Object> mItems = new ArrayList<>();
	private int mColumnCount;

	protected BaseDynamicGridAdapter(Context context, List<?> items, int columnCount) {
		mContext = context;
		mColumnCount = columnCount;
		mItems.addAll(items);
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Object getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// The item leaves its old place and is put in at the new one, so those between shift by one.
	@Override
	public void reorderItems(int originalPosition, int newPosition) {
		mItems.add(newPosition, mItems.remove(originalPosition));
		notifyDataSetChanged();
	}

	@Override
	public boolean canReorder(int position) {
		return true;
	}

	@Override
	public int getColumnCount() {
		return mColumnCount;
	}

	public List<Object> getItems() {
		return mItems;
	}

	public Context getContext() {
		return mContext;
	}
}
