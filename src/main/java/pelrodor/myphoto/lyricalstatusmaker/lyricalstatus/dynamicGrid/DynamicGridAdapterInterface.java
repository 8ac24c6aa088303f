/*
 * Declares moving an item between positions, whether a position may move, and a column count.
 */
package pelrodor.myphoto.lyricalstatusmaker.lyricalstatus.dynamicGrid;

public interface DynamicGridAdapterInterface {
	
	void reorderItems(int originalPosition, int newPosition);
	
	boolean canReorder(int position);
	
	int getColumnCount();
	
}
