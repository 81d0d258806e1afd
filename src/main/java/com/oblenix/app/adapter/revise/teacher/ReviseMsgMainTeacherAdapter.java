/*
 * Binds each Message of the staff message list to a recycled row and turns a row tap into the
 * matching screen. getView reads sendSource to choose the name fallback, the icon and the unread
 * dot, and open reads it again to clear the right read state and build the intent. Read state is
 * split several ways: sp flags for the fixed rows, the unRead field for the inbox, and each
 * message's unreadNum or its presence in MessageFragment.tempUnReadList for the others. markRead
 * keeps the shared Constant.unReadMsgNum tab count in step and broadcasts action_refresh_msgtip so
 * the badge is redrawn.
 */
package com.oblenix.app.adapter.revise.teacher;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.TransfeRecordActivity_Admin;
import com.oblenix.app.activity.revise.ReviseActivitiesYoujiangDetailNewActivity;
import com.oblenix.app.activity.revise.ReviseSessionNew2Activity;
import com.oblenix.app.activity.revise.ReviseStudentChangeClaActivity;
import com.oblenix.app.activity.revise.ReviseSystemMsgActivity;
import com.oblenix.app.activity.revise.teacher.ReviseMyReceiveMsgTeacherActivity;
import com.oblenix.app.fragment.revise.teacher.MessageFragment;
import com.oblenix.app.model.revise.Message;
import com.oblenix.app.util.Constant;
import com.oblenix.app.util.DateFormatUtil;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.revise.ExpressionUtil;

import java.util.List;

/**
 * Rows of the staff message home (MessageFragment). The row kind is the message's sendSource:
 * 0 received messages (inbox), 3 card-swipe records, 4 the 3A notice, 7 a class-change invitation,
 * 98/99 activity sign-up/vote invitations; other sources open a chat with the sender, or the system
 * messages when the sender is the system. The read state of the fixed rows lives in sp flags.
 */
public class ReviseMsgMainTeacherAdapter extends BaseAdapter {

	/**
	 * A sender guid equal to this, like an empty one, sends a default-source row to the system
	 * messages instead of a chat.
	 */
	private static final String SYSTEM_GUID = "00000000-0000-0000-0000-000000000000";

	private Context context;
	private LayoutInflater inflater;
	private List<Message> list;
	/**
	 * Holds the clicked flags that isUnread reads and open sets for sources 0, 3 and 4, and that
	 * isUnread also reads for 7.
	 */
	private SharePreferenceUtil sp;
	// 1: the inbox row has a message the user has not opened yet
	private int unRead = 0;

	public ReviseMsgMainTeacherAdapter(Context context, List<Message> list, SharePreferenceUtil sp, String tempRecMsg) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.sp = sp;
	}

	/** The earlier notice/inbox/card texts are not needed here: the read state is kept in sp flags. */
	public void setList(List<Message> list, String tempSysMsg, String tempRecMsg, String tempTransfeRecord) {
		setList(list);
	}

	public void setList(List<Message> list) {
		// The list is held by reference, and notifyDataSetChanged makes the list view call
		// getCount and getView again.
		this.list = list;
		notifyDataSetChanged();
	}

	public void setUnRead(int unRead) {
		// Only the value 1 lights the inbox dot on its own; any other value leaves the dot to the
		// sp flag.
		this.unRead = unRead;
		notifyDataSetChanged();
	}

	public int getUnRead() {
		return unRead;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Message getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.revise_msgmain_teacher_item, parent, false);
			holder = new ViewHolder();
			holder.headImg = (ImageView) convertView.findViewById(R.id.headImg);
			holder.unreadTip = (TextView) convertView.findViewById(R.id.unreadTip);
			holder.userName = (TextView) convertView.findViewById(R.id.userName);
			holder.sendTime = (TextView) convertView.findViewById(R.id.sendTime);
			holder.content = (TextView) convertView.findViewById(R.id.content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final Message msg = list.get(position);
		// A null sendSource becomes "" so the string switches below fall to their default cases
		// instead of throwing.
		String source = msg.getSendSource() == null ? "" : msg.getSendSource();

		// Only sources 0, 3, 4 and 7 have a fallback name; for any other source an empty userName
		// shows as empty.
		holder.userName.setText(TextUtils.isEmpty(msg.getUserName()) ? defaultName(source) : msg.getUserName());
		holder.sendTime.setText(DateFormatUtil.parseDate(msg.getSendTimeStr()));
		// The media tag comes before the text: imgs non-empty and content "hi" gives "[图片]hi", and
		// a null content adds nothing.
		holder.content.setText(ExpressionUtil.parseEmoji(context, prefix(msg) + (msg.getContent() == null ? "" : msg.getContent())));

		// Fixed rows (0, 3, 4, 7) show a bundled icon; every other source sets the default header
		// first and then loads headurl, so a recycled row does not keep the previous sender's
		// picture.
		int icon = iconOf(source);
		if (icon != 0) {
			BaseApplication.displayPictureImage(holder.headImg, null);
			holder.headImg.setImageResource(icon);
		} else {
			holder.headImg.setImageResource(R.drawable.default_header);
			BaseApplication.displayCircleImage(holder.headImg, msg.getHeadurl());
		}
		// Recomputed on every bind because the same view is reused for rows of other sources.
		holder.unreadTip.setVisibility(isUnread(msg) ? View.VISIBLE : View.GONE);

		// Replaced on every bind so a recycled view opens the message it shows now.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				open(msg);
			}
		});
		return convertView;
	}

	private String prefix(Message msg) {
		// Images win over video and video over voice; a message with none of them gets no tag.
		if (!TextUtils.isEmpty(msg.getImgs())) {
			return "[图片]";
		} else if (!TextUtils.isEmpty(msg.getVideos())) {
			return "[视频]";
		} else if (!TextUtils.isEmpty(msg.getVoices())) {
			return "[语音]";
		}
		return "";
	}

	private String defaultName(String source) {
		switch (source) {
		case "0":
			return "收件箱";
		case "3":
			return "刷卡记录";
		case "4":
			return "3A公告";
		case "7":
			return "邀请调班";
		default:
			return "";
		}
	}

	private int iconOf(String source) {
		switch (source) {
		case "0":
			return R.drawable.msg_incoming;
		case "3":
			return R.drawable.icon_skjl_stu_tip;
		case "4":
			return R.drawable.icon_send_notice;
		case "7":
			return R.drawable.banji_tip;
		default:
			return 0;
		}
	}

	private boolean isUnread(Message msg) {
		// Source 9 counts only through tempUnReadList, and the default sources only through
		// unreadNum.
		switch (msg.getSendSource() == null ? "" : msg.getSendSource()) {
		case "0":
			// The inbox stays lit while unRead is 1, even after the inbox has been opened once.
			return unRead == 1 || !sp.getIsRecMsgClick();
		case "3":
			return !sp.getIsTransfeRecordClick();
		case "4":
			return !sp.getIsSysMsgClick();
		case "7":
			return !sp.getIsChangeClaClick();
		case "9":
			return MessageFragment.tempUnReadList.contains(msg);
		case "98":
		case "99":
			// a pushed invitation (getInviteMsg) carries its unread count
			return MessageFragment.tempUnReadList.contains(msg) || msg.getUnreadNum() > 0;
		default:
			return msg.getUnreadNum() > 0;
		}
	}

	/** Marks the row read, lowering the tab's unread count once, and refreshes the tab badge. */
	private void markRead(boolean wasUnread) {
		// The count drops only for a row that was unread, and never below zero: at 3 an unread tap
		// gives 2, while at 0 it stays 0.
		if (wasUnread && Constant.unReadMsgNum > 0) {
			Constant.unReadMsgNum--;
		}
		context.sendBroadcast(new Intent("action_refresh_msgtip"));
		notifyDataSetChanged();
	}

	private void open(Message msg) {
		// Read before any flag or list is changed below; if it were taken afterwards, the value
		// would be false for the rows that markRead handles and the tab count would not drop.
		boolean wasUnread = isUnread(msg);
		String source = msg.getSendSource() == null ? "" : msg.getSendSource();
		Intent intent;
		switch (source) {
		case "0":
			// Both the field and the flag are cleared, since isUnread shows the inbox dot while
			// either one says unread.
			unRead = 0;
			sp.setIsRecMsgClick(true);
			markRead(wasUnread);
			intent = new Intent(context, ReviseMyReceiveMsgTeacherActivity.class);
			break;
		case "3":
			sp.setIsTransfeRecordClick(true);
			markRead(wasUnread);
			intent = new Intent(context, TransfeRecordActivity_Admin.class);
			break;
		case "4":
			sp.setIsSysMsgClick(true);
			markRead(wasUnread);
			intent = new Intent(context, ReviseSystemMsgActivity.class);
			intent.putExtra("flag", "system_notice");
			break;
		case "7":
			// stays unread until the invitation is answered there (action_remove_inviteclass)
			intent = new Intent(context, ReviseStudentChangeClaActivity.class);
			break;
		case "98":
		case "99":
			// Both the list entry and the count are cleared, because isUnread checks either one
			// for these sources.
			MessageFragment.tempUnReadList.remove(msg);
			msg.setUnreadNum(0);
			markRead(wasUnread);
			intent = new Intent(context, ReviseActivitiesYoujiangDetailNewActivity.class);
			// Falls back to bodyguid when the message carries no activityGuid.
			intent.putExtra("activityGuid", TextUtils.isEmpty(msg.getActivityGuid()) ? msg.getBodyguid() : msg.getActivityGuid());
			intent.putExtra("userName", msg.getUserName());
			break;
		default:
			// A row found in tempUnReadList goes through markRead. A row that only had an
			// unreadNum is zeroed and redrawn, without touching the tab count or sending the
			// broadcast.
			if (MessageFragment.tempUnReadList.remove(msg)) {
				markRead(wasUnread);
			} else if (msg.getUnreadNum() > 0) {
				msg.setUnreadNum(0);
				notifyDataSetChanged();
			}
			// An empty sender guid or the system guid opens the system messages with flag
			// system_msg; any other sender opens a chat keyed by that guid.
			if (TextUtils.isEmpty(msg.getUserGuid()) || SYSTEM_GUID.equals(msg.getUserGuid())) {
				intent = new Intent(context, ReviseSystemMsgActivity.class);
				intent.putExtra("flag", "system_msg");
			} else {
				intent = new Intent(context, ReviseSessionNew2Activity.class);
				intent.putExtra("targetUserGuid", msg.getUserGuid());
				intent.putExtra("targetUserName", msg.getUserName());
				intent.putExtra("targetUserHead", msg.getHeadurl());
			}
			break;
		}
		context.startActivity(intent);
	}

	static class ViewHolder {
		ImageView headImg;
		TextView unreadTip;
		TextView userName;
		TextView sendTime;
		TextView content;
	}
}
