package com.brivirel.weather.widget.weather.text;

import android.graphics.Canvas;
import android.graphics.Typeface;

/**
 * Adds a third text, in the title's size, colour and typeface, after the subtitle of a TextPair,
 * on the title's baseline. Its offset is the subtitle's offset, so the gap before it matches the
 * gap before the subtitle.
 */
public final class ExtendedTextPair extends TextPair {
	protected OffsetTextLine offsetText;

	public ExtendedTextPair(float titlePx, int titleColor, Typeface titleTypeface, String title, float subtitlePx,
			int subtitleColor, Typeface subtitleTypeface, String subtitle, String offset) {
		super(titlePx, titleColor, titleTypeface, title, subtitlePx, subtitleColor, subtitleTypeface, subtitle);
		offsetText = new OffsetTextLine(offset, titlePx, titleColor, titleTypeface, subtitleLine.getOffset());
		offsetText.alignBaselineTo(titleLine);
		offsetText.x = subtitleLine.getRightEdge();
	}

	@Override
	public final float getWidth() {
		// The extra width includes the offset text's own offset.
		return super.getWidth() + offsetText.getWidth();
	}

	@Override
	public final void draw(Canvas canvas, float x, float y) {
		super.draw(canvas, x, y);
		offsetText.draw(canvas, x, y);
	}
}
