/*
 * Runs the app's home screen: menu buttons open lesson screens, the store page or a Facebook
 * invite, and banner and full-screen ads come from Facebook, with RevMob used as a fallback after
 * Facebook reports an error. On creation it raises a run counter in shared preferences, fetches a
 * remote status text on a background task, and reads three lists of file names from SongDAO. Once
 * write-storage permission is granted, onRequestPermissionsResult sets the folder fields, creates
 * folders on external storage and starts up to six threads that fetch zip archives and individual
 * files. The lists are filled in onCreate before any permission result can arrive, and the
 * download methods read both the lists and the folder fields. Pressing back shows either a plain
 * rate/quit dialog or, when the downloaded ad image exists, a custom dialog built from the values
 * GetStringFromUrl stored in shared constants.
 */
package education.englishforeveryone.preparation;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;
import com.revmob.RevMob;
import com.revmob.RevMobAdsListener;
import com.revmob.ads.banner.RevMobBanner;
import com.revmob.ads.interstitial.RevMobFullscreen;

import education.englishforeveryone.preparation.DAO.SongDAO;
import education.englishforeveryone.preparation.constant.Constant;
import education.englishforkid.core.constant.ConstantCore;
import education.englishforkid.core.util.CommonUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class HomeActivity extends Activity {

	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	public static ProgressDialog mProgressDialog;

	/**
	 * File names for each content type, read from SongDAO in onCreate. Each name is appended to
	 * the server folder URL and also used as the local file name by the matching download method.
	 */
	ArrayList<String> listUrlSimple = new ArrayList<String>();
	ArrayList<String> listUrlAdvance = new ArrayList<String>();
	ArrayList<String> listUrlVoa = new ArrayList<String>();

	/**
	 * Request code passed to requestPermissions and matched in onRequestPermissionsResult. Results
	 * carrying any other code fall through the switch and are ignored.
	 */
	private static final int REQUEST_WRITE_STORAGE = 112;
	int permission = 0;
	private static String TAG = "PermissionDemo";

	private ImageButton vocaBtn;
	private ImageButton pronunBtn;
	private ImageButton voaBtn;
	private ImageButton simpleConversationBtn;
	private ImageButton advanceConversationBtn;
	private ImageButton preaprationBtn;
	private ImageButton moreAppBtn;
	private ImageButton rateBtn;
	private ImageButton inviteFriendBtn;

	public SongDAO songDAO;
	Bitmap bitmapImageAd;

	/**
	 * Set only when write permission is granted in onRequestPermissionsResult, and null until
	 * then. The Lession folders are never created here; whether each exists decides whether its
	 * zip download is started again.
	 */
	private File directoryLession20;
	private File directoryLession60;
	private File directory;
	private File directoryLession106;

	/**
	 * Target folders for the per-file downloads of types 1, 2 and 3. They are read by the fourth,
	 * sixth and fifth download methods on background threads.
	 */
	private File directorySimple;
	private File directoryAdvance;
	private File directoryVoa;

	// // Facebook ad
	private AdView adView;
	/**
	 * Shown on every lesson-button click once the run count is above 1, whether or not it has
	 * finished loading.
	 */
	private InterstitialAd interstitialAd;
	private CallbackManager callbackManager;

	// revmob
	private RevMob revmob;
	/**
	 * Created in loadFullscreen after the RevMob session starts. fullscreenIsLoaded becomes true
	 * in its received callback and is never reset in this class.
	 */
	private RevMobFullscreen fullscreen;
	private RevMobBanner revmobBanner;
	private boolean fullscreenIsLoaded;
	/**
	 * Raised only by AdPopUp.onError. From then on, each lesson click also tries the RevMob
	 * full-screen ad after the Facebook interstitial.
	 */
	private boolean isLoadRevmobPopup = false;
	/**
	 * Raised only by BannerAd.onError when the Facebook banner fails to load.
	 */
	private boolean isLoadRevmobBanner = false;

	/**
	 * Order matters: the Facebook SDK is initialised before any Facebook object is built, and
	 * setContentView runs before findViewById looks up the ad containers and buttons. The
	 * file-name lists are loaded before any permission result can start the downloads that iterate
	 * them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		FacebookSdk.sdkInitialize(getApplicationContext());

		// // get link app from server

		if (CommonUtils.haveNetworkConnection(getApplicationContext())) {
			// Runs only when there is a network connection. The task returns at once and fills the
			// shared status constants later, so onBackPressed may still find them empty.
			new GetStringFromUrl()
					.execute(new String[] { "http://content.example/APP_STATUS/EnglishPreparation.txt" });
		}

		// // call facebook banner ad
		setContentView(R.layout.activity_home);
		
		// The session callback later preloads the RevMob banner and full-screen ad; if the session
		// does not start, the failure is only logged.
		startRevMobSession();

		RelativeLayout adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
		adView = new AdView(this, Constant.FACEBOOK_BANNER, AdSize.BANNER_HEIGHT_50);
		adViewContainer.addView(adView);
		adView.setAdListener(new BannerAd());
		adView.loadAd();
		
		if (!isLoadRevmobBanner) {
			if (revmobBanner != null) {
				revmobBanner.hide();
			}
		}

		// // call facebook popup ad
		interstitialAd = new InterstitialAd(this, Constant.FACEBOOK_POPUP);
		interstitialAd.setAdListener(new AdPopUp());
		interstitialAd.loadAd();

		// count run time app
		SharedPreferences preferences = getSharedPreferences(
				"ENGLISH_CONVERSATION", MODE_PRIVATE);
		// getInt defaults to 0, so the first launch stores 1 and the second stores 2. Because
		// countAccess must be greater than 1 to show interstitials, ads on button clicks begin
		// from the second launch.
		int runTimes = 1 + preferences.getInt("RUN_TIMES", 0);
		preferences.edit().putInt("RUN_TIMES", runTimes).commit();
		Constant.countAccess = preferences.getInt("RUN_TIMES", 0);

		// Check if the permission is already available.
		permission = ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);

		// This block acts only when permission is missing: it shows a rationale dialog first if
		// the system asks for one, and otherwise requests directly. If permission is already
		// granted, nothing here creates folders or starts downloads, because that happens only in
		// onRequestPermissionsResult.
		if (permission != PackageManager.PERMISSION_GRANTED) {
			// Permission is not available
			Log.i(TAG, "Permission to record denied");

			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
					Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("Please accept to download data to study!")
						.setTitle("Permission required");

				builder.setPositiveButton("OK",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
												int id) {
								Log.i(TAG, "Clicked");
								makeRequest();
							}
						});

				AlertDialog dialog = builder.create();
				dialog.show();

			} else {

				makeRequest();
			}
		}

		// data access for the lists of file urls
		songDAO = new SongDAO(getApplicationContext());

		// get list url file by type 1: simple, 2: advance, 3: voa
		listUrlSimple = songDAO.getListUrl(1);
		// Types 1, 2 and 3 match the "type" extras the conversation buttons pass to
		// TopicConversationActivity, and the simple, advance and voa download folders.
		listUrlAdvance = songDAO.getListUrl(2);
		listUrlVoa = songDAO.getListUrl(3);

		vocaBtn = (ImageButton) findViewById(R.id.vocabulary_btt);
		voaBtn = (ImageButton) findViewById(R.id.voa_btt);
		simpleConversationBtn = (ImageButton) findViewById(R.id.simpe_conver_btt);
		advanceConversationBtn = (ImageButton) findViewById(R.id.advance_conver_btt);
		rateBtn = (ImageButton) findViewById(R.id.rate_btt);
		moreAppBtn = (ImageButton) findViewById(R.id.more_app_btt);

		// =======================================
		vocaBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this,
						VocabularyActivity.class);
				startActivity(intent);
				// The next screen starts before the interstitial is shown. The RevMob full-screen
				// ad is added only after Facebook has reported an interstitial load error.
				if (Constant.countAccess > 1) {

					// call popup
					interstitialAd.show();
					if (isLoadRevmobPopup) {
						// call revMob popup
						showFullscreenRevmob();
					}
				}
			}
		});

		simpleConversationBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this,
						TopicConversationActivity.class);
				// Type 1 selects simple conversations; the buttons below pass 2 for advance and 3
				// for voa.
				intent.putExtra("type", 1);
				startActivity(intent);
				if (Constant.countAccess > 1) {

					// call popup
					interstitialAd.show();

					if (isLoadRevmobPopup) {
						// call revMob popup
						showFullscreenRevmob();
					}
				}
			}
		});

		advanceConversationBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this,
						TopicConversationActivity.class);
				intent.putExtra("type", 2);
				startActivity(intent);
				if (Constant.countAccess > 1) {

					// call popup
					interstitialAd.show();
					if (isLoadRevmobPopup) {
						// call revMob popup
						showFullscreenRevmob();
					}
				}
			}
		});

		voaBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HomeActivity.this,
						TopicConversationActivity.class);
				intent.putExtra("type", 3);
				startActivity(intent);
				if (Constant.countAccess > 1) {

					// call popup
					interstitialAd.show();
					if (isLoadRevmobPopup) {
						// call revMob popup
						showFullscreenRevmob();
					}
				}
			}

		});

		moreAppBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				// The target URL comes from a string resource rather than from the server status
				// text.
				String url = getResources().getString(R.string.more_app_url);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url));
				startActivity(intent);
			}
		});

		rateBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// The store page is addressed by this app's package name, so it follows whatever
				// package the app is built under.
				Intent browserIntent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://market.android.com/details?id="
								+ getPackageName()));
				startActivity(browserIntent);

			}
		});

		// //initialize facebook
		callbackManager = CallbackManager.Factory.create();
		// callbackManager must exist before inviteFriend registers its callback with it and before
		// onActivityResult forwards results to it.
		inviteFriendBtn = (ImageButton) findViewById(R.id.inviteFacebook);
		inviteFriendBtn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				inviteFriend();
			}
		});

	}

	/**
	 * The answer arrives later in onRequestPermissionsResult with REQUEST_WRITE_STORAGE; this call
	 * does not block.
	 */
	protected void makeRequest() {
		ActivityCompat.requestPermissions(this,
				new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
				REQUEST_WRITE_STORAGE);
	}

	/**
	 * An empty grantResults array, which happens when the request is interrupted, counts as a
	 * denial. On a grant with no root folder, it creates the root and the three type folders and,
	 * if online, starts all six downloads; offline, it shows a connection dialog. With an existing
	 * root, it creates any missing type folder and, if online, starts zip downloads only for
	 * missing Lession folders while always running the three per-file loops.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case REQUEST_WRITE_STORAGE: {
				if (grantResults.length == 0
						|| grantResults[0] != PackageManager.PERMISSION_GRANTED) {
					Log.i(TAG, "Permission has been denied by user");
				} else {

					Log.i(TAG, "Permission has been granted by user");
					// create directory or folder if it doesn't exist
					directory = new File(
							Environment.getExternalStorageDirectory()
									+ "/EnglishByImage2");

					directoryLession20 = new File(
							Environment.getExternalStorageDirectory()
									+ "/EnglishByImage2/Lession20");
					directoryLession60 = new File(
							Environment.getExternalStorageDirectory()
									+ "/EnglishByImage2/Lession60");
					directoryLession106 = new File(
							Environment.getExternalStorageDirectory()
									+ "/EnglishByImage2/Lession106");

					directorySimple = new File(
							Environment.getExternalStorageDirectory()
									+ "/EnglishByImage2/simple");
					directoryAdvance = new File(
							Environment.getExternalStorageDirectory()
									+ "/EnglishByImage2/advance");
					directoryVoa = new File(
							Environment.getExternalStorageDirectory()
									+ "/EnglishByImage2/voa");
					// check if exiting lession folder or not
					if (!directory.exists()) {
						// The root is created first because File.mkdir does not create parent
						// folders, so the three type folders would fail without it.
						directory.mkdir();
						directorySimple.mkdir();
						directoryAdvance.mkdir();
						directoryVoa.mkdir();

						// start thread to download lession file
						if (education.englishforeveryone.preparation.util.CommonUtils
								.haveNetworkConnection(HomeActivity.this)) {
							// All six run at the same time on plain threads, with no join and no
							// completion signal back to the UI.
							startdownloadWithFirstThread();
							startDownloadWithSecondThread();
							startDownloadWithThirdThread();
							startDownloadWithFourthThread();
							startDownloadWithFifthThread();
							startDownloadWithSixThread();

						} else {
							education.englishforeveryone.preparation.util.CommonUtils.buildDialogNotifyConnection(
									HomeActivity.this, R.drawable.ic_icon);
						}
					} else {
						// create missing folders and download missing lessons

						if (!directorySimple.exists()) {
							directorySimple.mkdir();
						}
						if (!directoryAdvance.exists()) {
							directoryAdvance.mkdir();
						}
						if (!directoryVoa.exists()) {
							directoryVoa.mkdir();
						}
						if (education.englishforeveryone.preparation.util.CommonUtils
								.haveNetworkConnection(HomeActivity.this)) {
							// check if exiting lession folder or not
							if (!directoryLession20.exists()) {
								// Here the absence of the Lession folder alone triggers a fresh
								// download of the whole archive. The per-file methods below
								// instead check each file one by one.
								startdownloadWithFirstThread();
							}
							if (!directoryLession60.exists()) {
								startDownloadWithSecondThread();
							}
							if (!directoryLession106.exists()) {
								startDownloadWithThirdThread();
							}
							startDownloadWithFourthThread();
							startDownloadWithFifthThread();
							startDownloadWithSixThread();

						}
					}
				}
				return;
			}
		}
	}

	// when user click invite button
	public void inviteFriend() {

		// Does nothing when the invite dialog cannot be shown. On success or error the result is
		// only logged, and a cancel is ignored.
		if (AppInviteDialog.canShow()) {
			AppInviteContent content = new AppInviteContent.Builder()
					.setApplinkUrl(Constant.appLinkUrl)
					.setPreviewImageUrl(Constant.previewImageUrl).build();

			AppInviteDialog appInviteDialog = new AppInviteDialog(this);
			appInviteDialog.registerCallback(callbackManager,
					new FacebookCallback<AppInviteDialog.Result>() {

						@Override
						public void onSuccess(AppInviteDialog.Result result) {
							Log.d("Invitation", "Invitation Sent Successfully");

						}

						@Override
						public void onCancel() {

						}

						@Override
						public void onError(FacebookException e) {

							Log.d("Invitation", "Error Occured=" + e.toString());
						}
					});
			appInviteDialog.show(content);
		}
	}

	// the invite dialog answers through the activity result
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding to callbackManager is what lets the invite dialog's FacebookCallback receive
		// its result.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}

	/*
	 * show dialog when user click button return
	 */
	@Override
	public void onBackPressed() {

		// This path must match where downloadImageAdThread saves the image: the root folder plus
		// IMAGE_AD_NAME.
		String fileAdNameOnSDCard = Environment
				.getExternalStorageDirectory()
				+ "/EnglishByImage2/"
				+ ConstantCore.IMAGE_AD_NAME;
		File newFile = new File(fileAdNameOnSDCard);
		Log.i("test show dialog", ConstantCore.IMAGE_AD_NAME.length() + "");

		// no ad image available
		if (!newFile.exists() || ConstantCore.IMAGE_AD_NAME.length() == 0) {

			// The plain dialog is used when the image file is missing or its name is empty. With
			// an empty name, the path names the root folder, which can exist, so the length test
			// is what routes that case here. The dialog cannot be dismissed by tapping outside, so
			// one of its three buttons must close it.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setIcon(R.drawable.ic_icon)
					.setTitle(R.string.promt_exit)
					.setMessage(
							"If it is useful, please rate it.\n"
									+ "It is best way to share it to everybody\n")
					.setCancelable(false)
					.setPositiveButton("Rate View",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									Intent browserIntent = new Intent(
											Intent.ACTION_VIEW,
											Uri.parse("https://market.android.com/details?id="
													+ getPackageName()));
									startActivity(browserIntent);
								}
							})
					.setNeutralButton(R.string.quit,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									Constant.SHOW_POPUP_CLICK_BUTTON_HOME_PAGE = false;
									Constant.SHOW_POPUP_CLICK_BUTTON_RETURN_HOME = false;
									finish();
								}
							})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
			AlertDialog alert = builder.create();
			alert.show();

		} else {
			try {
				// get bitmap image on sdcard
				bitmapImageAd = getBitmapFromSdcard(fileAdNameOnSDCard);

			} catch (IOException e) {
				e.printStackTrace();
				finish();
			}

			// The custom dialog can be cancelled. It shows the promoted app's text and image and
			// offers download, invite, rate and quit buttons.
			final Dialog dialog = new Dialog(this);
			dialog.setContentView(R.layout.quit_dialog);
			dialog.setTitle(R.string.promt_exit);
			dialog.setCancelable(true);

			TextView text = (TextView) dialog.findViewById(R.id.textIntroduce);
			// The promotion text is numbered "1/" and the rate prompt below is numbered "2/".
			text.setText("1/ " + ConstantCore.INTRODUCE_NEW_APP_TEXT);

			ImageView img = (ImageView) dialog.findViewById(R.id.imageIntroduce);
			img.setImageBitmap(bitmapImageAd);

			ImageButton downloadBtt = (ImageButton) dialog
					.findViewById(R.id.downloadBtt);
			downloadBtt.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					String url = ConstantCore.NEW_APP_LINK;
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(Uri.parse(url));
					startActivity(intent);

				}
			});

			ImageButton inviteFaceBtt = (ImageButton) dialog
					.findViewById(R.id.inviteFaceBtt);
			inviteFaceBtt.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					inviteFriend();

				}
			});

			TextView textAskRate = (TextView) dialog
					.findViewById(R.id.textAskRate);
			textAskRate
					.setText("2/ If it is useful, please rate and share it.\nIt is best way to help everybody improve English");

			ImageButton rateBtt = (ImageButton) dialog.findViewById(R.id.rate_app);
			rateBtt.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {

					SharedPreferences preferences = getSharedPreferences(
							"ENGLISH_CONVERSATION", MODE_PRIVATE);
					// RATE_IT is stored as 1 in the same preferences file as RUN_TIMES. Only this
					// dialog's rate button records it; the plain dialog's rate button does not.
					preferences.edit().putInt("RATE_IT", 1).commit();

					Intent browserIntent = new Intent(
							Intent.ACTION_VIEW,
							Uri.parse("https://market.android.com/details?id="
									+ getPackageName()));
					startActivity(browserIntent);

				}
			});

			ImageButton quitBtt = (ImageButton) dialog.findViewById(R.id.quit_app);
			quitBtt.setOnClickListener(new OnClickListener() {

				public void onClick(View v) {
					// Quitting from either dialog clears both shared popup flags before finish.
					Constant.SHOW_POPUP_CLICK_BUTTON_HOME_PAGE = false;
					Constant.SHOW_POPUP_CLICK_BUTTON_RETURN_HOME = false;
					finish();
				}
			});

			dialog.show();

		}

	}

	// delete a file or folder recursively
	void deleteRecursive(File fileOrDirectory) {

		if (fileOrDirectory.isDirectory())
			for (File child : fileOrDirectory.listFiles())
				deleteRecursive(child);

		fileOrDirectory.delete();
	}

	// // log app activation for Facebook app events
	@Override
	public void onResume() {
		super.onResume();
		// Paired with deactivateApp in onPause, so the Facebook SDK logs each activation and
		// deactivation of this screen.
		AppEventsLogger.activateApp(this);
	}

	// // log app deactivation for Facebook app events
	@Override
	public void onPause() {
		super.onPause();
		AppEventsLogger.deactivateApp(this);
	}

	/**
	 * Each start method spawns a new, unpooled thread, so calling one twice runs the same download
	 * twice in parallel.
	 */
	private void startdownloadWithFirstThread() {
		new Thread(new downloadFirstThreadRunnable()).start();
	}

	private void startDownloadWithSecondThread() {
		new Thread(new downloadSecondThreadRunnable()).start();
	}

	private void startDownloadWithThirdThread() {
		new Thread(new downloadThirdThreadRunnable()).start();
	}

	private void startDownloadWithFourthThread() {
		new Thread(new downloadFourthThreadRunnable()).start();
	}

	private void startDownloadWithFifthThread() {
		new Thread(new downloadFifthThreadRunnable()).start();
	}

	private void startDownloadWithSixThread() {
		new Thread(new downloadSixThreadRunnable()).start();
	}

	/**
	 * These are inner (non-static) Runnables, so run can call the enclosing activity's private
	 * download methods. Each one holds a reference to the activity until its download ends.
	 */
	class downloadFirstThreadRunnable implements Runnable {
		public void run() {
			HomeActivity.this.downloadWithFirstThread();
		}
	}

	class downloadSecondThreadRunnable implements Runnable {
		public void run() {

			HomeActivity.this
					.downloadWithSecondThread();
		}
	}

	class downloadThirdThreadRunnable implements Runnable {
		public void run() {

			HomeActivity.this.downloadWithThirdThread();
		}
	}

	class downloadFourthThreadRunnable implements Runnable {
		public void run() {

			HomeActivity.this
					.downloadWithFourthThread();
		}
	}

	class downloadFifthThreadRunnable implements Runnable {
		public void run() {

			HomeActivity.this.downloadWithFifthThread();
		}
	}

	class downloadSixThreadRunnable implements Runnable {
		public void run() {

			HomeActivity.this.downloadWithSixThread();
		}
	}

	// // get bitmap form sdcard
	private Bitmap getBitmapFromSdcard(String strName) throws IOException {

		// decodeFile returns null rather than throwing when the file cannot be decoded; the
		// dialog's image view then shows no image.
		Bitmap bitmap = BitmapFactory.decodeFile(strName);
		return bitmap;
	}

	// ==============================
	// download separate files for advance conversations
	public void downloadWithFifthThread() {
		// Runs on a background thread and reads directoryAdvance, so it depends on
		// onRequestPermissionsResult having set that field. A list entry named n is fetched from
		// the advance server folder plus n and saved as advance/n. Entries already on disk are
		// skipped, so a rerun fetches only the missing names.
		for (int i = 0; i < listUrlAdvance.size(); i++) {
			String url = "http://content.example/PREPARATION_1/advance/"
					+ listUrlAdvance.get(i);
			String fileNameOnSDCard = listUrlAdvance.get(i);

			String directoryAdvancePath = directoryAdvance.getPath();

			File newFile = new File(directoryAdvancePath + "/"
					+ fileNameOnSDCard);
			if (!(newFile.exists())) {
				education.englishforeveryone.preparation.util.CommonUtils.downloadFileFromUrl(url, directoryAdvancePath,
						fileNameOnSDCard);

			}
		}
	}

	private void downloadWithFirstThread() {
		// The archive is saved in the root folder under its own name. The helper receives both the
		// full local path and the bare name. The three zip methods differ only in the archive
		// names and paths.
		final String fullPathFileNameOnLocal = Environment
				.getExternalStorageDirectory() + "/EnglishByImage2/Lession1_20.zip";
		String fileNameOnLocal = "Lession1_20.zip";
		education.englishforeveryone.preparation.util.CommonUtils
				.downloadUnzipFileFromUrl(
						"http://content.example/EnglishByImage_1/Lession_1_20.zip",
						fullPathFileNameOnLocal, fileNameOnLocal);

	}

	private void downloadWithSecondThread() {
		final String fullPathFileNameOnLocal = Environment
				.getExternalStorageDirectory()
				+ "/EnglishByImage2/Lession21_60.zip";
		String fileNameOnLocal = "Lession21_60.zip";
		education.englishforeveryone.preparation.util.CommonUtils
				.downloadUnzipFileFromUrl(
						"http://content.example/EnglishByImage_1/Lession_21_60.zip",
						fullPathFileNameOnLocal, fileNameOnLocal);

	}

	private void downloadWithThirdThread() {
		final String fullPathFileNameOnLocal = Environment
				.getExternalStorageDirectory()
				+ "/EnglishByImage2/Lession61_106.zip";
		String fileNameOnLocal = "Lession61_106.zip";
		education.englishforeveryone.preparation.util.CommonUtils
				.downloadUnzipFileFromUrl(
						"http://content.example/EnglishByImage_1/Lession_61_106.zip",
						fullPathFileNameOnLocal, fileNameOnLocal);

	}

	public void downloadWithFourthThread() {
		// Same pattern as the advance loop, using the type 1 list and the simple folder.
		for (int i = 0; i < listUrlSimple.size(); i++) {
			String url = "http://content.example/PREPARATION_1/simple/"
					+ listUrlSimple.get(i);
			String fileNameOnSDCard = listUrlSimple.get(i);

			String directorySimplePath = directorySimple.getPath();

			File newFile = new File(directorySimplePath + "/"
					+ fileNameOnSDCard);
			if (!(newFile.exists())) {
				education.englishforeveryone.preparation.util.CommonUtils.downloadFileFromUrl(url, directorySimplePath,
						fileNameOnSDCard);

			}
		}
	}

	public void downloadWithSixThread() {
		// Same pattern as the advance loop, using the type 3 list and the voa folder.
		for (int i = 0; i < listUrlVoa.size(); i++) {
			String url = "http://content.example/PREPARATION_1/voa/"
					+ listUrlVoa.get(i);
			String fileNameOnSDCard = listUrlVoa.get(i);

			String directoryVoaPath = directoryVoa.getPath();
			File newFile = new File(directoryVoaPath + "/" + fileNameOnSDCard);
			if (!(newFile.exists())) {
				education.englishforeveryone.preparation.util.CommonUtils.downloadFileFromUrl(url, directoryVoaPath,
						fileNameOnSDCard);

			}
		}
	}

	/**
	 * Only onError changes state here: it turns on the RevMob full-screen fallback for later
	 * lesson clicks. The other callbacks only log or do nothing.
	 */
	public class AdPopUp implements InterstitialAdListener {

		@Override
		public void onAdClicked(Ad arg0) {

		}

		@Override
		public void onAdLoaded(Ad arg0) {
			Log.i("FACE_POPOUP_LOAD", "LOAD_OK");
		}

		@Override
		public void onError(Ad arg0, AdError arg1) {
			Log.i("FACE_POPOUP_LOAD", "LOAD_ERROR");
			isLoadRevmobPopup = true;

		}

		@Override
		public void onInterstitialDismissed(Ad arg0) {

		}

		@Override
		public void onInterstitialDisplayed(Ad arg0) {
			Log.i("FACE_POPOUP_LOAD", "DISPLAY");
		}

		@Override
		public void onLoggingImpression(Ad arg0) {

		}

	}

	/**
	 * The only state change is in onError, which raises isLoadRevmobBanner; the other callbacks
	 * only log or do nothing.
	 */
	public class BannerAd implements AdListener {

		@Override
		public void onAdClicked(Ad arg0) {

		}

		@Override
		public void onAdLoaded(Ad ad) {
			Log.i("AD_FACE_LOAD", "load_ad=" + ad.getPlacementId());
			
		}

		@Override
		public void onError(Ad ad, AdError arg1) {
			Log.i("AD_FACE_LOAD", "load_face_banner_error");
			Log.i("AD_REVMOB_LOAD", "load_revmob_banner");
			isLoadRevmobBanner = true;
			
		}

		@Override
		public void onLoggingImpression(Ad arg0) {

		}

	}

	// ======================================

	@Override
	protected void onDestroy() {
		// Releases the Facebook ad objects before the superclass teardown.
		if (interstitialAd != null) {
			interstitialAd.destroy();
		}
		adView.destroy();
		super.onDestroy();
	}

	// / revmob process
	public void startRevMobSession() {
		// The banner and full-screen objects are created only once the session-started callback
		// fires. Until then fullscreen stays null and fullscreenIsLoaded stays false, so
		// showFullscreenRevmob only logs.
		revmob = RevMob.startWithListener(HomeActivity.this,
				new RevMobAdsListener() {
					@Override
					public void onRevMobSessionStarted() {
						loadBanner();
						loadFullscreen();

						Log.i("RevMob", "Session Started");
					}

					@Override
					public void onRevMobSessionNotStarted(String message) {
						Log.i("RevMob", "Session Failed to Start");
					}
				}, Constant.REVMOB_ID);

	}

	// Preload Banner Ad
	// ========================================================
	// revmob banner loader
	public void loadBanner() {

		// When the banner is received it is shown at once; if it is not received, the failure is
		// only logged.
		revmobBanner = revmob.preLoadBanner(this, new RevMobAdsListener() {

			@Override
			public void onRevMobAdDisplayed() {
				Log.i("RevMob", "Banner Displayed");
			}

			@Override
			public void onRevMobAdReceived() {
				showBannerRevmob();
				Log.i("RevMob", "Banner Ready to be Displayed");
			}

			@Override
			public void onRevMobAdNotReceived(String message) {
				Log.i("RevMob", "Banner Not Failed to Load");
			}
		});
	}

	// Show revmob Banner Ad
	// ========================================================
	// revmob banner load on screen
	public void showBannerRevmob() {

		// Views may only be changed on the UI thread, and this is reached from an ad callback, so
		// the work is posted with runOnUiThread.
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Show the banner
				ViewGroup view = (ViewGroup) findViewById(R.id.revmobBanner);
				view.addView(revmobBanner);
				revmobBanner.show();

			}
		});

	}

	// / revmob PopUp
	// ========================================================
	// Preload Fullscreen Ad
	// ========================================================
	// Create the fullscreen object
	// ========================================================
	public void loadFullscreen() {
		// Only the received callback changes state, by setting the flag that showFullscreenRevmob
		// checks.
		fullscreen = revmob.createFullscreen(this, new RevMobAdsListener() {
			@Override
			public void onRevMobAdClicked() {
				Log.i("RevMob", "Fullscreen clicked.");

			}

			@Override
			public void onRevMobAdDismissed() {
				Log.i("RevMob", "Fullscreen dismissed.");
			}

			@Override
			public void onRevMobAdDisplayed() {
				Log.i("RevMob", "Fullscreen displayed.");
			}

			@Override
			public void onRevMobAdNotReceived(String message) {
				Log.i("RevMob", "Fullscreen not received.");
			}

			@Override
			public void onRevMobAdReceived() {
				Log.i("RevMob", "Fullscreen loaded.");
				fullscreenIsLoaded = true;
			}
		});
	}

	// Show revmob fullscreen Ad
	// ========================================================
	public void showFullscreenRevmob() {

		// This guard stops the ad from showing before onRevMobAdReceived. Otherwise the call only
		// logs and does not retry.
		if (fullscreenIsLoaded) {
			Log.i("RevMob", "Popup Revmob display.");
			fullscreen.show();

		} else {
			Log.i("RevMob", "Ad not loaded yet.");
		}

	}

	// / call server to download link app
	/**
	 * Async task that reads the app status lines from the server
	 * */
	public static class GetStringFromUrl extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected String doInBackground(String... params) {
			try {

				URL url = new URL(params[0]);
				URLConnection con = url.openConnection();
				BufferedReader r = new BufferedReader(new InputStreamReader(
						con.getInputStream()));
				String line = "";
				int countLine = 1;
				while ((line = r.readLine()) != null) {
					if (countLine > 6) {

						break;
					}
					if (countLine == 1 && line.length() > 0) {
						Log.d("CHECK_FILE", "CHECK_FILE=" + line);

						// If the first line is an HTML doctype, the server sent a page instead of
						// the status text. Reading stops with nothing set, but the image download
						// below still runs.
						if ("<!DOCTYPE html>".equals(line)) {

							break;
						}
						ConstantCore.INTRODUCE_NEW_APP_TEXT = line;

					} else if (countLine == 2 && line.length() > 0) {
						Log.d("CHECK_FILE", "CHECK_FILE=" + line);
						ConstantCore.NEW_APP_LINK = line.trim();

					} else if (countLine == 3 && line.length() > 0) {
						Log.d("CHECK_FILE", "CHECK_FILE=" + line);
						ConstantCore.IMAGE_AD_NAME = line.trim();

					} else if (countLine == 4 && line.length() > 0) {
						String str = line.trim();
						Log.d("CHECK_FILE", "CHECK_FILE=" + str);

					} else if (countLine == 5 && line.length() > 0) {
						String str = line.trim();
						Log.d("CHECK_FILE", "CHECK_FILE=" + str);

					} else if (countLine == 6 && line.length() > 0) {
						int status = Integer.parseInt(line.trim());
						Log.d("CHECK_FILE", "CHECK_FILE=" + status);

						if (Constant.ADMOB_STATUS_FROM_SERVER != status) {
							Constant.ADMOB_STATUS_FROM_SERVER = status;
						}

					}

					countLine++;
				}
				r.close();
				Log.d("INTRODUCE_NEW_APP_TEXT",
						"INTRODUCE_NEW_APP_TEXT: "
								+ ConstantCore.INTRODUCE_NEW_APP_TEXT);
				Log.d("NEW_APP_LINK", "NEW_APP_LINK: "
						+ ConstantCore.NEW_APP_LINK);
				Log.d("IMAGE_AD_NAME", "IMAGE_AD_NAME: "
						+ ConstantCore.IMAGE_AD_NAME);
				Log.d("FACEBOOK_BANNER", "FACEBOOK_BANNER: "
						+ Constant.FACEBOOK_BANNER);
				Log.d("FACEBOOK_POPUP", "FACEBOOK_POPUP: "
						+ Constant.FACEBOOK_POPUP);
				Log.d("ADMOB_STATUS_FROM_SERVER",
						"ADMOB_STATUS_FROM_SERVER: "
								+ Constant.ADMOB_STATUS_FROM_SERVER);

				// download image Ad
				downloadImageAdThread();

				// Returns an empty string on success and null from the catch; onPostExecute does
				// not inspect the result.
				return "";
			} catch (Exception e) {
				Log.e("Get Url", "Error in downloading: " + e.toString());

			}
			return null;

		}

		@Override
		protected void onPostExecute(String result) {
			// Runs on the UI thread but only logs and changes no state.
			super.onPostExecute(result);

			if (!("").equals(ConstantCore.INTRODUCE_NEW_APP_TEXT)
					&& !("").equals(ConstantCore.IMAGE_AD_NAME)) {

				Log.i("dowload", "dowload: ");

			}
			Log.i("test_result_server",
					"Constant.ADMOB_STATUS_FROM_SERVER: "
							+ ConstantCore.ADMOB_STATUS_FROM_SERVER);
		}

	}

	// download the ad image from server and save it into sdcard
	public static void downloadImageAdThread() {

		// Runs synchronously on the caller's thread; in the code shown, that is the status task's
		// background thread.
		String url = ConstantCore.LINK_DOWNLOAD_IMAGE_AD
				+ ConstantCore.IMAGE_AD_NAME;

		Log.i("URL", "url= " + url);
		String fileAdNameOnSDCard = Environment.getExternalStorageDirectory()
				+ "/EnglishByImage2/" + ConstantCore.IMAGE_AD_NAME;
		Log.i("fileAdNameOnSDCard", "fileAdNameOnSDCard= "
				+ fileAdNameOnSDCard);

		File newFile = new File(fileAdNameOnSDCard);
		File adDirectory = new File(Environment.getExternalStorageDirectory()
				+ "/EnglishByImage2");
		// The name comes from the server, so it must resolve to a path below the root folder. A
		// name containing ../ that leads outside returns without downloading. An empty name
		// resolves to the root folder itself, whose canonical path lacks the trailing separator,
		// so it is rejected as well.
		if (!isInsideDirectory(adDirectory, newFile)) {
			Log.i("fileAdNameOnSDCard", "invalid image name: "
					+ ConstantCore.IMAGE_AD_NAME);
			return;
		}
		// The image is downloaded only when absent, so a new image published under an existing
		// name is not fetched again.
		if (!newFile.exists()) {
			education.englishforeveryone.preparation.util.CommonUtils.downloadFileFromUrl(url, Environment
					.getExternalStorageDirectory() + "/EnglishByImage2",
					ConstantCore.IMAGE_AD_NAME);

		}

	}

	// check that a file resolves to a location below the given directory
	private static boolean isInsideDirectory(File dir, File file) {
		// Canonical paths resolve ".." segments and symbolic links on both sides. The appended
		// separator stops a sibling such as EnglishByImage2x from matching the prefix. Any
		// IOException counts as outside the folder.
		try {
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

}
