/*
 * A RelativeLayout that implements Checkable by keeping a checked flag and showing it through its
 * background: bright holo blue when checked, R.color.tile_bg when not.
 */
package au.com.melrivio.powerword;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RelativeLayout;

public class CheckableRelativeLayout extends RelativeLayout implements Checkable {

	/**
	 * Starts false without setting any background, so the layout's own background shows until the
	 * first change of state.
	 */
	private boolean mChecked = false;
	

	public CheckableRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CheckableRelativeLayout(Context context) {
		super(context);
	}

	@Override
	public boolean isChecked() {
		return mChecked;
	}

	@Override
	public void setChecked(boolean aChecked) {
		// A call with the current state does nothing, so the background is repainted only on a
		// real change.
		if (aChecked != mChecked) {
			mChecked = aChecked;
			if (aChecked) {
				setBackgroundColor(getResources().getColor(android.R.color.holo_blue_bright));
			} else {
				setBackgroundColor(getResources().getColor(R.color.tile_bg));
			}
		}
	}

	@Override
	public void toggle() {
		setChecked(!mChecked);
	}

}
