/*
 * Lays out a grid of round buttons, three per row, one per place or topic loaded from a bundled
 * XML asset chosen by the title extra, and routes taps on them. For three titles each oval opens
 * the next screen directly: the item list for child type 0 or the content screen for type 3. For
 * the fourth title the activity works as a two-step selector, where the user picks an oval and one
 * of two charge buttons, and commit opens the content for the node at index place * 2 + charge.
 * That selection is held in selectedPlace and selectedCharge, both -1 until chosen.
 */
package com.calnotra.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calnotra.android.objects.ProblemNode;
import com.calnotra.android.qysw10000038.R;
import com.calnotra.android.utils.XMLParser;

import java.util.ArrayList;

public class ProblemOvalActivity extends BaseActivity implements
        View.OnClickListener {
    private static final String TAG = "ProblemOvalActivity";
    private LinearLayout ovalLayout;
    /**
     * Both the oval width calculation and the row count depend on this value.
     */
    private final int numPerLine = 3;
    /**
     * In charge mode this list holds two nodes per place, one per charge option, ordered place 0
     * charge 0, place 0 charge 1, place 1 charge 0, and so on.
     */
    private ArrayList<ProblemNode> ovalList = null;
    /**
     * Kept so onClick can look up the charge buttons again.
     */
    private View view;
    private boolean isHowCharge = false;
    /**
     * Index of the highlighted oval, or -1 while none is picked; it also equals that oval's view
     * id.
     */
    private int selectedPlace = -1;
    /**
     * 0 or 1 for the chosen charge button, -1 before a choice is made.
     */
    private int selectedCharge = -1;
    private String title = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /* Get window manager */
        WindowManager wm = this.getWindowManager();

        /* Get width */
        int width = wm.getDefaultDisplay().getWidth();

        /* Count */
        int count = 0;

        /* Get inside padding */
        int padding = (int) getResources().getDimension(
                R.dimen.activity_problem_oval_padding_inside);

        /* Get padding of screen */
        int paddingOutside = (int) getResources().getDimension(
                R.dimen.activity_problem_oval_padding);

        // Only the four titles below set ovalList and view, and the code after the chain uses
        // both, so the title has to be one of them.
        Intent intent = getIntent();
        title = intent.getStringExtra("problem name");
        XMLParser parser = new XMLParser();
        if (title.equals("周边网点")) {
            ovalList = parser.parseL3(this, "file/problems_nearby_branch.xml");
            view = getLayoutInflater().inflate(
                    R.layout.activity_problem_oval_tip, null);
        } else if (title.equals("如何付费")) {
            ovalList = parser.parseL3(this, "file/problems_how_pay.xml");
            view = getLayoutInflater().inflate(
                    R.layout.activity_problem_oval_tip, null);
        } else if (title.equals("委托限额")) {
            ovalList = parser.parseL3(this, "file/problems_delegation_quota.xml");
            view = getLayoutInflater().inflate(
                    R.layout.activity_problem_oval_tip, null);
        } else if (title.equals("如何收费")) {
            ovalList = parser.parseL2(this, "file/problems_how_charge.xml");
            view = getLayoutInflater().inflate(
                    R.layout.activity_problem_oval_select, null);
            // The selector layout uses its own outer padding in the width calculation.
            paddingOutside = (int) getResources().getDimension(
                    R.dimen.activity_problem_oval_select_padding);
            isHowCharge = true;
            // The three fixed buttons share this activity's listener with the ovals; onClick tells
            // them apart by view id.
            Button firstChargeButton = (Button) view
                    .findViewById(R.id.activity_problem_oval_select_button_charge_1);
            firstChargeButton.setOnClickListener(this);
            Button secondChargeButton = (Button) view
                    .findViewById(R.id.activity_problem_oval_select_button_charge_2);
            secondChargeButton.setOnClickListener(this);
            Button commitButton = (Button) view
                    .findViewById(R.id.activity_problem_oval_select_button_commit);
            commitButton.setOnClickListener(this);
        }

        /* Get length */
        int length = 0;
        // Each place owns two consecutive nodes, so a list of 10 nodes gives 5 ovals.
        if (isHowCharge) {
            length = ovalList.size() / 2;
        } else {
            length = ovalList.size();
        }

        /* Get width of oval */
        /* Each oval has the inside padding on both sides */
        int ovalLength = (int) ((width - (paddingOutside * 2) - (padding * 2 * numPerLine)) / (float) numPerLine);

        /* Get oval list layout */
        ovalLayout = (LinearLayout) view
                .findViewById(R.id.activity_problem_oval_content_layout);

        /* Get params for all ovals */
        LinearLayout.LayoutParams ovalLayoutParams = new LinearLayout.LayoutParams(
                ovalLength, ovalLength);
        // Each oval gets this padding on its left and right, which is why the width above
        // subtracts padding * 2 per column; for example, a width of 1080, outer padding 30 and
        // inner padding 10 give (1080 - 60 - 60) / 3 = 320 pixels per square oval.
        ovalLayoutParams.setMargins(padding, 0, padding, 0);

        /* Get params for all lines */
        LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        // Rows are spaced vertically by the inner padding, and this one params object is shared by
        // every row.
        lineLayoutParams.setMargins(0, padding, 0, padding);

        /* Initialise all oval buttons */
        for (int i = 0; i < (length - 1) / numPerLine + 1; i++) {
            /* Inflate a line */
            LinearLayout lineLayout = new LinearLayout(this);
            // The loop above builds (length - 1) / 3 + 1 rows, which rounds length up to whole
            // rows: 5 ovals give 4 / 3 + 1 = 2 rows. With an empty list, -1 / 3 truncates to 0, so
            // one row of three hidden buttons is still built.
            lineLayout.setOrientation(LinearLayout.HORIZONTAL);
            lineLayout.setLayoutParams(lineLayoutParams);

            for (int j = 0; j < numPerLine; j++) {
                /* Inflate an oval button */
                Button ovalButton = (Button) getLayoutInflater().inflate(
                        R.layout.common_widget_oval_button, null).findViewById(
                        R.id.common_widget_oval_button);

                // Cells past the last oval are made INVISIBLE rather than left out, so they stay
                // in the row and the final row's ovals keep their column positions. For example,
                // with 5 ovals the sixth cell is hidden, and it gets no listener or id.
                if (count > length - 1) {
                    ovalButton.setVisibility(View.INVISIBLE);
                } else {
                    /* Set value, layout params */
                    if (isHowCharge) {
                        // The label is the first two characters of the place's first node,
                        // ovalList.get(count * 2); the third oval (count 2) reads node 4. These
                        // values therefore need at least two characters.
                        ovalButton
                                .setText(ovalList.get(count * 2).getValue()
                                        .subSequence(0, 2));
                    } else {
                        ovalButton.setText(ovalList.get(count).getValue());
                    }
                    ovalButton.setLayoutParams(ovalLayoutParams);

                    /* Set listener */
                    ovalButton.setOnClickListener(this);
                    // The id equals the oval's position, which onClick uses as the list index or
                    // as selectedPlace.
                    ovalButton.setId(count);
                }

                /* Add button to the layout */
                lineLayout.addView(ovalButton);

                /* Count should increase */
                count++;
            }
            ovalLayout.addView(lineLayout);
        }

        /* Set title */
        setTitleText(title);

        setBottom(false);
        setContentView(view);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent intent = null;
        Bundle bundle = new Bundle();
        // In normal mode the view id is the oval's index into ovalList.
        if (!isHowCharge) {
            ProblemNode config = ovalList.get(id);

            Log.d(TAG, "clicked id: " + id);
            Log.d(TAG, "clicked type: " + config.getChildType());

            switch (config.getChildType()) {
            case 0:
                Log.d(TAG, "clicked type: " + config.getChildType());
                intent = new Intent(this, ProblemItemActivity.class);
                intent.putExtra("problem name", title);

                // The whole node is passed so that ProblemItemActivity, which reads CONTENT as a
                // parcelled node for these three titles, can list its children.
                bundle.putParcelable(ProblemItemActivity.CONTENT, config);

                intent.putExtras(bundle);
                break;
            case 3:
                Log.d(TAG, "clicked type: " + config.getChildType());
                intent = new Intent(this, ProblemContentActivity.class);
                // Type 3 nodes open the content screen directly, titled with the node's value and
                // showing its first child.
                intent.putExtra(ProblemItemActivity.TITLE, config.getValue());

                bundle.putParcelable(ProblemItemActivity.CONTENT,
                        config.getChild(0));

                intent.putExtras(bundle);
                break;
            default:
                break;
            }
            if (intent != null) {
                startActivity(intent);
            }
        } else {
            // In charge mode the three fixed buttons are matched by their resource ids, and any
            // other click is treated as an oval.
            if (id == R.id.activity_problem_oval_select_button_charge_1) {
                // Highlights the first charge button and resets the second, so only one of the two
                // looks pressed.
                selectedCharge = 0;
                view.findViewById(R.id.activity_problem_oval_select_button_charge_1)
                        .setBackgroundResource(
                                R.drawable.activity_problem_oval_select_button_charge_pressed);
                view.findViewById(R.id.activity_problem_oval_select_button_charge_2)
                        .setBackgroundResource(
                                R.drawable.activity_problem_oval_select_button_charge_default);
                ((Button) view
                        .findViewById(R.id.activity_problem_oval_select_button_charge_1))
                        .setTextColor(getResources().getColor(
                                R.color.common_white));
                ((Button) view
                        .findViewById(R.id.activity_problem_oval_select_button_charge_2))
                        .setTextColor(getResources().getColor(
                                R.color.common_black));
            } else if (id == R.id.activity_problem_oval_select_button_charge_2) {
                // Mirrors the branch above with the two buttons' roles swapped.
                selectedCharge = 1;
                view.findViewById(R.id.activity_problem_oval_select_button_charge_1)
                        .setBackgroundResource(
                                R.drawable.activity_problem_oval_select_button_charge_default);
                view.findViewById(R.id.activity_problem_oval_select_button_charge_2)
                        .setBackgroundResource(
                                R.drawable.activity_problem_oval_select_button_charge_pressed);
                ((Button) view
                        .findViewById(R.id.activity_problem_oval_select_button_charge_1))
                        .setTextColor(getResources().getColor(
                                R.color.common_black));
                ((Button) view
                        .findViewById(R.id.activity_problem_oval_select_button_charge_2))
                        .setTextColor(getResources().getColor(
                                R.color.common_white));
            } else if (id == R.id.activity_problem_oval_select_button_commit) {
                // Commit does nothing until both an oval and a charge are chosen. Place 2 with the
                // second charge gives index 2 * 2 + 1 = 5.
                if (selectedPlace != -1 && selectedCharge != -1) {
                    ProblemNode config = ovalList.get(selectedPlace * 2
                            + selectedCharge);

                    intent = new Intent(this, ProblemContentActivity.class);
                    intent.putExtra(ProblemItemActivity.TITLE,
                            config.getValue());

                    bundle.putParcelable(ProblemItemActivity.CONTENT,
                            config.getChild(0));

                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            } else {
                // The earlier highlighted oval is found by its id, which equals selectedPlace, and
                // restored to the default look before the new one is highlighted.
                if (selectedPlace != -1) {
                    ovalLayout.findViewById(selectedPlace).setBackgroundResource(
                            R.drawable.common_widget_oval_button_default);
                    ((Button) ovalLayout.findViewById(selectedPlace))
                            .setTextColor(getResources().getColor(
                                    R.color.common_black));
                }
                v.setBackgroundResource(R.drawable.common_widget_oval_button_pressed);
                ((Button) v).setTextColor(getResources().getColor(
                        R.color.common_white));
                selectedPlace = id;
            }
        }
    }
}
