// Stand-in for Facebook Audience Network's Ad (SDK not served; an ad service is not rebuilt).
package com.facebook.ads;

/** Any ad of the stand-in network; none ever loads. */
public interface Ad {
}
