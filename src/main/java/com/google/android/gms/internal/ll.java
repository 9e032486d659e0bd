/*
 * Implements mf; a wraps the uo argument in a new mg and does not use the int or String.
 */
package com.google.android.gms.internal;

@px
public class ll implements mf
{

    public ll()
    {
    }

    @Override
    public md a(uo mediationrendererview, int i, String s)
    {
        return new mg(mediationrendererview);
    }
}
