/*
 * Loads one questionnaire from the server using its guid and the saved user's guid, then builds
 * one item view per question inside the container. When the questionnaire's isJoin is 0 and state
 * is 1, the items are editable controls whose listeners keep mUserAnswer.optionList in step with
 * the user's input, and the submit button is shown. Otherwise each option is listed with its vote
 * count and the button is hidden. Submitting first checks that every question guid appears in
 * optionList, then posts mUserAnswer; on a "true" reply it reloads the detail, so the screen
 * redraws from the server's new state.
 */
package com.oblenix.app.activity.revise;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.oblenix.app.activity.BaseActivity;
import com.oblenix.app.activity.R;
import com.oblenix.app.model.revise.Answer;
import com.oblenix.app.model.revise.Question;
import com.oblenix.app.model.revise.QuestionNaireDetail;
import com.oblenix.app.model.revise.UserAnswer;
import com.oblenix.app.model.revise.UserAnswerOption;
import com.oblenix.app.util.NetWorkUtil;
import com.oblenix.app.util.SharePreferenceUtil;
import com.oblenix.app.util.net.revise.DataCallBack;
import com.oblenix.app.util.net.revise.NetAPIManager;
import com.oblenix.app.util.revise.DensityUtil;

import java.util.ArrayList;

public class ReviseQuestionNaireDetailActivity extends BaseActivity implements View.OnClickListener {

	private String TAG = "ReviseQuestionNaireDetailActivity";

	private Context context;
	private Button mLeft;
	private Button mRight;
	private TextView mTitle;
	private TextView mQuestionTitle;
	private TextView mQuestionDetail;
	private LinearLayout mContainer;

	private String guid;
	private QuestionNaireDetail myQuestionNaireDetail;

	/**
	 * Set to true only after the server accepts a submission, so the following reload shows the
	 * success toast. Nothing resets it afterwards.
	 */
	private boolean isSumbit;

	private Dialog mDialog;

	/**
	 * initView must run before initData, because the request started in initData fills in the
	 * views that initView looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.revise_activity_question_naire_detail);
		initView();
		initData();
	}

	@Override
	protected void initData() {
		super.initData();
		this.context = this;
		this.sp = new SharePreferenceUtil(this, "saveUser");
		this.guid = this.getIntent().getStringExtra("guid");
		this.myQuestionNaireDetail = new QuestionNaireDetail();
		mUserAnswer = new UserAnswer();
		mDialog = new AlertDialog.Builder(this).create();
		mDialog.setCanceledOnTouchOutside(false);
		if (NetWorkUtil.isNetworkAvailable(context)) {
			progressShow("正在获取调查问卷详情...");
			getQuestionNaireDetail();
		} else {
			showToast("网络无连接");
		}
	}

	@Override
	protected void initView() {
		super.initView();
		mLeft = (Button) this.findViewById(R.id.left);
		mRight = (Button) this.findViewById(R.id.right);
		mTitle = (TextView) this.findViewById(R.id.title);
		mQuestionTitle = (TextView) this.findViewById(R.id.questionTitle);
		mQuestionDetail = (TextView) this.findViewById(R.id.questionDetail);
		mContainer = (LinearLayout) this.findViewById(R.id.container);
		mTitle.setText("问卷结果");
		mRight.setText("提交");
		mRight.setVisibility(View.VISIBLE);
		mLeft.setOnClickListener(this);
		mRight.setOnClickListener(this);
	}

	private void getQuestionNaireDetail() {
		// The request argument has the form "questionnaire guid/user guid", appended to the
		// GetQuestionNaireModel path.
		String obj = guid + "/" + sp.getGuid();
		Log.i(TAG, "===obj=" + obj);
		NetAPIManager.requestReturnStrGet(context, "ClassInfo/GetQuestionNaireModel/", obj, new DataCallBack() {

			@Override
			public void processData(int code, String tag, Object obj) {
				progressDismiss();
				// Any other code, or a null body, only dismisses the progress dialog and leaves
				// the screen as it was.
				if (code == 1 && obj != null) {
					if (isSumbit) {
						showToast("提交成功");
					}
					// Clearing the container first means a reload after submitting replaces the
					// items instead of adding a second copy.
					mContainer.removeAllViews();
					myQuestionNaireDetail = JSON.parseObject((String) obj, QuestionNaireDetail.class);
					mQuestionTitle.setText(myQuestionNaireDetail.title);
					// Keeps the text before the first space and drops its first two characters.
					// The same is done for the end time.
					String startTime = myQuestionNaireDetail.startTimeStr.split(" ")[0].substring(2);
					String endTime = myQuestionNaireDetail.endTimeStr.split(" ")[0].substring(2);
					mQuestionDetail.setText("人数:" + myQuestionNaireDetail.actorNum + "人     有效期:" + startTime + "至" + endTime);
					ArrayList<Question> questionList = myQuestionNaireDetail.questList;
					// This is the only state that allows answering. Each such load starts a new
					// empty optionList, so earlier choices are discarded.
					if (myQuestionNaireDetail.isJoin == 0 && myQuestionNaireDetail.state == 1) {
						mRight.setVisibility(View.VISIBLE);
						mUserAnswer.optionList = new ArrayList<UserAnswerOption>();
						mUserAnswer.userGuid = sp.getGuid();
						mUserAnswer.themeGuid = guid;
					} else {
						mRight.setVisibility(View.GONE);
					}
					for (int i = 0; i < questionList.size(); i++) {
						Question question = questionList.get(i);
						View view = null;
						// questType decides the item kind: 1 is single choice, 2 is multiple
						// choice and 3 is short answer.
						if (question.questType == 1) {
							// 单选题
							view = addRadioOption(question);
						} else if (question.questType == 2) {
							// 多选题
							view = addMultiChoiceOPtion(question);
						} else if (question.questType == 3) {
							// 简答题
							view = addAnswerOption(question);
						}
						mContainer.addView(view);
					}
				}
			}

			@SuppressLint("ResourceAsColor")
			private View addAnswerOption(final Question question) {
				View view = getLayoutInflater().inflate(R.layout.revise_item_question_naire_answer, null);
				mAnswertext = (TextView) view.findViewById(R.id.answerText);
				mAnswerEdit = (EditText) view.findViewById(R.id.answerEdit);
				mAnswerLayout = (LinearLayout) view.findViewById(R.id.answerLayout);
				mAnswertext.setText(question.questTitle + "(简答)");
				if (myQuestionNaireDetail.isJoin == 0 && myQuestionNaireDetail.state == 1) {
					mAnswerLayout.setVisibility(View.GONE);
					mAnswerEdit.setVisibility(View.VISIBLE);
					mAnswerEdit.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start, int before, int count) {

						}

						@Override
						public void beforeTextChanged(CharSequence s, int start, int count, int after) {

						}

						@Override
						public void afterTextChanged(Editable s) {
							// The existing entry for this question is removed before a new one is
							// added, so each short-answer question keeps at most one entry.
							// Emptying the text removes the entry altogether, and the submit check
							// then counts the question as unanswered.
							for (int k = 0; k < mUserAnswer.optionList.size(); k++) {
								if (mUserAnswer.optionList.get(k).questGuid.equals(question.questGuid)) {
									mUserAnswer.optionList.remove(k);
									break;
								}
							}
							UserAnswerOption answerOPtion = new UserAnswerOption();
							// Text answers use a constant optionGuid and carry the typed text in
							// content.
							answerOPtion.optionGuid = "00000000-0000-0000-0000-000000000000";
							answerOPtion.questGuid = question.questGuid;
							answerOPtion.content = s.toString();
							if (!TextUtils.isEmpty(answerOPtion.content.toString())) {
								Log.i(TAG, "=====answerOPtion.content =" + answerOPtion.content);
								mUserAnswer.optionList.add(answerOPtion);
							}
						}
					});
				} else {
					mAnswerEdit.setVisibility(View.GONE);
					mAnswerLayout.setVisibility(View.VISIBLE);
					// In read-only mode each answer's optionContent becomes a white text row with
					// 8dp padding and 8dp side and top margins, converted to pixels by
					// DensityUtil.
					for (int j = 0; j < question.questAnswerList.size(); j++) {
						Answer answer = question.questAnswerList.get(j);
						TextView textView = new TextView(context);
						textView.setText(answer.optionContent);
						textView.setTextColor(getResources().getColor(R.color.font_color_darkGrey));
						textView.setTextSize(15);
						textView.setPadding(DensityUtil.dip2px(context, 8), DensityUtil.dip2px(context, 8),
								DensityUtil.dip2px(context, 8), DensityUtil.dip2px(context, 8));
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						layoutParams.setMargins(DensityUtil.dip2px(context, 8), DensityUtil.dip2px(context, 8), DensityUtil.dip2px(context, 8), 0);
						textView.setLayoutParams(layoutParams);
						textView.setBackgroundColor(Color.parseColor("#FFFFFF"));
						mAnswerLayout.addView(textView);
					}
				}
				return view;
			}

			@SuppressLint("ResourceAsColor")
			private View addMultiChoiceOPtion(final Question question) {
				View view = getLayoutInflater().inflate(R.layout.revise_item_question_naire_multi_choice, null);
				multiChoiceText = (TextView) view.findViewById(R.id.multiChoiceText);
				mMultiChoiceLayout = (LinearLayout) view.findViewById(R.id.multiChoiceLayout);
				multiChoiceText.setText(question.questTitle + "(多选)");
				for (int j = 0; j < question.questAnswerList.size(); j++) {
					final Answer answer = question.questAnswerList.get(j);
					final int position = j;
					if (myQuestionNaireDetail.isJoin == 0 && myQuestionNaireDetail.state == 1) {
						CheckBox radioButton = new CheckBox(context);
						radioButton.setButtonDrawable(getResources().getDrawable(R.drawable.checkbox_album_detail));
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
						layoutParams.setMargins(DensityUtil.dip2px(context, 14f), DensityUtil.dip2px(context, 6f), DensityUtil.dip2px(context, 6f), DensityUtil.dip2px(context, 6f));
						radioButton.setLayoutParams(layoutParams);
						radioButton.setTextColor(getResources().getColor(R.color.font_color_darkGrey));
						radioButton.setTextSize(15);
						radioButton.setText(answer.optionContent);
						radioButton.setOnClickListener(new android.view.View.OnClickListener() {

							@Override
							public void onClick(View view) {
								// The click listener runs after the box has toggled, so isChecked
								// reports the new state. Unchecking removes the first entry with
								// this option's guid. Checking adds a new entry. A question can
								// therefore hold several entries, one per checked box.
								if (!((CheckBox) view).isChecked()) {
									Log.i(TAG, "=====UnSelected");
									for (int i = 0; i < mUserAnswer.optionList.size(); i++) {
										// position is the captured loop index, so it picks the
										// option this box was built for.
										if (mUserAnswer.optionList.get(i).optionGuid.equals(question.questAnswerList.get(position).optionGuid)) {
											mUserAnswer.optionList.remove(i);
											break;
										}
									}
								} else {
									Log.i(TAG, "=====isSelected");
									UserAnswerOption answerOPtion = new UserAnswerOption();
									answerOPtion.optionGuid = question.questAnswerList.get(position).optionGuid;
									answerOPtion.questGuid = question.questGuid;
									Log.i(TAG, "=====question.questGuid=" + question.questGuid);
									answerOPtion.content = "";
									mUserAnswer.optionList.add(answerOPtion);
								}
							}
						});
						mMultiChoiceLayout.addView(radioButton);
					} else {
						View view2 = getLayoutInflater().inflate(R.layout.revise_item_question_naire_result, null);
						TextView mOptionContent = (TextView) view2.findViewById(R.id.optionContent);
						TextView mOptionNum = (TextView) view2.findViewById(R.id.optionNum);
						mOptionContent.setText(answer.optionContent);
						mOptionContent.setTextColor(getResources().getColor(R.color.font_color_darkGrey));
						mOptionContent.setTextSize(15);
						mOptionNum.setText("[" + answer.optionNum + "票]");
						mOptionNum.setTextSize(15);
						mMultiChoiceLayout.addView(view2);
					}
				}
				return view;
			}

			@SuppressLint({ "ResourceAsColor", "NewApi" })
			private View addRadioOption(final Question question) {
				View view = getLayoutInflater().inflate(R.layout.revise_item_question_naire_radio, null);
				mRadioText = (TextView) view.findViewById(R.id.radioText);
				mRadioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
				mRadioLayout = (LinearLayout) view.findViewById(R.id.radioLayout);
				mRadioText.setText(question.questTitle + "(单选)");
				if (myQuestionNaireDetail.isJoin == 0 && myQuestionNaireDetail.state == 1) {
					mRadioLayout.setVisibility(View.GONE);
					mRadioGroup.setVisibility(View.VISIBLE);
					for (int j = 0; j < question.questAnswerList.size(); j++) {
						Answer answer = question.questAnswerList.get(j);
						RadioButton radioButton = new RadioButton(context);
						radioButton.setButtonDrawable(getResources().getDrawable(R.drawable.checkbox_album_detail));
						radioButton.setTextColor(getResources().getColor(R.color.font_color_darkGrey));
						radioButton.setTextSize(15);
						radioButton.setText(answer.optionContent);
						RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.WRAP_CONTENT);
						layoutParams.setMargins(DensityUtil.dip2px(context, 6f), DensityUtil.dip2px(context, 6f), DensityUtil.dip2px(context, 6f), DensityUtil.dip2px(context, 6f));
						radioButton.setLayoutParams(layoutParams);
						// Buttons are inserted at index j in option order, so each child index
						// equals the option's position in questAnswerList, which the listener
						// depends on.
						mRadioGroup.addView(radioButton, j);
					}
					mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(RadioGroup group, int checkedId) {
							// 先删除当前questGuid对应的选择
							for (int k = 0; k < mUserAnswer.optionList.size(); k++) {
								if (mUserAnswer.optionList.get(k).questGuid.equals(question.questGuid)) {
									mUserAnswer.optionList.remove(k);
									break;
								}
							}
							// 将checkedId换算为从1开始的选项序号
							checkedId = group.indexOfChild(group.findViewById(checkedId)) + 1;
							Log.i(TAG, "=====checkedId=" + checkedId);
							UserAnswerOption answerOPtion = new UserAnswerOption();
							// Example: choosing the third button gives child index 2, so checkedId
							// becomes 3 and get(2) selects the third option. The lookup is needed
							// because checkedId starts out as a view id, not a position.
							answerOPtion.optionGuid = question.questAnswerList.get(checkedId - 1).optionGuid;
							answerOPtion.questGuid = question.questGuid;
							answerOPtion.content = "";
							mUserAnswer.optionList.add(answerOPtion);
						}
					});
				} else {
					mRadioGroup.setVisibility(View.GONE);
					mRadioLayout.setVisibility(View.VISIBLE);
					// Read-only layout: each option is inflated from the shared result row and
					// shows its content and its vote count.
					for (int j = 0; j < question.questAnswerList.size(); j++) {
						Answer answer = question.questAnswerList.get(j);
						View view2 = getLayoutInflater().inflate(R.layout.revise_item_question_naire_result, null);
						TextView mOptionContent = (TextView) view2.findViewById(R.id.optionContent);
						TextView mOptionNum = (TextView) view2.findViewById(R.id.optionNum);
						mOptionContent.setText(answer.optionContent);
						mOptionContent.setTextColor(getResources().getColor(R.color.font_color_darkGrey));
						mOptionContent.setTextSize(15);
						mOptionNum.setText("[" + answer.optionNum + "票]");
						mOptionNum.setTextSize(15);
						mRadioLayout.addView(view2);
					}
				}
				return view;
			}
		});
	}

	private void answerQuestion() {
		// The progress dialog shown by onClick stays up through the reload. The reload's callback,
		// or one of the failure branches below, dismisses it.
		NetAPIManager.requestReturnStrPost(context, "ClassInfo/AnswerQuestion", mUserAnswer, new DataCallBack() {

			@Override
			public void processData(int code, String tag, Object obj) {
				if (obj != null) {
					// Only the exact reply string "true" counts as success. Any other non-null
					// reply shows the upload-failure toast.
					if ("true".equals((String) obj)) {
						// The reload is what flips the screen to results, provided the server now
						// reports the user as joined.
						if (NetWorkUtil.isNetworkAvailable(context)) {
							isSumbit = true;
							getQuestionNaireDetail();
						} else {
							progressDismiss();
							showToast("网络无连接");
						}
					} else {
						progressDismiss();
						showToast("上传答案失败");
					}
				} else {
					progressDismiss();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			onBackPressed();
			break;
		case R.id.right:
			if (NetWorkUtil.isNetworkAvailable(context)) {
				StringBuffer sb = new StringBuffer();
				// Builds a comma-separated list of every question guid with a trailing comma, for
				// example "a,b,c,".
				for (int j = 0; j < myQuestionNaireDetail.questList.size(); j++) {
					sb.append(myQuestionNaireDetail.questList.get(j).questGuid).append(",");
				}
				ArrayList<Question> questionList = myQuestionNaireDetail.questList;
				String questionGuids = sb.toString();
				Log.i(TAG, "=====替换前questionGuids =" + questionGuids);
				for (int j = 0; j < mUserAnswer.optionList.size(); j++) {
					// Each answered question's guid is blanked out of the list. Example: "a,b,c,"
					// with answers for a and c becomes ",b,,", which splits to ["", "b"] of length
					// 2, so the user is prompted.
					if (questionGuids.toString().contains(mUserAnswer.optionList.get(j).questGuid)) {
						questionGuids = questionGuids.replace(mUserAnswer.optionList.get(j).questGuid, "");
						Log.i(TAG, "=====替换中questionGuids =" + questionGuids);
					}
				}
				// When every guid has been removed the string is only commas. split drops trailing
				// empty strings, so the length is 0 and the answers are submitted. With no
				// questions the string is empty and splits to one element, so the prompt appears.
				if (questionGuids.split(",").length == 0) {
					Log.i(TAG, "=====替换,后questionGuids =" + questionGuids);
					progressShow("正在提交..");
					answerQuestion();
				} else {
					showToast("请完成尚未作答的题目..");
				}
			} else {
				showToast("网络无连接..");
			}
			break;
		}
	}

	/**
	 * These view fields are overwritten for each item built, so each holds only the most recently
	 * created item of its kind.
	 */
	private TextView mRadioText;
	private RadioGroup mRadioGroup;
	private LinearLayout mRadioLayout;
	/**
	 * Shared by all answer listeners and posted as the request body by answerQuestion.
	 */
	private UserAnswer mUserAnswer;
	private TextView multiChoiceText;
	private LinearLayout mMultiChoiceLayout;
	private TextView mAnswertext;
	private EditText mAnswerEdit;
	private LinearLayout mAnswerLayout;
}
