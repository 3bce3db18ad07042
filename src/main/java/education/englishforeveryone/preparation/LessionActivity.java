/*
 * Shows one vocabulary lesson. It reads the lesson id and title from the launching Intent, loads
 * that lesson's XML from assets through XMLfunctions, and lists its entries with LessionAdapter;
 * tapping a row plays that entry's audio through one shared MediaPlayer. Buttons open
 * LessionSliceShowActivity with the same id and title, or finish every activity tracked in
 * VocabularyActivity.listActivities and restart VocabularyActivity. It also loads a Facebook
 * banner and, when Constant.ADMOB_STATUS_FROM_SERVER is 1, a Facebook interstitial, with RevMob
 * ads loaded from its session callback. Flags set by the Facebook error listeners bring in RevMob,
 * and onDestroy frees the ads, the player and the asset descriptor.
 */
package education.englishforeveryone.preparation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.revmob.RevMob;
import com.revmob.RevMobAdsListener;
import com.revmob.ads.banner.RevMobBanner;
import com.revmob.ads.interstitial.RevMobFullscreen;

import education.englishforeveryone.preparation.adapter.LessionAdapter;
import education.englishforeveryone.preparation.constant.Constant;
import education.englishforeveryone.preparation.entity.Lession;
import education.englishforeveryone.preparation.util.XMLfunctions;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

public class LessionActivity extends Activity {

	/**
	 * Parsed lesson XML, built in onCreate and used only to extract lessionList.
	 */
	private Document doc;
	/**
	 * Row positions index straight into this list, so the adapter and the click handler must share
	 * this same instance.
	 */
	private List<Lession> lessionList;
	private String title_lession;
	private String id_lession;
	/**
	 * One player reused for every tap and reset before each new source; closeResource releases it
	 * and sets it to null, so nothing can play after onDestroy.
	 */
	private MediaPlayer media;
	/**
	 * Descriptor of the last asset opened by playSound, kept so closeResource can close it.
	 */
	private AssetFileDescriptor assetFileDescriptor;
	AudioManager audioManager;
	private InputStream ip = null;
	private AdView adView;
	private RevMob revmob;
	private InterstitialAd interstitialAd;
	private ArrayList<Integer> mSelectedItems;
	private int choiceNumber;
	private int ranNum = 0;
	/**
	 * Set by the Facebook interstitial's onError; when true, the home button also tries the RevMob
	 * fullscreen.
	 */
	private boolean isLoadRevmobPopup = false;
	/**
	 * Set by the Facebook banner's onError.
	 */
	private boolean isLoadRevmobBanner = false;
	/**
	 * Set only when RevMob reports the fullscreen as received; showFullscreenRevmob checks it
	 * before calling show().
	 */
	private boolean fullscreenIsLoaded;
	private RevMobBanner revmobBanner;
	private RevMobFullscreen fullscreen;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lession_detail);

		// The RevMob session's start callback is what calls loadBanner and loadFullscreen, so it
		// is started before the rest of the screen is built.
		startRevMobSession();

		// add activity to arraylist
		if (!VocabularyActivity.listActivities.contains(this)) {
			// The static list lets the home button on any tracked screen finish all of them; the
			// contains check keeps this instance from being added twice.
			VocabularyActivity.listActivities.add(this);
		}

		RelativeLayout adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer);

		adView = new AdView(this, Constant.FACEBOOK_BANNER, AdSize.BANNER_HEIGHT_50);
		adViewContainer.addView(adView);

		adView.setAdListener(new BannerAd());

		// Initiate a generic request to load it with an ad
		adView.loadAd();
		
		// revmobBanner is non-null here only if the RevMob session callback has already run
		// loadBanner; it is hidden unless the Facebook banner has reported an error.
		if (!isLoadRevmobBanner) {
			if (revmobBanner != null) {
				revmobBanner.hide();
			}
		}

		// interstitialAd is created only when this value is 1, so every later show() sits behind
		// the same check.
		if (Constant.ADMOB_STATUS_FROM_SERVER == 1) {
			/** interstitial ad **/
			interstitialAd = new InterstitialAd(this, Constant.FACEBOOK_POPUP);
			interstitialAd.setAdListener(new AdPopUp());
			// load the ad
			interstitialAd.loadAd();
		}

		lessionList = new ArrayList<Lession>();
		AssetManager assetManager = getAssets();
		TextView titleLession = (TextView) findViewById(R.id.title_Lession);
		Intent intent = getIntent();
		// The id selects the XML asset and is passed unchanged to the test screen together with
		// the title.
		this.id_lession = intent.getStringExtra("id_lession");
		this.title_lession = intent.getStringExtra("title_lession");
		String xml = XMLfunctions.getContentXML(assetManager, this.id_lession);
		this.doc = XMLfunctions.XMLfromString(xml);
		this.media = new MediaPlayer();

		this.audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

		// For example, id "3" and title "Animals" give "Lesson3: Animals", with no space after
		// "Lesson".
		titleLession.setText("Lesson" + this.id_lession + ": " + title_lession);

		lessionList = XMLfunctions.getListWordDescOfLession(doc, this.id_lession);

		ListView lv = (ListView) findViewById(R.id.lession_detail);

		LessionAdapter lessionAdapter = new LessionAdapter(LessionActivity.this,
				R.layout.activity_lession_detail_item_adapter, lessionList, assetManager);
		lv.setAdapter(lessionAdapter);

		// listener lession item
		 
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				// Goes through playSoundFromSdcard, which hands getAudio() to the player as a path
				// or URI rather than opening it as an asset.
				playSoundFromSdcard(lessionList.get(position));
			}
		});

		// listener go to testing
		ImageButton goTestingBtt = (ImageButton) findViewById(R.id.go_testing_btt);

		goTestingBtt.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intent_to_testing = new Intent(LessionActivity.this, LessionSliceShowActivity.class);
				intent_to_testing.putExtra("id_lession", id_lession);
				intent_to_testing.putExtra("title_lession", title_lession);
				startActivity(intent_to_testing);
			}
		});

		// list click to homepage
		ImageButton goHomeBtt = (ImageButton) findViewById(R.id.go_home_list_view);

		goHomeBtt.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// first finish all activity

				for (int i = 0; i < VocabularyActivity.listActivities.size(); i++) {
					// finish() only schedules destruction, so onDestroy's removal from the list
					// does not shrink it during this loop; this activity is finished too.
					VocabularyActivity.listActivities.get(i).finish();
				}
				// turn to home list layout
				Intent intent = new Intent(LessionActivity.this, VocabularyActivity.class);
				startActivity(intent);
				// show popup
				if (Constant.SHOW_POPUP_CLICK_BUTTON_RETURN_HOME == false) {

					if (Constant.ADMOB_STATUS_FROM_SERVER == 1) {
						interstitialAd.show();
						// The Facebook interstitial failed to load, so the RevMob fullscreen is
						// tried as well.
						if (isLoadRevmobPopup) {
							showFullscreenRevmob();
						}
					}

					Constant.SHOW_POPUP_CLICK_BUTTON_RETURN_HOME = true;
				}
			}
		});

		// prompt buy pro version

		SharedPreferences pre = getSharedPreferences("ENGLISH_CONVERSATION", MODE_PRIVATE);

		// RUN_TIMES is only read here and reset by the neutral button. For example, rated 0 with
		// more at 3 shows the dialog, while rated 1 never shows it.
		int more = pre.getInt("RUN_TIMES", 0);
		int rated = pre.getInt("RATE_IT", 0);

		if (rated != 1 && more >= 3) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);

			builder.setIcon(R.drawable.ic_icon).setTitle("Sorry for putting ads inside app!")
					.setMessage("If you want remove ad. Please try pro version")
					.setPositiveButton("Buy Pro Version!", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
									.parse("https://market.android.com/details?id=com.learningpro"));

							startActivity(browserIntent);
							// Remember do not show again.
							getSharedPreferences("ENGLISH_CONVERSATION", MODE_PRIVATE).edit()
									.putInt("RATE_IT", 1).commit();

							dialog.dismiss();
						}
					}).setNeutralButton("No, thanks!", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							// reset the run counter so the prompt shows again later
							getSharedPreferences("ENGLISH_CONVERSATION", MODE_PRIVATE).edit()
									.putInt("RUN_TIMES", 0).commit();
							dialog.cancel();
						}
					});

			AlertDialog alert = builder.create();
			alert.show();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Default result, replaced by the superclass result for keys other than volume.
		boolean onkey = true;
		switch (keyCode) {
		// The volume keys always adjust the music stream and return true, so the key is consumed
		// here.
		case KeyEvent.KEYCODE_VOLUME_UP:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
					AudioManager.FLAG_SHOW_UI);
			break;

		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_SHOW_UI);
			break;

		default:
			onkey = super.onKeyDown(keyCode, event);
			break;
		}
		return onkey;
	}

	/**
	 * Opens the audio as an app asset and plays only the slice given by the descriptor's start
	 * offset and length, the form needed for assets packed inside the app. IllegalStateException
	 * and IOException are printed and otherwise ignored.
	 */
	private void playSound(Lession lession) {
		try {
			// mở file theo tên
			assetFileDescriptor = getAssets().openFd(lession.getAudio());
			// kiểm tra xem file có đang được mở ko
			media.reset();
			// Khởi tạo source cho file media muốn mở
			media.setDataSource(assetFileDescriptor.getFileDescriptor(),
					assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
			// chuẩn bị media
			media.prepare();
			// Xử lý sự kiện khi onPrepare được thực hiện
			media.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					// đi đến vị trí ban đầu của file media
					media.seekTo(0);
					// bắt đầu phát
					media.start();
				}
			});
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Uses the same reset, setDataSource, prepare sequence as playSound, but passes getAudio()
	 * straight to setDataSource as a file path or URI string. Failures are printed and ignored.
	 */
	private void playSoundFromSdcard(Lession lession) {
		try {
			// kiểm tra xem file có đang được mở ko
			media.reset();
			// Khởi tạo source cho file media muốn mở
			media.setDataSource(lession.getAudio());
			// chuẩn bị media
			media.prepare();
			// Xử lý sự kiện khi onPrepare được thực hiện
			media.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					// đi đến vị trí ban đầu của file media
					media.seekTo(0);
					// bắt đầu phát
					media.start();
				}
			});
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes the stream, releases the player and closes the descriptor, in that order. Any
	 * exception ends the remaining steps and is discarded.
	 */
	public void closeResource() {
		try {
			if (this.ip != null) {
				this.ip.close();
			}
			media.release();
			this.media = null;
			if (this.assetFileDescriptor != null) {
				this.assetFileDescriptor.close();
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		if (interstitialAd != null) {
			interstitialAd.destroy();
		}
		// adView is always created in onCreate, so it needs no null check, unlike interstitialAd.
		adView.destroy();
		closeResource();
		// Keeps the static list from holding on to a destroyed activity.
		VocabularyActivity.listActivities.remove(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onBackPressed() {
		// The superclass finishes the activity first, then the same one-time popup check as the
		// home button runs, without the RevMob fallback.
		super.onBackPressed();

		// show popup
		if (Constant.SHOW_POPUP_CLICK_BUTTON_RETURN_HOME == false) {
			// only when ads are enabled by the server
			if (Constant.ADMOB_STATUS_FROM_SERVER == 1) {
				interstitialAd.show();
			}

			Constant.SHOW_POPUP_CLICK_BUTTON_RETURN_HOME = true;

		}

	}

	/** Listener class for Facebook banner ad */

	public class BannerAd implements AdListener {

		public void onAdClicked(Ad arg0) {

		}

		public void onAdLoaded(Ad ad) {
			Log.i("AD_FACE_LOAD", "load_ad=" + ad.getPlacementId());

		}

		/**
		 * Only sets the flag; the RevMob banner is still shown by its own received callback
		 * whatever this flag says.
		 */
		public void onError(Ad arg0, AdError arg1) {
			Log.i("AD_FACE_LOAD", "load_face_banner_error");
			Log.i("AD_REVMOB_LOAD", "load_revmob_banner");
			isLoadRevmobBanner = true;
		}

		@Override
		public void onLoggingImpression(Ad arg0) {

		}
	}

	public class AdPopUp implements InterstitialAdListener {

		public void onAdClicked(Ad arg0) {

		}

		public void onAdLoaded(Ad arg0) {
			Log.i("FACE_POPOUP_LOAD", "LOAD_OK");
		}

		public void onError(Ad arg0, AdError arg1) {
			Log.i("FACE_POPOUP_LOAD", "LOAD_ERROR");
			isLoadRevmobPopup = true;
		}

		public void onInterstitialDismissed(Ad arg0) {

		}

		public void onInterstitialDisplayed(Ad arg0) {
			Log.i("FACE_POPOUP_LOAD", "DISPLAY");
		}

		@Override
		public void onLoggingImpression(Ad arg0) {

		}

	}

	// REVMOB

	public void startRevMobSession() {
		// On a successful start it loads the banner, then the fullscreen. On failure it only logs,
		// leaving revmobBanner and fullscreen null.
		revmob = RevMob.startWithListener(this, new RevMobAdsListener() {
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

	public void loadBanner() {
		// Shows the banner as soon as it is received, through showBannerRevmob.
		revmobBanner = revmob.preLoadBanner(this, new RevMobAdsListener() {
			@Override
			public void onRevMobAdReceived() {
				showBannerRevmob();
				Log.i("RevMob", "Banner Ready to be Displayed");
			};

			public void onRevMobAdNotReceived(String message) {
				Log.i("RevMob", "Banner Not Failed to Load");
			};
			public void onRevMobAdDisplayed() {
				Log.i("RevMob", "Banner Displayed");
			};
		});
	}

	public void showBannerRevmob() {
		// Posted to the UI thread because the view is changed from inside an ad callback.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ViewGroup view = (ViewGroup) findViewById(R.id.revmobBanner);
				view.addView(revmobBanner);
				revmobBanner.show();
			}
		});
	}

	public void loadFullscreen() {
		// The received callback is the only place fullscreenIsLoaded becomes true.
		fullscreen = revmob.createFullscreen(this, new RevMobAdsListener() {
			public void onRevMobAdReceived() {
				Log.i("RevMob", "Fullscreen loaded.");
				fullscreenIsLoaded = true;
			};
			public void onRevMobAdNotReceived(String message) {
				Log.i("RevMob", "Fullscreen not received.");
			};
			public void onRevMobAdDismissed() {
				Log.i("RevMob", "Fullscreen dismissed.");
			};
			public void onRevMobAdClicked() {
				Log.i("RevMob", "Fullscreen clicked.");
			};
			public void onRevMobAdDisplayed() {
				Log.i("RevMob", "Fullscreen displayed.");
			};
		});
	}

	public void showFullscreenRevmob() {
		// Calls show() only after the received callback has fired; otherwise it just logs.
		if (fullscreenIsLoaded) {
			Log.i("RevMob", "Popup Revmob display.");
			fullscreen.show();
		} else {
			Log.i("RevMob", "Ad not loaded yet.");
		}
	}
}
