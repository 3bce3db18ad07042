// Stand-in for the Facebook SDK's CallbackManager (sign-in and sharing service, not rebuilt here).
package com.facebook;

public interface CallbackManager {

	class Factory {
		public static CallbackManager create() {
			return new CallbackManager() {
			};
		}
	}
}
