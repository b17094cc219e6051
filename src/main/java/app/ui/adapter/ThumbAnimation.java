/*
 * Base for thumb animations. It holds a config and builds randomized two-segment Bezier paths, and
 * leaves start to subclasses. Each path begins near the bottom of the thumb view and rises by a
 * random distance, and one Random instance serves every call on an object.
 */
package app.ui.adapter;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;

import com.obmevia.virgo.R;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 赞动画的抽象类
 *
 */
public abstract class ThumbAnimation {
	protected final ThumbAnimConfig config;
	private final Random random;

	public ThumbAnimation(ThumbAnimConfig config) {
		this.config = config;
		random = new Random();
	}

	public float randomOffset() {
		// Uniform value in [-14.3, 14.3); for example, nextFloat 0.5 gives 0.
		return 28.6f * random.nextFloat() - 14.3f;
	}

	public Path buildPath(AtomicInteger index, View thumbView, int color) {
		// bezierXRand must be positive, or nextInt throws; xa and xb fall in [xPointFactor,
		// xPointFactor + bezierXRand).
		final int xa = random.nextInt(config.bezierXRand) + config.xPointFactor;
		final int xb = random.nextInt(config.bezierXRand) + config.xPointFactor;

		final int yo = thumbView.getHeight() - config.startY;
		// The rise grows by 15 px per index and by config.length times color; for example, index
		// 2, color 1, length 100 and a random 10 give 140. lengthRand must be positive.
		final int distance = random.nextInt(config.lengthRand) + (15 * index.intValue() + config.length * color);
		final int ty = yo - distance;
		// ym is the midpoint height between the start yo and the top ty.
		final int ym = yo - distance / 2;

		final int sx = config.startX;
		// Control-point offset: a zero bezierFactor throws on this integer division, and a larger
		// factor gives flatter curves.
		int op = distance / config.bezierFactor;

		// 贝沙尔曲线
		Path path = new Path();
		path.moveTo(sx, yo);
		// The first cubic runs from the start to (xa, ym) and the second from there to (xb, ty),
		// so the two segments join at the midpoint.
		path.cubicTo(sx, yo - op, xa, ym + op, xa, ym);

		path.moveTo(xa, ym);
		path.cubicTo(xa, ym - op, xb, ty + op, xb, ty);

		return path;
	}

	public abstract void start(View thumbView, ViewGroup container);

	public static class ThumbAnimConfig {
		public int startX;
		public int startY;
		public int bezierXRand;
		public int lengthRand;
		public int bezierFactor;
		public int xPointFactor;
		public int length;
		public int width;
		public int height;
		public int duration;

		/**
		 * Reads styleable indices 0 to 9 and falls back to resource defaults; dimensions are
		 * truncated to whole pixels.
		 */
		public static ThumbAnimConfig fromTypedArray(TypedArray ta) {
			ThumbAnimConfig config = new ThumbAnimConfig();
			Resources res = ta.getResources();
			config.startX = (int) ta.getDimension(0, res.getDimensionPixelOffset(R.dimen.thumb_anim_init_x));
			config.startY = (int) ta.getDimension(1, res.getDimensionPixelOffset(R.dimen.thumb_anim_init_y));
			config.bezierXRand = (int) ta.getDimension(2, res.getDimensionPixelOffset(R.dimen.thumb_anim_bezier_x_rand));
			config.length = (int) ta.getDimension(5, res.getDimensionPixelOffset(R.dimen.thumb_anim_length));
			config.lengthRand = (int) ta.getDimension(3, res.getDimensionPixelOffset(R.dimen.thumb_anim_length_rand));
			config.bezierFactor = ta.getInteger(8, res.getInteger(R.integer.thumb_anim_bezier_factor));
			config.xPointFactor = (int) ta.getDimension(4, res.getDimensionPixelOffset(R.dimen.thumb_anim_x_point_factor));
			config.width = (int) ta.getDimension(6, res.getDimensionPixelOffset(R.dimen.thumb_size_width));
			config.height = (int) ta.getDimension(7, res.getDimensionPixelOffset(R.dimen.thumb_size_height));
			config.duration = ta.getInteger(9, res.getInteger(R.integer.anim_duration));

			return config;
		}
	}
}
