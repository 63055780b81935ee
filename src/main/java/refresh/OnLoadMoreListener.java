package refresh;

/**
 * Called once when a list is pulled up at its last row to load the next page.
 */
public interface OnLoadMoreListener {
	/**
	 * Carries no page number, so the implementer tracks which page comes next.
	 */
	void onLoadMore();
}
