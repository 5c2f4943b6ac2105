/*
 * Wraps HttpURLConnection for blocking requests that buffer the whole reply in memory. Each
 * request method opens a connection through openConnection2, sets 30-second connect and read
 * timeouts, checks the status, and passes the body to readStream. getContentLength and
 * downloadRange both use the Range header, so a caller can learn a resource's size first and then
 * fetch it in byte slices. A null return means the status was not accepted or, in httpPost, memory
 * ran out.
 */
package com.rennenex.sdk.util;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Http工具类 用于提供常用的Get,Post工具类
 */
public class HttpUtils {
    
    /**
     * 用HttpURLConnection建立链接
     * @param urlStr url地址
     * @throws IOException
     */
    public static HttpURLConnection openConnection2(String urlStr) throws IOException{
        // A malformed string fails here with MalformedURLException, which is an IOException. No
        // timeouts or method are set here, so each caller configures the connection.
        URL url = new URL(urlStr);
        HttpURLConnection conn = (HttpURLConnection)url.openConnection();
        return conn;
    }
    
    public static byte[] readStream(InputStream inStream) throws IOException{  
        ByteArrayOutputStream bout = new ByteArrayOutputStream();  
        byte[] buffer = new byte[1024];  
       int len = 0;  
        // Copies the input in 1024-byte chunks until read returns -1. The finally closes the input
        // stream even when a read throws, so callers must not reuse it.
        try {
            while ((len = inStream.read(buffer)) != -1){  
                bout.write(buffer, 0, len);  
            }
        } finally {
            inStream.close();
        }
        bout.close();  
        return bout.toByteArray();  
    }
    
    /**
     * Get到字节数据 直接返回byte数组
     * @param urlStr url地址
     * @throws IOException
     */
    public static byte[] httpGet(String urlStr) throws IOException{
        HttpURLConnection conn = openConnection2(urlStr);
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        conn.setRequestMethod("GET");
        // getInputStream runs before the status check and throws for 4xx and 5xx replies. The null
        // return below is therefore reached only for other non-200 codes, such as 204.
        InputStream inputStream = conn.getInputStream();
        int resultCode = conn.getResponseCode();  
        if (resultCode == 200){
            byte[] result = readStream(inputStream);
            return result;
        }
        inputStream.close();
        conn.disconnect();
        return null;    
    }
    
    /**
     * Post数据到指定URL
     * @param urlStr 接收Post数据后响应的URL的地址
     * @param data 要发送的数据
     * @throws IOException
     */
    public static byte[] httpPost(String urlStr, String data) throws IOException{
        try{
            HttpURLConnection conn = openConnection2(urlStr);
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestMethod("POST");
            conn.setUseCaches(false);
            conn.setInstanceFollowRedirects(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            conn.connect();
            DataOutputStream dos = new DataOutputStream(conn.getOutputStream());  
            // data is sent as its UTF-8 bytes exactly as given, so the caller must form-encode it.
            // A null data throws NullPointerException, which the OutOfMemoryError catch does not
            // stop.
            dos.write(data.getBytes("utf-8"));
            dos.flush();
            dos.close();
            InputStream inputStream = conn.getInputStream();
            int resultCode = conn.getResponseCode();  
            if (resultCode == 200){
                byte[] result = readStream(inputStream);
                return result;
            }
            inputStream.close();
            conn.disconnect();
        }
        catch(OutOfMemoryError ex){
            // Running out of memory while buffering the reply is swallowed here: a collection is
            // requested and the method falls through to return null.
            System.gc();
        }
        return null;
    }

    /**
     * 通过Range请求获取资源总长度，获取失败返回-1
     * @param urlStr url地址
     */
    public static long getContentLength(String urlStr) throws IOException {
        HttpURLConnection conn = openConnection2(urlStr);
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        conn.setDoOutput(false);
        conn.setDoInput(true);
        conn.setRequestMethod("GET");
        conn.setInstanceFollowRedirects(true);
        // Asking for only the first byte makes a range-aware server reply 206 with a Content-Range
        // such as "bytes 0-0/52428". The part after the slash is the full length.
        conn.setRequestProperty("Range", "bytes=0-0");
        conn.connect();
        
        long size = -1;
        try {
            if (conn.getResponseCode() == 206 || conn.getResponseCode() == 200) {
                String range = conn.getHeaderField("Content-Range");
                // Without a Content-Range header, size stays -1 even on a 200. A non-numeric total
                // such as "*" makes Long.valueOf throw NumberFormatException, after the finally
                // has disconnected.
                if(TextUtils.isEmpty(range) == false){
                    String[] cr = range.split("/");
                    if(cr != null && cr.length == 2){
                        size = Long.valueOf(cr[1]);
                    }
                }
            }
        } finally {
            conn.disconnect();
        }
        
        return size;
    }
    
    public static byte[] downloadRange(String urlStr, long startPos, long endPos) throws IOException {
        HttpURLConnection conn = openConnection2(urlStr);
        conn.setConnectTimeout(30000);
        conn.setReadTimeout(30000);
        conn.setDoOutput(false);
        conn.setDoInput(true);
        conn.setRequestMethod("GET");
        conn.setInstanceFollowRedirects(true);
        // Both ends are inclusive, so startPos 0 and endPos 1023 ask for 1024 bytes. A 200 reply
        // means the range was ignored, and the whole body is returned.
        conn.setRequestProperty("Range", new StringBuffer().append("bytes=").append(startPos).append("-").append(endPos).toString());
        InputStream inputStream = conn.getInputStream();
        if (conn.getResponseCode() == 206 || conn.getResponseCode() == 200){
            byte[] result = readStream(inputStream);
            return result;
        }
        inputStream.close();
        conn.disconnect();
        return null;
    }

}
