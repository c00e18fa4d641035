/*
 * A full-screen dialog anchored to the left that shows a menu list next to a web view. onCreate
 * sets the layout, then initView runs getRealBallData to drop entries whose is_show is not 1,
 * binds what ParamUtil.getMenuModelList() then returns to the adapter, and wires web events
 * through initWebView. Tapping an item builds a URL from its base_url plus common parameters.
 * Paths ending in "apk" go to an ACTION_VIEW intent, and other URLs load in the web view. Tapping
 * the outer view, a pay-done event or a view-release event dismisses the dialog.
 */
package com.valtavo.msdk.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valtavo.msdk.callback.XiPuWebCallback;
import com.valtavo.msdk.custom.adapter.RedEnvelopeAdapter;
import com.valtavo.msdk.custom.view.BaseWebView;
import com.valtavo.msdk.model.BallMenuModel;
import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.SystemUiUtils;
import com.valtavo.msdk.util.XiPuUtil;
import com.valtavo.startobj.util.http.SORequestParams;
import com.valtavo.startobj.util.log.SOLogUtil;

import java.util.HashMap;
import java.util.Iterator;

/**
 * 浮球点击，侧划导航Dialog
 */
public class XiPuRedNavigateDialog extends Dialog {

    /**
     * Tag used for the menu logging in getRealBallData.
     */
    private static final String TAG = XiPuRedNavigateDialog.class.getName();
    private LinearLayout mOutInside;
    private ListView mListView;
    private RedEnvelopeAdapter mRedEnvelopeAdapter;
    private BaseWebView mWebView;
    /**
     * Kept for resource lookup by name and for starting the ACTION_VIEW activity.
     */
    private Context mContext;
    /**
     * The last URL built by an item click; each click overwrites it.
     */
    private String mUrl;

    public XiPuRedNavigateDialog(@NonNull Context context) {
        // The theme is resolved by name at runtime rather than through a generated R constant.
        super(context, XiPuUtil.selectFindRes(context, "style", "xp_NavigateDialog"));
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are added before setContentView so the fullscreen flag applies when the
        // content is first laid out.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // This must run before initView, because findViewById finds nothing until content is set;
        // initListener then needs mOutInside from initView.
        setContentView(XiPuUtil.selectFindRes(mContext, "layout", "xp_layout_dialog_redbag_navigate"));
        initView();
        initListener();
        initWindows();
    }

    private void initWindows() {
        getWindow().setWindowAnimations(XiPuUtil.selectFindRes(mContext, "style", "xp_navigate_animation"));
        this.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // LEFT gravity keeps the panel at the left edge, and a dim amount of 0 leaves the content
        // behind it undarkened.
        this.getWindow().setGravity(Gravity.LEFT);
        this.getWindow().setDimAmount(0f);
    }

    private void initListener() {
        // Tapping the view with id xp_navigate_outinside closes the dialog.
        mOutInside.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initView() {
        mOutInside = findViewById(XiPuUtil.selectFindRes(mContext, "id", "xp_navigate_outinside"));
        mListView = findViewById(XiPuUtil.selectFindRes(mContext, "id", "xp_listView"));
        mWebView = findViewById(XiPuUtil.selectFindRes(mContext, "id", "xp_navigate_webview"));
        // Filtering runs before the adapter is given the list, so hidden entries never reach the
        // ListView.
        getRealBallData();
        mRedEnvelopeAdapter = new RedEnvelopeAdapter(mContext);
        mRedEnvelopeAdapter.setListData(ParamUtil.getMenuModelList(), new RedEnvelopeAdapter.ItemClickListener() {
            @Override
            public void onItemClick(BallMenuModel model) {
                // Items with an empty or null base_url do nothing when tapped.
                if (!TextUtils.isEmpty(model.getBase_url())) {
                    Log.d(XiPuUtil.TAG, "onItemClick: " + model.getBase_url());
                    HashMap<String, String> paramMap = ParamUtil.getCommonParams(mContext);
                    paramMap.put("app_id", ParamUtil.getAppID());
                    paramMap.put("accesstoken", ParamUtil.getAccessToken());
                    mUrl = model.getBase_url();
                    SORequestParams params = new SORequestParams(mUrl, paramMap);
                    mUrl = mUrl + (mUrl.contains("?") ? "&" : "?");
                    mUrl = mUrl + params.getParamsStr();
                    Uri parse = Uri.parse(mUrl);
                    String path = parse.getPath();
                    // This matches any URL path ending in those three letters, e.g.
                    // "/dl/game.apk", and hands the full URL, query included, to whatever activity
                    // handles ACTION_VIEW.
                    if (path.endsWith("apk")) {
                        Intent intent = new Intent();
                        //设置动作 android.intent.action.VIEW
                        intent.setAction(Intent.ACTION_VIEW);
                        //设置数据
                        intent.setData(parse);
                        //开启Activity
                        mContext.startActivity(intent);
                    } else {
                        mWebView.loadUrl(mUrl);
                    }
                }
            }
        });
        // Marks position 0 before the adapter is attached to the list.
        mRedEnvelopeAdapter.setFirstSelectPosition(0);
        mListView.setAdapter(mRedEnvelopeAdapter);
        // Runs last so the default URL comes from the already filtered list.
        initWebView();
    }

    /**
     * 加载默认url
     */
    public void loadDefaultUrl() {
        // The adapter exists only after onCreate has run; before that the call does nothing.
        if (mRedEnvelopeAdapter != null) {
            mRedEnvelopeAdapter.setFirstSelectPosition(0);
        }
    }

    /**
     * Returns null until onCreate has run initView.
     */
    public BaseWebView getWebView() {
        return mWebView;
    }

    /**
     * 初始化webView
     */
    private void initWebView() {
        mWebView.addWebEventListener(new XiPuWebCallback() {
            @Override
            public void onOpenFileChooser(Intent intent, int requestCode) {
                // The chooser is started from the activity held in XiPuUtil.mActivity, so that
                // activity receives the result, not this dialog.
                XiPuUtil.mActivity.startActivityForResult(intent, requestCode);
            }

            // Payment and custom-view events are ignored here.
            @Override
            public void onWxPay(String url) {

            }

            @Override
            public void onAliPay(String url) {

            }

            @Override
            public void onUnPayNoPlugin(String errUrl) {

            }

            @Override
            public void onUnPayHasPlugin(String errUrl) {

            }

            @Override
            public void onPayDone() {
                payDone();
            }

            @Override
            public void onViewRelease() {
                dismiss();
            }

            @Override
            public void onShowCustomView(View paramView, WebChromeClient.CustomViewCallback paramCustomViewCallback) {

            }

            @Override
            public void onHideCustomView() {

            }

        });

        //初始化WebView
        if (ParamUtil.getMenuModelList().size() > 0) {
            // The first remaining menu entry supplies the default URL, and nothing is set when
            // filtering left the list empty.
            mWebView.initDefaultUrl(ParamUtil.getMenuModelList().get(0).getBase_url());
        }
    }

    /**
     * 支付完成回调通知
     */
    private void payDone() {
        dismiss();
    }

    /**
     * 获取真实浮球列表
     */
    private void getRealBallData() {
        //根据is_show == 1 显示
        Iterator<BallMenuModel> iterator = ParamUtil.getMenuModelList().iterator();
        // Removing through the iterator avoids the ConcurrentModificationException that removing
        // from the list inside a for-each loop would raise.
        while (iterator.hasNext()) {
            BallMenuModel menuModel = iterator.next();
            //is_show不为1的浮球不显示
            if (menuModel.getIs_show() != 1) {
                iterator.remove();
            }
        }
        //打印list列表数据
        for (BallMenuModel menuModel : ParamUtil.getMenuModelList()) {
            // Each remaining entry is logged at error level.
            SOLogUtil.e(TAG, "menuModel: " + menuModel.toString());
        }
    }

    /**
     * 通过该方法显示隐藏虚拟键
     */
    @Override
    public void show() {
        // System UI is hidden before super.show(), and any exception is swallowed, so a failed
        // show leaves the dialog hidden without an error.
        try {
            SystemUiUtils.getInstance().hideSystemUi(this);
            super.show();
        } catch (Exception e) {

        }

    }

}
