package refresh;

/**
 * Called when a list is pulled down to refresh (or is refreshed from code).
 */
public interface OnRefreshListener {
	/**
	 * Carries no argument, so a pull and a refresh from code look the same.
	 */
	void onRefresh();
}
