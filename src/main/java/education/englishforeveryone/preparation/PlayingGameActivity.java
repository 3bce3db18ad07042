/*
 * Runs the word game for one lesson. The words come from the lesson's XML asset through
 * XMLfunctions, and a shuffled copy holds the words still to ask. nextWord takes the next one and
 * fills the four buttons, and checkAnswer compares the tapped text, counts right and wrong taps
 * and moves on only after a right one. The screen registers itself in
 * VocabularyActivity.listActivities while it lives, so the home button can finish every registered
 * screen.
 */
package education.englishforeveryone.preparation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import education.englishforeveryone.preparation.entity.Lession;
import education.englishforeveryone.preparation.util.XMLfunctions;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The word game: each word of the lesson once, in random order, shown by its picture with four
 * words to choose from. The right word plays right.mp3 and moves on, a wrong one plays wrong.mp3;
 * the score shows after the last word.
 */
public class PlayingGameActivity extends Activity {
	private ArrayList<Lession> listWord;
	private ArrayList<Lession> wordsToAsk;
	private Lession rightWord;
	private ImageView wordImage;
	private Button[] answerButtons;
	private MediaPlayer media;
	private int countRightAnswer = 0;
	private int countWrongAnswer = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playing_game);
		// The check keeps the shared list from holding this screen twice. onDestroy takes it out
		// again.
		if (!VocabularyActivity.listActivities.contains(this)) {
			VocabularyActivity.listActivities.add(this);
		}

		String id_lession = getIntent().getStringExtra("id_lession");
		String title_lession = getIntent().getStringExtra("title_lession");
		((TextView) findViewById(R.id.title_game)).setText("Lesson" + id_lession + ": " + title_lession);
		listWord = XMLfunctions.getListWordDescOfLession(
				XMLfunctions.XMLfromString(XMLfunctions.getContentXML(getAssets(), id_lession)), id_lession);
		// Only the copy is shuffled and emptied. listWord keeps every word, so later questions can
		// still take wrong choices from words already asked.
		wordsToAsk = new ArrayList<Lession>(listWord);
		Collections.shuffle(wordsToAsk);
		media = new MediaPlayer();

		wordImage = (ImageView) findViewById(R.id.image_game);
		answerButtons = new Button[] { (Button) findViewById(R.id.answerA), (Button) findViewById(R.id.answerB),
				(Button) findViewById(R.id.answerC), (Button) findViewById(R.id.answerD) };
		for (Button answer : answerButtons) {
			answer.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					checkAnswer(((Button) v).getText().toString());
				}
			});
		}

		findViewById(R.id.go_home_game).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Finishes each registered screen, this one included, and then opens
				// VocabularyActivity afresh.
				for (int i = 0; i < VocabularyActivity.listActivities.size(); i++) {
					VocabularyActivity.listActivities.get(i).finish();
				}
				startActivity(new Intent(PlayingGameActivity.this, VocabularyActivity.class));
			}
		});
		nextWord();
	}

	// shows the next word's picture with its word and three others, in random places
	private void nextWord() {
		// Never called on an empty list, because onCreate calls it once and checkAnswer calls it
		// only when words remain. A lesson with no words would fail here.
		rightWord = wordsToAsk.remove(0);
		wordImage.setImageBitmap(BitmapFactory.decodeFile(rightWord.getImage()));
		ArrayList<Lession> choices = new ArrayList<Lession>(listWord);
		// Takes out the right word so it cannot also show up as a wrong choice.
		choices.remove(rightWord);
		Collections.shuffle(choices);
		// Keeps three wrong choices, one fewer than the buttons, so the lesson needs at least four
		// words. For example, with 10 words, 9 remain after the removal and the first 3 of the
		// shuffled 9 are kept.
		choices = new ArrayList<Lession>(choices.subList(0, answerButtons.length - 1));
		choices.add(rightWord);
		// Shuffles a second time so the right word does not always land on the last button.
		Collections.shuffle(choices);
		for (int i = 0; i < answerButtons.length; i++) {
			answerButtons[i].setText(choices.get(i).getMeaning());
		}
	}

	private void checkAnswer(String word) {
		// Compares by text, so a button showing the same word as the right one also counts as
		// right.
		if (word.equals(rightWord.getMeaning())) {
			countRightAnswer++;
			playSound("right.mp3");
			if (wordsToAsk.isEmpty()) {
				new AlertDialog.Builder(this).setTitle("Your score")
						.setMessage("Right: " + countRightAnswer + "\nWrong: " + countWrongAnswer)
						.setPositiveButton("OK", null).show();
			} else {
				nextWord();
			}
		} else {
			// A wrong tap leaves the same picture up, so the user can try again, and each wrong
			// tap adds to the score's wrong count.
			countWrongAnswer++;
			playSound("wrong.mp3");
		}
	}

	private void playSound(String path) {
		try {
			// An asset is a region inside the app package, which is why the player gets the
			// descriptor together with its start offset and length. Any failure is ignored, and
			// the game goes on without the sound.
			AssetFileDescriptor sound = getAssets().openFd(path);
			media.reset();
			// The descriptor is closed right after setDataSource and before prepare, once the
			// player has been given the region.
			media.setDataSource(sound.getFileDescriptor(), sound.getStartOffset(), sound.getLength());
			sound.close();
			media.prepare();
			media.start();
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		media.release();
		VocabularyActivity.listActivities.remove(this);
		super.onDestroy();
	}
}
