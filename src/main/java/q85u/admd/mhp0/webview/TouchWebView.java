package q85u.admd.mhp0.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.tencent.smtt.sdk.WebView;

import app.dialog.TouchListener;

import java.util.Calendar;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

public class TouchWebView extends WebView {
	@SuppressLint("SetJavaScriptEnabled")
	public TouchWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.getView().setClickable(true);
		// This WebView takes input on its inner view, so the click flag and listener go on
		// getView() rather than on this wrapper.
		this.getView().setOnTouchListener(new TouchListener(2));
		getKey();
	}

	public static String getKey() {
		return "uigv9qn7itimjyknz931zaf2h0nt99";
	}

	// 解码 Base64，取分隔符之后的部分并还原转义字符；解析失败时原样返回输入
	public static String decodeScript(String o) {
		String script;
		try {
			TimeUnit.values();
			byte[] bytes = Base64.decode(o, 0);
			String decoded = new String(bytes);
			getKey();
			System.nanoTime();
			// Invalid Base64 or a missing delimiter lands in the catch, which returns the input as
			// given. When there are extra delimiters, only the second segment is kept.
			String[] parts = decoded.split("b\u00fa\u0103");
			Resources.getSystem();
			script = parts[1];
		} catch (Exception ignored) {
			getKey();
			return o;
		}
		VelocityTracker.obtain();
		getKey();
		track("\\'", "\\'");
		getKey();
		track("'", "'");
		script = script.replace("\\'", "'");
		Collections.emptySet();
		getKey();
		getKey();
		Calendar.getInstance();
		script = script.replace("\\n", "\n");
		getKey();
		track("\\r", "\\r");
		getKey();
		track("", "");
		script = script.replace("\\r", "");
		ViewConfiguration.getLongPressTimeout();
		getKey();
		return script;
	}

	public static void track(String o, String o1) {
	}
}
