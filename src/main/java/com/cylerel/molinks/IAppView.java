/*
 * Lets the presenter obtain an Android Context without knowing the concrete Application class.
 */
package com.cylerel.molinks;

import android.content.Context;

public interface IAppView {

    Context getContext();

}
