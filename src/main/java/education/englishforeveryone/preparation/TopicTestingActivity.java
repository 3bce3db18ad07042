/*
 * Lists the lesson topics for the testing mode and opens LessionTestingActivity for the one
 * tapped, downloading and unpacking its archive to external storage first when the lesson folder
 * is absent. Each tap derives the lesson number, archive name, local paths and address, then
 * either launches the test or starts DownloadFileAsync. That background task writes the file,
 * reports percentages to a shared ProgressDialog and sets isDownSuccess. onPostExecute reads that
 * flag to unzip, close the dialog through the handler and open the test two seconds later.
 * Facebook and RevMob banners load in parallel with the list.
 */
package education.englishforeveryone.preparation;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.revmob.RevMob;
import com.revmob.RevMobAdsListener;
import com.revmob.ads.banner.RevMobBanner;

import education.englishforeveryone.preparation.adapter.TopicTestingAdapter;
import education.englishforeveryone.preparation.constant.Constant;
import education.englishforeveryone.preparation.util.CommonUtils;
import education.englishforeveryone.preparation.util.UnZipperTopic;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

/* Use for Testing condition */

public class TopicTestingActivity extends Activity {
	
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	/**
	 * Static so the handler can reach the dialog made by the most recent download; each
	 * onPreExecute creates a new one.
	 */
	public static ProgressDialog mProgressDialog;
	
	private String url;
	private String fileName;
	private String path;
	private File directory;
	private AssetManager assetManager;
	private String unzipLocation;
	private File zipFileDownload;
	/**
	 * Set by doInBackground and read by onPostExecute; it is true only when the bytes received
	 * reach the length the server reported.
	 */
	private boolean isDownSuccess = false;
	private TopicTestingAdapter topicTestingAdapter;
	
	//facebook ads for banner
	private AdView adView;
	
	private RevMob revmob;
	private RevMobBanner revmobBanner;
	/**
	 * BannerAd.onError is the only place that sets this; the hide check in onCreate reads it.
	 */
	private boolean isLoadRevmobBanner = false;
	
	/**
	 * Created with the activity on the main thread, so its message handling runs there, where
	 * dialogs and window flags may be changed.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topics_list);
		
		// Begins the RevMob session; the banner is preloaded and shown later from its callbacks,
		// not in this method.
		startRevMobSession();
		
		/*Add the banner facebook */
		RelativeLayout adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
		adView = new AdView(this, Constant.FACEBOOK_BANNER, AdSize.BANNER_HEIGHT_50);
		adViewContainer.addView(adView);
		adView.setAdListener(new BannerAd());
		adView.loadAd();
		
		// The RevMob banner is hidden only if no Facebook error has set the flag and a banner
		// object already exists.
		if(!isLoadRevmobBanner){
			if(revmobBanner != null){
				revmobBanner.hide();
			}
		}
		
		// Adds this screen to VocabularyActivity's shared list at most once; onDestroy removes it.
		if (!VocabularyActivity.listActivities.contains(this)) {
			VocabularyActivity.listActivities.add(this);
		}
		assetManager = getAssets();
		// The shared static topic list is loaded from assets just once; the adapter and the tap
		// handler both index it by list position.
		if (Constant.listTopic == null) {
			Constant.listTopic = CommonUtils.getListTopic(assetManager);
		}
		
		ListView listViewTopic = (ListView) findViewById(R.id.topic_list);
		topicTestingAdapter = new TopicTestingAdapter(this, R.layout.activity_topics_item_adapter_testing,
				Constant.listTopic, assetManager);
		listViewTopic.setAdapter(topicTestingAdapter);
		
		listViewTopic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Rows are zero-based while lesson files start at one, so row 2 maps to
				// Lession3.zip and the folder Lession3.
				int numberLesson = position + 1;
				fileName = "Lession" + numberLesson + ".zip";
				path = Environment.getExternalStorageDirectory()
						+ "/EnglishByImage2/Lession" + numberLesson + ".zip";
				directory = new File(Environment.getExternalStorageDirectory()
						+ "/EnglishByImage2/Lession" + numberLesson);
				url = "http://lessons.example/EnglishByImage_1/Lession"
						+ numberLesson + ".zip";
				// If the unpacked folder exists, the test opens directly; if not, a download
				// starts only when a network connection is present, otherwise a connection notice
				// appears.
				if (!directory.exists()) {
					if (CommonUtils.haveNetworkConnection(TopicTestingActivity.this)) {
						startDownload(url, path, fileName, position + "");
						System.out.println("ha_test_url=" + url);
					} else {
						CommonUtils.buildDialogNotifyConnection(TopicTestingActivity.this, R.drawable.ic_icon);
					}
				} else if (directory.exists()) {
					Intent topicIntent = new Intent(TopicTestingActivity.this, LessionTestingActivity.class);
					// put data to next activity
					topicIntent.putExtra("id_lession", Constant.listTopic.get(position).getId() + "");
					topicIntent.putExtra("title_lession",Constant.listTopic.get(position).getName());
					startActivity(topicIntent);
				}
			}
		});
	}

	/**
	 * The array order must match the indexes doInBackground reads: address, local path, file name,
	 * position as text.
	 */
	public void startDownload(String url, String path, String fileName,String position) {
		new DownloadFileAsync().execute(new String[] { url, path, fileName,position});
	}

	class DownloadFileAsync extends AsyncTask<String, String, String> {

		String fullPathFileNameOnLocal = "";
		String fileName = "";
		int position = 0;
		URL url = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A non-cancelable horizontal dialog from 0 to 100, matching the percentages published
			// below.
			mProgressDialog = new ProgressDialog(TopicTestingActivity.this);
			mProgressDialog.setMessage("Downloading lesson...Please wait !");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setMax(100);
			mProgressDialog.setProgress(0);
			mProgressDialog.show();
		}

		@Override
		protected String doInBackground(String... aurl) {
			try {
				url = new URL(aurl[0]);

				fullPathFileNameOnLocal = aurl[1];
				fileName = aurl[2];
				position=Integer.valueOf(aurl[3]);
				File downloadFile = new File(fullPathFileNameOnLocal);

				// Makes sure the file exists before writing; opening the FileOutputStream then
				// empties any earlier contents.
				downloadFile.createNewFile();

				Log.d("DownloadManager", "download begining");
				Log.d("DownloadManager", "download url:" + url);
				Log.d("DownloadManager", "downloaded file name:" + fileName);

				/* Open a connection to that URL. */
				URLConnection ucon = url.openConnection();

				/*
				 * Define InputStreams to read from the URLConnection.
				 */
				InputStream is = ucon.getInputStream();
				BufferedInputStream bis = null;
				FileOutputStream baos = null;
				baos = new FileOutputStream(downloadFile);

				/*
				 * Read bytes to the Buffer until there is nothing more to read(-1).
				 */

				int lenghtOfFile = ucon.getContentLength();

				long total = 0;

				bis = new BufferedInputStream(is, 23552);

				byte[] baf = new byte[23552];

				// The first pass uses current = 0 and so writes nothing; later passes write each
				// chunk of up to 23552 bytes until read returns -1.
				for (int current = 0; (current != -1); current = bis.read(baf, 0, 23552)) {
					total += current;
					// Computed in long arithmetic to avoid overflow: 500000 bytes of 2000000 gives
					// 25. Skipped when the length is unknown (-1).
					if (lenghtOfFile > 0)
						publishProgress("" + (int) ((total * 100) / lenghtOfFile));
					baos.write(baf, 0, current);
				}

				// Short reads against a known length mark failure; with a length of -1, total can
				// never be below it, so the download counts as complete.
				if (total < lenghtOfFile) {
					isDownSuccess = false;
				} else {
					isDownSuccess = true;
				}

				baos.flush();
				baos.close();
				bis.close();
			} catch (Exception e) {
				Log.i("ERROR_DOWNLOAD", "error_download=/" + e.getMessage());
				// Any exception while opening, reading or writing leaves the flag false, so no
				// unzip or launch follows.
				isDownSuccess = false;
			}
			return null;
		}

		protected void onProgressUpdate(String... progress) {
			// Runs on the UI thread with the percentage string published from the loop.
			mProgressDialog.setProgress(Integer.parseInt(progress[0]));
		}

		@Override
		protected void onPostExecute(String unused) {

			if (isDownSuccess) {
				unzipLocation = Environment.getExternalStorageDirectory()
						+ "/EnglishByImage2/";
				zipFileDownload = new File(fullPathFileNameOnLocal);
				// The archive must still exist on disk before UnZipperTopic unpacks it into the
				// EnglishByImage2 folder.
				if (zipFileDownload.exists()) {
					UnZipperTopic unZipper = new UnZipperTopic(
							fileName,
							Environment.getExternalStorageDirectory()
									+ "/EnglishByImage2", unzipLocation);
					unZipper.unzip();
				}
			} else {
				CommonUtils.buildDialogNotifyConnection(TopicTestingActivity.this, R.drawable.ic_icon);
			}
			
			// Closes the dialog in every outcome; a failed download returns right after this.
			handler.sendEmptyMessage(0);

			if (!isDownSuccess) {
				return;
			}
			// After a 2000 ms delay, launches the test with the id and name of the topic at the
			// position that was downloaded.
			new Handler().postDelayed(new Runnable() {

				public void run() {
					Intent topicIntent = new Intent(TopicTestingActivity.this, LessionTestingActivity.class);
			         // put data to next activity
			         topicIntent.putExtra("id_lession",Constant.listTopic.get(position).getId()+"");
			         topicIntent.putExtra("title_lession",Constant.listTopic.get(position).getName());
			         startActivity(topicIntent);
				}
			}, 2000);
			
		}

	}
	
	/* Release the ad view and the adapter resources */
	@Override
	protected void onDestroy() {
		// Frees the Facebook banner and the adapter's resources and removes this screen from the
		// shared list before the framework teardown.
		adView.destroy();
		topicTestingAdapter.closeResource();
		VocabularyActivity.listActivities.remove(this);
		super.onDestroy();
	}
	
	public void startRevMobSession(){
		// Only a successful session start calls loadBanner; a failure is just logged.
		revmob = RevMob.startWithListener(this, new RevMobAdsListener() {		
			@Override
			public void onRevMobSessionStarted() {
				loadBanner();
				Log.i("RevMob", "Session Started");
			}

			@Override
			public void onRevMobSessionNotStarted(String message) {
				Log.i("RevMob", "Session Failed to Start");
			}
		} , Constant.REVMOB_ID);
	}
	
	public void loadBanner(){
		// Keeps the preloaded banner so that showBannerRevmob can attach it to the layout when the
		// ad arrives.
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
	
	/* Show the banner from revmob*/
	public void showBannerRevmob(){
		// Moves the view work onto the UI thread, because the ad callback may come from elsewhere.
		this.runOnUiThread(new Runnable(){ 
			public void run(){
				ViewGroup revmobBannerView = (ViewGroup)TopicTestingActivity.this.findViewById(R.id.revmobBanner);
				revmobBannerView.addView(revmobBanner);
				revmobBanner.show();
			} 
		});
	}
	
	/* Banner Ads from Facebook */
	public class BannerAd implements AdListener {
		
		@Override
		public void onError(Ad arg0, AdError arg1) {
			Log.i("AD_FACE_LOAD", "load_face_banner_error");
			Log.i("AD_REVMOB_LOAD", "load_revmob_banner");
			// Marks the Facebook banner as failed; only the check in onCreate reads this flag.
			isLoadRevmobBanner = true;
		}

		@Override
		public void onAdLoaded(Ad arg0) {
			Log.i("AD_FACE_LOAD", "load_ad=" + arg0.getPlacementId());
		}

		@Override
		public void onAdClicked(Ad arg0) {
		}

		@Override
		public void onLoggingImpression(Ad arg0) {
			
		}
	}
}
