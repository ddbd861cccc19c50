package stubs;

import android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority;
import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host gap of Robolectric on SDK 35: LocalActivityManager's start asks whether an intent is for the
 * SDK sandbox, which needs a system context Robolectric lacks. No activity of this app is.
 */
@Implements(value = SdkSandboxActivityAuthority.class, isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

	/**
	 * Every intent gives false here, unlike Android, which answers true for an SDK sandbox
	 * activity intent.
	 */
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
