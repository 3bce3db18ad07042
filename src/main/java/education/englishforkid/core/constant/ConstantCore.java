package education.englishforkid.core.constant;

/**
 * Values shared by the maker's apps. The app status file read from the server fills the new app's
 * introduction, its link, the ad image's name and the ad status.
 */
public class ConstantCore {
	public static String INTRODUCE_NEW_APP_TEXT = "";
	public static String NEW_APP_LINK = "";
	public static String IMAGE_AD_NAME = "";
	public static String LINK_DOWNLOAD_IMAGE_AD = "http://content.example/APP_IMAGE/";
	public static int ADMOB_STATUS_FROM_SERVER = 0;
}
