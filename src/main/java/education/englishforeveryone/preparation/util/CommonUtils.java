package education.englishforeveryone.preparation.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.util.DisplayMetrics;
import android.util.Log;

import education.englishforeveryone.preparation.entity.Topic;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * The app's helpers; haveNetworkConnection is the maker's library's own.
 */
public class CommonUtils extends education.englishforkid.core.util.CommonUtils {

	/**
	 * Reads the vocabulary topics from the asset topics.txt, one "id|name|icon" line each.
	 */
	public static ArrayList<Topic> getListTopic(AssetManager assetManager) {
		ArrayList<Topic> topics = new ArrayList<Topic>();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					assetManager.open("topics.txt"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] parts = line.split("\\|");
				if (parts.length == 3) {
					topics.add(new Topic(Integer.parseInt(parts[0].trim()), parts[1].trim(), parts[2].trim()));
				}
			}
			reader.close();
		} catch (IOException e) {
			Log.e("CommonUtils", "cannot read topics", e);
		}
		return topics;
	}

	// tells the user that the lessons need a network connection
	public static void buildDialogNotifyConnection(Context context, int iconId) {
		new AlertDialog.Builder(context).setIcon(iconId)
				.setTitle("No network connection")
				.setMessage("Please connect to the internet to download the lesson.")
				.setPositiveButton("OK", null).show();
	}

	public static float convertDipToPixel(Context context, int dip) {
		return dip * context.getResources().getDisplayMetrics().density;
	}

	public static int getScreenWidth(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.widthPixels;
	}

	// downloads a file into the folder, which is made if missing; true when it was saved
	public static boolean downloadFileFromUrl(String url, String folder, String fileName) {
		File file = new File(folder, fileName);
		try {
			file.getParentFile().mkdirs();
			InputStream in = new URL(url).openStream();
			OutputStream out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			out.close();
			in.close();
			return true;
		} catch (IOException e) {
			Log.e("CommonUtils", "download failed: " + url, e);
			file.delete();
			return false;
		}
	}

	// downloads a lessons' zip to the given path and unzips it in the same folder
	public static void downloadUnzipFileFromUrl(String url, String fullPathFileName, String fileName) {
		String folder = new File(fullPathFileName).getParent();
		if (downloadFileFromUrl(url, folder, fileName)) {
			new UnZipperTopic(fileName, folder, folder).unzip();
		}
	}
}
