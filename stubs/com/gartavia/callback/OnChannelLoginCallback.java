package com.gartavia.callback;

import com.gartavia.utils.ChannelUserInfo;

/** Stand-in for the aggregate host SDK (not served by any registry; the host program is not rebuilt): a channel's login and logout results. */
public interface OnChannelLoginCallback {
    void onLoginSuccess(ChannelUserInfo userInfo);

    void onLogoutSuccess(String msg);
}
