// Stand-in for Unity Ads (SDK not served; an ad service is not rebuilt): the finish states only.
package com.unity3d.ads;

public class UnityAds {
    public enum FinishState {
        ERROR, SKIPPED, COMPLETED
    }
}
