/*
 * Shows a fixed list of help questions, each of which expands to reveal its answer text. onCreate
 * fills two shared structures from string resources: the ordered questions list holds the group
 * titles, and the answers map, keyed by question text, holds each group's child rows. It then
 * attaches ListAdapter, which reads both structures on every call. Both must therefore be fully
 * filled before setAdapter, and each question string must be distinct: a repeated text would
 * overwrite the earlier map entry, so both groups would show the later answer.
 */
package com.mivoto.fit.mypage;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mivoto.fit.R;
import com.mivoto.fit.common.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionActivity extends BaseActivity {


    @BindView(R.id.expandedListView)
    ExpandableListView expandableListView;

    /**
     * Group order for the list; a group's position indexes this list directly.
     */
    List<String> questions = new ArrayList<>();
    /**
     * Looked up by the question string rather than by position, so every adapter call goes through
     * questions.get(groupPosition) first.
     */
    Map<String, List<String>> answers = new HashMap<>();

    /**
     * Caches the single TextView of a row on the row's tag, so a recycled row skips findViewById.
     */
    class ViewHolder {
        TextView text;
    }


    /**
     * Maps group positions to question titles and child positions to answer strings. Each question
     * currently has exactly one answer, so each group has one child.
     */
    class ListAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            // Throws if a group has no map entry, because get returns null for an unknown key.
            return answers.get(questions.get(groupPosition)).get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            // Child ids are only unique within one group, which is acceptable because hasStableIds
            // reports false.
            return childPosition;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // The row is inflated only when no recycled view is offered; otherwise the holder
                // stored on the tag is reused.
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_unmarked_child, null);
                viewHolder = new ViewHolder();
                viewHolder.text = convertView.findViewById(R.id.kindName);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // Set on every call, because a recycled row still shows the text of its previous
            // position.
            viewHolder.text.setText(answers.get(questions.get(groupPosition)).get(childPosition));
            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // With one answer per question this returns 1, e.g. group 0 maps to the one-element
            // desp1 list.
            return answers.get(questions.get(groupPosition)).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            // Returns the answer list rather than the question title; getGroupView reads the title
            // from questions instead.
            return answers.get(questions.get(groupPosition));
        }

        @Override
        public int getGroupCount() {
            return questions.size();
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.item_unmarked_group, null);
                viewHolder = new ViewHolder();
                viewHolder.text = convertView.findViewById(R.id.categoryName);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.text.setText(questions.get(groupPosition));
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Answer rows cannot be selected, so tapping an answer has no effect.
            return false;
        }


        @Override
        public void onClick(View v) {

        }

        @BindView(R.id.categoryName)
        TextView categoryName;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question);
        ButterKnife.bind(this);

        // Uses a white colour resource as a 2-pixel divider between rows.
        expandableListView.setDivider(getResources().getDrawable(R.color.white));
        expandableListView.setDividerHeight(2);
        // Passing null removes the default expand arrow from the group rows.
        expandableListView.setGroupIndicator(null);

        // The order of these calls fixes the on-screen order and the indexes used in the
        // answers.put calls below.
        questions.add(getString(R.string.QuestionView_question_1));
        questions.add(getString(R.string.QuestionView_question_2));
        questions.add(getString(R.string.QuestionView_question_3));
        questions.add(getString(R.string.QuestionView_question_4));
        questions.add(getString(R.string.QuestionView_question_5));
        questions.add(getString(R.string.QuestionView_question_6));
        questions.add(getString(R.string.QuestionView_question_7));
        questions.add(getString(R.string.QuestionView_question_8));
        questions.add(getString(R.string.QuestionView_question_9));
        questions.add(getString(R.string.QuestionView_question_10));
        questions.add(getString(R.string.QuestionView_question_11));
        questions.add(getString(R.string.QuestionView_question_12));
        questions.add(getString(R.string.QuestionView_question_13));
        questions.add(getString(R.string.QuestionView_question_14));


        List<String> desp1 = new ArrayList<>();
        desp1.add(getString(R.string.QuestionView_answer_1));

        List<String> desp2 = new ArrayList<>();
        desp2.add(getString(R.string.QuestionView_answer_2));

        List<String> desp3 = new ArrayList<>();
        desp3.add(getString(R.string.QuestionView_answer_3));

        List<String> desp4 = new ArrayList<>();
        desp4.add(getString(R.string.QuestionView_answer_4));

        List<String> desp5 = new ArrayList<>();
        desp5.add(getString(R.string.QuestionView_answer_5));

        List<String> desp6 = new ArrayList<>();
        desp6.add(getString(R.string.QuestionView_answer_6));

        List<String> desp7 = new ArrayList<>();
        desp7.add(getString(R.string.QuestionView_answer_7));

        List<String> desp8 = new ArrayList<>();
        desp8.add(getString(R.string.QuestionView_answer_8));

        List<String> desp9 = new ArrayList<>();
        desp9.add(getString(R.string.QuestionView_answer_9));

        List<String> desp10 = new ArrayList<>();
        desp10.add(getString(R.string.QuestionView_answer_10));

        List<String> desp11 = new ArrayList<>();
        desp11.add(getString(R.string.QuestionView_answer_11));

        List<String> desp12 = new ArrayList<>();
        desp12.add(getString(R.string.QuestionView_answer_12));

        List<String> desp13 = new ArrayList<>();
        desp13.add(getString(R.string.QuestionView_answer_13));

        List<String> desp14 = new ArrayList<>();
        desp14.add(getString(R.string.QuestionView_answer_14));

        // Index 0 pairs with answer 1, and so on, so both lists must stay aligned when a question
        // is added or removed.
        answers.put(questions.get(0), desp1);
        answers.put(questions.get(1), desp2);
        answers.put(questions.get(2), desp3);
        answers.put(questions.get(3), desp4);
        answers.put(questions.get(4), desp5);
        answers.put(questions.get(5), desp6);
        answers.put(questions.get(6), desp7);
        answers.put(questions.get(7), desp8);
        answers.put(questions.get(8), desp9);
        answers.put(questions.get(9), desp10);
        answers.put(questions.get(10), desp11);
        answers.put(questions.get(11), desp12);
        answers.put(questions.get(12), desp13);
        answers.put(questions.get(13), desp14);


        // Installed only after both structures are filled, since the adapter counts groups from
        // questions.size().
        expandableListView.setAdapter(new ListAdapter());
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {

            }
        });
        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {

            }
        });
    }
}
