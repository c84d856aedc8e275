/*
 * Indeterminate progress bar drawn as ten equal cells: draw paints the background, then blocks
 * foreground cells starting at step. run advances step and reschedules itself every interval
 * milliseconds through the drawable's callback, so it keeps going until stop unschedules it. start
 * and stop toggle the running flag together with the schedule.
 */
package com.solriren.ninestudio.bjhjyd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * 首页加载条的不确定进度图: 底色上有blocks个前景色的格子, 每隔interval毫秒向右移动一格
 */
public class LoadingDrawable extends Drawable implements Animatable, Runnable {

	private static final int CELLS = 10;

	private final Paint goPaint = new Paint();
	private final Paint backPaint = new Paint();
	private final int blocks;
	private final int interval;
	private int step = 0;
	private boolean running = false;

	public LoadingDrawable(Context context, int blocks, int goColorId, int backColorId, int interval) {
		this.blocks = blocks;
		this.interval = interval;
		goPaint.setColor(context.getResources().getColor(goColorId));
		backPaint.setColor(context.getResources().getColor(backColorId));
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		canvas.drawRect(bounds, backPaint);
		// A float cell width lets the cells tile the whole bounds; a width of 300 gives cells 30
		// wide.
		float cell = bounds.width() / (float) CELLS;
		for (int i = 0; i < blocks; i++) {
			// Wraps past the last cell: with step 8 and three blocks, cells 8, 9 and 0 are
			// painted.
			int index = (step + i) % CELLS;
			canvas.drawRect(bounds.left + index * cell, bounds.top, bounds.left + (index + 1) * cell, bounds.bottom,
					goPaint);
		}
	}

	@Override
	public void run() {
		// step stays in 0..9, so one full sweep takes ten intervals.
		step = (step + 1) % CELLS;
		invalidateSelf();
		scheduleSelf(this, SystemClock.uptimeMillis() + interval);
	}

	@Override
	public void start() {
		if (!running) {
			running = true;
			// The guard keeps a second start from queueing a second chain of run calls.
			scheduleSelf(this, SystemClock.uptimeMillis() + interval);
		}
	}

	@Override
	public void stop() {
		running = false;
		unscheduleSelf(this);
	}

	@Override
	public boolean isRunning() {
		return running;
	}

	@Override
	public void setAlpha(int alpha) {
		goPaint.setAlpha(alpha);
		backPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		goPaint.setColorFilter(colorFilter);
		backPaint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		// Reported opaque because draw first covers the whole bounds with the background.
		return PixelFormat.OPAQUE;
	}
}
