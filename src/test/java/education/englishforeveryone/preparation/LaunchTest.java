/*
 * Resolves the launcher activity from the package manager and builds it through setup, as at a
 * real start. It then draws the decor view into a bitmap saved as a PNG, and walks the view tree
 * for visible image buttons. The checks are that the launcher is HomeActivity and that its buttons
 * come in the expected order.
 */
package education.englishforeveryone.preparation;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import contentserver.ContentServer;

/**
 * The start: launches the manifest's launcher as Android does, with the content servers' stand-in
 * running, writes target/screens/home.png and prints the screen's buttons.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest {

	@Test
	public void launcherOpensHomeScreenWithItsButtons() throws Exception {
		// The server is started before the activity is built, so its start-up requests get
		// answers.
		ContentServer.start();
		String packageName = RuntimeEnvironment.getApplication().getPackageName();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(packageName);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		View root = activity.getWindow().getDecorView();
		// The bitmap takes the size of the laid-out decor view; the native graphics mode makes
		// draw produce real pixels.
		Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(screen));
		File png = new File("target/screens/home.png");
		png.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument of 100 has no effect on it.
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}

		List<String> buttons = new ArrayList<String>();
		collectButtons(root, buttons);
		System.out.println(launcher.getSimpleName() + " buttons: " + buttons + "; screenshot " + png.getAbsolutePath());
		assertEquals(HomeActivity.class, launcher);
		assertEquals("[Vocabulary, Beginning, Advance, VOA, More apps, Rate, Invite]", buttons.toString());
	}

	private static void collectButtons(View view, List<String> buttons) {
		// Only image buttons that are shown count, each by its content description; the
		// depth-first walk gives them in view tree order.
		if (view instanceof ImageButton && view.isShown()) {
			buttons.add(String.valueOf(view.getContentDescription()));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collectButtons(((ViewGroup) view).getChildAt(i), buttons);
			}
		}
	}
}
