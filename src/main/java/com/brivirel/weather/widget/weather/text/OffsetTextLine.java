package com.brivirel.weather.widget.weather.text;

import android.graphics.Canvas;
import android.graphics.Typeface;

/**
 * A text line drawn shifted right by a fixed offset, with the offset counted in its width so that
 * items placed after it leave the gap. extraSpacing also adds to the width but not to the drawing
 * position.
 */
public final class OffsetTextLine extends TextLine {
	protected float offset;
	protected float extraSpacing;

	public OffsetTextLine(String txt, float size, int color, Typeface typeface, float offset) {
		super(txt, size, color, typeface);
		this.offset = offset;
		this.extraSpacing = 0;
	}

	@Override
	public final float getWidth() {
		return super.getWidth() + offset + extraSpacing;
	}

	@Override
	public final void draw(Canvas canvas, float originalX, float originalY) {
		super.draw(canvas, originalX + offset, originalY);
	}

	public final float getOffset() {
		return offset;
	}

	public final OffsetTextLine withText(String txt) {
		// Calls the superclass setText directly, so the override below can delegate here without
		// recursing.
		return (OffsetTextLine) super.setText(txt);
	}

	@Override
	public final TextLine setText(String txt) {
		return withText(txt);
	}
}
