package popup;

import api.ApiResponseHandler;

import cn.elvevan.moviedate.model.NoticeInfo;

class GuideResponseHandler extends ApiResponseHandler{

	final GuidePopup guidePopup;
	
	GuideResponseHandler(GuidePopup guidePopup, String label) {
		super(label);
		this.guidePopup=guidePopup;
		}
	@Override
	public void onSuccess(String responseString, NoticeInfo info) {
		
		}
	}
