/*
 * Backs a pinned-header expandable contact list: each Group becomes a header row showing its name
 * and count, and each Child becomes a row with head image, name, phone, online state and message
 * and call buttons. Which buttons show depends on objType, the role held in SharePreferenceUtil
 * and the child's install and online flags. Taps start an edit, chat or phone-call activity for
 * the row's contact. PinnedHeaderExpandableListView drives the floating header through
 * getHeaderState, configureHeader and the click-status pair, which stores per-group statuses in
 * groupStatusMap.
 */
package com.oblenix.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.ContactStudentEditActivity;
import com.oblenix.app.activity.ContactTeacherEditActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.activity.revise.ReviseSessionNew2Activity;
import com.oblenix.app.model.Child;
import com.oblenix.app.model.Group;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.view.CircularImage;
import com.oblenix.app.view.PinnedHeaderExpandableListView;
import com.oblenix.app.util.revise.RoleType;

import java.util.ArrayList;
import java.util.List;

public class ContactExpendableListAdapter extends BaseExpandableListAdapter
		implements PinnedHeaderExpandableListView.HeaderAdapter {

	private Context context;
	private List<Group> groupList = new ArrayList<Group>();
	/**
	 * Besides 0 and 1, getChildView also tests for 2, which is treated like 1 when deciding the
	 * message button.
	 */
	private int objType = 1;// 0学生 1老师
	private SharePreferenceUtil sp;
	/**
	 * Used only by getHeaderState, to ask whether a group is expanded.
	 */
	private PinnedHeaderExpandableListView listView;
	/**
	 * Maps a group position to the header click status the list view sets; a position with no
	 * entry reads as 0.
	 */
	private SparseIntArray groupStatusMap = new SparseIntArray();

	/**
	 * The list passed in is stored as is, so later changes the caller makes to it show up on the
	 * next refresh.
	 */
	public ContactExpendableListAdapter(Context context, List<Group> groupList,
			int objType, SharePreferenceUtil sp,
			PinnedHeaderExpandableListView listView) {
		this.context = context;
		this.groupList = groupList;
		this.objType = objType;
		this.sp = sp;
		this.listView = listView;
	}

	@Override
	public Child getChild(int groupPosition, int childPosition) {
		return groupList.get(groupPosition).getGroupChild().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, so the same id is reused by whichever child sits at that index.
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// A recycled row keeps the previous contact's images, which is why the icon branches below
		// clear views with setImageURI(null) instead of leaving them untouched.
		if (convertView == null) {
			LayoutInflater layoutInfaltor = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInfaltor.inflate(
					R.layout.activity_contact_childitem, null);
		}
		LinearLayout personLayout = (LinearLayout) convertView
				.findViewById(R.id.personLayout);
		CircularImage contactHead = (CircularImage) convertView
				.findViewById(R.id.contactHead);
		TextView contactName = (TextView) convertView
				.findViewById(R.id.contactName);
		TextView contactTel = (TextView) convertView
				.findViewById(R.id.contactTel);
		ImageView contactState = (ImageView) convertView
				.findViewById(R.id.contactState);
		ImageView contactSendMsg = (ImageView) convertView
				.findViewById(R.id.contactSendMsg);
		ImageView contactCall = (ImageView) convertView
				.findViewById(R.id.contactCall);
		// Each getChild call looks the contact up again through groupList by the two positions.
		BaseApplication.displayPictureImage(contactHead, getChild(groupPosition, childPosition).getHeadUrl());
		contactName.setText(getChild(groupPosition, childPosition).getName());
		// Installed and online gets the online icon, installed and offline the offline icon, and
		// not installed clears the icon.
		if (getChild(groupPosition, childPosition).getIsInstall() == 1
				&& getChild(groupPosition, childPosition).getIsOnline() == 1) {
			contactState.setImageResource(R.drawable.icon_online);
		}
		if (getChild(groupPosition, childPosition).getIsInstall() == 1
				&& getChild(groupPosition, childPosition).getIsOnline() == 0) {
			contactState.setImageResource(R.drawable.icon_offline);
		}
		if (getChild(groupPosition, childPosition).getIsInstall() == 0) {
			contactState.setImageURI(null);
		}
		// The message button appears only for installed contacts. For objType 1 or 2 seen by main
		// teachers or teachers, it also needs getYxtIsSmsT() == 1. Every other combination shows it.
		if (getChild(groupPosition, childPosition).getIsInstall() == 1) {
			if (objType == 1 || objType == 2) {
				if (sp.getRole() == RoleType.MAIN_TEACHER || sp.getRole() == RoleType.TEACHER) {
					if (sp.getYxtIsSmsT() == 1) {
						contactSendMsg
								.setImageResource(R.drawable.contacts_button_message);
					} else {
						contactSendMsg.setImageURI(null);
					}
				} else {
					contactSendMsg
							.setImageResource(R.drawable.contacts_button_message);
				}
			} else {
				contactSendMsg
						.setImageResource(R.drawable.contacts_button_message);
			}
		} else {
			contactSendMsg.setImageURI(null);
		}

		// The parent role viewing students gets no phone number and no call button. Otherwise the call icon
		// appears only for an 11-character number; null or any other length gets none.
		if (sp.getRole() == RoleType.PARENT && objType == 0) {
			contactTel.setText("");
			contactCall.setImageURI(null);
		} else {
			contactTel.setText(getChild(groupPosition, childPosition).getTel());
			if (getChild(groupPosition, childPosition).getTel() != null
					&& getChild(groupPosition, childPosition).getTel().length() == 11) {
				contactCall.setImageResource(R.drawable.phone);
			} else {
				contactCall.setImageURI(null);
			}
		}

		// Tapping a row opens an edit screen only for the principal role (teachers or students) and the main-teacher role
		// (students only). Other roles do nothing. The student screen also receives the group guid
		// as classGuid.
		personLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (sp.getRole() == RoleType.PRINCIPAL) {
					if (objType == 1) {
						Intent teaInfoIntent = new Intent(context,
								ContactTeacherEditActivity.class);
						teaInfoIntent.putExtra("personGuid",
								getChild(groupPosition, childPosition).getGuid());
						teaInfoIntent.putExtra("personName",
								getChild(groupPosition, childPosition).getName());
						context.startActivity(teaInfoIntent);
					}
					if (objType == 0) {
						Intent stuInfoIntent = new Intent(context,
								ContactStudentEditActivity.class);
						stuInfoIntent.putExtra("classGuid",
								getGroup(groupPosition).getGroupGuid());
						stuInfoIntent.putExtra("personGuid",
								getChild(groupPosition, childPosition).getGuid());
						stuInfoIntent.putExtra("personName",
								getChild(groupPosition, childPosition).getName());
						context.startActivity(stuInfoIntent);
					}
				}
				if (sp.getRole() == RoleType.MAIN_TEACHER && objType == 0) {
					Intent stuInfoIntent = new Intent(context,
							ContactStudentEditActivity.class);
					stuInfoIntent.putExtra("classGuid", getGroup(groupPosition)
							.getGroupGuid());
					stuInfoIntent.putExtra("personGuid", getChild(groupPosition,
							childPosition).getGuid());
					stuInfoIntent.putExtra("personName", getChild(groupPosition,
							childPosition).getName());
					context.startActivity(stuInfoIntent);
				}

			}
		});
		// This listener is attached whether or not the icon was cleared above.
		contactSendMsg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,
						ReviseSessionNew2Activity.class);
				intent.putExtra("targetUserGuid",
						getChild(groupPosition, childPosition).getGuid());
				intent.putExtra("targetUserName",
						getChild(groupPosition, childPosition).getName());
				intent.putExtra("targetUserHead",
						getChild(groupPosition, childPosition).getHeadUrl());
				context.startActivity(intent);
			}
		});
		contactCall.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The URI is "tel:" plus the raw stored number. ACTION_CALL dials at once rather
				// than opening the dialer, which Android allows only with the CALL_PHONE
				// permission.
				String tel = "tel:";
				Intent phoneIntent = new Intent(
						"android.intent.action.CALL",
						Uri.parse(tel
								+ getChild(groupPosition, childPosition).getTel()));
				context.startActivity(phoneIntent);
			}
		});
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A negative position yields 0 children instead of an index error from the list lookup.
		if (groupPosition < 0)
			return 0;
		return groupList.get(groupPosition).getGroupChild().size();
	}

	@Override
	public Group getGroup(int groupPosition) {
		return groupList.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return groupList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	/**
	 * Only the reference is swapped; nothing is notified, so the caller must refresh the list
	 * view.
	 */
	public void updateGroup(List<Group> groups) {
		this.groupList = groups;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater layoutInfalator = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInfalator.inflate(
					R.layout.activity_contact_groupitem, null);
		}
		ImageView imageView = (ImageView) convertView
				.findViewById(R.id.groupIcon);
		TextView groupName = (TextView) convertView
				.findViewById(R.id.groupName);
		TextView groupNum = (TextView) convertView.findViewById(R.id.groupNum);
		groupName.setText(groupList.get(groupPosition).getGroupName());
		// The count comes from the group's own getGroupNum, not from its child list size; a value
		// of 12 shows "(12)".
		groupNum.setText("(" + groupList.get(groupPosition).getGroupNum() + ")");
		if (isExpanded) {
			imageView
					.setBackgroundResource(R.drawable.arrow_expanded);
		} else {
			imageView
					.setBackgroundResource(R.drawable.arrow_unexpanded);
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are positions (see getGroupId and getChildId), so they stay valid only while the
		// list's order is unchanged.
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	public void setChildListAtGroupPosition(int position, List<Child> childs) {
		// Replaces the children on the Group object inside the list, then refreshes all visible
		// rows.
		groupList.get(position).setGroupChild(childs);
		this.notifyDataSetChanged();
	}

	@Override
	public int getHeaderState(int groupPosition, int childPosition) {
		// Example with 3 children: childPosition 2 gives 2, childPosition -1 on a collapsed group
		// gives 0, and anything else gives 1. A group with no children and childPosition -1 gives
		// 2, because -1 equals 0 - 1.
		final int childCount = getChildrenCount(groupPosition);
		// 2: pushed up, 0: gone, 1: visible
		if (childPosition == childCount - 1) {
			return 2;
		} else if (childPosition == -1
				&& !listView.isGroupExpanded(groupPosition)) {
			return 0;
		} else {
			return 1;
		}
	}

	@Override
	public void configureHeader(View header, int groupPosition,
			int childPosition, int alpha) {
		// Every group, the first included, puts its own name in the header.
		if (groupPosition >= 0) {
			String groupData = groupList.get(groupPosition).getGroupName();
			((TextView) header.findViewById(R.id.groupName))
					.setText(groupData);
		}
	}

	@Override
	public void setGroupClickStatus(int groupPosition, int status) {
		// A later call for the same position overwrites the earlier status.
		groupStatusMap.put(groupPosition, status);
	}

	@Override
	public int getGroupClickStatus(int groupPosition) {
		// indexOfKey separates an absent position from a stored one, and an absent position
		// returns 0.
		if (groupStatusMap.indexOfKey(groupPosition) >= 0) {
			return groupStatusMap.get(groupPosition);
		} else {
			return 0;
		}
	}

}
