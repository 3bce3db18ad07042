/*
 * Home screen showing banner ads and three buttons that open the learning, quiz and game topic
 * screens. onCreate starts a RevMob session, whose callbacks preload a banner and attach it on the
 * UI thread once an ad arrives. It also loads an AdView banner, whose error callback sets
 * isLoadRevmobBanner. Each instance stays in the static listActivities until onDestroy.
 * Constant.listTopic is loaded from the assets only while it is still null.
 */
package education.englishforeveryone.preparation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.revmob.RevMob;
import com.revmob.RevMobAdsListener;
import com.revmob.ads.banner.RevMobBanner;

import education.englishforeveryone.preparation.constant.Constant;
import education.englishforeveryone.preparation.util.CommonUtils;

import java.util.ArrayList;

public class VocabularyActivity extends Activity {

	public static ArrayList<Activity> listActivities = new ArrayList<Activity>();
	
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	public static ProgressDialog mProgressDialog;
	
	private AdView adView;
	private RevMob revmob;
	private RevMobBanner revmobBanner;
	private boolean isLoadRevmobBanner = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vocabulary);
		
		startRevMobSession();
		
		RelativeLayout adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
		adView = new AdView(this, Constant.FACEBOOK_BANNER, AdSize.BANNER_HEIGHT_50);
		adViewContainer.addView(adView);
        adView.setAdListener(new BannerAd());
        adView.loadAd();
        
		// revmobBanner is set only by loadBanner after the session starts, so this hides a banner
		// only if that has already happened and the AdView has not yet failed.
		if (!isLoadRevmobBanner && revmobBanner != null) {
			revmobBanner.hide();
		}
		// add activity to close application
		if (!listActivities.contains(this)) {
			listActivities.add(this);
		}

		if (Constant.listTopic == null) {
			Constant.listTopic = CommonUtils.getListTopic(getAssets());
		}
		
		ImageButton btt_learning = (ImageButton) findViewById(R.id.learn_btt);
		ImageButton btt_testing = (ImageButton)findViewById(R.id.quiz_btt);
		ImageButton btt_playing_game = (ImageButton)findViewById(R.id.play_btt);
		
		btt_learning.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(VocabularyActivity.this, TopicActivity.class);
	            startActivity(intent);
			}
		});
		btt_testing.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(VocabularyActivity.this, TopicTestingActivity.class);
	            startActivity(intent);
			}
		});
		btt_playing_game.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(VocabularyActivity.this, TopicPlayingGameActivity.class);
	            startActivity(intent);
			}
		});
	}
	
	//Log Facebook Ads Attributes
	public class BannerAd implements AdListener {
        @Override
        public void onError(Ad ad, AdError error) {
        	// A load failure sets isLoadRevmobBanner; in this class the flag is read only by the
        	// check in onCreate.
        	Log.i("AD_ERROR", "load_ad_error=" + ad.getPlacementId() +"/"+ error.getErrorCode() +"/"+ error.getErrorMessage());
        	Log.i("AD_FACE_LOAD","load_face_banner_error");
    		Log.i("AD_REVMOB_LOAD","load_revmob_banner");
    		isLoadRevmobBanner = true;
        }

        @Override
        public void onAdLoaded(Ad ad) {
        	Log.i("AD_LOAD","load_ad");
        }

        @Override
        public void onAdClicked(Ad ad) {
        }

		@Override
		public void onLoggingImpression(Ad ad) {
		}
    }
	
	@Override
	protected void onDestroy() {
		// adView is created in onCreate, so this relies on onCreate having completed. Removing
		// this instance keeps the static list from holding a destroyed activity.
		adView.destroy();
		listActivities.remove(this);
		super.onDestroy();
	}
	
	//RevMob Ads Code
	public void startRevMobSession() {
		// The preload starts only after RevMob reports that the session started; a failed start is
		// only logged.
		revmob = RevMob.startWithListener(this, new RevMobAdsListener(){
            @Override
            public void onRevMobSessionStarted() {
                loadBanner();
                Log.i("RevMob", "Session Started");
            }
            @Override
            public void onRevMobSessionNotStarted(String message) {
                Log.i("RevMob", "Session Failed to Start");
            }
        },Constant.REVMOB_ID);
	}
	public void loadBanner() {
		// The returned banner is kept in revmobBanner so showBannerRevmob can attach it when
		// onRevMobAdReceived fires.
		revmobBanner = revmob.preLoadBanner(this, new RevMobAdsListener(){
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
	public void showBannerRevmob() {
		// The ad callback may not run on the main thread, so adding the banner to the revmobBanner
		// container and showing it are posted to the UI thread.
		runOnUiThread(new Runnable() {
            @Override
            public void run() {
            	ViewGroup view = (ViewGroup)findViewById(R.id.revmobBanner);
            	view.addView(revmobBanner);
    			revmobBanner.show();
            }
        });
	}
}
