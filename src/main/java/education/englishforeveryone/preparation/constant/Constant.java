package education.englishforeveryone.preparation.constant;

import education.englishforeveryone.preparation.entity.Topic;
import education.englishforkid.core.constant.ConstantCore;

import java.util.List;

/**
 * The app's shared values. The ad status read from the server is ConstantCore's own field, so both
 * names give the same value.
 */
public class Constant extends ConstantCore {
	public static final String FACEBOOK_BANNER = "preparation_banner";
	public static final String FACEBOOK_POPUP = "preparation_popup";
	public static final String REVMOB_ID = "preparation_revmob";

	public static String appLinkUrl = "http://content.example/APP_LINK/EnglishPreparation.html";
	public static String previewImageUrl = "http://content.example/APP_IMAGE/preview.png";

	public static boolean SHOW_POPUP_CLICK_BUTTON_HOME_PAGE = false;
	public static boolean SHOW_POPUP_CLICK_BUTTON_RETURN_HOME = false;

	// number of runs, counted by the home screen
	public static int countAccess = 0;

	// vocabulary topics, read once from the assets
	public static List<Topic> listTopic;
}
