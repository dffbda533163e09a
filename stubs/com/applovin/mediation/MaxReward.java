/* Stand-in for the MAX SDK's MaxReward; not the real SDK. The plugin reads nothing of it. */
package com.applovin.mediation;

public class MaxReward {
}
