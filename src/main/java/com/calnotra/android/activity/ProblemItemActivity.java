/*
 * Shows a numbered, clickable list of question nodes and opens the answer screen for a tapped
 * entry. onCreate picks the list source from the screen title: a bundled XML asset for one title,
 * the children of a parcelled parent node for three others, or a ready-made list in the CONTENT
 * extra otherwise. Each row's view id is set to its list index, and onClick uses that id to fetch
 * the node again. Only nodes of child type 3 lead anywhere, and the new screen's title joins the
 * parent's value with the node's value.
 */
package com.calnotra.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnotra.android.objects.ProblemNode;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.utils.XMLParser;

import java.util.ArrayList;

public class ProblemItemActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = "NearbyBranchActivity";
    public static final String CONTENT = "content";
    public static final String TITLE = "title";
    private LinearLayout contentLayout;
    private ArrayList<ProblemNode> itemList = null;
    /**
     * Stays empty unless the list came from a parent node, so in the other cases the titles built
     * in onClick are just the item's value.
     */
    private String fatherName = "";
    private String title = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        View view = getLayoutInflater().inflate(
                R.layout.activity_problem_item, null);

        /* Get height */
        int itemLayoutHeight = (int) getResources().getDimension(
                R.dimen.common_widget_item_height);

        /* Get the item container from the layout */
        contentLayout = (LinearLayout) view
                .findViewById(R.id.activity_problem_item_layout);
        // One params object is shared by every row, giving each one full width and the fixed item
        // height.
        RelativeLayout.LayoutParams itemLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, itemLayoutHeight);

        // Either extra may carry the title; the comparisons below call equals on it, so the
        // launching intent needs to supply one of them.
        Intent intent = getIntent();
        if (intent.hasExtra("problem name")) {
            title = intent.getStringExtra("problem name");
        } else if (intent.hasExtra(TITLE)) {
            title = intent.getStringExtra(TITLE);
        }

        XMLParser parser = new XMLParser();
        if (title.equals("阅读指南")) {
            itemList = parser.parseL2(this, "file/problems_read_guide.xml");
        } else if (title.equals("委托限额") || title.equals("如何付费")
                || title.equals("周边网点")) {
            // For these titles the caller sends the parent node itself, as ProblemOvalActivity
            // does for its type 0 ovals, and that node's children become the rows.
            ProblemNode fatherNode = (ProblemNode) getIntent()
                    .getParcelableExtra(CONTENT);
            fatherName = fatherNode.getValue();
            itemList = new ArrayList<ProblemNode>();
            for (int i = 0; i < fatherNode.childSize(); i++) {
                itemList.add(fatherNode.getChild(i));
            }
        } else {
            itemList = (ArrayList<ProblemNode>) getIntent().getExtras().get(
                    CONTENT);
        }
        /* Add item according to xml file */
        for (int i = 0; i < itemList.size(); i++) {
            /* Inflate */
            RelativeLayout itemLayout = (RelativeLayout) getLayoutInflater()
                    .inflate(R.layout.common_widget_item, null);
            TextView itemTv = (TextView) itemLayout
                    .findViewById(R.id.common_widget_item_text);

            itemLayout.setLayoutParams(itemLayoutParams);
            // Rows are numbered from 1, so the third item reads "3、" followed by its value.
            itemTv.setText((i + 1) + "、" + itemList.get(i).getValue());

            itemLayout.setOnClickListener(this);
            itemLayout.setId(i);
            contentLayout.addView(itemLayout);
        }

        /* Set title */
        setTitleText(title);

        setBottom(false);
        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        int id = v.getId();
        ProblemNode config = itemList.get(id);
        Log.d(TAG, "clicked id: " + id);
        Log.d(TAG, "clicked type: " + config.getChildType());

        // Any other child type leaves intent null, so the tap does nothing.
        switch (config.getChildType()) {
        case 3:
            Log.d(TAG, "clicked type: " + config.getChildType());
            intent = new Intent(this, ProblemContentActivity.class);
            intent.putExtra(TITLE, fatherName + config.getValue());
            Bundle bundle = new Bundle();
            // Only the first child is forwarded as the content to display.
            bundle.putParcelable(CONTENT, config.getChild(0));
            intent.putExtras(bundle);
            break;
        default:
            break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }
}
