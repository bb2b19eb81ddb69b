/*
 * Activity that reveals up to eight coupon images as a board connected through the tag reports
 * input values. When a tag is found, onTagDetected configures the reader for the session's
 * application id (64, 65 or 79). For any other id it asks the user to pick a board. It then starts
 * BoardPollingTask, whose reported values come in through showGpioValue and are applied on the UI
 * thread. Tapping a visible coupon opens a dialog whose redeem button slides the coupon away. The
 * coupon views, their revealed flags and the last GPIO value are kept in static fields shared with
 * the package's helper classes.
 */
package com.welsaza.app.poster;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.welsaza.app.TagActivity;
import com.welsaza.bootloader.Tools;
import com.welsaza.demo.R;
import com.welsaza.demo.ui.FullImageDialog;
import com.welsaza.demo.ui.NfcDetectionDialog;

public class InteractiveSmartPoster extends TagActivity
{
	/**
	 * Shares its order with viewIds, couponImages and couponNames, so one index picks a coupon's
	 * view, picture and caption.
	 */
	static ImageView[] couponViews = new ImageView[8];
	/**
	 * Coupons marked true stay visible when onTagDetected hides the others.
	 */
	static boolean[] revealed = new boolean[8];
	private static FullImageDialog fullImageDialog;
	/**
	 * The starting input state after bit reversal, logged by onTagDetected.
	 */
	static byte reversedState;
	/**
	 * The last GPIO value read. BoardPollingTask compares new readings against it so that only
	 * changes are reported.
	 */
	static byte lastGpio;
	private static NfcDetectionDialog detectionDialog;
	private static final int[] viewIds = {R.id.iv0, R.id.iv1, R.id.iv2, R.id.iv3, R.id.iv4, R.id.iv5, R.id.iv6, R.id.iv7};
	private static final int[] couponImages = {R.drawable.coupon_popup0,
												R.drawable.coupon_popup1,
												R.drawable.coupon_popup2,
												R.drawable.coupon_popup3,
												R.drawable.coupon_popup4,
												R.drawable.coupon_popup5,
												R.drawable.coupon_popup6,
												R.drawable.coupon_popup7,};
	private static final int[] couponNames = {R.string.bedding,
											R.string.jeans,
											R.string.food,
											R.string.surgery,
											R.string.skincare,
											R.string.eyewear,
											R.string.scarve,
											R.string.baby};
	
	/**
	 * Slides the view right by its own width over 500 ms, and ViewHider hides it after 400 ms. The
	 * animation does not keep its end position.
	 */
	void slideOutAndHide(final View view)
	{
		TranslateAnimation move_out = new TranslateAnimation(0, view.getWidth(), 0, 0);
		move_out.setDuration(500);
		move_out.setFillAfter(false);
		view.startAnimation(move_out);
		new Handler().postDelayed(new ViewHider(this, view), 400);
	}
	
	void showFullImage(final ImageView view, int Xdp, int Ydp)
	{
		// Its caller passes one of couponViews, so the index falls in 0 to 7.
		int index = couponIndex(view.getId());
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.app_post_dialog_fullimage, (ViewGroup) findViewById(R.id.lay_relative2));
		ImageView image = (ImageView) layout.findViewById(R.id.fullimage);
		TextView text = (TextView) layout.findViewById(R.id.tv1);
		image.setImageResource(couponImages[index]);
		text.setText(couponNames[index]);
		builder.setView(layout);
		builder.setPositiveButton("Redeem Now", new SlideOutClickListener(this, view));
		builder.create();
		builder.show();
	}
	
	void slideIn(View view)
	{
		// Starts one view-width to the left and slides into place. The view is made visible at
		// once so the motion can be seen.
		TranslateAnimation move_in = new TranslateAnimation(-view.getWidth(), 0, 0, 0);
		move_in.setDuration(500);
		move_in.setFillAfter(false);
		view.startAnimation(move_in);
		view.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Returns the position of id in viewIds, or -1 when id is not there.
	 */
	private int couponIndex(int id)
	{
		for (int i = 0; i < viewIds.length; i++)
		{
			if (id == viewIds[i]) { return i; }
		}
		return -1;
	}
	
	private void initViews()
	{
		couponViews[0] = (ImageView) findViewById(R.id.iv0);
		couponViews[1] = (ImageView) findViewById(R.id.iv1);
		couponViews[2] = (ImageView) findViewById(R.id.iv2);
		couponViews[3] = (ImageView) findViewById(R.id.iv3);
		couponViews[4] = (ImageView) findViewById(R.id.iv4);
		couponViews[5] = (ImageView) findViewById(R.id.iv5);
		couponViews[6] = (ImageView) findViewById(R.id.iv6);
		couponViews[7] = (ImageView) findViewById(R.id.iv7);
		// On each creation every coupon starts unrevealed and hidden.
		revealed = new boolean[8];
		for (int i = 0; i < 8; i++)
		{
			revealed[i] = false;
		}
		for (ImageView iv : couponViews)
		{
			iv.setVisibility(View.GONE);
		}
	}
	
	private void showBoardPicker()
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Unknown board, please select a kind of board?");
		builder.setNegativeButton("STM8L - GPIO", new GpioBoardListener(this));
		builder.setNeutralButton("STM8L - UART", new UartBoardListener(this));
		builder.setPositiveButton("PSoC", new PsocBoardListener(this));
		// runOnUiThread posts the dialog to the UI thread when this is called from another thread.
		runOnUiThread(new DialogShower(this, builder));
	}
	
	private void sendSetup()
	{
		nfcReader.writeRegisterPair((byte) 14, (byte) 1);
	}
	
	private void bindCouponClicks()
	{
		for (final ImageView iv : couponViews)
		{
			iv.setOnClickListener(new CouponClickListener(this, iv));
		}
	}
	
	private void startPolling()
	{
		worker = new BoardPollingTask(this);
	}
	
	/**
	 * Reverses the bit order so that bit 0 moves to bit 7 and so on. For example, 0x01 becomes
	 * 0x80 and 0x06 becomes 0x60.
	 */
	protected byte reverseBits(byte b)
	{
		int x = 1;
		int y = 0;
		for (int i = 0; i < 8; i++)
		{
			y <<= 1;
			if ((b & x) != 0)
			{
				y++;
			}
			x <<= 1;
		}
		return (byte) y;
	}
	
	protected void showGpioValue(byte val)
	{
		runOnUiThread(new VisibilityUpdateTask(this, val));
	}
	
	@Override
	protected void onTagDetected()
	{
		detectionDialog.dismissDialog();
		// The setup write happens before the per-board configuration, whatever the application id.
		sendSetup();
		try
		{
			switch (TagActivity.session.applicationId)
			{
			case 64:
				nfcReader.setSyncEnabled(false);
				nfcReader.setGpioInput(-1);
				nfcReader.setPullUp((byte) 0xFF);
				nfcReader.setGpioModeBit(32, 1);
				// GPIO board: the current port reading becomes the baseline, so polling reports
				// only later changes.
				lastGpio = nfcReader.readGpioInput();
				reversedState = reverseBits(lastGpio);
				for (int i = 0; i < 8; i++)
				{
					if (!revealed[i])
					{
						couponViews[i].setVisibility(View.GONE);
					}
				}
				startPolling();
				break;
			case 65:
				nfcReader.setSyncEnabled(true);
				// UART board: there is no GPIO baseline, and lastGpio and reversedState start at
				// zero.
				lastGpio = 0;
				for (int i = 0; i < 8; i++)
				{
					if (!revealed[i])
					{
						couponViews[i].setVisibility(View.GONE);
					}
					reversedState = 0;
				}
				startPolling();
				break;
			case 79:
				nfcReader.setSyncEnabled(false);
				nfcReader.setGpioInput(-1);
				nfcReader.setPullUp((byte) 0xFF);
				nfcReader.setGpioModeBit(0x01, 1);
				// PSoC board: the baseline is all ones, so any non-zero reading other than 0xFF
				// counts as a change.
				lastGpio = (byte) 0xFF;
				reversedState = (byte) 0xFF;
				for (int i = 0; i < 8; i++)
				{
					if (!revealed[i])
					{
						couponViews[i].setVisibility(View.GONE);
					}
				}
				startPolling();
				break;
			default:
				// Each picker button sets the id and then calls this method again.
				showBoardPicker();
			}
			Log.i("Coupon$onTagDetectedAction", "GPIO Init State " + Tools.toBits(reversedState));
		} catch (NullPointerException e)
		{
			Tools.showToast(getActivity(), "Power is too low.");
		}
	}
	
	@Override
	protected void checkBoard()
	{
		// Refreshes the id from the board before naming it. Other ids show no toast.
		TagActivity.session.checkApplicationId();
		switch (TagActivity.session.applicationId)
		{
		case 64:
			Tools.showToast(getActivity(), "ISP V.2.0 (STM8L - GPIO)");
			break;
		case 65:
			Tools.showToast(getActivity(), "ISP V.2.1 (STM8L - UART)");
			break;
		case 79:
			Tools.showToast(getActivity(), "ISP V.1.0 (PSoC)");
			break;
		}
	}
	
	@Override
	public void onBackPressed()
	{
		// Back closes the full-image dialog if it is showing, and otherwise closes the activity.
		if (!fullImageDialog.isShowing())
		{
			finish();
		} else
		{
			fullImageDialog.dismiss();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_post_activity);
		// The reader is reset and the detection dialog shown before the coupon views are bound.
		// onTagDetected dismisses the dialog.
		nfcReader.resetState();
		detectionDialog = new NfcDetectionDialog(this);
		fullImageDialog = new FullImageDialog(this);
		detectionDialog.showDialog();
		initViews();
		bindCouponClicks();
	}
}
