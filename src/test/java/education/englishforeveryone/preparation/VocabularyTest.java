/*
 * Drives the vocabulary screens: the learn, quiz and game topic lists with their lesson download,
 * the word list, the slide show's timing, quiz and game scoring, and the buy-pro prompt. Screens
 * show pictures, not names, so the tests identify a picture by colour: the lesson image file's
 * pixel at (0,0) is compared with the centre pixel of the bitmap on screen. The asked word comes
 * from the last non-asset path in played, and rightImage uses it to find the matching quiz
 * picture. The slide show tests let real time pass through waitFor and pass.
 */
package education.englishforeveryone.preparation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import contentserver.ContentServer;

public class VocabularyTest extends AppTestBase {
	/**
	 * The four words of lesson 1, in the order the slide show goes through them.
	 */
	private static final List<String> ANIMALS = Arrays.asList("cat", "dog", "bird", "fish");
	/**
	 * The three arrays share an index 0 to 3, so a picture and its right and wrong marks are found
	 * by the same number.
	 */
	private static final int[] QUIZ_IMAGES = { R.id.quizImageA, R.id.quizImageB, R.id.quizImageC, R.id.quizImageD };
	private static final int[] RIGHT_MARKS = { R.id.rightA, R.id.rightB, R.id.rightC, R.id.rightD };
	private static final int[] WRONG_MARKS = { R.id.wrongA, R.id.wrongB, R.id.wrongC, R.id.wrongD };
	// moves a screen through the lifecycle as the system does
	private static final Instrumentation HOST = new Instrumentation();

	@Test
	public void vocabularyButtonsOpenTheLearnQuizAndPlayTopics() {
		Activity vocabulary = tap(launchHome(), R.id.vocabulary_btt);

		assertTrue(tap(vocabulary, R.id.learn_btt) instanceof TopicActivity);
		assertTrue(tap(vocabulary, R.id.quiz_btt) instanceof TopicTestingActivity);
		assertTrue(tap(vocabulary, R.id.play_btt) instanceof TopicPlayingGameActivity);

		// a destroyed screen leaves the list of screens that home closes
		for (Activity screen : new ArrayList<Activity>(VocabularyActivity.listActivities)) {
			// The loop goes over a copy, because each destroy takes a screen out of listActivities
			// while the loop is still running.
			HOST.callActivityOnDestroy(screen);
		}
		assertTrue(VocabularyActivity.listActivities.isEmpty());
	}

	@Test
	public void learnTopicsDownloadAMissingLessonOpenAPresentOneAndNeedTheNetwork() {
		Activity topics = checkTopicList(R.id.learn_btt, LessionActivity.class);

		View row = ((ListView) topics.findViewById(R.id.topic_list)).getChildAt(0);
		// The words button passes the lesson id as the string "1", not as an int.
		row.findViewById(R.id.topic_words_btt).performClick();
		assertEquals("1", shadowOf(topics).getNextStartedActivity().getStringExtra("id_lession"));
		row.findViewById(R.id.topic_slide_show_btt).performClick();
		assertEquals(LessionSliceShowActivity.class.getName(),
				shadowOf(topics).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void quizTopicsDownloadAMissingLessonOpenAPresentOneAndNeedTheNetwork() {
		checkTopicList(R.id.quiz_btt, LessionTestingActivity.class);
	}

	@Test
	public void gameTopicsDownloadAMissingLessonOpenAPresentOneAndNeedTheNetwork() {
		checkTopicList(R.id.play_btt, PlayingGameActivity.class);
	}

	/**
	 * Row 1, Fruits, is not in storage at first, so tapping it shows a ProgressDialog, downloads
	 * apple.png and then opens the lesson screen with id "2" and the title. A second tap finds the
	 * files and opens the screen at once. Row 2 is then tried with the server stopped and then
	 * with no network; both fail with the same alert, and no Lession3 folder is left behind.
	 */
	private Activity checkTopicList(int button, Class<? extends Activity> lessonScreen) {
		storage.mkdirs();
		Activity topics = tap(tap(launchHome(), R.id.vocabulary_btt), button);
		ListView list = (ListView) topics.findViewById(R.id.topic_list);
		View row = list.getChildAt(1);
		assertEquals("Fruits", ((TextView) row.findViewById(R.id.topic_name)).getText().toString());
		assertNotNull(((ImageView) row.findViewById(R.id.topic_icon)).getDrawable());

		Activity lesson = tapRow(topics, R.id.topic_list, 1);
		assertTrue(ShadowDialog.getShownDialogs().get(0) instanceof ProgressDialog);
		assertTrue(new File(storage, "Lession2/apple.png").exists());
		assertEquals(lessonScreen, lesson.getClass());
		assertEquals("2", lesson.getIntent().getStringExtra("id_lession"));
		assertEquals("Fruits", lesson.getIntent().getStringExtra("title_lession"));

		shadowOf(list).performItemClick(1);
		assertEquals(lessonScreen.getName(), shadowOf(topics).getNextStartedActivity().getComponent().getClassName());

		// with the server down the download fails and no lesson opens
		ContentServer.stop();
		// tapRow gives null when no screen opened.
		assertNull(tapRow(topics, R.id.topic_list, 2));
		assertEquals("No network connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertFalse(new File(storage, "Lession3").exists());
		// The reset clears the last alert, so the next check can only pass on a new one.
		ShadowAlertDialog.reset();

		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setActiveNetworkInfo(null);
		shadowOf(list).performItemClick(2);
		idle();
		assertEquals("No network connection", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertFalse(new File(storage, "Lession3").exists());
		return topics;
	}

	private Activity openLesson(int button) {
		storage.mkdirs();
		// Row 0 is lesson 1, Animals, whose files under Lession1 the checks use.
		return tapRow(tap(tap(launchHome(), R.id.vocabulary_btt), button), R.id.topic_list, 0);
	}

	@Test
	public void wordListShowsTheWordsWithPicturesAndPlaysATappedWord() {
		Activity words = openLesson(R.id.learn_btt);

		assertEquals("Lesson1: Animals", ((TextView) words.findViewById(R.id.title_Lession)).getText().toString());
		ListView list = (ListView) words.findViewById(R.id.lession_detail);
		assertEquals(4, list.getCount());
		View row = list.getChildAt(0);
		assertEquals("cat", ((TextView) row.findViewById(R.id.lession_word)).getText().toString());
		// The first row's picture has the colour of cat.png.
		assertEquals(colour(new File(storage, "Lession1/cat.png").getPath()), colour((ImageView) row.findViewById(R.id.lession_image)));
		shadowOf(list).performItemClick(1);
		idle();
		// Tapping row 1 plays dog.mp3.
		assertEquals(new File(storage, "Lession1/dog.mp3").getPath(), played.get(played.size() - 1));

		assertTrue(tap(words, R.id.go_testing_btt) instanceof LessionSliceShowActivity);
		assertTrue(tap(words, R.id.go_home_list_view) instanceof VocabularyActivity);
		// The home button also finishes the word list.
		assertTrue(words.isFinishing());
	}

	@Test
	public void buyProPromptShowsFromTheThirdRunUntilBought() {
		// the word list, restored first after its process ended, opens the preferences before home
		targetNougat();
		storage.mkdirs();
		Activity words = tapRow(tap(Robolectric.buildActivity(VocabularyActivity.class).setup().get(), R.id.learn_btt),
				R.id.topic_list, 0);
		launchHome();
		// Two starts do not show the prompt; the third one does.
		assertFalse(buyProPrompt(words));
		launchHome();
		assertFalse(buyProPrompt(words));
		launchHome();
		assertTrue(buyProPrompt(words));

		// The neutral button sets RUN_TIMES back to 0, so the prompt stays away until three more
		// starts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals(0, preferences().getInt("RUN_TIMES", -1));
		assertFalse(buyProPrompt(words));

		launchHome();
		launchHome();
		launchHome();
		assertTrue(buyProPrompt(words));
		// The positive button stores RATE_IT as 1, and after that a further start does not bring
		// the prompt back.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(1, preferences().getInt("RATE_IT", 0));
		launchHome();
		assertFalse(buyProPrompt(words));
	}

	// opens the word list again, as tapping its topic does, and tells whether the prompt showed
	private static boolean buyProPrompt(Activity words) {
		// The reset makes a null dialog mean that this opening showed no prompt.
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(LessionActivity.class, words.getIntent()).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog != null && "Sorry for putting ads inside app!".equals(shadowOf(dialog).getTitle().toString());
	}

	@Test
	public void slideShowShowsEveryWordInTurnThenRoundAgainAndPauses() throws Exception {
		Activity slides = tap(openLesson(R.id.learn_btt), R.id.go_testing_btt);
		final TextView word = (TextView) slides.findViewById(R.id.word_slice_show);
		final ImageView picture = (ImageView) slides.findViewById(R.id.image_slice_show);
		final List<String> shown = new ArrayList<String>();
		final List<Integer> colours = new ArrayList<Integer>();

		// Each time the word changes, the word and the picture's colour are recorded, until five
		// slides: all four words and then cat again.
		waitFor(() -> {
			if (shown.isEmpty() || !shown.get(shown.size() - 1).equals(word.getText().toString())) {
				shown.add(word.getText().toString());
				colours.add(colour(picture));
			}
			return shown.size() == 5;
		});
		assertEquals(Arrays.asList("cat", "dog", "bird", "fish", "cat"), shown);
		for (int i = 0; i < 5; i++) {
			String file = new File(storage, "Lession1/" + shown.get(i)).getPath();
			assertEquals(colour(file + ".png"), (int) colours.get(i));
			// The last five sounds played match the five slides, in order.
			assertEquals(file + ".mp3", played.get(played.size() - 5 + i));
		}

		slides.findViewById(R.id.pause).performClick();
		// While paused, a further 5 s, longer than one slide's 4.5 s, leaves the word as it was.
		pass(6000);
		String paused = word.getText().toString();
		pass(5000);
		assertEquals(paused, word.getText().toString());
		slides.findViewById(R.id.play).performClick();
		waitFor(() -> !paused.equals(word.getText().toString()));
		// pausing and playing again within a slide's time keeps one slide every 4.5 s
		pass(1000);
		slides.findViewById(R.id.pause).performClick();
		slides.findViewById(R.id.play).performClick();
		String replayed = word.getText().toString();
		// Four seconds after playing again the word has not changed; once it does, a second later
		// it is the very next animal, so pausing and playing again skipped no slide.
		pass(4000);
		assertEquals(replayed, word.getText().toString());
		waitFor(() -> !replayed.equals(word.getText().toString()));
		pass(1000);
		// For example, if the replayed word was fish, index 3, then (3 + 1) % 4 = 0 and cat
		// follows.
		assertEquals(ANIMALS.get((ANIMALS.indexOf(replayed) + 1) % 4), word.getText().toString());

		// the quiz releases the player; back from it the show goes on with its sound
		MediaPlayer player = ReflectionHelpers.getField(slides, "media");
		assertTrue(tap(slides, R.id.go_testing_btt_slice_show) instanceof LessionTestingActivity);
		HOST.callActivityOnPause(slides);
		HOST.callActivityOnStop(slides);
		// END means the player was released when the slide show was stopped.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		HOST.callActivityOnRestart(slides);
		HOST.callActivityOnStart(slides);
		HOST.callActivityOnResume(slides);
		// The sound count before the resume; the next sound must be the mp3 of the word shown now.
		int sounds = played.size();
		waitFor(() -> played.size() > sounds);
		assertEquals(new File(storage, "Lession1/" + word.getText() + ".mp3").getPath(), played.get(sounds));
		// Pausing at the end stops the show's timer before the test ends.
		slides.findViewById(R.id.pause).performClick();
		pass(5000);
	}

	@Test
	public void quizMarksRightAndWrongAnswersAsksEachWordOnceThenShowsStatistics() {
		Activity quiz = openLesson(R.id.quiz_btt);
		HashSet<String> asked = new HashSet<String>();

		asked.add(askedWord());
		int right = rightImage(quiz);
		// The wrong pick is the next picture round, for example right 3 gives wrong (3 + 1) % 4 =
		// 0.
		int wrong = (right + 1) % 4;
		quiz.findViewById(QUIZ_IMAGES[wrong]).performClick();
		assertEquals(View.VISIBLE, quiz.findViewById(WRONG_MARKS[wrong]).getVisibility());
		assertEquals("asset:wrong.mp3", played.get(played.size() - 1));
		// The sound button plays the asked word again.
		quiz.findViewById(R.id.soundQuizBtn).performClick();
		assertEquals(new File(storage, "Lession1/" + askedWord() + ".mp3").getPath(), played.get(played.size() - 1));
		quiz.findViewById(QUIZ_IMAGES[right]).performClick();
		assertEquals(View.VISIBLE, quiz.findViewById(RIGHT_MARKS[right]).getVisibility());
		assertEquals("asset:right.mp3", played.get(played.size() - 1));
		// 1.5 s of main-looper time hides both marks and moves on to the next question.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertEquals(View.INVISIBLE, quiz.findViewById(RIGHT_MARKS[right]).getVisibility());
		assertEquals(View.INVISIBLE, quiz.findViewById(WRONG_MARKS[wrong]).getVisibility());

		for (int question = 2; question <= 4; question++) {
			asked.add(askedWord());
			// a second tap on the right answer counts once and asks one next question
			quiz.findViewById(QUIZ_IMAGES[rightImage(quiz)]).performClick();
			quiz.findViewById(QUIZ_IMAGES[rightImage(quiz)]).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		}
		assertEquals(new HashSet<String>(ANIMALS), asked);
		// Four right answers and one wrong tap; the first item ends in a newline.
		assertEquals(Arrays.asList("Correct: 4\n", "Wrong: 1", "You are excellent!"), statistic());

		Activity game = tap(quiz, R.id.quiz_to_play_game_btt);
		assertTrue(game instanceof PlayingGameActivity);
		// The game gets the quiz's lesson id.
		assertEquals("1", game.getIntent().getStringExtra("id_lession"));
		assertTrue(tap(quiz, R.id.quiz_back_home_btn) instanceof VocabularyActivity);
	}

	@Test
	public void quizLeftWhileARightAnswerWaitsAsksNoMore() {
		Activity quiz = openLesson(R.id.quiz_btt);
		quiz.findViewById(QUIZ_IMAGES[rightImage(quiz)]).performClick();
		quiz.onBackPressed();
		HOST.callActivityOnDestroy(quiz);
		int sounds = played.size();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		// 1.5 s after leaving, no new sound has played, so no next question was asked.
		assertEquals(sounds, played.size());
	}

	@Test
	public void quizStatisticHasThreeBands() {
		// No wrong taps give excellent, two give good, and six give "learn again".
		assertEquals("You are excellent!", statisticAfterWrongTaps(0).get(2));
		assertEquals("You are good!", statisticAfterWrongTaps(2).get(2));
		assertEquals("Please learn lession again!", statisticAfterWrongTaps(6).get(2));
	}

	// answers the whole quiz, tapping a wrong picture the given times on the first question
	private List<String> statisticAfterWrongTaps(int wrongTaps) {
		Activity quiz = openLesson(R.id.quiz_btt);
		for (int question = 1; question <= 4; question++) {
			int right = rightImage(quiz);
			// Wrong taps are made only on the first question, so every other question is answered
			// right at once.
			for (int i = 0; question == 1 && i < wrongTaps; i++) {
				quiz.findViewById(QUIZ_IMAGES[(right + 1) % 4]).performClick();
			}
			quiz.findViewById(QUIZ_IMAGES[right]).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		}
		return statistic();
	}

	private static List<String> statistic() {
		// The items of the latest list dialog as strings, after checking its title.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Your statistic", shadowOf(dialog).getTitle().toString());
		List<String> items = new ArrayList<String>();
		for (CharSequence item : shadowOf(dialog).getItems()) {
			items.add(item.toString());
		}
		return items;
	}

	@Test
	public void gameRightWordPlaysRightAndMovesOnWrongWordPlaysWrongThenTheScore() {
		Activity game = openLesson(R.id.play_btt);
		ImageView picture = (ImageView) game.findViewById(R.id.image_game);
		int[] answers = { R.id.answerA, R.id.answerB, R.id.answerC, R.id.answerD };

		assertEquals("Lesson1: Animals", ((TextView) game.findViewById(R.id.title_game)).getText().toString());
		HashSet<String> asked = new HashSet<String>();
		for (int question = 1; question <= 4; question++) {
			Button right = null;
			Button wrong = null;
			for (int id : answers) {
				Button answer = (Button) game.findViewById(id);
				// The answer whose word's file has the picture's colour is the right one; the last
				// of the other buttons is kept as the wrong one.
				if (colour(new File(storage, "Lession1/" + answer.getText() + ".png").getPath()) == colour(picture)) {
					right = answer;
				} else {
					wrong = answer;
				}
			}
			asked.add(right.getText().toString());
			if (question == 1) {
				int before = colour(picture);
				// A wrong tap plays the wrong sound and keeps the same picture.
				wrong.performClick();
				assertEquals("asset:wrong.mp3", played.get(played.size() - 1));
				assertEquals(before, colour(picture));
			}
			right.performClick();
			assertEquals("asset:right.mp3", played.get(played.size() - 1));
		}
		assertEquals(new HashSet<String>(ANIMALS), asked);
		AlertDialog score = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Your score", shadowOf(score).getTitle().toString());
		// Four right answers and the one wrong tap make up the score message.
		assertEquals("Right: 4\nWrong: 1", shadowOf(score).getMessage().toString());
		assertTrue(tap(game, R.id.go_home_game) instanceof VocabularyActivity);
	}

	// the word whose audio the quiz played last
	private String askedWord() {
		// Going back from the newest sound skips the right and wrong asset sounds; with no word
		// sound played it throws.
		for (int i = played.size() - 1; i >= 0; i--) {
			if (!played.get(i).startsWith("asset:")) {
				return new File(played.get(i)).getName().replace(".mp3", "");
			}
		}
		throw new AssertionError("no word asked");
	}

	// the quiz picture that shows the asked word
	private int rightImage(Activity quiz) {
		// The asked word's file colour is matched against the four quiz pictures; if none matches
		// it throws.
		int colour = colour(new File(storage, "Lession1/" + askedWord() + ".png").getPath());
		for (int i = 0; i < 4; i++) {
			if (colour((ImageView) quiz.findViewById(QUIZ_IMAGES[i])) == colour) {
				return i;
			}
		}
		throw new AssertionError("no picture of " + askedWord());
	}

	private static int colour(String file) {
		// Reads the file's corner pixel, while the ImageView version reads the centre pixel, so
		// the check needs a lesson picture to have one colour at both points.
		return BitmapFactory.decodeFile(file).getPixel(0, 0);
	}

	private static int colour(ImageView view) {
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	// lets the given time pass while the screen runs
	private static void pass(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		// The wait goes by the wall clock, so the time really passes while waitFor runs.
		waitFor(() -> System.currentTimeMillis() >= end);
	}
}
