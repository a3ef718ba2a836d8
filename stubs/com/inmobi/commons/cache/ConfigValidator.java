// Stand-in for the ad SDK's interface ConfigValidator (the SDK is not available).
package com.inmobi.commons.cache;

import java.util.Map;

public interface ConfigValidator {

	boolean validate(Map configMap);
}
