/*
 * Shows the list of picture lessons and, when a tapped lesson has no unpacked folder on external
 * storage, downloads its zip, unpacks it and then opens the lesson screen. onCreate builds the
 * list from Constant.listTopic and wires the item click that chooses between opening a lesson and
 * downloading it. Constant.listTopic is loaded from assets once and shared across screens.
 * DownloadFileAsync writes the zip on a background thread and reports a percentage to a shared
 * progress dialog. Its onPostExecute unzips, signals handler to close the dialog and, after a
 * delay, starts LessionActivity; Facebook and RevMob banners load alongside.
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
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.revmob.RevMob;
import com.revmob.RevMobAdsListener;
import com.revmob.ads.banner.RevMobBanner;

import education.englishforeveryone.preparation.adapter.TopicAdapter;
import education.englishforeveryone.preparation.constant.Constant;
import education.englishforeveryone.preparation.util.CommonUtils;
import education.englishforeveryone.preparation.util.UnZipperTopic;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class TopicActivity extends Activity {

	private AssetManager assetManager;
	private TopicAdapter topicAdapter;

	// Important variable for download lesson if not exist in local
	public static final int DIALOG_DOWNLOAD_PROGRESS = 0;
	/**
	 * Static so both the handler and the task can reach it; it is replaced at the start of each
	 * download and stays set after being dismissed.
	 */
	public static ProgressDialog mProgressDialog;
	private String fileName;
	private String path;
	private String url;
	private File directory;
	private File zipFileDownload;
	private String unzipLocation;
	/**
	 * Set by doInBackground and read in onPostExecute; it is shared by every download started from
	 * this screen.
	 */
	private boolean isDownSuccess = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topics_list);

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

		// Registers this screen in the shared list so onDestroy can remove it again; the contains
		// check keeps duplicates out.
		if (!VocabularyActivity.listActivities.contains(this)) {
			VocabularyActivity.listActivities.add(this);
		}

		assetManager = this.getAssets();

		// The topic list is read from assets only on first use, then reused through the static
		// field by later visits.
		if (Constant.listTopic == null) {
			Constant.listTopic = CommonUtils.getListTopic(assetManager);
		}
		ListView listViewTopic = (ListView) findViewById(R.id.topic_list);

		final Intent intent = new Intent(TopicActivity.this,
				LessionActivity.class);
		final Intent intentSliceShow = new Intent(TopicActivity.this,
				LessionSliceShowActivity.class);

		topicAdapter = new TopicAdapter(this,
				R.layout.activity_topics_item_adapter, Constant.listTopic,
				assetManager, intent, intentSliceShow, TopicActivity.this);
		listViewTopic.setAdapter(topicAdapter);

		listViewTopic.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are zero-based while lesson files are numbered from one, so
				// position 0 maps to Lession1.zip, folder Lession1 and the matching URL.
				fileName = "Lession" + (position + 1) + ".zip";
				path = Environment.getExternalStorageDirectory().getPath() + "/"
						+ "EnglishByImage2" + "/Lession"
						+ (position + 1) + ".zip";
				directory = new File(Environment.getExternalStorageDirectory()
						+ "/EnglishByImage2/Lession"
						+ (position + 1));
				url = "http://lessons.example/EnglishByImage_1/Lession"
						+ (position + 1) + ".zip";
				// An existing unpacked folder is taken as the lesson being present. Only when it
				// is missing does a download start, and only with a network connection; otherwise
				// the connection dialog appears.
				if (!directory.exists()) {
					if (CommonUtils.haveNetworkConnection(TopicActivity.this)) {
						startDownload(url, path, fileName, String
								.valueOf(position));
						System.out.println("ha_test_url=" + url);
					} else {
						CommonUtils.buildDialogNotifyConnection(
								TopicActivity.this, R.drawable.ic_icon);
					}
				} else if (directory.exists()) {
					Intent intent = new Intent(TopicActivity.this,
							LessionActivity.class);
					intent.putExtra("id_lession",
							Constant.listTopic.get(position).getId() + "");
					intent.putExtra("title_lession", Constant.listTopic.get(
							position).getName());
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * Runs on the main thread, closing the download dialog and clearing the keep-screen-on flag;
	 * onPostExecute posts to it after every download, successful or not.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message message) {
			if (mProgressDialog != null) {
				mProgressDialog.dismiss();
			}
			TopicActivity.this.getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	};

	/**
	 * Packs the arguments as strings in the order doInBackground reads them: URL, local path, file
	 * name, then position as text.
	 */
	public void startDownload(String fileUrl, String pathFile, String fileName,
			String position) {
		DownloadFileAsync down = new DownloadFileAsync();
		String[] string = { fileUrl, pathFile, fileName, position };
		down.execute(string);
	}

	class DownloadFileAsync extends AsyncTask<String, String, String> {

		String fullPathFileNameOnLocal = "";
		String fileName = "";
		int position = 0;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Progress is shown as a 0 to 100 percentage, and the dialog is not cancelable, so it
			// stays up until handler dismisses it.
			mProgressDialog = new ProgressDialog(TopicActivity.this);
			mProgressDialog
					.setMessage("Downloading lesson...Please wait !");
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setCancelable(false);
			mProgressDialog.setMax(100);
			mProgressDialog.setProgress(0);
			mProgressDialog.show();

		}

		URL url = null;

		@Override
		protected String doInBackground(String... paths) {
			try {
				url = new URL(paths[0]);
				fullPathFileNameOnLocal = paths[1];
				fileName = paths[2];
				position = Integer.valueOf(paths[3]);

				File fileLocal = new File(fullPathFileNameOnLocal);
				// Creates the target file before streaming into it; if its parent folder does not
				// exist this throws, the catch runs and the download counts as failed.
				fileLocal.createNewFile();

				Log.i("DownloadManager", "download begining");
				Log.i("DownloadManager", "download url:" + url);
				Log.i("DownloadManager", "downloaded file name:" + fileName);
				/* Open a connection to that URL. */
				URLConnection ucon = url.openConnection();

				/*
				 * Define InputStreams to read from the URLConnection.
				 */
				InputStream is = ucon.getInputStream();
				FileOutputStream fos = new FileOutputStream(fileLocal);

				// getContentLength gives -1 when the server sends no length; in that case no
				// progress is published.
				int lenghtOfFile = ucon.getContentLength();

				long total = 0;

				/*
				 * Read bytes to the Buffer until there is nothing more to read(-1).
				 */
				BufferedInputStream bufferInputStream = new BufferedInputStream(
						is, 23 * 1024);
				byte[] buffer = new byte[23 * 1024];
				int byteCount = 0;
				// byteCount starts at 0, so the first pass writes nothing, and each later pass
				// writes the chunk read at the end of the previous one. The loop stops once read
				// returns -1, after the last chunk has been written.
				while ((byteCount != -1)) {
					total += byteCount;
					if (lenghtOfFile > 0)
						publishProgress("" + (int) ((total * 100) / lenghtOfFile));
					fos.write(buffer, 0, byteCount);
					byteCount = bufferInputStream.read(buffer, 0, buffer.length);
				}
				// Fewer bytes than the announced length counts as failure; with an unknown length
				// (-1) any total counts as success.
				if (total < lenghtOfFile) {
					isDownSuccess = false;
				} else {
					isDownSuccess = true;
				}
				fos.flush();
				fos.close();
				bufferInputStream.close();

			} catch (Exception e) {
				e.printStackTrace();
				Log.i("ERROR_DOWNLOAD", "error_download=/" + e.getMessage());
				// Any exception, such as a connection or file error, marks the download failed,
				// which makes onPostExecute show the connection dialog.
				isDownSuccess = false;
			}

			return null;
		}

		protected void onProgressUpdate(String... progress) {
			// Runs on the main thread with the percentage text published from doInBackground.
			mProgressDialog.setProgress(Integer.parseInt(progress[0]));

		}

		@Override
		protected void onPostExecute(String unused) {
			System.out.println("isDownSuccess1=" + isDownSuccess);
			if (isDownSuccess) {
				unzipLocation = Environment.getExternalStorageDirectory()
						+ "/EnglishByImage2/";

				// Unzipping runs on the main thread, given the zip name, the app folder and the
				// unzip target.
				zipFileDownload = new File(fullPathFileNameOnLocal);

				if (!zipFileDownload.exists()) {

				} else {
					UnZipperTopic unZipper = new UnZipperTopic(fileName,
							Environment.getExternalStorageDirectory()
									+ "/EnglishByImage2", unzipLocation);
					unZipper.unzip();
				}
			} else {
				CommonUtils.buildDialogNotifyConnection(TopicActivity.this,
						R.drawable.ic_icon);
			}
			// Closes the dialog for both outcomes before the early return on failure.
			handler.sendEmptyMessage(0);
			if (!isDownSuccess) {
				return;
			}
			// Waits two seconds before opening the lesson, passing its id as a string and its
			// name, looked up with the position parsed in doInBackground.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(TopicActivity.this,
							LessionActivity.class);
					intent.putExtra("id_lession",
							Constant.listTopic.get(position).getId() + "");
					intent.putExtra("title_lession",
							Constant.listTopic.get(position).getName());
					startActivity(intent);
				}
			}, 2000);
		}
	}

	private RevMobBanner revmobBanner;
	private RevMob revmob;
	private AdView adView;
	private boolean isLoadRevmobBanner = false;

	@Override
	protected void onDestroy() {
		// Releases the Facebook banner and the adapter's resources and removes this screen from
		// the shared list it joined in onCreate.
		adView.destroy();
		topicAdapter.closeResource();
		VocabularyActivity.listActivities.remove(this);
		super.onDestroy();
	}

	public void startRevMobSession() {
		// The RevMob banner is requested only after the session starts and is shown only when the
		// ad arrives: startRevMobSession, then loadBanner, then showBannerRevmob.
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
		// Called from an ad callback, so adding the banner view is posted to the UI thread, where
		// view changes must be made.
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
			Log.i("AD_FACE_LOAD","load_face_banner_error");
			Log.i("AD_REVMOB_LOAD","load_revmob_banner");
			// Marks the Facebook banner as failed; onCreate reads this flag when deciding whether
			// to hide the RevMob banner.
			isLoadRevmobBanner = true;
		}

		@Override
		public void onLoggingImpression(Ad arg0) {
		}
	}

}
