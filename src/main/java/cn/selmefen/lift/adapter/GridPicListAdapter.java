/*
 * Feeds a grid of picture thumbnails from a list of image locations and loads each one through
 * Picasso.
 */
package cn.selmefen.lift.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.selmefen.lift.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GridPicListAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<String> files = new ArrayList<String>();
	private LayoutInflater mInflater;

	public GridPicListAdapter(Context ctx) {
		mContext = ctx;
	
		mInflater = LayoutInflater.from(mContext);
	}

	public int getCount() {
		return files.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(int position, View v, ViewGroup parent) {
		ItemViewTag viewTag;
		viewTag = new ItemViewTag();

		// A new view is inflated on every call, and the recycled view passed in is not reused.
		v = mInflater.inflate(R.layout.griditem_addpic, null);
		viewTag.mIcon = (ImageView) v.findViewById(R.id.imageView1);
		
		v.setTag(viewTag);

		// Each image is scaled to 80 by 60 and center-cropped, with a placeholder shown while
		// loading and an error image on failure.
		Picasso.with(mContext).load(files.get(position))
				.placeholder(R.drawable.img_loading).error(R.drawable.img_error)
				.resize(80, 60).centerCrop().into(viewTag.mIcon);
		

		return v;
	}

	class ItemViewTag {
		public ImageView mIcon;

	}

	/**
	 * Replaces the held paths with the given list's contents, so later changes to that list don't
	 * show until the next call.
	 */
	public void setDatas(ArrayList<String> files) {
		this.files.clear();
		this.files.addAll(files);
		notifyDataSetChanged();
		
	}

}
