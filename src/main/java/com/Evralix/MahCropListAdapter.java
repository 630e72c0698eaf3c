/*
 * Supplies rows for a list in which each entry pairs a label from list with a drawable from
 * cropResId at the same index; getView reuses a recycled row when given one and fills in its text
 * and image.
 */
package com.Evralix;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.fotoeditor.R;

public class MahCropListAdapter extends BaseAdapter 
{	
	Activity activity;
	String list[];
	private int[] cropResId;
	
	/**
	 * resId needs at least as many entries as list, because getCount counts only list and getView
	 * indexes cropResId by the same position.
	 */
	public MahCropListAdapter(Activity activity, String list[], int[] resId)
	{
		this.activity = activity;
		this.list = list;
		this.cropResId = resId;
	}
	
	@Override
	public int getCount() 
	{
		return list.length;
	}

	@Override
	public Object getItem(int position) 
	{
		return list[position];
	}

	@Override
	public long getItemId(int position) 
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		// A recycled row already holds both child views, so only a fresh row is inflated; every
		// field below is set again because a reused row still shows its previous position.
		if(convertView==null)
			convertView = activity.getLayoutInflater().inflate(R.layout.crop_list_raw_item,null);
		TextView tv = (TextView)convertView.findViewById(R.id.textView1);
		tv.setText(""+getItem(position));
		tv.setTag(position);
		tv.setPadding(10, 10, 10, 10);
		tv.setTextColor(Color.WHITE);
		ImageView iv = (ImageView)convertView.findViewById(R.id.imageView1);
		iv.setImageResource(cropResId[position]);
		return convertView;
	}
	
}
