/*
 * Shows one campaign, passed in the start intent, either as an alert dialog for text campaigns or
 * as a rounded bitmap with a close button for image campaigns, and reports the outcome through
 * ResultBus. onCreate reads the CampainHolder and CampainMessage extras and chooses the layout;
 * rate campaigns start in showRateDialog. Choices end in onPositiveAction or onNegativeAction. The
 * rating and useMessageText fields carry a rate flow that can take two dialogs, and lastRotation
 * keeps the image orientation across configuration changes handled by updateImageLayout.
 */
package com.brivirel.appmessages;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brivirel.appmessages.events.PurchaseEvent;
import com.brivirel.launcher.R;

import java.lang.reflect.Method;

public class AppMessagesActivity extends BaseActivity {

	/**
	 * Campaign settings from the "CampainHolder" extra; type, rateMode and rateFlow select every
	 * branch in the two action handlers and in showRateDialog.
	 */
	CampainHolder holder;

	/**
	 * Campaign content from the "CampainMessage" extra: title, text, button labels, target url and
	 * the image references.
	 */
	CampainMessage message;

	/**
	 * True while the first rate dialog is up. Clearing it makes showRateDialog use built-in
	 * strings and read-only stars. It also makes the COMPLICATED rate branches happen only once.
	 */
	boolean useMessageText = true;
	
	/**
	 * Star count checked by onPositiveAction; onCreate seeds it from holder.initialRating before
	 * the first rate dialog.
	 */
	int rating;

	private ImageView imageView, closeButton;
	
	/**
	 * Layout size of the image in pixels, doubled on large screens; updateImageLayout swaps the
	 * two when the device is turned away from the image's orientation.
	 */
	private int imageWidth, imageHeight;
	
	private Display display;
	
	/**
	 * -1 until updateImageLayout sees a rotation matching the image's orientation; from then on it
	 * holds the last such rotation, which picks the rotate angle and close-button corner.
	 */
	private int lastRotation = -1;
		
	/**
	 * The close button's own layout params, changed in place by the anchor methods.
	 */
	private RelativeLayout.LayoutParams closeButtonParams;
	
	/**
	 * Set in onCreate when the longer screen side is at least 1200 pixels.
	 */
	private boolean isLargeScreen = false;
	
	/**
	 * Reused for every layout pass; each pass resets it with setRotate before the optional scale.
	 */
	private Matrix imageMatrix = new Matrix();

	// Handles the positive choice (button or image tap) for the current campaign.
	final void onPositiveAction() {

		if (holder.type == MessageType.RATE) {

			if (holder.rateMode == RateMode.STARTS) {

				// In star mode, 0 or 3 stars just thanks the user and reports success, without
				// opening the url.
				if (rating == 0 || rating == 3) {
					Toast.makeText(this, R.string.rate_thanks, Toast.LENGTH_LONG).show();
					sendResultAndFinish();
					return;
				}

				// 1 or 2 stars leads to support. SIMPLIFIED mails at once, COMPLICATED asks first.
				// 4 or 5 stars in a COMPLICATED flow re-shows the dialog once; e.g. 5 stars: first
				// tap re-shows it locked, second tap opens message.url.
				if (rating != 1 && rating != 2) {
					if (rating > 3 && holder.rateFlow == RateFlow.COMPLICATED && useMessageText) {
						useMessageText = false;
						showRateDialog();
						return;
					}
				} else {
					if (holder.rateFlow == RateFlow.SIMPLIFIED) {
						sendSupportEmail();
						sendResultAndFinish();
						return;
					}
					if (holder.rateFlow == RateFlow.COMPLICATED) {
						showSupportDialog();
						return;
					}
				}

			} else if (holder.rateMode == RateMode.CLASSIC && holder.rateFlow == RateFlow.COMPLICATED && useMessageText) {
				useMessageText = false;
				showRateDialog();
				return;
			}

		} else {

			// A purchase campaign hands its url to ResultBus as a PurchaseEvent and never opens
			// it.
			if (holder.type == MessageType.IN_APP_PURCHASE) {
				ResultBus.postEvent(new PurchaseEvent(message.url));
				sendResultAndFinish();
				return;
			}

			if (holder.type == MessageType.CROSS_PROMO) {
				CrossPromoTracker.trackClick(holder.promoId, PromoSource.APPMESSAGES);
			}
		}

		// Any failure to parse or launch the url is ignored; success is still reported below.
		try {
			Intent viewIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(message.url));
			viewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(viewIntent);
		} catch (Exception e) {}

		sendResultAndFinish();
	}

	// Handles the negative choice (button or close) for the current campaign.
	final void onNegativeAction() {

		// Only the first dialog of a classic COMPLICATED rate flow turns "no" into the support
		// dialog; all else posts RESULT_CANCELED with no Message.
		if (holder.type == MessageType.RATE && holder.rateMode == RateMode.CLASSIC
				&& holder.rateFlow == RateFlow.COMPLICATED && useMessageText) {
			showSupportDialog();
		} else {
			ResultBus.post(Activity.RESULT_CANCELED, null);
			finish();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Intent startIntent = getIntent();
		
		if (startIntent.getBooleanExtra("is_full_screen", false)) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}		
		
		display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		
		// Swapped so x is the longer side, e.g. 1080x1920 becomes 1920x1080 and counts as large.
		Point size = getScreenSize(display);
		
		if (size.x < size.y) {
			size = new Point(size.y, size.x);
		}
		
		isLargeScreen = (size.x >= 1200);

		// With no extras there is nothing to show; the else keeps the rest from running after
		// finish.
		if (startIntent.getExtras() == null) {
			finish();
		} else {

			holder = startIntent.getParcelableExtra("CampainHolder");
			message = startIntent.getParcelableExtra("CampainMessage");

			if (!message.isImage) {
				setContentView(R.layout.appmessages_activity_text);
			} else {
				
				// Locks to the current orientation but lets the sensor flip it 180 degrees, which
				// updateImageLayout handles.
				if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				} else {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
				}
				
				setContentView(R.layout.appmessages_activity_image);
			}

			if (!message.isImage) {

				if (holder.type == MessageType.RATE) {
					
					rating = holder.initialRating;

					showRateDialog();
				} else {

					AlertDialog.Builder builder = new AlertDialog.Builder(this);

					builder.setTitle(message.title);

					builder.setMessage(message.message);

					builder.setCancelable(false);

					// An empty positive label leaves only the negative button.
					if (message.positiveText.length() != 0) {
						builder.setPositiveButton(message.positiveText, new TextPositiveListener(this));
					}

					builder.setNegativeButton(message.negativeText, new TextNegativeListener(this));

					builder.setOnKeyListener(new TextKeyListener(this));

					AlertDialog dialog = builder.create();

					dialog.show();
				}

			} else {

				imageView = (ImageView) findViewById(R.id.appmessages_image);
				closeButton = (ImageView) findViewById(R.id.appmessages_close);
				closeButtonParams = (RelativeLayout.LayoutParams) closeButton.getLayoutParams();
				
				// Image taps are listened to only when there is a url to open.
				if (message.url != null && message.url.length() != 0) {
					imageView.setOnTouchListener(new ImageTouchListener(this));
				}
				
				closeButton.setOnClickListener(new CloseClickListener(this));

				Bitmap imageBitmap;
				
				// The cached bitmap is chosen by the campaign's portrait flag; on a cache miss the
				// activity finishes without posting any result.
				if (message.isPortrait) {
					imageBitmap = ImageCache.getInstance().get(message.portraitImage.url);
				} else {
					imageBitmap = ImageCache.getInstance().get(message.landscapeImage.url);
				}
				
				if (imageBitmap == null) {
					finish();
				} else {

					// Draws a copy with rounded corners through a clamped BitmapShader. The radius
					// is 3 dp by xdpi, e.g. xdpi 320 gives density 2 and a 6 pixel radius.
					try {
						BitmapShader shader = new BitmapShader(imageBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

						Paint paint = new Paint();

						paint.setAntiAlias(true);
						paint.setShader(shader);

						RectF rect = new RectF(0.0f, 0.0f, imageBitmap.getWidth(), imageBitmap.getHeight());

						Bitmap output = Bitmap.createBitmap(imageBitmap.getWidth(), imageBitmap.getHeight(), Bitmap.Config.ARGB_8888);

						Canvas canvas = new Canvas(output);

						float density = getResources().getDisplayMetrics().xdpi / 160;

						float pixels = 3 * density;

						canvas.drawRoundRect(rect, Math.round(pixels), Math.round(pixels), paint);
						
						// The source stays in the shared cache for the next display, so it is not
						// recycled. After an OutOfMemoryError or any other failure, the unrounded
						// source is shown instead.
						imageBitmap = output;
						
					} catch (OutOfMemoryError e) {
						
						// Only asks for collection; the unrounded bitmap is still shown below.
						System.gc();
						
					} catch (Exception e) {
						// continue with usual bitmap
					}

					imageView.setImageBitmap(imageBitmap);
					
					// Sizes come from the shown bitmap, e.g. 400x600 on a large screen becomes
					// 800x1200, matching the 2x scale in updateImageLayout.
					imageWidth = imageBitmap.getWidth();
					imageHeight = imageBitmap.getHeight();
					
					if (isLargeScreen) {
						imageWidth *= 2;
						imageHeight *= 2;
					}
					
					updateImageLayout();
				} 
			}
		}
	}
	
	/**
	 * Success result: a Message with what 3 whose data bundle carries both campaign parcelables
	 * under their extra keys, posted with RESULT_OK before finishing.
	 */
	final void sendResultAndFinish() {
		
		Message postMessage = new Message();
		postMessage.what = 3;
		
		Bundle messageBundle = postMessage.getData();
		messageBundle.putParcelable("CampainHolder", holder);
		messageBundle.putParcelable("CampainMessage", message);
		
		ResultBus.post(Activity.RESULT_OK, postMessage);
		
		finish();
	}
	
	/**
	 * Support text from the resource string, then a separator and a diagnostics block: app label,
	 * app version and code, kernel version, build incremental, API level, device, maker, model and
	 * product.
	 */
	private String buildSupportMessage() {
		StringBuilder message = new StringBuilder(getString(R.string.support_message));
		message.append("\n\n\n--------\n");
		
		PackageManager pm = getApplicationContext().getPackageManager();
		
		try{
			ApplicationInfo ai = pm.getApplicationInfo(getPackageName(), 0);
			
			// If the label lookup fails, the app name line is left out.
			if (ai != null){
				message.append("App name: ").append(pm.getApplicationLabel(ai)).append("\n");
			}
		} catch (PackageManager.NameNotFoundException nnfe) {}
		
		// These defaults stay if the package info lookup throws.
		String versionCode = "-1";
		String versionName = "4.1.51";
		
		try {
			PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			
			versionName = pInfo.versionName;
			versionCode = String.valueOf(pInfo.versionCode);
		} catch (Exception e) {}
		
		message.append("App version: ").append(versionName).append(" (").append(versionCode).append(")\n");
		
		message.append("OS Version: ").append(System.getProperty("os.version")).append(" [").append(android.os.Build.VERSION.INCREMENTAL).append("]\n");
		message.append("OS API Level: ").append(android.os.Build.VERSION.SDK_INT).append("\n");
		message.append("Device: ").append(android.os.Build.DEVICE).append(" [").append(android.os.Build.MANUFACTURER).append("]\n");
		message.append("Model: ").append(android.os.Build.MODEL).append(" [").append(android.os.Build.PRODUCT).append("]");
		
		return message.toString();
	}
	
	/**
	 * Opens a mail chooser with the diagnostics body. The subject is the app label, or the
	 * support_subject string when the lookup fails.
	 */
	final void sendSupportEmail() {
		
		PackageManager pm = getPackageManager();
		
		String appName = null;
		
		try {
			ApplicationInfo ai = pm.getApplicationInfo(getPackageName(), 0);

			appName = (String) pm.getApplicationLabel(ai);
		} catch (PackageManager.NameNotFoundException nnfe) {}
		
		if (appName == null) {
			appName = getString(R.string.support_subject);
		}
		
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		
		emailIntent.setType("message/rfc822");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"support@vendor.example"});
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, appName);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, buildSupportMessage());
		
		startActivity(Intent.createChooser(emailIntent, getString(R.string.support)));
	}
	
	/**
	 * Non-cancelable second step offering support or close; it reuses the campaign title.
	 */
	final void showSupportDialog() {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(message.title);

		builder.setMessage(R.string.support_dialog_message);

		builder.setCancelable(false);

		builder.setPositiveButton(R.string.support, new SupportPositiveListener(this));
		builder.setNegativeButton(R.string.close, new SupportNegativeListener(this));
		builder.setOnKeyListener(new SupportKeyListener(this));

		builder.create().show();
	}
	
	final void showRateDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setTitle(message.title);
		
		// Stars appear only for rate campaigns in STARTS mode; classic mode shows plain text.
		boolean showStars = (holder.type == MessageType.RATE) && (holder.rateMode == RateMode.STARTS);

		if (showStars) {
			
			View starsView = getLayoutInflater().inflate(R.layout.appmessages_dialog_stars, null);
			
			TextView starsMessage = (TextView) starsView.findViewById(R.id.appmessages_starts_message);
			RatingBar starsBar = (RatingBar) starsView.findViewById(R.id.appmessages_starts_rating);
			
			starsBar.setRating(rating);
			// On the second pass the stars are read-only, so the rating that led here cannot
			// change.
			starsBar.setIsIndicator(!useMessageText);
			starsBar.setOnRatingBarChangeListener(new RatingChangeListener(this));
			
			if (useMessageText) {
				starsMessage.setText(message.message);
			} else {
				starsMessage.setText(R.string.rate_dialog_message);
			}
			
			builder.setView(starsView);
			
		} else {
			if (useMessageText) {
				builder.setMessage(message.message); 
			} else {
				builder.setMessage(R.string.rate_dialog_message);
			}
		}

		builder.setCancelable(false);
		
		// Campaign labels are used only on the first pass and when not empty; otherwise the rate
		// and no_thanks strings are used.
		if (message.positiveText.length() != 0 && useMessageText) {
			builder.setPositiveButton(message.positiveText, new RatePositiveListener(this));
		} else {
			builder.setPositiveButton(getString(R.string.rate), new RatePositiveListener(this));
		}

		if (message.negativeText.length() != 0 && useMessageText) {
			builder.setNegativeButton(message.negativeText, new RateNegativeListener(this));
		} else {
			builder.setNegativeButton(getString(R.string.no_thanks), new RateNegativeListener(this));
		}

		builder.setOnKeyListener(new RateKeyListener(this));

		builder.create().show();
	}
	
	/**
	 * Empty so back does nothing; with non-cancelable dialogs the user must pick an action.
	 */
	@Override
	public void onBackPressed() {
		
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Text campaigns have no image views, so only image campaigns are laid out again.
		if (message.isImage) {
			updateImageLayout();
		}
	}
  
	/**
	 * Full screen size in pixels. API 13 to 16 reads the raw size by reflection, and any failure
	 * there is rethrown unchecked, crashing onCreate. API 17 and up uses getRealSize; older
	 * versions use getWidth and getHeight.
	 */
	@SuppressLint("NewApi")
	private static Point getScreenSize(Display display) {

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2
				&& Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {

			try {
				Method getWidth = Display.class.getMethod("getRawWidth");
				Method getHeight = Display.class.getMethod("getRawHeight");

				Point size = new Point();

				size.x = ((Integer) getWidth.invoke(display)).intValue();
				size.y = ((Integer) getHeight.invoke(display)).intValue();

				return size;

			} catch (Exception e) {
				throw new RuntimeException(e);
			}

		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {

			Point size = new Point();
			display.getRealSize(size);
			return size;

		} else {

			Point size = new Point();
			size.x = display.getWidth();
			size.y = display.getHeight();
			return size;

		}
	}
  
	/**
	 * Sets the view size and image matrix from the current rotation. When the device matches the
	 * image's orientation, the view keeps the image size and lastRotation is updated. Otherwise
	 * the size is swapped and the image is rotated. E.g. a portrait image first shown at
	 * ROTATION_90 takes ROTATION_0 as lastRotation, is rotated -90 degrees and gets its close
	 * button top-left.
	 */
	@SuppressWarnings("deprecation")
	private void updateImageLayout() {

		int currentRotation = display.getRotation();

		if (message.isPortrait) { // portrait

			if (currentRotation == Surface.ROTATION_0 || currentRotation == Surface.ROTATION_180) {

				lastRotation = currentRotation;

				imageView.getLayoutParams().width = imageWidth;
				imageView.getLayoutParams().height = imageHeight;

			} else {

				if (lastRotation == -1) lastRotation = Surface.ROTATION_0;

				imageView.getLayoutParams().width = imageHeight;
				imageView.getLayoutParams().height = imageWidth;
			}

			if (lastRotation == Surface.ROTATION_0) { // current is portrait

				if (currentRotation == Surface.ROTATION_90) { // new is landscape

					imageMatrix.setRotate(-90, imageWidth / 2, imageWidth / 2);

					anchorTopLeft();
				} else if (currentRotation == Surface.ROTATION_270) { // new is landscape flipped

					imageMatrix.setRotate(90, imageHeight / 2, imageHeight / 2);

					anchorBottomRight();
				} else {
					imageMatrix.setRotate(0);

					anchorTopRight();
				}

			} else if (lastRotation == Surface.ROTATION_180) { // current is flipped portrait

				if (currentRotation == Surface.ROTATION_90) { // new is landscape

					imageMatrix.setRotate(90, imageHeight / 2, imageHeight / 2);

					anchorBottomRight();
				} else if (currentRotation == Surface.ROTATION_270) { // new is landscape flipped

					imageMatrix.setRotate(-90, imageWidth / 2, imageWidth / 2);

					anchorTopLeft();
				} else {
					imageMatrix.setRotate(0);

					anchorTopRight();
				}
			}

		} else { // landscape

			if (currentRotation == Surface.ROTATION_90 || currentRotation == Surface.ROTATION_270) {

				lastRotation = currentRotation;

				imageView.getLayoutParams().width = imageHeight;
				imageView.getLayoutParams().height = imageWidth;

			} else {

				if (lastRotation == -1) lastRotation = Surface.ROTATION_90;

				imageView.getLayoutParams().width = imageWidth;
				imageView.getLayoutParams().height = imageHeight;
			}

			if (lastRotation == Surface.ROTATION_90) { // current is landscape

				if (currentRotation == Surface.ROTATION_0) { // new is portrait

					imageMatrix.setRotate(0);

					anchorBottomRight();
				} else if (currentRotation == Surface.ROTATION_180) { // new is portrait flipped

					imageMatrix.setRotate(180, imageWidth / 2, imageHeight / 2);

					anchorTopLeft();
				} else {
					imageMatrix.setRotate(-90, imageWidth / 2, imageWidth / 2);

					anchorTopRight();
				}

			} else if (lastRotation == Surface.ROTATION_270) { // current is flipped landscape

				if (currentRotation == Surface.ROTATION_0) { // new is portrait

					imageMatrix.setRotate(180, imageWidth / 2, imageHeight / 2);

					anchorTopLeft();
				} else if (currentRotation == Surface.ROTATION_180) { // new is portrait flipped

					imageMatrix.setRotate(0);

					anchorBottomRight();
				} else {
					imageMatrix.setRotate(-90, imageWidth / 2, imageWidth / 2);

					anchorTopRight();
				}
			}
		}
		
		// preScale applies the 2x scale before the rotation, so the bitmap fills the doubled view
		// size set above.
		if (isLargeScreen) {
			imageMatrix.preScale(2.0f, 2.0f);
		}
		
		imageView.setImageMatrix(imageMatrix);
		imageView.invalidate();
	}

	/**
	 * Each anchor method sets all four alignment rules, giving 0 to the two it does not use, so no
	 * rule from an earlier corner remains.
	 */
	private void anchorTopLeft() {
		closeButtonParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.appmessages_image_layout);
		closeButtonParams.addRule(RelativeLayout.ALIGN_RIGHT, 0);
		closeButtonParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
		closeButtonParams.addRule(RelativeLayout.ALIGN_TOP, R.id.appmessages_image_layout);
	}

	private void anchorTopRight() {
		closeButtonParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
		closeButtonParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.appmessages_image_layout);
		closeButtonParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
		closeButtonParams.addRule(RelativeLayout.ALIGN_TOP, R.id.appmessages_image_layout);
	}

	private void anchorBottomRight() {
		closeButtonParams.addRule(RelativeLayout.ALIGN_LEFT, 0);
		closeButtonParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.appmessages_image_layout);
		closeButtonParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.appmessages_image_layout);
		closeButtonParams.addRule(RelativeLayout.ALIGN_TOP, 0);
	}
}
