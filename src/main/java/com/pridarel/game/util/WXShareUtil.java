/*
 * Shares content to WX through its open SDK: either an image file posted to the timeline, or a
 * titled web link with a downloaded thumbnail sent to a chat or the timeline. A lazily created
 * singleton holds the context and an IWXAPI registered with the app id, which comes from the
 * native constants table. Both are taken from the first getInstance call. Each send method first
 * checks that the WX app is installed and validates its input, and it reports every problem with a
 * toast instead of throwing. Images are scaled to a 150x150 thumbnail and turned into bytes by
 * ImageUtil before the request is sent.
 */
package com.pridarel.game.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.pridarel.game.model.Constants;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import pridarel.guiyangmj.R;

public class WXShareUtil
{
    private static WXShareUtil instance = null;
    private Context context;
    private IWXAPI api;

    /**
     * Thumbnail width and height in pixels. createScaledBitmap stretches the image to this square
     * whatever its aspect ratio, so a 300x150 image becomes 150x150.
     */
    private static final int THUMB_SIZE = 150;

    /**
     * Once the instance exists, any context passed on later calls is ignored.
     */
    public static WXShareUtil getInstance(Context context){
        if (instance == null){
            instance = new WXShareUtil(context);
        }
        return instance;
    }

    private WXShareUtil(Context context){
        this.context = context;
        api = WXAPIFactory.createWXAPI(context, Constants.getConstantsById(Constants.Id.WX_APP_ID_OPEN), false);
        // registerApp binds the API to the app id before any request is sent.
        api.registerApp(Constants.getConstantsById(Constants.Id.WX_APP_ID_OPEN));
    }

    public void SendImgToWX(String path)
    {
        if(!api.isWXAppInstalled())
        {
            Toast.makeText(context, R.string.tips_wx_install, Toast.LENGTH_SHORT).show();
        }
        else
        {
            File file = new File(path);
            // A missing file is reported together with its path and is not sent.
            if(!file.exists())
            {
                String tip = "图片不存在";
                Toast.makeText(context, tip + " path = " + path, Toast.LENGTH_LONG).show();
            }
            else
            {
                try
                {               
                    WXImageObject imgObj = new WXImageObject();
                    // The shared image is referenced by its path, and the thumbnail below is made
                    // from the same file.
                    imgObj.setImagePath(path); 
                    
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.mediaObject = imgObj;
                    
                    // An undecodable file gives a null bitmap; the exception that follows is
                    // caught below and toasted.
                    Bitmap bmp = BitmapFactory.decodeFile(path);
                    Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
                    // The full-size bitmap is freed as soon as the thumbnail exists.
                    bmp.recycle();
                    msg.thumbData = ImageUtil.bmpToByteArray(thumbBmp, true);
                    
                    // Title and description are fixed text, not taken from the caller.
                    msg.description = "我在吉祥刨幺中闯关成功了，小伙伴们一起来吧！";
                    msg.title = "我在吉祥刨幺中闯关成功了，小伙伴们一起来吧！";
                    
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The id is the literal prefix appdata followed by the current millisecond
                    // count.
                    req.transaction = buildTransaction("appdata"); // transaction字段用于唯一标识一个请求
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;//only friend circle supported
       
                    // 调用api接口发送数据到微信
                    api.sendReq(req); 
                }
                catch (Exception e)
                {
                    // Every exception from building or sending ends here, so nothing propagates to
                    // the caller.
                    Toast.makeText(context, "error image!" + e.getMessage(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                } 
            }
        }
    }
    
    //scene: 0 为 SendMessageToWX.Req.WXSceneSession，其他值为 SendMessageToWX.Req.WXSceneTimeline
    public void SendToWX(String title, String iconUrl ,String linkUrl, int scene)
    {
        if (!api.isWXAppInstalled())
        {
            Toast.makeText(context, R.string.tips_wx_install, Toast.LENGTH_SHORT).show();
        }
        else if(TextUtils.isEmpty(title))
        {
            Toast.makeText(context, String.format("title invalid：%s", title), Toast.LENGTH_LONG).show();
        }
        else if(TextUtils.isEmpty(iconUrl))
        {
            Toast.makeText(context, String.format("icon url invalid：%s", iconUrl), Toast.LENGTH_LONG).show();
        }
        else if(TextUtils.isEmpty(linkUrl))
        {
            Toast.makeText(context, String.format("link url invalid：%s", linkUrl), Toast.LENGTH_LONG).show();
        }
        else
        {
            WXMediaMessage wxmsg = new WXMediaMessage();
            wxmsg.description = title;
            wxmsg.title = title;
            
            try
            {                
                // The icon is downloaded synchronously from iconUrl on the calling thread.
                InputStream in = new URL(iconUrl).openStream();
                Bitmap bmp = BitmapFactory.decodeStream(in);
                in.close();
                // decodeStream returns null for data that is not an image, and raising an
                // IOException sends that case to the io toast below.
                if (bmp == null)
                    throw new IOException("not an image: " + iconUrl);
                Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);
                bmp.recycle();
                wxmsg.thumbData = ImageUtil.bmpToByteArray(thumbBmp, true);
                
                WXWebpageObject webp = new WXWebpageObject();
                webp.webpageUrl = linkUrl;
                wxmsg.mediaObject = webp;
                
                SendMessageToWX.Req req = new SendMessageToWX.Req();
                // Here the transaction id is the bare millisecond time, without the prefix that
                // buildTransaction adds.
                req.transaction = String.valueOf(System.currentTimeMillis());
                req.message = wxmsg;
                
                if (scene == 0)
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                else
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                
                api.sendReq(req);
            }
            catch (MalformedURLException e)
            {            
                // MalformedURLException is a subclass of IOException, so this handler must stay
                // before the general one to get its own message.
                Toast.makeText(context, "error url!" + e.getMessage() , Toast.LENGTH_LONG).show();
                e.printStackTrace();
            } 
            catch (IOException e)
            {
                Toast.makeText(context, "error io !" + e.getMessage() , Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }
    }
    
    private String buildTransaction(String type)
    {
        // A null type gives just the milliseconds. Otherwise the type is used as a prefix, so two
        // calls with the same type in the same millisecond produce the same id.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : 
                                type + System.currentTimeMillis();
    }
}
