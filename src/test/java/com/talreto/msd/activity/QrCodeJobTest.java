/*
 * Starts the QR screen with a code extra and checks its title and the code text split into groups
 * of four (139251000031 becomes 1392 5100 0031). It also checks that the bitmap is square at 80%
 * of the display width and decodes back to the same code with ZXing.
 */
package com.talreto.msd.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.talreto.msd.AppHost;
import com.talreto.msd.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A code shown full screen as a QR image with its text grouped for reading. */
@RunWith(RobolectricTestRunner.class)
public class QrCodeJobTest {
	@Test
	public void theCodeFromTheIntentIsDrawnAsAQrImageFourFifthsOfTheScreenWide() throws Exception {
		AppHost host = new AppHost();
		QrCodeActivity a = host.start(QrCodeActivity.class,
				new Intent(host.app, QrCodeActivity.class).putExtra("code", "139251000031"));
		host.run(300);
		assertEquals("我的二维码", ((TextView) a.findViewById(R.id.navTitle)).getText().toString());
		assertEquals("1392 5100 0031", ((TextView) a.findViewById(R.id.tvForQrCode)).getText().toString());
		Bitmap qr = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.imgForQR)).getDrawable()).getBitmap();
		// The product is truncated to int, so a 480-pixel-wide display gives 384.
		int width = (int) (a.getResources().getDisplayMetrics().widthPixels * 0.8f);
		assertEquals(width, qr.getWidth());
		assertEquals(width, a.findViewById(R.id.imgForQR).getLayoutParams().height);
		int[] px = new int[width * width];
		// The pixels are copied into an ARGB array so RGBLuminanceSource can feed ZXing's reader.
		// This proves the image encodes the code, not just that it has the right size.
		qr.getPixels(px, 0, width, 0, 0, width, width);
		assertEquals("139251000031", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(width, width, px)))).getText());
		a.findViewById(R.id.navBtnLeft).performClick();
		assertTrue(a.isFinishing());
	}
}
