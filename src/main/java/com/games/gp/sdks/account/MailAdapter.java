/*
 * Supplies list rows for mail entries: each row is a padded RelativeLayout with a bold one-line
 * title, a two-line body and a gray read label at the bottom right, all built in code. A row's
 * child views are created once and kept in an Item stored as the view's tag, so recycled views are
 * refilled rather than rebuilt. Title and body are rendered as HTML, and the read flag chooses
 * both the label's visibility and the background image. Sizes go through adapterWidth and images
 * through util and scale, which come from the base adapter.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class MailAdapter extends AbsBaseAdapter {

	private final int RL_W = RelativeLayout.LayoutParams.WRAP_CONTENT;
	private final int RL_M = RelativeLayout.LayoutParams.MATCH_PARENT;

	// mail list
	private ArrayList<Mail> mailList = new ArrayList<Mail>();
	// label
	private String labReaded = "";
	
	/**
	 * Reused by every getView call; holds only the views of the row being bound.
	 */
	private Item item = null;
	
	public MailAdapter(Context context, ArrayList<Mail> mailList) {
		super(context);
		// Label text for read mails, looked up once here.
		labReaded = Res.getString(context, "lab_readied");
		this.mailList = mailList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view shows no rows.
		return mailList == null ? 0 : mailList.size();
	}

	@Override
	public Mail getItem(int position) {
		// Position must be within getCount.
		return mailList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Mail mail = mailList.get(position);
		// A fresh Item is made on each call but kept only when a new row is built; for a recycled
		// view it is replaced by the one in the tag.
		item = new Item();
		if (convertView == null) {
			RelativeLayout rlItem = new RelativeLayout(mContext);
			{
				item.rlContent = new RelativeLayout(mContext);
				item.rlContent.setPadding(adapterWidth(20), adapterWidth(20), adapterWidth(20), adapterWidth(20));
				RelativeLayout.LayoutParams rlparamC = new RelativeLayout.LayoutParams(RL_W, RL_W);
				item.rlContent.setLayoutParams(rlparamC);
				{
					LinearLayout linearLayout = new LinearLayout(mContext);
					RelativeLayout.LayoutParams linearParam = new RelativeLayout.LayoutParams(RL_M, RL_W);
					linearParam.setMargins(adapterWidth(40), adapterWidth(20), adapterWidth(20), 0);
					linearParam.addRule(RelativeLayout.CENTER_VERTICAL);
					linearLayout.setLayoutParams(linearParam);
					linearLayout.setOrientation(LinearLayout.VERTICAL);
					{
						// topic
						item.tvTitle = new TextView(mContext);
						item.tvTitle.setTextSize(14);
						item.tvTitle.setTextColor(Color.BLACK);
						item.tvTitle.getPaint().setFakeBoldText(true); // 加粗
						item.tvTitle.setLines(1);
						RelativeLayout.LayoutParams tvTitleParam = new RelativeLayout.LayoutParams(RL_M, RL_W);
						item.tvTitle.setLayoutParams(tvTitleParam);
						// content
						item.tvContent = new TextView(mContext);
						item.tvContent.setTextSize(12);
						item.tvContent.setLines(2);
						item.tvContent.setTextColor(Color.BLACK);
						RelativeLayout.LayoutParams tvContentParam = new RelativeLayout.LayoutParams(RL_M, RL_W);
						item.tvContent.setLayoutParams(tvContentParam);
						// status
						item.tvRead = new TextView(mContext);
						item.tvRead.setTextSize(12);
						item.tvRead.setTextColor(Color.GRAY);
						RelativeLayout.LayoutParams tvDateParam = new RelativeLayout.LayoutParams(RL_W, RL_W);
						tvDateParam.setMargins(0, 0, adapterWidth(20), 0);
						// These rules place the label at the bottom right of rlContent, to which
						// it is added below.
						tvDateParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
						tvDateParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
						item.tvRead.setLayoutParams(tvDateParam);

						// Added in this order so the title sits above the body in the vertical
						// column.
						linearLayout.addView(item.tvTitle);
						linearLayout.addView(item.tvContent);
						item.rlContent.addView(linearLayout);
					}
					item.rlContent.addView(item.tvRead);
				}
				rlItem.addView(item.rlContent);
			}
			convertView = rlItem;
			// The tag lets a recycled view hand back its child views without searching.
			convertView.setTag(item);
		} else {
			item = (Item) convertView.getTag();
		}

		// Markup in the title and content is shown as styled text.
		item.tvTitle.setText(Html.fromHtml(mail.title));
		item.tvContent.setText(Html.fromHtml(mail.content));
		// isRead 1 shows the label and any other value hides it, while the background below treats
		// only 0 as unread, so a value such as 2 gets the read background with no label.
		if (mail.isRead == 1) {
			// Readed
			item.tvRead.setText(labReaded);
			item.tvRead.setVisibility(View.VISIBLE);
		} else {
			item.tvRead.setVisibility(View.GONE);
		}

		if (mail.isRead == 0) {
			item.rlContent.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_item_bg_landscape.png", scale));
		} else {
			item.rlContent.setBackgroundDrawable(util.getDrawable("assets/mail/draw_mail_item_read_bg_landscape.png", scale));
		}

		return convertView;
	}

	public class Item {
		public RelativeLayout rlContent;
		public TextView tvTitle;
		public TextView tvContent;
		public TextView tvRead;
	}
}
