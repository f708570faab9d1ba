/*
 * Runs a full-screen overlay for connecting phones. A circle grows out from the add button's
 * centre to show create and join choices. Then either the create group or the scan group moves to
 * the centre of the screen, to create a group or to scan and join one. In this file, only
 * applyState writes the shared static ConnectionStateHolder.state; that call also notifies the
 * StateListener and sets button clickability, touch capture and helper texts. Most transitions
 * have two paths, picked by useAnimation: one sets layout params and visibility at once, the other
 * runs nineoldandroids AnimatorSets after setting STATE_ANIM_RUNNING. addView must have wired the
 * child views before any other method runs.
 */
package com.dranelio.connectphone;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.dranelio.R;
import com.dranelio.activity.ConnectMainActivity;
import com.dranelio.activity.weline.views.FloatingActionButton;
import com.dranelio.connectphone.errors.ConnectErrorType;
import com.dranelio.connectphone.errors.ConnectManagerHolder;
import com.dranelio.connectphone.errors.PhoneEndpoint;
import com.dranelio.util2.AppPrefs;
import com.dranelio.util2.AppUtils;
import com.dranelio.util2.Analytics;
import com.dranelio.util2.Logger;
import com.dranelio.util2.NetworkUtil;
import com.dranelio.views.materialdesign.dialog.DialogAction;
import com.dranelio.views.materialdesign.dialog.MaterialDialog;

public class ConnectionDialog extends FrameLayout implements OnClickListener, ErrorHandler {
    /**
     * Holds the radar and scan results. It moves to the screen centre while scanning and returns
     * to rightOffset afterwards.
     */
    RelativeLayout scanLayout;
    Marker pcClickListener;
    /**
     * Reset to 0 and pushed into a progress view whenever the create panel is cleared.
     */
    int progress;
    public FloatingActionButton addButton;
    public String selectedPcName;
    PhoneEndpoint scanState;
    FloatWithTextButton createButton;
    FloatWithTextButton joinButton;
    /**
     * Holds the create button and its progress views. It moves to the centre while creating and
     * returns to leftOffset afterwards.
     */
    RelativeLayout createLayout;
    TextView joinTv;
    MaterialDialog dialog;
    EditText passwordEdit;
    View actionButton;
    private View contentView;
    RadarView radarView;
    private TextView connectingTv;
    private TextView createTv;
    /**
     * the x,y of ripple origin
     */
    private int pointX = 0;
    private int pointY = 0;
    /**
     * Current circle radius drawn by draw(). Any value above zero also means the panel counts as
     * expanded in isExpanded().
     */
    private float radius;
    /**
     * translationX the scan group returns to. It is set to 0 when the group starts moving to the
     * centre.
     */
    private float rightOffset;
    /**
     * translationX the create group returns to. It is set to 0 when the group starts moving to the
     * centre.
     */
    private float leftOffset;
    /**
     * At most one radius animation is kept. Each path cancels the previous one before starting
     * another, so two animators never write the radius at once.
     */
    private ObjectAnimator radiusAnimator;
    /**
     * Circle colour from styled attribute index 0, falling back to rebound_item_color.
     */
    private int color;
    private int defaultColor;
    /**
     * Read once in the constructor. Centring offsets are computed as screenWidth / 2 - group width
     * / 2 - group left.
     */
    private int screenWidth, screenHeight;
    /**
     * Taken from AppPrefs at construction. When false, every transition takes its immediate branch
     * and setRadius ignores animator updates.
     */
    boolean useAnimation = true;
    /**
     * Last value passed to setBackgroundAlpha.
     */
    private int alpha = 255;
    /**
     * Colour from styled attribute index 7, defaulting to 0. It is drawn under the circle, within
     * the bounds set in onSizeChanged.
     */
    private Drawable background;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect bounds = new Rect();
    private StateListener stateListener;
    /**
     * Set by showError and by hideProgress when a connect attempt ends in failure; cleared in the
     * fallback path of animateConnect.
     */
    boolean connectFailed = false;
    /**
     * Returned by onTouchEvent, so while true the overlay consumes touches instead of letting them
     * reach the views below.
     */
    boolean touchEnabled = false;
    /**
     * Set by openDialog to half the full radius. setRadius paints the circle black above it and in
     * the other fixed colour at or below it.
     */
    private float colorThreshold;
    ScanResultItemView scanResultItem;

    private TextView creatingTv;
    TasksCompletedView createProgressView;
    TasksCompletedView connectProgressView;
    TasksCompletedView createProgressViewAlt;
    FadeAnimator scanHelper;
    ConnectMainActivity activity;
    /**
     * Decides which progress view and texts the create flow uses. It is reset to Android on
     * STATE_NORMAL and after a failed create is reopened.
     */
    private DeviceType type = DeviceType.TYPE_ANDROID;
    Context context;


    /**
     * setWillNotDraw(false) is needed because a ViewGroup skips draw() by default; without it the
     * background and circle would never be painted.
     */
    public ConnectionDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        this.context = context;
        useAnimation = AppPrefs.isEnableAnim(this.context);

        // Attributes are read by index, not by name, and the TypedArray is recycled only after
        // both colours are taken.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ConnectionDialog);
        defaultColor = this.context.getResources().getColor(R.color.rebound_item_color);
        color = a.getColor(0, defaultColor);
        background = new ColorDrawable(a.getColor(7, 0));
        paint.setColor(color);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeight = getResources().getDisplayMetrics().heightPixels;

        scanHelper = new FadeAnimator(this.context);

        a.recycle();
    }

    @Override
    public final void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (getChildCount() > 0) {
            throw new IllegalStateException("MaterialRippleLayout can host only one child");
        }
        contentView = child;
        createButton = (FloatWithTextButton) contentView.findViewById(R.id.create_btn);

        joinButton = (FloatWithTextButton) contentView.findViewById(R.id.join_btn);

        createTv = (TextView) contentView.findViewById(R.id.create_choose_tv);
        createTv.setOnClickListener(this);
        // Both buttons get the same size and left margin, so the create and join sides stay
        // symmetric.
        createButton.setResources(R.drawable.btn_create, R.string.create, 16,
                context.getResources().getColor(R.color.half_white));
        createButton.setButtonXY(AppUtils.dpToPx(context, 114f), AppUtils.dpToPx(context, 114f));
        createButton.setButtonMargin(AppUtils.dpToPx(context, 70f), 0, 0, 0);

        joinButton.setResources(R.drawable.btn_join, R.string.join, 16,
                context.getResources().getColor(R.color.half_white));
        joinButton.setButtonXY(AppUtils.dpToPx(context, 114f), AppUtils.dpToPx(context, 114f));
        joinButton.setButtonMargin(AppUtils.dpToPx(context, 70f), 0, 0, 0);

        createLayout = (RelativeLayout) contentView.findViewById(R.id.create_layout);

        scanLayout = (RelativeLayout) contentView.findViewById(R.id.left_layout);

        connectingTv = (TextView) contentView.findViewById(R.id.connecting_tv);

        addButton = (FloatingActionButton) contentView.findViewById(R.id.add_button);

        createProgressView = (TasksCompletedView) contentView.findViewById(R.id.create_progress_view);
        // All three progress views report to this object through its ErrorHandler methods, such as
        // showSettings and dismissDialog.
        createProgressView.setOnConnectOrCreateStateChangeListener(this);

        connectProgressView = (TasksCompletedView) contentView.findViewById(R.id.connect_progress_view);

        createProgressViewAlt = (TasksCompletedView) contentView.findViewById(R.id.create_progress_viewAlt);

        createProgressViewAlt.setOnConnectOrCreateStateChangeListener(this);
        connectProgressView.setOnConnectOrCreateStateChangeListener(this);

        radarView = (RadarView) contentView.findViewById(R.id.radar_view);
        creatingTv = (TextView) contentView.findViewById(R.id.creating_tv);
        joinTv = (TextView) contentView.findViewById(R.id.join_tv);
        // Tapping the join text always opens the password dialog, whatever the state.
        joinTv.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                showJoinDialog();
            }
        });

        scanResultItem = (ScanResultItemView) contentView.findViewById(R.id.scanresult_listview);
        // Each listener class gets this object so that it can call back into it.
        scanResultItem.setClickListener(new ButtonSelectListener(this));
        // The add button and the create text share onClick, which tells them apart by view id.
        addButton.setOnClickListener(this);

        createButton.getFloatButton().setOnClickListener(new DialogClickListener(this));
        joinButton.getFloatButton().setOnClickListener(new ToggleClickListener(this));
        super.addView(child, index, params);
    }

    public void showAddButton() {
        // The add button is not shown while a connection or group is active.
        if (ConnectionStateHolder.state != DialogState.STATE_CONNECTED
                && ConnectionStateHolder.state != DialogState.STATE_CREATED) {
            Logger.info("connect", "show add btn");
            addButton.animShow();
            addButton.setClickable(true);
        }
    }

    public void hideAddButton() {
        Logger.info("connect", "dismiss add btn");
        addButton.animDismiss();
        addButton.setClickable(false);
    }

    /**
     * Moves from STATE_OPEN or STATE_NORMAL into the create flow. Other states are ignored.
     */
    public void toggleExpanded() {
        if (!useAnimation) {
            // The two checks below run in sequence, but the first block ends in STATE_CREATING, so
            // at most one of them fires per call.
            if (ConnectionStateHolder.state == DialogState.STATE_OPEN) {
                applyState(DialogState.STATE_ANIM_RUNNING);
                joinButton.setVisibility(INVISIBLE);
                createButton.setVisibility(INVISIBLE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                params.height = (int) context.getResources().getDimension(R.dimen.create_cloud_size);
                createLayout.setLayoutParams(params);
                createLayout.setVisibility(VISIBLE);
                createProgressView.setVisibility(VISIBLE);
                applyState(DialogState.STATE_CREATING);
                createProgressView.resetToDefault();

            }
            if (ConnectionStateHolder.state == DialogState.STATE_NORMAL) {
                applyState(DialogState.STATE_ANIM_RUNNING);
                joinButton.setVisibility(INVISIBLE);
                createButton.setVisibility(INVISIBLE);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                params.height = (int) context.getResources().getDimension(R.dimen.create_cloud_size);
                createLayout.setLayoutParams(params);
                createLayout.setVisibility(VISIBLE);
                createProgressView.setVisibility(VISIBLE);
                addButton.startRotate();
                applyState(DialogState.STATE_ANIM_RUNNING);
                // From STATE_NORMAL there is no circle yet. A dim background is set directly, and
                // radius 1 makes isExpanded() true without drawing a visible ripple.
                ConnectionDialog.this.setBackgroundColor(Color.argb(178, 0, 0, 0));
                radius = 1.0f;
                applyState(DialogState.STATE_CREATING);
                createProgressView.resetToDefault();

            }

        } else {
            // In the animated branch each block first sets STATE_ANIM_RUNNING, so the STATE_NORMAL
            // check after an STATE_OPEN match is false.
            if (ConnectionStateHolder.state == DialogState.STATE_OPEN) {
                applyState(DialogState.STATE_ANIM_RUNNING);
                scanHelper.fadeOut(joinButton);
                animateCreateOpen(createLayout, createButton);
            }
            if (ConnectionStateHolder.state == DialogState.STATE_NORMAL) {
                applyState(DialogState.STATE_ANIM_RUNNING);

                addButton.startRotate();

                // The ripple grows from the add button's centre.
                setPointFromView(addButton);
                if (radiusAnimator != null) {
                    radiusAnimator.cancel();
                }
                // The end radius is the distance from the view's top-left corner to the point. For
                // a point at (300, 400), the radius grows from 0 to 500.
                radiusAnimator = ObjectAnimator.ofFloat(this, "radius", new float[]{
                        0, (float) Math.sqrt(Math.pow(pointX, 2) + Math.pow(pointY, 2))});
                ObjectAnimator colorAnimator = ObjectAnimator.ofInt(this, "backgroundAlpha", new int[]{255, 178});
                AnimatorSet set = new AnimatorSet();
                set.playTogether(radiusAnimator, colorAnimator);
                set.setInterpolator(new LinearInterpolator());
                set.setDuration(300);
                set.addListener(new DelayedHideListener(this));
                set.start();
            }
        }
    }

    /**
     * Brings the create group to the screen centre while fading out the button and scaling its
     * progress view in from zero.
     */
    public void animateCreateOpen(final ViewGroup group, final FloatWithTextButton button) {
        if (!useAnimation) {
            createButton.setVisibility(INVISIBLE);
            joinButton.setVisibility(INVISIBLE);
            // Without animation, the group is centred by layout rules instead of translation, and
            // STATE_CREATING is applied at once.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            params.height = (int) context.getResources().getDimension(R.dimen.create_cloud_size);
            createLayout.setLayoutParams(params);
            createLayout.setVisibility(VISIBLE);
            createProgressView.setVisibility(VISIBLE);
            applyState(DialogState.STATE_CREATING);
            createProgressView.resetToDefault();

        } else {
            createProgressView.setVisibility(VISIBLE);
            ObjectAnimator scaleXAnimator2 = ObjectAnimator.ofFloat(createProgressView, "scaleX", new float[]{0f, 1f});
            ObjectAnimator scaleYAnimator2 = ObjectAnimator.ofFloat(createProgressView, "scaleY", new float[]{0f, 1f});
            // The group starts from translation 0 and remembers that as leftOffset, which is where
            // animateJoinOpen and slideOutCreate send it back.
            leftOffset = 0;
            // Integer division gives the centre offset. With screenWidth 1080, group width 200 and
            // left 40, the offset is 540 - 100 - 40 = 400.
            ObjectAnimator translationXLogo = ObjectAnimator.ofFloat(group, "translationX", new float[]{
                    leftOffset, screenWidth / 2 - group.getWidth() / 2 - group.getLeft()});
            ObjectAnimator alphaAnimator1 = ObjectAnimator.ofFloat(button, "alpha", new float[]{1f, 0f});
            AnimatorSet set = new AnimatorSet();
            set.setInterpolator(new LinearInterpolator());
            set.playTogether(translationXLogo, alphaAnimator1, scaleXAnimator2, scaleYAnimator2);
            set.setDuration(500);
            set.addListener(new CreatingAnimListener(this));
            set.start();
        }
    }

    /**
     * Undoes animateCreateOpen, sending the create group from the centre back to leftOffset and
     * fading the button in again.
     */
    public void animateJoinOpen(final ViewGroup group, final FloatWithTextButton button) {
        // For an Android target, the main create progress view is cleared and hidden before
        // returning.
        if (type == DeviceType.TYPE_ANDROID) {
            progress = 0;
            createProgressView.setProgress(progress);
            createProgressView.setVisibility(INVISIBLE);

        }
        if (!useAnimation) {
            createButton.setVisibility(VISIBLE);
            joinButton.setVisibility(VISIBLE);
            // The immediate path restores the create group to parent-left, vertically centred and
            // with its margin, then ends in STATE_OPEN.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.leftMargin = (int) context.getResources().getDimension(R.dimen.create_text_margin);
            createLayout.setLayoutParams(params);
            createLayout.setVisibility(VISIBLE);
            radius = 1.0f;
            onOpenAnimEnd();
            scanHelper.fadeIn(joinButton);
            applyState(DialogState.STATE_OPEN);
        } else {
            createButton.setVisibility(VISIBLE);
            // Mirrors the start and end values of animateCreateOpen, so it relies on getWidth and
            // getLeft being unchanged since that call.
            ObjectAnimator translationXLogo = ObjectAnimator
                    .ofFloat(group, "translationX", new float[]{
                            screenWidth / 2 - group.getWidth() / 2 - group.getLeft(), leftOffset});
            ObjectAnimator alphaAnimator2 = ObjectAnimator.ofFloat(button, "alpha", new float[]{0f, 1f});
            AnimatorSet set = new AnimatorSet();
            set.setInterpolator(new LinearInterpolator());
            set.playTogether(translationXLogo, alphaAnimator2);
            set.setDuration(500);
            set.addListener(new OpenAnimListener(this));
            onOpenAnimStart();
            set.start();
        }
    }

    /**
     * Enters scanning: the scan group goes to the centre and the radar scales in from zero and
     * starts pulsing.
     */
    public void animateScanStart(final ViewGroup group, final FloatWithTextButton button) {
        if (!useAnimation) {
            createButton.setVisibility(INVISIBLE);
            joinButton.setVisibility(INVISIBLE);

            // The immediate path centres the scan group with a layout rule, restarts the radar and
            // sets STATE_SCANING.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            scanLayout.setLayoutParams(params);
            scanLayout.setVisibility(View.VISIBLE);
            radarView.setVisibility(View.VISIBLE);
            radarView.startPulse();
            radarView.stopPulse();
            radarView.restart();
            applyState(DialogState.STATE_SCANING);
        } else {
            // The scan group's resting translation is 0, and it is stored for the return trip in
            // animateScanOpen and slideOutScan.
            rightOffset = 0;
            scanLayout.setVisibility(View.VISIBLE);
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(radarView, "scaleX", new float[]{0f, 1f});
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(radarView, "scaleY", new float[]{0f, 1f});
            ObjectAnimator translationXLogo = ObjectAnimator.ofFloat(group, "translationX", new float[]{
                    rightOffset, screenWidth / 2 - group.getWidth() / 2 - group.getLeft()});
            ObjectAnimator alphaAnimator2 = ObjectAnimator.ofFloat(button, "alpha", new float[]{1f, 0f});
            AnimatorSet set = new AnimatorSet();
            set.setInterpolator(new LinearInterpolator());
            set.playTogether(translationXLogo, alphaAnimator2, scaleXAnimator, scaleYAnimator);
            set.setDuration(500);
            set.addListener(new ScanAnimListener(this));
            set.start();
            // Pulsing starts together with the move, not after it ends.
            radarView.startPulse();
        }

    }

    /**
     * Leaves scanning and returns to the create-or-join choice. The radar stops, the connect
     * progress is removed and the scan group goes back to rightOffset.
     */
    public void animateScanOpen(final ViewGroup group, final FloatWithTextButton button) {
        if (!useAnimation) {
            radarView.stop();
            radarView.setVisibility(INVISIBLE);
            connectProgressView.setVisibility(GONE);
            // The immediate path puts the scan group back at parent-right with its margin, shows
            // both choices again and applies STATE_OPEN.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.rightMargin = (int) context.getResources().getDimension(R.dimen.create_text_margin);
            scanLayout.setLayoutParams(params);
            radius = 1.0f;
            joinButton.setVisibility(VISIBLE);
            createButton.getFloatButton().setVisibility(VISIBLE);
            createButton.getTextView().setVisibility(VISIBLE);
            createButton.setVisibility(VISIBLE);
            createLayout.setVisibility(VISIBLE);

            onOpenAnimEnd();
            applyState(DialogState.STATE_OPEN);
        } else {
            onOpenAnimStart();
            radarView.stop();
            connectProgressView.setVisibility(GONE);
            // Float division is used here, while the create-side methods use integer division, so
            // the two can differ by a pixel.
            ObjectAnimator translationXLogo = ObjectAnimator.ofFloat(group, "translationX", new float[]{
                    screenWidth / 2f - group.getWidth() / 2f - group.getLeft(), rightOffset});
            ObjectAnimator alphaAnimator2 = ObjectAnimator.ofFloat(button, "alpha", new float[]{0f, 1f});
            AnimatorSet set = new AnimatorSet();
            set.setInterpolator(new LinearInterpolator());
            set.playTogether(translationXLogo, alphaAnimator2);
            set.setDuration(500);
            set.addListener(new ConnectedAnimListener(this));
            set.start();

        }
    }

    /**
     * Opens the create-or-join panel from STATE_NORMAL. With animation, the circle grows from the
     * current point while the alpha runs from 255 to 178.
     */
    public void openDialog() {
        if (!useAnimation) {
            ConnectionDialog.this.setBackgroundColor(Color.argb(178, 0, 0, 0));
            radius = 1.0f;
            // The label's bottom margin is 255 dp minus the create fab's bottom, 8 dp and the
            // label height. At 2 px per dp, with the fab bottom at 228 and label height 40, that
            // is 510 - 228 - 16 - 40 = 226.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) createButton
                    .getTextView().getLayoutParams();
            params.bottomMargin = AppUtils.dpToPx(context, 255f)
                    - (createButton.getFloatButton().getTop() + createButton.getFloatButton().getHeight())
                    - AppUtils.dpToPx(context, 8f) - createButton.getTextView().getHeight();
            createButton.getTextView().setLayoutParams(params);
            // The join label takes the same margin, computed from the create button's measures, so
            // both labels line up.
            RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) joinButton
                    .getTextView().getLayoutParams();
            params1.bottomMargin = AppUtils.dpToPx(context, 255f)
                    - (createButton.getFloatButton().getTop() + createButton.getFloatButton().getHeight())
                    - AppUtils.dpToPx(context, 8f) - createButton.getTextView().getHeight();
            joinButton.getTextView().setLayoutParams(params1);

            createLayout.setVisibility(VISIBLE);
            createButton.setVisibility(VISIBLE);
            createButton.getFloatButton().setVisibility(VISIBLE);
            createButton.getTextView().setVisibility(VISIBLE);
            createButton.getFloatButton().setClickable(true);
            scanLayout.setVisibility(VISIBLE);
            joinButton.setVisibility(VISIBLE);
            joinButton.getFloatButton().setVisibility(VISIBLE);
            joinButton.getTextView().setVisibility(VISIBLE);
            joinButton.getFloatButton().setClickable(true);
            connectProgressView.setVisibility(GONE);
            onOpenAnimEnd();
            applyState(DialogState.STATE_OPEN);
        } else {
            if (radiusAnimator != null) {
                radiusAnimator.cancel();
            }

            // The full radius is the distance from the top-left corner to the point. Half of it
            // becomes the colour switch threshold used by setRadius.
            float biggerRadius = (float) Math.sqrt(Math.pow(pointX, 2) + Math.pow(pointY, 2));
            colorThreshold = biggerRadius * 0.5f;
            radiusAnimator = ObjectAnimator.ofFloat(this, "radius",
                    new float[]{0f, biggerRadius});

            ObjectAnimator colorAnimator = ObjectAnimator.ofInt(this, "backgroundAlpha", new int[]{255, 178});
            AnimatorSet set = new AnimatorSet();
            set.playTogether(radiusAnimator, colorAnimator);
            set.setInterpolator(new LinearInterpolator());
            set.setDuration(300);
            set.addListener(new DelayedOpenListener(this));
            set.start();
        }
    }

    /**
     * Closes the panel. hideFab is passed on to animateButtonHide as its animateNeeded flag.
     */
    public void closeDialog(boolean hideFab) {
        if (!useAnimation) {
            ConnectionDialog.this.setBackgroundColor(0);
            radius = 0;
            createButton.setVisibility(INVISIBLE);
            createButton.getFloatButton().setVisibility(INVISIBLE);
            createButton.getFloatButton().setClickable(false);
            createButton.getTextView().setVisibility(INVISIBLE);

            joinButton.setVisibility(INVISIBLE);
            joinButton.getFloatButton().setVisibility(INVISIBLE);
            joinButton.getFloatButton().setClickable(false);
            joinButton.getTextView().setVisibility(INVISIBLE);

            onCloseAnimEnd();
            // A close during STATE_BEFORE_CONNECTED completes the connection: it applies
            // STATE_CONNECTED and clears the scan results. Any other state returns to
            // STATE_NORMAL.
            if (ConnectionStateHolder.state == DialogState.STATE_BEFORE_CONNECTED) {
                applyState(DialogState.STATE_CONNECTED);
                scanResultItem.clearItems();
            } else {
                applyState(DialogState.STATE_NORMAL);
            }
        } else {
            if (radiusAnimator != null) {
                radiusAnimator.cancel();
            }
            // The buttons are animated away only if they are showing. The circle shrinks from
            // whatever radius it has now to zero.
            if (createButton.getVisibility() == VISIBLE) {
                animateButtonHide(joinButton, hideFab);
                animateButtonHide(createButton, hideFab);

                onCloseAnimStart();
            }
            radiusAnimator = ObjectAnimator.ofFloat(this, "radius", new float[]{radius, 0f});
            ObjectAnimator colorAnimator = ObjectAnimator.ofInt(this, "backgroundAlpha", new int[]{178, 255});
            AnimatorSet set = new AnimatorSet();
            set.playTogether(radiusAnimator, colorAnimator);
            set.setInterpolator(new LinearInterpolator());
            set.setDuration(300);
            set.addListener(new NormalStateListener(this));
            set.start();

        }
    }

    /**
     * Fades the whole button in and scales its fab from zero with overshoot. The fab is made
     * visible just before start, so the first frame is drawn at scale zero.
     */
    public void animateButtonShow(final FloatWithTextButton button, final boolean weHaveNext, final boolean animateNeeded) {
        final MyFloatButton fab = button.getFloatButton();
        final TextView textView = button.getTextView();
        final int offset = button.getButtonTopMargin();
        button.setVisibility(VISIBLE);
        ObjectAnimator showTextView = ObjectAnimator.ofFloat(button, "alpha", 0f, 1f);
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(fab, "scaleX", 0f, 1f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(fab, "scaleY", 0f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(showTextView, scaleX, scaleY);
        set.setInterpolator(new OvershootInterpolator());
        set.setDuration(300);
        set.addListener(new ItemRevealListener2(this, fab, offset, textView, weHaveNext, animateNeeded));
        fab.setVisibility(VISIBLE);
        set.start();
    }

    /**
     * Fades and shrinks the button. Its label slides from fab height + offset + 8 dp - label top
     * to the same value minus 16 dp; with fab height 228, offset 0, 8 dp = 16 and label top 240,
     * that is from 4 to -28.
     */
    public void animateButtonHide(final FloatWithTextButton button, boolean animateNeeded) {
        final MyFloatButton fab = button.getFloatButton();
        final TextView textView = button.getTextView();
        final int offset = button.getButtonTopMargin();
        ObjectAnimator hideTextView = ObjectAnimator.ofFloat(button, "alpha", new float[]{1f, 0f});
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(fab, "scaleX", new float[]{1f, 0f});
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(fab, "scaleY", new float[]{1f, 0f});
        float translationYNew = (float) (fab.getHeight() + offset
                - (AppUtils.dpToPx(context, 8f)) - textView.getTop());
        ObjectAnimator translateDownAnim = ObjectAnimator.ofFloat(textView, "translationY", new float[]{
                fab.getHeight() + offset
                        + AppUtils.dpToPx(context, 8f) - textView.getTop(), translationYNew});
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(textView, "alpha", new float[]{1f, 0f});
        AnimatorSet set = new AnimatorSet();
        set.playTogether(hideTextView, scaleX, scaleY, alphaAnimator, translateDownAnim);
        set.setInterpolator(new OvershootInterpolator());
        set.setDuration(200);
        set.addListener(new HideButtonListener(this, button));
        set.start();
    }

    /**
     * Applies only the label slide and fade of animateButtonHide, linearly over 500 ms, and leaves
     * the fab untouched.
     */
    public void animateButtonOut(FloatWithTextButton button) {
        final MyFloatButton fab = button.getFloatButton();
        final TextView textView = button.getTextView();
        final int offset = button.getButtonTopMargin();

        float translationYNew = (float) (fab.getHeight() + offset
                - (AppUtils.dpToPx(context, 8f)) - textView.getTop());
        ObjectAnimator translateDownAnim = ObjectAnimator.ofFloat(textView, "translationY", new float[]{
                (float) (fab.getHeight() + offset
                        + AppUtils.dpToPx(context, 8f) - textView.getTop()), translationYNew});
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(textView, "alpha", new float[]{1f, 0f});
        AnimatorSet set = new AnimatorSet();
        set.setDuration(500);
        set.setInterpolator(new LinearInterpolator());
        set.playTogether(translateDownAnim, alphaAnimator);
        set.start();
    }

    /**
     * Moves the chosen button onto the radar centre before connecting.
     */
    private void animateConnect(FloatWithTextButton button, String security) {
        button.setClickable(false);
        // Centres are taken from layout edges in parent coordinates; translation is not included.
        int buttonCenterX = (button.getFloatButton().getLeft() + button.getFloatButton().getRight()) / 2;
        int buttonCenterY = (button.getFloatButton().getTop() + button.getFloatButton().getBottom()) / 2;
        int radarCenterX = (radarView.getLeft() + radarView.getRight()) / 2;
        int radarCenterY = (radarView.getTop() + radarView.getBottom()) / 2;
        radarView.stop();
        connectProgressView.setVisibility(VISIBLE);
        Logger.debug("clickjoin", "y_offset=" + (radarCenterY - buttonCenterY) + ",x_offset="
                + (radarCenterX - buttonCenterX));
        try {
            // The X move places the button's horizontal centre on the radar centre. The Y move
            // uses the fab's top and half height inside the button, so the fab itself, not the
            // label, lands on the radar.
            ObjectAnimator translationX = ObjectAnimator.ofFloat(button, "translationX",
                    new float[]{0f, radarCenterX - button.getWidth() / 2 - button.getLeft()});
            ObjectAnimator translationY = ObjectAnimator.ofFloat(button, "translationY",
                    new float[]{0f, radarCenterY - button.getFloatButton().getTop()
                            - button.getFloatButton().getHeight() / 2 - button.getTop()});
            ObjectAnimator progressAlpha = ObjectAnimator.ofFloat(connectProgressView, "alpha", new float[]{0f, 1f});
            AnimatorSet set = new AnimatorSet();
            set.playTogether(translationX, translationY, progressAlpha);
            set.setDuration(500);
            set.addListener(new PasswordAnimListener(this, security, button));
            set.start();
        } catch (Exception e) {
            Analytics.logException(getContext(), e);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) button.getLayoutParams();
            layoutParams.leftMargin = radarCenterX - button.getWidth() / 2;
            layoutParams.topMargin = radarCenterY - button.getFloatButton().getTop()
                    - button.getFloatButton().getHeight() / 2;
            button.requestLayout();
            connectFailed = false;
            // An empty security value connects right away with no password, showing the connecting
            // state and progress. Otherwise the password dialog is opened.
            if (TextUtils.isEmpty(security)) {
                selectedPcName = "";
                button.getTextView().setTextColor(getResources().getColor(R.color.connect_text_color));
                applyState(DialogState.STATE_CONNECTING);
                connectProgressView.startProgressDefault(false);
            } else {
                showJoinDialog();
            }
        }
    }

    /**
     * Clears the scanning view once a connection proceeds. Both layouts and the connect progress
     * are hidden first, then the scan group is returned.
     */
    private void slideOutScan(ViewGroup group) {
        createLayout.setVisibility(INVISIBLE);
        scanLayout.setVisibility(INVISIBLE);
        connectProgressView.setVisibility(INVISIBLE);
        // The immediate path resets the scan group layout and closes the panel without animating
        // the fab.
        if (!useAnimation) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.rightMargin = (int) context.getResources().getDimension(R.dimen.create_text_margin);
            scanLayout.setLayoutParams(params);
            closeDialog(false);
            radarView.setVisibility(VISIBLE);
        } else {
            ObjectAnimator translationXLogo = ObjectAnimator.ofFloat(group, "translationX", new float[]{
                    screenWidth / 2f - group.getWidth() / 2f - group.getLeft(), rightOffset});
            AnimatorSet set = new AnimatorSet();
            set.setInterpolator(new LinearInterpolator());
            set.playTogether(translationXLogo);
            // The return takes only 50 ms because the group is already invisible.
            set.setDuration(50);
            set.addListener(new ListAnimListener(this));
            set.start();
        }
    }

    private void slideOutCreate(ViewGroup group) {
        // Acts only while the panel is expanded. Both progress views are reset and hidden before
        // the create group is moved back.
        if (isExpanded()) {
            createProgressView.setProgress(0);
            createProgressView.setVisibility(INVISIBLE);
            createProgressViewAlt.setVisibility(INVISIBLE);
            createProgressViewAlt.setProgress(0);
            createLayout.setVisibility(INVISIBLE);
            scanLayout.setVisibility(INVISIBLE);
            if (!useAnimation) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                params.addRule(RelativeLayout.CENTER_VERTICAL);
                params.leftMargin = (int) context.getResources().getDimension(R.dimen.create_text_margin);
                createLayout.setLayoutParams(params);
                closeDialog(false);
            } else {
                ObjectAnimator translationXLogo = ObjectAnimator.ofFloat(group, "translationX", new float[]{
                        screenWidth / 2 - group.getWidth() / 2 - group.getLeft(), leftOffset});
                AnimatorSet set = new AnimatorSet();
                set.setInterpolator(new LinearInterpolator());
                set.playTogether(translationXLogo);
                set.setDuration(50);
                set.addListener(new HideAnimListener(this));
                set.start();
            }
        }
    }

    @Override
    public void draw(Canvas canvas) {
        background.draw(canvas);
        canvas.drawCircle(pointX, pointY, radius, paint);
        Logger.info("radius", "radius is " + radius);
        super.draw(canvas);
    }

    /** For the listeners of this package, which change the state after their animations. */
    static void applyState(ConnectionDialog dialog, DialogState state) {
        dialog.applyState(state);
    }

    static void animateJoin(ConnectionDialog dialog, FloatWithTextButton button, String security) {
        dialog.animateConnect(button, security);
    }

    /** Whether the panel is open over the pages. */
    public boolean isBusy() {
        return isExpanded();
    }

    public void setShown(boolean shown) {
        if (shown) {
            showAddButton();
        } else {
            hideAddButton();
        }
    }

    /** Closes the panel when it is open on its choice of create or join. */
    public void reset() {
        // From STATE_OPEN, the closing animation is marked as running before closeDialog starts,
        // and the add button rotates back.
        if (ConnectionStateHolder.state == DialogState.STATE_OPEN) {
            applyState(DialogState.STATE_ANIM_RUNNING);
            closeDialog(true);
            addButton.startrebelRotate();
        }
    }

    /** Whether the connection was given up: the panel is back to normal. */
    public boolean isDismissed() {
        return ConnectionStateHolder.state == DialogState.STATE_NORMAL;
    }

    public void setMContext(ConnectMainActivity activity) {
        this.activity = activity;
    }

    public void setOnStateChangeListener(StateListener listener) {
        stateListener = listener;
    }

    /** The kind of phone a group is created for: an iPhone or a WP phone is shown its guide. */
    public void setDeviceType(DeviceType type) {
        this.type = type;
    }

    public void setOnConnectPCClickListener(Marker listener) {
        pcClickListener = listener;
    }

    /**
     * Drives the add button's state machine. Clicks during STATE_ANIM_RUNNING are ignored, so a
     * transition can't be started twice.
     */
    public void onAddButtonClick() {
        if (ConnectionStateHolder.state != DialogState.STATE_ANIM_RUNNING) {
            // The ripple origin is reset to the add button's centre before any branch, because the
            // circle in openDialog and closeDialog grows from that point.
            setPointFromView(addButton);
            if (ConnectionStateHolder.state == DialogState.STATE_NORMAL) {
                applyState(DialogState.STATE_ANIM_RUNNING);

                openDialog();
                addButton.startRotate();

            } else if (ConnectionStateHolder.state == DialogState.STATE_OPEN) {
                applyState(DialogState.STATE_ANIM_RUNNING);

                closeDialog(true);
                addButton.startrebelRotate();

            } else if (ConnectionStateHolder.state == DialogState.STATE_SCANING) {
                applyState(DialogState.STATE_ANIM_RUNNING);

                animateScanOpen(scanLayout, joinButton);
            } else if (ConnectionStateHolder.state == DialogState.STATE_SCAN_RESULT) {
                applyState(DialogState.STATE_ANIM_RUNNING);
                scanResultItem.clearItems();
                animateScanOpen(scanLayout, joinButton);
            } else if (ConnectionStateHolder.state == DialogState.STATE_SCAN_FAILURE) {
                applyState(DialogState.STATE_ANIM_RUNNING);

                animateScanOpen(scanLayout, joinButton);
            } else if (ConnectionStateHolder.state == DialogState.STATE_CREATING) {

            } else if (ConnectionStateHolder.state == DialogState.STATE_CREATED) {
                applyState(DialogState.STATE_ANIM_RUNNING);
                resetCreateState();
                addButton.startrebelRotate();
            } else if (ConnectionStateHolder.state == DialogState.STATE_CREATE_FAILURE) {
                if (type == DeviceType.TYPE_ANDROID) {
                    applyState(DialogState.STATE_ANIM_RUNNING);
                    animateJoinOpen(createLayout, createButton);
                } else {
                    progress = 0;
                    createProgressViewAlt.setProgress(progress);
                    createProgressViewAlt.setVisibility(INVISIBLE);
                    createButton.setVisibility(VISIBLE);
                    joinButton.setVisibility(VISIBLE);
                    if (useAnimation) {
                        applyState(DialogState.STATE_ANIM_RUNNING);
                        onOpenAnimStart();
                        applyState(DialogState.STATE_OPEN);

                    } else {
                        applyState(DialogState.STATE_OPEN);
                        onOpenAnimEnd();
                    }
                }
                // The device type falls back to Android after any create failure is handled.
                type = DeviceType.TYPE_ANDROID;
            } else if (ConnectionStateHolder.state == DialogState.STATE_CONNECTING) {

            } else if (ConnectionStateHolder.state == DialogState.STATE_CONNECT_FAILURE) {
            }
        }
    }

    /**
     * Collapses a created group so the panel closes while the group stays in STATE_CREATED.
     */
    private void resetCreateState() {
        // Radius is set to 0 before STATE_CREATED is applied, so isExpanded() is false there.
        // applyState then turns touch capture off and hides the create text.
        if (!useAnimation) {
            setBackgroundColor(0);
            radius = 0;
            createProgressView.setVisibility(INVISIBLE);
            createProgressView.setProgress(0);
            createProgressViewAlt.setVisibility(INVISIBLE);
            createProgressViewAlt.setProgress(0);
            createTv.setVisibility(INVISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);
            params.leftMargin = (int) context.getResources().getDimension(R.dimen.create_text_margin);
            createLayout.setLayoutParams(params);
            hideCreatingText();
            applyState(DialogState.STATE_CREATED);
        } else {
            createProgressViewAlt.setVisibility(INVISIBLE);
            createTv.setVisibility(INVISIBLE);
            createProgressView.setVisibility(INVISIBLE);
            createLayout.setVisibility(INVISIBLE);
            createButton.setVisibility(INVISIBLE);
            joinButton.setVisibility(INVISIBLE);
            scanLayout.setVisibility(INVISIBLE);
            if (radiusAnimator != null) {
                radiusAnimator.cancel();
            }
            // With animation, the circle shrinks to zero while the create group slides back to
            // leftOffset and the background alpha runs from 47 to 255.
            ObjectAnimator colorAnimator = ObjectAnimator.ofInt(this, "backgroundAlpha", new int[]{47, 255});
            radiusAnimator = ObjectAnimator.ofFloat(this, "radius", new float[]{radius, 0f});
            hideCreatingText();
            ObjectAnimator translationXLogo = ObjectAnimator.ofFloat(createLayout, "translationX",
                    new float[]{screenWidth / 2 - createLayout.getWidth() / 2 - createLayout.getLeft(),
                            leftOffset});
            ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(createButton, "alpha", new float[]{0f, 1f});
            ObjectAnimator alphaAnimator2 = ObjectAnimator.ofFloat(joinButton, "alpha", new float[]{0f, 1f});
            animateButtonOut(joinButton);
            animateButtonOut(createButton);

            AnimatorSet set = new AnimatorSet();
            set.setDuration(500);
            set.setInterpolator(new LinearInterpolator());
            set.playTogether(translationXLogo, alphaAnimator, alphaAnimator2, colorAnimator, radiusAnimator);
            set.addListener(new CreatedAnimListener(this));
            set.start();
        }
    }

    public void cancelCreated() {
        // Only a created group can be cancelled. Its status is hidden and the create group is
        // returned to the choice screen.
        if (ConnectionStateHolder.state == DialogState.STATE_CREATED) {
            applyState(DialogState.STATE_ANIM_RUNNING);
            createProgressView.hideStatus();
            animateJoinOpen(createLayout, createButton);
            createProgressViewAlt.setVisibility(INVISIBLE);
        }
    }

    /**
     * applyState calls this to make the two fabs clickable in STATE_OPEN and unclickable in every
     * other state.
     */
    public void setCreateAndJoinButtonClickable(boolean clicked) {
        createButton.getFloatButton().setClickable(clicked);
        joinButton.getFloatButton().setClickable(clicked);
    }

    public void setPointXY(int X, int Y) {
        pointX = X;
        pointY = Y;
    }

    /**
     * Uses the view's centre in parent coordinates. A view with left 900 and width 112 gives x =
     * 900 + 56 = 956.
     */
    public void setPointFromView(View view) {
        setPointXY(view.getLeft() + view.getWidth() / 2, view.getTop() + view.getHeight() / 2);
    }

    /**
     * Setter for the "backgroundAlpha" animator property. It changes the circle paint's alpha, not
     * the background drawable, and redraws.
     */
    public void setBackgroundAlpha(int alphaValue) {
        alpha = alphaValue;
        paint.setAlpha(alphaValue);
        invalidate();

    }

    /**
     * use to support old android version
     */
    public void setAlphaVisable(View view) {
        ViewHelper.setAlpha(view, 1f);
    }

    /**
     * Setter for the "radius" animator property. Both start and end values are given, so the
     * animator needs only this setter. Values are kept only when useAnimation is true; the
     * immediate paths write the field directly.
     */
    public void setRadius(float radius) {
        if (useAnimation) {
            this.radius = radius;
            // The circle is drawn in the fixed colour while small and turns black once it passes
            // colorThreshold, so a fully open panel is black.
            if (radius > colorThreshold) {
                paint.setColor(Color.rgb(0, 0, 0));
            } else {
                paint.setColor(Color.rgb(255, 87, 34));
            }
            Logger.info("radius", "setRadius " + radius);
            invalidate();
        }
    }

    private float getRadius() {
        return radius;
    }

    /**
     * Many branches use this test to tell an open panel from a collapsed one.
     */
    public boolean isExpanded() {
        return getRadius() > 0.0f;
    }

    public int getScanResultCount() {
        return scanResultItem.getItemCount();
    }

    public ScanResultItemView getScanResultItem() {
        return scanResultItem;
    }

    public PhoneEndpoint getScanState() {
        return scanState;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The background covers the rectangle from the ripple point to the bottom-right corner.
        // Before the point is set it is (0, 0), so the whole view is covered.
        bounds.set(pointX, pointY, w, h);
        background.setBounds(bounds);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Reports the touch as handled when touchEnabled is true, so nothing underneath receives
        // it.
        return touchEnabled;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_button:
                onAddButtonClick();
                break;
            case R.id.create_choose_tv:
                // The create text opens the phone guide only while it is visible, which applyState
                // allows only for a non-Android target in an expanded STATE_CREATED.
                if (createTv.getVisibility() == VISIBLE) {
                    showTypeDialog();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void showError(ConnectErrorType type) {
        ConnectManagerHolder.setErrorType(type);
        setState(DialogState.STATE_CONNECT_FAILURE);
        connectFailed = true;

    }

    public boolean isConnectFailed() {
        return connectFailed;
    }

    @Override
    public void showProgress() {
        slideOutScan(scanLayout);
        addButton.startrebelRotate();
    }

    @Override
    public void hideProgress() {
        // Hiding progress counts as a failure only while still connecting. It records
        // TYPE_DEFAULT, so the generic long toast is shown.
        if (ConnectionStateHolder.state == DialogState.STATE_CONNECTING) {
            ConnectManagerHolder.setErrorType(ConnectErrorType.TYPE_DEFAULT);
            setState(DialogState.STATE_CONNECT_FAILURE);
            connectFailed = true;
        }

    }

    @Override
    public void showResult() {
    }

    @Override
    public void showSettings() {
        applyState(DialogState.STATE_ANIM_RUNNING);
        if (type == DeviceType.TYPE_ANDROID) {
            animateJoinOpen(createLayout, createButton);
        } else {
            progress = 0;
            createProgressViewAlt.setProgress(progress);
            createProgressViewAlt.setVisibility(INVISIBLE);
            createButton.setVisibility(VISIBLE);
            joinButton.setVisibility(VISIBLE);
            if (useAnimation) {
                onOpenAnimStart();
                applyState(DialogState.STATE_OPEN);
            } else {
                applyState(DialogState.STATE_OPEN);
                onOpenAnimEnd();
            }
        }
        type = DeviceType.TYPE_ANDROID;
    }

    @Override
    public void dismissDialog() {
        // A dismissal while creating is turned into a create failure. Other states ignore it.
        if (ConnectionStateHolder.state == DialogState.STATE_CREATING) {
            setState(DialogState.STATE_CREATE_FAILURE);
        }

    }

    /**
     * Entry point for outside state changes: it applies the new state, then runs the side effects
     * for the transition. The previous state is read first because applyState overwrites the
     * shared holder.
     */
    public void setState(DialogState state) {
        DialogState lastState = ConnectionStateHolder.state;
        applyState(state);
        if (state == DialogState.STATE_BEFORE_CONNECTED) {
            // From STATE_CREATED, an open panel slides its create group out, while a collapsed one
            // goes straight to STATE_CONNECTED.
            if (lastState == DialogState.STATE_CREATED) {
                if (isExpanded()) {
                    slideOutCreate(createLayout);
                    addButton.startrebelRotate();
                } else {
                    applyState(DialogState.STATE_CONNECTED);
                }
            }
            // From STATE_CONNECTING, the connect progress switches to its loading display while
            // awaiting the final state.
            if (lastState == DialogState.STATE_CONNECTING) {
                connectProgressView.showLoading();
            }
            if (lastState == DialogState.STATE_CONNECTED) {
                applyState(DialogState.STATE_CONNECTED);

            }
        } else if (state == DialogState.STATE_CREATED) {
            // The success mark goes to whichever progress view the device type uses. Only the
            // Android path shows the creating nickname text.
            if (type == DeviceType.TYPE_ANDROID) {
                createProgressView.showDefaultSuccess();
                setCreatingTvText();
            } else {
                createProgressViewAlt.showDefaultSuccess();
            }
        } else if (state == DialogState.STATE_CREATE_FAILURE) {
            if (type == DeviceType.TYPE_ANDROID) {
                createProgressView.showFailure();
            } else {
                createProgressViewAlt.showFailure();
            }
        } else if (state == DialogState.STATE_CONNECT_FAILURE) {
            // A connect failure clears the results and returns to the choices. A password error
            // gets a short toast; any other error gets a long one.
            applyState(DialogState.STATE_ANIM_RUNNING);
            scanResultItem.clearItems();
            animateScanOpen(scanLayout, joinButton);
            if (ConnectManagerHolder.getErrorType() == ConnectErrorType.TYPE_PASSWORD) {
                Toast.makeText(getContext(), R.string.password_incorrect, Toast.LENGTH_SHORT)
                        .show();
            } else {
                Toast.makeText(getContext(), R.string.connect_failed_showmsg, Toast.LENGTH_LONG).show();
            }
        } else if (state == DialogState.STATE_SCAN_RESULT) {

        } else if (state == DialogState.STATE_SCAN_FAILURE) {
            // A scan failure toasts, then returns from the scan view to the choices.
            Toast.makeText(context, R.string.scan_failed_showmsg, Toast.LENGTH_LONG).show();
            applyState(DialogState.STATE_ANIM_RUNNING);
            animateScanOpen(scanLayout, joinButton);
        }

    }

    /**
     * Touches are consumed in every state except normal, connected and a collapsed created state.
     */
    private void setTouchEnabled(boolean enable) {
        touchEnabled = enable;
    }

    private void applyState(DialogState state) {
        // The state is stored before anything else, so the StateListener and every check below see
        // the new value.
        ConnectionStateHolder.state = state;
        if (state == DialogState.STATE_NORMAL) {
            type = DeviceType.TYPE_ANDROID;
        }
        if (stateListener != null) {
            stateListener.onStateChanged(state);

        }
        Logger.info("connectdialog", "state =" + state);
        if (state == DialogState.STATE_OPEN) {
            setCreateAndJoinButtonClickable(true);
        } else {
            setCreateAndJoinButtonClickable(false);
        }
        // Touches pass through in STATE_NORMAL, in STATE_CONNECTED and in a collapsed
        // STATE_CREATED. In every other state the overlay consumes them.
        if (state == DialogState.STATE_NORMAL || state == DialogState.STATE_CONNECTED
                || (state == DialogState.STATE_CREATED && !isExpanded())) {
            setTouchEnabled(false);
        } else {
            setTouchEnabled(true);
        }
        // Reaching STATE_CONNECTED clears scan results and closes any open phone guide.
        if (state == DialogState.STATE_CONNECTED) {
            scanResultItem.clearItems();
            dismissTypeDialog();
        }
        if (state == DialogState.STATE_CONNECTING) {
            connectingTv.setVisibility(VISIBLE);
        } else {
            connectingTv.setVisibility(GONE);
        }
        // The creating texts are hidden in every state except STATE_CREATED.
        if (state != DialogState.STATE_CREATED) {
            hideCreatingText();
            createTv.setVisibility(INVISIBLE);
        } else {
            // In STATE_CREATED, the guide text appears only for a non-Android target while
            // expanded, and the guide dialog opens only if the stored preference asks for it.
            if (type != DeviceType.TYPE_ANDROID && isExpanded()) {
                createTv.setVisibility(VISIBLE);
                if (AppPrefs.isNeedShowAlertWhenConnectOtherPhone(getContext())) {
                    showTypeDialog();
                }

            } else {
                createTv.setVisibility(INVISIBLE);
            }
            if (type == DeviceType.TYPE_ANDROID) {
                // For an Android target, a ShowViewTask is posted to run 15000 ms later.
                getHandler().postDelayed(new ShowViewTask(this), 15000);

            }
        }
    }

    /**
     * Fills the given view, not the field, with a tip and a second line holding the key value,
     * which is then highlighted. Android shows the stored nickname; iPhone and WP show the device
     * IP address.
     */
    public void setCreateTv(TextView createTv) {
        if (type == DeviceType.TYPE_ANDROID) {
            String nickname = AppPrefs.getNickname(context);
            String text = getResources().getString(R.string.create_connect_pc_tip1) + "\n"
                    + nickname;
            highlightText(createTv, text, nickname);
        }
        if (type == DeviceType.TYPE_IPHONE) {
            String ipAddr = NetworkUtil.getIpAddress(getContext());
            String text = getResources().getString(R.string.create_connect_iphone) + "\n" + ipAddr;
            highlightText(createTv, text, ipAddr);
        }
        if (type == DeviceType.TYPE_WP) {
            String ipAddr = NetworkUtil.getIpAddress(getContext());
            String text = getResources().getString(R.string.wp_tips) + "\n" + ipAddr;
            highlightText(createTv, text, ipAddr);
        }
    }

    /**
     * Colours the first occurrence of each target inside text; a target that is not found is
     * skipped. For text "Tip\nabc" and target "abc", the span covers 4 to 7.
     */
    private void highlightText(TextView createTv, String text, String... target) {
        SpannableStringBuilder spanText = new SpannableStringBuilder(text);
        for (int i = 0; i < target.length; i++) {
            int start = text.indexOf(target[i]);
            int len = target[i].length();
            if (start >= 0) {
                spanText.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.highlight_key_tv)),
                        start, start + len, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        createTv.setText(spanText);
    }

    public void setCreatingTvText() {
        // The nickname is shown only while the panel is expanded. A collapsed created group shows
        // nothing.
        if (isExpanded()) {
            creatingTv.setVisibility(VISIBLE);
            creatingTv.requestFocus();
            String nickname = AppPrefs.getNickname(getContext());
            creatingTv.setText(nickname);
        }
    }

    public void hideCreatingText() {
        // The join text is hidden together with the creating text.
        creatingTv.setVisibility(GONE);
        joinTv.setVisibility(GONE);
    }

    private void onCloseAnimStart() {

    }

    final void onCloseAnimEnd() {

    }

    final void onOpenAnimStart() {

    }

    private void onOpenAnimEnd() {
    }

    /**
     * Shows the guide for connecting an iPhone or WP phone; an Android target gets nothing. The
     * dialog is built once and reused, with its title and pictures changed by type.
     */
    private void showTypeDialog() {
        if (type != DeviceType.TYPE_ANDROID) {
            if (dialog == null) {
                dialog = new MaterialDialog.Builder(getContext()).customView(R.layout.dialog_ourphone, true)
                        .cancelable(false).build();
            }
            dialog.setTitle(type == DeviceType.TYPE_IPHONE ? R.string.iphone_guide : R.string.wp_guide);

            View customView = dialog.getCustomView();
            if (null != customView) {
                final CheckBox phoneAlertCheckBox = (CheckBox) customView
                        .findViewById(R.id.remember_connection_status);
                // The box is shown checked when the preference says not to show the alert.
                phoneAlertCheckBox.setChecked(!AppPrefs.isNeedShowAlertWhenConnectOtherPhone(getContext()));
                final TextView connectionRememberTv = (TextView) customView
                        .findViewById(R.id.connection_status_remember_tv);
                TextView connectionStatusTv = (TextView) customView.findViewById(R.id.connection_status_tv);
                TextView tvGoSettings = (TextView) customView.findViewById(R.id.phone_do_open_setting);
                TextView tvOpenApp = (TextView) customView.findViewById(R.id.phone_open_app);
                if (type == DeviceType.TYPE_IPHONE) {
                    tvOpenApp.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.iphone_add_app), null);
                    tvGoSettings.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.iphone_open_setting), null);
                } else if (type == DeviceType.TYPE_WP) {
                    tvOpenApp.setCompoundDrawablesWithIntrinsicBounds(null, null,
                            getResources().getDrawable(R.drawable.wp_add_app), null);
                    tvGoSettings.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                }

                String ip = NetworkUtil.getIpAddress(getContext());
                if (!TextUtils.isEmpty(ip)) {
                    String txtIp = String.format(getResources().getString(R.string.tell_mac_connect_xxx), ip);
                    highlightText(connectionStatusTv, txtIp, ip);
                }
                // The preference takes the box's state before the click, then the box flips.
                // Checked, so pref false, becomes pref true and unchecked, so the box always stays
                // the inverse of the preference.
                connectionRememberTv.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (phoneAlertCheckBox.isChecked()) {
                            AppPrefs.setNeedShowAlertWhenConnectOtherPhone(getContext(), true);
                        } else {
                            AppPrefs.setNeedShowAlertWhenConnectOtherPhone(getContext(), false);
                        }
                        phoneAlertCheckBox.setChecked(!phoneAlertCheckBox.isChecked());
                    }
                });
                dialog.getWindow().setWindowAnimations(R.style.OurPhoneDialogAnim);
                dialog.show();
            }

        }

    }

    private void dismissTypeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Builds a new password dialog on every call. The positive button and the password field are
     * kept in fields.
     */
    final void showJoinDialog() {
        final MaterialDialog dialog = new MaterialDialog.Builder(context).title(R.string.dialog_title)
                .customView(R.layout.dialog_password, true).positiveText(R.string.ok)
                .positiveColorRes(R.color.highlight_key_tv).negativeText(R.string.cancel)
                .negativeColorRes(R.color.red).cancelable(false).callback(new PasswordButtonCallback(this))
                .build();

        actionButton = dialog.getActionButton(DialogAction.POSITIVE);

        passwordEdit = (EditText) dialog.getCustomView().findViewById(R.id.input_password);
        passwordEdit.setHint(R.string.password_hint);
        passwordEdit.addTextChangedListener(new PasswordWatcher(this));
        passwordEdit.setSelection(passwordEdit.getText().length());
        // The keyboard is asked to stay visible so the password can be typed at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        CheckBox passwordSwitch = (CheckBox) dialog.getCustomView().findViewById(R.id.show_password);
        passwordSwitch.setOnCheckedChangeListener(new PasswordVisibilityListener(this));
        dialog.show();
        // The positive button is disabled after show(), so the dialog opens with OK unavailable.
        actionButton.setEnabled(false);
    }

}
