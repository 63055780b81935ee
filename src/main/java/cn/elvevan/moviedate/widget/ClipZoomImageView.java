/*
 * Shows an image that the user can pinch-zoom and drag beneath a crop frame, and can render the
 * framed part as a bitmap. All movement goes into scaleMatrix. The first layout with a drawable
 * calls fitImage, which fits the image to the crop area and sets the zoom limits. After that,
 * onScale and onTouch add scale and translation, and each change is followed by
 * checkBorderAndCenter, which keeps the image covering the crop edges on any axis where it is at
 * least as large as the crop area.
 */
package cn.elvevan.moviedate.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

/**
 * 可触摸得缩放的ImageView
 * 图片初始化的为能在viewport放下的状态,并将此状态值作为缩放最小值。
 */
public class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener,
		View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {
	
	private static final String TAG = ClipZoomImageView.class.getSimpleName();

	/**
	 * maxScale and midScale are static, so a first fitImage on any instance overwrites them for
	 * all instances; minScale belongs to each instance.
	 */
	public static float maxScale = 4.0f;
	float minScale = 1.0f;
	static float midScale = 2.0f;

	/**
	 * Cleared by AutoScaleRunnable when an animated zoom finishes.
	 */
	boolean isAutoScaling;

	private int touchSlop;
	private float lastX;
	private float lastY;

	private boolean isCanDrag;
	private int lastPointerCount;
	private int horizontalPadding;
	private int verticalPadding;
	private boolean isFirstLayout = true;
	
	/**
	 * Scratch buffer that getScale fills on every call.
	 */
	private final float[] matrixValues = new float[9];
	private ScaleGestureDetector scaleDetector = null;
	/**
	 * The single transform for the drawable. Every gesture accumulates into it, and it is handed
	 * to setImageMatrix after each change.
	 */
	private final Matrix scaleMatrix = new Matrix();
	private GestureDetector gestureDetector;

	public ClipZoomImageView(Context context) {
		this(context, null);
	}

	public ClipZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		gestureDetector = new GestureDetector(context, new ZoomGestureListener(this));
		scaleDetector = new ScaleGestureDetector(context, this);
		setOnTouchListener(this);
	}

	/**
	 * 缩放
	 */
	@Override
	public boolean onScale(ScaleGestureDetector detector) {
		// Scale is read from MSCALE_X, which equals the zoom because this class only ever posts
		// equal x and y scale factors. The event is always reported as handled, and pinches that
		// would push further beyond a limit are ignored.
		float scale = getScale();
		float scaleFactor = detector.getScaleFactor();
		if (getDrawable() == null) {
			return true;
		}
		/**
		 * 缩放的范围控制
		 */
		if ((scale < maxScale && scaleFactor > 1.0f)
				|| (scale > minScale && scaleFactor < 1.0f)) {
			/**
			 * 最小值最大值判断
			 */
			if (scaleFactor * scale < minScale) {
				scaleFactor = minScale / scale;
			}

			// Example: at scale 3.5, a pinch factor of 1.5 would give 5.25, so with maxScale 4 the
			// factor is cut to 4 / 3.5, about 1.14.
			if (scaleFactor * scale > maxScale) {
				scaleFactor = maxScale / scale;
			}
			/**
			 * 设置缩放比例
			 */
			scaleMatrix.postScale(scaleFactor, scaleFactor,
					detector.getFocusX(), detector.getFocusY());
			checkBorderAndCenter();
			setImageMatrix(scaleMatrix);

		}
		return true;
	}
	
	/**
	 * Maps the drawable's intrinsic bounds through scaleMatrix to find where the image sits on
	 * screen. With no drawable it returns an empty rectangle.
	 */
	private RectF getMatrixRectF() {
		Matrix matrix = scaleMatrix;
		RectF rectF = new RectF();
		Drawable d = getDrawable();
		if (null != d) {
			rectF.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			matrix.mapRect(rectF);
		}
		return rectF;
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector) {
		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		
	}

	/**
	 * 触摸事件的处理
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// When the GestureDetector consumes an event, scaling and dragging are skipped for that
		// event.
		if(gestureDetector.onTouchEvent(event))
		{
			return true;
		}
		
		scaleDetector.onTouchEvent(event);

		float x = 0, y = 0;
		// 拿到触摸点的个数
		final int pointerCount = event.getPointerCount();
		// 得到多个触摸点的x与y均值
		for (int i = 0; i < pointerCount; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		// Averaging the pointers gives one drag point, so a two-finger pinch also pans by the
		// movement of its midpoint.
		x = x / pointerCount;
		y = y / pointerCount;

		/**
		 * 每当触摸点发生变化时，重置lastX, lastY
		 */
		if (pointerCount != lastPointerCount) {
			// A change in finger count resets the reference point, so adding or lifting a finger
			// does not make the image jump.
			isCanDrag = false;
			lastX = x;
			lastY = y;
		}

		lastPointerCount = pointerCount;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = x - lastX;
			float dy = y - lastY;

			if (!isCanDrag) {
				isCanDrag = isMoveBeyondTouchSlop(dx, dy);
			}

			if (isCanDrag && getDrawable() != null) {

				RectF rectF = getMatrixRectF();

				// On an axis where the image is no larger than the crop area, dragging is blocked.
				if (rectF.width() <= (getWidth() - horizontalPadding * 2)) {
					dx = 0;
				}

				if (rectF.height() <= (getHeight() - verticalPadding * 2)) {
					dy = 0;
				}

				scaleMatrix.postTranslate(dx, dy);
				Log.e(TAG, "touch-------");
				checkBorderAndCenter();
				setImageMatrix(scaleMatrix);
			}
			lastX = x;
			lastY = y;

			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Makes the next gesture reset lastX and lastY.
			lastPointerCount = 0;
			break;

		}
		return true;
	}

	/**
	 * A value of 1.0 means the drawable is shown at its intrinsic size.
	 */
	public final float getScale() {
		scaleMatrix.getValues(matrixValues);
		return matrixValues[Matrix.MSCALE_X];
	}
	
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The layout listener is present only while attached. onGlobalLayout uses it to run the
		// first fit once the view has a size.
		getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onGlobalLayout() {
		// Only the first layout with an image sets the initial fit and scale limits; later layouts
		// keep the user's zoom.
		if (isFirstLayout && getDrawable() != null) {
			fitImage(false);
			isFirstLayout = false;
		}
	}

	/**
	 * 图片居中viewport状态显示
	 */
	public void fitImage(boolean request) {
		// With request false this is the first fit: it sets minScale, derives midScale and
		// maxScale as 2 and 4 times it, and centres and scales the image. With request true it
		// only re-clamps the current image to the crop area, leaving scale and limits unchanged.
		setScaleType(ScaleType.MATRIX);
		Drawable d = getDrawable();
		if (null == d) {
			return;
		}

		// Example: a 1080x1920 view with horizontalPadding 0 gives verticalPadding 420 and a
		// 1080x1080 crop area.
		if (verticalPadding == -1) {
			verticalPadding = (getHeight() - (getWidth() - 2 * horizontalPadding)) / 2;
		}

		int width = getWidth();
		int height = getHeight();
		int dw = d.getIntrinsicWidth();
		int dh = d.getIntrinsicHeight();

		/**
		 * 拿到图片缩放的比例
		 */
		float scale = 1.0f;

		// Each case only enlarges the image to cover the crop area. An image larger than the crop
		// on both axes keeps scale 1.0, which then also becomes minScale.
		if (dw < getWidth() - 2 * horizontalPadding && dh > getHeight() - 2 * verticalPadding) {
			scale = (getWidth() * 1.0f - 2 * horizontalPadding) / dw;
		}

		// 如果图片的高度小于裁剪区域高度，宽度大于裁剪区域宽度
		if (dh < getHeight() - 2 * verticalPadding && dw > getWidth() - 2 * horizontalPadding) {
			scale = (getHeight() * 1.0f - 2 * verticalPadding) / dh;
		}

		// 如果宽和高都小于裁剪区域
		if (dw < getWidth() - 2 * horizontalPadding && dh < getHeight() - 2 * verticalPadding) {
			// Example with the crop above: an 800x600 image gives scaleW 1.35 and scaleH 1.8.
			// Taking 1.8 makes it 1440x1080, which covers the crop.
			float scaleW = (getWidth() * 1.0f - 2 * horizontalPadding) / dw;
			float scaleH = (getHeight() * 1.0f - 2 * verticalPadding) / dh;
			scale = Math.max(scaleW, scaleH);
		}

		/**
		 * 设置缩放的各个属性
		 */
		if (!request) {

			minScale = scale;
			midScale = minScale * 2;
			maxScale = minScale * 4;

			/**
			 * 设置移动
			 */
			scaleMatrix.postTranslate((width - dw) / 2, (height - dh) / 2);
			/**
			 * 设置缩放,缩放中心为view中心
			 */
			scaleMatrix.postScale(scale, scale, getWidth() / 2, getHeight() / 2);
			
		} else {
			scaleMatrix.postScale(1.0f, 1.0f, getWidth() / 2, getHeight() / 2);
			checkBorderAndCenter();
		}
		setImageMatrix(scaleMatrix);
	}

	/**
	 * 裁切图片
	 */
	public Bitmap getClippedBitmap() {

		// Renders the whole view into an RGB_565 bitmap, which has no alpha. It then copies out
		// the crop rectangle and recycles the full-size bitmap.
		Bitmap originBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.RGB_565);

		Canvas canvas = new Canvas(originBitmap);
		draw(canvas);

		Bitmap clipLayoutBitmap;

		// verticalPadding stays -1 until fitImage has run with an image.
		if (verticalPadding != -1) {
			clipLayoutBitmap = Bitmap.createBitmap(originBitmap,
					horizontalPadding, verticalPadding, getWidth()
							- horizontalPadding * 2, getHeight()
							- verticalPadding * 2
			);
		} else {
			// No image fitted yet: the square crop that fitImage would give, centred vertically.
			clipLayoutBitmap = Bitmap.createBitmap(originBitmap,
					horizontalPadding, (getHeight() - (getWidth() - 2 * horizontalPadding)) / 2, getWidth()
							- horizontalPadding * 2, getWidth()
							- horizontalPadding * 2
			);

		}
		originBitmap.recycle();
		return clipLayoutBitmap;
	}

	/**
	 * 控制缩放后的边界与中心和移动
	 */
	private void checkBorderAndCenter() {
		// When the image is at least as wide as the crop area, dx pulls a stray left or right edge
		// back to the crop edge so no gap shows inside the frame; the same rule applies
		// vertically. The 0.01 allows for float rounding when the image exactly matches the crop
		// size. On an axis where the image is smaller, nothing is moved.
		float dx = 0;
		float dy = 0;
		RectF rect = getMatrixRectF();
		int width = getWidth();
		int height = getHeight();
		Log.e(TAG, "rect.width() =  "+rect.width() +" , width - 2 * mHorizontalPadding ="+ (width - 2 * horizontalPadding));

		// 宽或高不小于裁剪区域时，防止边缘露出
		if (rect.width() + 0.01 >= width - 2* horizontalPadding) {
			if (rect.left > horizontalPadding) {
				dx = -rect.left + horizontalPadding;
			}
			if (rect.right < width - horizontalPadding) {
				dx = width - horizontalPadding - rect.right;
			}
		}
		if (rect.height() + 0.01 >= height - 2* verticalPadding) {
			if (rect.top > verticalPadding) {
				dy = -rect.top + verticalPadding;
			}
			if (rect.bottom < height - verticalPadding) {
				dy = height - verticalPadding - rect.bottom;
			}
		}
		// 平移图片，使其贴合裁剪区域边界
		scaleMatrix.postTranslate(dx, dy);
	}

	/**
	 * Animates the zoom toward targetScale around centerX and centerY. Each frame multiplies by
	 * 1.07 or 0.93 and reposts after 16 ms until the target is passed, then one correcting step
	 * lands exactly on it. Example from 1.0 to 2.0: eleven steps reach about 2.105, and the final
	 * factor is 2 / 2.105, about 0.95.
	 */
	class AutoScaleRunnable implements Runnable {

		static final float ENLARGE_FACTOR = 1.07f;
		static final float SHRINK_FACTOR = 0.93f;
		private float centerX;
		private float centerY;
		private float targetScale;
		private float stepFactor;

		public AutoScaleRunnable(float targetScale, float centerX, float centerY) {
			this.targetScale = targetScale;
			this.centerX = centerX;
			this.centerY = centerY;
			// The direction is fixed here from the scale at construction time.
			if (getScale() < this.targetScale) {
				stepFactor = ENLARGE_FACTOR;
			} else {
				stepFactor = SHRINK_FACTOR;
			}
		}

		@Override
		public void run() {
			// 进行缩放
			scaleMatrix.postScale(stepFactor, stepFactor, centerX, centerY);
			checkBorderAndCenter();
			setImageMatrix(scaleMatrix);

			final float currentScale = getScale();
			// 判断是否缩放结束
			if ((stepFactor > 1.0f && currentScale < targetScale)
					|| (stepFactor < 1.0f && targetScale < currentScale)) {
				Log.e(TAG, "run----------------");
				postDelayed(this, 16);
			} else {
				// 已经到达指定的值
				final float deltaScale = targetScale / currentScale;
				scaleMatrix
						.postScale(deltaScale, deltaScale, centerX, centerY);
				checkBorderAndCenter();
				setImageMatrix(scaleMatrix);
				isAutoScaling = false;
			}
		}
	}

	/**
	 * Compares the straight-line move distance with touchSlop, and a distance equal to it already
	 * counts as a drag.
	 */
	private boolean isMoveBeyondTouchSlop(float dx, float dy) {
		return Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
	}

	public void setHorizontalPadding(int mHorizontalPadding) {
		this.horizontalPadding = mHorizontalPadding;
	}

	public void setVerticalPadding(int mVerticalPadding) {
		this.verticalPadding = mVerticalPadding;
	}



}
