/*
 * Turns a lesson id into its word list in three steps, each taking the previous one's result.
 * getContentXML reads the asset, XMLfromString parses it, and getListWordDescOfLession builds one
 * Lession per word element. The first two log a failure and return null, and the last needs a
 * non-null document.
 */
package education.englishforeveryone.preparation.util;

import android.content.res.AssetManager;
import android.os.Environment;
import android.util.Log;

import education.englishforeveryone.preparation.entity.Lession;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Reads a lesson's words from its XML in the assets (lessions/LessionN.xml). Each word names its
 * picture and audio, which lie in the lesson's unzipped folder EnglishByImage2/LessionN.
 */
public class XMLfunctions {

	public static String getContentXML(AssetManager assetManager, String idLession) {
		try {
			// For example, id "3" reads the asset lessions/Lession3.xml as UTF-8.
			InputStream in = assetManager.open("lessions/Lession" + idLession + ".xml");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			while ((count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (IOException e) {
			Log.e("XMLfunctions", "no lesson " + idLession, e);
			return null;
		}
	}

	public static Document XMLfromString(String xml) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml)));
		} catch (Exception e) {
			Log.e("XMLfunctions", "bad lesson XML", e);
			return null;
		}
	}

	public static ArrayList<Lession> getListWordDescOfLession(Document doc, String idLession) {
		ArrayList<Lession> words = new ArrayList<Lession>();
		// For id "3" every picture and audio name is put after the external storage directory and
		// "/EnglishByImage2/Lession3/".
		String folder = Environment.getExternalStorageDirectory() + "/EnglishByImage2/Lession" + idLession + "/";
		NodeList nodes = doc.getElementsByTagName("word");
		for (int i = 0; i < nodes.getLength(); i++) {
			Element word = (Element) nodes.item(i);
			words.add(new Lession(text(word, "meaning"), folder + text(word, "image"), folder + text(word, "audio")));
		}
		return words;
	}

	/**
	 * Takes the first descendant with the tag and trims its text, so every word element must
	 * contain meaning, image and audio.
	 */
	private static String text(Element element, String tag) {
		return element.getElementsByTagName(tag).item(0).getTextContent().trim();
	}
}
