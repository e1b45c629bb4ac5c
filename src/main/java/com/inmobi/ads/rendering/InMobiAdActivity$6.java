/*
 * Click listener tied to one InMobiAdActivity: each click calls access$2400 on it, then k.b(),
 * catching any Exception from b().
 */
package com.inmobi.ads.rendering;

import android.view.View;

import com.inmobi.ia;

final class InMobiAdActivity$6 implements View.OnClickListener {
	final InMobiAdActivity activity;

	InMobiAdActivity$6(InMobiAdActivity adActivity) {
		this.activity = adActivity;
	}

	@Override
	public final void onClick(View view) {
		InMobiAdActivity.access$2400(activity);
		// Only k.b() is guarded; an exception from access$2400 is not caught here.
		try {
			activity.k.b();
		} catch (Exception exception) {
			InMobiAdActivity.a();
			ia.a(ia.a_2.c, "InMobi", "SDK encountered unexpected error in processing close request");
		}
	}
}
