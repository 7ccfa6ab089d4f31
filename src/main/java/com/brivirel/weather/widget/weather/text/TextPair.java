/*
 * Lays out a title and a subtitle side by side on one shared baseline, with the subtitle after the
 * title and shifted right by a third of the larger text size. The larger text gets its baseline at
 * its own height, and the other line aligns to it.
 */
package com.brivirel.weather.widget.weather.text;

import android.graphics.Canvas;
import android.graphics.Typeface;

public class TextPair {
	protected TextLine titleLine;
	protected OffsetTextLine subtitleLine;

	public TextPair(float titlePx, int titleColor, Typeface titleTypeface, String title, float subtitlePx,
			int subtitleColor, Typeface subtitleTypeface, String subtitle) {

		titleLine = new TextLine(title, titlePx, titleColor, titleTypeface);
		titleLine.x = 0;

		float offset;
		if (subtitlePx > titlePx) {
			// For example, title 30 px and subtitle 12 px give an offset of 10 px.
			offset = subtitlePx / 3;
		} else {
			offset = titlePx / 3;
		}

		subtitleLine = new OffsetTextLine(subtitle, subtitlePx, subtitleColor, subtitleTypeface, offset);
		subtitleLine.x = titleLine.getRightEdge();

		if (titleLine.getTextSize() > subtitleLine.getTextSize()) {
			titleLine.setBaseline(titleLine.getHeight());
			subtitleLine.alignBaselineTo(titleLine);
		} else {
			subtitleLine.setBaseline(subtitleLine.getHeight());
			titleLine.alignBaselineTo(subtitleLine);
		}
	}

	public final TextPair setText(String title, String subtitle) {
		titleLine.setText(title);
		subtitleLine.withText(subtitle);
		// The title is re-measured first, so the subtitle moves to the title's new right edge;
		// baselines are not recomputed.
		subtitleLine.x = titleLine.getRightEdge();
		return this;
	}

	public float getWidth() {
		return titleLine.getWidth() + subtitleLine.getWidth();
	}

	public void draw(Canvas canvas, float x, float y) {
		titleLine.draw(canvas, x, y);
		subtitleLine.draw(canvas, x, y);
	}
}
