/*
 * A small popup, sized to its content, that shows a number of points after a fixed prefix. It is
 * not outside-touchable and has no click handling of its own, so whoever shows it must dismiss it.
 * The points are set at construction and written to the text once.
 */
package popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.elvevan.moviedate.R;

public class RegistrationTipPopup extends PopupWindow{
	
	private View contentView;
	
	private TextView pointsText;
	
	private Context context;
	
	private int points=0;
		
	public RegistrationTipPopup(Context context, int points) {
		super(context);
		this.context=context;
		this.points=points;
		initWindow();
		findViews();
		showPoints();
		}
	
	private void initWindow(){
		contentView=LayoutInflater.from(context).inflate(R.layout.inflate_login_award, null);
		
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setBackgroundDrawable(new BitmapDrawable());
		setAnimationStyle(R.style.image_anim_style);
		setOutsideTouchable(false);
		setContentView(contentView);
		}	
	private void findViews(){
		pointsText=(TextView)contentView.findViewById(R.id.tvCost);
		}
	private void showPoints() {
		pointsText.setVisibility(View.VISIBLE);
		// Example: points 20 shows the fixed prefix, which ends in a plus sign, followed by 20.
		pointsText.setText("诚意+"+points);
	}
	}
