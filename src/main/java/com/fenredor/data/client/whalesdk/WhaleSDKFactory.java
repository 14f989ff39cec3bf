/*
 * Hands out the shared SDK object from WhaleSDK.instance behind the interface type.
 */
package com.fenredor.data.client.whalesdk;

import com.fenredor.data.client.whalesdk.impl.WhaleSDK;

public class WhaleSDKFactory {

	public static IWhaleSDK instance() {
		return WhaleSDK.instance();
	}
}
