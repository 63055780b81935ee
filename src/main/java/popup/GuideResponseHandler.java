/*
 * Handler for the reply to the guide submission; its success callback takes no action.
 */
package popup;

import api.ApiResponseHandler;

import cn.elvevan.moviedate.model.NoticeInfo;

class GuideResponseHandler extends ApiResponseHandler{

	final GuidePopup guidePopup;
	
	GuideResponseHandler(GuidePopup guidePopup, String tag) {
		super(tag);
		this.guidePopup=guidePopup;
		}
	@Override
	public void onSuccess(String tag, NoticeInfo info) {
		
		}
	}
