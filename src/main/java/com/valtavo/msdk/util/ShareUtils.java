/*
 * Opens the system share chooser for text or images, and logs instead of throwing when sharing
 * fails. Images are first written to files with SOFileUtil and turned into content or file URIs.
 * They are then sent in one send intent for a single image, or in a multiple-send intent
 * otherwise.
 */
package com.valtavo.msdk.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.valtavo.startobj.util.file.SOFileUtil;
import com.valtavo.startobj.util.log.SOLogUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能:游戏内分享
 */
public class ShareUtils {
    private static final String TAG = ShareUtils.class.getCanonicalName();
    private static ShareUtils instance;

    public static ShareUtils getInstance() {
        if (instance == null) {
            synchronized (ShareUtils.class) {
                if (instance == null) {
                    instance = new ShareUtils();
                }
            }
        }
        return instance;
    }

    /**
     * 文本分享
     * @param context 上下文
     * @param title 标题
     * @param content 分享的文案
     */
    public void shareText(Context context, String title, String content){
        // A null context is logged and ignored; other failures while starting the chooser are
        // caught and logged below.
        if (context == null) {
            SOLogUtil.e(TAG, "shareText context is null");
            return;
        }
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, content);
            intent.setType("text/plain");
            // createChooser shows the title and lets the user pick the target app each time.
            context.startActivity(Intent.createChooser(intent, title));
        } catch (Exception e) {
            SOLogUtil.e(TAG, "shareText Exception: "+e.getMessage());
        }
    }

    /**
     * 图片分享
     * @param context 上下文
     * @param title 标题
     * @param imageBitmaps 图片
     */
    public void shareImage(Context context, String title, List<Bitmap> imageBitmaps){
        if (context == null) {
            SOLogUtil.e(TAG, "shareImage context is null");
            return;
        }
        // Nothing is shared for a null or empty list.
        if(imageBitmaps == null || imageBitmaps.size() <= 0){
            SOLogUtil.d(TAG, "shareImage imageUris is null || size 0");
            return;
        }

        try {
            //创建集合用于封装所有图片的uri
            ArrayList<Uri> imageList = new ArrayList<>();
            //遍历图片,保存为文件并转为Uri,添加到集合中
            for (Bitmap bitmap : imageBitmaps) {
                // Each bitmap becomes its own saved file before a URI can point to it.
                File file = SOFileUtil.saveBitmapFile(context, bitmap);
                // From Android 7.0, file URIs may not leave the app, so a FileProvider content URI
                // is used instead. Its authority is the package name plus ".provider" and must
                // match a provider the app declares.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imageList.add(FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file));
                } else {
                    imageList.add(Uri.fromFile(file));
                }
            }

            // One image uses ACTION_SEND with a single stream; two or more use
            // ACTION_SEND_MULTIPLE with the whole list.
            if(imageList.size() == 1){
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, imageList.get(0));
                context.startActivity(Intent.createChooser(intent, title));
            }else{
                Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageList);
                shareIntent.setType("image/*");
                context.startActivity(Intent.createChooser(shareIntent, title));
            }

        } catch (Exception e) {
            SOLogUtil.e(TAG, "share error: "+e.getMessage());
        }
    }
}
