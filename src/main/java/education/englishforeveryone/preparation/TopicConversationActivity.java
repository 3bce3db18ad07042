/*
 * Lists the conversation topics for one level and opens the audio lesson for the tapped topic. The
 * level comes from the launching intent's "type" extra, default 1. It sets the heading for levels
 * 1 to 3 and selects the topics through SongDAO, which is also handed to the adapter. Tapping a
 * row starts LessonAudioActivity with the level and that topic's id. Facebook and RevMob banners
 * are loaded the same way as on the picture lesson list, with a Facebook error setting
 * isLoadRevmobBanner.
 */
package education.englishforeveryone.preparation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.revmob.RevMob;
import com.revmob.RevMobAdsListener;
import com.revmob.ads.banner.RevMobBanner;

import education.englishforeveryone.preparation.DAO.SongDAO;
import education.englishforeveryone.preparation.DTO.TopicDTO;
import education.englishforeveryone.preparation.adapter.TopicConversationAdapter;
import education.englishforeveryone.preparation.constant.Constant;

import java.util.ArrayList;

public class TopicConversationActivity extends Activity {
	private ArrayList<TopicDTO> listTopic;

	private ListView listView;

	private TextView titleTopic;

	private AlertDialog rateDialog;

	private SongDAO songDAO;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topics_conversation_list);

		startRevMobSession();
		// init facebook ad
		RelativeLayout adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
		adView = new com.facebook.ads.AdView(this,
				Constant.FACEBOOK_BANNER, AdSize.BANNER_HEIGHT_50);
		adViewContainer.addView(adView);
		adView.setAdListener(new BannerAd());
		adView.loadAd();

		if (!isLoadRevmobBanner && revmobBanner != null) {
			revmobBanner.hide();
		}

		titleTopic = (TextView) findViewById(R.id.title_topic_conversation);
		Intent intent = getIntent();
		int level = intent.getIntExtra("type", 1);
		// Any level other than 1, 2 or 3 leaves the heading as the layout sets it, but the level
		// is still used for the query and passed on to the lesson screen.
		switch (level) {
		case 1:
			titleTopic.setText("BEGINNING CONVERSATION");
			break;
		case 2:
			titleTopic.setText("ADVANCE CONVERSATION");
			break;
		case 3:
			titleTopic.setText("VOA CONVERSATION");
			break;
		}

		songDAO = new SongDAO(getApplicationContext());
		// Fetched once here; the click handler indexes into this same list, so row positions line
		// up with the adapter's items.
		listTopic = songDAO.getListTopicByLevel(level);
		listView = (ListView) findViewById(R.id.topic_list_conversation);
		listView.setAdapter(new TopicConversationAdapter(
				getApplicationContext(), 0, listTopic, songDAO));
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(TopicConversationActivity.this,
						LessonAudioActivity.class);
				// level is captured by the anonymous listener, which Java allows because it is
				// never reassigned after being read from the intent.
				intent.putExtra("level", level);
				intent.putExtra("topicId",listTopic.get(position).getTopicId());
				startActivity(intent);
			}
		});

		SharedPreferences settings = getSharedPreferences("ENGLISH_CONVERSATION",
				MODE_PRIVATE);
		settings.getInt("RUN_TIMES", 0);
		settings.getInt("IS_CLICK_BUY_PRO_VERSION", 0);
	}

	private RevMob revmob;
	private RevMobBanner revmobBanner;
	private com.facebook.ads.AdView adView;
	private boolean isLoadRevmobBanner = false;

	@Override
	protected void onDestroy() {
		// Releases the Facebook banner view created in onCreate.
		adView.destroy();
		super.onDestroy();
	}

	public void startRevMobSession() {
		// The banner is preloaded only once the session has started, and added to the layout when
		// the ad arrives.
		revmob = RevMob.startWithListener(this, new RevMobAdsListener() {
			@Override
			public void onRevMobSessionNotStarted(String arg0) {
				Log.i("RevMob", "Session Failed to Start");
			}

			@Override
			public void onRevMobSessionStarted() {
				loadBanner();
				Log.i("RevMob", "Session Started");

			}
		}, Constant.REVMOB_ID);
	}

	public void loadBanner() {
		revmobBanner = revmob.preLoadBanner(this, new RevMobAdsListener() {
			@Override
			public void onRevMobAdDisplayed() {
				Log.i("RevMob", "Banner Displayed");
			}

			@Override
			public void onRevMobAdNotReceived(String arg0) {
				Log.i("RevMob", "Banner Not Failed to Load");
			}

			@Override
			public void onRevMobAdReceived() {
				showBannerRevmob();
				Log.i("RevMob", "Banner Ready to be Displayed");
			}
		});
	}

	public void showBannerRevmob() {
		// Called from an ad callback, so adding the banner view is posted to the UI thread.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				ViewGroup revmobLayout = (ViewGroup) findViewById(R.id.revmobBanner);
				revmobLayout.addView(revmobBanner);
				revmobBanner.show();
			}
		});
	}

	public class BannerAd implements com.facebook.ads.AdListener {

		@Override
		public void onAdClicked(Ad arg0) {

		}

		@Override
		public void onAdLoaded(Ad arg0) {
			Log.i("AD_LOAD", "load_ad");
		}

		@Override
		public void onError(Ad ad, AdError error) {
			Log.i("AD_ERROR",
					"load_ad_error=" + ad.getPlacementId() + "/"
							+ error.getErrorCode() + "/"
							+ error.getErrorMessage());
			Log.i("AD_FACE_LOAD", "load_face_banner_error");
			Log.i("AD_REVMOB_LOAD", "load_revmob_banner");
			// Records the Facebook failure; onCreate checks this flag before hiding the RevMob
			// banner.
			isLoadRevmobBanner = true;
		}

		@Override
		public void onLoggingImpression(Ad arg0) {
		}
	}
}
