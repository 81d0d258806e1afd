/*
 * Binds a list of Card objects to editable rows on a student card settings screen. getView
 * inflates a new row on every call and wires it up. Typing exactly ten characters in the number
 * field calls CheckBackUpCard, which checks the number with the server and, on success, fills
 * guid, No and CardNo into the Card and redraws. Once a Card has a guid, name edits are written to
 * fname, and the switch sends the on/off state through saveStuCardInfo, with a confirmation dialog
 * before switching a card off. Clicks on the picture and the save button go to the listener given
 * to setOnClickListener, and each of those views is tagged with its row position.
 */
package com.oblenix.app.adapter.revise;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.oblenix.app.activity.BaseApplication;
import com.oblenix.app.activity.R;
import com.oblenix.app.model.revise.Card;
import com.oblenix.app.util.DataConstant;
import com.oblenix.app.util.ToastUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.view.SwitchView;

import java.util.List;

/**
 * 学生卡设置
 */
public class ReviseStudentCardInfoAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    /**
     * Backing list. setCardInfoList replaces it; the other setters and the server callbacks change
     * it in place.
     */
    private List<Card> cardInfos;
    /**
     * Shared by all rows. It holds the text of whichever row's number field changed last.
     * CheckBackUpCard reads it when the request is sent.
     */
    private String cardNumStr;
    /**
     * Used for the inflater, network requests and dialogs.
     */
    private Context context;

    /**
     * Keeps the given list reference, so changes made through this adapter affect the caller's
     * list.
     */
    public ReviseStudentCardInfoAdapter(Context context, List<Card> cardInfos) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.cardInfos = cardInfos;

    }

    @Override
    public int getCount() {
        return cardInfos.size();
    }

    @Override
    public Card getItem(int position) {
        return cardInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // convertView is never reused. Every call inflates a new row, so each row gets its own
        // holder and its own set of listeners.
        final ViewHolder holder = new ViewHolder();
        convertView = inflater.inflate(R.layout.revise_student_cardinfo_item, null);
        holder.divider = convertView.findViewById(R.id.divider);
        holder.No = (EditText) convertView.findViewById(R.id.No);
        holder.CardNo = (TextView) convertView.findViewById(R.id.CardNo);
        holder.fname = (TextView) convertView.findViewById(R.id.fname);
        holder.changeState = (SwitchView) convertView.findViewById(R.id.changeState);
        holder.cardHeadPic = (ImageView) convertView.findViewById(R.id.cardHeadPic);
        holder.addHeadPic = (TextView) convertView.findViewById(R.id.addHeadPic);
        holder.saveBtn = (Button) convertView.findViewById(R.id.saveBtn);
        // Only the first row hides its divider, so separators appear only between rows.
        if (position == 0) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        final Card cardInfo = cardInfos.get(position);
        if (!TextUtils.isEmpty(cardInfo.url)) {
            BaseApplication.displayPictureImage(holder.cardHeadPic, cardInfo.url);
            holder.cardHeadPic.setImageResource(0);
            // The add-picture prompt is hidden when the url does not contain qzx.gif and shown
            // when it does. It is also shown below when the url is empty.
            if (!cardInfo.url.contains("qzx.gif")) {
                holder.addHeadPic.setVisibility(View.GONE);
            } else {
                holder.addHeadPic.setVisibility(View.VISIBLE);
            }

        } else {
            BaseApplication.displayPictureImage(holder.cardHeadPic, null);
            holder.cardHeadPic.setImageResource(R.drawable.img_default);
            holder.addHeadPic.setVisibility(View.VISIBLE);
        }
        // A card that already has a number gets a locked field. Without a number the field stays
        // editable so one can be typed in.
        if (!TextUtils.isEmpty(cardInfo.No) && cardInfo.No.length() > 0) {
            holder.No.setText(cardInfo.No);
            holder.No.setClickable(false);
            holder.No.setEnabled(false);
        } else {
            holder.No.setClickable(true);
            holder.No.setEnabled(true);
        }

        holder.CardNo.setText(cardInfo.CardNo);
        holder.fname.setText(cardInfo.fname);
        // Only akState 1 shows the switch as on; any other value shows it as off.
        boolean state = false;
        if (cardInfo.akState == 1) {
            state = true;
        } else {
            state = false;
        }
        holder.changeState.setSwitchStatus(state);
        // The shared mlistener reads these position tags to find which row was clicked.
        holder.cardHeadPic.setTag(position);
        holder.saveBtn.setTag(position);
        holder.cardHeadPic.setOnClickListener(mlistener);
        holder.saveBtn.setOnClickListener(mlistener);
        // This watcher is attached after setText above, so filling in a known number does not fire
        // it. After each edit, cardNumStr takes the field text. The check is sent only at exactly
        // 10 characters: typing the tenth digit sends it, and an eleventh character does not.
        holder.No.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                cardNumStr = holder.No.getText().toString();
                if (cardNumStr != null) {
                    if (cardNumStr.length() == 10) {
                        CheckBackUpCard(position, cardInfo);
                    }
                }

            }
        });

        holder.fname.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // A name edit is stored only when the card has a guid. Otherwise a toast asks for
                // the card number first and the edit is not kept.
                if (!TextUtils.isEmpty(cardInfo.guid)) {
                    cardInfo.fname = s.toString();
                } else {
                    ToastUtil.showToast("请先输入卡号");
                }
            }
        });


        holder.changeState.setOnSwitchChangeListener(new SwitchView.OnSwitchChangeListener() {
            @Override
            public void onSwitchChanged(final boolean open) {
                // Switching requires a guid. Turning a card off opens a confirmation dialog:
                // confirming saves with false, while cancelling puts the switch back on and sends
                // no request. Turning a card on saves at once.
                if (!TextUtils.isEmpty(cardInfo.guid) && cardInfo.guid.length() > 0) {
                    if (!open) {

                        ToastUtil.showDialogRevise(context, "确定要把卡停用吗，停用后卡将刷不了，且卡号也将不能作为登录帐号？", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                saveStuCardInfo(cardInfo, position, open);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                holder.changeState.setSwitchStatus(true);
                            }
                        });

                    } else {
                        saveStuCardInfo(cardInfo, position, open);
                    }
                } else {
                    ToastUtil.showToast("请先输入卡号");
                }
            }
        });

        return convertView;
    }

    /**
     * Replaces the list reference and redraws every row from the new list.
     */
    public void setCardInfoList(List<Card> cardInfoList) {
        this.cardInfos = cardInfoList;
        notifyDataSetChanged();
    }

    /**
     * index must be inside the list, or List.set throws IndexOutOfBoundsException.
     */
    public void setCardInfo(int index, Card cardInfo) {
        cardInfos.set(index, cardInfo);
        notifyDataSetChanged();
    }

    public void addCardInfo(Card cardInfo) {
        cardInfos.add(cardInfo);
        notifyDataSetChanged();
    }


    /**
     * Rows read this field when they are built, so it should be set before the list is shown. Rows
     * built earlier keep the listener they were given.
     */
    private View.OnClickListener mlistener;

    public void setOnClickListener(View.OnClickListener onClickListener) {
        this.mlistener = onClickListener;
    }

    /**
     * Changes the url in place. The redraw rebuilds that row's picture and add-picture prompt.
     */
    public void setCardImg(int position, String url) {
        cardInfos.get(position).url = url;
        notifyDataSetChanged();

    }

    /**
     * Filled once per getView call and referenced only by that row's listeners. It is not stored
     * as a view tag.
     */
    public class ViewHolder {
        View divider;
        EditText No;
        TextView CardNo;
        TextView fname;
        ImageView cardHeadPic;
        TextView addHeadPic;
        SwitchView changeState;
        Button saveBtn;
    }

    /**
     * akState is set before the request and is restored when the request fails. For guid "abc"
     * with open true, the path is "abc/1".
     */
    private void saveStuCardInfo(final Card cardInfo, final int position, final boolean open) {

        // Without a guid nothing is sent and only the failure toast appears.
        if (!TextUtils.isEmpty(cardInfo.guid)) {
            final int oldState = cardInfo.akState;
            String StateUrl = "";
            if (open) {
                StateUrl = cardInfo.guid + "/1";
                cardInfo.akState = 1;
            } else {
                StateUrl = cardInfo.guid + "/0";
                cardInfo.akState = 0;

            }
            // StateUrl is appended to DataConstant.saveCardState as the request path.
            NetAPIManager.requestReturnStrGet(context, DataConstant.saveCardState, StateUrl, new DataCallBack() {
                @Override
                public void processData(int code, String tag, Object obj) {
                    if (code == 1 && obj != null) {
                        String result = (String) obj;
                        // A save counts as successful only when code is 1, the response is
                        // non-null and its text contains OK. On success the new akState is kept
                        // without a redraw, because the switch already shows that state.
                        if (result.contains("OK")) {
                            ToastUtil.showToast("设置成功");
                            cardInfos.set(position, cardInfo);
                        } else {
                            cardInfo.akState = oldState;
                            // The redraw sets the switch back to the restored akState.
                            notifyDataSetChanged();
                            ToastUtil.showToast("设置失败");
                        }
                    } else {
                        cardInfo.akState = oldState;
                        notifyDataSetChanged();
                        ToastUtil.showToast("设置失败");
                    }
                }
            });
        } else {
            ToastUtil.showToast("设置失败");
        }


    }


    /**
     * Sends nothing unless both the typed number and the school guid from shared preferences are
     * non-empty. The request path is the number, a slash, and then the school guid.
     */
    private void CheckBackUpCard(final int position, final Card cardInfo) {
        // This snapshot means the number stored on success is the one that was sent, even if a
        // later edit in any row changes cardNumStr.
        final String cardNum = cardNumStr;
        if (!TextUtils.isEmpty(cardNumStr) && !TextUtils.isEmpty(BaseApplication.getSP().getSchGuid())) {
            NetAPIManager.requestReturnStrGet(context, "PersonInfo/CheckBackUpCard/", cardNumStr + "/" + BaseApplication.getSP().getSchGuid(), new DataCallBack() {
                @Override
                public void processData(int code, String tag, Object obj) {
                    if (code == 1) {
                        if (obj != null) {
                            // The response is JSON with a boolean result and a string msg. When
                            // result is true, msg is split on commas: the first part becomes guid
                            // and the second becomes CardNo. For example, msg "g1,c1" gives guid
                            // "g1" and CardNo "c1". When result is false, msg is shown as a toast.
                            JSONObject job = JSON.parseObject(obj.toString());
                            boolean flag = job.getBoolean("result");
                            String checkCardMsg = job.getString("msg");
                            if (flag) {
                                System.out.println("卡号合法================" + checkCardMsg);
                                String[] mgsData = checkCardMsg.split(",");
                                cardInfo.guid = mgsData[0];
                                cardInfo.No = cardNum;
                                cardInfo.CardNo = mgsData[1];
                                cardInfos.set(position, cardInfo);
                                notifyDataSetChanged();
                            } else {
                                ToastUtil.showToast(checkCardMsg);
                            }
                        }
                    }
                }
            });
        }
    }


}
