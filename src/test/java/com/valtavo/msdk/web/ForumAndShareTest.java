/*
 * Checks the forum and the share API. Before login, opening the forum only shows a toast. After
 * login, the forum page loads the community url with the access token. Its xpForum bridge and
 * share icon share text through a chooser. Back first leaves a full-screen video, then closes the
 * page. An extras url replaces the community url. The share API sends text, and several bitmaps as
 * content uris from the SDK's provider.
 */
package com.valtavo.msdk.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.valtavo.example.Host;
import com.valtavo.example.HostRunner;
import com.valtavo.msdk.Player;
import com.valtavo.msdk.XiPuSDK;
import com.valtavo.msdk.ui.ForumWebActivity;
import com.valtavo.msdk.util.ParamUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;

/** The forum page and its share bridge; sharing text and images. */
@RunWith(HostRunner.class)
public class ForumAndShareTest {

    /**
     * Unwraps a chooser: checks that the action is ACTION_CHOOSER and returns the intent it
     * carries in EXTRA_INTENT.
     */
    private static Intent shared(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void forumNeedsLoginOpensTheCommunityPageAndSharesAsDoesTheShareApi() throws Exception {
        Player player = new Player();
        // With nobody logged in, opening the forum gives only the log-in toast.
        XiPuSDK.getInstance().openForumView(player.host.activity(), null);
        assertEquals("Please log in first", Player.toast());

        player.registerOneKey();
        player.untilEvent("onLoginSuccess");
        XiPuSDK.getInstance().openForumView(player.host.activity(), null);
        ActivityController<ForumWebActivity> forum = player.host.open(ForumWebActivity.class);
        WebView web = Player.find(forum.get().getWindow().getDecorView(), WebView.class);
        String url = shadowOf(web).getLastLoadedUrl();
        // The loaded url is the community url followed by a query string that includes the access
        // token.
        assertTrue(url.startsWith(ParamUtil.getConfigModel().getCommunity_url() + "?"));
        assertTrue(url.contains("accesstoken=" + ParamUtil.getAccessToken()));

        Object bridge = shadowOf(web).getJavascriptInterface("xpForum");
        // The bridge's share method is found by reflection; setAccessible lets invoke run even if
        // the bridge class is not public.
        java.lang.reflect.Method share = bridge.getClass().getMethod("share", String.class);
        share.setAccessible(true);
        share.invoke(bridge, "快来一起玩");
        assertEquals("快来一起玩", shared(Host.nextStarted()).getStringExtra(Intent.EXTRA_TEXT));
        // The share icon shares the page's own url, the same url that was loaded.
        Player.icon(forum.get().getWindow().getDecorView(), "xp_icon_forum_share").performClick();
        assertEquals(url, shared(Host.nextStarted()).getStringExtra(Intent.EXTRA_TEXT));

        // Back from a full-screen video leaves the video, in portrait, and tells the page.
        final boolean[] hidden = {false};
        // A plain View stands in as the full-screen video; its callback flags when the page is
        // told the video is gone.
        shadowOf(web).getWebChromeClient().onShowCustomView(new View(forum.get()), new WebChromeClient.CustomViewCallback() {
            @Override
            public void onCustomViewHidden() {
                hidden[0] = true;
            }
        });
        // The first back press only leaves the video: the callback runs, portrait is requested and
        // the page stays open.
        forum.get().onBackPressed();
        assertTrue(hidden[0]);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, forum.get().getRequestedOrientation());
        assertFalse(forum.get().isFinishing());
        // With no video showing, back finishes the page.
        forum.get().onBackPressed();
        assertTrue(forum.get().isFinishing());
        player.host.close(forum);

        Bundle extras = new Bundle();
        // A url in the extras replaces the community url, but the query string is still appended
        // after "?".
        extras.putString("url", HostRunner.SERVER.baseUrl() + "page/topic");
        XiPuSDK.getInstance().openForumView(player.host.activity(), extras);
        forum = player.host.open(ForumWebActivity.class);
        web = Player.find(forum.get().getWindow().getDecorView(), WebView.class);
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(HostRunner.SERVER.baseUrl() + "page/topic?"));
        player.host.close(forum);

        XiPuSDK.getInstance().getShare().shareText(player.host.activity(), "分享", "一起来玩");
        assertEquals("一起来玩", shared(Host.nextStarted()).getStringExtra(Intent.EXTRA_TEXT));

        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // Passing the same bitmap twice still gives two uris in one SEND_MULTIPLE intent.
        XiPuSDK.getInstance().getShare().shareImage(player.host.activity(), "分享", Arrays.asList(picture, picture));
        Intent images = shared(Host.nextStarted());
        assertEquals(Intent.ACTION_SEND_MULTIPLE, images.getAction());
        ArrayList<Uri> uris = images.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        // The uris come from the SDK's file provider authority.
        assertEquals("com.valtavo.msdk.provider", uris.get(0).getAuthority());
    }
}
