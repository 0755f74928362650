/**
 * Told of ItemGrid actions: 0 is select, -1 and -2 the left and right edges of a circular grid.
 */
public interface GridListener {

	/**
	 * Called from within ItemGrid.handleKey, before that call returns.
	 */
	void onGridAction(ItemGrid grid, int action, int index);
}
