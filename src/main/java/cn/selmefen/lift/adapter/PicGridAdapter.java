/*
 * Grid of picked picture files, each shown as an 80×60 center-cropped thumbnail, plus one extra
 * cell with an add icon unless exactly eight paths are held. setDatas replaces the path list and
 * getCount adds the add cell. getView builds a new cell on every call and chooses between
 * thumbnail and add icon by comparing the position with the list size. deletePic removes a path
 * here and tells the hosting MaintainAdviseAct to drop the same index, so the context passed in
 * must be that activity. Delete marks are shown only for the worker role.
 */
package cn.selmefen.lift.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.selmefen.lift.R;
import cn.selmefen.lift.act.worker.MaintainAdviseAct;
import cn.selmefen.lift.config.ConfigValue;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

public class PicGridAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Picture file paths in display order; a cell's position equals its index here.
	 */
	private ArrayList<String> files = new ArrayList<String>();

	public PicGridAdapter(Context context) {
		mContext = context;
		mInflater = LayoutInflater.from(mContext);
	}

	/**
	 * Removes by value, so with duplicate paths the first equal entry goes; the activity gets the
	 * same index before the grid redraws.
	 */
	public void deletePic(int position) {
		files.remove(files.get(position));
		((MaintainAdviseAct)mContext).deletePic(position);
		this.notifyDataSetChanged();
	
	}

	@Override
	public int getCount() {
		int size = files.size();
		// Example: 3 paths give 4 cells, the last being the add button; 8 paths give 8 cells and
		// no add button.
		if (size == 8) {
			return size;
		}
		return size + 1;
	}
	/*-------------------------------------------------图片路径参数赋值---------------------------------------------------------------*/
	public void setDatas(ArrayList<String> imagePaths) {
		// The paths are copied into files, so later changes to the caller's list are not seen
		// until setDatas runs again.
		files.clear();
		files.addAll(imagePaths);
		notifyDataSetChanged();
	
	}

	@Override
	public Object getItem(int position) {
		return files.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ItemViewTag viewTag;
		viewTag = new ItemViewTag();
		// A fresh cell is inflated each time and convertView is ignored, so nothing set on an
		// earlier cell carries over.
		convertView = mInflater.inflate(R.layout.griditem_addpic, null);
		viewTag.mIcon = (ImageView) convertView
				.findViewById(R.id.imageView1);
		viewTag.delete_markView = (ImageView) convertView
				.findViewById(R.id.delete_markView);
		convertView.setTag(viewTag);

		// At eight paths every position is a picture, so there is no add-cell case to check.
		if(files.size()==8){
			Picasso.with(mContext)
			.load(new File(files.get(position)))
			.placeholder(R.drawable.img_loading)
			.error(R.drawable.img_error)
			.resize(80, 60)
			.centerCrop()
			.into(viewTag.mIcon);
			if (ConfigValue.roleCode.equals(ConfigValue.type_worker)) {
				viewTag.delete_markView.setVisibility(View.VISIBLE);
			}
		}else{
			// Positions below the size are pictures; the position equal to the size is the add
			// cell.
			if (files.size() != position) {
				Log.d("Hao", " size1:" + files.size() + " position:" + position);
				Picasso.with(mContext)
				.load(new File(files.get(position)))
				.placeholder(R.drawable.img_loading)
				.error(R.drawable.img_error)
				.resize(80, 60)
				.centerCrop()
				.into(viewTag.mIcon);
				
				
				if (ConfigValue.roleCode.equals(ConfigValue.type_worker)) {
					viewTag.delete_markView.setVisibility(View.VISIBLE);
				}
			}

			// the last cell is the "add picture" button
			if (files.size() == position) {
				Log.e("size position", " size2:" + files.size() + " position:"
						+ position + " set add");
				viewTag.mIcon.setImageResource(R.drawable.add);
				
				viewTag.delete_markView.setVisibility(View.GONE);
			}
		}

		

		// The listener captures this cell's position; it is attached even to the add cell, where
		// the mark is hidden.
		viewTag.delete_markView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deletePic(position);
			}

		});

		return convertView;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Views of one grid cell: the picture or add icon, and its delete mark.
	 */
	class ItemViewTag {
		public ImageView mIcon;
		public ImageView delete_markView;
	}
}
