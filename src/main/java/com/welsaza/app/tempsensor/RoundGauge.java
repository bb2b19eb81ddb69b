package com.welsaza.app.tempsensor;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.welsaza.demo.R;
import com.welsaza.demo.RoundGaugeAttrs;

/**
 * Square view that draws a round gauge in unit coordinates. Every rectangle, stroke width and text
 * size is a fraction of the view width, applied by scaling the canvas by getWidth(). Static parts
 * are drawn into backgroundBitmap once per size; the hand is redrawn into overlayBitmap on every
 * frame.
 */
public final class RoundGauge extends View {
	/** The numbers of ticks */
	private int tickCount = 150;
	private int majorTickStep = 10;
	private int unitsPerTick = 1;
	private int tickColor = 0x9F004D0F;
	/** The start value of scale, it may be minus */
	private int startValue = 40;

	/**
	 * Other fields take their start values from these defaults when initialised (lowZoneValue,
	 * highZoneEnd, handPosition, handTarget). A minValue or maxValue read from XML therefore does
	 * not move them.
	 */
	private int minValue = -20;
	private int maxValue = 100;
	private float baseStartAngle = 0;
	private float baseEndAngle = 0;

	private Paint tickPaint;
	private Paint lowZonePaint;
	/** The color of middle zone */
	private Paint midZonePaint;
	/** The color of high zone */
	private Paint highZonePaint;

	private int lowZoneColor = 0x9F375FFF;
	/** The lowest value of low zone */
	private int lowZoneValue = minValue;

	private int midZoneValue = 25;
	private float lowZoneStartAngle = 0;
	private float lowZoneEndAngle = 0;

	private int midZoneColor = 0x9F00FF00;
	/** The lowest value of middle zone */
	private int midZoneStart = midZoneValue - 25;

	private int highZoneValue = 75;
	private float midZoneStartAngle = 0;
	private float midZoneEndAngle = 0;

	private int highZoneColor = 0x9FFF5F37;
	/** The lowest value of high zone */
	private int highZoneStart = highZoneValue - 25;
	private int highZoneEnd = maxValue;
	private float highZoneStartAngle = 0;
	private float highZoneEndAngle = 0;
	private String unitText = "Celsius";
	private String companyName = "Example Devices Ltd.";
	private String titleText = "Temperature";
	private String valueText = "-";

	/**
	 * 360 / 150 = 2.4 degrees with the default tickCount; readAttributes sets it again from the
	 * tickCount read from attributes.
	 */
	private float degreesPerTick = 360f / tickCount;
	private RectF outerRect;
	private RectF faceRect;
	private RectF scaleRect;
	private RectF tickRect;
	private RectF handRect;
	private RectF labelRect;
	private RectF valueRect;
	private RectF titleRect;

	// Bitmap buffers

	/** The buffered background bitmap */
	private Bitmap backgroundBitmap;

	private Bitmap overlayBitmap;
	private Canvas overlayCanvas;

	/** The texture bitmap */
	private Bitmap surfaceBitmap;

	// Paints

	private Paint rimPaint;
	private Paint outlinePaint;
	private Paint faceTexturePaint;
	/** The paint used to draw the bitmap */
	private Paint bitmapPaint;

	// The shadow of the hand
	private Paint handShadowPaint;

	private Paint hubPaint;

	// Paths
	private Path titlePath;
	private Path valuePath;
	private Path handPath;
	private Path companyPath;
	private Path unitPath;

	// Hand dynamics -- all are expressed in scale units
	private boolean handInitialized = true;
	/**
	 * The initial position of hand, it will change while rotating the hand
	 * from position to target.
	 */
	private float handPosition = maxValue;
	/**
	 * The value the hand moves toward.
	 */
	private float handTarget = minValue;
	/** The velocity of hand rotating */
	private float handVelocity = 0.0f;
	/** The acceleration of hand rotating */
	private float handAcceleration = 0.0f;
	/**
	 * Used to get the time interval of calling twice of
	 * {@link #animateHand()}.
	 */
	private long lastHandMoveTime = -1L;

	private Paint titlePaint;
	private Paint valuePaint;
	private Paint companyPaint;
	private Paint unitPaint;


	// Constructors

	public RoundGauge(final Context context) {
		super(context);
		readAttributes(context, null);
	}

	public RoundGauge(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public RoundGauge(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	// =====================================================================

	private float angleFor(float value) {
		// Degrees of clockwise rotation away from the startValue position, before callers add -90
		// for arc angles. With the defaults (startValue 40, unitsPerTick 1, 2.4 degrees per tick),
		// 100 gives 144 and -20 gives -144.
		return (value - (float) startValue) / unitsPerTick * degreesPerTick;
	}


	/**
	 * Maps a tick index to a scale value. The upper half of indices counts backwards, so the scale
	 * runs both ways from startValue at the top. With 150 ticks and startValue 40, tick 10 gives
	 * 50, tick 75 gives -35 and tick 149 gives 39.
	 */
	private int tickToValue(int tick) {
		if (tick >= tickCount / 2) {
			tick -= tickCount;
		}

		return tick * unitsPerTick + startValue;
	}


	/**
	 * EXACTLY and AT_MOST both take the offered size. Only UNSPECIFIED falls back to the 250 px
	 * preferred size.
	 */
	private int chooseDimension(final int specMode, final int specSize) {
		switch (specMode) {
		case MeasureSpec.EXACTLY:
		case MeasureSpec.AT_MOST:
			return specSize;
		case MeasureSpec.UNSPECIFIED:
		default:
			return getPreferredSize();
		}
	}

	/**
	 * Initializes geometry of the widget.
	 */
	private void initGeometry() {
		// Outer rim
		outerRect = new RectF(0.05f, 0.05f, 0.95f, 0.95f);
		// face
		faceRect = new RectF();
		// Each ring is the face inset equally on all sides, so all rings share the centre 0.5,
		// 0.5. The insets are in the same unit as the face.
		faceRect.set(outerRect.left + 0.022f, outerRect.top + 0.022f,
				outerRect.right - 0.022f, outerRect.bottom - 0.022f);
		// Scale
		scaleRect = new RectF();
		scaleRect.set(faceRect.left + 0.09f, faceRect.top + 0.09f,
				faceRect.right - 0.09f, faceRect.bottom - 0.09f);
		// Tick size
		tickRect = new RectF();
		tickRect.set(faceRect.left + 0.1f, faceRect.top + 0.1f,
				faceRect.right - 0.1f, faceRect.bottom - 0.1f);
		// hand
		handRect = new RectF();
		handRect.set(faceRect.left + 0.25f, faceRect.top + 0.25f,
				faceRect.right - 0.25f, faceRect.bottom - 0.25f);
		// label ring
		labelRect = new RectF();
		labelRect.set(faceRect.left + 0.125f, faceRect.top + 0.125f,
				faceRect.right - 0.125f, faceRect.bottom - 0.125f);
		titleRect = new RectF();
		titleRect.set(faceRect.left + 0.285f, faceRect.top + 0.285f,
				faceRect.right - 0.285f, faceRect.bottom - 0.285f);
		valueRect = new RectF();
		valueRect.set(faceRect.left + 0.2f, faceRect.top + 0.2f,
				faceRect.right - 0.2f, faceRect.bottom - 0.2f);
		// Create a surface
		surfaceBitmap = BitmapFactory.decodeResource(getContext()
				.getResources(), R.drawable.surface);
		// The shade of draw the surface
		final BitmapShader surfaceBitmapShader = new BitmapShader(surfaceBitmap,
				Shader.TileMode.MIRROR, Shader.TileMode.MIRROR);
		// Matrix is used to determine the shade of bitmap
		final Matrix matrix = new Matrix();
		// Scale the bitmap shader
		matrix.setScale(1.0f / surfaceBitmap.getWidth(), 1.0f
				/ surfaceBitmap.getHeight());
		// Scales the texture to exactly one unit, so after the canvas scale it spans the view
		// once. MIRROR only matters outside that square.
		surfaceBitmapShader.setLocalMatrix(matrix);

		faceGradientPaint = new Paint();
		// Centred on the gauge with a radius of half the face, so the gradient mirrors outward
		// beyond the face edge.
		faceGradientPaint.setShader(new RadialGradient(0.5f, 0.5f, faceRect
				.width() / 2.0f, Color.rgb(240, 245, 240), Color.rgb(207, 206,
				207), Shader.TileMode.MIRROR));
		faceGradientPaint.setStyle(Paint.Style.FILL);

		rimPaint = new Paint();
		rimPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
		rimPaint.setShader(new LinearGradient(0.4f, 0.0f, 0.6f, 1.0f, Color.rgb(
				240, 245, 240), Color.rgb(48, 49, 48), Shader.TileMode.CLAMP));

		outlinePaint = new Paint();
		outlinePaint.setAntiAlias(true);
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setColor(Color.argb(0x4f, 0x33, 0x36, 0x33));
		outlinePaint.setStrokeWidth(0.015f);

		faceTexturePaint = new Paint();
		faceTexturePaint.setFilterBitmap(true);
		faceTexturePaint.setStyle(Paint.Style.FILL);
		faceTexturePaint.setShader(surfaceBitmapShader);

		lowZonePaint = new Paint();
		lowZonePaint.setStyle(Paint.Style.STROKE);
		lowZonePaint.setColor(lowZoneColor);
		lowZonePaint.setStrokeWidth(0.012f);
		lowZonePaint.setAntiAlias(true);

		midZonePaint = new Paint();
		midZonePaint.setStyle(Paint.Style.STROKE);
		midZonePaint.setColor(midZoneColor);
		midZonePaint.setStrokeWidth(0.012f);
		midZonePaint.setAntiAlias(true);

		highZonePaint = new Paint();
		highZonePaint.setStyle(Paint.Style.STROKE);
		highZonePaint.setColor(highZoneColor);
		highZonePaint.setStrokeWidth(0.012f);
		highZonePaint.setAntiAlias(true);

		basePaint = new Paint();
		basePaint.setStyle(Paint.Style.STROKE);
		basePaint.setColor(0xCFF8F8F8);
		basePaint.setStrokeWidth(0.012f);
		basePaint.setAntiAlias(true);
		// Shadow blur and offsets are in unit coordinates as well, so they grow with the view.
		basePaint.setShadowLayer(0.005f, -0.002f, -0.002f, 0x7f000000);

		tickPaint = new Paint();
		tickPaint.setStyle(Paint.Style.STROKE);
		tickPaint.setColor(tickColor);
		tickPaint.setStrokeWidth(0.005f);
		tickPaint.setAntiAlias(true);
		// Text size 0.045 is a fraction of the view width, about 11 px at the 250 px preferred
		// size.
		tickPaint.setTextSize(0.045f);
		tickPaint.setTypeface(Typeface.SANS_SERIF);
		tickPaint.setTextScaleX(0.8f);
		tickPaint.setTextAlign(Paint.Align.CENTER);
		tickPaint.setLinearText(true);

		lowHandPaint = new Paint();
		lowHandPaint.setStyle(Paint.Style.STROKE);
		lowHandPaint.setColor(lowZoneColor);
		// A 0.15 stroke centred on handRect, the same width as progressPaint. This lets the
		// coloured hand zones cover the track drawn by drawProgress.
		lowHandPaint.setStrokeWidth(0.15f);
		lowHandPaint.setAntiAlias(true);

		midHandPaint = new Paint();
		midHandPaint.setStyle(Paint.Style.STROKE);
		midHandPaint.setColor(midZoneColor);
		midHandPaint.setStrokeWidth(0.15f);
		midHandPaint.setAntiAlias(true);

		highHandPaint = new Paint();
		highHandPaint.setStyle(Paint.Style.STROKE);
		highHandPaint.setColor(highZoneColor);
		highHandPaint.setStrokeWidth(0.15f);
		highHandPaint.setAntiAlias(true);

		progressPaint = new Paint();
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setColor(0xCFF8F8F8);
		progressPaint.setStrokeWidth(0.15f);
		progressPaint.setAntiAlias(true);
		progressPaint.setShadowLayer(0.015f, -0.002f, -0.002f, 0x7f000000);

		titlePaint =  new Paint();
		titlePaint.setColor(0xAF0C0C0C);
		titlePaint.setAntiAlias(true);
		titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
		titlePaint.setTextAlign(Paint.Align.CENTER);
		titlePaint.setTextSize(0.05f);
		titlePaint.setTextScaleX(0.8f);
		titlePaint.setLinearText(true);

		valuePaint =  new Paint();
		valuePaint.setColor(0xAF0C0C0C);
		valuePaint.setAntiAlias(true);
		valuePaint.setTypeface(Typeface.DEFAULT_BOLD);
		valuePaint.setTextAlign(Paint.Align.CENTER);
		valuePaint.setTextSize(0.1f);
		valuePaint.setTextScaleX(0.8f);
		valuePaint.setLinearText(true);

		companyPaint =  new Paint();
		companyPaint.setColor(0xAF0C0C0C);
		companyPaint.setAntiAlias(true);
		companyPaint.setTypeface(Typeface.DEFAULT_BOLD);
		companyPaint.setTextAlign(Paint.Align.CENTER);
		companyPaint.setTextSize(0.03f);
		companyPaint.setTextScaleX(0.8f);
		companyPaint.setLinearText(true);

		unitPaint =  new Paint();
		unitPaint.setColor(0xAF0C0C0C);
		unitPaint.setAntiAlias(true);
		unitPaint.setTypeface(Typeface.DEFAULT_BOLD);
		unitPaint.setTextAlign(Paint.Align.CENTER);
		unitPaint.setTextSize(0.04f);
		unitPaint.setTextScaleX(0.8f);
		unitPaint.setLinearText(true);

		bitmapPaint = new Paint();
		bitmapPaint.setFilterBitmap(true);

		titlePath = new Path();
		// Starts at 9 o'clock and sweeps clockwise over the top, so the title reads left to right
		// across the upper half.
		titlePath.addArc(titleRect, 180f, 180f);

		valuePath = new Path();
		// Starts at 9 o'clock and sweeps counter-clockwise through the bottom, so the value also
		// reads left to right and stays upright on the lower half.
		valuePath.addArc(valueRect, -180f, -180f);

		companyPath = new Path();
		companyPath.addArc(labelRect, 180f, 180f);

		unitPath = new Path();
		unitPath.addArc(labelRect, -180f, -180f);

		// Hand shadow
		handShadowPaint = new Paint();
		handShadowPaint.setAntiAlias(true);
		handShadowPaint.setColor(0xFF392F2C);
		handShadowPaint.setShadowLayer(0.01f, -0.005f, -0.005f, 0x7f000000);
		handShadowPaint.setStyle(Paint.Style.FILL);

		// Center dot
		hubPaint = new Paint();
		hubPaint.setAntiAlias(true);
		hubPaint.setColor(0xFFF93F3C);
		hubPaint.setStyle(Paint.Style.FILL);

		// Hand
		handPath = new Path();
		// Drawn pointing straight up from the centre, which is the startValue position; drawHand
		// only rotates it. The tail sits 0.2 below the centre, the tip 0.4 above, and it is 0.02
		// wide at the tail.
		handPath.moveTo(0.5f, 0.5f + 0.2f);
		handPath.lineTo(0.5f - 0.010f, 0.5f + 0.2f - 0.007f);
		handPath.lineTo(0.5f - 0.002f, 0.5f - 0.4f);
		handPath.lineTo(0.5f + 0.002f, 0.5f - 0.4f);
		handPath.lineTo(0.5f + 0.010f, 0.5f + 0.2f - 0.007f);
		handPath.lineTo(0.5f, 0.5f + 0.2f);
		handPath.addCircle(0.5f, 0.5f, 0.025f, Path.Direction.CW);
	}

	/**
	 * Reads XML attributes and computes the zone angles.
	 *
	 * @param context
	 *            A context for accessing resources and theme.
	 * @param attrs
	 *            The XML attributes.
	 */
	private void readAttributes(final Context context,
			final AttributeSet attrs) {
		// Without attrs the defaults stay, but the angles and geometry below are still computed,
		// since every constructor comes through here.
		if (context != null && attrs != null) {
			final TypedArray a = context.obtainStyledAttributes(attrs,
					RoundGaugeAttrs.RoundGauge);

			// Indices are positions in RoundGaugeAttrs.RoundGauge, not reading order: 3 is
			// tickColor and 4 is startValue.
			tickCount = a.getInt(RoundGaugeAttrs.RoundGauge_totalNotches, tickCount);
			majorTickStep = a.getInt(RoundGaugeAttrs.RoundGauge_incrementPerLargeNotch, majorTickStep);
			unitsPerTick = a.getInt(RoundGaugeAttrs.RoundGauge_incrementPerSmallNotch, unitsPerTick);
			startValue = a.getInt(RoundGaugeAttrs.RoundGauge_scaleCenterValue, startValue);
			tickColor = a.getInt(RoundGaugeAttrs.RoundGauge_scaleColor, tickColor);
			minValue = a.getInt(RoundGaugeAttrs.RoundGauge_scaleMinValue, minValue);
			maxValue = a.getInt(RoundGaugeAttrs.RoundGauge_scaleMaxValue, maxValue);
			// low zone
			lowZoneColor = a.getInt(RoundGaugeAttrs.RoundGauge_rangeCoolColor, lowZoneColor);

			lowZoneValue = a.getInt(RoundGaugeAttrs.RoundGauge_rangeCoolMinValue, lowZoneValue);
			// middle zone
			midZoneValue = a.getInt(RoundGaugeAttrs.RoundGauge_rangeCoolMaxValue, midZoneValue);

			midZoneColor = a.getInt(RoundGaugeAttrs.RoundGauge_rangeNormalColor, midZoneColor);

			midZoneStart = a.getInt(RoundGaugeAttrs.RoundGauge_rangeNormalMinValue, midZoneStart);
			// high zone
			highZoneValue = a.getInt(RoundGaugeAttrs.RoundGauge_rangeNormalMaxValue,
					highZoneValue);

			highZoneColor = a.getInt(RoundGaugeAttrs.RoundGauge_rangeHotColor,
					highZoneColor);

			highZoneStart = a.getInt(RoundGaugeAttrs.RoundGauge_rangeHotMinValue,
					highZoneStart);

			highZoneEnd = a.getInt(RoundGaugeAttrs.RoundGauge_rangeHotMaxValue, highZoneEnd);

			// getString returns null for an unset attribute, which keeps the default text.
			String title  = a.getString(RoundGaugeAttrs.RoundGauge_unitTitle);
			String unit   = a.getString(RoundGaugeAttrs.RoundGauge_lowerTitle);
			String company= a.getString(RoundGaugeAttrs.RoundGauge_upperTitle);
			String value  = a.getString(RoundGaugeAttrs.RoundGauge_valueTitle);

			if (title != null) {
				titleText = title;
			}

			if (unit != null) {
				unitText = unit;
			}

			if (company != null) {
				companyName = company;
			}

			if (value != null) {
				valueText = value;
			}
			a.recycle();
		}
		degreesPerTick = 360f / tickCount;
		// Calculate the angle from angle for minValue
		// to angle for maxValue
		baseStartAngle = angleFor(minValue) + -90f;
		baseEndAngle = angleFor(maxValue) + -90f;

		// Each zone ends at a different field than the next zone's start, so zones may overlap.
		// With the defaults, low is -20..25, middle 0..75 and high 50..100.
		lowZoneStartAngle = angleFor(lowZoneValue) + -90f;
		lowZoneEndAngle = angleFor(midZoneValue) + -90f;
		midZoneStartAngle = angleFor(midZoneStart) + -90f;
		midZoneEndAngle = angleFor(highZoneValue) + -90f;
		highZoneStartAngle = angleFor(highZoneStart) + -90f;
		highZoneEndAngle = angleFor(highZoneEnd) + -90f;

		// Must follow the angle computation above. It also builds all paints and paths before the
		// first layout.
		initGeometry();
	}

	// ************************************ draw ***************************

	/**
	 * Draws the relief and the rim of the gauge to the given canvas.
	 *
	 * @param canvas
	 *            A canvas for drawing.
	 */
	private void drawRim(final Canvas canvas) {
		// drawing the rim of round gauge on canvas
		canvas.drawOval(outerRect, rimPaint);
		canvas.drawOval(outerRect, outlinePaint);
	}

	/**
	 * Creates the cached bitmaps. It is called by onSizeChanged() to
	 * reinitialize all the bitmaps for the new size of the control.
	 */
	private void rebuildBitmaps() {
		// Destroy the old buffers
		if (backgroundBitmap != null) {
			// Release the old buffers before allocating ones for the new size.
			backgroundBitmap.recycle();
		}

		if (overlayBitmap != null) {
			overlayBitmap.recycle();
		}
		// Create new empty bitmap
		backgroundBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
				Bitmap.Config.ARGB_8888);

		final Canvas canvas = new Canvas(backgroundBitmap);
		// Scale the cache canvas to the whole widget extent
		final float scale = (float)getWidth();
		canvas.scale(scale, scale);

		overlayBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		overlayCanvas = new Canvas(overlayBitmap);
		overlayCanvas.save(Canvas.MATRIX_SAVE_FLAG);
		// Scale the overlayCanvas to the whole widget extent
		overlayCanvas.scale(scale, scale);
		// Draw order is paint order: rim, face, zones, ticks, titles, then the track, each
		// covering the last. Only the hand goes to the overlay.
		drawRim(canvas);
		drawFace(canvas);
		drawZones(canvas);
		drawTicks(canvas);
		drawTitles(canvas);
		drawProgress(canvas);
		// Draw the hand
		drawHand(overlayCanvas);
	}

	private Paint faceGradientPaint;
	/**
	 * Draw the gauge face circle area on given canvas
	 *
	 * @param canvas
	 *            The canvas of program
	 */

	private void drawFace(final Canvas canvas) {
		// draw background on canvas
		canvas.drawOval(faceRect, faceTexturePaint);
		// drawing circle frame on canvas
		canvas.drawOval(faceRect, outlinePaint);
		// drawing face with gradient color on canvas
		canvas.drawOval(faceRect, faceGradientPaint);
	}

	private Paint basePaint;
	private Paint lowHandPaint;
	private Paint midHandPaint;
	private Paint highHandPaint;
	private Paint progressPaint;

	private void drawCachedLayers(final Canvas canvas) {
		// Draw the cached bitmap
		if (backgroundBitmap == null) {
			// Before the first onSizeChanged neither bitmap exists, so nothing is drawn.
			Log.w("RoundGauge$drawBackground", "Background not created");
		} else {
			canvas.drawBitmap(backgroundBitmap, 0, 0, bitmapPaint);
			canvas.drawBitmap(overlayBitmap, 0, 0, bitmapPaint);
		}
	}

	/**
	 * Returns whether the hand has not yet reached its target.
	 */
	private boolean isHandMoving() {
		// Tolerance is 0.01 scale units; animateHand snaps exactly onto the target when it stops.
		return Math.abs(handPosition - handTarget) > 0.01f;
	}

	/**
	 * Animates the gauge hand to a new position.
	 */
	private void animateHand() {
		// Units are scale units per second. Acceleration is 5 times the remaining distance until
		// the speed reaches 90, after which the hand coasts. Moving from 100 toward 25, the first
		// acceleration is 5 * -75 = -375.
		final float MAX_SPEED = 90.0f;
		final float ACCEL_FACTOR = 5.0f;

		if (isHandMoving()) {
			// -1 means no timestamp yet. The first call only records the time and recurses once,
			// with a near-zero step.
			if (lastHandMoveTime != -1L) {
				final long current = System.currentTimeMillis();
				final float timeSpan = (current - lastHandMoveTime) / 1000f;
				final float signum = Math.signum(handVelocity);

				if (Math.abs(handVelocity) < MAX_SPEED) {
					handAcceleration = ACCEL_FACTOR * (handTarget - handPosition);
				} else {
					handAcceleration = 0.0f;
				}

				// Position moves with the velocity from before this step, and only then is the
				// velocity updated.
				handPosition += handVelocity * timeSpan;
				handVelocity += handAcceleration * timeSpan;

				// Stoping condition
				if ((handTarget - handPosition) * signum < signum * 0.001f) {
					handPosition = handTarget;
					handVelocity = 0.0f;
					handAcceleration = 0.0f;
					lastHandMoveTime = -1L;
				} else {
					lastHandMoveTime = System.currentTimeMillis();
				}

				// Keeps frames coming while the hand moves.
				invalidate();
			} else {
				lastHandMoveTime = System.currentTimeMillis();
				animateHand();
			}
		}
	}

	/**
	 * Draws the scale.
	 *
	 * @param canvas
	 *            A canvas for drawing.
	 */
	private void drawTicks(final Canvas canvas) {
		canvas.drawOval(tickRect, tickPaint);
		// Save current canvas matrix
		canvas.save(Canvas.MATRIX_SAVE_FLAG);

		// Each tick is drawn at 12 o'clock, then the canvas turns by one tick. Tick i thus lands
		// at i * degreesPerTick, matching angleFor(tickToValue(i)).
		for (int i = 0; i < tickCount; i++) {
			final float top = tickRect.top;
			// Negative offsets extend ticks outward from the tick ring; major ticks are longer and
			// carry their label beyond.
			final float minorEnd = top - 0.015f;
			final float majorEnd = top - 0.025f;
			final int value = tickToValue(i);
			// Every (majorTickStep / unitsPerTick)-th tick is a long, labelled tick

			if (i % (majorTickStep / unitsPerTick) == 0) {
				if (value >= minValue && value <= maxValue) {
					canvas.drawLine(0.5f, top, 0.5f, majorEnd, tickPaint);
					canvas.drawText(Integer.toString(value), 0.5f, majorEnd - 0.015f,
							tickPaint);
				}
			} else if (value >= minValue && value <= maxValue) {
				canvas.drawLine(0.5f, top, 0.5f, minorEnd, tickPaint);
			}

			// Rotates even for ticks outside minValue..maxValue, so skipping a tick keeps the
			// others in place.
			canvas.rotate(degreesPerTick, 0.5f, 0.5f);
		}
		// Restore current canvas matrix
		canvas.restore();
	}

	/**
	 * Drawn as base, then low, middle and high, so a later zone covers an earlier one where they
	 * overlap. Sweeps are end minus start, so a zone whose end lies below its start sweeps
	 * counter-clockwise.
	 */
	private void drawZones(final Canvas canvas) {
		// Save current canvas matrix
		canvas.save(Canvas.MATRIX_SAVE_FLAG);

		// Base
		canvas.drawArc(scaleRect, baseStartAngle, baseEndAngle - baseStartAngle, false, basePaint);
		// low zone
		canvas.drawArc(scaleRect, lowZoneStartAngle, lowZoneEndAngle
				- lowZoneStartAngle, false, lowZonePaint);
		// middle zone
		canvas.drawArc(scaleRect, midZoneStartAngle, midZoneEndAngle
				- midZoneStartAngle, false, midZonePaint);
		// high zone
		canvas.drawArc(scaleRect, highZoneStartAngle, highZoneEndAngle
				- highZoneStartAngle, false, highZonePaint);

		// Restore current canvas matrix
		canvas.restore();
	}


	/**
	 * Company text is pushed 0.02 units toward the centre off the upper arc; the others sit on
	 * their paths.
	 */
	private void drawTitles(final Canvas canvas) {
		// draw title value on canvas
		canvas.drawTextOnPath(companyName, companyPath, 0, 0.02f, companyPaint);
		canvas.drawTextOnPath(unitText, unitPath, 0, 0, unitPaint);
		canvas.drawTextOnPath(titleText, titlePath, 0, 0, titlePaint);


	}

	private void drawValue(final Canvas canvas) {
		// draw the current value
		canvas.drawTextOnPath(valueText, valuePath, 0, 0, valuePaint);
		// Requests another frame on every draw, so onDraw runs continuously even while the hand is
		// still.
		invalidate();
	}

	/**
	 * @return The preferred size of this widget.
	 */
	private int getPreferredSize() {
		return 250;
	}

	/**
	 * Draws the needle on the canvas. We draw the needle pointing upward and
	 * rotate the matrix up to the needed angle.
	 *
	 * @param canvas
	 *            A canvas for drawing.
	 */
	private void drawHand(final Canvas canvas) {
		// handInitialized is only ever changed by onRestoreInstanceState.
		if (handInitialized) {
			// Rotate the hand of gauge
			final float handAngle = angleFor(handPosition) + -90f;
			// Save current canvas matrix
			canvas.save(Canvas.MATRIX_SAVE_FLAG);
			// Rotating by angleFor(handPosition) aims the upward hand at the value. Arc starts
			// below subtract the same angle to stay fixed on the dial, and sweeps end at handAngle
			// so the colour runs up to the hand. At 10 the rotation is -72, handAngle is -162, and
			// the low arc sweeps 72 degrees from -234 on the dial.
			canvas.rotate(angleFor(handPosition), 0.5f, 0.5f);
			// Draw the zone with colors assigned on hand

			if (handPosition <= midZoneValue) {
				canvas.drawArc(handRect, lowZoneStartAngle - angleFor(handPosition), handAngle
						- lowZoneStartAngle, false, lowHandPaint);

				if (handPosition >= midZoneStart) {
					canvas.drawArc(handRect, midZoneStartAngle - angleFor(handPosition), handAngle
							- midZoneStartAngle, false, midHandPaint);
				}

			} else if (handPosition <= highZoneValue && handPosition > midZoneValue) {
				// Past midZoneValue the low zone is drawn full length, and the middle zone
				// likewise past highZoneValue. A position above highZoneEnd draws no zone arc.
				canvas.drawArc(handRect, lowZoneStartAngle - angleFor(handPosition), lowZoneEndAngle
						- lowZoneStartAngle, false, lowHandPaint);
				canvas.drawArc(handRect, midZoneStartAngle- angleFor(handPosition), handAngle
						- midZoneStartAngle, false, midHandPaint);

				if (handPosition >= highZoneStart) {
					canvas.drawArc(handRect, highZoneStartAngle-angleFor(handPosition), handAngle
							- highZoneStartAngle, false, highHandPaint);
				}
			} else if (handPosition > highZoneValue && handPosition <= highZoneEnd) {
				canvas.drawArc(handRect, lowZoneStartAngle-angleFor(handPosition), lowZoneEndAngle
						- lowZoneStartAngle, false, lowHandPaint);
				canvas.drawArc(handRect, midZoneStartAngle-angleFor(handPosition), midZoneEndAngle
						- midZoneStartAngle, false, midHandPaint);
				canvas.drawArc(handRect, highZoneStartAngle-angleFor(handPosition), handAngle
						- highZoneStartAngle, false, highHandPaint);
			}

			// Draw the hand on canvas
			canvas.drawPath(handPath, handShadowPaint);
			// Restore current canvas matrix
			canvas.restore();
			// Draw the hub dot over the needle
			canvas.drawCircle(0.5f, 0.5f, 0.01f, hubPaint);
		}
	}

	/**
	 * Full-scale track under the hand zones. It is part of the cached background, and the zones
	 * are redrawn over it in the overlay.
	 */
	private void drawProgress(Canvas canvas) {
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		// Draw the full scale arc behind the hand zones
		canvas.drawArc(handRect, baseStartAngle, baseEndAngle
				- baseStartAngle, false, progressPaint);
		// Restore current canvas matrix
		canvas.restore();
	}

	/**
	 * Sets the new target of the hand.
	 *
	 * @param position
	 * The value to move the hand to; values outside the scale are clamped
	 * to one unit beyond it.
	 */
	private void setHandTarget(float position) {
		// May be deviate beyond tolerance
		final float LOW_LIMIT = (minValue - 1);
		// Targets are clamped one unit beyond the scale: with the defaults, 150 becomes 101 and
		// -40 becomes -21. Only the target is set; the hand moves on later draws through
		// animateHand.
		final float HIGH_LIMIT = (maxValue + 1);
		if (position < minValue) {
			position = LOW_LIMIT;
		} else if (position > maxValue) {
			position = HIGH_LIMIT;
		}
		// Animate the hand movement from handPosition to position
		this.handTarget = position;
		invalidate();
	}
	/**
	 * Current animated position, which lags the value last passed to setPointer.
	 */
	public float getPointer() {
		return handPosition;
	}
	/**
	 * Returns the target after clamping, not necessarily the value passed in.
	 */
	public float getTargetTemperature() {
		return handTarget;
	}
	// ************************************ override ************************
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	/**
	 * Draws the gauge.
	 */
	@Override
	protected void onDraw(final Canvas canvas) {
		// Draw the cached bitmap
		drawCachedLayers(canvas); // draw background
		// Draw the hand
		if (overlayBitmap == null) {
			return;
		}
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		overlayBitmap.eraseColor(Color.TRANSPARENT);
		// Draw the hand text
		drawHand(overlayCanvas);
		drawValue(overlayCanvas);
		canvas.restore();
		// Animate the hand movement function
		if (isHandMoving()) {
			animateHand();
		}
	}

	/**
	 * Measures the widget.
	 */
	@Override
	protected void onMeasure(final int widthMeasureSpec,
			final int heightMeasureSpec) {
		final int wMode = MeasureSpec.getMode(widthMeasureSpec);
		final int wSize = MeasureSpec.getSize(widthMeasureSpec);
		final int hMode = MeasureSpec.getMode(heightMeasureSpec);
		final int hSize = MeasureSpec.getSize(heightMeasureSpec);

		// Both axes take the smaller size, so the view is always square.
		final int chosenWidth = chooseDimension(wMode, wSize);
		final int chosenHeight = chooseDimension(hMode, hSize);
		final int chosenDimension = Math.min(chosenWidth, chosenHeight);
		// Force the REAL view size of the GUI
		setMeasuredDimension(chosenDimension, chosenDimension);
	}
	/**
	 * Restores the instance state from the Parcelable.
	 */
	@Override
	protected void onRestoreInstanceState(final Parcelable state) {
		// Restore the hand state
		final Bundle bundle = (Bundle) state;
		// The state must be the Bundle built by onSaveInstanceState, with the same keys.
		super.onRestoreInstanceState(bundle.getParcelable("superState"));
		// Restore the remaining values
		handInitialized = bundle.getBoolean("handInitialized");
		handPosition = bundle.getFloat("handPosition");
		handTarget = bundle.getFloat("handTarget");
		handVelocity = bundle.getFloat("handVelocity");
		handAcceleration = bundle.getFloat("handAcceleration");
		lastHandMoveTime = bundle.getLong("lastHandMoveTime");
	}
	/**
	 * Stores extended state information associated with the view.
	 */
	@Override
	protected Parcelable onSaveInstanceState() {
		// Save the superclass state as well as the hand state
		final Parcelable superState = super.onSaveInstanceState();
		final Bundle state = new Bundle();
		state.putParcelable("superState", superState);
		state.putBoolean("handInitialized", handInitialized);
		state.putFloat("handPosition", handPosition);
		state.putFloat("handTarget", handTarget);
		state.putFloat("handVelocity", handVelocity);
		state.putFloat("handAcceleration", handAcceleration);
		state.putLong("lastHandMoveTime", lastHandMoveTime);
		return state;
	}

	@Override
	protected void onSizeChanged(final int w, final int h, final int oldw,
			final int oldh) {
		Log.d("RoundGauge$onSizeChanged", "Size changed to " + w + "x" + h);
		// Every size change to a non-empty size reallocates and redraws both bitmaps.
		if (w > 0 && h > 0) {
			rebuildBitmaps();
		}
	}

	// ************************************ public ************************
	/**
	 * To change the value of pointer
	 *
	 * @param temperature
	 *            The temperature to show and move the hand to.
	 */
	public void setPointer(float temperature) {
		// Readings outside -20..100 are shown as "~"
		if (temperature < -20 || temperature > 100) {
			// The "~" range is fixed at -20..100 and does not follow minValue or maxValue. The
			// hand still moves, clamped by setHandTarget.
			valueText = "~";
		} else {
			// String.valueOf prints the float as is, e.g. 23.5 as "23.5".
			valueText = String.valueOf(temperature);
		}
		setHandTarget(temperature);
	}
}
