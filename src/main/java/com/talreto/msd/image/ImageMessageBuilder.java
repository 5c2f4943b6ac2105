/*
 * Builds Android Messages with what = 1, each carrying an image download request as an
 * ImgNetdataMsg. Every request gets a sequence number cycled by next() within setRange's bounds.
 * The folder string is sent as userId and an EncryptUtils key of the URL as dataId.
 */
package com.talreto.msd.image;

import android.os.Handler;
import android.os.Message;

import com.rennenex.sdk.netdata.msg.ImgNetdataMsg;
import com.rennenex.sdk.util.EncryptUtils;

public class ImageMessageBuilder
{
    protected int current = 0;
    protected int min = 0;
    protected int max = 0;
    protected String folder = "";

    public  Message createMessage(Handler handler, long productId, int sizeIndex, String imageUrl,
                                  int maxRetry, boolean useCache, long useCacheSeconds,
                                  long validCacheTimeTick, boolean abandonWhenWriting, boolean sync)
    {
        ImgNetdataMsg imgMsg = new ImgNetdataMsg();
        imgMsg.seqId = next();
        imgMsg.userId = getFolder();
        imgMsg.groupId = productId;
        imgMsg.groupIdx = sizeIndex;
        imgMsg.dataId = keyOf(imageUrl);
        // The values pair by position: maxRetry fills partId, useCacheSeconds fills cacheValidVer,
        // abandonWhenWriting fills saveCache and sync fills retByteData.
        imgMsg.partId = maxRetry;
        imgMsg.cacheGroup = "img";
        imgMsg.dataUrl = imageUrl;
        imgMsg.handler = handler;
        imgMsg.readCache = useCache;
        imgMsg.cacheValidVer = useCacheSeconds;
        imgMsg.cacheValidTime = validCacheTimeTick;
        imgMsg.saveCache = abandonWhenWriting;
        imgMsg.retByteData = sync;

        Message msg = Message.obtain();
        msg.what = 1;
        msg.obj = imgMsg;

        return msg;
    }

    /**
     * Steps through min..max. With range 1 to 3 and current 0, it returns 1, 2, 3 and then 1
     * again. Equal bounds, including the default 0 and 0, return min every time.
     */
    public int next()
    {
        if (this.min == this.max)
            this.current = this.min;
        else
        {
            this.current += 1;

            if ((this.current < this.min) || (this.current > this.max))
                this.current = this.min;
        }

        return this.current;
    }

    public void setRange(int iMin, int iMax)
    {
        this.min = iMin;
        this.max = iMax;
    }

    public  String getFolder()
    {
        return this.folder;
    }

    public  void setFolder(String folder)
    {
        this.folder = folder;
    }

    public static String keyOf(String url)
    {
        return EncryptUtils.encrypt(url);
    }
}
