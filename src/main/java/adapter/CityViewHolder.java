package adapter;

/**
 * Holds the section callback of the city list.
 */
public class CityViewHolder {
	/**
	 * Gives the section letter to compare a city row with (the previous row's letter).
	 */
	public interface SectionIndexer {
		String getSectionKey(int position);
	}
}
