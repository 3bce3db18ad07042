/*
 * Checks the home screen: its run counter and status file at start, the downloads that follow a
 * storage grant, where each button leads, the invite log and the two quit dialogs. The status file
 * tests write text to a temporary file and pass its file URI to HomeActivity.GetStringFromUrl.
 * That task sets static fields of Constant: the intro text, link, ad image name and ad status all
 * come from the file's lines.
 */
package education.englishforeveryone.preparation;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import education.englishforeveryone.preparation.constant.Constant;

public class HomeTest extends AppTestBase {
	/**
	 * Local folder with the files the content server serves; the saved ad image is compared byte
	 * for byte with the copy in its APP_IMAGE folder.
	 */
	private static final File SERVER = new File("stubs/data/content.example");

	@Test
	public void startCountsTheRunReadsTheStatusFileAndSavesTheAdImage() throws Exception {
		targetNougat();
		launchHome();
		// Two starts bring both the stored RUN_TIMES and Constant.countAccess to 2, one count per
		// start.
		launchHome();

		assertEquals(2, preferences().getInt("RUN_TIMES", 0));
		assertEquals(2, Constant.countAccess);
		assertEquals("Try our new app: English grammar in pictures.", Constant.INTRODUCE_NEW_APP_TEXT);
		assertEquals("http://content.example/APP_LINK/NewApp.html", Constant.NEW_APP_LINK);
		assertEquals("new_app_ad.png", Constant.IMAGE_AD_NAME);
		assertEquals(1, Constant.ADMOB_STATUS_FROM_SERVER);
		assertArrayEquals(Files.readAllBytes(new File(SERVER, "APP_IMAGE/new_app_ad.png").toPath()),
				Files.readAllBytes(new File(storage, "new_app_ad.png").toPath()));
	}

	@Test
	public void grantingStorageDownloadsTheLessonsAndEveryConversationAudio() throws Exception {
		// The downloads run in the background, so waitFor polls until the three lesson files exist
		// and each level folder holds at least four files.
		grantStorage(launchHome());

		final File[] expected = { new File(storage, "Lession1/cat.png"), new File(storage, "Lession2/grape.mp3"),
				new File(storage, "Lession3/bag.png") };
		waitFor(() -> {
			for (File file : expected) {
				if (!file.exists()) {
					return false;
				}
			}
			for (String level : new String[] { "simple", "advance", "voa" }) {
				if (new File(storage, level).list().length < 4) {
					return false;
				}
			}
			return true;
		});
		// Files from all three level folders are checked, one per level.
		assertTrue(new File(storage, "simple/greetings_1.mp3").exists());
		assertTrue(new File(storage, "advance/travel_plans_2.mp3").exists());
		assertTrue(new File(storage, "voa/health_report_1.mp3").exists());
	}

	@Test
	public void buttonsOpenVocabularyAndTheThreeConversationLevels() {
		HomeActivity home = launchHome();

		assertTrue(tap(home, R.id.vocabulary_btt) instanceof VocabularyActivity);
		int[] buttons = { R.id.simpe_conver_btt, R.id.advance_conver_btt, R.id.voa_btt };
		// Each conversation button starts the topic screen with its level, 1 to 3, in the "type"
		// extra.
		for (int level = 1; level <= 3; level++) {
			home.findViewById(buttons[level - 1]).performClick();
			Intent intent = shadowOf(home).getNextStartedActivity();
			assertEquals(TopicConversationActivity.class.getName(), intent.getComponent().getClassName());
			assertEquals(level, intent.getIntExtra("type", 0));
		}
	}

	@Test
	public void moreAppsAndRateOpenTheirLinks() {
		HomeActivity home = launchHome();

		home.findViewById(R.id.more_app_btt).performClick();
		assertEquals(home.getString(R.string.more_app_url), shadowOf(home).getNextStartedActivity().getDataString());
		// The rate button opens the app's store page, built from its package name.
		home.findViewById(R.id.rate_btt).performClick();
		assertEquals("https://market.android.com/details?id=education.englishforeveryone.preparation",
				shadowOf(home).getNextStartedActivity().getDataString());
	}

	@Test
	public void inviteSendsTheAppLinkAndPreviewToFacebook() {
		HomeActivity home = launchHome();

		home.findViewById(R.id.inviteFacebook).performClick();
		idle();
		// The invite is logged with the app link and preview image URL from Constant.
		assertTrue(logged("AppInviteDialog", "invite " + Constant.appLinkUrl + " preview " + Constant.previewImageUrl));
		// The invite then fails, because the app it needs is not installed, and that exception is
		// logged under its own tag.
		assertTrue(logged("Invitation", "Error Occured=com.facebook.FacebookException: Facebook app is not installed"));
	}

	@Test
	public void backWithoutAdImageShowsThePlainQuitDialog() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the home screen has no ad image to show, and back gives the plain
		// AlertDialog.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		HomeActivity home = launchHome();

		home.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(home.getString(R.string.promt_exit), shadowOf(dialog).getTitle());
		assertEquals("Rate View", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
		assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
		// The neutral button quits, so home ends up finishing.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertTrue(home.isFinishing());
	}

	@Test
	public void backWithAdImageShowsTheAdQuitDialogWhoseRateIsRemembered() {
		HomeActivity home = launchHome();

		home.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// With the ad image, the quit dialog is a custom Dialog and not an AlertDialog.
		assertFalse(dialog instanceof AlertDialog);
		// The intro text is shown with "1/ " in front.
		assertEquals("1/ " + Constant.INTRODUCE_NEW_APP_TEXT,
				((TextView) dialog.findViewById(R.id.textIntroduce)).getText().toString());
		assertNotNull(((BitmapDrawable) ((ImageView) dialog.findViewById(R.id.imageIntroduce)).getDrawable()).getBitmap());

		dialog.findViewById(R.id.downloadBtt).performClick();
		assertEquals(Constant.NEW_APP_LINK, shadowOf(home).getNextStartedActivity().getDataString());
		dialog.findViewById(R.id.rate_app).performClick();
		// Rate stores RATE_IT as 1 and also starts an activity.
		assertEquals(1, preferences().getInt("RATE_IT", 0));
		assertNotNull(shadowOf(home).getNextStartedActivity());
		dialog.findViewById(R.id.quit_app).performClick();
		assertTrue(home.isFinishing());
	}

	@Test
	public void statusFileHtmlPageStopsTheReading() throws Exception {
		// An HTML page as the first line stops the reading, so the text and link stay empty and
		// the ad status stays 0.
		readStatus("<!DOCTYPE html>\nhttp://content.example/x\nad.png\n-\n-\n1\n");

		assertEquals("", Constant.INTRODUCE_NEW_APP_TEXT);
		assertEquals("", Constant.NEW_APP_LINK);
		assertEquals(0, Constant.ADMOB_STATUS_FROM_SERVER);
	}

	@Test
	public void statusFileSixthLineSetsTheAdStatus() throws Exception {
		// The status starts at 1, so the 0 afterwards can only come from the file's sixth line.
		Constant.ADMOB_STATUS_FROM_SERVER = 1;
		readStatus("intro\nlink\nnew_app_ad.png\n-\n-\n0\n");

		assertEquals(0, Constant.ADMOB_STATUS_FROM_SERVER);
	}

	@Test
	public void statusFileAdImageLeavingTheFolderIsRefused() throws Exception {
		// The name is stored as it is, but nothing is written into the APP_IMAGE folder beside
		// storage.
		readStatus("intro\nlink\n../APP_IMAGE/new_app_ad.png\n-\n-\n1\n");

		assertEquals("../APP_IMAGE/new_app_ad.png", Constant.IMAGE_AD_NAME);
		assertFalse(new File(storage.getParentFile(), "APP_IMAGE/new_app_ad.png").exists());
	}

	private void readStatus(String text) throws Exception {
		File status = File.createTempFile("status", ".txt");
		Files.write(status.toPath(), text.getBytes("UTF-8"));
		// The task reads a file URI in place of a web address; idle lets it finish before the
		// fields are checked.
		new HomeActivity.GetStringFromUrl().execute(status.toURI().toString());
		idle();
	}

	private static boolean logged(String tag, String message) {
		// True when any log entry under the tag has exactly this message.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.equals(message)) {
				return true;
			}
		}
		return false;
	}
}
