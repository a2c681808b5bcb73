/*
 * Checks that CrossView.toggleAnimated alternates between 1 and 0, and that the state written by
 * onSaveInstanceState survives a Parcel round trip into a fresh view.
 */
package ssp.api.ad.internal;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CrossViewTest {

	@Test
	public void togglesAndKeepsStateThroughSaveAndRestore() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CrossView cross = new CrossView(activity);
		activity.setContentView(cross);
		assertEquals(1, cross.toggleAnimated(100));
		cross.animateIfNotOpen(100);
		assertEquals(0, cross.toggleAnimated(100));
		cross.animateIfNotOpen(100);

		Parcel parcel = Parcel.obtain();
		cross.onSaveInstanceState().writeToParcel(parcel, 0);
		// Rewinds the parcel so that CREATOR reads from the start.
		parcel.setDataPosition(0);
		Parcelable saved = CrossView.SavedState.CREATOR.createFromParcel(parcel);
		CrossView restored = new CrossView(activity);
		restored.onRestoreInstanceState(saved);
		// A fresh view's first toggle returns 1, so 0 here shows that the saved state, not the
		// default, was restored.
		assertEquals(0, restored.toggleAnimated(100));
	}
}
