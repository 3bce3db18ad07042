/*
 * Plays a lesson as a timed slide show. It reads the lesson's words from an XML asset chosen by
 * the "id_lession" extra, shows the first word's meaning and image, and plays its audio. A
 * background thread then posts the next slide to the UI thread every 4.5 seconds, wrapping back to
 * the start. The fields check and myRunnable decide whether that thread keeps running; the pause
 * and resume buttons, onPause and onRestart change them. Facebook banner and interstitial ads load
 * at creation, and the RevMob fullscreen popup is shown from the home button only after the
 * Facebook interstitial has reported an error.
 */
package education.englishforeveryone.preparation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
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

import education.englishforeveryone.preparation.constant.Constant;
import education.englishforeveryone.preparation.entity.Lession;
import education.englishforeveryone.preparation.util.XMLfunctions;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

public class LessionSliceShowActivity extends Activity {
	private AssetManager assetManager = null;
	private MediaPlayer media;
	private InputStream inputStream = null;
	private AssetFileDescriptor assetFileDescriptor;
	private TextView meaningWord;
	private ImageView wordImage;
	private ImageButton goHomeBtt, goTestingBtt;
	private List<Lession> lessionList;
	/**
	 * Starts at 1 because onCreate shows index 0 itself; each slide-thread tick shows index
	 * nextSlide and then advances it.
	 */
	private int nextSlide = 1;
	private String title_lession, id_lession;
	private RevMob revmob;
	/**
	 * Set only by the RevMob fullscreen "received" callback; showFullscreenRevmob shows nothing
	 * until it is true.
	 */
	private boolean fullscreenIsLoaded;
	private RevMobBanner revmobBanner;
	private RevMobFullscreen fullscreen;
	private InterstitialAd interstitialAd;
	/**
	 * Loop condition of the slide thread; pause and onPause clear it, and it is set again just
	 * before each new thread starts.
	 */
	private boolean check = true;
	/**
	 * Identifies the runnable of the one slide thread allowed to run; null means no thread should
	 * be running.
	 */
	private Runnable myRunnable;
	private Thread myThread;
	AudioManager audioManager;
	/**
	 * Set when the Facebook interstitial fails to load; the home button then also tries the RevMob
	 * fullscreen.
	 */
	private boolean isLoadRevmobPopup = false;
	private boolean isLoadRevmobBanner = false;

	private AdView adView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lession_slice_show);
		startRevMobSession();
		// get instance to load Ads
		RelativeLayout adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer);

		adView = new AdView(this, Constant.FACEBOOK_BANNER , AdSize.BANNER_HEIGHT_50);
		adViewContainer.addView(adView);

		adView.setAdListener(new BannerAd());
		adView.loadAd();
		startRevMobSession();

		// The interstitial exists only when this status is 1; every show() call checks the same
		// condition, and onDestroy checks for null.
		if (Constant.ADMOB_STATUS_FROM_SERVER == 1) {
			// create InterstitialAd
			interstitialAd = new InterstitialAd(this, Constant.FACEBOOK_POPUP);
			interstitialAd.setAdListener(new AdPopUp());
			interstitialAd.loadAd();
		}

		// Registers this screen in the shared static list so the home button can finish every
		// screen in it; onDestroy removes it again.
		if (!(VocabularyActivity.listActivities.contains(this))) {
			VocabularyActivity.listActivities.add(this);
		}
		lessionList = new ArrayList<>();
		
		assetManager = getAssets();
		media = new MediaPlayer();
		TextView titleLession = (TextView) findViewById(R.id.title_lession_slice_show);

		Intent intent = getIntent();
		id_lession = intent.getStringExtra("id_lession");
		title_lession = intent.getStringExtra("title_lession");
		// The lesson id selects the XML content; it is parsed into a Document and then into the
		// list of slides.
		String xml_content = XMLfunctions.getContentXML(assetManager, id_lession);
		Document doc = XMLfunctions.XMLfromString(xml_content);
		ImageButton pauseBtn = (ImageButton) findViewById(R.id.pause);
		ImageButton resumeBtn = (ImageButton) findViewById(R.id.play);
		// For example, id "3" and title "Food" give "L3: Food".
		titleLession.setText("L" + id_lession + ": " + title_lession);
		lessionList = XMLfunctions.getListWordDescOfLession(doc, id_lession);

		meaningWord = (TextView) findViewById(R.id.word_slice_show);
		wordImage = (ImageView) findViewById(R.id.image_slice_show);
		goTestingBtt = (ImageButton) findViewById(R.id.go_testing_btt_slice_show);
		goTestingBtt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeResource();
				Intent intent_to_testing = new Intent(
						LessionSliceShowActivity.this,
						LessionTestingActivity.class);
				intent_to_testing.putExtra("id_lession", id_lession);
				intent_to_testing.putExtra("title_lession", title_lession);
				startActivity(intent_to_testing);
			}
		});
		goHomeBtt = (ImageButton) findViewById(R.id.go_home_slice_show);
		goHomeBtt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				for (int i = 0; i < VocabularyActivity.listActivities.size(); i++) {
					VocabularyActivity.listActivities.get(i).finish();
				}
				Intent intent = new Intent(LessionSliceShowActivity.this,
						VocabularyActivity.class);
				startActivity(intent);
				// The static flag makes the popup appear at most once while it stays true, whether
				// home or back is pressed first.
				if (!Constant.SHOW_POPUP_CLICK_BUTTON_RETURN_HOME) {
					if (Constant.ADMOB_STATUS_FROM_SERVER == 1) {
						interstitialAd.show();
						if (isLoadRevmobPopup) {
							showFullscreenRevmob();
						}
					}
					Constant.SHOW_POPUP_CLICK_BUTTON_RETURN_HOME = true;
				}
			}
		});

		// If the list is empty, get(0) throws; the exception is swallowed and the screen starts
		// with no slide.
		try {
			Lession lession = lessionList.get(0);
			meaningWord.setText(lession.getMeaning());
			// The image and audio values are used as file paths. decodeFile returns null if the
			// file cannot be decoded, which leaves the image view empty.
			Bitmap bm = getBitmapFromSdcard(lession.getImage());
			wordImage.setImageBitmap(bm);
			playSoundFromSdcard(lession);
		} catch (Exception e) {
		}

		myRunnable = getRunnable();
		myThread = new Thread(myRunnable);
		myThread.start();

		pauseBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				check = false;
				// A null myRunnable marks that no slide thread should be running; resume and
				// onRestart only start a new thread while it is null, so repeated presses never
				// add extra threads. The interrupt ends the running thread's sleep at once.
				if (myThread != null) {
					myRunnable = null;
					myThread.interrupt();
				}
			}
		});

		resumeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(myRunnable == null){
					check = true;
					myRunnable = getRunnable();
					myThread = new Thread(myRunnable);
					myThread.start();
				}
				
			}
		});
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * Plays the audio from the app's assets instead of a file path. The descriptor is kept in a
	 * field so that closeResource can close it.
	 */
	private void playSound(Lession lession) {
		try {
			assetFileDescriptor = getAssets().openFd(lession.getAudio());
			media.reset();
			media.setDataSource(assetFileDescriptor.getFileDescriptor(),
					assetFileDescriptor.getStartOffset(),
					assetFileDescriptor.getLength());
			media.prepare();
			media.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * reset() returns the player to its idle state so that each slide can set a new data source.
	 * If closeResource has just set media to null, the call throws; the slide code catches it.
	 */
	private void playSoundFromSdcard(Lession lession) {
		try {
			media.reset();
			media.setDataSource(lession.getAudio());

			media.prepare();
			media.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					media.seekTo(0);
					media.start();
				}
			});
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// Advances the slide show every 4.5 seconds while check is set
	private Runnable getRunnable() {
		Runnable runnable = new Runnable() {

			@Override
			public void run() {
				// The loop ends once check is cleared or a newer thread has replaced this one; a
				// pause interrupts the sleep, so the thread stops at once and shows no further slide.
				while (check && myRunnable == this) {
					try {
						// 4500 ms is the 4.5 second gap, so the first automatic change comes 4.5 s
						// after slide 0 appears.
						Thread.sleep(4500);
						// The views may only be touched on the UI thread, so the slide change is
						// posted there. This background thread only waits.
						getWindow().getDecorView().getRootView()
								.post(new Runnable() {

									@Override
									public void run() {
										try {
											Lession lession = lessionList
													.get(nextSlide);
											meaningWord.setText(lession
													.getMeaning());
											Bitmap bm = getBitmapFromSdcard(lession
													.getImage());
											wordImage.setImageBitmap(bm);
											playSoundFromSdcard(lession);
											// Example with three slides: onCreate shows 0, then
											// the ticks show 1 and 2, nextSlide reaches 3, which
											// equals the size, and resets to 0.
											nextSlide++;
											if (nextSlide == lessionList.size()) {
												nextSlide = 0;
											}

										} catch (Exception e) {
										}

									}
								});
					} catch (Exception e) {
					}
				}
			}
		};
		return runnable;
	}

	/**
	 * The stream is kept in a field so that closeResource can close it later.
	 */
	private Bitmap getBitmapFromAsset(String strName) throws IOException {
		inputStream = assetManager.open(strName);
		Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
		return bitmap;
	}

	private Bitmap getBitmapFromSdcard(String strName) throws IOException {
		Bitmap bitmap = BitmapFactory.decodeFile(strName);
		return bitmap;
	}

	/**
	 * Used both before opening the test screen and from onPause and onDestroy. All steps share one
	 * try block, and any exception is swallowed. onResume makes a new player.
	 */
	public void closeResource() {
		try {
			if (inputStream != null)
				inputStream.close();
			if (assetFileDescriptor != null)
				assetFileDescriptor.close();
			// media is set to null after release so that onResume knows to build a new player.
			media.release();
			media = null;
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		// adView is always created in onCreate, so it needs no null check. The interstitial may
		// never have been created.
		if(interstitialAd!=null)interstitialAd.destroy();
		adView.destroy();
		closeResource();
		VocabularyActivity.listActivities.remove(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		closeResource();
		// Stops the slide thread the same way the pause button does, so leaving the screen also
		// ends the timer.
		check = false;
		if (myThread != null){
			myRunnable = null;
			myThread.interrupt();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Because pause and onPause both null myRunnable, returning to the screen restarts the
		// show even if it had been paused by hand.
		if(myRunnable == null){
			check = true;
			myRunnable = getRunnable();
			myThread = new Thread(myRunnable);
			myThread.start();
		}
	}
	
	 @Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
	     // Both volume keys change the music stream, show the system volume bar and return true to
	     // consume the event. Every other key goes to the default handling.
	     boolean result = true;

	     switch (keyCode)
	     {
	         case KeyEvent.KEYCODE_VOLUME_UP:
	             audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
	             break;

	         case KeyEvent.KEYCODE_VOLUME_DOWN:
	             audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
	             break;

	         default:
	             result = super.onKeyDown(keyCode, event);
	             break;
	     }
	     return result;
	 }

	@Override
	protected void onResume() {
		super.onResume();
		// Replaces the player that closeResource released and nulled in onPause, so later slides
		// have a player to reset.
		if (media == null)
			media = new MediaPlayer();
	}

	@Override
	public void onBackPressed() {
		// The screen is finished first; the popup logic after it uses the same once-only flag as
		// the home button.
		super.onBackPressed();
		if(!Constant.SHOW_POPUP_CLICK_BUTTON_RETURN_HOME){
			if (Constant.ADMOB_STATUS_FROM_SERVER==1) {
				interstitialAd.show();
			}
			Constant.SHOW_POPUP_CLICK_BUTTON_RETURN_HOME = true;
		}
	}

	/**
	 * Listener for the Facebook interstitial. Apart from logging, only the error callback has an
	 * effect: it enables the RevMob popup fallback.
	 */
	public class AdPopUp implements InterstitialAdListener {

		@Override
		public void onAdClicked(Ad ad) {

		}

		@Override
		public void onAdLoaded(Ad ad) {
			Log.i("FACE_POPOUP_LOAD", "LOAD_OK");
		}

		@Override
		public void onError(Ad ad, AdError error) {
			Log.i("FACE_POPOUP_LOAD", "LOAD_ERROR");
			isLoadRevmobPopup = true;
		}

		@Override
		public void onInterstitialDismissed(Ad ad) {

		}

		@Override
		public void onInterstitialDisplayed(Ad ad) {
			Log.i("FACE_POPOUP_LOAD", "DISPLAY");

		}

		@Override
		public void onLoggingImpression(Ad ad) {

		}

	}

	/**
	 * Listener for the Facebook banner. Apart from logging, it only records a load error in
	 * isLoadRevmobBanner.
	 */
	public class BannerAd implements AdListener {

		@Override
		public void onAdClicked(Ad ad) {

		}

		@Override
		public void onAdLoaded(Ad ad) {
			Log.i("AD_FACE_LOAD", "load_ad=" + ad.getPlacementId());

		}

		@Override
		public void onError(Ad ad, AdError error) {
			Log.i("AD_FACE_LOAD", "load_face_banner_error");
			Log.i("AD_REVMOB_LOAD", "load_revmob_banner");
			isLoadRevmobBanner = true;
		}

		@Override
		public void onLoggingImpression(Ad ad) {

		}

	}
	
	// revmob advertising
	
	public void startRevMobSession(){
		// Once the session starts, it preloads the RevMob banner and fullscreen; if it fails, it
		// only logs.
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
	
	  public void loadBanner(){
			// When the preloaded banner arrives, it is shown at once, whatever the state of the
			// Facebook banner.
			revmobBanner = revmob.preLoadBanner(this, new RevMobAdsListener() {
				@Override
				public void onRevMobAdReceived() {
					showBannerRevmob();
					Log.i("RevMob", "Banner Ready to be Displayed");
				}
	
				@Override
				public void onRevMobAdNotReceived(String message) {
					Log.i("RevMob", "Banner Not Failed to Load");
				}

				@Override
				public void onRevMobAdDisplayed() {
					Log.i("RevMob", "Banner Displayed");
				}
			});		  
	  }
	  
	  public void showBannerRevmob(){
		  // Adding the banner view and showing it are run on the UI thread.
		  runOnUiThread(new Runnable() {
				
				@Override
				public void run() {			
					ViewGroup view = (ViewGroup)findViewById(R.id.revmobBanner);
				
					view.addView(revmobBanner);
					
					revmobBanner.show();
				}

			});
	  }
	  public void loadFullscreen(){
		  fullscreen = revmob.createFullscreen(this, new RevMobAdsListener() {
				  @Override
				  public void onRevMobAdReceived() {
					  	Log.i("RevMob", "Fullscreen loaded.");
					  	fullscreenIsLoaded = true;
				  }
				  @Override
				  public void onRevMobAdNotReceived(String message) {
					  Log.i("RevMob", "Fullscreen not received.");
				  }

				  @Override
				  public void onRevMobAdDismissed() {
					  Log.i("RevMob", "Fullscreen dismissed.");
				  }

				  @Override
				  public void onRevMobAdClicked() {
					  Log.i("RevMob", "Fullscreen clicked.");
				  }
				  @Override
				  public void onRevMobAdDisplayed() {
					  Log.i("RevMob", "Fullscreen displayed.");
				  }
			  });
	  }
	  public void showFullscreenRevmob() {
		  // Does nothing visible until the fullscreen's received callback has run.
		  if(fullscreenIsLoaded){
			  Log.i("RevMob", "Popup Revmob display.");
			  fullscreen.show();
		  } else {
			  Log.i("RevMob", "Ad not loaded yet.");
		  }
	  }
}
