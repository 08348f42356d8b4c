/*
 * Supplies comment rows whose count follows the held Integer list, while every row shows the same
 * text. That text is a "HELLO RUNNER:" prefix drawn through a white, non-underlined ClickableSpan,
 * followed by one fixed phrase repeated fourteen times. One shared instance serves every caller.
 * getInstance rebinds its inflater, list and context on each call, and getClickText builds the
 * span that getView puts on the nickname view.
 */
package com.evsanor.HelloRunner.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.util.RoundImageView;

import java.util.ArrayList;

public class EventDetailsCommentsListAdapter extends BaseAdapter {

	private ArrayList<Integer> arrayList;
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * The single shared adapter, created lazily in getInstance.
	 */
	private static EventDetailsCommentsListAdapter instance = null;

	private EventDetailsCommentsListAdapter(){
		
	}

	/**
	 * Synchronized so that two threads cannot both see null and build two instances. Each call
	 * replaces the list and context, so every holder of the instance now sees the newest list. c
	 * must be an Activity for the inflater cast.
	 */
	public static synchronized EventDetailsCommentsListAdapter getInstance(
			Context c, ArrayList<Integer> a) {

		if (instance == null) {

			instance = new EventDetailsCommentsListAdapter();
		}

		instance.mInflater = ((Activity) c).getLayoutInflater();
		instance.arrayList = a;
		instance.context = c;
		return instance;
	}

	public int getCount() {
		return arrayList.size();
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {

			convertView = mInflater.inflate(
					R.layout.item_event_details_comments_list, parent, false);
			holder = new ViewHolder();

			holder.comments_head = (RoundImageView) convertView
					.findViewById(R.id.comments_head);

			holder.comments_nickName = (TextView) convertView
					.findViewById(R.id.event_details_comments_nickName);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The body text does not depend on position: one phrase plus thirteen appends, fourteen
		// copies in all.
		String str1 = "这只是个传说";
		str1+="这只是个传说";
		str1+="这只是个传说";
		str1+="这只是个传说";
		str1+="这只是个传说";
		str1+="这只是个传说";
		str1+="这只是个传说";
		str1+="这只是个传说";
		str1+="这只是个传说";
		str1+="这只是个传说";
		str1+="这只是个传说";
		str1+="这只是个传说";
		str1+="这只是个传说";
		str1+="这只是个传说";

		String str2 = "HELLO RUNNER:";
		// The span covers characters 0 to 13, exactly the "HELLO RUNNER:" prefix, because str2
		// goes first into sb.
		int start = 0;
		int end = str2.length();

		StringBuffer sb;
		 sb = new StringBuffer().append(str2).append(str1);
		final SpannableString spanableInfo = getClickText(sb, start, end,
				"#ffffff");
		holder.comments_nickName.setText(spanableInfo);

		return convertView;
	}

	/**
	 * Appends without notifyDataSetChanged, so the list shows the new rows only after something
	 * else triggers a redraw.
	 */
	public void addList(ArrayList<Integer> add) {
		this.arrayList.addAll(add);
	}

	private final class ViewHolder {
		RoundImageView comments_head;
		public TextView comments_nickName;
	}

	/**
	 * Wraps the text and marks [start, end) with a Clickable in the given colour;
	 * SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the span.
	 */
	private SpannableString getClickText(StringBuffer sb, int start, int end,
			String str) {
		final SpannableString spanableInfo = new SpannableString(sb);
		spanableInfo.setSpan(new Clickable(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		}, str), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spanableInfo;
	}

	/**
	 * Pairs a colour with a delegate listener. onClick forwards to mListener, and updateDrawState
	 * paints the span in color with no underline. Color.parseColor throws IllegalArgumentException
	 * on a malformed string.
	 */
	class Clickable extends ClickableSpan implements View.OnClickListener {
		private final View.OnClickListener mListener;
		private final String color;

		public Clickable(View.OnClickListener l, String color) {
			mListener = l;
			this.color = color;
		}

		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(Color.parseColor(color));
			ds.setUnderlineText(false);
		}
	}
}
