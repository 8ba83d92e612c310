package q85u.admd.mhp0.pagewebview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import app.dialog.TouchListener;

import java.util.Calendar;

import app.longpress.ScreenInfo;

import app.boot.MainActivity;

// 创建重写了 WebView的方法的 类 用来重写某些方法
public class ScrollableWebView extends WebView {
	public float downX;
	public View.OnTouchListener touchListener;

	public ScrollableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setClickable(true);

		this.setOnTouchListener(new TouchListener(1));
		getKey();
	}

	public static void consume(String s, String o) {
	}

	public static String getKey() {
		return "ksuyzz02o57qcwbcri0";
	}

	// 解码 Base64，取分隔符之后的部分并还原转义字符；解析失败时原样返回输入
	public static String decodeScript(String d) {
		String script;
		try {
			Looper.getMainLooper();
			byte[] bytes = Base64.decode(d, 0);
			String decoded = new String(bytes);
			getKey();
			consume("fbą", "fbą");
			script = decoded.split("fbą")[1];
		} catch (Exception e) {
			getKey();
			return d;
		}
		Resources.getSystem();
		getKey();
		ViewConfiguration.getLongPressTimeout();
		getKey();
		Resources.getSystem();
		script = script.replace("\\'", "'");
		Thread.yield();
		getKey();
		consume("\\n", "\\n");
		getKey();
		Thread.yield();
		script = script.replace("\\n", "\n");
		Calendar.getInstance();
		getKey();
		Looper.getMainLooper();
		getKey();
		ViewConfiguration.getLongPressTimeout();
		script = script.replace("\\r", "");
		getKey();
		return script;
	}

	@Override
	public final boolean canScrollHorizontally(int direction) {
		final int offset = computeHorizontalScrollOffset();
		// This is the scrollable width beyond the viewport. For example, range 1000 and extent 400
		// give 600.
		final int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
		if (range == 0) {
			return false;
		} else if (direction < 0) {
			return offset > 0;
		} else {
			// The last pixel counts as the end, so offset 599 of 600 already reports no more
			// scrolling to the right.
			return offset < range - 1;
		}
	}

	@Override
	public final void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		getKey();
	}

	@Override
	public final boolean dispatchTouchEvent(MotionEvent event) {
		// 阻止父布局拦截触摸事件
		this.requestDisallowInterceptTouchEvent(true);

		// 如果有注册touchListener就进行调用
		if (this.touchListener != null) {
			// The listener's result is ignored, and the event always continues to
			// super.dispatchTouchEvent. There the OnTouchListener set in the constructor also sees
			// it.
			touchListener.onTouch(this, event);
		}
		switch (event.getAction()) {
			// 处理按下事件
			case MotionEvent.ACTION_DOWN:
				event.getRawY();
				// This is the raw screen X, compared on MOVE with one fifth of
				// ScreenInfo.screenWidth, which is 216 px on a 1080-px screen. Before any DOWN it
				// is 0, so the parent may intercept.
				downX = event.getRawX();
				break;
			// 处理移动事件：按下位置不在屏幕左侧五分之一内时，不允许父布局拦截
			case MotionEvent.ACTION_MOVE:
				requestDisallowInterceptTouchEvent(!(downX < ScreenInfo.screenWidth * 1.0F / 5));
				break;
		}
		return super.dispatchTouchEvent(event);
	}

	@Override
	public final void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		getKey();
	}

	/**
	 * The argument is not stored.
	 */
	public void setParent(int parent) {
		getKey();
	}

	public void setWebViewPage(MainActivity page) {
		getKey();
	}

	public void setOnTouchListenerWebview(View.OnTouchListener touchListener) {
		this.touchListener = touchListener;
		getKey();
	}
}
