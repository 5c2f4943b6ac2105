/*
 * Reads a stream to its end in 4096-byte chunks and decodes the gathered bytes with the named
 * charset.
 */
package com.rennenex.sdk.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {
    
    /**
     * 读取InputStream为String字符串 
     * 不支持特别巨大的流数据
     * @param charset 字符集
     * @throws IOException
     */
    public static String readStreamToString(InputStream inputStream, String charset) throws IOException{
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        int readLength = 0;
        byte[] buffer = new byte[4096];
        while((readLength = inputStream.read(buffer, 0, buffer.length)) != -1){
            outputStream.write(buffer, 0, readLength);
        }
        // The stream is left open for the caller to close. An unknown charset name throws
        // UnsupportedEncodingException.
        return new String(outputStream.toByteArray(), charset);
    }

}
