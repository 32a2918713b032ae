package org.raldaren.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView{
	
	public MyGridView(Context context, AttributeSet attrs) {
		super(context, attrs);


	}

	public MyGridView(Context context) {
		super(context);


	}

	public MyGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs , defStyle);


	}

	/**
	 * Measures with an unbounded height so every item is shown, e.g. inside a scrolling parent.
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A MeasureSpec keeps its mode in the top two bits, so shifting by two keeps this size
		// inside the 30-bit size field.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);

	}


}
