package q85u.admd.mhp0.pagewebview;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;

import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

import app.longpress.ScreenInfo;

import q85u.admd.mhp0.webview.TouchWebView;
import app.boot.MainActivity;

public class PagedWebView extends TouchWebView {
	public float downX;

	public PagedWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getKey2();
	}

	// 解码 Base64，取分隔符之后的部分并还原转义字符；解析失败时原样返回输入
	public static String decodeScript2(String d) {
		String script;
		try {
			Collections.emptySet();
			byte[] bytes = Base64.decode(d, 0);
			SystemClock.uptimeMillis();
			String decoded = new String(bytes);
			getKey2();
			consume("\uE7C8ǚą", "\uE7C8ǚą");
			// If the delimiter is missing or the Base64 is invalid, the catch returns the input
			// unchanged. Only the segment after the first delimiter is kept.
			script = decoded.split("\uE7C8ǚą")[1];
		} catch (Exception e) {
			getKey2();
			return d;
		}
		Resources.getSystem();
		getKey2();
		Locale.getDefault();
		getKey2();
		consume("'", "'");
		script = script.replace("\\'", "'");
		Thread.yield();
		getKey2();
		consume("\\n", "\\n");
		getKey2();
		Looper.getMainLooper();
		script = script.replace("\\n", "\n");
		Collections.emptyList();
		getKey2();
		getKey2();
		script = script.replace("\\r", "");
		Calendar.getInstance();
		getKey2();
		return script;
	}

	@Override
	public final boolean canScrollHorizontally(int direction) {
		final int offset = computeHorizontalScrollOffset();
		final int range = computeHorizontalScrollRange() - computeHorizontalScrollExtent();
		if (range == 0) {
			return false;
		} else if (direction < 0) {
			return offset > 0;
		} else {
			// The offset must stay below range - 1 to scroll right, so the final pixel reads as
			// the end. Content exactly as wide as the viewport gives no scrolling.
			return offset < range - 1;
		}
	}

	public static String getKey2() {
		return "ikdho6kv0adknqchanjcphb8cg8ki3f4qu5l";
	}

	public static void consume(String f1, String f2) {
	}

	@Override
	public final void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		getKey2();
	}

	public View.OnTouchListener touchListener;

	@Override
	public final boolean dispatchTouchEvent(MotionEvent event) {
		// 阻止父布局拦截触摸事件
		this.requestDisallowInterceptTouchEvent(true);
		// 如果有注册touchListener就进行调用
		if (this.touchListener != null) {
			// The listener's result is ignored, and the event always reaches
			// super.dispatchTouchEvent.
			touchListener.onTouch(this, event);
		}
		switch (event.getAction()) {
			// 处理按下事件
			case MotionEvent.ACTION_DOWN:
				event.getRawY();
				// This is the raw screen X. On MOVE the parent may intercept only when it lies
				// below screenWidth / 5, for example under 216 on a 1080-wide screen. If
				// screenWidth is 0, interception stays blocked.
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
		getKey2();
	}

	public void setParent(int parent) {
		getKey2();
	}

	public void setWebViewPage(MainActivity page) {
		getKey2();
	}

	public void setOnTouchListenerWebview(View.OnTouchListener touchListener) {
		this.touchListener = touchListener;
		getKey2();
	}
}
