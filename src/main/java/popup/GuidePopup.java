/*
 * A full-screen guide that walks the user through five pages (intro, movies, styles, performers,
 * directors) and sends the choices to the server. The constructor parses the JSON it is given into
 * four lists, then builds each page's view from its list, with one indicator dot per page.
 * GuidePageChangeListener updates currentPage and the dots as the pager moves. Pages call
 * onNextStep, which moves forward, or submits on the last page; the close button submits too.
 * submit joins each page's selected ids, posts them with the user's id and token, and dismisses
 * without waiting for the reply.
 */
package popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import app.adapter2.ArrayListAdapter;

import api.ApiClient;

import cn.elvevan.moviedate.R;
import cn.elvevan.moviedate.model.BaseEntry;
import cn.elvevan.moviedate.model.Label;
import cn.elvevan.moviedate.model.Movie;
import cn.elvevan.moviedate.model.User;

import com.loopj.android.http.RequestParams;

import guide.DirectorPage;
import guide.GuidePage;
import guide.GuideStepListener;
import guide.IntroPage;
import guide.MoviePage;
import guide.PerformerPage;
import guide.StylePage;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements GuideStepListener so each guide page can ask to move on.
 */
public class GuidePopup extends PopupWindow implements View.OnClickListener,GuideStepListener{
	private static final String TAG=GuidePopup.class.getSimpleName();
	private View contentView;
	
	/**
	 * Package-visible, like indicators, currentIndicator and currentPage, so
	 * GuidePageChangeListener can update it directly.
	 */
	ViewPager viewPager;
	
	private ImageView closeButton;
	
	private LinearLayout pointLayout;
	
	private ArrayList pages;
	
	private ArrayListAdapter adapter;
	
	ArrayList indicators;
	
	ImageView currentIndicator;
	
	private GuidePage introPage;
	
	private GuidePage moviePage;
	
	private GuidePage stylePage;
	
	private GuidePage performerPage;
	
	private GuidePage directorPage;
	
	/**
	 * Index of the page on screen, from 0 to pages.size()-1; only the page listener writes it.
	 */
	int currentPage=0;
	
	/**
	 * parseData fills these lists before setupPages hands them to the pages; a list whose JSON
	 * fails to parse keeps only the entries read before the failure.
	 */
	private ArrayList movies=new ArrayList();
	
	private ArrayList styles=new ArrayList();
	
	private ArrayList directors=new ArrayList();
	
	private ArrayList performers=new ArrayList();
	
	/**
	 * Field initializers run before the constructor body, so this listener exists when
	 * bindListeners attaches it.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener=new GuidePageChangeListener(this);
	
	private Context context;
	
	public GuidePopup(Context context,String extraData) {
		super(context);
		this.context=context;
		initWindow();
		findViews();
		bindListeners();
		// parseData must run before setupPages because the pages are built from the parsed lists,
		// and findViews must come earlier still because setupPages adds dots to pointLayout.
		parseData(extraData);
		setupPages();
		}
	private void initWindow(){
		contentView=LayoutInflater.from(context).inflate(R.layout.pw_selectguide, null);
		
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setBackgroundDrawable(new BitmapDrawable());
		setOutsideTouchable(true);
		setContentView(contentView);
		setFocusable(true);
		}
	private void setupPages(){
		pages=new ArrayList();
		introPage=new IntroPage(context, this);
		// The order of the views added here is the pager order, so the directors page is last and
		// its next step submits.
		pages.add(introPage.createView(null));
		moviePage=new MoviePage(context, this);
		pages.add(moviePage.createView(movies));
		stylePage=new StylePage(context, this);
		pages.add(stylePage.createView(styles));
		performerPage=new PerformerPage(context, this);
		pages.add(performerPage.createView(performers));
		directorPage=new DirectorPage(context, this);
		pages.add(directorPage.createView(directors));
		
		// One indicator dot per page, the first one focused
		indicators=new ArrayList();
		for(int i=0;i<pages.size();i++){
			ImageView indicator=new ImageView(context);
			indicator.setPadding(15, 0, 15, 0);
			// Only the first pass sees an empty list, so only the first dot is focused and becomes
			// currentIndicator.
			if(indicators.isEmpty()){
				currentIndicator=indicator;
				indicator.setImageResource(R.drawable.ic_page_indicator_focused);
				}else{
					indicator.setImageResource(R.drawable.ic_page_indicator_unfocus);
					}
			indicators.add(indicator);
			pointLayout.addView(indicator);
			}
		adapter=new ArrayListAdapter(pages);
		viewPager.setAdapter(adapter);
		}
	
	private void findViews(){
		viewPager=(ViewPager)contentView.findViewById(R.id.viewpage);
		
		closeButton=(ImageView)contentView.findViewById(R.id.ivClose);
		
		pointLayout=(LinearLayout)contentView.findViewById(R.id.loPoint);
		}
	private void bindListeners(){
		viewPager.setOnPageChangeListener(pageChangeListener);
		closeButton.setOnClickListener(this);
	}
	// Moves to the next page, or submits the choices after the last one
	@Override
	public void onNextStep() {
		// With five pages, pages 0 to 3 move forward and page 4 submits. setCurrentItem fires
		// onPageSelected, which updates currentPage.
		if(currentPage<pages.size()-1){
			viewPager.setCurrentItem(currentPage+1);
		}else{
			submit();
			}
		}
	/**
	 * Comma-joins the ids of BaseEntry items. Example: ids 3, 7 and 9 give "3,7,9", and an empty
	 * list gives an empty string. Every item must be a BaseEntry or the cast throws.
	 */
	private String joinIds(List list){
		StringBuilder builder = new StringBuilder();
		int len=list.size();
		for(int i=0;i<len;i++){
			builder.append(((BaseEntry)list.get(i)).getId());
			 if(i!=len-1){
					builder.append(",");
				}
		}
		return builder.toString();
		}
	private void submit(){
		// Each list is that page's current selection, and each joined string is logged.
		String movieIds=joinIds(moviePage.getSelectedItems());
		Log.d(TAG,movieIds);
		String directorIds=joinIds(directorPage.getSelectedItems());
		Log.d(TAG,directorIds);
		String performerIds=joinIds(performerPage.getSelectedItems());
		Log.d(TAG,performerIds);
		String styleIds=joinIds(stylePage.getSelectedItems());
		Log.d(TAG,styleIds);
		
		String userId=User.getInstance().getUserId();
		String token=User.getInstance().getToken();
		RequestParams params=new RequestParams();
		params.put("fids", movieIds);
		params.put("fdids", directorIds);
		params.put("fpids", performerIds);
		params.put("fsids",styleIds);
		// The keys pair with the lists: fids for movies, fdids for directors, fpids for performers
		// and fsids for styles. The reply goes to GuideResponseHandler.
		ApiClient.getInstance().requestWithAuth("http://api.service.example:8028/film/collect-film-info", userId,token,params,"POST",new GuideResponseHandler(this,"guide"));
		
		// Closes at once, without waiting for the request to finish.
		dismiss();
		}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ivClose:
			// Closing the guide still sends whatever has been chosen so far.
			submit();
			break;
			}
		}
	/**
	 * A missing key yields a null array, which the helpers treat as empty. Invalid top-level JSON
	 * is printed and leaves all four lists empty.
	 */
	protected void parseData(String extraData) {
		try {
			JSONObject json = new JSONObject(extraData);
			
			JSONArray directorsJson=json.optJSONArray("film_directors");
			parseLabels(directors, directorsJson,null);
			
			JSONArray performersJson=json.optJSONArray("film_performers");
			parseLabels(performers, performersJson,null);
			
			JSONArray stylesJson=json.optJSONArray("film_styles");
			// Styles take their title from the "style" key through parseJsonWithKey; directors and
			// performers use the label's plain fromJson.
			parseLabels(styles, stylesJson,"style");
			
			JSONArray moviesJson=json.optJSONArray("films");
			parseMovies(moviesJson);
			
		} catch (JSONException e) {
			e.printStackTrace();
			}
		}
	private void parseMovies(JSONArray moviesJson) {
		try{
			// The null check sits in the loop condition, so a missing array ends the loop at once.
			// A bad entry stops the loop but keeps the movies already added.
			for(int i=0;moviesJson!=null&&i<moviesJson.length();i++){
				Movie movie=new Movie();
				movie.fromJson(moviesJson.getJSONObject(i).toString());
				movies.add(movie);
				}
		}catch(JSONException e){
			e.printStackTrace();
			}
		}
	private void parseLabels(ArrayList labels, JSONArray jsonLabels, String titleField) {
		try{
			// As with movies, a bad entry stops this list while earlier labels stay in it.
			for(int i=0;jsonLabels!=null&&i<jsonLabels.length();i++){
				Label label=new Label();
				if(titleField==null){
					label.fromJson(jsonLabels.getJSONObject(i).toString());
				}else{
					label.parseJsonWithKey(jsonLabels.getJSONObject(i).toString(), titleField);
				}
				labels.add(label);
				}
		}catch(JSONException e){
			e.printStackTrace();
			}
		}
	}
