/*
 * Keeps GuidePopup's page counter and indicator dots in step with the pager by writing directly
 * into the popup's package-visible fields.
 */
package popup;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import cn.elvevan.moviedate.R;

class GuidePageChangeListener implements ViewPager.OnPageChangeListener{
	
	final GuidePopup guidePopup;
	
	GuidePageChangeListener(GuidePopup guidePopup){
		this.guidePopup=guidePopup;
		}
	
	// Moves the focused indicator dot to the selected page
	@Override
	public void onPageSelected(int position) {
		// GuidePopup.onNextStep reads currentPage to decide between moving on and submitting.
		guidePopup.currentPage=position;
		guidePopup.viewPager.setCurrentItem(position);
		// Relies on indicators holding one view per page, as setupPages builds it, so position is
		// a valid index.
		guidePopup.currentIndicator.setImageResource(R.drawable.ic_page_indicator_unfocus);
		guidePopup.currentIndicator=(ImageView)guidePopup.indicators.get(position);
		guidePopup.currentIndicator.setImageResource(R.drawable.ic_page_indicator_focused);
		}
	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
		
		}
	@Override
	public void onPageScrollStateChanged(int state) {
		
		}
	}
