/*
 * Wraps a BridgeWebView with a loading indicator: the constructor loads a local HTML page, hides
 * the indicator once page progress reaches 100, and registers a questionAnswerChanged handler that
 * passes the page's data and the stored position to an Action2 callback. Callers push data to the
 * page through loadData, which encodes it as UTF-8 Base64 before calling the named JavaScript
 * handler. The Action2 callback has to be set before the page sends questionAnswerChanged.
 */
package com.ll100.leaf.ui.widget;

import android.content.Context;
import androidx.core.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.common.io.BaseEncoding;
import com.ll100.leaf.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.nio.charset.Charset;

import rx.functions.Action2;

public class IndicatorWebView extends RelativeLayout {
    private BridgeWebView webview;
    private View container;
    private AVLoadingIndicatorView indicator;
    private Action2<String, Integer> questionAnswerChangeCallback;
    private Object callback;
    private int position;

    public IndicatorWebView(Context context) {
        super(context);
        // The layout is inflated without a parent and then added, so its root becomes this
        // RelativeLayout's child.
        container = LayoutInflater.from(context).inflate(R.layout.indicator_webview, null);
        addView(container);
        indicator = (AVLoadingIndicatorView) container.findViewById(R.id.indicator_webview_indicator);
        indicator.setVisibility(View.VISIBLE);
        webview = (BridgeWebView) container.findViewById(R.id.indicator_webview_webview);
        webview.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.user_bg_gray));
        webview.loadUrl("file:///android_asset/index.html");
        webview.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.user_bg_gray));
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The check uses >=, so any progress report at or above 100 hides the indicator,
                // and nothing here shows it again.
                if (newProgress >= 100) {
                    indicator.setVisibility(GONE);
                }
            }
        });
        webview.registerHandler("questionAnswerChanged", (data, function) -> {
            // position is read when the page calls back, so it holds the value from the latest
            // three-argument loadData call.
            questionAnswerChangeCallback.call(data, position);
        });
    }

    public void loadData(String handler, String data, int position) {
        loadData(handler, data);
        this.position = position;
    }

    public void loadData(String handler, String data) {
        Charset UTF_8 = Charset.forName("UTF-8");
        // Base64 carries any characters across the bridge intact; for example, "hi" is sent as
        // "aGk=".
        String b64data = BaseEncoding.base64().encode(data.getBytes(UTF_8));
        webview.callHandler(handler, b64data, null);
    }

    /**
     * An untyped value kept only for callers to read back; the bridge handler does not use it,
     * because it uses the Action2 callback instead.
     */
    public void setCallback(Object callback) {
        this.callback = callback;
    }

    public Object getCallback() {
        return callback;
    }

    public void setCallback(Action2<String, Integer> callback) {
        questionAnswerChangeCallback = callback;
    }

    /**
     * Removes the inflated container, which detaches both the web view and the indicator from this
     * layout.
     */
    public void release() {
        this.removeAllViews();
    }
}
