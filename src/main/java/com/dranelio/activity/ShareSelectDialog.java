/*
 * Lets the user pick which kinds of data to send to one friend before the request goes out.
 * Tapping a row toggles its box and recounts in updateCheckBoxes, and the select-all box fans out
 * to the rows in onCheckedChanged. ConfirmClickListener then reads the seven boxes. show redraws
 * the rows for the current target and clears the selection on every opening, so setShareTarget
 * must come before show for the iOS layout to apply. The ignoreCheckEvents flag lets code set the
 * select-all box without its listener treating that as a user toggle.
 */
package com.dranelio.activity;

import com.dranelio.R;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dranelio.messenger.model2.TransferInfo;
import com.dranelio.util2.Logger;

/**
 * Full-screen picker with seven option rows and a select-all box. When the target's device type
 * starts with "ios", only rows 0 and 3 stay enabled, and confirm depends on those two boxes only.
 */
class ShareSelectDialog extends Dialog implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    private TextView closeText;
    private TextView confirmButton;
    private CheckBox selectAllCheck;
    /**
     * Package-visible so ConfirmClickListener can read them; each box's number matches its row and
     * its place in the request's argument order.
     */
    CheckBox checkBox0;
    CheckBox checkBox1;
    CheckBox checkBox2;
    CheckBox checkBox3;
    CheckBox checkBox4;
    CheckBox checkBox5;
    CheckBox checkBox6;
    /**
     * Hidden by ConfirmClickListener after a send and made visible again in show.
     */
    LinearLayout container;
    /**
     * Number of boxes checked, kept by row taps and select-all; outside iOS mode it appears in the
     * send label.
     */
    private int checkedCount = 0;
    // false while the select-all box is being set from code, so its listener skips one event
    boolean ignoreCheckEvents = true;
    /**
     * The friend's id that ConfirmClickListener sends as the target; replaced by setShareTarget.
     */
    String targetName;
    /**
     * Taken from info.getUrl(), the friend's device type. Only its "ios" prefix is read.
     */
    private String targetPlatform;

    /**
     * Tappable rows whose clicks toggle the matching box; rows 1, 2, 4, 5 and 6 are disabled for
     * iOS targets.
     */
    private RelativeLayout option0Layout;
    private RelativeLayout option1Layout;
    private RelativeLayout option2Layout;
    private RelativeLayout option3Layout;
    private RelativeLayout option4Layout;
    private RelativeLayout option5Layout;
    private RelativeLayout option6Layout;

    /**
     * Only the first five row labels are held, so the text of rows 5 and 6 comes from the layout
     * in both modes.
     */
    private TextView label0;
    private TextView label1;
    private TextView label2;
    private TextView label3;
    private TextView label4;
    final ConnectMainActivity activity;

    /**
     * Reads the target from info at once, so info must be non-null; the views are created later,
     * in onCreate.
     */
    protected ShareSelectDialog(ConnectMainActivity activity, Context context, int theme,
            TransferInfo info) {
        super(context, theme);
        this.activity = activity;
        targetName = info.getId();
        targetPlatform = info.getUrl();
    }

    /**
     * Flips the box for row id and moves checkedCount by one to match, then recomputes the confirm
     * button and select-all box from the box states. An id outside 0 to 6 flips nothing but still
     * refreshes the button. For example, for a non-iOS target with boxes 0 and 2 checked, tapping
     * row 4 takes the count from 2 to 3 and the label becomes the send text plus " (3)".
     */
    private void updateCheckBoxes(int id) {
        switch (id) {
            case 0: {
                if (checkBox0.isChecked()) {
                    checkedCount--;
                    checkBox0.setChecked(false);
                    break;
                }

                checkBox0.setChecked(true);
                checkedCount++;
                break;
            }
            case 1: {
                if (checkBox1.isChecked()) {
                    checkBox1.setChecked(false);
                    checkedCount--;
                    break;
                }

                checkBox1.setChecked(true);
                checkedCount++;
                break;
            }
            case 2: {
                if (checkBox2.isChecked()) {
                    checkBox2.setChecked(false);
                    checkedCount--;
                    break;
                }

                checkBox2.setChecked(true);
                checkedCount++;
                break;
            }
            case 3: {
                if (checkBox3.isChecked()) {
                    checkBox3.setChecked(false);
                    checkedCount--;
                    break;
                }

                checkBox3.setChecked(true);
                checkedCount++;
                break;
            }
            case 4: {
                if (checkBox4.isChecked()) {
                    checkBox4.setChecked(false);
                    checkedCount--;
                    break;
                }

                checkBox4.setChecked(true);
                checkedCount++;
                break;
            }
            case 5: {
                if (checkBox5.isChecked()) {
                    checkBox5.setChecked(false);
                    checkedCount--;
                    break;
                }

                checkBox5.setChecked(true);
                checkedCount++;
                break;
            }
            case 6: {
                if (checkBox6.isChecked()) {
                    checkBox6.setChecked(false);
                    checkedCount--;
                    break;
                }

                checkBox6.setChecked(true);
                checkedCount++;
                break;
            }
        }

        // For iOS targets only boxes 0 and 3 count: confirm is enabled if either is checked, both
        // checked marks select-all, and the label gets no count.
        if (isIosShare()) {
            if (!checkBox0.isChecked() && !checkBox3.isChecked()) {
                confirmButton.setEnabled(false);
            } else {
                confirmButton.setEnabled(true);
            }

            if (checkBox0.isChecked() && checkBox3.isChecked()) {
                // The flag is cleared just before the set so that the listener consumes this one
                // event instead of fanning it out to the rows.
                ignoreCheckEvents = false;
                selectAllCheck.setChecked(true);
            } else if (selectAllCheck.isChecked()) {
                ignoreCheckEvents = false;
                selectAllCheck.setChecked(false);
            }
        } else {
            // With nothing checked the button is disabled and shows the bare send text; otherwise
            // it shows the count in parentheses.
            if (!checkBox0.isChecked() && !checkBox1.isChecked() && !checkBox2.isChecked() &&
                    !checkBox3.isChecked() && !checkBox4.isChecked() && !checkBox5.isChecked() &&
                    !checkBox6.isChecked()) {
                confirmButton.setEnabled(false);
                confirmButton.setText(activity.getString(R.string.send));
            } else {
                confirmButton.setText(activity.getString(R.string.send) + " (" + checkedCount + ")");
                confirmButton.setEnabled(true);
            }

            // All seven checked sets select-all; any unchecked box clears it.
            if (checkBox0.isChecked() && checkBox1.isChecked() && checkBox2.isChecked() &&
                    checkBox3.isChecked() && checkBox4.isChecked() && checkBox5.isChecked() &&
                    checkBox6.isChecked()) {
                ignoreCheckEvents = false;
                selectAllCheck.setChecked(true);
            } else if (selectAllCheck.isChecked()) {
                ignoreCheckEvents = false;
                selectAllCheck.setChecked(false);
            }
        }
    }

    /**
     * Sets which rows are enabled, and the label text and colour, from the target platform. For
     * iOS, each of the five held labels gets the disabled note appended and turns grey; otherwise
     * each shows its plain text in black.
     */
    private void updateOptionViews() {
        if (isIosShare()) {
            option1Layout.setEnabled(false);
            option2Layout.setEnabled(false);
            option4Layout.setEnabled(false);
            option5Layout.setEnabled(false);
            option6Layout.setEnabled(false);

            label0.setText(activity.getString(R.string.share_contacts) + activity.getString(R
                    .string.share_disabled_info));
            label0.setTextColor(activity.getResources().getColor(R.color.text_grey));

            label1.setText(activity.getString(R.string.share_messages) + activity.getString(R
                    .string.share_disabled_info));
            label1.setTextColor(activity.getResources().getColor(R.color.text_grey));

            label2.setText(activity.getString(R.string.share_applications) + activity.getString(R
                    .string.share_disabled_info));
            label2.setTextColor(activity.getResources().getColor(R.color.text_grey));

            label3.setText(activity.getString(R.string.share_calllogs) + activity.getString(R
                    .string.share_disabled_info));
            label3.setTextColor(activity.getResources().getColor(R.color.text_grey));

            label4.setText(activity.getString(R.string.share_photos) + activity.getString(R
                    .string.share_disabled_info));
            label4.setTextColor(activity.getResources().getColor(R.color.text_grey));
        } else {
            option1Layout.setEnabled(true);
            option2Layout.setEnabled(true);
            option4Layout.setEnabled(true);
            option5Layout.setEnabled(true);
            option6Layout.setEnabled(true);

            label0.setText(R.string.share_contacts);
            label0.setTextColor(activity.getResources().getColor(R.color.text_black));

            label1.setText(R.string.share_messages);
            label1.setTextColor(activity.getResources().getColor(R.color.text_black));

            label2.setText(R.string.share_applications);
            label2.setTextColor(activity.getResources().getColor(R.color.text_black));

            label3.setText(R.string.share_calllogs);
            label3.setTextColor(activity.getResources().getColor(R.color.text_black));

            label4.setText(R.string.share_photos);
            label4.setTextColor(activity.getResources().getColor(R.color.text_black));
        }
    }

    /**
     * Clears every box, the count and the confirm button. If select-all was checked, unchecking it
     * may run its listener, which clears the rows again.
     */
    private void resetSelection() {
        checkBox0.setChecked(false);
        checkBox1.setChecked(false);
        checkBox2.setChecked(false);
        checkBox3.setChecked(false);
        checkBox4.setChecked(false);
        checkBox5.setChecked(false);
        checkBox6.setChecked(false);
        selectAllCheck.setChecked(false);

        confirmButton.setEnabled(false);
        checkedCount = 0;
    }

    /**
     * Changes only the stored target; the rows follow the new platform at the next show, which
     * calls updateOptionViews.
     */
    public void setShareTarget(TransferInfo info) {
        targetName = info.getId();
        targetPlatform = info.getUrl();
    }

    /**
     * A null platform counts as not iOS.
     */
    public boolean isIosShare() {
        return targetPlatform != null && targetPlatform.startsWith("ios");
    }

    /**
     * Resets the send label after closing; relies on onCreate having bound confirmButton.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        confirmButton.setText(activity.getString(R.string.send));
    }

    /**
     * Handles only the select-all box. A user toggle (flag true) sets the eligible rows to match:
     * rows 0 and 3 for iOS, or all seven otherwise, with the count set to 7 or 0. A toggle made
     * from code (flag false) is consumed by setting the flag back to true.
     */
    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        if (button == selectAllCheck) {
            if (isIosShare()) {
                if (ignoreCheckEvents) {
                    if (isChecked) {
                        checkBox0.setChecked(true);
                        checkBox3.setChecked(true);
                        confirmButton.setEnabled(true);
                    } else {
                        checkBox0.setChecked(false);
                        checkBox3.setChecked(false);
                        confirmButton.setEnabled(false);
                    }
                } else {
                    ignoreCheckEvents = true;
                }
            } else if (ignoreCheckEvents) {
                if (isChecked) {
                    checkBox0.setChecked(true);
                    checkBox1.setChecked(true);
                    checkBox2.setChecked(true);
                    checkBox3.setChecked(true);
                    checkBox4.setChecked(true);
                    checkBox5.setChecked(true);
                    checkBox6.setChecked(true);
                    // Set outright rather than incremented, since every row now matches the box.
                    checkedCount = 7;
                    confirmButton.setText(activity.getString(R.string.send) + " (" + checkedCount + ")");
                    confirmButton.setEnabled(true);
                } else {
                    checkBox0.setChecked(false);
                    checkBox1.setChecked(false);
                    checkBox2.setChecked(false);
                    checkBox3.setChecked(false);
                    checkBox4.setChecked(false);
                    checkBox5.setChecked(false);
                    checkBox6.setChecked(false);
                    checkedCount = 0;
                    confirmButton.setText(activity.getString(R.string.send));
                    confirmButton.setEnabled(false);
                }
            } else {
                ignoreCheckEvents = true;
            }
        }
    }

    /**
     * Maps each row's view id to its number for updateCheckBoxes; disabled rows get no clicks,
     * which keeps iOS mode to rows 0 and 3.
     */
    @Override
    public void onClick(View view) {
        Logger.info("connect_friend", "--------onClick---------");
        switch (view.getId()) {
            case R.id.option0: {
                updateCheckBoxes(0);
                break;
            }
            case R.id.option1: {
                updateCheckBoxes(1);
                break;
            }
            case R.id.option2: {
                updateCheckBoxes(2);
                break;
            }
            case R.id.option3: {
                updateCheckBoxes(3);
                break;
            }
            case R.id.option4: {
                updateCheckBoxes(4);
                break;
            }
            case R.id.option5: {
                updateCheckBoxes(5);
                break;
            }
            case R.id.option6: {
                updateCheckBoxes(6);
                break;
            }
        }
    }

    /**
     * Inflates the layout, binds the views and attaches the listeners. updateOptionViews runs
     * before the boxes are looked up, which works because it touches only rows and labels.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.magic_share_layout, null);
        setContentView(view);
        // Stretches the window over the whole screen, so the transparent area wired to
        // CancelClickListener below surrounds the content.
        getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        confirmButton = (TextView) view.findViewById(R.id.confirm);

        // Confirm stays disabled until some row is checked.
        confirmButton.setEnabled(false);
        closeText = (TextView) view.findViewById(R.id.close);
        container = (LinearLayout) view.findViewById(R.id.share_select_container);
        selectAllCheck = (CheckBox) view.findViewById(R.id.select_all_checkbox);
        selectAllCheck.setOnCheckedChangeListener(this);
        option0Layout = (RelativeLayout) view.findViewById(R.id.option0);
        option1Layout = (RelativeLayout) view.findViewById(R.id.option1);
        option2Layout = (RelativeLayout) view.findViewById(R.id.option2);
        option3Layout = (RelativeLayout) view.findViewById(R.id.option3);
        option4Layout = (RelativeLayout) view.findViewById(R.id.option4);
        option5Layout = (RelativeLayout) view.findViewById(R.id.option5);
        option6Layout = (RelativeLayout) view.findViewById(R.id.option6);

        label0 = (TextView) view.findViewById(R.id.option_label0);
        label1 = (TextView) view.findViewById(R.id.option_label1);
        label2 = (TextView) view.findViewById(R.id.option_label2);
        label3 = (TextView) view.findViewById(R.id.option_label3);
        label4 = (TextView) view.findViewById(R.id.option_label4);
        updateOptionViews();
        option0Layout.setOnClickListener(this);
        option1Layout.setOnClickListener(this);
        option2Layout.setOnClickListener(this);
        option3Layout.setOnClickListener(this);
        option4Layout.setOnClickListener(this);
        option5Layout.setOnClickListener(this);
        option6Layout.setOnClickListener(this);
        checkBox0 = (CheckBox) view.findViewById(R.id.checkbox0);
        checkBox1 = (CheckBox) view.findViewById(R.id.checkbox1);
        checkBox2 = (CheckBox) view.findViewById(R.id.checkbox2);
        checkBox3 = (CheckBox) view.findViewById(R.id.checkbox3);
        checkBox4 = (CheckBox) view.findViewById(R.id.checkbox4);
        checkBox5 = (CheckBox) view.findViewById(R.id.checkbox5);
        checkBox6 = (CheckBox) view.findViewById(R.id.checkbox6);
        RelativeLayout cancelListener = (RelativeLayout) view.findViewById(R.id.share_transparent);

        confirmButton.setOnClickListener(new ConfirmClickListener(this));
        cancelListener.setOnClickListener(new CancelClickListener(this));
        closeText.setOnClickListener(new CloseClickListener(this));
    }

    /**
     * super.show runs onCreate on first use, so the views are bound by the checks below. Each
     * opening then restores the container hidden by a confirm, redraws the rows for the current
     * target and clears the selection.
     */
    @Override
    public void show() {
        super.show();
        if (container != null) {
            container.setVisibility(View.VISIBLE);
        }

        if (confirmButton != null) {
            confirmButton.setVisibility(View.VISIBLE);
            updateOptionViews();
            resetSelection();
        }
    }
}
