/*
 * Draws the phone-to-toy connection animation and drives it from MiaoAgent callbacks. Each
 * connection status maps to one of four TransitionState objects, and setState exits the current
 * state before entering the next. The state classes reach the child views and animations through
 * the static accessors. The first state is chosen in onFinishInflate from the agent's current
 * status, after all child views have been looked up. A tap inside the central half of the layout
 * either starts a connection or cancels one, depending on the current state.
 */
package com.telsarel.babyting.hardware.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.telsarel.babyting.hardware.common.MiaoAgent;

import unnamed.ConnectingState;
import unnamed.FailedState;
import unnamed.IdleState;
import unnamed.ResourceHelper;
import unnamed.SuccessState;

/**
 * This RelativeLayout contains bluetooth connecting animations.
 * 
 */
public class BluetoothConnectLayout extends RelativeLayout implements
		MiaoAgent.Callback {
	/** Phone icon. */
	private View phoneView;

	/** Miao miao icon. */
	private View miaoView;

	/**
	 * Background of the toy icon, captured in onFinishInflate for use by the state classes.
	 */
	private Drawable miaoBackground;

	/** Arrow between the phone icon and miao miao icon. */
	private View connectArrow;

	/** Prompt text when idle. */
	private View connectPrompt;

	/** Line between circles. */
	private View connectingLine;

	/** Circles. */
	private View connectingCircle;

	/** Prompt text while connecting. */
	private View connectingPrompt;

	/** Prompt text when connect failed. */
	private View connectFailed;

	/** Prompt text when connect successful. */
	private View connectSuccess;

	/** Successful icon. */
	private View connectSuccessIcon;

	/** Failed icon. */
	private View connectFailedIcon;

	private View arrowLeft;

	private View arrowRight;

	private Animation phoneLeftAnim;

	private Animation phoneRightAnim;

	private AnimationSet leftShineSet;

	private Animation leftShineAnim;

	private Animation miaoRightAnim;

	private Animation alphaEnterAnim;

	private Animation upAnim;

	private Animation downAnim;

	private Animation arrowLeftAnim;

	private Animation arrowRightAnim;

	private Animatable connectingAnimation;

	/**
	 * Records whether the expand animations ran last, so expand and collapse each start their
	 * animations only once per change.
	 */
	private boolean isExpanded = false;

	private MiaoAgent miaoAgent;

	/**
	 * Null until onFinishInflate picks the first state, so taps before then do nothing.
	 */
	private TransitionState currentState;

	/**
	 * The four states are created during field initialization, before the constructor body runs
	 * init. handleTap compares them by identity.
	 */
	private TransitionState idleState = new IdleState(this);
	private TransitionState successState = new SuccessState(this);
	private TransitionState connectingState = new ConnectingState(this);
	private TransitionState failedState = new FailedState(this);

	public BluetoothConnectLayout(Context context) {
		super(context);

		init();
	}

	public BluetoothConnectLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		init();
	}

	// Accessors used by the state classes.

	public static Animatable getConnectingAnimation(BluetoothConnectLayout layout) {
		// Like the other view getters, this returns null until onFinishInflate has run. The
		// animation getters are filled by init during construction.
		return layout.connectingAnimation;
	}

	public static Drawable getMiaoBackground(BluetoothConnectLayout layout) {
		return layout.miaoBackground;
	}

	public static View getConnectArrow(BluetoothConnectLayout layout) {
		return layout.connectArrow;
	}

	public static Animation getAlphaEnterAnim(BluetoothConnectLayout layout) {
		return layout.alphaEnterAnim;
	}

	public static void collapseLayout(BluetoothConnectLayout layout) {
		layout.collapse();
	}

	public static View getConnectPrompt(BluetoothConnectLayout layout) {
		return layout.connectPrompt;
	}

	public static Animation getUpAnim(BluetoothConnectLayout layout) {
		return layout.upAnim;
	}

	public static void expandLayout(BluetoothConnectLayout layout) {
		layout.expand();
	}

	public static View getConnectingLine(BluetoothConnectLayout layout) {
		return layout.connectingLine;
	}

	public static Animation getDownAnim(BluetoothConnectLayout layout) {
		return layout.downAnim;
	}

	public static void resetLayoutShine(BluetoothConnectLayout layout) {
		layout.resetShine();
	}

	public static View getConnectingCircle(BluetoothConnectLayout layout) {
		return layout.connectingCircle;
	}

	public static Animation getArrowLeftAnim(BluetoothConnectLayout layout) {
		return layout.arrowLeftAnim;
	}

	public static View getConnectingPrompt(BluetoothConnectLayout layout) {
		return layout.connectingPrompt;
	}

	public static Animation getArrowRightAnim(BluetoothConnectLayout layout) {
		return layout.arrowRightAnim;
	}

	public static View getConnectSuccess(BluetoothConnectLayout layout) {
		return layout.connectSuccess;
	}

	public static View getArrowLeft(BluetoothConnectLayout layout) {
		return layout.arrowLeft;
	}

	public static View getArrowRight(BluetoothConnectLayout layout) {
		return layout.arrowRight;
	}

	public static View getConnectSuccessIcon(BluetoothConnectLayout layout) {
		return layout.connectSuccessIcon;
	}

	public static View getConnectFailed(BluetoothConnectLayout layout) {
		return layout.connectFailed;
	}

	public static View getConnectFailedIcon(BluetoothConnectLayout layout) {
		return layout.connectFailedIcon;
	}

	/**
	 * Initialize animations.
	 */
	private void init() {
		phoneLeftAnim = AnimationUtils.loadAnimation(getContext(),
				ResourceHelper.getAnim("babyting_hardware_conn_phone_left"));
		phoneRightAnim = AnimationUtils.loadAnimation(getContext(),
				ResourceHelper.getAnim("babyting_hardware_conn_phone_right"));
		leftShineSet = (AnimationSet) AnimationUtils.loadAnimation(getContext(),
				ResourceHelper.getAnim("babyting_hardware_conn_miao_left_shine"));
		// Keeps the third child of the shine set so that resetShine can stop just that part. The
		// animation resource must contain at least three children, or this lookup throws.
		leftShineAnim = leftShineSet.getAnimations().get(2);
		miaoRightAnim = AnimationUtils.loadAnimation(getContext(),
				ResourceHelper.getAnim("babyting_hardware_conn_miao_right"));
		alphaEnterAnim = AnimationUtils.loadAnimation(getContext(),
				ResourceHelper.getAnim("babyting_hardware_conn_alpha_enter"));
		upAnim = AnimationUtils.loadAnimation(getContext(),
				ResourceHelper.getAnim("babyting_hardware_conn_up"));
		downAnim = AnimationUtils.loadAnimation(getContext(),
				ResourceHelper.getAnim("babyting_hardware_conn_down"));
		arrowLeftAnim = AnimationUtils.loadAnimation(getContext(),
				ResourceHelper.getAnim("babyting_hardware_conn_arrow_left"));
		arrowRightAnim = AnimationUtils.loadAnimation(getContext(),
				ResourceHelper.getAnim("babyting_hardware_conn_arrow_right"));

		// Being clickable makes onTouchEvent handle taps itself instead of passing them to the
		// default handling.
		setClickable(true);

		miaoAgent = MiaoAgent.getInstance();
		miaoAgent.addCallback(this);
	}

	private void setState(TransitionState state) {
		// The first call finds no current state, so only enter runs. Setting the same state again
		// runs both its exit and its enter.
		if (currentState != null) {
			currentState.exit();
		}

		currentState = state;

		state.enter();
	}

	private void resetShine() {
		// Resetting and then cancelling stops the shine part and returns it to its start.
		leftShineAnim.reset();
		leftShineAnim.cancel();
	}

	private void expand() {
		if (!isExpanded) {
			// Moves the phone icon right and plays the full shine set on the toy icon. collapse
			// plays the reverse pair.
			phoneView.startAnimation(phoneRightAnim);
			miaoView.startAnimation(leftShineSet);
			isExpanded = true;
		}
	}

	private void collapse() {
		if (isExpanded) {
			phoneView.startAnimation(phoneLeftAnim);
			miaoView.startAnimation(miaoRightAnim);
			isExpanded = false;
		}
	}

	@Override
	public void onConnecting() {
		setState(successState);
	}

	@Override
	public void onConnected(String name, String address) {
		setState(connectingState);
	}

	@Override
	public void onCancelled() {
		setState(idleState);
	}

	@Override
	public void onFailed() {
		setState(failedState);
	}

	@Override
	public void onError(int code) {
	}

	/**
	 * Idle and failed states start a connection, while the other two states cancel it. With no
	 * current state, nothing happens.
	 */
	public void handleTap() {
		if (currentState == idleState) {
			miaoAgent.connectWithCallback((Activity) null, (Runnable) null);
		} else if (currentState == successState) {
			miaoAgent.cancle();
		} else if (currentState == connectingState) {
			miaoAgent.cancle();
		} else if (currentState == failedState) {
			miaoAgent.connectWithCallback((Activity) null, (Runnable) null);
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		phoneView = findViewById(ResourceHelper.getId("phone"));
		miaoView = findViewById(ResourceHelper.getId("miaomiao"));
		miaoBackground = miaoView.getBackground();

		connectArrow = findViewById(ResourceHelper.getId("connect_arrow"));

		connectPrompt = findViewById(ResourceHelper
				.getId("connect_prompt"));

		connectingLine = findViewById(ResourceHelper
				.getId("connecting_line"));
		connectingCircle = findViewById(ResourceHelper
				.getId("connecting_circle"));
		// The circle's background must be an Animatable drawable, or this cast fails during
		// inflation.
		connectingAnimation = (Animatable) connectingCircle.getBackground();

		connectingPrompt = findViewById(ResourceHelper
				.getId("connecting_prompt"));

		connectFailed = findViewById(ResourceHelper.getId("connect_failed"));

		connectSuccess = findViewById(ResourceHelper.getId("connect_success"));

		connectSuccessIcon = findViewById(ResourceHelper
				.getId("connect_success_icon"));

		connectFailedIcon = findViewById(ResourceHelper
				.getId("connect_failed_icon"));

		arrowLeft = findViewById(ResourceHelper.getId("arrow_left"));

		arrowRight = findViewById(ResourceHelper.getId("arrow_right"));

		// Picks the same state that the agent callbacks map to: connected leads to
		// connectingState, connecting leads to successState, and anything else leads to idle. This
		// must follow the view lookups, because entering a state uses those views.
		if (miaoAgent.isConnected()) {
			setState(connectingState);
		} else if (miaoAgent.isConnecting()) {
			setState(successState);
		} else {
			setState(idleState);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		miaoAgent.addCallback(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		// The agent outlives the screen, so it lets go of this layout (and its activity) once the
		// layout leaves its window; attaching again registers it again.
		miaoAgent.removeCallback(this);
		super.onDetachedFromWindow();
	}

	private Rect hitRect;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isClickable()) {
			return super.onTouchEvent(event);
		}

		// The hit area is computed once, on the first touch, as the central half of the view.
		// Example: a 400 by 200 layout gives Rect(100, 50, 300, 150).
		if (hitRect == null) {
			int width = getWidth();
			int height = getHeight();

			int left = width / 4;
			int top = height / 4;
			int right = width * 3 / 4;
			int bottom = height * 3 / 4;

			hitRect = new Rect(left, top, right, bottom);
		}

		if (hitRect.contains((int) event.getX(), (int) event.getY())) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				handleTap();
			}
		} else {
			// Touches outside the central area are not consumed and pass to the views beneath.
			// Inside it, every event is consumed, but only ACTION_UP counts as a tap.
			return false;
		}

		return true;
	}

	public abstract class TransitionState {
		private TransitionState() {
		}

		// Lets the state classes outside this file extend this class.
		public TransitionState(IdleState tag) {
			this();
		}

		/**
		 * setState calls enter after this state becomes current, and calls exit just before
		 * another state replaces it.
		 */
		public abstract void enter();

		public abstract void exit();
	}
}
