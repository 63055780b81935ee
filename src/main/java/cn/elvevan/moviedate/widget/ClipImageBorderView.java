/*
 * Draws the crop overlay: four translucent dark bands outside a central rectangle and a thin
 * border around it. The rectangle is inset by horizontalPadding on each side. A verticalPadding of
 * -1 is replaced on the first draw by the value that makes the rectangle square and vertically
 * centred, and that value is then kept.
 */
package cn.elvevan.moviedate.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class ClipImageBorderView extends View {

	private int horizontalPadding;
	private int verticalPadding;
	
	private int borderColor = Color.parseColor("#FFFFFF");
	private int borderWidth = 1;
	private int clipSize;
	private Paint paint;

	public ClipImageBorderView(Context context)
	{
		this(context, null);
	}

	public ClipImageBorderView(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public ClipImageBorderView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		// Converts the default 1 dp border into pixels once, for example 3 px on a screen with
		// density 3.
		borderWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
				borderWidth, getResources().getDisplayMetrics());
		paint = new Paint();
		paint.setAntiAlias(true);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		// Example: width 1080, height 1920 and horizontalPadding 0 give clipSize 1080 and
		// verticalPadding (1920 - 1080) / 2 = 420.
		clipSize = getWidth() - 2 * horizontalPadding ;
		if (verticalPadding == -1) {
			verticalPadding = (getHeight() - clipSize) / 2;
		}
		
		paint.setColor(Color.parseColor("#aa000000"));
		paint.setStyle(Paint.Style.FILL);
		
		canvas.drawRect(0, 0, horizontalPadding, getHeight(), paint);
		canvas.drawRect(getWidth() - horizontalPadding, 0, getWidth(), getHeight(), paint);
		canvas.drawRect(horizontalPadding, 0, getWidth() - horizontalPadding, verticalPadding, paint);
		canvas.drawRect(horizontalPadding, getHeight() - verticalPadding, getWidth() - horizontalPadding, getHeight(), paint);

		paint.setColor(borderColor);
		paint.setStrokeWidth(borderWidth);
		paint.setStyle(Paint.Style.STROKE);
		
		canvas.drawRect(horizontalPadding, verticalPadding, getWidth() - horizontalPadding, getHeight() - verticalPadding, paint);
	}

	public void setHorizontalPadding(int horizontalPadding){
		this.horizontalPadding = horizontalPadding;
	}
	
	public void setVerticalPadding(int verticalPadding){
		this.verticalPadding = verticalPadding;
	}

}
