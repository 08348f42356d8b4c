/*
 * Binds a list of PersonInfoVO runners to RecyclerView cards: MyViewHolder caches the views of
 * item_runner_info, and onBindViewHolder sets the row height by position, loads the head image
 * with Picasso and fills the name, sex, age, tag and location. Clicks reach the caller only
 * through an OnItemClickLitener, which is checked each time a row is bound.
 */
package com.evsanor.HelloRunner.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evsanor.HelloRunner.R;
import com.evsanor.HelloRunner.model.PersonInfoVO;
import com.evsanor.HelloRunner.util.DptoPxUtils;
import com.evsanor.HelloRunner.util.ImgUrlUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class RunnerInfoAdapter extends RecyclerView.Adapter<RunnerInfoAdapter.MyViewHolder> {



	private Context context;
	private List<PersonInfoVO> list;
	private ArrayList<Integer> heights;
	public RunnerInfoAdapter(Context context,List<PersonInfoVO> list ) {
		this.list=list;
		this.context=context;
	}


	/**
	 * Looks up each child view once per inflated card, so rebinding a recycled card only sets
	 * values.
	 */
	class MyViewHolder extends RecyclerView.ViewHolder{
		public ImageView ivRunnerImage,ivRunnerRole;
		public TextView tvRunnerName,tvRunnerSex,tvRunnerAge,tvRunnerTag,tvRunnerProvince,tvRunnerCity;

		public MyViewHolder(View view) {
			super(view);
			ivRunnerImage=(ImageView)view.findViewById(R.id.iv_runner_image);
			ivRunnerRole=(ImageView)view.findViewById(R.id.iv_runner_role);
			tvRunnerName=(TextView)view.findViewById(R.id.tv_runner_name);
			tvRunnerSex=(TextView)view.findViewById(R.id.tv_runner_sex);
			tvRunnerAge=(TextView)view.findViewById(R.id.tv_runner_age);
			tvRunnerTag=(TextView)view.findViewById(R.id.tv_runner_tag);
			tvRunnerProvince=(TextView)view.findViewById(R.id.tv_runner_province);
			tvRunnerCity=(TextView)view.findViewById(R.id.tv_runner_city);

		}
	}



	/**
	 * RecyclerView声明一个OnItemClickLitener的接口，然后在onBindViewHolder函数中给每个item设置一个点击事件，
	 * 这个点击事件就是调用OnItemClickLitener的点击事件.
	 */
	private OnItemClickLitener mOnItemClickLitener;

	/**
	 * Affects only rows bound after this call; cards already on screen keep their old state until
	 * rebound, so set it before the list is shown.
	 */
	public void setOnItemClickListener(OnItemClickLitener onItemClickListener){
		mOnItemClickLitener=onItemClickListener;
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		//LayoutInflater:类是用来加载一个xml里的layout的。
		//通过inflate()方法加载,如果inflate()方法中指定了parent是非null的情况下才会创建这些 LayoutParams。
		View view= LayoutInflater.from(context).inflate(R.layout.item_runner_info,parent,false);
		MyViewHolder myViewHolder=new MyViewHolder(view);
		return myViewHolder;
	}

	@Override
	public void onBindViewHolder(final MyViewHolder holder, int position) {


		ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
		// Even positions get 200dp and odd ones 180dp, so position 4 is 200dp and position 5 is
		// 180dp; the height is set on every bind because a recycled card keeps the height from its
		// last position.
		if(position%2==0){
			layoutParams.height = DptoPxUtils.dptoPx(200, context);
		}else {
			layoutParams.height = DptoPxUtils.dptoPx(180, context);
		}
		holder.itemView.setLayoutParams(layoutParams);

		PersonInfoVO runnerInfo = list.get(position);


		// fit() scales the image to the view's measured size, and the runinfo mipmap shows until
		// the load finishes.
		String url = ImgUrlUtil.getImgUrl(holder.ivRunnerImage,runnerInfo.headImg, "thumbnail");
		Picasso.with(context).load(url).placeholder(R.mipmap.runinfo).fit().into(holder.ivRunnerImage);
		String Role= runnerInfo.Role;
		// Role must be non-null; contains matches anywhere in the string, so a value such as 18
		// also hides the badge, and INVISIBLE keeps its space.
		if(Role.contains("1")||Role.contains("8")){holder.ivRunnerRole.setVisibility(View.INVISIBLE);}else {
			holder.ivRunnerRole.setVisibility(View.VISIBLE);
		}
		holder.tvRunnerName.setText(runnerInfo.nickName);
		holder.tvRunnerSex.setText(runnerInfo.sex);
		// A null age or the string 0 hides the age view with GONE, so it takes no space.
		if(runnerInfo.age!=null&&!runnerInfo.age.equals("0")){
			holder.tvRunnerAge.setVisibility(View.VISIBLE);
			holder.tvRunnerAge.setText(runnerInfo.age);}else {
			holder.tvRunnerAge.setVisibility(View.GONE);
		}

		holder.tvRunnerTag.setText(runnerInfo.tag);
		// locationVO must be non-null or binding throws.
		holder.tvRunnerCity.setText(runnerInfo.locationVO.city);
		holder.tvRunnerProvince.setText(runnerInfo.locationVO.province);

		if(mOnItemClickLitener!=null){
			//如果设置了回调，则设置点击事件
			holder.itemView.setOnClickListener(new View.OnClickListener() {//获取item的view
				@Override
				public void onClick(View view) {
					// Reads the position at click time rather than capturing the bound one, since
					// the card may have moved since binding.
					int position = holder.getLayoutPosition();
					mOnItemClickLitener.onItemClick(holder.itemView, position);
				}
			});

			holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View view) {
					int pos = holder.getLayoutPosition();
					mOnItemClickLitener.onItemLongClick(holder.itemView, pos);
					// Returning false leaves the long press unconsumed, so the plain click can
					// still fire when the finger lifts.
					return false;
				}
			});

		}

	}

	@Override
	public int getItemCount() {
		return list.size();
	}

	/**
	 * 定义RecyclerView的点击事件
	 */
	public interface OnItemClickLitener{
		void onItemClick(View view, int position);
		void onItemLongClick(View view, int position);
	}



}
