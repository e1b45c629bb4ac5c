/*
 * Click listener holding one InMobiAdActivity: each click runs access$2400 on it, then k.b(),
 * passing a fixed close-request error message to ia.a if b() throws.
 */
package com.inmobi.ads.rendering;

import android.view.View;

import com.inmobi.ia;

final class InMobiAdActivity$7 implements android.view.View.OnClickListener {
    final InMobiAdActivity activity;

    InMobiAdActivity$7(InMobiAdActivity adActivity)
    {
        activity = adActivity;
    }

    @Override
    public final void onClick(View view)
    {
        InMobiAdActivity.access$2400(activity);
        try
        {
            activity.k.b();
            // This return leaves before the catch block, so ia.a runs only on failure.
            return;
        }
        catch (Exception exception)
        {
            InMobiAdActivity.a();
            ia.a(ia.a_2.c, "InMobi", "SDK encountered unexpected error in processing close request");
        }
    }
}
