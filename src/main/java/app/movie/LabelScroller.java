/*
 * Scrolls the fragment's horizontal strip right by how far secondLayout overflows the visible
 * width, never below zero.
 */
package app.movie;

class LabelScroller implements Runnable {

	final  BasePersonalInfoFragment fragment;
	
	LabelScroller(BasePersonalInfoFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void run() {
		int width = fragment.scrollView.getWidth();
		int scrollX = fragment.secondLayout.getMeasuredWidth() - width;
		if(scrollX<0)scrollX=0;
		// Capped at one width: a 300 width with 800 of content scrolls to 300.
		if (scrollX <= width) {
			fragment.scrollView.scrollTo(scrollX, 0);
		} else {
			fragment.scrollView.scrollTo(width, 0);
		}
	}
}
