/*
 * Holds two boolean flags with final setters and getters and a Bundle made in the constructor; d()
 * and the View-taking methods do nothing unless a subclass overrides them.
 */
package com.google.android.gms.ads.mediation;

import android.os.Bundle;
import android.view.View;

import com.google.android.gms.internal.px;

@px
public abstract class i
{
    protected boolean a;
    protected boolean b;
    protected Bundle c;

    public i()
    {
        c = new Bundle();
    }

    public void d()
    {
    }

    public void a(View view)
    {
    }

    public final void a(boolean flag)
    {
        a = flag;
    }

    public final boolean a()
    {
        return a;
    }

    public void b(View view)
    {
    }

    public final void b(boolean flag)
    {
        b = flag;
    }

    public final boolean b()
    {
        return b;
    }

    /**
     * Hands out the same Bundle made in the constructor, so callers change it in place.
     */
    public final Bundle c()
    {
        return c;
    }

    public void c(View view)
    {
    }
}
