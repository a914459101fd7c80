package com.solrero.app.android.main_ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.Tracker;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.solrero.app.android.popup.MediaSourcePopup;
import com.solrero.app.android.ui.R;
import com.solrero.app.android.utils.ActionListener;
import com.solrero.app.android.utils.AlbumDirectoryProvider;
import com.solrero.app.android.utils.DialogHelper;
import com.solrero.app.android.utils.FontUtils;
import com.solrero.app.android.utils.FroyoAlbumDirectoryProvider;
import com.solrero.app.android.utils.LegacyAlbumDirectoryProvider;
import com.solrero.app.android.utils.SocialHashTagProvider;
import com.solrero.app.android.utils.UpdateGalleryDB;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

@SuppressLint("InlinedApi")
public class InstagramActivity extends Activity implements OnClickListener,
		ActionListener {

	private LinearLayout uploadIconLayout;
	private ImageView cameraImageView;
	private InputMethodManager inputMethodManager;
	private EditText commentEditText;
	private ScrollView scrollView;
	private DialogHelper messageDialog;
	private AlbumDirectoryProvider albumDirectoryProvider = null;
	private String capturedImagePath;
	private String selectedImagePath = null;
	private int exifOrientation;
	private PopupWindow popupWindow;
	private Button addHashTagButton;
	private MediaSourcePopup imagePopup, videoPopup;
	private String screenName;
	private View pendingView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_instagram);
		// The launching intent must carry extras with "screen_name", because getExtras() is not
		// checked for null and onStart logs and sends this value.
		screenName = getIntent().getExtras().getString("screen_name");
		imagePopup = new MediaSourcePopup(this, 1,
				R.layout.popup_media_select_instagram);
		videoPopup = new MediaSourcePopup(this, 1, R.layout.popup_video);
		Typeface typeface = FontUtils.getDefaultTypeface(getApplicationContext());
		inputMethodManager = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		commentEditText = (EditText) findViewById(R.id.commentfor);
		commentEditText.setTypeface(FontUtils.getDefaultTypeface(getApplicationContext()));
		uploadIconLayout = (LinearLayout) findViewById(R.id.ll_uploadiconlayout);
		addHashTagButton = (Button) findViewById(R.id.btn_add_hashtag);
		Button btnPost = (Button) findViewById(R.id.btn_postStatus);

		btnPost.setTypeface(typeface);
		addHashTagButton.setTypeface(typeface);
		commentEditText.setTypeface(typeface);
		commentEditText.setHint(R.string.whatsgoingOn);
		TextView title = (TextView) findViewById(R.id.action_name);
		title.setText(getString(R.string.share_on_instagram));
		title.setTypeface(FontUtils.getDefaultTypeface(getApplicationContext()));
		addHashTagButton.setOnClickListener(this);
		((TextView) findViewById(R.id.update_status)).setTypeface(FontUtils
				.getDefaultTypeface(getApplicationContext()));
		((TextView) findViewById(R.id.addCaption)).setTypeface(FontUtils
				.getDefaultTypeface(getApplicationContext()));
		messageDialog = new DialogHelper(this, this);
		cameraImageView = (ImageView) findViewById(R.id.cameraImage);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			this.albumDirectoryProvider = new FroyoAlbumDirectoryProvider();
		} else {
			this.albumDirectoryProvider = new LegacyAlbumDirectoryProvider();
		}

		scrollView = (ScrollView) findViewById(R.id.scroll_view);

		// Make the scroll view to scroll to top.
		scrollView.post(new Runnable() {
			@Override
			public void run() {
				scrollView.fullScroll(0);

			}
		});

		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN)
					System.out.println("scroll is working");

				if (inputMethodManager != null)
					inputMethodManager.hideSoftInputFromWindow(
							commentEditText.getWindowToken(), 0);
				// Returning false lets the scroll view still handle the touch after the keyboard
				// is hidden.
				return false;
			}
		});

		scrollView.requestFocus();
		applySocialHashTag();

		setupBackButton();
	}

	/**
	 * The hashtag is appended only if the caption lacks it, so repeated taps do not duplicate it.
	 * An empty hashtag is contained in any string, so nothing is appended.
	 */
	private void appendHashTagToComment() {
		String caption = "" + commentEditText.getText().toString().trim();

		String hashTag = "" + applySocialHashTag();
		if (!caption.contains(hashTag)) {
			caption = caption + " " + hashTag;
			commentEditText.setText(caption);
		}
	}

	public void uploadThrough(View view) {
		// Check for storage provider permission.
		this.pendingView = view;
		if (this.inputMethodManager != null) {
			this.inputMethodManager.hideSoftInputFromWindow(
					commentEditText.getWindowToken(), 0);
		}
		if (hasStoragePermission()) {
			showMediaSourcePopup(view);
		}

	}

	/**
	 * A share needs a selected image. Without one, only a prompt is shown.
	 */
	public void onPost(View view) {
		if (selectedImagePath == null) {
			messageDialog.show(R.drawable.ic_launcher, getString(R.string.app_name),
					"Please add a photo", true);
		} else {
			shareToInstagram(selectedImagePath);
		}

	}

	/**
	 * Below API 23 permissions are granted at install, so this returns true. Otherwise it returns
	 * false and starts a request, and onRequestPermissionsResult continues the flow. Either
	 * permission alone counts as granted.
	 */
	private boolean hasStoragePermission() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			int readPermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
			int writePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			if (readPermission == PackageManager.PERMISSION_GRANTED
					|| writePermission == PackageManager.PERMISSION_GRANTED) {
				return true;
			} else {
				ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.READ_EXTERNAL_STORAGE,
						Manifest.permission.WRITE_EXTERNAL_STORAGE }, 200);
				return false;
			}
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 200) {
			// On grant, the view saved by uploadThrough is clicked again so the popup opens
			// without a second tap.
			if (ActivityCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
				if (pendingView != null) {
					pendingView.performClick();
				}
			} else {
				Toast.makeText(this, "You can't able to post", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * The uploadicon view opens the video popup and any other view the image popup. Listeners are
	 * attached on every show, because they are looked up in the popup's content view.
	 */
	private void showMediaSourcePopup(View view) {
		if (view.getId() == R.id.uploadicon) {
			videoPopup.show(view);
			View popupView = videoPopup.popupWindow.getContentView();
			TextView cameraButton = (TextView) popupView
					.findViewById(R.id.camera_button_video);
			TextView galleryButton = (TextView) popupView
					.findViewById(R.id.gallery_button_video);
			cameraButton.setTypeface(FontUtils.getPopupButtonTypeface(getApplicationContext()));
			galleryButton.setTypeface(FontUtils.getPopupButtonTypeface(getApplicationContext()));
			cameraButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					launchImageChooser(MediaStore.ACTION_VIDEO_CAPTURE, 1234);
					videoPopup.dismiss();
				}
			});
			galleryButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					videoPopup.dismiss();
					launchImageChooser(Intent.ACTION_GET_CONTENT, 4321);

				}
			});
		} else {
			imagePopup.show(view);
			View popupView = imagePopup.popupWindow.getContentView();
			TextView cameraButton = (TextView) popupView
					.findViewById(R.id.camera_button);
			TextView galleryButton = (TextView) popupView
					.findViewById(R.id.gallery_button);
			cameraButton.setTypeface(FontUtils.getPopupButtonTypeface(getApplicationContext()));
			galleryButton.setTypeface(FontUtils.getPopupButtonTypeface(getApplicationContext()));
			cameraButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					imagePopup.dismiss();
					launchImageChooser(MediaStore.ACTION_IMAGE_CAPTURE, 1234);
				}
			});
			galleryButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					imagePopup.dismiss();
					launchImageChooser(Intent.ACTION_GET_CONTENT, 4321);

				}
			});
		}
	}

	/**
	 * Replaces the "#specifiedhashtag" placeholder in the button text with the provider's tag and
	 * returns the tag. When the tag is empty, the button text is left as it is.
	 */
	private String applySocialHashTag() {
		String hashTag = "" + SocialHashTagProvider.getHashTag(this);
		System.out.println("SocialHashTag:" + hashTag);

		if (hashTag.length() > 0) {
			String text = addHashTagButton.getText().toString();
			text = text.replace("#specifiedhashtag", hashTag);
			addHashTagButton.setText(text);
			System.out.println("SocialHashTag 000 :" + text);

		}

		return hashTag;
	}

	private void setupBackButton() {
		final ImageView backImg = (ImageView) findViewById(R.id.navigation_back);
		backImg.setVisibility(View.VISIBLE);
		backImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
			} else {
				super.onBackPressed();
				finish();
			}

		} else {
			super.onBackPressed();
			finish();
		}
	}

	@Override
	public void onDialogDismiss() {
	}

	@Override
	public void onDialogPositive() {
	}

	@Override
	public void onDialogNegative() {
	}

	private void launchImageChooser(String action, int requestCode) {
		System.out.println("Comming into take picture");

		if (requestCode == 1234) {
			Intent cameraIntent = new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE);
			try {
				// The path is stored before the intent is sent, because onActivityResult reads
				// capturedImagePath to find the photo. On IOException it is set to null.
				capturedImagePath = createCaptureFile().getAbsolutePath();
				cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(createCaptureFile()));
			} catch (IOException e) {
				e.printStackTrace();
				this.capturedImagePath = null;
			}
			startActivityForResult(cameraIntent, requestCode);
		} else {
			Intent i = new Intent();
			i.setType("image/*");
			i.setAction(action);
			startActivityForResult(Intent.createChooser(i, "Select Picture"),
					requestCode);
		}

	}

	private File createCaptureFile() throws IOException {
		File imageFile = createTempImageFile();
		this.capturedImagePath = imageFile.getAbsolutePath();
		return imageFile;
	}

	@SuppressLint("SimpleDateFormat")
	private File createTempImageFile() throws IOException {
		String imageFileName = "IMG_"
				+ new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date())
				+ "_";
		// The name is IMG_ plus a yyyyMMdd_HHmmss timestamp plus "_", and createTempFile adds a
		// unique part and .jpg. If the album directory is null, the JVM default temp directory is
		// used.
		File imageFile = File.createTempFile(imageFileName, ".jpg",
				getAlbumDirectory());
		return imageFile;
	}

	private String getAlbumName() {
		return getString(R.string.album_name);
	}

	private void scanCapturedFile() {
		Intent scanFileIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File capturedFile = new File(capturedImagePath);
		Uri contentUri = Uri.fromFile(capturedFile);
		scanFileIntent.setData(contentUri);
		sendBroadcast(scanFileIntent);
	}

	private File getAlbumDirectory() {
		File directory = null;
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			directory = albumDirectoryProvider.getAlbumStorageDir(getAlbumName());
			// mkdirs returns false both on failure and when the directory already exists, so
			// existence is checked before giving up. A null result means storage is not mounted or
			// the directory could not be made.
			if (directory != null && !directory.mkdirs()) {
				if (!directory.exists()) {
					directory = null;
				}
			}
		}
		return directory;
	}

	/**
	 * If Instagram has no launch intent, its store page is opened instead. Otherwise the image is
	 * sent with request code 2000, so the form is cleared on return.
	 */
	private void shareToInstagram(String imagePath) {
		PackageManager packageManager = getPackageManager();
		Intent launchIntent = packageManager
				.getLaunchIntentForPackage("com.instagram.android");
		if (launchIntent != null) {
			Intent shareIntent = new Intent();
			shareIntent.setAction(Intent.ACTION_SEND);
			shareIntent.setPackage("com.instagram.android");
			shareIntent.setType("image/*");
			shareIntent.putExtra(Intent.EXTRA_STREAM,
					Uri.fromFile(new File(imagePath)));
			shareIntent.putExtra(Intent.EXTRA_TEXT, commentEditText.getText().toString());
			startActivityForResult(shareIntent, 2000);
		} else {
			Intent marketIntent = new Intent(Intent.ACTION_VIEW);
			marketIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			marketIntent.setData(Uri
					.parse("market://details?id=com.instagram.android"));
			startActivity(marketIntent);
		}
	}

	/**
	 * Request codes: 200 is the permission request, 1234 the camera, 4321 the gallery and 2000 the
	 * share. Code 2000 clears the photo, preview and caption whatever the result code, so the form
	 * resets even if the share was cancelled.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		System.err.println("REQUEST CODE" + requestCode + "RESPONSE CODE"
				+ resultCode + "DATA" + imageReturnedIntent);
		String selectedPath = null;
		if (requestCode == 2000) {
			System.err.println("AFTER INTENTE SEND TO INSTAGRA");
			selectedImagePath = null;
			cameraImageView.setImageResource(R.drawable.take_photo);
			commentEditText.setText("");
		} else {
			if (resultCode == RESULT_OK) {
				System.err.println("AFTER INT-1");
				System.out.println("Is camera ");
				if (requestCode == 4321) {

					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
						try {
							String[] filePathColumn = {
									MediaStore.MediaColumns.DATA
							};

							Cursor cursor = getContentResolver()
									.query(imageReturnedIntent.getData(),
											filePathColumn, null, null, null);
							if (cursor != null) {
								cursor.moveToFirst();

								int columnIndex = cursor
										.getColumnIndex(filePathColumn[0]);
								selectedPath = cursor.getString(columnIndex);
								selectedImagePath = selectedPath;
								cursor.close();
								System.out.println("Selected path:"
										+ selectedImagePath);

							}
						} catch (Exception e) {
							System.out.println("Exception occured"
									+ e.getMessage());
							e.printStackTrace();
						}
					} else {
						// On API 19 and above, a Samsung gallery URI is decoded in full and saved
						// as a copy rotated by 90 degrees. Other URIs are resolved through the
						// media store.
						if (imageReturnedIntent.getData().toString()
								.startsWith("content://com.sec.android.gallery3d")) {
							final BitmapFactory.Options options = new BitmapFactory.Options();
							InputStream imageStream;
							try {
								imageStream = getApplicationContext()
										.getContentResolver()
										.openInputStream(
												imageReturnedIntent.getData());
								Bitmap bitmap = BitmapFactory.decodeStream(
										imageStream, null, options);
								selectedImagePath = saveRotatedBitmap(bitmap);
								selectedPath = selectedImagePath;
								if (imageStream != null) {
									imageStream.close();
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						} else {
							try {
								// The first column's text after its last ':' is used as the media
								// store _ID, e.g. "image:42" gives "42". If the first cursor is
								// null, the lookup runs with an empty id.
								String wholeID = "";
								Cursor cursor = getContentResolver()
										.query(imageReturnedIntent.getData(), null, null, null, null);
								if (cursor != null) {
									cursor.moveToFirst();

									wholeID = cursor.getString(0);
									wholeID = wholeID
											.substring(wholeID.lastIndexOf(":") + 1);

									cursor.close();
								}

								cursor = getContentResolver()
										.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
												null,
												MediaStore.Images.Media._ID
														+ " = ? ",
												new String[] { wholeID }, null);

								if (cursor != null) {
									cursor.moveToFirst();
									String imagePath = cursor.getString(cursor
											.getColumnIndex(MediaStore.Images.Media.DATA));
									cursor.close();
									selectedImagePath = imagePath;
									selectedPath = selectedImagePath;
								}

							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					// The EXIF orientation is read from selectedImagePath but the preview loads
					// selectedPath. Both are set together in each branch above, so a failed lookup
					// leaves selectedPath null, the EXIF read is skipped and loadPreview shows the
					// invalid-selection dialog.
					try {
						if (selectedPath != null) {
							ExifInterface exif = new ExifInterface(
									selectedImagePath);
							this.exifOrientation = exif
									.getAttributeInt(ExifInterface.TAG_ORIENTATION,
											ExifInterface.ORIENTATION_NORMAL);
						}
						System.out
								.println("Rotation degree:" + exifOrientation);
						loadPreview(selectedPath);
					} catch (IOException e) {
						System.out.println("Error: " + e.getMessage());
						e.printStackTrace();
					}
				} else if (requestCode == 1234) {
					// Scan the file so the taken picture shows up in the
					// gallery.
					try {
						// The broadcast makes the new photo show in the gallery. A null
						// capturedImagePath makes the File constructor throw, which the outer
						// catch absorbs.
						scanCapturedFile();
						selectedImagePath = this.capturedImagePath;
						try {
							ExifInterface exif = new ExifInterface(selectedImagePath);
							this.exifOrientation = exif.getAttributeInt(
									ExifInterface.TAG_ORIENTATION,
									ExifInterface.ORIENTATION_NORMAL);
							System.out.println("Rotation degree:"
									+ exifOrientation);
							loadPreview(capturedImagePath);
						} catch (IOException e) {
							System.out.println("Error: " + e.getMessage());
							e.printStackTrace();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					super.onActivityResult(requestCode, resultCode,
							imageReturnedIntent);
				}
			}
		}
	}

	/**
	 * Writes a JPEG at quality 100 under saved_images on external storage and returns its path
	 * even if writing failed.
	 */
	private String saveRotatedBitmap(Bitmap b) {
		String path = Environment.getExternalStorageDirectory().toString();
		OutputStream fOutputStream = null;
		File file = new File(path + "/saved_images");
		if (!file.exists()) {
			file.mkdirs();
		}

		Matrix matrix = new Matrix();
		matrix.preRotate(90);
		Bitmap rotatedBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(),
				b.getHeight(), matrix, false);

		// The name is Image-0.jpg to Image-9999.jpg, and an existing file with the same name is
		// deleted first.
		String fileName = "Image-" + new Random().nextInt(10000) + ".jpg";
		File imageFile = new File(file, fileName);

		if (imageFile.exists()) {
			imageFile.delete();
		}
		try {
			fOutputStream = new FileOutputStream(imageFile);

			rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
					fOutputStream);

			fOutputStream.flush();
			fOutputStream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imageFile.getAbsolutePath();
	}

	private void loadPreview(String path) {
		if (path == null) {
			messageDialog.show(R.drawable.ic_launcher,
							getString(R.string.invalide_selection_title),
							getString(R.string.invalide_selection), true);
			return;
		}

		try {
            Bitmap bitmap = null;
			try {
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Decoding at 1/8 size keeps memory low. A 4000x3000 photo decodes to about
				// 500x375. If decoding runs out of memory, bitmap stays null and no preview is
				// set.
				options.inSampleSize = 8;
				bitmap = BitmapFactory.decodeFile(path, options);
			} catch (OutOfMemoryError e) {
				System.gc();
			}

			Matrix orientationMatrix = new Matrix();

			// EXIF orientation 6 maps to 90 degrees, 3 to 180 and 8 to 270. Any other value,
			// including 1 (normal), leaves the image unrotated.
			int degrees = 0;
			if (this.exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
				degrees = 90;
			} else if (this.exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
				degrees = 180;
			} else if (this.exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
				degrees = 270;
			}
			orientationMatrix.preRotate(degrees);
			System.out.println("#### Orientation value=:" + degrees);

			if (bitmap != null) {

				// Both copies are made before anything is recycled, because createBitmap may
				// return its source unchanged when the matrix is identity.
				Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), orientationMatrix, false);

				// The preview is scaled to the upload layout's current size. Before layout that
				// size is 0, createScaledBitmap throws, and the catch below shows the
				// invalid-selection dialog.
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(rotatedBitmap,
						uploadIconLayout.getWidth(),
						uploadIconLayout.getHeight(), true);

				bitmap.recycle();
				rotatedBitmap.recycle();
				cameraImageView.setImageBitmap(makeCircularBitmap(scaledBitmap));
				scaledBitmap.recycle();
			}
		} catch (Exception e) {
			e.printStackTrace();
			messageDialog.show(R.drawable.ic_launcher,
					getString(R.string.invalide_selection_title),
					getString(R.string.invalide_selection), true);
		}
	}

	/**
	 * Draws an opaque circle and then the image with SRC_IN, so only pixels inside the circle stay
	 * and the rest are transparent. The radius is half the height: a 200x150 layout gives centre
	 * (100, 75) and radius 75. The input bitmap is recycled here.
	 */
	private Bitmap makeCircularBitmap(Bitmap bm) {
		Bitmap output = Bitmap.createBitmap(uploadIconLayout.getWidth(),
				uploadIconLayout.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xff424242;
		final Paint paint = new Paint();
		paint.setAntiAlias(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		System.err.println(uploadIconLayout.getWidth()
				/ 2
				+ "HEIGHT"
				+ uploadIconLayout.getHeight()
				/ 2
				+ "HEIGHT"
				+ uploadIconLayout.getHeight() / 2);
		canvas.drawCircle(uploadIconLayout.getWidth() / 2,
				uploadIconLayout.getHeight() / 2,
				uploadIconLayout.getHeight() / 2, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bm, new Matrix(), paint);
		bm.recycle();
		return output;
	}

	@Override
	public void onClick(View v) {
		appendHashTagToComment();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (popupWindow != null) {
			if (popupWindow.isShowing()) {
				popupWindow.dismiss();
				showMediaSourcePopup(cameraImageView);
			}
		}

		try {
			scrollView.fullScroll(0);
		} catch (Exception e) {
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onDestroy() {
		// Deletes the app's album directory and Pictures/Instagram recursively, so captured and
		// shared copies do not outlive the screen. On API 23+ without permission, this call also
		// starts a permission request.
		if (hasStoragePermission()) {
			File captureImageDirectory = this.getAlbumDirectory();
			System.out.println("POSTED DIRECTORY"
					+ captureImageDirectory);
			if (captureImageDirectory != null
					&& captureImageDirectory.isDirectory()) {
				UpdateGalleryDB updateGalleryDB = new UpdateGalleryDB(this);
				updateGalleryDB.DeleteRecursive(captureImageDirectory);
			}
			File instagramDirectory = new File(
					Environment.getExternalStorageDirectory()
							+ "/Pictures/Instagram");
			if (instagramDirectory.isDirectory()) {
				new UpdateGalleryDB(this).DeleteRecursive(instagramDirectory);
			}
		}
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		Tracker track = EasyTracker.getInstance(this);
		if (track != null) {
			if (SplashScreen.tracker != null
					&& SplashScreen.tracker.getGoogleAnalyticsId() != null) {
				Log.d("Analutics Id", SplashScreen.tracker.getGoogleAnalyticsId());
				track.set("&tid", SplashScreen.tracker.getGoogleAnalyticsId());
			}
			Log.d("Screen name Id", screenName);
			track.set("&cd",screenName);
			track.send(MapBuilder.createAppView().build());
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance(this).activityStop(this);
	}

}
