/*
 * Runs a picture quiz for one lesson: onCreate reads the lesson's word list from an asset XML
 * picked by the id in the Intent, then createAnswer picks a word not yet asked, plays its audio
 * and fills four image slots with it and three other distinct words. A tap is scored by comparing
 * the tapped view's id with rightAnswerId; a right tap schedules nextQuestion after 1500 ms, which
 * builds the next question or, once every word has been asked, shows a statistics dialog. Facebook
 * banner and interstitial ads load at creation, a RevMob session is started alongside, and
 * Facebook error callbacks set the flags the RevMob paths read. The activity adds itself to the
 * static VocabularyActivity.listActivities so the home and play buttons can finish the whole
 * stack, and removes itself on destroy.
 */
package education.englishforeveryone.preparation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import education.englishforeveryone.preparation.util.CommonUtils;
import education.englishforeveryone.preparation.util.XMLfunctions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.w3c.dom.Document;

public class LessionTestingActivity extends Activity {

	/**
	 * One player shared by every sound call; each call resets it, so a new sound cuts off the one
	 * playing. closeResource releases it and sets it to null.
	 */
	private MediaPlayer media;
	/**
	 * Descriptor of the last asset sound, kept so it can be closed before the next one opens and
	 * on destroy.
	 */
	private AssetFileDescriptor assetFileDescriptor;
	private AudioManager audioManager;
	private String title_lession;
	/**
	 * From the Intent extras; it selects the lesson XML and is passed on to PlayingGameActivity.
	 */
	private String id_lession;

	/**
	 * Word of the current question; the sound button replays its audio.
	 */
	private Lession randomWord;
	private ArrayList<Lession> listWord;
	/**
	 * Used as a set of listWord indexes already asked; the values are always empty strings. When
	 * its size reaches listWord.size() the quiz ends.
	 */
	private Map<Integer, String> listPosistionWords = new HashMap<Integer, String>();

	private ImageView imageA;
	private ImageView imageB;
	private ImageView imageC;
	private ImageView imageD;
	/**
	 * Decode settings shared by the four setImageView methods.
	 */
	private BitmapFactory.Options option;
	/**
	 * Bitmap now shown in each slot, kept so it can be recycled before that slot gets a new one.
	 */
	private Bitmap bmA = null;
	private Bitmap bmB = null;
	private Bitmap bmC = null;
	private Bitmap bmD = null;
	/**
	 * View id of the slot that holds the right word, set in setAnswerWords.
	 */
	private int rightAnswerId;
	/**
	 * Side length in pixels of each square answer image.
	 */
	private int imageWidth;
	private int sceneWidth;
	private int randomPosId;

	/**
	 * Besides marking the answer, a visible right mark makes its showResultOnImage method ignore
	 * further taps.
	 */
	private ImageView imageRightA;
	private ImageView imageRightB;
	private ImageView imageRightC;
	private ImageView imageRightD;

	private ImageView imageWrongA;
	private ImageView imageWrongB;
	private ImageView imageWrongC;
	private ImageView imageWrongD;

	private ImageButton soundBtn;
	private ImageButton nextBtn;
	private AssetManager assetManager;

	private ImageButton homeBtn;
	private ImageButton toPlayBtn;

	/**
	 * Every wrong tap adds one, repeat taps on the same slot included, since only the right mark
	 * is checked before scoring.
	 */
	private int countRightAnswer = 0;
	private int countWrongAnswer = 0;

	// ads
	private AdView adView;

	// facebook interstitial
	private InterstitialAd interstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lession_testing);

		// add this to list acitvity to destroy in one time
		if (!VocabularyActivity.listActivities.contains(this))
			VocabularyActivity.listActivities.add(this);

		// revmob
		startRevMobSession();

		// load facebook ads_bannerAdContainer
		RelativeLayout adViewContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
		// The banner goes into adViewContainer and is loaded at once; its result arrives in
		// BannerAd.
		this.adView = new AdView(this, Constant.FACEBOOK_BANNER,
				AdSize.BANNER_HEIGHT_50);

		// Add the ad view to your activity layout
		adViewContainer.addView(adView);
		// BannerAd.onError sets isLoadRevmobBanner.
		adView.setAdListener(new BannerAd());
		adView.loadAd();

		// hidden revmob Banner Ad:
		if (isLoadRevmobBanner == false && revmobBanner != null) {
			// revmobBanner is only set once the RevMob session callback runs loadBanner, so this
			// acts only if that has already happened.
			revmobBanner.hide();
		}

		// load facebook ads_interstialAds
		if (Constant.ADMOB_STATUS_FROM_SERVER == 1) {
			// interstitialAd stays null unless the server status is 1; the home and back handlers
			// test the same status before calling show.
			interstitialAd = new InterstitialAd(this,
					Constant.FACEBOOK_POPUP);
			// Set the listener
			interstitialAd.setAdListener(new AdPopUp());

			interstitialAd.loadAd();
		}

		assetManager = getAssets();
		option = new BitmapFactory.Options();
		option.inDither = true;
		// ARGB_8888 decodes at full colour, four bytes per pixel.
		option.inPreferredConfig = Bitmap.Config.ARGB_8888;
		option.inPurgeable = true;

		// init parameter for play sound
		media = new MediaPlayer();
		// Used by onKeyDown to change the music stream volume.
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// get ttile lession from last activity
		Intent prevInt = getIntent();
		title_lession = prevInt.getStringExtra("title_lession");
		id_lession = prevInt.getStringExtra("id_lession");
		// listWord needs at least four words: with fewer, the loops in setAnswerWords cannot find
		// three distinct wrong answers, and with none Random.nextInt throws.
		String xml_content = XMLfunctions.getContentXML(assetManager,
				id_lession);
		Document doc = XMLfunctions.XMLfromString(xml_content);
		listWord = XMLfunctions.getListWordDescOfLession(doc, id_lession);

		TextView titleLession = (TextView) findViewById(R.id.title_Lession);
		title_lession = prevInt.getStringExtra("title_lession");
		// No space follows "Lesson", so id "3" shows as "Lesson3: " followed by the title.
		titleLession.setText("Lesson" + id_lession + ": " + title_lession);

		// set size image
		sceneWidth = CommonUtils.getScreenWidth(this);
		// Screen width minus 60 dp, halved. If the screen is 1080 px wide and 60 dp converts to
		// 180 px, each image is (1080 - 180) / 2 = 450 px square.
		imageWidth = View.MeasureSpec
				.getSize(sceneWidth
						- (int) CommonUtils.convertDipToPixel(
								getApplicationContext(), 60));
		imageWidth /= 2;

		imageA = (ImageView) findViewById(R.id.quizImageA);
		imageB = (ImageView) findViewById(R.id.quizImageB);
		imageC = (ImageView) findViewById(R.id.quizImageC);
		imageD = (ImageView) findViewById(R.id.quizImageD);

		imageRightA = (ImageView) findViewById(R.id.rightA);
		imageRightB = (ImageView) findViewById(R.id.rightB);
		imageRightC = (ImageView) findViewById(R.id.rightC);
		imageRightD = (ImageView) findViewById(R.id.rightD);

		imageWrongA = (ImageView) findViewById(R.id.wrongA);
		imageWrongB = (ImageView) findViewById(R.id.wrongB);
		imageWrongC = (ImageView) findViewById(R.id.wrongC);
		imageWrongD = (ImageView) findViewById(R.id.wrongD);

		soundBtn = (ImageButton) findViewById(R.id.soundQuizBtn);
		nextBtn = (ImageButton) findViewById(R.id.nextQuizBtn);
		// Must come after the views are found and imageWidth is set, because it decodes bitmaps
		// into those views at that size.
		createAnswer();

		// set onclick event:
		imageA.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView check = (ImageView) v;
				showResultOnImageA(check);
			}
		});
		imageB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView check = (ImageView) v;
				showResultOnImageB(check);
			}
		});
		imageC.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView check = (ImageView) v;
				showResultOnImageC(check);
			}
		});
		imageD.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView check = (ImageView) v;
				showResultOnImageD(check);
			}
		});
		soundBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				playSoundFromSdcard(randomWord.getAudio());
			}
		});
		nextBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Skipping adds to neither counter, but the word was already recorded as asked, so
				// skipped words drop out of the statistics totals.
				nextQuestion();
			}
		});

		homeBtn = (ImageButton) findViewById(R.id.quiz_back_home_btn);

		homeBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// finish all old screen
				for (int i = 0; i < VocabularyActivity.listActivities.size(); i++) {
					VocabularyActivity.listActivities.get(i).finish();
				}

				// The loop above has finished every registered activity, this one too, so a fresh
				// VocabularyActivity is started.
				Intent intent = new Intent(LessionTestingActivity.this,
						VocabularyActivity.class);
				startActivity(intent);
				// The static flag is shared with onBackPressed, so only the first of these exits
				// that gets here shows an ad while the flag stays true.
				if (Constant.SHOW_POPUP_CLICK_BUTTON_RETURN_HOME == false) {
					if (Constant.ADMOB_STATUS_FROM_SERVER == 1) {
						interstitialAd.show();
						// RevMob
						if (isLoadRevmobPopup) {
							// isLoadRevmobPopup is set only by AdPopUp.onError, so the RevMob
							// popup is tried only after the Facebook interstitial failed to load.
							showFullscreenRevmob();
						}
					}
					Constant.SHOW_POPUP_CLICK_BUTTON_RETURN_HOME = true;
				}

			}
		});

		toPlayBtn = (ImageButton) findViewById(R.id.quiz_to_play_game_btt);

		toPlayBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// finish all old screen
				for (int i = 1; i < VocabularyActivity.listActivities.size(); i++) {
					VocabularyActivity.listActivities.get(i).finish();
				}

				// Unlike the home button, the loop starts at 1, so the first registered activity
				// stays open while the game starts with the same lesson extras.
				Intent intent = new Intent(LessionTestingActivity.this,
						PlayingGameActivity.class);
				intent.putExtra("id_lession", id_lession);
				intent.putExtra("title_lession", title_lession);
				startActivity(intent);
			}
		});

	}

	/**
	 * Right tap: count it, show the mark, animate, play the sound, then move on. Wrong tap: count
	 * it and show the wrong mark, leaving the other slots tappable for another try.
	 */
	private void showResultOnImageA(ImageView check) {
		// a right answer already shown waits for its next question
		if (imageRightA.getVisibility() == View.VISIBLE)
			return;
		if (check.getId() == rightAnswerId) {
			countRightAnswer++;
			imageRightA.setVisibility(View.VISIBLE);
			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.right_answer);
			imageA.setAnimation(anim);

			playSound("right.mp3");
			// The next question comes 1500 ms later, and during that wait the visible right mark
			// stops extra taps on this slot from scoring.
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					nextQuestion();
				}
			}, 1500);
		} else {
			countWrongAnswer++;
			imageWrongA.setVisibility(View.VISIBLE);
			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.wrong_answer);
			imageA.setAnimation(anim);
			playSound("wrong.mp3");
		}
	}

	/**
	 * Same steps as showResultOnImageA, using slot B's marks and image.
	 */
	private void showResultOnImageB(ImageView check) {
		// a right answer already shown waits for its next question
		if (imageRightB.getVisibility() == View.VISIBLE)
			return;
		if (check.getId() == rightAnswerId) {
			countRightAnswer++;
			imageRightB.setVisibility(View.VISIBLE);
			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.right_answer);
			imageB.setAnimation(anim);
			playSound("right.mp3");

			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					nextQuestion();
				}
			}, 1500);
		} else {
			countWrongAnswer++;
			imageWrongB.setVisibility(View.VISIBLE);
			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.wrong_answer);
			imageB.setAnimation(anim);
			playSound("wrong.mp3");
		}
	}

	/**
	 * Same steps as showResultOnImageA, using slot C's marks and image.
	 */
	private void showResultOnImageC(ImageView check) {
		// a right answer already shown waits for its next question
		if (imageRightC.getVisibility() == View.VISIBLE)
			return;
		if (check.getId() == rightAnswerId) {
			countRightAnswer++;
			imageRightC.setVisibility(View.VISIBLE);
			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.right_answer);
			imageC.setAnimation(anim);
			playSound("right.mp3");

			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					nextQuestion();
				}
			}, 1500);
		} else {
			countWrongAnswer++;
			imageWrongC.setVisibility(View.VISIBLE);
			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.wrong_answer);
			imageC.setAnimation(anim);
			playSound("wrong.mp3");
		}
	}

	/**
	 * Same steps as showResultOnImageA, using slot D's marks and image.
	 */
	private void showResultOnImageD(ImageView check) {
		// a right answer already shown waits for its next question
		if (imageRightD.getVisibility() == View.VISIBLE)
			return;
		if (check.getId() == rightAnswerId) {
			countRightAnswer++;
			imageRightD.setVisibility(View.VISIBLE);
			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.right_answer);
			imageD.setAnimation(anim);
			playSound("right.mp3");

			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					nextQuestion();
				}
			}, 1500);
		} else {
			countWrongAnswer++;
			imageWrongD.setVisibility(View.VISIBLE);
			Animation anim = AnimationUtils.loadAnimation(this,
					R.anim.wrong_answer);
			imageD.setAnimation(anim);
			playSound("wrong.mp3");
		}
	}

	/**
	 * Volume keys change STREAM_MUSIC, the stream MediaPlayer uses by default, so they set quiz
	 * sound volume even when nothing plays; all other keys go to the superclass.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_VOLUME_UP:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
			handled = true;
			break;
		case KeyEvent.KEYCODE_VOLUME_DOWN:
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
			handled = true;
			break;
		default:
			break;
		}
		return handled || super.onKeyDown(keyCode, event);
	}

	/**
	 * Play the given sound from the sound asset.
	 * 
	 * @path: assets's path to get file .mp3
	 */
	public void playSound(String path) {
		// The old descriptor is closed first, so at most one asset descriptor is open. Any
		// failure, such as a missing asset, is swallowed and nothing plays.
		try {
			if (assetFileDescriptor != null)
				assetFileDescriptor.close();
			assetFileDescriptor = getAssets().openFd(path);
			media.reset();
			media.setDataSource(assetFileDescriptor.getFileDescriptor(),
					assetFileDescriptor.getStartOffset(), assetFileDescriptor.getLength());
			media.prepare();
			media.start();

		} catch (Exception e) {
		}
	}

	/**
	 * Plays a word's audio from a file path taken from the lesson data. Only IllegalStateException
	 * and IOException are caught; other exceptions from setDataSource reach the caller.
	 */
	private void playSoundFromSdcard(String path) {
		try {
			media.reset();
			media.setDataSource(path);
			media.prepare();
			media.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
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

	private void createAnswer() {

		// The index is recorded before the answers are built, so nextQuestion's size check counts
		// the current question. With 10 words, once the tenth question is created the map holds 10
		// and the next nextQuestion shows the statistics.
		randomPosId = createNewRandomPosition();
		listPosistionWords.put(randomPosId, "");
		randomWord = listWord.get(randomPosId);

		createAnswerWords();
		playSoundFromSdcard(randomWord.getAudio());
	}

	/**
	 * @createAnswerWords: random 1 then 3 answer from listWords;
	 */
	private void createAnswerWords() {
		// A value from 0 to 3 picks which slot, A to D, gets the right word.
		int index = getRandomPosition(4);
		setAnswerWords(randomPosId, index);
	}

	private void setAnswerWords(int rightPosIdInListWord,
			int rightPosIdInFourAnswer) {
		// Each loop redraws until the pick differs from the right word and the earlier picks.
		// Wrong answers may be words already asked; only the right word must be new.
		int pos1 = getRandomPosition(listWord.size());
		while (pos1 == rightPosIdInListWord) {
			pos1 = getRandomPosition(listWord.size());
		}
		int pos2 = getRandomPosition(listWord.size());
		while (pos2 == rightPosIdInListWord || pos2 == pos1) {
			pos2 = getRandomPosition(listWord.size());
		}
		int pos3 = getRandomPosition(listWord.size());
		while (pos3 == rightPosIdInListWord || pos3 == pos1 || pos3 == pos2) {
			pos3 = getRandomPosition(listWord.size());
		}
		// Each case records the slot holding the right word in rightAnswerId; the default is never
		// reached, since the index comes from nextInt(4).
		switch (rightPosIdInFourAnswer) {
		case 0:
			setImageViewA(imageA, rightPosIdInListWord);
			rightAnswerId = imageA.getId();
			setImageViewB(imageB, pos1);
			setImageViewC(imageC, pos2);
			setImageViewD(imageD, pos3);
			break;
		case 1:
			setImageViewA(imageA, pos1);
			setImageViewB(imageB, rightPosIdInListWord);
			rightAnswerId = imageB.getId();
			setImageViewC(imageC, pos2);
			setImageViewD(imageD, pos3);
			break;
		case 2:
			setImageViewA(imageA, pos1);
			setImageViewB(imageB, pos2);
			setImageViewC(imageC, rightPosIdInListWord);
			rightAnswerId = imageC.getId();
			setImageViewD(imageD, pos3);
			break;
		case 3:
			setImageViewA(imageA, pos1);
			setImageViewB(imageB, pos2);
			setImageViewC(imageC, pos3);
			setImageViewD(imageD, rightPosIdInListWord);
			rightAnswerId = imageD.getId();
			break;
		default:
			break;
		}
	}

	/**
	 * Recycles the previous bitmap, decodes the word's image file at full size, then scales it to
	 * imageWidth by imageWidth, stretching pictures that are not square. If the file cannot be
	 * decoded, decodeFile returns null and the scale call fails.
	 */
	private ImageView setImageViewA(ImageView imageView, int position) {
		if (bmA != null) {
			bmA.recycle();
			System.gc();
		}

		bmA = BitmapFactory.decodeFile(listWord.get(position).getImage(),
				option);
		bmA = Bitmap.createScaledBitmap(bmA, imageWidth, imageWidth, true);
		imageView.setImageBitmap(bmA);
		return imageView;
	}

	/**
	 * Same steps as setImageViewA with bmB, so no slot recycles another slot's bitmap.
	 */
	private ImageView setImageViewB(ImageView imageView, int position) {
		if (bmB != null) {
			bmB.recycle();
			System.gc();
		}
		bmB = BitmapFactory.decodeFile(listWord.get(position).getImage(),
				option);
		bmB = Bitmap.createScaledBitmap(bmB, imageWidth, imageWidth, true);
		imageView.setImageBitmap(bmB);
		return imageView;
	}

	/**
	 * Same steps as setImageViewA with bmC.
	 */
	private ImageView setImageViewC(ImageView imageView, int position) {
		if (bmC != null) {
			bmC.recycle();
			System.gc();
		}
		bmC = BitmapFactory.decodeFile(listWord.get(position).getImage(),
				option);
		bmC = Bitmap.createScaledBitmap(bmC, imageWidth, imageWidth, true);
		imageView.setImageBitmap(bmC);
		return imageView;
	}

	/**
	 * Same steps as setImageViewA with bmD.
	 */
	private ImageView setImageViewD(ImageView imageView, int position) {
		if (bmD != null) {
			bmD.recycle();
			System.gc();
		}
		bmD = BitmapFactory.decodeFile(listWord.get(position).getImage(),
				option);
		bmD = Bitmap.createScaledBitmap(bmD, imageWidth, imageWidth, true);
		imageView.setImageBitmap(bmD);
		return imageView;
	}

	/**
	 * Redraws until it hits an index not yet asked. It would never end with every index used, but
	 * nextQuestion checks the count first. The last unused word of 20 takes about 20 draws on
	 * average.
	 */
	private int createNewRandomPosition() {
		int index = getRandomPosition(listWord.size());
		while (listPosistionWords.containsKey(index)) {
			index = getRandomPosition(listWord.size());
		}
		return index;
	}

	private int getRandomPosition(int size) {
		// A new Random is made on every call.
		return new Random().nextInt(size);
	}

	private void nextQuestion() {
		// a right answer's delayed call can come after the screen was destroyed
		if (isDestroyed())
			return;
		// Marks are hidden before the next question because a visible right mark blocks taps on
		// its slot.
		hideButton();
		if (listPosistionWords.size() == listWord.size()) {
			// After the last word, every later call, from the next button for one, shows the
			// dialog again.
			buildDialogStatistic();
		} else {
			createAnswer();
		}
	}

	private void hideButton() {
		imageRightA.setVisibility(View.INVISIBLE);
		imageRightB.setVisibility(View.INVISIBLE);
		imageRightC.setVisibility(View.INVISIBLE);
		imageRightD.setVisibility(View.INVISIBLE);

		imageWrongA.setVisibility(View.INVISIBLE);
		imageWrongB.setVisibility(View.INVISIBLE);
		imageWrongC.setVisibility(View.INVISIBLE);
		imageWrongD.setVisibility(View.INVISIBLE);

	}

	/**
	 * The total is counted in taps, not questions. If every question was skipped, 0 / 0 gives NaN,
	 * every test in range fails, and the third line is empty.
	 */
	public void buildDialogStatistic() {
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		String range = range(countRightAnswer, countRightAnswer
				+ countWrongAnswer);

		CharSequence[] items = { "Correct: " + countRightAnswer + "\n",
				"Wrong: " + countWrongAnswer, range };

		builder.setTitle("Your statistic")
				.setItems(items, null)
				.setNeutralButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		// Create the AlertDialog object and show it
		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Divides as floats. 4 right of 5 gives 0.8, "excellent"; 5 of 10 gives 0.5, "good"; 2 of 5
	 * gives 0.4, "learn again".
	 */
	private String range(float rightNumber, float total) {
		String text = "";
		if (rightNumber / total >= 0.8) {
			text = "You are excellent!";
		} else if (0.4f < rightNumber / total && rightNumber / total <= 0.8) {
			text = "You are good!";
		} else if (0.0 <= rightNumber / total && rightNumber / total <= 0.4f) {
			text = "Please learn lession again!";
		}

		return text;

	}

	/**
	 * Any exception is ignored; afterwards media is null.
	 */
	public void closeResource() {
		try {
			if (assetFileDescriptor != null) {
				assetFileDescriptor.close();
			}
			media.release();
			media = null;
		} catch (Exception e) {
		}
	}

	@Override
	protected void onDestroy() {
		// destroy facebook interstitial:

		if (interstitialAd != null) {
			interstitialAd.destroy();
		}

		// Assumes onCreate has run, since adView is created there.
		adView.destroy();

		closeResource();
		// Removes this activity from the static list so the list no longer holds it once
		// destroyed.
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
		// After the superclass finishes the activity, it uses the same one-time flag as the home
		// button, but with no RevMob fallback.
		super.onBackPressed();

		if (Constant.SHOW_POPUP_CLICK_BUTTON_RETURN_HOME == false) {
			if (Constant.ADMOB_STATUS_FROM_SERVER == 1) {
				interstitialAd.show();
			}
			Constant.SHOW_POPUP_CLICK_BUTTON_RETURN_HOME = true;
		}

	}

	/**
	 * Listens to the Facebook banner; on a load error it sets the flag that onCreate's hide check
	 * reads.
	 */
	public class BannerAd implements AdListener {

		@Override
		public void onError(Ad ad, AdError arg1) {
			// implements when error
			Log.i("AD_FACE_LOAD", "load_face_banner_error");
			/** load revmob ads_banner when facebook load error **/
			Log.i("AD_REVMOB_LOAD", "load_revmob_banner");
			isLoadRevmobBanner = true;
		}

		@Override
		public void onAdClicked(Ad arg0) {
			// implements when user click

		}

		@Override
		public void onAdLoaded(Ad ad) {
			Log.i("AD_FACE_LOAD", "load_ad=" + ad.getPlacementId());
		}

		@Override
		public void onLoggingImpression(Ad arg0) {

		}

	}

	/**
	 * Listens to the Facebook interstitial; on a load error it sets isLoadRevmobPopup, which the
	 * home button reads before showing the RevMob fullscreen.
	 */
	public class AdPopUp implements InterstitialAdListener {

		@Override
		public void onError(Ad ad, AdError error) {
			// implements when error
			Log.i("FACE_POPOUP_LOAD", "LOAD_ERROR");

			/*** revmob ***/
			isLoadRevmobPopup = true;
		}

		@Override
		public void onAdLoaded(Ad arg0) {
			Log.i("FACE_POPOUP_LOAD", "LOAD_OK");
		}

		@Override
		public void onInterstitialDismissed(Ad arg0) {
			// Ad dismissed from screen.

		}

		@Override
		public void onInterstitialDisplayed(Ad arg0) {
			// implements when popup display
			Log.i("FACE_POPOUP_LOAD", "DISPLAY");
		}

		@Override
		public void onAdClicked(Ad arg0) {

		}

		@Override
		public void onLoggingImpression(Ad arg0) {
		}

	}

	/*** REVMOB -------** ***/

	private boolean fullscreenIsLoaded;
	/**
	 * Set only by the receive callback in loadFullscreen; showFullscreenRevmob checks it before
	 * calling show.
	 */
	private RevMobFullscreen fullscreen;

	private RevMob revmob;

	// revmob popup

	private boolean isLoadRevmobPopup = false;

	/**
	 * loadBanner and loadFullscreen use revmob, so they run only from the session-started
	 * callback. If the session fails, revmobBanner and fullscreen stay null and fullscreenIsLoaded
	 * stays false.
	 */
	public void startRevMobSession() {
		revmob = RevMob.startWithListener(this,
				new RevMobAdsListener() {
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

	// revmob banner

	private RevMobBanner revmobBanner;

	/**
	 * Set by BannerAd.onError; loadBanner shows the RevMob banner whether or not it is set.
	 */
	private boolean isLoadRevmobBanner = false;

	/**
	 * The banner is shown as soon as it is received.
	 */
	public void loadBanner() {
		revmobBanner = revmob.preLoadBanner(LessionTestingActivity.this,
				new RevMobAdsListener() {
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
		// Adding a view must happen on the UI thread, so the work is posted there.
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
		// The ad is only marked ready here; showFullscreenRevmob shows it later.
		fullscreen = revmob.createFullscreen(LessionTestingActivity.this,
				new RevMobAdsListener() {
					@Override
					public void onRevMobAdDismissed() {
						Log.i("RevMob", "Fullscreen dismissed.");
					}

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
					public void onRevMobAdDisplayed() {
						Log.i("RevMob", "Fullscreen displayed.");
					}

					@Override
					public void onRevMobAdClicked() {
						Log.i("RevMob", "Fullscreen clicked.");
					}
				});
	}

	public void showFullscreenRevmob() {
		// An ad not yet received is skipped and logged, not shown.
		if (fullscreenIsLoaded) {
			Log.i("RevMob", "Popup Revmob display.");
			fullscreen.show();

		} else {
			Log.i("RevMob", "Ad not loaded yet.");
		}
	}

	// end revmob

}
