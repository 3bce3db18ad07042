/*
 * Makes the rows of a lesson's word list, reusing a recycled row when given one. Each row shows
 * the word's text and its picture, decoded from the file path the Lession holds. The layout given
 * must contain lession_word and lession_image.
 */
package education.englishforeveryone.preparation.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import education.englishforeveryone.preparation.R;
import education.englishforeveryone.preparation.entity.Lession;

import java.util.List;

/**
 * Word rows of a lesson: the word's picture from the lesson's folder and its text.
 */
public class LessionAdapter extends ArrayAdapter<Lession> {
	private int layoutId;

	public LessionAdapter(Context context, int layoutId, List<Lession> words, AssetManager assetManager) {
		super(context, layoutId, words);
		this.layoutId = layoutId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Builds a new row only when there is none to recycle. Each picture is decoded from its
		// file again on every call.
		View row = convertView;
		if (row == null) {
			row = LayoutInflater.from(getContext()).inflate(layoutId, parent, false);
		}
		Lession word = getItem(position);
		((TextView) row.findViewById(R.id.lession_word)).setText(word.getMeaning());
		((ImageView) row.findViewById(R.id.lession_image)).setImageBitmap(BitmapFactory.decodeFile(word.getImage()));
		return row;
	}
}
