/*
 * Request callback: result values on completion, or the SDK exception on failure.
 */
package com.lanvelor.union;

import android.os.Bundle;

public interface SsjjsyDialogListener {
	public void onComplete(Bundle values);
	public void onSsjjsyException(SsjjsyException e);
}
