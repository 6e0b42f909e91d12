/*
 * Draws line charts. For each visible LineSet, drawChart configures a shared line paint from the
 * set's colour, width, alpha, shadow and dash settings. It then traces a straight or
 * cubic-smoothed path through the entries from startIndex up to getEndIndex, optionally fills the
 * area beneath, and draws dots and icons on top. The paints live in one PaintSet that is filled
 * when the view attaches to a window, and three of them are nulled when it detaches, so drawing
 * needs the view to be attached. getRegions builds a square touch region around every entry of
 * every set.
 */
package com.db.chart.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;

import java.util.ArrayList;

import unnamed.BaseChartView;
import unnamed.ChartEntry;
import unnamed.ChartResources;
import unnamed.ChartSet;
import unnamed.LinePoint;
import unnamed.LineSet;

public class LineChartView
		extends BaseChartView {


	/**
	 * The same paints are reused for every set and point. They stay null until onAttachedToWindow
	 * creates them.
	 */
	private final PaintSet paints;
	/**
	 * Half the side, in pixels, of the square touch region that getRegions builds around each
	 * entry.
	 */
	private float dotRegionRadius;


	public LineChartView(Context context, AttributeSet attrs) {

		super(context, attrs);
		setOrientation(Orientation.VERTICAL);

		// No attribute is read here; the styled array is recycled straight away.
		context.getTheme()
				.obtainStyledAttributes(attrs, ChartResources.styleable.ChartAttrs, 0, 0).recycle();

		paints = new PaintSet();
		dotRegionRadius = getResources().getDimension(ChartResources.dimen.dot_region_radius);

	}

	@Override
	public void onAttachedToWindow() {

		super.onAttachedToWindow();

		paints.dotFill = new Paint();
		paints.dotFill.setStyle(Paint.Style.FILL_AND_STROKE);
		paints.dotFill.setAntiAlias(true);

		paints.dotStroke = new Paint();
		paints.dotStroke.setStyle(Paint.Style.STROKE);
		paints.dotStroke.setAntiAlias(true);

		paints.lineStroke = new Paint();
		paints.lineStroke.setStyle(Paint.Style.STROKE);
		paints.lineStroke.setAntiAlias(true);

		paints.areaFill = new Paint();
		paints.areaFill.setStyle(Paint.Style.FILL);

	}

	@Override
	public void onDetachedFromWindow() {

		super.onDetachedFromWindow();

		paints.dotFill = null;
		paints.lineStroke = null;
		paints.areaFill = null;

	}

	@Override
	public final void drawChart(Canvas canvas, ArrayList<ChartSet> data) {

		for (ChartSet set : data) {

			LineSet lineSet = (LineSet) set;

			if (lineSet.visible) {

				paints.lineStroke.setColor(lineSet.color);
				paints.lineStroke.setStrokeWidth(lineSet.strokeWidth);
				// Set alpha is a fraction in 0..1, scaled to the paint's 0..255 range, so 0.5
				// gives 127.
				paints.lineStroke.setAlpha((int) (lineSet.alpha * 255));
				paints.lineStroke.setShadowLayer(
						lineSet.shadowRadius,
						lineSet.shadowDx,
						lineSet.shadowDy,
						Color.argb((int) (lineSet.alpha * 255) < lineSet.shadowColor[0] ?
										(int) (lineSet.alpha * 255) : lineSet.shadowColor[0],
								lineSet.shadowColor[1],
								lineSet.shadowColor[2],
								lineSet.shadowColor[3])
				);

				// Because the paint is shared, non-dashed sets must clear the path effect, or an
				// earlier set's dash pattern would carry over.
				if (lineSet.dashed)
					paints.lineStroke.setPathEffect(
							new DashPathEffect(lineSet.dashIntervals, lineSet.dashPhase)
					);
				else
					paints.lineStroke.setPathEffect(null);

				if (!lineSet.smooth)
					drawLine(canvas, lineSet);
				else
					drawSmoothLine(canvas, lineSet);

				// Dots are drawn after the line and the area so they sit on top of both.
				drawDots(canvas, lineSet);

			}

		}

	}

	private void drawDots(Canvas canvas, LineSet lineSet) {

		ChartEntry entry;
		// Only entries in the half-open range startIndex to getEndIndex are drawn, and only the
		// visible ones.
		for (int i = lineSet.startIndex, n = lineSet.getEndIndex(); i < n; i++) {

			entry = lineSet.getEntry(i);
			final LinePoint point = (LinePoint) entry;
			if (point.visible) {


				paints.dotFill.setColor(point.dotColor);
				paints.dotFill.setAlpha((int) (lineSet.alpha * 255));
				applyDotStyle(paints.dotFill, lineSet.alpha, point);
				canvas.drawCircle(point.x, point.y, point.radius, paints.dotFill);

				if (point.strokeEnabled) {
					paints.dotStroke.setStrokeWidth(point.strokeWidth);
					paints.dotStroke.setColor(point.strokeColor);
					paints.dotStroke.setAlpha((int) (lineSet.alpha * 255));
					applyDotStyle(paints.dotStroke, lineSet.alpha, point);
					canvas.drawCircle(point.x, point.y, point.radius, paints.dotStroke);
				}

				if (point.icon != null) {

					Bitmap bitmap;
					// A BitmapDrawable's own bitmap is used as it is. Any other drawable is
					// rendered into a new ARGB bitmap at its intrinsic size on every draw.
					if (point.icon instanceof BitmapDrawable) {
						bitmap = ((BitmapDrawable) point.icon).getBitmap();
					} else {
						bitmap = Bitmap.createBitmap(
								point.icon.getIntrinsicWidth(),
								point.icon.getIntrinsicHeight(),
								Bitmap.Config.ARGB_8888);
						Canvas canvasIcon = new Canvas(bitmap);
						point.icon.setBounds(0, 0, canvasIcon.getWidth(), canvasIcon.getHeight());
						point.icon.draw(canvasIcon);
					}

					// Centres the icon on the point. Width and height are ints, so the halving
					// truncates: a 25-pixel icon is offset by 12.
					canvas.drawBitmap(bitmap, (point.x - bitmap.getWidth() / 2),
							point.y - (bitmap.getHeight() / 2), paints.dotFill);

				}

			}

		}

	}

	private void drawLine(Canvas canvas, LineSet lineSet) {

		// deepY starts at the inner bottom and drops to the smallest entry y, which is the highest
		// point on screen. drawArea uses it as the gradient's start.
		float deepY = super.getInnerChartBottom();

		Path linePath = new Path();
		Path areaPath = new Path();

		for (int i = lineSet.startIndex, n = lineSet.getEndIndex(); i < n; i++) {

			final float px = lineSet.getEntry(i).x;
			final float py = lineSet.getEntry(i).y;
			if (py < deepY) deepY = py;

			// The first entry in range starts both paths, and each later entry adds a straight
			// segment.
			if (i == lineSet.startIndex) {
				linePath.moveTo(px, py);
				areaPath.moveTo(px, py);
			} else {
				linePath.lineTo(px, py);
				areaPath.lineTo(px, py);
			}

		}

		// The area is drawn before the line so the stroke stays visible over the fill.
		if (lineSet.filled || lineSet.gradientFill)
			drawArea(canvas, areaPath, lineSet, deepY);

		canvas.drawPath(linePath, paints.lineStroke);

	}

	private void drawSmoothLine(Canvas canvas, LineSet lineSet) {

		float deepY = super.getInnerChartBottom();

		float px;
		float py;

		// First anchor
		px = lineSet.getEntry(lineSet.startIndex).x;
		// Reading startIndex directly means the range must hold at least one entry.
		py = lineSet.getEntry(lineSet.startIndex).y;

		Path linePath = new Path();
		linePath.moveTo(px, py);
		Path areaPath = new Path();
		areaPath.moveTo(px, py);

		// Each pass adds one cubic segment from entry i to entry i+1, so the loop stops one short
		// of the end index.
		for (int i = lineSet.startIndex, n = lineSet.getEndIndex(); i < n - 1; i++) {

			px = lineSet.getEntry(i).x;
			py = lineSet.getEntry(i).y;

			if (py < deepY) deepY = py;

			float px1 = lineSet.getEntry(i + 1).x;
			float py1 = lineSet.getEntry(i + 1).y;
			if (py1 < deepY) deepY = py1;

			// span from the previous point to the next one
			float startDiffX;
			float startDiffY;
			// Neighbours are clamped to the ends of the whole entries list, not to the drawn
			// range. For i = 0, index -1 becomes 0, so the start span is just the next point minus
			// the first.
			startDiffX = px1 - lineSet.getEntry(clampIndex(lineSet.entries.size(), i - 1)).x;
			startDiffY = py1 - lineSet.getEntry(clampIndex(lineSet.entries.size(), i - 1)).y;

			// span from this point to the one after the next
			float endDiffX;
			float endDiffY;
			endDiffX = lineSet.getEntry(clampIndex(lineSet.entries.size(), i + 2)).x - px;
			endDiffY = lineSet.getEntry(clampIndex(lineSet.entries.size(), i + 2)).y - py;

			// first anchor
			float p1x = px + (startDiffX * 0.15f);
			float p1y = py + (startDiffY * 0.15f);

			//second anchor
			float p2x = px1 - (endDiffX * 0.15f);
			float p2y = py1 - (endDiffY * 0.15f);

			linePath.cubicTo(p1x, p1y, p2x, p2y, px1, py1);
			areaPath.cubicTo(p1x, p1y, p2x, p2y, px1, py1);

		}

		if (lineSet.filled || lineSet.gradientFill)
			drawArea(canvas, areaPath, lineSet, deepY);

		// draw line
		canvas.drawPath(linePath, paints.lineStroke);

	}

	/**
	 * Keeps val within 0..countEntries-1. With 5 entries, 6 becomes 4 and -1 becomes 0.
	 */
	private static int clampIndex(int countEntries, int val) {
		if (val > countEntries - 1) return countEntries - 1;
		else if (val < 0) return 0;
		return val;
	}

	private void drawArea(Canvas canvas, Path path, LineSet lineSet, float startY) {

		float bottomY = super.getInnerChartBottom();

		// Area fill; setColor also replaces the alpha, so the set alpha is applied after it.
		if (lineSet.filled) paints.areaFill.setColor(lineSet.fillColor);
		paints.areaFill.setAlpha((int) (lineSet.alpha * 255));
		// The fill paint is shared by all sets, so a plain fill drops an earlier set's gradient.
		if (lineSet.gradientFill) {
			// The gradient runs vertically from the highest point down to the inner chart bottom,
			// so the start colour meets the line's peak.
			paints.areaFill.setShader(new LinearGradient(
					super.getInnerChartLeft(),
					startY,
					super.getInnerChartLeft(),
					bottomY,
					lineSet.gradientStartColor,
					lineSet.gradientEndColor,
					Shader.TileMode.MIRROR)
			);
		} else {
			paints.areaFill.setShader(null);
		}

		// close and draw last part to create an area
		path.lineTo(lineSet.getEntry(lineSet.getEndIndex() - 1).x, bottomY);
		path.lineTo(lineSet.getEntry(lineSet.startIndex).x, bottomY);
		path.close();
		canvas.drawPath(path, paints.areaFill);

	}

	@Override
	public final ArrayList<ArrayList<Region>> getRegions(ArrayList<ChartSet> data) {

		float x;
		float y;

		ArrayList<Region> regions;
		ArrayList<ArrayList<Region>> sets = new ArrayList<>(data.size());

		for (ChartSet set : data) {

			// Unlike drawing, regions cover every entry, including invisible ones and those
			// outside the drawn range. Region j therefore matches entry j.
			regions = new ArrayList<Region>(set.entries.size());

			for (ChartEntry entry : set.entries) {

				x = entry.x;
				y = entry.y;
				// With a radius of 20 and an entry at (100, 50), the region spans x 80..120 and y
				// 30..70. The casts truncate fractions toward zero.
				regions.add(new Region((int) (x - dotRegionRadius)
						, (int) (y - dotRegionRadius)
						, (int) (x + dotRegionRadius)
						, (int) (y + dotRegionRadius)
				)
				);

			}

			sets.add(regions);

		}

		return sets;

	}

	/**
	 * Plain holder for the paints. Its fields are assigned and cleared directly by the outer view.
	 */
	final class PaintSet {

		Paint dotFill;
		Paint dotStroke;
		Paint lineStroke;
		Paint areaFill;

	}

}
