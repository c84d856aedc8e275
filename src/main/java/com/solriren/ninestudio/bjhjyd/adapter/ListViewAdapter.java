/*
 * Shows a list of AttentionPersonVO records as ListView rows, each with a name, a number, and a
 * win state with a matching face image. getView reuses row views through a ViewHolder stored as
 * the view tag, and refresh fills that row for its position. Touch listeners on the row widgets
 * detect a horizontal swipe and swap the state text for a delete button, recording the choice on
 * the record with setShowDel. Clicking delete removes the record from the database through the
 * InfoDBManager passed to setDbManager, removes it from the list, then redraws the list.
 */
package com.solriren.ninestudio.bjhjyd.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solriren.ninestudio.bjhjyd.R;
import com.solriren.ninestudio.bjhjyd.model.AttentionPersonVO;
import com.solriren.ninestudio.bjhjyd.model.BaseVO;
import com.solriren.ninestudio.bjhjyd.sqllite.InfoDBManager;

import java.util.List;

public class ListViewAdapter extends BaseAdapter {

	int mPosition;
	boolean isShow = false;
	public class ViewHolder {
		private RelativeLayout mLayout;
		public ImageView mView;
		public TextView tv_name;
		public TextView tv_mun;
		public TextView tv_state;
		private Button btn_del;

		public ViewHolder(View view) {
			this.mLayout = (RelativeLayout) view.findViewById(R.id.rl_item);
			this.mView = (ImageView) view.findViewById(R.id.expression);
			this.tv_name = (TextView) view.findViewById(R.id.item_tv_name);
			this.tv_mun = (TextView) view.findViewById(R.id.item_tv_num);
			this.tv_state = (TextView) view.findViewById(R.id.item_tv_state);
			this.btn_del = (Button) view.findViewById(R.id.btn_lv_del);
		}

		public void refresh(int position) {
			// Each element of personVOs must be an AttentionPersonVO, or this cast throws
			// ClassCastException.
			AttentionPersonVO personVO = (AttentionPersonVO) personVOs.get(position);
			// 设置姓名
			if (null != personVO.getLot_name() && !"".equals(personVO.getLot_name()) && !personVO.getRemark().equals(personVO.getLot_name()))
				tv_name.setText(personVO.getRemark() + "(" + personVO.getLot_name() + ")");
			else
				tv_name.setText(personVO.getRemark());

			// 设置号码
			tv_mun.setText(personVO.getLot_number());

			// A value of 0 shows a fixed label in black with the sad image, and 1 shows the period
			// in the highlight color with the smile image. Any other value leaves the recycled
			// row's earlier text and image in place.
			if (personVO.getIs_tender() == 0) {
				tv_state.setText("未中");
				tv_state.setTextColor(mContext.getResources().getColor(android.R.color.black));
				mView.setBackgroundResource(R.drawable.img_sad);
			} else if (personVO.getIs_tender() == 1) {
				tv_state.setText(personVO.getLot_period());
				tv_state.setTextColor(mContext.getResources().getColor(R.color.zhongqian_text));
				mView.setBackgroundResource(R.drawable.img_smile);
			}

			// The button visibility set here is then replaced by the next check, which also shows
			// the button for the position given to setPosition with isShow true. The state text
			// keeps the visibility set here.
			if (personVO.isShowDel()) {
				btn_del.setVisibility(View.VISIBLE);
				tv_state.setVisibility(View.GONE);
			} else {
				btn_del.setVisibility(View.GONE);
				tv_state.setVisibility(View.VISIBLE);
			}

			// 如果条目被点击过，把滑动事件选项显示
			if (personVO.isShowDel() || (mPosition == position && isShow)) {
				btn_del.setVisibility(View.VISIBLE);
			} else
				btn_del.setVisibility(View.GONE);

			// 滑动条目，显示取消关注按钮
			mLayout.setOnTouchListener(new SlidingListener(personVO, this));
			// New listeners are made on every refresh so that they capture this row's record. A
			// recycled view would otherwise still act on the record of the row it last showed.
			mView.setOnTouchListener(new SlidingListener(personVO, this));
			tv_name.setOnTouchListener(new SlidingListener(personVO, this));
			tv_mun.setOnTouchListener(new SlidingListener(personVO, this));
			tv_state.setOnTouchListener(new SlidingListener(personVO, this));

			// 点击取消关注，取消本条关注信息
			btn_del.setOnClickListener(new DelListener(position, tv_state));

		}
	}

	public ViewHolder holder;
	private List<BaseVO> personVOs;
	private LayoutInflater mInflater;
	private Context mContext;

	public ListViewAdapter() {
	}

	public List<BaseVO> getPersonVOs() {
		return personVOs;
	}

	public void setPersonVOs(List<BaseVO> personVOs) {
		this.personVOs = personVOs;
	}

	public ListViewAdapter(List<BaseVO> personVOs, Context context) {
		this.personVOs = personVOs;
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
	}

	/**
	 * 用于记录位置
	 * 
	 * @param position
	 * @param isShow
	 */
	public void setPosition(int position, boolean isShow) {
		// refresh compares this value with each row's position.
		mPosition = position;
		this.isShow = isShow;
	}

	private InfoDBManager dbManager;

	public InfoDBManager getDbManager() {
		return dbManager;
	}

	public void setDbManager(InfoDBManager dbManager) {
		this.dbManager = dbManager;
	}

	@Override
	public int getCount() {
		return personVOs.isEmpty() ? 0 : personVOs.size();
	}

	@Override
	public Object getItem(int position) {
		return personVOs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.info_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		// The shared holder field now refers to the row that was bound most recently.
		holder.refresh(position);

		return convertView;
	}

	/**
	 * 滑动条目，首先需要去重写Touch事件，通过判断滑动的距离，得到是否需要滑动，如果滑动，显示出取消关注按钮，函数返回true，否则，点击事件进行其他操作
	 */
	class SlidingListener implements View.OnTouchListener {
		private int startX, endX, startY, endY;
		private AttentionPersonVO personVO;
		private ViewHolder holder;

		public SlidingListener(AttentionPersonVO personVO, ViewHolder holder) {
			this.personVO = personVO;
			this.holder = holder;
		}

		public AttentionPersonVO getPersonVO() {
			return personVO;
		}

		public void setPersonVO(AttentionPersonVO personVO) {
			this.personVO = personVO;
		}

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Returning true for DOWN and other non-UP actions consumes the gesture, so the UP
			// event reaches this listener. A non-swipe UP returns false, so the view can still
			// handle it as a tap.
			boolean isSliding = true;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The start point is stored on DOWN in the touched view's own coordinates and
				// compared with the point on UP.
				startX = (int) event.getX();
				startY = (int) event.getY();
				break;
			case MotionEvent.ACTION_UP:
				endX = (int) event.getX();
				endY = (int) event.getY();

				// 如果当前滑动距离大于20，视为滑动
				if (Math.abs(endX - startX) > 20 && Math.abs(endY - startY) <= 20) {
					// A swipe needs a horizontal move over 20 px with a vertical move of at most
					// 20 px. For example, DOWN at (10,5) and UP at (40,12) give dx 30 and dy 7, so
					// it counts as a swipe. UP at (25,5) gives dx 15, so it is a tap.
					personVO.setShowDel(true);
				} else
					personVO.setShowDel(false);

				if (personVO.isShowDel()) {
					// 如果滑动，就把按钮显示
					if (holder.btn_del.getVisibility() == View.VISIBLE) {
						// Swiping a row whose button is already showing hides it again and clears
						// the flag, so repeated swipes toggle the button.
						holder.btn_del.setVisibility(View.GONE);
						personVO.setShowDel(false);
						holder.tv_state.setVisibility(View.VISIBLE);
					} else {
						holder.btn_del.setVisibility(View.VISIBLE);
						holder.tv_state.setVisibility(View.GONE);
					}
					isSliding = true;
				} else {
					holder.btn_del.setVisibility(View.GONE);
					holder.tv_state.setVisibility(View.VISIBLE);
					isSliding = false;
				}
				break;
			}
			return isSliding;
		}
	}

	/**
	 * 点击取消关注，并且重新绘制滑动列表 1.取消关注，删除数据库中记录 2.同时，删除personVOs中的本条记录 3.调用
	 * notifyDataSetChanged重新绘制列表
	 */
	class DelListener implements View.OnClickListener {

		private int position;// 所选位置

		public DelListener(int position, View view) {
			// The position is fixed when the row is bound. After a removal the list is redrawn, so
			// the rows are bound again with shifted positions.
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			// 取消关注，删除数据库中记录
			AttentionPersonVO personVO = (AttentionPersonVO) personVOs.get(position);
			// The database record is deleted by lot number before the list entry is removed. The
			// list is redrawn last so that it reflects the removal.
			dbManager.delete(personVO.getLot_number());
			personVOs.remove(position);
			// 重新绘制listview
			ListViewAdapter.this.notifyDataSetChanged();
		}

	}

}
