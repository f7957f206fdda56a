/*
 * Same bridge as the android package's resolver, but naming the androidfull package: AR_Full
 * prompts at once and AR_Rate after 5000 ms, both through AndroidLauncher.Rate.
 */
package com.lantanix.flipworld.androidfull;

import android.app.Activity;

import com.lantanix.bearflipworld.android.R;
import com.lantanix.flipworld.ActionResolver;
import com.lantanix.flipworld.android.AndroidLauncher;

public class AndroidResolver implements ActionResolver {
    Activity context;
    /**
     * Package-private, so only code in this package can construct it; the activity passed must be
     * an AndroidLauncher for the casts to succeed.
     */
    AndroidResolver(Activity context) {
        this.context = context;
    }
    @Override
    public void AR_Full() {
    	((AndroidLauncher) context).Rate("com.lantanix.bearflipworld.androidfull",R.string.full,0);
    }
    @Override
    public void AR_Purchase() {}
	@Override
	public void AR_Rate() {
		((AndroidLauncher) context).Rate("com.lantanix.bearflipworld.androidfull",R.string.rate,5000);
	}
}
