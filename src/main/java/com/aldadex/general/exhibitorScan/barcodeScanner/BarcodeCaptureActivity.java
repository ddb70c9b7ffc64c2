/*
 * Opens a camera preview, decodes the first barcode it sees, and returns it packed as a Play
 * services vision Barcode, so callers read it like a vision scanner result. Camera use follows the
 * activity lifecycle: the view is resumed in onResume and paused in onPause.
 */
package com.aldadex.general.exhibitorScan.barcodeScanner;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.aldadex.general.R;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.google.zxing.ResultPoint;

import java.util.List;

/**
 * Scans one barcode with the camera (ZXing's BarcodeView) and answers with
 * CommonStatusCodes.SUCCESS and the code as a vision Barcode in the "Barcode" extra. Extras:
 * "AutoFocus" and "UseFlash".
 */
public class BarcodeCaptureActivity extends Activity {
	private BarcodeView barcodeView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.barcode_capture);
		barcodeView = (BarcodeView) findViewById(R.id.barcode_view);
		// The extras default to autofocus on and flash off.
		barcodeView.getCameraSettings().setAutoFocusEnabled(getIntent().getBooleanExtra("AutoFocus", true));
		barcodeView.setTorch(getIntent().getBooleanExtra("UseFlash", false));
		// decodeSingle stops after the first decoded code, so this callback runs once and finishes
		// the activity.
		barcodeView.decodeSingle(new BarcodeCallback() {
			@Override
			public void barcodeResult(BarcodeResult result) {
				Barcode barcode = new Barcode();
				barcode.rawValue = result.getText();
				barcode.displayValue = result.getText();
				// Only QR codes keep their format; every other ZXing format is reported as
				// Barcode.ALL_FORMATS.
				barcode.format = result.getBarcodeFormat() == com.google.zxing.BarcodeFormat.QR_CODE ? Barcode.QR_CODE : Barcode.ALL_FORMATS;
				Intent data = new Intent();
				data.putExtra("Barcode", barcode);
				setResult(CommonStatusCodes.SUCCESS, data);
				finish();
			}

			// Candidate points are not drawn on the preview.
			@Override
			public void possibleResultPoints(List<ResultPoint> resultPoints) {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Decoding runs only between resume and pause; without this call the preview stays off.
		barcodeView.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		barcodeView.pause();
	}
}
