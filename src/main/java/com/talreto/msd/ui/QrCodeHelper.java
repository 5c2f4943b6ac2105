/*
 * Encodes text as a QR code with ZXing at the requested pixel size, turns it into a
 * black-and-white bitmap and shows it in an ImageView. A null view, empty text or a size below 1
 * does nothing. Encoding and out-of-memory failures are printed and leave the view unchanged.
 */
package com.talreto.msd.ui;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Hashtable;

public class QrCodeHelper {
	public static void showQrCode(ImageView imageView, String text,
			int witdh, int height) {
		try {
			if (imageView != null && !TextUtils.isEmpty(text) && witdh >= 1
					&& height >= 1) {
				Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
				// Declares the text's character set as UTF-8 so non-ASCII text is encoded with it.
				hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
				QRCodeWriter qRCodeWriter = new QRCodeWriter();
				BitMatrix matrix = qRCodeWriter.encode(text,
						com.google.zxing.BarcodeFormat.QR_CODE, witdh, height, hints);
				// One int per pixel: a 500×500 code needs 250000 ints, about 1 MB, plus the same
				// again for the ARGB_8888 bitmap.
				int[] mPixels = new int[witdh * height];
				for (int y = 0; y < height; y++) {
					for (int x = 0; x < witdh; x++) {
						if (matrix.get(x, y)) {
							// Row-major index: (x=3, y=2) in a 200-wide image lands at 2*200+3 =
							// 403. Set bits become opaque black, clear bits opaque white.
							mPixels[y * witdh + x] = 0xff000000;
						} else {
							mPixels[y * witdh + x] = 0xffffffff;
						}
					}
				}
				Bitmap mBitmap = Bitmap.createBitmap(witdh, height,
						Bitmap.Config.ARGB_8888);
				mBitmap.setPixels(mPixels, 0, witdh, 0, 0, witdh, height);
				imageView.setImageBitmap(mBitmap);
			}
		} catch (WriterException e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
	}
}
