/*
 * Shows a splash image for three seconds and then closes itself. The splash-destroy flag in
 * ParamUtil is set false before the view is built and true just before finish. The logo is chosen
 * from ParamUtil.getSdkType(), with a generic image when the type matches neither constant.
 */
package com.valtavo.msdk.ui;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.valtavo.msdk.util.ParamUtil;
import com.valtavo.msdk.util.XiPuUtil;

public class WelcomeActivity extends XiPuBaseActivity {

    @Override
    public void initExecute() {
        ParamUtil.setIsUseSplashDestroy(false);
    }

    @Override
    public void initData(Bundle savedInstanceState) {

    }

    @Override
    public void initView() {
        setContentView(XiPuUtil.selectFindRes(this,"layout","xp_activity_welcome"));
        ImageView logo = findViewById(XiPuUtil.selectFindRes(this,"id", "xp_layout_welcome_logo"));
        int resImg;
        if(ParamUtil.getSdkType().equals(ParamUtil.REN_WAN_SDK)){
            resImg = XiPuUtil.selectFindRes(this,"mipmap", "xp_welcome_rw");
        }else if(ParamUtil.getSdkType().equals(ParamUtil.YIN_WAN_SDK)){
            resImg = XiPuUtil.selectFindRes(this,"mipmap", "xp_welcome_yw");
        }else{
            resImg = XiPuUtil.selectFindRes(this,"mipmap", "xp_welcome");
        }
        logo.setImageResource(resImg);

        // The Handler is created on the main thread during onCreate, so the runnable runs there
        // after 3000 ms; since back is ignored, this timer is the only way the screen closes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ParamUtil.setIsUseSplashDestroy(true);
                Log.d(XiPuUtil.TAG, "splash destroy");
                finish();
            }
        }, 3000);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onBackPressed() {

    }

    @Override
    public void releaseView() {

    }
}
