/*
 * Inflates the questionnaire detail layout and binds its radio, multi-choice and answer views to
 * fields; nothing in the shown code fills these views.
 */
package com.oblenix.app.fragment.revise;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.oblenix.app.activity.R;
import com.oblenix.app.model.revise.Question;

import java.util.ArrayList;

public class QuestionNaireDetailFragment extends Fragment {
    private TextView multiChoiceText;
    private TextView mRadioText;
    private RadioGroup mRadioGroup;
    private LinearLayout mMultiChoiceLayout;
    private TextView mAnswertext;
    private LinearLayout mAnswerLayout;

    /**
     * Returns a QuestionNaireResultFragment, not an instance of this class, with the questions
     * stored under "questions", the key that fragment reads in onCreateView.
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
        View view = inflater.inflate(R.layout.revise_fragment_question_naire_detail, container, false);
        mRadioText = (TextView) view.findViewById(R.id.radioText);
        mRadioGroup = (RadioGroup) view.findViewById(R.id.radioGroup);
        multiChoiceText = (TextView) view.findViewById(R.id.multiChoiceText);
        mMultiChoiceLayout = (LinearLayout) view.findViewById(R.id.multiChoiceLayout);
        mAnswertext = (TextView) view.findViewById(R.id.answerText);
        mAnswerLayout = (LinearLayout) view.findViewById(R.id.answerLayout);
        return view;
    }
}
