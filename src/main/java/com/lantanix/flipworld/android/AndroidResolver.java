/*
 * Forwards ActionResolver calls to AndroidLauncher.Rate for one package: the full-version prompt
 * shows at once, the rating prompt after 5000 ms.
 */
package com.lantanix.flipworld.android;

import android.app.Activity;

import com.lantanix.bearflipworld.android.R;
import com.lantanix.flipworld.ActionResolver;

public class AndroidResolver implements ActionResolver {
    Activity context;
    /**
     * The activity must be an AndroidLauncher, or the casts below throw ClassCastException.
     */
    AndroidResolver(Activity context) {
        this.context = context;
    }
    @Override
    public void AR_Full() {
    	((AndroidLauncher) context).Rate("com.lantanix.bearflipworld.full",R.string.full,0);
    }
    @Override
    public void AR_Purchase() {}
	@Override
	public void AR_Rate() {
		((AndroidLauncher) context).Rate("com.lantanix.bearflipworld.full",R.string.rate,5000);
	}
}
