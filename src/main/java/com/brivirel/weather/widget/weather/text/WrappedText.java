package com.brivirel.weather.widget.weather.text;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public final class WrappedText {
	private final float maxWidth;
	private final float maxHeight;
	private final TextPaint paint;

	public StaticLayout layout;

	public WrappedText(float maxWidth, float maxHeight, float textSize, int textColor, Typeface typeface, String text) {
		this.maxWidth = maxWidth;
		this.maxHeight = maxHeight;
		paint = new TextPaint(TextLine.getDefaultPaint());
		paint.setTextSize(textSize);
		paint.setColor(textColor);
		paint.setTypeface(typeface);
		paint.setShadowLayer(1.0f, 1.0f, 1.0f, 
				Color.rgb(255 - Color.red(textColor), 255 - Color.green(textColor), 255 - Color.blue(textColor)));

		// ALIGN_OPPOSITE right-aligns the lines in left-to-right text.
		layout = new StaticLayout(text, paint, (int) this.maxWidth, Layout.Alignment.ALIGN_OPPOSITE, 1.0f, 1.0f, false);

		// Shrink the text size step by step until the layout fits maxHeight
		float reduceFactor = maxHeight / (float) layout.getHeight();
		if (reduceFactor < 1.0f) {
			float trialFactor = reduceFactor + (1.0f - reduceFactor) / 2;
			do {
				paint.setTextSize(textSize * trialFactor);
				layout = new StaticLayout(text, paint, (int) this.maxWidth, Layout.Alignment.ALIGN_OPPOSITE, 1.0f, 1.0f, false);

				// Each step moves further from 1: 0.8125, 0.71875, 0.578125. The loop runs until
				// the layout fits and the trial has dropped to reduceFactor or below, or until the
				// trial reaches zero. The last layout uses the factor from before that final
				// decrement.
				trialFactor -= (1.0f - trialFactor) / 2;
			} while (trialFactor > 0 && ((this.maxHeight < layout.getHeight()) || (trialFactor > reduceFactor)));
		}
	}
}
