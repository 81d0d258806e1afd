/*
 * Reads a question list from its arguments, inflates the result layout and adds one RadioButton
 * per option of each single-choice question. Questions of any other type add nothing to the view.
 */
package com.oblenix.app.fragment.revise;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.oblenix.app.activity.R;
import com.oblenix.app.model.revise.Answer;
import com.oblenix.app.model.revise.Question;

import java.util.ArrayList;

public class QuestionNaireResultFragment extends Fragment {
    private ArrayList<Question> questions;
    private TextView multiChoiceText;
    private TextView mRadioText;
    private RadioGroup mRadioGroup;
    private LinearLayout mMultiChoiceLayout;
    private TextView mAnswertext;
    private LinearLayout mAnswerLayout;

    /**
     * Stores the list under "questions"; onCreateView casts the value back to ArrayList<Question>,
     * so it must be passed in through this factory.
     */
    public static QuestionNaireResultFragment getInstance(ArrayList<Question> questions) {
        QuestionNaireResultFragment fragment = new QuestionNaireResultFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("questions", questions);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.questions = (ArrayList<Question>) getArguments().getSerializable("questions");
        View view = inflater.inflate(R.layout.revise_fragment_question_naire_result, container, false);
        mRadioText = (TextView) view.findViewById(R.id.radioText);
        mRadioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        multiChoiceText = (TextView) view.findViewById(R.id.multiChoiceText);
        mMultiChoiceLayout = (LinearLayout) view.findViewById(R.id.multiChoiceLayout);
        mAnswertext = (TextView) view.findViewById(R.id.answerText);
        mAnswerLayout = (LinearLayout) view.findViewById(R.id.answerLayout);
        Answer answer;
        // All single-choice questions share one title view and one RadioGroup. With two such
        // questions, the title shows the second one's text and the group holds the options of
        // both, in order.
        for (int i = 0; i < questions.size(); i++) {
            Question question = questions.get(i);
            // Only questType 1 (single choice) is rendered here.
            if (question.questType == 1) {//单选
                mRadioText.setText(question.questTitle);
                for (int j = 0; j < question.questAnswerList.size(); j++) {
                    answer = question.questAnswerList.get(j);
                    RadioButton radio = new RadioButton(getActivity());
                    radio.setText(answer.optionContent);
                    mRadioGroup.addView(radio);
                }
            }
        }
        return view;
    }
}
