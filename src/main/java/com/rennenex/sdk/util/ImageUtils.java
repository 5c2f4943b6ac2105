/*
 * Decodes, resizes, crops, rounds and re-encodes Android bitmaps. The loaders first read only the
 * bounds with inJustDecodeBounds and pick an inSampleSize from computeDecodeOptions, BitmapSampler
 * or the caller. They then decode and resize through a Matrix in zoomBitmap or zoomBitmapRotated.
 * compressImageFile chains these steps: decode with growing sample sizes, read the EXIF rotation,
 * scale to a capped side, then write JPEG bytes through FileUtils. The loaders and resizers return
 * null on a failed or out-of-memory decode instead of throwing.
 */
package com.rennenex.sdk.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Looper;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 图片工具类
 */
public class ImageUtils {

    
    /**
     * quality runs from 0 to 100 and is ignored by lossless formats such as PNG. The result is
     * never null; at worst it is empty.
     */
    public static byte[] compressToBytes(Bitmap bmp, Bitmap.CompressFormat format, int quality){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(format, quality, baos);
        return baos.toByteArray();
    }
    
    /**
     * 图像放大缩小，失败时返回null
     */
    public static Bitmap zoomBitmap(Bitmap bitmap, int newWidth, int newHeight){
        // 获得图片的宽高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        // Width and height scale independently, so the aspect ratio can change: 400x300 to 200x200
        // gives factors of 0.5 and about 0.667.
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newBitmap = null;
        try{
            // Filtering smooths the resample. On out of memory the error goes to Logger, which
            // prints nothing while isLoggable returns false, and null is returned.
            newBitmap = Bitmap.createBitmap(bitmap,0,0,width,height,matrix,true);
        }
        catch(OutOfMemoryError ex){
            Logger.logError("SDK_UTILS", "zoomBitmap fail ! " + newWidth + "," + newHeight);
        }
        return newBitmap;
    }
    
    /**
     * 按照长宽比例进行缩放，使长边等于max
     */
    public static Bitmap scaleBitmapToMaxSide(Bitmap bitmap, int max){
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        double resize = 0;
        // A square image takes the height branch. For example, 800x600 with max 400 gives 0.5, so
        // 400x300; flooring can trim a pixel when the factor is inexact.
        if(width > height){
            resize = max / (double)width;
        }
        else{
            resize = max / (double)height;
        }
        int newWidth = (int)Math.floor(width * resize);
        int newHeight = (int)Math.floor(height * resize);
        return zoomBitmap(bitmap, newWidth, newHeight);
    }
    
    /**
     * 按长宽比例缩放，使宽度等于spaceWidth
     */
    public static Bitmap scaleBitmapToWidth(Bitmap bitmap, int spaceWidth){
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // For example, 1000x750 to width 300 gives 0.3, so 300x225.
        double resize = spaceWidth / (double)width;
        int newWidth = (int)Math.floor(width * resize);
        int newHeight = (int)Math.floor(height * resize);
        return zoomBitmap(bitmap, newWidth, newHeight);
    }
    
    public static Bitmap scaleBitmapToHeight(Bitmap bitmap, int spaceHeight){
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // For example, 1000x750 to height 150 gives 0.2, so 200x150.
        double resize = spaceHeight / (double)height;
        int newWidth = (int)Math.floor(width * resize);
        int newHeight = (int)Math.floor(height * resize);
        return zoomBitmap(bitmap, newWidth, newHeight);
    }
    
    /**
     * 按采样率解码图片，scale为0时自动计算采样率
     * @param path  图片路径
     * @param scale 采样率
     * @return 解码失败时返回null
     */
    public static Bitmap decodeSampledBitmap(String path, int scale){
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decodeFile only fills outWidth and outHeight. RGB_565 stores two bytes per
        // pixel with no alpha, which halves memory against ARGB_8888.
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        BitmapFactory.decodeFile(path, options);
        switch(scale){
        case 0:
            // Scale 0 lets BitmapSampler choose, given -1 and the full pixel count. Any other
            // value is used as given, and BitmapFactory treats values below 1 as 1.
            options.inSampleSize = BitmapSampler.calculateInSampleSize(options, -1, options.outWidth * options.outHeight);
            break;
        default:
            options.inSampleSize = scale;
            break;
        }
        // The flag must be cleared before the real decode, or decodeFile would again fill only the
        // bounds. A file that cannot be decoded yields null.
        options.inJustDecodeBounds = false;
        Bitmap bitmap = null;
        try{
            bitmap = BitmapFactory.decodeFile(path, options);
        }
        catch(OutOfMemoryError ex){
            ex.printStackTrace();
            return null;
        }
        return bitmap;
    }
    
    /**
     * 图像大小 (宽除以高)
     */
    public static double getAspectRatio(String path){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // A 1920x1080 image gives about 1.78. For an unreadable file both bounds are -1, so the
        // ratio comes out as 1.0.
        return (double)options.outWidth / (double)options.outHeight;
    }
    


    public static Drawable loadDrawable(String pathName, int scale){
        Bitmap bitmap = decodeSampledBitmap(pathName, scale);
        if(null != bitmap){
            return new BitmapDrawable(bitmap);
        }
        else{
            return null;
        }
    }
    
    
    
    

    public static Bitmap toRoundedCorners(Bitmap bitmap, int cornerRadius){

        // Drawing into a new ARGB_8888 bitmap lets the cut-off corners be transparent; the source
        // bitmap is left unchanged.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = cornerRadius;

        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // The opaque rounded rectangle is only a mask: its grey never shows, only its alpha.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

        // SRC_IN keeps source pixels only where the mask has alpha, so the bitmap appears inside
        // the rounded shape and the corners stay clear.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }
    
    
    /**
     * 根据路径加载压缩后的缩略图，并缩放到指定高度，宽度不超过maxWidth
     * @param pathName 图片路径
     * @param scale 采样率，大于0时生效
     * @return 失败时返回null
     */
    public static Bitmap loadScaledBitmap(String pathName, int scale, int maxWidth, int maxHeight){
        Bitmap bitmap = null;
        FileInputStream in = null;
        BufferedInputStream input = null;
        try{
            in = new FileInputStream(pathName);
            input = new BufferedInputStream(in);
            // The bounds come from a separate decodeFile on the path, so the stream opened above
            // is still at its start for decodeStream.
            BitmapFactory.Options options = ImageUtils.computeDecodeOptions(pathName, maxHeight);
            if(scale > 0){
                options.inSampleSize = scale;
            }
            Bitmap bitmapTmp = BitmapFactory.decodeStream(input, null, options);
            int width = bitmapTmp.getWidth();
            if(maxWidth > 0 && width > maxWidth){
                width = maxWidth;
            }
            // The height is forced to maxHeight, while the width keeps the decoded width, capped
            // at a positive maxWidth. So the ratio can change: a decoded 500x375 with maxWidth 200
            // and maxHeight 300 becomes 200x300.
            bitmap = ImageUtils.zoomBitmap(bitmapTmp, width, maxHeight);
            bitmapTmp.isRecycled();
        }
        catch(OutOfMemoryError ex){
            ex.printStackTrace();
            return null;
        }
        catch(Exception ex){
            // A null decode reaches here as a NullPointerException from getWidth, and so does a
            // missing file; both return null.
            ex.printStackTrace();
            return null;
        }
        finally{
            // If the file never opened, input is null and closing it throws. That is caught and
            // printed, and the earlier null return still stands.
            try{
                input.close();
                in.close();
            }
            catch(Exception ex){
                ex.printStackTrace();
            }
        }
        return bitmap;
    }

    public static BitmapFactory.Options computeDecodeOptions(String pathName, int maxHeight){
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pathName, options);
        int width = options.outWidth;
        int height = options.outHeight;
        // The sample comes from comparing the source with a size whose height is maxHeight. For
        // example, 4000x3000 with maxHeight 300 targets 400x300, giving (10 + 10) / 2 = 10.
        double resize = maxHeight / (double)height;
        int resizeWidth = (int)Math.floor(width * resize);
        int resizeHeight = (int)Math.floor(height * resize);
        options.inDither = false;
        options.inSampleSize = 1;
        // The zero checks guard the integer divisions. A 2000x3000 image with maxHeight 1 floors
        // the target width to 0, so the sample stays 1. An image smaller than the target gives 0,
        // which BitmapFactory treats as 1.
        if(width != 0 && height != 0 && resizeWidth != 0 && resizeHeight != 0){
            options.inSampleSize = (width / resizeWidth + height / resizeHeight) / 2;
        }
        options.inJustDecodeBounds = false;  
        return options;
        
    }

    
    /**
     * 根据图片路径加载图片，按目标宽高比例裁剪后缩放到目标大小
     * @param cropType 1：从顶部/左侧裁剪，2：从底部/右侧裁剪，其他：从正中央裁剪
     * @return 失败时返回null
     */
    public static Bitmap loadCroppedBitmap(String pathName, int scale, int maxWidth, int maxHeight, int cropType){
        Bitmap bitmap = null;
        FileInputStream in = null;
        BufferedInputStream input = null;
        try{
            in = new FileInputStream(pathName);
            input = new BufferedInputStream(in);
            BitmapFactory.Options options = ImageUtils.computeDecodeOptions(pathName, maxHeight);
            if(scale > 0){
                options.inSampleSize = scale;
            }
            Bitmap originBitmap = BitmapFactory.decodeStream(input, null, options);
            int widthBound = maxWidth;
            if(maxWidth <= 0){
                widthBound = originBitmap.getWidth();
            }
            int heightBound = maxHeight;
            
            //原图的大小
            int bitmapWidth = originBitmap.getWidth();
            int bitmapHeight = originBitmap.getHeight();
            //裁剪区域的大小
            int finaWidth = bitmapWidth;
            int finalHeight = bitmapHeight;
            //目标宽高比
            double scaleTemp = widthBound/(double)heightBound;
            double wr = scaleTemp - (0.0 + originBitmap.getWidth()) / originBitmap.getHeight();
            double hr = 0;
            // landscape is true when the target is wider than the source. The full width is then
            // kept and the height cropped; otherwise the full height is kept and the width
            // cropped.
            boolean landscape = wr > hr;
            
            int x = 0;
            int y = 0;
            if(landscape){
                // The kept height matches the target ratio. For example, 400x300 toward 400x100
                // (ratio 4) keeps 100 rows, starting at row 0, 200 or 100 for cropType 1, 2 or any
                // other.
                finalHeight = (int)Math.floor(bitmapWidth / scaleTemp);
                switch(cropType){
                case 1:
                    y = 0;
                    break;
                case 2:
                    y = Math.abs(originBitmap.getHeight() - finalHeight);
                    break;
                default:
                    y = Math.abs((originBitmap.getHeight() - finalHeight) / 2);
                    break;
                }
            }
            else{
                // For example, 400x300 toward 200x200 (ratio 1) keeps a 300-wide column, starting
                // at x 0, 100 or 50 for cropType 1, 2 or any other.
                finaWidth = (int)Math.floor(scaleTemp * bitmapHeight);
                switch(cropType){
                case 1:
                    x = 0;
                    break;
                case 2:
                    x = Math.abs(originBitmap.getWidth() - finaWidth);
                    break;
                default:
                    x = Math.abs((originBitmap.getWidth() - finaWidth) / 2);
                    break;
                }
            }
            int targetWidth = finaWidth;
            // The crop region is scaled so its height becomes maxHeight and its width is capped at
            // maxWidth. The 300x300 region with both limits at 200 gives factors of about 0.667
            // and a 200x200 result.
            if(maxWidth > 0 && finaWidth > maxWidth){
                targetWidth = maxWidth;
            }
            // 计算缩放比例
            float scaleWidth = ((float) targetWidth) / finaWidth;
            float scaleHeight = ((float) heightBound) / finalHeight;
            // 取得想要缩放的matrix参数
            Matrix matrix = new Matrix();
            matrix.postScale(scaleWidth, scaleHeight);
            // 裁剪并缩放得到新的图片
            Bitmap bitmapTmp = Bitmap.createBitmap(originBitmap, x, y, finaWidth, finalHeight, matrix, true);
            originBitmap.isRecycled();
            bitmap = bitmapTmp;
        }
        catch(OutOfMemoryError ex){
            ex.printStackTrace();
            return null;
        }
        catch(Exception ex){
            ex.printStackTrace();
            return null;
        }
        finally{
            try{
                input.close();
                in.close();
            }
            catch(Exception ex){
                ex.printStackTrace();
            }
        }
        return bitmap;
    }

    public static boolean compressImageFile(String srcPath, String destPath, Context context){
        Bitmap bitmapNew = null ;
        Bitmap originBitmap = null ;
        byte[] bytes = null;
        boolean flag = true;
        try{
            BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();  
            bitmapOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(srcPath, bitmapOptions);  
            int defaultScaleSize = 0;
            // Sides above 1620 start at sample 2; smaller images start at 0, which makes
            // decodeSampledBitmap choose the sample itself.
            if(bitmapOptions.outWidth >1620 || bitmapOptions.outHeight > 1620){  
                defaultScaleSize = 2 ;  
            } 
            // 解码失败时加大采样率重试
            // Retries stop once the sample size passes the longer side. A file that is not an
            // image has no size (-1), so it is not decoded at all and fails below.
            while(originBitmap==null && defaultScaleSize <= Math.max(bitmapOptions.outWidth, bitmapOptions.outHeight)){
                originBitmap = decodeSampledBitmap(srcPath, defaultScaleSize);
                defaultScaleSize++;
            }
            // BitmapFactory ignores EXIF orientation, so the angle is read here and applied while
            // scaling.
            int exifRotation = getExifRotation(srcPath);
            // The targets use the file's size, not the sampled bitmap's: a side over 2160 goes to
            // 2160, over 1080 to 1080, otherwise unchanged. For example, 3000x2000 decoded at
            // sample 2 as 1500x1000 is scaled up to 2160 wide.
            if(bitmapOptions.outWidth >= bitmapOptions.outHeight){
                int width = 2160;
                if(bitmapOptions.outWidth <= 2160){
                    if(bitmapOptions.outWidth > 1080){
                        width = 1080;
                    }
                    else{
                        width = bitmapOptions.outWidth;
                    }
                }
                // For a non-image the bounds are -1, so the target is -1 and no scaled bitmap is
                // made. originBitmap is also null, so compressToBytes throws into the Exception
                // branch and the method returns false.
                if(width > 0){
                    bitmapNew = ImageUtils.scaleBitmapToWidthRotated(originBitmap, width, exifRotation);
                }
            }
            else{
                int height = 2160;
                if(bitmapOptions.outHeight <= 2160){
                    if(bitmapOptions.outHeight > 1080){
                        height = 1080;
                    }
                    else{
                        height = bitmapOptions.outHeight;
                    }
                }
                if(height > 0){
                    bitmapNew = ImageUtils.scaleBitmapToHeightRotated(originBitmap, height, exifRotation);
                }
            }
            // If scaling ran out of memory, the unscaled and unrotated decode is encoded instead.
            if(bitmapNew != null){
                bytes = ImageUtils.compressToBytes(bitmapNew, Bitmap.CompressFormat.JPEG, 80);
            }
            else{
                bytes = ImageUtils.compressToBytes(originBitmap, Bitmap.CompressFormat.JPEG, 80);
            }
            if(bytes != null){
                FileUtils.writeBytes(destPath, bytes);
            }
            else{
                flag = false;
            }
            if(bitmapNew!=null&&bitmapNew.isRecycled()==false){
                bitmapNew.recycle();
            }
            if(originBitmap!=null&&originBitmap.isRecycled()==false){
                originBitmap.recycle();
            }
        }
        catch(OutOfMemoryError ex){
            ex.printStackTrace();
            // Toast needs a Looper on the calling thread, so a background thread gets
            // Looper.prepare first. Duration 0 is Toast.LENGTH_SHORT, and the message reads "out
            // of memory".
            if(Looper.myLooper() == null){
                Looper.prepare();
            }
            Toast.makeText(context, "内存溢出", 0).show();
            flag= false;
            System.gc();
        }
        catch(Exception e){
            e.printStackTrace();
            // This branch shows the "unknown error" message for any other failure, such as the
            // null decode above.
            if(Looper.myLooper() == null){
                Looper.prepare();
            }
            Toast.makeText(context, "未知错误", 0).show();
            flag= false;
        }
        return flag;
    }

    /**
     * 获取 exif 旋转角度
     */
    public static int getExifRotation(String srcPath){
        int degree = 0;
        try{
            ExifInterface exifInterface = new ExifInterface(srcPath);
            // Only the three pure rotations map to degrees. Flips, transposes, a missing tag and
            // an unreadable file all give 0.
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch(orientation){
            case ExifInterface.ORIENTATION_ROTATE_90:
                degree = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degree = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degree = 270;
                break;
            default:
                break;
            }
        }
        catch(IOException e){
            e.printStackTrace();
        }
        return degree;
    }
    
    /**
     * 按长宽比例缩放，使宽度等于spaceWidth，并旋转degree度
     */
    public static Bitmap scaleBitmapToWidthRotated(Bitmap bitmap, int spaceWidth, int degree){
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // For example, 1500x1000 to width 2160 gives 1.44, so 2160x1440. The factors come from the
        // unrotated size.
        double resize = spaceWidth / (double)width;
        int newWidth = (int)Math.floor(width * resize);
        int newHeight = (int)Math.floor(height * resize);
        return zoomBitmapRotated(bitmap, newWidth, newHeight, degree);
    }
    
    /**
     * 图像旋转并放大缩小，失败时返回null
     * @param exif 旋转角度
     */
    public static Bitmap zoomBitmapRotated(Bitmap bitmap, int newWidth, int newHeight, int exif){
        // 获得图片的宽高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        // Because postScale comes after postRotate, points are rotated first and then scaled along
        // the output x and y axes. Zero or negative angles skip the rotation.
        if(exif > 0){
            matrix.postRotate(exif);
        }
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newBitmap = null;
        try{
            // On out of memory the error is logged as in zoomBitmap and null is returned.
            newBitmap = Bitmap.createBitmap(bitmap,0,0,width,height,matrix,true);
        }
        catch(OutOfMemoryError ex){
            Logger.logError("SDK_UTILS", "zoomBitmap fail ! " + newWidth + "," + newHeight);
        }
        return newBitmap;
    }
    
    public static Bitmap scaleBitmapToHeightRotated(Bitmap bitmap, int spaceHeight, int degree){
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // For example, 1000x1500 to height 2160 gives 1.44, so 1440x2160 before rotation.
        double resize = spaceHeight / (double)height;
        int newWidth = (int)Math.floor(width * resize);
        int newHeight = (int)Math.floor(height * resize);
        return zoomBitmapRotated(bitmap, newWidth, newHeight, degree);
    }


}
